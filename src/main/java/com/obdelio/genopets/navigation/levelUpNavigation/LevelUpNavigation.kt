/*
 * Registers the level up number picker as a bottom sheet destination. The route carries the level
 * type, the two levels and levelCount, and NumberPicker receives them from the entry's arguments.
 * selectNumber writes the chosen pair into the previous back stack entry's saved state, where that
 * screen can observe it.
 */
package com.obdelio.genopets.navigation.levelUpNavigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.material.bottomSheet
import com.obdelio.genopets.enums.LevelType
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.screens.levelUp.numberPicker.NumberPicker

/**
 * The level picker sheet; Done hands both levels back to the main screen's entry under
 * "currentLevel" and "futureLevel".
 */
fun levelUpNavigation(builder: NavGraphBuilder, navController: NavHostController) {
    builder.bottomSheet(
        route = Screen.LevelUpPickerBottomSheet.route,
        arguments = listOf(
            navArgument("levelType") {
                // EnumType stores the value as a Serializable, which is why it is read back with
                // getSerializable and cast.
                type = NavType.EnumType(LevelType::class.java)
                // Only levelType has a default, so a route may leave it out; the three Int
                // arguments have none and must be supplied.
                defaultValue = LevelType.CurrentLevel
            },
            navArgument("currentLevel") { type = NavType.IntType },
            navArgument("futureLevel") { type = NavType.IntType },
            navArgument("levelCount") { type = NavType.IntType }
        )
    ) { entry ->
        val arguments = entry.arguments!!
        // selectNumber does not pop the sheet; closing is left to close.
        NumberPicker(
            close = { navController.popBackStack() },
            selectNumber = { currentLevel, futureLevel ->
                navController.previousBackStackEntry?.savedStateHandle?.apply {
                    set("currentLevel", currentLevel)
                    set("futureLevel", futureLevel)
                }
            },
            levelType = arguments.getSerializable("levelType") as LevelType,
            currentValue = arguments.getInt("currentLevel"),
            futureValue = arguments.getInt("futureLevel"),
            levelCount = arguments.getInt("levelCount")
        )
    }
}
