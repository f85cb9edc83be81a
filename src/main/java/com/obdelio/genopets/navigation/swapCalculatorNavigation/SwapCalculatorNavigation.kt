/*
 * Registers two coin picker bottom sheets, one for the swap's from coin and one for its to coin,
 * through the shared coinsSheet. Each sheet reads a main coin and an extra coin from enum route
 * arguments. A pick is written to the previous entry's saved state under the main key before the
 * sheet is popped.
 */
package com.obdelio.genopets.navigation.swapCalculatorNavigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.material.bottomSheet
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.screens.swapCalculator.coins.Coins

/**
 * The from and to coin sheets; a picked coin goes back to the swap calculator's entry under
 * "mainFromCoin" or "mainToCoin", and the sheet closes.
 */
fun swapCalculatorNavigation(builder: NavGraphBuilder, navController: NavHostController) {
    // "extraFromCoin" only feeds the sheet's extraCoin; the picked coin comes back under
    // "mainFromCoin".
    coinsSheet(builder, navController, Screen.SwapFromCoins.route, "mainFromCoin", "extraFromCoin")
    coinsSheet(builder, navController, Screen.SwapToCoins.route, "mainToCoin", "extraToCoin")
}

/**
 * mainKey is both a route argument name and the saved state key for the result, so one string ties
 * the two together.
 */
private fun coinsSheet(
    builder: NavGraphBuilder,
    navController: NavHostController,
    route: String,
    mainKey: String,
    extraKey: String
) {
    builder.bottomSheet(
        route = route,
        arguments = listOf(mainKey, extraKey).map {
            // Neither argument has a default, so every route to this sheet must carry both coins.
            navArgument(it) { type = NavType.EnumType(CoinType::class.java) }
        }
    ) { entry ->
        val arguments = entry.arguments!!
        Coins(
            close = { navController.popBackStack() },
            onSelect = {
                navController.previousBackStackEntry?.savedStateHandle?.set(mainKey, it)
                navController.popBackStack()
            },
            mainCoin = arguments.getSerializable(mainKey) as CoinType,
            extraCoin = arguments.getSerializable(extraKey) as CoinType
        )
    }
}
