/*
 * Draws a level-up calculator screen with Jetpack Compose: two tappable level boxes, a collapsible
 * list of XP per level, an estimated price line and, for non-premium users, an ad banner. LevelUp
 * cuts the view model's string list down to the entries between the current and future level, adds
 * up their parsed values, and hands both the slice and the sum to LevelUpPrice. LevelUpPrice then
 * shows either TotalSum or the per-level AllLevelSum, depending on the expanded flag stored in the
 * view model. Tapping a level box passes the level type, both levels and the full list size to
 * moveToLevelSwitch. Tapping the arrow writes the toggled flag back through changeState.
 */
package com.obdelio.genopets.ui.screens.levelUp

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.LevelType
import com.obdelio.genopets.LocalActivity
import com.obdelio.genopets.ui.ads.Banner
import com.obdelio.genopets.ui.theme.border
import com.obdelio.genopets.ui.theme.grayTextColor
import com.obdelio.genopets.ui.theme.levelSwapBg
import com.obdelio.genopets.viewModels.levelUp.LevelUpViewModel
import com.google.accompanist.insets.navigationBarsWithImePadding
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Entry composable for the screen; it reads currentLevel, futureLevel, levelUpList and
 * levelUpPriceIsActive from the view model on every recomposition instead of keeping local state.
 */
