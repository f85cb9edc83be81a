/*
 * Two constants that tell a current level from a future one.
 */
package com.obdelio.genopets.enums

enum class LevelType {
    CurrentLevel,
    FutureLevel,
}
