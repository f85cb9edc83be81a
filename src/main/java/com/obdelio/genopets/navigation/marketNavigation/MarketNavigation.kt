/*
 * Adds the market destinations to a navigation graph. The floor price screen is always registered
 * as a plain composable. The coin info bottom sheet is added only when the builder's provider
 * already holds a BottomSheetNavigator. Each destination gets its view model from Hilt, and the
 * sheet's close action pops the given controller's back stack.
 */
package com.obdelio.genopets.navigation.marketNavigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.bottomSheet
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.screens.market.coinInfo.CoinInfo
import com.obdelio.genopets.ui.screens.market.nft.NftFloorPrice
import com.obdelio.genopets.viewModels.coinInfo.CoinInfoViewModel
import com.obdelio.genopets.viewModels.nft.NftFloorPriceViewModel

/**
 * The screen is kept in a lambda value so that the composable route only forwards the back stack
 * entry to it. hiltViewModel scopes the view model to the current entry.
 */
internal val NftFloorPriceDestination: (@Composable (NavBackStackEntry) -> Unit) = {
     NftFloorPrice(
        viewModel = hiltViewModel<NftFloorPriceViewModel>()
     )
}

/**
 * The floor price screen, and the coin info sheet where the controller has the bottom sheet
 * navigator: only the outer NavHost has it, while both NavHosts call this.
 */
fun marketNavigation(builder: NavGraphBuilder, navController: NavHostController) {
    builder.composable(Screen.NftFloorPrice.route) { NftFloorPriceDestination(it) }

    // Without this guard, bottomSheet would ask the provider for a BottomSheetNavigator that isn't
    // registered, and the provider throws IllegalStateException.
    if (builder.provider.navigators.values.any { it is BottomSheetNavigator }) {
        builder.bottomSheet(
            route = Screen.CoinInfo.route,
            arguments = listOf(navArgument("coinType") {
                // EnumType maps the argument text to a constant by its name; for example "Gene"
                // becomes CoinType.Gene.
                type = NavType.EnumType(CoinType::class.java)
                // If the route leaves coinType out, the sheet opens for Solana.
                defaultValue = CoinType.Solana
            })
        ) {
            // Popping the back stack on close removes the sheet entry and shows the destination
            // beneath it.
            CoinInfo(
                close = { navController.popBackStack() },
                viewModel = hiltViewModel<CoinInfoViewModel>()
            )
        }
    }
}
