/*
 * Draws the main screen's bottom bar: four tabs that each navigate through the given NavController
 * to a screen route, turning green when they match the caller's activeItem. BottomNavigationBar
 * lays the tabs out, and NavigationBarItem turns one tab's icon, label and select action into a
 * Material item. The whole bar sits on a Surface whose outline TicketShape builds from
 * drawTicketPath. The caller passes activeItem and the current route on every recomposition, and
 * the bar keeps no state of its own.
 */
package com.obdelio.genopets.ui.screens.mainScreen.navigationBar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.BottomAppBar
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem as MaterialBottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.BottomNavigationItem
import com.obdelio.genopets.navigation.route.Screen
import com.obdelio.genopets.ui.theme.customGreen
import com.obdelio.genopets.ui.theme.customGrey
import com.obdelio.genopets.ui.theme.navigationBarBg

/**
 * activeItem may be null, and then no tab is selected; route is passed only to the Market tab.
 */
@Composable
fun BottomNavigationBar(
    activeItem: BottomNavigationItem?,
    navController: NavController,
    route: String?
) {
    // The Surface clips the bar to the notched outline and casts its 8 dp shadow along it; 77f is
    // taken as pixels, since TicketShape does not scale it by density.
    Surface(
        shape = TicketShape(77f),
        color = navigationBarBg,
        elevation = 8.dp
    ) {
        BottomAppBar(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsWithImePadding(),
            backgroundColor = navigationBarBg
        ) {
            // This elevation is zero, so the only shadow drawn is the Surface's, which follows the
            // notch rather than a plain rectangle.
            BottomNavigation(
                backgroundColor = navigationBarBg,
                elevation = 0.dp
            ) {
                NavigationBarItem(
                    painter = painterResource(id = R.drawable.ic_market),
                    text = stringResource(R.string.Market),
                    onSelect = {
                        navController.navigate(Screen.Market.route) {
                            // Each tab pops back to the graph's start destination, saving the
                            // state of the screens it pops, so switching tabs does not pile
                            // screens onto the back stack.
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            // launchSingleTop stops a second copy when the tab's screen is already
                            // on top, and restoreState brings back the state saved when that tab
                            // was last left.
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    item = BottomNavigationItem.Market,
                    activeItem = activeItem,
                    route = route
                )
                // Unlike Market, this tab and the two after it pass no route, so they turn green
                // only through activeItem.
                NavigationBarItem(
                    painter = painterResource(id = R.drawable.ic_level_up),
                    text = stringResource(R.string.LevelUp),
                    onSelect = {
                        navController.navigate(Screen.LevelUp.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    item = BottomNavigationItem.LevelUp,
                    activeItem = activeItem
                )
                // The weighted spacer takes all leftover width. It pushes the first two tabs left
                // and the last two right, leaving the row's centre, where the notch dips, empty.
                Spacer(Modifier.weight(1f, true))
                NavigationBarItem(
                    painter = painterResource(id = R.drawable.ic_energy),
                    text = stringResource(R.string.Energy),
                    onSelect = {
                        navController.navigate(Screen.Energy.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    item = BottomNavigationItem.Energy,
                    activeItem = activeItem
                )
                NavigationBarItem(
                    painter = painterResource(id = R.drawable.ic_settings),
                    text = stringResource(R.string.Settings),
                    onSelect = {
                        navController.navigate(Screen.Settings.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    item = BottomNavigationItem.Settings,
                    activeItem = activeItem
                )
            }
        }
    }
}


/**
 * selected follows activeItem alone, while color also checks route, so on the NFT floor price
 * screen Market is tinted green but not reported as selected.
 */
@Composable
private fun RowScope.NavigationBarItem(
    painter: Painter,
    text: String,
    onSelect: () -> Unit,
    item: BottomNavigationItem,
    activeItem: BottomNavigationItem?,
    route: String? = null
) {
    // The Market tab is also highlighted while the NFT floor price screen is shown
    val color = if (item == activeItem) customGreen else {
        if (route == Screen.NftFloorPrice.route) customGreen else customGrey
    }
    // Icon and label are given explicit colours, so the selected and unselected content colours
    // below do not decide their tint.
    MaterialBottomNavigationItem(
        selected = item == activeItem,
        onClick = { onSelect() },
        icon = {
            Icon(
                painter = painter,
                contentDescription = null,
                tint = color
            )
        },
        label = {
            Text(
                text = text,
                color = color,
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        selectedContentColor = customGreen,
        unselectedContentColor = customGrey
    )
}

// The bar's outline: drawTicketPath with the notch radius in pixels
class TicketShape(private val cornerRadius: Float) : Shape {
    /**
     * Of the layout inputs only size is used; layoutDirection and density do not change the
     * outline.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(drawTicketPath(size, cornerRadius))
}

// Rectangle whose top edge dips into a rounded notch at its horizontal centre
private fun drawTicketPath(
    size: Size,
    cornerRadius: Float,
): Path {
    // Worked example with cornerRadius 77 and width 1080: the notch runs from x 360.33 to 719.67
    // and is 96.25 deep at x 540.
    val width = size.width
    val height = size.height

    return Path().apply {
        reset()
        moveTo(0f, 0f)
        // The flat top edge ends where the notch begins, at width/2 - 2r - r/3. If width is under
        // 2 * (2r + r/3), which is 359.33 for r 77, this point falls left of zero.
        lineTo(width / 2 - 2 * cornerRadius - cornerRadius / 3, 0f)
        // This curve descends from the notch start to its lowest point at the centre, 1.25r below
        // the top edge. Its control points are 456.58,0 and 463,96.25 for r 77 and width 1080.
        cubicTo(
            width / 2 - 2 * cornerRadius - cornerRadius / 3 + cornerRadius + cornerRadius / 4, 0f,
            width / 2 - 2 * cornerRadius + cornerRadius, cornerRadius + cornerRadius / 4,
            width / 2, cornerRadius + cornerRadius / 4
        )
        // This curve mirrors the first about width/2 and rises back to the top edge at width/2 +
        // 2r + r/3. The notch is therefore 359.33 px wide for r 77.
        cubicTo(
            width / 2 + 2 * cornerRadius - cornerRadius, cornerRadius + cornerRadius / 4,
            width / 2 + 2 * cornerRadius + cornerRadius / 3 - cornerRadius - cornerRadius / 4, 0f,
            width / 2 + 2 * cornerRadius + cornerRadius / 3, 0f
        )
        // The outline then runs along the right edge, bottom and left edge, and close() returns it
        // to the origin.
        lineTo(width, 0f)
        lineTo(width, height)
        lineTo(0f, height)
        close()
    }
}
