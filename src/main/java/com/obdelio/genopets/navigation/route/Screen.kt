/*
 * Defines each navigation destination as a singleton holding the route string used to register and
 * navigate to it. Routes with a "?" part declare optional query arguments, and each {name}
 * placeholder is the argument name a destination reads.
 */
package com.obdelio.genopets.navigation.route

/**
 * Every object here passes its own route, so the default is never used by these destinations.
 */
sealed class Screen(val route: String = "") {

    object MainScreen : Screen(route = "mainScreen")
    object LevelUp : Screen(route = "levelUp")
    object Energy : Screen(route = "energy")
    object Market : Screen(route = "market")
    object Settings : Screen(route = "settings")

    /**
     * Navigating here needs concrete values substituted for all four placeholders, such as
     * levelCount={levelCount} becoming levelCount=5.
     */
    object LevelUpPickerBottomSheet : Screen(route = "levelUpPickerBottomSheet?levelType={levelType}&currentLevel={currentLevel}&futureLevel={futureLevel}&levelCount={levelCount}")
    object EnergyLevelPickerBottomSheet : Screen(route = "energyLevelPickerBottomSheet?levelCount={levelCount}")

    object PrivacyPolicy : Screen(route = "privacyPolicy")
    object TermOfUse : Screen(route = "termOfUse")

    object Premium : Screen(route = "premium")

    // SwapCalculator navigation routes
    object CoinInfo : Screen(route = "coinInfo?coinType={coinType}")

    object SwapCalculator : Screen(route = "swapCalculator")
    /**
     * The from and to pickers use separate argument names, so their values cannot be mixed up.
     */
    object SwapFromCoins : Screen(route = "swapFromCoins?mainFromCoin={mainFromCoin}&extraFromCoin={extraFromCoin}")
    object SwapToCoins : Screen(route = "swapToCoins?mainToCoin={mainToCoin}&extraToCoin={extraToCoin}")

    object StartScreen : Screen(route = "startScreen")

    object NftFloorPrice : Screen(route = "nftFloorPrice")
}
