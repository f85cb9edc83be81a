/*
 * Registers the privacy policy, terms of use and premium destinations on a navigation graph built
 * by the caller. Each screen closes by popping the back stack. Premium can push either web page on
 * top of itself, so closing that page returns to Premium.
 */
package com.obdelio.genopets.navigation.settingsNavigation

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.screens.settings.premium.Premium
import com.obdelio.genopets.ui.screens.settings.webView.PrivacyPolicy
import com.obdelio.genopets.ui.screens.settings.webView.TermOfUse
import com.obdelio.genopets.viewModels.premium.PremiumViewModel

/**
 * Must be called inside a NavHost graph builder that is given the same controller.
 */
fun NavGraphBuilder.settingsNavigation(
    navController: NavHostController
) {

    // Privacy policy ->
    composable(Screen.PrivacyPolicy.route) {
        // Popping returns to whichever destination opened this one, which may be Premium or
        // another screen.
        PrivacyPolicy(
            close = {
                navController.popBackStack()
            }
        )
    }

    // Term of use ->
    composable(Screen.TermOfUse.route) {
        TermOfUse(
            close = {
                navController.popBackStack()
            }
        )
    }

    // Premium screen
    composable(Screen.Premium.route) {
        // hiltViewModel here is scoped to this destination's back stack entry, so the view model
        // is cleared once Premium is popped.
        Premium(
            close = {
                navController.popBackStack()
            },
            navigateToTermOfUse = {
                navController.navigate(Screen.TermOfUse.route)
            },
            navigateToPrivacyPolicy = {
                navController.navigate(Screen.PrivacyPolicy.route)
            },
            viewModel = hiltViewModel<PremiumViewModel>()
        )
    }

}
