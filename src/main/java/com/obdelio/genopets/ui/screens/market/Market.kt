/*
 * Renders the market screen as a scrolling black column holding three coin cards, an NFT floor
 * price button and, unless premium is active, a Banner. Market reads the prices and price series
 * from MarketViewModel and hands them through ItemList to one Item per coin. Each Item shows
 * shimmering placeholders from animation() until its series has data, then a LineChart plus the
 * current price and its percent change. Item and LineChart each compute the same percent from the
 * same inputs, so the arrow, the text color and the chart color agree. Clicks leave the screen
 * only through the callbacks passed into Market.
 */
package com.obdelio.genopets.ui.screens.market

import android.graphics.PointF
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.LocalActivity
import com.obdelio.genopets.ui.ads.Banner
import com.obdelio.genopets.ui.theme.backgroundCoin
import com.obdelio.genopets.ui.theme.chartBorderColorGreen
import com.obdelio.genopets.ui.theme.chartBorderColorRed
import com.obdelio.genopets.ui.theme.darkGray
import com.obdelio.genopets.viewModels.market.MarketViewModel
import com.google.accompanist.insets.navigationBarsWithImePadding
import java.math.BigDecimal
import java.math.RoundingMode
import androidx.compose.foundation.layout.PaddingValues

/**
 * Screen entry point; navigation is delegated to moveToCoinInfo and moveToNftFloorPrice, and
 * paddingValues is applied only to the banner, not to the list.
 */
@Composable
fun Market(
    moveToCoinInfo: (type: CoinType) -> Unit,
    moveToNftFloorPrice: () -> Unit,
    paddingValues: PaddingValues,
    premiumIsActive: Boolean,
    marketViewModel: MarketViewModel
) {
    // The current activity is read once here and handed to Banner below.
    val context = LocalActivity.current

    // Modifier order puts the navigation bar and IME insets outside the black background, and the
    // scroll applies to the whole column including the banner.
    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Prices arrive as strings; an empty string makes each card fall back to the last value of
        // its series.
        val solPrice: String = marketViewModel.solPrice
        val genePrice: String = marketViewModel.genePrice
        val kiPrice: String = marketViewModel.kiPrice

        // Series are passed as-is; their length decides whether a card shows placeholders or a
        // chart.
        val geneLineChartList: List<Float> = marketViewModel.geneList
        val solLineChartList: List<Float> = marketViewModel.solList
        val kiLineChartList: List<Float> = marketViewModel.kiList

        ItemList(
            moveToCoinInfo,
            moveToNftFloorPrice,
            geneLineChartList,
            genePrice,
            solLineChartList,
            solPrice,
            kiPrice,
            kiLineChartList
        )

        // The banner is left out of composition entirely when premium is active, rather than
        // hidden.
        if (!premiumIsActive) {
            Banner(
                context,
                modifier = Modifier
                    .padding(paddingValues)
                    .align(Alignment.CenterHorizontally)
            )
        }

        Spacer(modifier = Modifier.height(18.dp))
    }
}

/**
 * Lays out the fixed set of three coin cards in order GENE, SOL, KI, then the floor price button,
 * with 18dp between every child, the trailing Spacer included.
 */
@Composable
private fun ItemList(
    moveToCoinInfo: (type: CoinType) -> Unit,
    moveToNftFloorPrice: () -> Unit,
    geneLineChartList: List<Float>,
    genePrice: String,
    solanaLineChartList: List<Float>,
    solanaPrice: String,
    kiPrice: String,
    kiLineChartList: List<Float>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each card's click lambda binds its own CoinType, so Item itself never knows which coin
        // it shows.
        Item(
            painter = painterResource(id = R.drawable.ic_gene),
            stringResource(id = R.string.GENE),
            lineChartList = geneLineChartList,
            price = genePrice
        ) { moveToCoinInfo.invoke(CoinType.Gene) }

        Item(
            painter = painterResource(id = R.drawable.ic_solana),
            stringResource(id = R.string.SOL),
            lineChartList = solanaLineChartList,
            price = solanaPrice,
        ) { moveToCoinInfo.invoke(CoinType.Solana) }

        Item(
            painter = painterResource(id = R.drawable.ic_ki),
            stringResource(id = R.string.KiToken),
            lineChartList = kiLineChartList,
            price = kiPrice,
        ) { moveToCoinInfo.invoke(CoinType.KiToken) }

        NftFloorPriceButton(moveToNftFloorPrice)

        Spacer(modifier = Modifier.height(18.dp))
    }
}

/**
 * Single full-width row that opens the floor price screen; it has no data of its own.
 */
