/*
 * Draws a black, flat top bar with a centered screen title and, on one screen only, a back arrow.
 * A `LaunchedEffect` turns the current route into a title string resource and passes it up through
 * `changeScreenName`. The caller keeps that value and passes it back as `screenName`, so the title
 * changes on the next recomposition.
 */
package com.obdelio.genopets.ui.screens.mainScreen.topBar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.navigation.route.Screen
import com.google.accompanist.insets.statusBarsPadding

@Composable
fun TopAppBar(screenName: Int, changeScreenName: (Int) -> Unit, route: String, close: () -> Unit) {
    // Keyed on `route`, so the mapping reruns only when the route changes. Because it runs after
    // composition, the first frame still shows the previous `screenName`.
    LaunchedEffect(route) {
        // Any route not listed here falls back to the Market title.
        when (route) {
            Screen.Market.route -> changeScreenName(R.string.Market)
            Screen.NftFloorPrice.route -> changeScreenName(R.string.NFTFloorPrice)
            Screen.LevelUp.route -> changeScreenName(R.string.LevelUp)
            Screen.Energy.route -> changeScreenName(R.string.EnergyConversion)
            Screen.Settings.route -> changeScreenName(R.string.Settings)
            else -> changeScreenName(R.string.Market)
        }
    }

    // Fully qualified because this function has the same simple name.
    androidx.compose.material.TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        backgroundColor = Color.Black,
        elevation = 0.dp
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Aligned to the center of the full-width Box, so the title stays centered whether or
            // not the arrow is shown.
            Text(
                text = stringResource(screenName),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                modifier = Modifier.align(Alignment.Center),
                lineHeight = 21.sp
            )

            // Only the NFT floor price screen gets a button, and it calls `close`.
            if (route == Screen.NftFloorPrice.route) {
                IconButton(onClick = close, modifier = Modifier.align(Alignment.CenterStart)) {
                    // The arrow drawable is flipped 180 degrees and has no content description.
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow),
                        contentDescription = null,
                        modifier = Modifier.rotate(180f),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
