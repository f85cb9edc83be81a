/*
 * Builds a coin picker sheet in Compose: a title bar with a close button sits above a list of coin
 * rows. Coins passes the close callback to the bar and the selection callback and both current
 * coins to the list. The list leaves out the row for extraCoin and marks the row whose label
 * matches mainCoin with a visible check icon. Tapping a row reports its CoinType through onSelect;
 * what happens next is up to the caller.
 */
package com.obdelio.genopets.ui.screens.swapCalculator.coins

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obdelio.genopets.R
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.ui.theme.coinsChangeBottomSheetBg
import com.google.accompanist.insets.navigationBarsWithImePadding

/**
 * The column is padded for the navigation bar and IME insets, so the title bar and rows are not
 * drawn under them.
 */
@Composable
fun Coins(
    close: () -> Unit,
    onSelect: (CoinType) -> Unit,
    mainCoin: CoinType,
    extraCoin: CoinType,
) {
    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .background(coinsChangeBottomSheetBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(
            close = close
        )

        Items(onSelect, mainCoin, extraCoin)
    }
}

/**
 * This private wrapper shares its name with the material TopAppBar. The call inside takes
 * modifier, backgroundColor, elevation and content, so it resolves to the material overload rather
 * than calling itself.
 */
@Composable
private fun TopAppBar(
    close: () -> Unit
) {
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = coinsChangeBottomSheetBg,
        elevation = 0.dp
    ) {
        // A full-width Box lets the title be centred across the whole bar while the close button
        // is anchored to the end on its own.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(id = R.string.SelectCoin),
                fontWeight = FontWeight.SemiBold,
                fontSize = 17.sp,
                lineHeight = 21.sp,
                color = Color.White
            )

            // The close icon at the end of the bar calls close.
            IconButton(
                modifier = Modifier.align(Alignment.CenterEnd),
                onClick = close,
                content = CoinsIcons.close
            )
        }
    }
}

/**
 * The selected row is found by comparing display strings: coinType is the label of the main coin,
 * and coinName is this row's label.
 */
@Composable
private fun Item(
    painter: Painter,
    coinName: String,
    onSelect: () -> Unit,
    coinType: String
) {
    // The value is a tint, not an alpha. For example, if mainCoin is Gene, the GENE row gets
    // Unspecified, which keeps the check drawable's own colours. Other rows get Transparent, which
    // hides the check but keeps its space.
    val imageAlpha =
        if (coinType == coinName) Color.Unspecified else Color.Transparent

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onSelect() }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(54.dp),
            painter = painter,
            contentDescription = null,
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.width(16.dp))

        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = coinName,
            fontWeight = FontWeight(600),
            fontSize = 18.sp,
            lineHeight = 21.sp,
            letterSpacing = (-0.02f).sp,
            color = Color.White
        )

        // The weighted spacer takes the leftover width, which pushes the check icon to the row's
        // end.
        Spacer(modifier = Modifier.weight(1f))

        Icon(
            modifier = Modifier.align(Alignment.CenterVertically),
            painter = painterResource(id = R.drawable.ic_select),
            contentDescription = null,
            tint = imageAlpha
        )
    }
}

@Composable
private fun Items(onSelect: (CoinType) -> Unit, mainCoin: CoinType, extraCoin: CoinType) {
    // This is a when expression over the enum, so it must be exhaustive; a new CoinType value
    // needs a branch here.
    val coinType = when (mainCoin) {
        CoinType.Solana -> stringResource(id = R.string.SOL)
        CoinType.Gene -> stringResource(id = R.string.GENE)
        CoinType.KiToken -> stringResource(id = R.string.KiToken)
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 29.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each row is shown only if its coin is not extraCoin. For example, with mainCoin Solana
        // and extraCoin Gene, the list shows SOL (checked) and KiToken. If both coins are the
        // same, that row is hidden and no check appears.
        if (extraCoin != CoinType.Solana) {
            Item(
                painter = painterResource(id = R.drawable.ic_solana),
                coinName = stringResource(id = R.string.SOL),
                onSelect = {
                    onSelect(CoinType.Solana)
                },
                coinType = coinType
            )
        }

        if (extraCoin != CoinType.Gene) {
            Item(
                painter = painterResource(id = R.drawable.ic_gene),
                coinName = stringResource(id = R.string.GENE),
                onSelect = {
                    onSelect(CoinType.Gene)
                },
                coinType = coinType
            )
        }

        if (extraCoin != CoinType.KiToken) {
            Item(
                painter = painterResource(id = R.drawable.ic_ki),
                coinName = stringResource(id = R.string.KiToken),
                onSelect = {
                    onSelect(CoinType.KiToken)
                },
                coinType = coinType
            )
        }

        // spacedBy also puts 16.dp before this spacer, so the last row has 32.dp of space below
        // it.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
