/*
 * Declares the bottom navigation entries; ordinals follow this declaration order.
 */
package com.obdelio.genopets.enums

enum class BottomNavigationItem {
    Market,
    LevelUp,
    Energy,
    Settings,
}