@Composable
private fun NftFloorPriceButton(moveToNftFloorPrice: () -> Unit) {
    // clip comes before background and clickable, so both the fill and the click ripple follow the
    // 16dp rounded corners; the outer horizontal padding keeps the card inset from the screen
    // edges.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundCoin)
            .clickable { moveToNftFloorPrice.invoke() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Padding is applied before size, so only the inner 54dp square gets the rounded black
        // background and the 13dp margin stays transparent.
        Box(
            modifier = Modifier
                .padding(start = 13.dp, top = 13.dp, end = 0.dp, bottom = 13.dp)
                .size(54.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_floor),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                tint = Color.Unspecified,
            )
        }

        Spacer(modifier = Modifier.width(9.dp))

        Text(
            text = stringResource(id = R.string.NFTFloorPrice),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight(500),
            lineHeight = 23.sp,
        )

        // The weighted spacer takes all leftover width, pushing the arrow icon to the right edge.
        Spacer(modifier = Modifier.weight(1f))

        Icon(
            painter = painterResource(id = R.drawable.ic_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 13.dp)
                .align(Alignment.CenterVertically),
            tint = Color(0xFFAAAEB6),
        )
    }
}

/**
 * One coin card: a fixed 120dp icon-and-name block, a chart that takes the remaining width, and an
 * 80dp price column on the right. price must be empty or parse as a Float, because toFloat()
 * throws otherwise.
 */
