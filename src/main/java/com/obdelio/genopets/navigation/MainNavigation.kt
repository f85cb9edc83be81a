/*
 * Builds the app's single navigation graph as a composable. Every destination sits inside a modal
 * bottom-sheet layout, so sheet destinations and full screens share one NavController. The app
 * opens on the start screen, which leads to the main screen, whose callbacks turn user choices
 * into routes that carry arguments as query parameters. The swap calculator reads coin selections
 * back from its own back-stack entry's saved state and pushes them into its view model. The
 * remaining destinations come from helper functions that register routes on the same graph builder
 * with the shared controller.
 */
package com.obdelio.genopets.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.enums.LevelType
import com.obdelio.genopets.navigation.energyNavigation.energyNavigation
import com.obdelio.genopets.navigation.levelUpNavigation.levelUpNavigation
import com.obdelio.genopets.navigation.marketNavigation.marketNavigation
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.navigation.settingsNavigation.settingsNavigation
import com.obdelio.genopets.navigation.swapCalculatorNavigation.swapCalculatorNavigation
import com.obdelio.genopets.ui.screens.mainScreen.MainScreen
import com.obdelio.genopets.ui.screens.startScreen.StartScreen
import com.obdelio.genopets.ui.screens.swapCalculator.SwapCalculator
import com.obdelio.genopets.viewModels.mainScreen.MainScreenViewModel
import com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.navigation.material.rememberBottomSheetNavigator
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@Composable
fun GenopetsCalculatorApp() {

    // The sheet navigator has to exist before the controller, because the controller is built with
    // it and the layout below displays the sheets it manages.
    val bottomSheetNavigator = rememberBottomSheetNavigator()
    val navController = rememberNavController(bottomSheetNavigator)

    //Set shape of bottom sheet menu
    val cornerRadius = 14f

    // Transparent sheet background means any visible sheet color comes from each sheet's own
    // content, clipped to the rounded top corners.
    ModalBottomSheetLayout(
        bottomSheetNavigator,
        sheetShape = RoundedCornerShape(topStart = cornerRadius.dp, topEnd = cornerRadius.dp),
        sheetBackgroundColor = Color.Transparent
    ) {
        NavHost(
            navController = navController,
            startDestination = Screen.StartScreen.route,
            modifier = Modifier.fillMaxSize()
        ) {
            // Navigating to the main screen pushes it without popping, so the start screen stays
            // beneath it on the back stack.
            composable(route = Screen.StartScreen.route) {
                StartScreen(
                    moveToMainScreen = {
                        navController.navigate(route = Screen.MainScreen.route)
                    }
                )
            }

            composable(route = Screen.MainScreen.route) {
                // The view model is scoped to this back-stack entry, so it lives as long as the
                // main screen stays on the stack.
                val viewModel = hiltViewModel<MainScreenViewModel>()

                MainScreen(
                    viewModel = viewModel,
                    moveToSwapCalculator = {
                        navController.navigate(route = Screen.SwapCalculator.route)
                    },
                    moveToLevelSwitch = { levelType, currentLevel, futureLevel, levelCount ->
                        navController.navigate("levelUpPickerBottomSheet?levelType=$levelType&currentLevel=$currentLevel&futureLevel=$futureLevel&levelCount=$levelCount")
                    },
                    moveToPrivacyPolicy = {
                        navController.navigate(route = Screen.PrivacyPolicy.route)
                    },
                    moveToPremium = {
                        navController.navigate(route = Screen.Premium.route)
                    },
                    moveToCoinInfo = { coinType ->
                        navController.navigate("coinInfo?coinType=$coinType")
                    },
                    savedStateHandle = it.savedStateHandle,
                    moveToEnergyLevelSwitch = { levelCount ->
                        navController.navigate("energyLevelPickerBottomSheet?&levelCount=$levelCount")
                    }
                )
            }

            composable(route = Screen.SwapCalculator.route) {
                val viewModel = hiltViewModel<SwapCalculatorViewModel>()

                //Update coins after selection on another screens
                LaunchedEffect(Unit) {
                    // Each collect suspends for as long as it runs, so the two keys need separate
                    // coroutines to be observed at the same time.
                    launch {
                        // getLiveData emits any value already stored under the key, so a coin
                        // chosen before returning here is applied as soon as collection starts.
                        it.savedStateHandle.getLiveData<CoinType>("mainFromCoin")
                            .asFlow()
                            .onEach { coinType ->
                                viewModel.setValueLocalSwapFromCoin(coinType)
                            }
                            .collect()
                    }
                    launch {
                        it.savedStateHandle.getLiveData<CoinType>("mainToCoin")
                            .asFlow()
                            .onEach { coinType ->
                                viewModel.setValueLocalSwapToCoin(coinType)
                            }
                            .collect()
                    }
                }

                // Closing pops this entry, which also ends the collection coroutines above.
                SwapCalculator(
                    close = { navController.popBackStack() },
                    moveToSwapToCoin = { mainToCoin, extraToCoin ->
                        navController.navigate("swapToCoins?mainToCoin=$mainToCoin&extraToCoin=$extraToCoin")
                    },
                    moveToSwapFromCoin = { mainFromCoin, extraFromCoin ->
                        navController.navigate("swapFromCoins?mainFromCoin=$mainFromCoin&extraFromCoin=$extraFromCoin")
                    },
                    viewModel = viewModel
                )
            }

            // Unlike the calls below, this one is made on the graph builder as receiver rather
            // than getting it as an argument.
            settingsNavigation(navController)

            // Each helper adds its routes to this same graph, so route names must not clash across
            // them.
            levelUpNavigation(this, navController)

            energyNavigation(this, navController)

            marketNavigation(this, navController)

            swapCalculatorNavigation(this, navController)
        }
    }
}
