/*
 * Registers the energy level picker as a bottom sheet destination. Its route carries an Int
 * levelCount, which is read from the entry's arguments and passed to EnergyLevelPicker. close pops
 * the sheet off the back stack.
 */
package com.obdelio.genopets.navigation.energyNavigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.material.bottomSheet
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.screens.energy.energyLevelPicker.EnergyLevelPicker

/**
 * The energy level picker sheet; the picker itself stores the chosen level.
 */
fun energyNavigation(builder: NavGraphBuilder, navController: NavHostController) {
    builder.bottomSheet(
        route = Screen.EnergyLevelPickerBottomSheet.route,
        arguments = listOf(navArgument("levelCount") { type = NavType.IntType })
    ) { entry ->
        EnergyLevelPicker(
            close = { navController.popBackStack() },
            levelCount = entry.arguments!!.getInt("levelCount")
        )
    }
}