@Composable
fun LevelUp(
    viewModel: LevelUpViewModel,
    moveToLevelSwitch: (LevelType, Int, Int, Int) -> Unit,
    paddingValues: PaddingValues,
    premiumIsActive: Boolean
) {
    val activity = LocalActivity.current

    // Keeps the entries from index currentLevel up to futureLevel - 1; for example a list of 10
    // with currentLevel 2 and futureLevel 5 gives dropLast(5), leaving indices 0..4, then drop(2),
    // leaving indices 2, 3 and 4. dropLast needs a count of zero or more, so futureLevel must not
    // exceed the list size. An empty list drops nothing and stays empty, and futureLevel <=
    // currentLevel also leaves an empty slice with a total of 0.
    val localLevelUpList = viewModel.levelUpList
        .dropLast(
            if (viewModel.levelUpList.isNotEmpty())
                viewModel.levelUpList.size - viewModel.futureLevel
            else 0
        )
        .drop(viewModel.currentLevel)

    // Entries are strings, and any that don't parse as Int count as 0, so ["100", "x", "250"] sums
    // to 350.
    val xpCount = localLevelUpList.sumOf { it.toIntOrNull() ?: 0 }

    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState())
    ) {
        // levelCount is the size of the whole list, not of the slice, so the switch target sees
        // every available level.
        LevelStatus(
            currentLevel = viewModel.currentLevel,
            futureLevel = viewModel.futureLevel,
            levelCount = viewModel.levelUpList.size,
            moveToLevelSwitch = moveToLevelSwitch
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The expanded flag lives in the view model, and changeState writes it there, so the
        // section keeps its state when this screen recomposes.
        LevelUpPrice(
            isActive = viewModel.levelUpPriceIsActive,
            changeState = {
                viewModel.levelUpPriceIsActive = it
            },
            levelUpList = localLevelUpList,
            currentLevel = viewModel.currentLevel,
            xpCount = xpCount
        )

        Spacer(modifier = Modifier.height(20.dp))

        EstimatePrice()

        Spacer(modifier = Modifier.height(20.dp))

        // The banner is the only part that depends on premiumIsActive, and it is the only child
        // that gets the caller's paddingValues.
        if (!premiumIsActive) {
            Banner(
                activity = activity,
                modifier = Modifier
                    .padding(paddingValues)
                    .align(Alignment.CenterHorizontally)
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Draws a caption above a rounded, clickable box that shows the number followed by the localized
 * word for level. The caller's modifier goes to the box, not to the outer column, so any width
 * fraction sizes the box against the space the row offers.
 */
@Composable
private fun LevelStatusItem(
    text: String,
    modifier: Modifier,
    moveToLevelSwitch: () -> Unit,
    fieldName: String,
    fieldNamePadding: Dp
) {
    Column(
        modifier = Modifier
    ) {
        Text(
            text = fieldName,
            modifier = Modifier
                .padding(start = fieldNamePadding),
            fontSize = 13.sp,
            color = Color.White,
            lineHeight = 18.sp
        )

        Spacer(modifier = Modifier.height(12.dp))

        // clip comes before background and clickable, so both the fill and the touch ripple keep
        // the 14dp rounded corners.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(14.dp))
                .background(levelSwapBg)
                .clickable { moveToLevelSwitch() }
        ) {
            Text(
                text = text + " " + stringResource(R.string.Level),
                modifier = Modifier
                    .padding(start = 12.dp, top = 11.dp, bottom = 10.dp),
                fontWeight = FontWeight(600),
                fontSize = 26.sp,
                color = Color.White,
            )
        }
    }
}

/**
 * Puts the current and future level side by side; the two tap handlers send the same three numbers
 * and differ only in the LevelType.
 */
@Composable
private fun LevelStatus(
    currentLevel: Int,
    futureLevel: Int,
    levelCount: Int,
    moveToLevelSwitch: (LevelType, Int, Int, Int) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        // fillMaxWidth(0.5f) takes half the row width, the second item fills what is left, and the
        // 8dp end and start paddings leave a 16dp gap between the boxes.
        LevelStatusItem(
            text = currentLevel.toString(),
            modifier = Modifier
                .padding(end = 8.dp)
                .fillMaxWidth(0.5f),
            moveToLevelSwitch = {
                moveToLevelSwitch(
                    LevelType.CurrentLevel,
                    currentLevel,
                    futureLevel,
                    levelCount
                )
            },
            fieldName = stringResource(R.string.CurrentLevel),
            fieldNamePadding = 8.dp
        )

        LevelStatusItem(
            text = futureLevel.toString(),
            modifier = Modifier
                .padding(start = 8.dp)
                .fillMaxWidth(),
            moveToLevelSwitch = {
                moveToLevelSwitch(
                    LevelType.FutureLevel,
                    currentLevel,
                    futureLevel,
                    levelCount
                )
            },
            fieldName = stringResource(R.string.FutureLevel),
            fieldNamePadding = 16.dp
        )
    }
}

/**
 * Bordered card with a title row and an arrow toggle; its body is the detailed list when isActive
 * is true and a single total line otherwise.
 */
@Composable
private fun LevelUpPrice(
    isActive: Boolean,
    changeState: (Boolean) -> Unit,
    levelUpList: List<String>,
    currentLevel: Int,
    xpCount: Int
) {

    // The arrow icon turns upside down while the list is expanded.
    val rotate = if (isActive) 180f else 0f

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .border(1.dp, border, RoundedCornerShape(16.dp))
    ) {
        Row(
            modifier = Modifier
                .padding(start = 14.dp, top = 18.dp, end = 18.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.LevelProgressCalculator),
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                fontSize = 16.sp,
                color = Color.White,
                fontWeight = FontWeight(600),
                lineHeight = 24.sp
            )

            // The weighted spacer takes up the free width, which pushes the arrow to the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))

            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // isActive is a plain parameter, so nothing changes on screen until the
                        // caller stores the inverted value and recomposes this card with it.
                        changeState(!isActive)
                    }
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_round),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .rotate(rotate)
                )
            }
        }

        // The two branches use different top spacing (20dp vs 4dp) because the expanded list
        // starts with its own rows.
        when (isActive) {
            true -> {
                Spacer(modifier = Modifier.height(20.dp))

                AllLevelSum(levelUpList, xpCount, currentLevel)
            }

            false -> {
                Spacer(modifier = Modifier.height(4.dp))

                TotalSum(xpCount)
            }
        }
    }
}

/**
 * Collapsed body: one gray line with the localized total label and the summed XP.
 */
