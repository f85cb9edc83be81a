/*
 * Shows a picker for either the current or the future level, using an Android NumberPicker wheel
 * inside Compose. The public composable keeps two remembered selections, seeded from the given
 * values. levelType decides which one wheel is shown, and that wheel writes only into its own
 * selection. Done passes both selections to selectNumber and then calls close; Cancel only calls
 * close. Each wheel reports its starting value when it is created, so pressing Done without
 * scrolling still returns a value inside the wheel's range.
 */
package com.obdelio.genopets.ui.screens.levelUp.numberPicker

import android.view.ContextThemeWrapper
import android.widget.NumberPicker
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.LevelType
import com.obdelio.genopets.ui.theme.customBlue
import com.obdelio.genopets.ui.theme.line
import com.obdelio.genopets.ui.theme.navigationBarBg

@Composable
fun NumberPicker(
    close: () -> Unit,
    selectNumber: (Int, Int) -> Unit,
    levelType: LevelType,
    currentValue: Int,
    futureValue: Int,
    levelCount: Int
) {
    // remember has no keys, so these keep their first values even if the arguments change later.
    // The selection whose wheel is not shown goes back to the caller unchanged.
    val (selectedCurrent, setSelectedCurrent) = remember { mutableStateOf(currentValue) }
    val (selectedFuture, setSelectedFuture) = remember { mutableStateOf(futureValue) }
    // If levelType is neither CurrentLevel nor FutureLevel, this shows the future title and the
    // branch below shows no wheel.
    val title = if (levelType == LevelType.CurrentLevel)
        stringResource(id = R.string.CurrentLevel) else stringResource(id = R.string.FutureLevel)

    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .background(navigationBarBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(title)

        // Only one wheel is created, so only one of the two selections can differ from its seed.
        if (levelType == LevelType.CurrentLevel) SelectCurrentNumber(
            futureValue,
            Modifier.fillMaxWidth(),
            setSelectedCurrent,
            currentValue
        )
        else if (levelType == LevelType.FutureLevel)
            SelectFutureNumber(
                currentValue,
                futureValue,
                setSelectedFuture,
                Modifier.fillMaxWidth(),
                levelCount
            )

        // A half-dp divider between the wheel and the button bar.
        Spacer(
            modifier =
            Modifier
                .height(0.5.dp)
                .fillMaxWidth()
                .background(line)
        )

        // The trailing lambda reads the selections from the latest recomposition. A wheel change
        // sets state, which recomposes and swaps in a fresh lambda.
        BottomAppBar(close = close) {
            selectNumber(selectedCurrent, selectedFuture)
        }
    }
}

/**
 * The String parameter sets this apart from the Material TopAppBar, so the inner call goes to the
 * library overload.
 */
@Composable
private fun TopAppBar(name: String) {
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = navigationBarBg,
        elevation = 0.dp
    ) {
        Box(
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(), contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = name,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                lineHeight = 21.sp,
                modifier = Modifier.align(Alignment.CenterStart)
            )
        }
    }
}

/**
 * Same as the private TopAppBar above: the argument list picks the Material BottomAppBar for the
 * inner call.
 */
@Composable
private fun BottomAppBar(
    close: () -> Unit,
    selectNumber: () -> Unit
) {
    BottomAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = navigationBarBg,
        elevation = 0.dp
    ) {
        Box(
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(), contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(id = R.string.Cancel),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                color = customBlue,
                lineHeight = 20.sp,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable(onClick = close)
            )

            Text(
                text = stringResource(id = R.string.Done),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                color = customBlue,
                lineHeight = 20.sp,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // The selection is handed over before close, so the caller has the numbers
                        // before the picker is dismissed.
                        selectNumber()
                        close()
                    }
            )
        }
    }
}

@Composable
private fun SelectCurrentNumber(
    futureValue: Int,
    modifier: Modifier,
    changeCurrentValue: (Int) -> Unit,
    currentValue: Int
) {
    // The factory runs once per view, so its listener holds on to this state, which always points
    // to the latest setter.
    val currentChangeValue by rememberUpdatedState(newValue = changeCurrentValue)

    // There is no update block, so a later change to futureValue or currentValue does not change
    // the range of a wheel that already exists.
    AndroidView(factory = { context ->
        NumberPicker(ContextThemeWrapper(context, R.style.Theme_Genopets_NumberPicker)).apply {
            // The current level is capped one below the future level, so it stays strictly lower;
            // with futureValue 5 the wheel offers 0..4. If futureValue is 0 or less, it offers
            // only 0.
            maxValue = (futureValue - 1).coerceAtLeast(0)
            minValue = 0
            value = currentValue
            // The wheel clamps the value into its range, so the caller gets what it shows.
            currentChangeValue(value)
            setOnValueChangedListener { _, _, newVal -> currentChangeValue(newVal) }
        }
    }, modifier = modifier)
}

@Composable
private fun SelectFutureNumber(
    currentValue: Int,
    futureValue: Int,
    changeFutureValue: (Int) -> Unit,
    modifier: Modifier,
    levelCount: Int
) {
    val currentChangeFutureValue by rememberUpdatedState(newValue = changeFutureValue)

    // Works like the current-level wheel, but its range runs upward from just above the current
    // level.
    AndroidView(factory = { context ->
        NumberPicker(ContextThemeWrapper(context, R.style.Theme_Genopets_NumberPicker)).apply {
            // With currentValue 3 and levelCount 10, the wheel offers 4..10, so the future level
            // stays strictly above the current one.
            maxValue = levelCount
            minValue = currentValue + 1
            // A futureValue outside the range is clamped by the wheel before it is reported below.
            value = futureValue
            currentChangeFutureValue(value)
            setOnValueChangedListener { _, _, newVal -> currentChangeFutureValue(newVal) }
        }
    }, modifier = modifier)
}
