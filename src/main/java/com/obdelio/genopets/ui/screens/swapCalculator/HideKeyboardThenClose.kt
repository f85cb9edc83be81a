/*
 * Hides the soft keyboard if it is visible and pauses 100 ms, then invokes close; otherwise close
 * runs immediately.
 */
package com.obdelio.genopets.ui.screens.swapCalculator

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun hideKeyboardThenClose(
    keyboardVisible: Boolean,
    keyboardController: SoftwareKeyboardController?,
    close: () -> Unit
) {
    if (keyboardVisible) {
        keyboardController?.hide()
        delay(100)
    }

    close()
}
