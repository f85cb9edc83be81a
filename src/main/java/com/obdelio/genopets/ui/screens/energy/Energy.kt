/*
 * Builds the energy screen from EnergyViewModel state: a card with the current level, a
 * collapsible price calculator, and an ad banner. Energy reads energyList,
 * dataStoreEnergyCurrentValue and energyPriceIsActive, trims the price list to start at the
 * current level, and passes plain values down to private composables. The calculator's expanded
 * flag lives in the view model, and the toggle writes it back there, so it is not local UI state.
 * AllLevel and the collapsed view both draw rows through LevelItem, which labels each price with
 * its level number.
 */
package com.obdelio.genopets.ui.screens.energy

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.LocalActivity
import com.obdelio.genopets.R
import com.obdelio.genopets.ui.ads.Banner
import com.obdelio.genopets.ui.theme.border
import com.obdelio.genopets.ui.theme.grayTextColor
import com.obdelio.genopets.ui.theme.levelSwapBg
import com.obdelio.genopets.viewModels.energy.EnergyViewModel
import com.google.accompanist.insets.navigationBarsWithImePadding

@Composable
fun Energy(
    viewModel: EnergyViewModel,
    moveToEnergyLevelSwitch: (Int) -> Unit,
    paddingValues: PaddingValues,
    premiumIsActive: Boolean
) {
    // activity is used only by Banner. listLevel treats the level as 1-based: with current level 3
    // and ten prices, drop(2) keeps entries 3 through 10, so the first kept price belongs to the
    // current level. A non-empty list needs dataStoreEnergyCurrentValue to be at least 1, because
    // drop rejects a negative count. A count above the list size yields an empty list.
    val activity = LocalActivity.current

    // Levels starting from the current one
    val listLevel = viewModel.energyList.drop(
        if (viewModel.energyList.isNotEmpty()) viewModel.dataStoreEnergyCurrentValue - 1 else 0
    )

    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The list size is passed as the level count and is forwarded unchanged to the navigation
        // callback when the card is tapped.
        EnergyLevelStatus(
            viewModel.dataStoreEnergyCurrentValue,
            viewModel.energyList.size,
            moveToEnergyLevelSwitch
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The setter lambda writes straight into the view model, so the expanded or collapsed
        // state lasts as long as the view model does.
        EnergyLevelUpPrice(
            viewModel.energyPriceIsActive,
            { viewModel.energyPriceIsActive = it },
            listLevel,
            viewModel.dataStoreEnergyCurrentValue
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Only non-premium users see the banner, and paddingValues is applied only to it, not to
        // the rest of the column.
        if (!premiumIsActive) {
            Banner(
                activity,
                modifier = Modifier
                    .padding(paddingValues)
                    .align(Alignment.CenterHorizontally)
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

    }
}

/**
 * Shows a caption and a half-width rounded card with the current level. Tapping the card calls the
 * callback with levelCount, not with currentLevel.
 */
@Composable
private fun EnergyLevelStatus(
    currentLevel: Int,
    levelCount: Int,
    moveToEnergyLevelSwitch: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.CurrentLevel),
            fontSize = 13.sp,
            lineHeight = 18.sp,
            color = Color.White
        )

        Spacer(modifier = Modifier.height(12.dp))

        Box(modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(levelSwapBg)
            .clickable {
                moveToEnergyLevelSwitch.invoke(levelCount)
            }
            .fillMaxWidth(0.5f)
        ) {
            // The number comes before the localized word, separated by two spaces, e.g. "3
            // Level", while LevelItem uses the reverse order.
            Text(
                text = "$currentLevel  ${stringResource(R.string.Level)}",
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 11.dp,
                    bottom = 10.dp
                ),
                fontSize = 26.sp,
                fontWeight = FontWeight(600),
                color = Color.White
            )
        }
    }
}

/**
 * Draws a bordered card with a title row and an arrow toggle. When expanded it lists every price
 * in values, and when collapsed it shows only the current level's row.
 */
@Composable
private fun EnergyLevelUpPrice(
    isActive: Boolean,
    changeState: (Boolean) -> Unit,
    values: List<String>,
    currentLevel: Int,
) {

    // The arrow icon is turned upside down while the list is expanded.
    val rotate = if (isActive) 180f else 0f

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .border(
                1.dp, border,
                RoundedCornerShape(16.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .padding(
                    start = 14.dp,
                    top = 18.dp,
                    end = 18.dp
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.LevelProgressCalculator),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                lineHeight = 24.sp,
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            )

            // The weighted spacer takes up the free width, which pushes the arrow to the row's
            // end.
            Spacer(modifier = Modifier.weight(1f))

            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // The negation of the incoming prop is sent upward. The card only changes
                        // after the caller updates isActive and recomposes.
                        changeState.invoke(!isActive)
                    }
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_round),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier.rotate(rotate)
                )
            }

        }

        // The spacing differs by state: 20dp before the full list, and 4dp plus the Box padding
        // before the single collapsed row.
        if (isActive) {
            Spacer(modifier = Modifier.height(20.dp))
            AllLevel(values, currentLevel)
        } else {
            Spacer(modifier = Modifier.height(4.dp))
            Box(
                modifier = Modifier
                    .padding(horizontal = 14.dp, vertical = 16.dp)
                    .fillMaxWidth()
            ) {
                // values starts at the current level, so its first entry is the current price. An
                // empty list shows "0".
                LevelItem(
                    currentLevel,
                    if (values.isNotEmpty()) values.first() else "0"
                )
            }
        }
    }
}

/**
 * Numbers rows consecutively from currentLevel. Each row is followed by an 18dp gap, including the
 * last one.
 */
@Composable
private fun AllLevel(values: List<String>, currentLevel: Int) {
    Column(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Example: currentLevel 3 with values [a, b, c] renders "Level 3 a", "Level 4 b", "Level 5
        // c". This lines up with Energy's drop, which starts values at the current level.
        var tmpLevel = currentLevel
        for (value in values) {
            LevelItem(tmpLevel, value)
            Spacer(modifier = Modifier.height(18.dp))
            tmpLevel += 1;
        }
    }
}

/**
 * A single row shows the localized level label on the left, a dashed leader filling the middle,
 * and the price text on the right.
 */
@Composable
private fun LevelItem(level: Int, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "${stringResource(R.string.Level)} $level",
            fontSize = 15.sp,
            fontWeight = FontWeight(400),
            lineHeight = 20.sp,
            color = grayTextColor,
            modifier = Modifier.align(
                Alignment.CenterVertically
            )
        )

        Spacer(modifier = Modifier.width(10.dp))

        // weight(1f) gives the canvas whatever width the two texts and the 10dp spacers leave, so
        // the leader stretches with the row.
        Canvas(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
        ) {
            // The dashed stroke runs from the canvas's top-right corner to its bottom-left corner.
            // Its pattern is 3px on and 10px off, starting at phase 0, with a 3px width.
            drawLine(
                color = grayTextColor,
                start = Offset(size.width, 0f),
                end = Offset(0f, size.height),
                strokeWidth = 3f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 10f), 0f)
            )
        }

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = value,
            fontSize = 15.sp,
            fontWeight = FontWeight(400),
            lineHeight = 20.sp,
            color = Color.White,
            modifier = Modifier.align(
                Alignment.CenterVertically
            )
        )
    }
}
