package com.obdelio.genopets

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.core.view.WindowCompat
import com.google.accompanist.insets.ProvideWindowInsets
import com.obdelio.genopets.navigation.GenopetsCalculatorApp
import com.obdelio.genopets.ui.theme.GenopetsTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * The activity the screens run in; ads and billing read it from here.
 */
val LocalActivity = staticCompositionLocalOf<Activity> { error("No activity provided") }

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injection has already happened inside this call, so injected fields are ready
        // before setContent.
        super.onCreate(savedInstanceState)
        // The app draws behind the system bars; the insets modifiers pad each screen instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            GenopetsTheme {
                ProvideWindowInsets {
                    // Any composable outside this provider that reads LocalActivity fails with "No
                    // activity provided".
                    CompositionLocalProvider(LocalActivity provides this) {
                        GenopetsCalculatorApp()
                    }
                }
            }
        }
    }
}