@Composable
private fun TotalSum(xpCount: Int) {
    Row(
        modifier = Modifier
            .padding(start = 14.dp, end = 14.dp, bottom = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(R.string.Total) + " $xpCount XP",
            modifier = Modifier
                .align(Alignment.CenterVertically),
            fontSize = 15.sp,
            color = grayTextColor,
            fontWeight = FontWeight(400),
            lineHeight = 20.sp
        )
    }
}

/**
 * Expanded body: one LevelItem per slice entry, then a total row laid out the same way but showing
 * the precomputed sum.
 */
@Composable
private fun AllLevelSum(levelUpList: List<String>, xpCount: Int, currentLevel: Int) {
    Column(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
    ) {
        // Index 0 of the slice is the level just above currentLevel, so with currentLevel 2 the
        // rows are labeled 3, 4 and 5. Each value is parsed again here, with the same fallback to
        // 0 that LevelUp uses for the sum.
        levelUpList.forEachIndexed { index, xp ->
            LevelItem(index + currentLevel + 1, xp.toIntOrNull() ?: 0)

            Spacer(modifier = Modifier.height(18.dp))
        }

        Row(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.Total),
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                fontSize = 15.sp,
                color = grayTextColor,
                fontWeight = FontWeight(400),
                lineHeight = 20.sp
            )

            Spacer(modifier = Modifier.width(10.dp))

            // weight(1f) makes the canvas fill all the width between the two 10dp spacers, so the
            // value text sits flush right. The line is drawn at half the canvas height, in 4px
            // dashes with 4px gaps.
            Canvas(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                onDraw = {
                    // dashed leader line between the label and the value
                    drawLine(
                        color = grayTextColor,
                        start = Offset(0f, size.height / 2),
                        end = Offset(size.width, size.height / 2),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 4f), 0f)
                    )
                }
            )

            Spacer(modifier = Modifier.width(10.dp))

            Text(
                text = "$xpCount XP",
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                fontSize = 15.sp,
                color = Color.White,
                fontWeight = FontWeight(400),
                lineHeight = 20.sp
            )
        }
    }
}

/**
 * One row of the expanded list: a gray "level N" label, a dashed leader and the white XP value.
 */
@Composable
private fun LevelItem(level: Int, xp: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(R.string.Level) + " $level",
            modifier = Modifier
                .align(Alignment.CenterVertically),
            fontSize = 15.sp,
            color = grayTextColor,
            fontWeight = FontWeight(400),
            lineHeight = 20.sp
        )

        Spacer(modifier = Modifier.width(10.dp))

        Canvas(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            onDraw = {
                // dashed leader line between the label and the value
                drawLine(
                    color = grayTextColor,
                    start = Offset(0f, size.height / 2),
                    end = Offset(size.width, size.height / 2),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 4f), 0f)
                )
            }
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = "$xp XP",
            modifier = Modifier
                .align(Alignment.CenterVertically),
            fontSize = 15.sp,
            color = Color.White,
            fontWeight = FontWeight(400),
            lineHeight = 20.sp
        )
    }
}

/**
 * Shows a fixed estimated price next to its label; nothing from the view model or the level slice
 * reaches this composable.
 */
@Composable
private fun EstimatePrice() {
    // Grouping and decimal symbols follow the device locale, while the currency is forced to US
    // dollars. Because the formatted value is always 0, the text is a zero amount in that style.
    val estimatePrice = NumberFormat.getCurrencyInstance().apply {
        // Limits the output to at most two decimal places.
        this.maximumFractionDigits = 2
        this.currency = Currency.getInstance(Locale.US)
    }.format(0L)

    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(R.string.EstimatePrice),
            modifier = Modifier
                .align(Alignment.CenterVertically),
            fontSize = 12.sp,
            color = grayTextColor,
            fontWeight = FontWeight(500),
            letterSpacing = 1.sp,
            lineHeight = 14.sp
        )

        // Weighted spacer that pushes the formatted amount to the right edge, across from the
        // label.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = estimatePrice,
            modifier = Modifier
                .align(Alignment.CenterVertically),
            fontSize = 18.sp,
            color = grayTextColor,
            fontWeight = FontWeight(500),
            letterSpacing = 1.sp,
            lineHeight = 21.sp
        )
    }
}
