/*
 * Shows an Appodeal interstitial on every fifth back stack entry change while online, keeping the
 * count in remembered state and resetting it on show.
 */
package com.obdelio.genopets.ui.ads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.appodeal.ads.Appodeal
import com.obdelio.genopets.LocalActivity
import com.obdelio.genopets.utils.isOnline
import kotlinx.coroutines.launch

@Composable
fun InterstitialAds(navController: NavController) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val activity = LocalActivity.current

    if (context.isOnline()) {
        val (adMobCount, adMobCountChange) = remember {
            mutableStateOf(value = 0)
        }

        // Counts every change of the current back stack entry
        navController.currentBackStackEntryAsState().value.also {
            LaunchedEffect(key1 = it, block = {
                adMobCountChange(adMobCount + 1)
            })
        }

        // The initial entry counts too, since a LaunchedEffect runs on first composition; so the
        // ad appears after the start screen plus four navigations.
        if (adMobCount == 5) {
            // Resetting to zero drops this branch, so the Unit-keyed effect starts fresh the next
            // time the count reaches 5.
            LaunchedEffect(key1 = Unit) {
                coroutineScope.launch {
                    adMobCountChange(0)

                    Appodeal.show(activity, Appodeal.INTERSTITIAL)
                }
            }
        }
    }
}