@Composable
private fun Item(
    painter: Painter,
    text: String,
    lineChartList: List<Float>,
    price: String,
    moveToCoinInfo: () -> Unit
) {
    // Each card creates its own shimmer brush, and both placeholders in this card share it, so
    // they move together.
    val animationBrush: Brush = animation()
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundCoin)
            .clickable { moveToCoinInfo.invoke() },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(13.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The fixed width keeps the charts of all cards aligned regardless of how long the
            // coin name is.
            Row(
                modifier = Modifier
                    .width(120.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(54.dp),
                    tint = Color.Unspecified,
                )

                Spacer(modifier = Modifier.width(9.dp))

                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 18.sp,
                    lineHeight = 21.sp,
                    letterSpacing = 0.02.sp,
                    fontWeight = FontWeight(500)
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // With an empty list, both the chart and the price column show the shimmer
            // placeholder; the chart keeps it until there are two values to join. Everything below
            // may therefore assume at least one element.
            if (lineChartList.size < 2) {
                Box(
                    modifier = Modifier
                        .height(42.dp)
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .background(animationBrush)
                )
            } else {
                // The card's row supplies weight and vertical centering, and LineChart adds its
                // own 36dp height on top.
                LineChart(
                    Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                    lineChartList,
                    price
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            if (lineChartList.isEmpty()) {
                Box(
                    modifier = Modifier
                        .height(42.dp)
                        .width(70.dp)
                        .align(Alignment.CenterVertically)
                        .background(animationBrush)
                )
            } else {
                // A non-empty price string wins over the series; otherwise the newest series value
                // stands in as the current price.
                val newPrice = if (price.isNotEmpty()) {
                    price.toFloat()
                } else {
                    lineChartList.last()
                }

                // Change relative to the first value of the series, e.g. first 2.0 and newPrice
                // 2.5 give 100 * 2.5 / 2.0 - 100 = 25.
                val percent = 100 * newPrice / lineChartList.first() - 100

                // Only a strictly positive change is green with an up arrow; zero counts as a drop
                // and shows red.
                val (arrow, borderColor) = if (percent > 0) {
                    painterResource(id = R.drawable.ic_arrow_up) to chartBorderColorGreen
                } else {
                    painterResource(id = R.drawable.ic_arrow_bottom) to chartBorderColorRed
                }

                Column(
                    modifier = Modifier
                        .width(80.dp)
                        .align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The Float is printed as is, so the shown price is not rounded to a fixed
                    // number of decimals.
                    Text(
                        text = "$newPrice",
                        modifier = Modifier
                            .align(Alignment.End),
                        color = Color.White,
                        fontSize = 18.sp,
                        lineHeight = 21.sp,
                        fontWeight = FontWeight(500)
                    )

                    Spacer(modifier = Modifier.height(7.dp))

                    Row(
                        modifier = Modifier.align(Alignment.End),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Icon(
                            painter = arrow,
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterVertically),
                            tint = Color.Unspecified,
                        )

                        // The Float is turned into a decimal through its string form so that the
                        // rounding works on the printed digits, e.g. 25.0 becomes 25.00 and
                        // 3.14159 becomes 3.14.
                        val result = BigDecimal("$percent")
                        Text(
                            text = "${
                                result.setScale(
                                    2,
                                    RoundingMode.HALF_UP
                                )
                            }%",
                            modifier = Modifier
                                .align(Alignment.CenterVertically),
                            color = borderColor,
                            fontSize = 13.sp,
                            lineHeight = 23.sp,
                            letterSpacing = (-0.02).sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the series as a stroked line over a gradient-filled area. The same percent rule as Item
 * decides green or red, so price column and chart always match. The series is scaled so its
 * highest value touches the top and its lowest the bottom.
 */
@Composable
fun LineChart(modifier: Modifier, lineChartList: List<Float>, price: String) {

    val newPrice = if (price.isNotEmpty()) {
        price.toFloat()
    } else {
        lineChartList.last()
    }

    // Same formula as in Item; both must change together or the chart and the price column could
    // disagree on color.
    val percent = 100 * newPrice / lineChartList.first() - 100

    // Fill fades from 20% alpha over the upper two thirds to 1% at the bottom of the chart.
    val (brush, borderColor) = if (percent > 0) {
        Brush.verticalGradient(
            listOf(
                chartBorderColorGreen.copy(alpha = 0.2f),
                chartBorderColorGreen.copy(alpha = 0.2f),
                chartBorderColorGreen.copy(alpha = 0.01f)
            )
        ) to chartBorderColorGreen
    } else {
        Brush.verticalGradient(
            listOf(
                chartBorderColorRed.copy(alpha = 0.2f),
                chartBorderColorRed.copy(alpha = 0.2f),
                chartBorderColorRed.copy(alpha = 0.01f)
            )
        ) to chartBorderColorRed
    }

    Canvas(
        modifier = modifier.height(36.dp)
    ) {
        val width = size.width
        val height = size.height
        // Needs at least two values: a one-element list gives zero spacing here and then fails
        // reading pointsList[1] below. Shorter lists never reach this, because Item draws a
        // placeholder instead.
        val spacing = width / (lineChartList.size - 1)
        var currentPositionX = 0f

        val dataMax: Float = lineChartList.maxOrNull() ?: 0f
        val dataMin: Float = lineChartList.minOrNull() ?: 0f
        val pointsList: ArrayList<PointF> = arrayListOf()
        val path = Path()
        // With no moveTo the path starts at the origin, so this first segment runs down the left
        // edge to the first value; it lies on x = 0 and adds no area to the fill.
        path.lineTo(0F, (dataMax - lineChartList[0]) * (height / (dataMax - dataMin)))
        // Y maps dataMax to 0 and dataMin to height, e.g. values [1, 3, 2] at height 36 give a
        // scale of 18 and y values 36, 0 and 18.
        lineChartList.forEachIndexed { index, value ->
            val positionY =
                (dataMax - value) * (height / (dataMax - dataMin))
            when (index) {
                // The first point is stored at x = spacing, not 0, so pointsList[0] and
                // pointsList[1] share the same x; with width 200 and five values the stored x
                // values are 50, 50, 100, 150 and 200.
                0 -> pointsList.add(PointF(currentPositionX + spacing, positionY))
                else -> {
                    // X advances by one spacing per later value, so the last point lands exactly
                    // on width.
                    currentPositionX += spacing
                    pointsList.add(PointF(currentPositionX, positionY))
                    path.lineTo(currentPositionX, positionY)
                }
            }
        }

        // Dropping to the bottom-right, then the bottom-left corner and closing the path turns the
        // line into a filled area under the curve.
        path.lineTo(width, height)
        path.lineTo(0F, height)
        path.close()

        // This draws the first segment, from the first value at x = 0 to the second value at x =
        // spacing; it has to be drawn separately because pointsList[0] holds the first value at
        // the wrong x.
        drawLine(
            color = borderColor,
            start = Offset(0f, pointsList[0].y),
            end = Offset(pointsList[0].x, pointsList[1].y),
            strokeWidth = 1.1.dp.toPx()
        )

        val last = pointsList.size - 1

        // The remaining segments join each later point to the next, from pointsList[1] to the last
        // one, so with the line above every gap between neighboring values gets a stroke.
        for (i in 1 until last) {
            drawLine(
                color = borderColor,
                start = Offset(pointsList[i].x, pointsList[i].y),
                end = Offset(pointsList[i + 1].x, pointsList[i + 1].y),
                strokeWidth = 1.1.dp.toPx()
            )
        }

        // The fill is drawn after the strokes, so its translucent gradient lies over the line.
        drawPath(
            path = path,
            brush = brush
        )
    }
}

/**
 * Shimmer brush for loading placeholders: a gradient whose end point slides diagonally from (0, 0)
 * to (1000, 1000) every second while its start stays fixed at (200, 200). Each call starts its own
 * infinite transition, so it must be called from composition, as Item does.
 */
@Composable
fun animation(): Brush {
    val colorList = listOf(darkGray.copy(alpha = 0.9f), darkGray.copy(alpha = 0.3f), darkGray.copy(alpha = 0.9f))
    val transition = rememberInfiniteTransition()
    // With no repeat mode given, each cycle restarts from 0 rather than reversing, and
    // FastOutLinearInEasing makes the sweep speed up towards its end.
    val translateAnimation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutLinearInEasing), //set duration here
        )
    )
    // The start and end points are in pixels, so how much of the gradient shows depends on the
    // placeholder's size and is not scaled by screen density.
    return Brush.linearGradient(
        colors = colorList,
        start = Offset(200f, 200f),
        end = Offset(translateAnimation.value, translateAnimation.value)
    )
}
