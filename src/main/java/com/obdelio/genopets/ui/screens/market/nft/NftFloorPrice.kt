/*
 * Shows a black, scrollable screen with a bordered card of floor prices for five fixed collection
 * names. NftFloorPrice passes the view model's nftModels to Nft, which draws the card and its
 * heading. AllNft matches each hard-coded name to the model at the same index. NftItem turns the
 * price string into SOL, formats it for the device locale and lays it out as name, dashed leader
 * line, then value.
 */
package com.obdelio.genopets.ui.screens.market.nft

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.data.restApi.NftModel
import com.obdelio.genopets.ui.theme.border
import com.obdelio.genopets.ui.theme.grayTextColor
import com.obdelio.genopets.viewModels.nft.NftFloorPriceViewModel
import com.google.accompanist.insets.navigationBarsWithImePadding
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

@Composable
fun NftFloorPrice(viewModel: NftFloorPriceViewModel) {
    // Navigation-bar and keyboard insets are padded before the black background and scroll, so the
    // content stays clear of system bars.
    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The list is read from the view model on each recomposition and is not copied.
        Nft(viewModel.nftModels)
    }
}

@Composable
private fun Nft(list: List<NftModel>) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .border(1.dp, border, RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(top = 18.dp, start = 14.dp),
            text = stringResource(R.string.MagicEden),
            fontSize = 16.sp,
            fontWeight = FontWeight(600),
            color = Color.White,
            lineHeight = 24.sp
        )
        Spacer(Modifier.height(20.dp))
        // Rows sit 20dp below the heading and 14dp in from the card border.
        AllNft(list)
    }
}

@Composable
private fun AllNft(list: List<NftModel>) {

    // The order is the contract: the name at position i labels list[i], so it must follow the
    // order of the view model's list.
    val names = listOf(
        "Genesis Genopet",
        "Genesis Habitats",
        "Refined Crystals",
        "Terraform Seeds",
        "Cracked Eggs"
    )

    Column(
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // While the list is empty, every row shows "0", so the card keeps its five rows. Once the
        // list has data, it needs at least five entries, or list[index] throws
        // IndexOutOfBoundsException.
        names.forEachIndexed { index, name ->
            NftItem(if (list.isNotEmpty()) list[index].floorPrice else "0", name)
            Spacer(Modifier.height(18.dp))
        }
    }
}

@Composable
private fun NftItem(value: String, name: String) {
    // Blank or non-numeric strings fall back to zero instead of failing.
    val price = value.toBigDecimalOrNull() ?: BigDecimal.valueOf(0)

    // Convert lamports to SOL
    val floorPrice = price.divide(BigDecimal.valueOf(1000000000))
    // Only the minimum is raised, so whole values still show two decimals. The locale's default
    // maximum fraction digits still rounds very small prices.
    val format = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        minimumFractionDigits = 2
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = name,
            fontSize = 15.sp,
            fontWeight = FontWeight(400),
            color = grayTextColor,
            lineHeight = 20.sp
        )
        Spacer(Modifier.width(10.dp))
        // Weight 1f lets the dashed leader fill all the width left between the name and the price.
        // The dashes are 3px long with 10px gaps.
        Canvas(modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically), onDraw = {
            drawLine(
                color = grayTextColor,
                start = Offset(size.width, 0f),
                end = Offset(0f, size.height),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 10f), 0f),
                strokeWidth = 3f
            )
        })
        Spacer(Modifier.width(10.dp))
        // With an English locale, 2.5 renders as "2.50" followed by the SOL string resource.
        val floorPriceText = "${format.format(floorPrice)} ${stringResource(R.string.SOL)}"
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = floorPriceText,
            fontSize = 15.sp,
            fontWeight = FontWeight(400),
            color = Color.White,
            lineHeight = 20.sp
        )
    }
}
