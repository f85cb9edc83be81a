/*
 * Shows a panel where the user picks the current energy level on a wheel and saves it to a data
 * store. EnergyLevelPicker reads the stored level and keeps an unsaved draft. It passes the shown
 * value to SelectCurrentNumber, which wraps an Android NumberPicker and reports each wheel change
 * back as the new draft. In the footer, Done writes the shown value to the store in a coroutine
 * and then calls close, while Cancel only calls close, so nothing is stored until Done is pressed.
 */
package com.obdelio.genopets.ui.screens.energy.energyLevelPicker

import android.view.ContextThemeWrapper
import android.widget.NumberPicker
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.obdelio.genopets.App
import com.obdelio.genopets.R
import com.obdelio.genopets.ui.theme.customBlue
import com.obdelio.genopets.ui.theme.line
import com.obdelio.genopets.ui.theme.navigationBarBg
import com.google.accompanist.insets.navigationBarsWithImePadding
import kotlinx.coroutines.launch

@Composable
fun EnergyLevelPicker(close: () -> Unit, levelCount: Int) {
    val coroutineScope = rememberCoroutineScope()
    // Until the store emits its first value, the level reads as 1, which is also the wheel's
    // minimum.
    val state = App.instance.energyLevelDataStore.data.collectAsState(initial = 1)
    // The draft follows the stored level until the wheel is turned, so later store emissions do
    // not overwrite the draft the user is editing.
    var draft by remember { mutableStateOf<Int?>(null) }
    // For example, if the store holds 3 and the wheel is untouched, 3 is shown; after the user
    // turns to 5, 5 stays shown even if the store later emits 4.
    val currentValue = draft ?: state.value

    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .background(navigationBarBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header shows a fixed label from resources.
        TopAppBar(name = stringResource(R.string.CurrentLevel))

        SelectCurrentNumber(
            levelCount = levelCount,
            currentValue = currentValue,
            modifier = Modifier.fillMaxWidth(),
            changeCurrentValue = { draft = it }
        )

        // A half-dp line separates the wheel from the buttons.
        Spacer(
            Modifier
                .height(0.5.dp)
                .fillMaxWidth()
                .background(line)
        )

        // Each draft change recomposes this function, so the lambda captures the latest
        // currentValue; updateData replaces the stored level with it whatever it held before.
        BottomAppBar(
            close = close,
            selectNumber = { coroutineScope.launch { App.instance.energyLevelDataStore.updateData { currentValue } } }
        )
    }
}

@Composable
private fun TopAppBar(name: String) {
    // The name is fully qualified because the unqualified call would resolve to this file's own
    // private TopAppBar and call itself.
    androidx.compose.material.TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = navigationBarBg,
        elevation = 0.dp,
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = name,
                modifier = Modifier.align(Alignment.CenterStart),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 21.sp,
            )
        }
    }
}

@Composable
private fun BottomAppBar(close: () -> Unit, selectNumber: () -> Unit) {
    // It is qualified for the same reason: the unqualified name would call this private
    // BottomAppBar.
    androidx.compose.material.BottomAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = navigationBarBg,
        elevation = 0.dp,
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Cancel leaves the store as it is and only dismisses the panel.
            Text(
                text = stringResource(R.string.Cancel),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable { close.invoke() },
                color = customBlue,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
            )

            Text(
                text = stringResource(R.string.Done),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // The write is started before close, so it is launched while the panel is
                        // still shown; the write is not awaited.
                        selectNumber.invoke()
                        close()
                    },
                color = customBlue,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
            )
        }
    }
}

@Composable
private fun SelectCurrentNumber(
    levelCount: Int,
    modifier: Modifier,
    changeCurrentValue: (Int) -> Unit,
    currentValue: Int
) {
    // The picker is created once, so the listener must always call the latest callback
    val currentChangeCurrentValue by rememberUpdatedState(changeCurrentValue)

    // The factory runs only once, so a later levelCount is not applied to the picker; update
    // turns the wheel to each new currentValue.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            NumberPicker(ContextThemeWrapper(context, R.style.Theme_Genopets_NumberPicker)).apply {
                // The wheel offers levels 1 through levelCount; for example, with levelCount 10
                // and currentValue 3, it opens on 3 with 1..10 available.
                maxValue = levelCount
                minValue = 1
                value = currentValue

                // Each turn passes the new value up through the latest callback, which sets the
                // draft in EnergyLevelPicker.
                setOnValueChangedListener { _, _, newVal -> currentChangeCurrentValue(newVal) }
            }
        },
        update = { it.value = currentValue }
    )
}
