/*
 * Five chart interval choices, from one minute up to one day.
 */
package com.obdelio.genopets.enums

enum class ChartTypeList {
    OneMinute,
    FifteenMinute,
    OneHour,
    FourHour,
    OneDay
}
