/*
 * Builds the main Compose screen: a Scaffold with a top bar, a bottom navigation bar and a docked,
 * centered calculation button around a NavHost. The NavHost starts at the Market route and also
 * holds LevelUp, Energy, Settings and whatever marketNavigation adds. A premium flag is derived
 * from the view model's two purchase flows and passed to every tab, and interstitial ads are shown
 * only while that flag is false. Moves to screens outside this NavHost go through the callbacks
 * passed in, and level values come back through savedStateHandle.
 */
package com.obdelio.genopets.ui.screens.mainScreen

import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.obdelio.genopets.enums.BottomNavigationItem
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.enums.LevelType
import com.obdelio.genopets.navigation.marketNavigation.marketNavigation
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.ads.InterstitialAds
import com.obdelio.genopets.ui.screens.energy.Energy
import com.obdelio.genopets.ui.screens.levelUp.LevelUp
import com.obdelio.genopets.ui.screens.market.Market
import com.obdelio.genopets.ui.screens.settings.Settings
import com.obdelio.genopets.ui.screens.mainScreen.navigationBar.BottomNavigationBar
import com.obdelio.genopets.ui.screens.mainScreen.navigationBar.CalculationButton
import com.obdelio.genopets.ui.screens.mainScreen.topBar.TopAppBar
import com.obdelio.genopets.viewModels.energy.EnergyViewModel
import com.obdelio.genopets.viewModels.levelUp.LevelUpViewModel
import com.obdelio.genopets.viewModels.mainScreen.MainScreenViewModel
import com.obdelio.genopets.viewModels.market.MarketViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

@Composable
fun MainScreen(
    viewModel: MainScreenViewModel,
    moveToSwapCalculator: () -> Unit,
    moveToLevelSwitch: (levelType: LevelType, currentLevel: Int, futureLevel: Int, levelCount: Int) -> Unit,
    moveToPrivacyPolicy: () -> Unit,
    moveToPremium: () -> Unit,
    moveToCoinInfo: (coinType: CoinType) -> Unit,
    savedStateHandle: SavedStateHandle,
    moveToEnergyLevelSwitch: (levelCount: Int) -> Unit
) {

    val navController = rememberNavController()

    // Hierarchy begins with the destination itself, so its route decides the first element. Any
    // route other than the four tabs falls to else and highlights Market, including NftFloorPrice.
    // The value is null until the back stack has an entry.
    val currentScreen = navController.currentBackStackEntryAsState().value?.destination?.hierarchy?.map {
        when (it.route) {
            Screen.Market.route -> {
                BottomNavigationItem.Market
            }

            Screen.Energy.route -> {
                BottomNavigationItem.Energy
            }

            Screen.Settings.route -> {
                BottomNavigationItem.Settings
            }

            Screen.LevelUp.route -> {
                BottomNavigationItem.LevelUp
            }

            else -> {
                BottomNavigationItem.Market
            }
        }
    }?.firstOrNull()

    // Both flows start as empty lists, so premium reads false until a purchase list arrives.
    val purchasesSubscribe by viewModel.currentSubscribePurchasesFlow.collectAsState(initial = listOf())
    val purchasesProduct by viewModel.currentProductPurchasesFlow.collectAsState(initial = listOf())

    // remember keeps only the value from the first composition, so the LaunchedEffect below is
    // what updates it. Example: with an empty subscription list and a product list of one item,
    // the flag is true.
    val (premiumIsActive, premiumIsActiveChange) = remember {
        mutableStateOf(!purchasesSubscribe.isNullOrEmpty() || !purchasesProduct.isNullOrEmpty())
    }

    // Reruns whenever either list changes and recomputes the same expression; the Unit key never
    // changes and adds no restarts.
    LaunchedEffect(key1 = purchasesSubscribe, key2 = purchasesProduct, key3 = Unit) {
        premiumIsActiveChange(!purchasesSubscribe.isNullOrEmpty() || !purchasesProduct.isNullOrEmpty())
    }

    // The ads composable stays in composition only while premium is false and leaves it once the
    // flag turns true.
    if (!premiumIsActive)
        InterstitialAds(navController = navController)

    Scaffold(topBar = {
        TopAppBar(
            screenName = viewModel.screenName,
            route = navController.currentBackStackEntryAsState().value?.destination?.route.orEmpty(),
            close = { navController.popBackStack() },
            changeScreenName = {
                viewModel.screenName = it
            }
        )
    },
        bottomBar = {
            BottomNavigationBar(
                currentScreen,
                navController,
                navController.currentDestination?.route
            )
        },
        floatingActionButton = { CalculationButton(moveToSwapCalculator) },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = true,
        backgroundColor = Color.Black
    ) { paddingValues ->
        NavHost(navController, startDestination = Screen.Market.route) {

            // Registers the destinations from marketNavigation on this same graph, so
            // navController can reach them from the Market tab.
            marketNavigation(this, navController)

            composable(Screen.Market.route) {
                // hiltViewModel scopes the view model to this route's back stack entry, so it
                // lives exactly as long as that entry.
                val marketViewModel = hiltViewModel<MarketViewModel>()

                Market(
                    moveToCoinInfo = moveToCoinInfo,
                    moveToNftFloorPrice = {
                        navController.navigate(Screen.NftFloorPrice.route)
                    },
                    paddingValues = paddingValues,
                    premiumIsActive = premiumIsActive,
                    marketViewModel = marketViewModel
                )
            }

            composable(Screen.LevelUp.route) {
                val levelUpViewModel = hiltViewModel<LevelUpViewModel>()

                // Runs once each time this destination enters composition. Its two child
                // coroutines are cancelled when the destination leaves. LiveData.asFlow emits the
                // stored value first if one is set, so on re-entry the last level is applied again
                // before any new value.
                LaunchedEffect(key1 = Unit) {
                    launch {
                        savedStateHandle.getLiveData<Int>("currentLevel")
                            .asFlow()
                            .onEach {
                                levelUpViewModel.setCurrentValue(it)
                            }.collect()
                    }
                    // Collects the second key in its own coroutine, because collect suspends until
                    // cancellation and would block any code after it.
                    launch {
                        savedStateHandle.getLiveData<Int>("futureLevel")
                            .asFlow()
                            .onEach {
                                levelUpViewModel.setFutureValue(it)
                            }.collect()
                    }
                }

                LevelUp(
                    viewModel = levelUpViewModel,
                    moveToLevelSwitch = moveToLevelSwitch,
                    paddingValues = paddingValues,
                    premiumIsActive = premiumIsActive
                )
            }

            composable(Screen.Energy.route) {
                val energyViewModel = hiltViewModel<EnergyViewModel>()

                Energy(
                    viewModel = energyViewModel,
                    moveToEnergyLevelSwitch = moveToEnergyLevelSwitch,
                    paddingValues = paddingValues,
                    premiumIsActive = premiumIsActive
                )
            }

            composable(Screen.Settings.route) {
                // Settings gets no paddingValues, unlike the other tabs, so the Scaffold's bar
                // insets are not passed to it.
                Settings(
                    moveToPrivacyPolicy = moveToPrivacyPolicy,
                    moveToPremium = moveToPremium,
                    premiumIsActive = premiumIsActive
                )
            }
        }
    }
}
