/*
 * Renders a coin's detail screen: a top bar, a heading that shows either the coin name or a
 * selected date, the price with its change over the loaded range, interval buttons, a line chart
 * with drag-to-select, time labels and summary stats. All of it reads the view model's coin list,
 * chart interval, coin type and date formatter. A horizontal drag on the chart stores the finger's
 * x in positionX, SelectedPoint turns that x into a list index while drawing, and the index flows
 * back up to CoinName and CoinPrice. Ending or cancelling the drag clears both values, so the
 * heading and price return to the latest figures.
 */
package com.obdelio.genopets.ui.screens.market.coinInfo

import android.graphics.PointF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obdelio.genopets.R
import com.obdelio.genopets.enums.ChartTypeList
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.ui.theme.chartBorderColorGreen
import com.obdelio.genopets.ui.theme.chartBorderColorRed
import com.obdelio.genopets.ui.theme.chartColor
import com.obdelio.genopets.ui.theme.chartTypeText
import com.obdelio.genopets.ui.theme.coinInfoBoxesBg
import com.obdelio.genopets.viewModels.coinInfo.CoinInfoViewModel
import com.obdelio.genopets.viewModels.coinInfo.CoinModel
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale

@Composable
fun CoinInfo(close: () -> Unit, viewModel: CoinInfoViewModel) {
    // Finger x in pixels inside the chart Box while a drag is active, null otherwise;
    // SelectedPoint reads it to pick the nearest point.
    var positionX by remember {
        mutableStateOf<Float?>(null)
    }

    // Index into coinList of the point under the finger; it is set from SelectedPoint's draw pass
    // and read by CoinName and CoinPrice, so changing it recomposes the heading and price.
    val (index, indexChange) = remember {
        mutableStateOf<Int?>(null)
    }

    Column(
        modifier = Modifier
            .navigationBarsWithImePadding()
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Resolves to the private TopAppBar below by its parameter types, not to the Material one.
        TopAppBar(viewModel.coinType, close)

        Column(
            modifier = Modifier
                .padding(horizontal = 17.dp)
                .fillMaxSize()
                .background(Color.Black)
                .verticalScroll(rememberScrollState())
        ) {
            // CoinName and CoinPrice index into the list, and CoinPrice calls first() and last(),
            // so both are skipped until data is loaded.
            if (viewModel.coinList.isNotEmpty()) {
                CoinName(index, viewModel.coinType, viewModel.coinList)
            }

            Spacer(modifier = Modifier.height(2.dp))

            if (viewModel.coinList.isNotEmpty()) {
                CoinPrice(viewModel.coinList, index)
            }

            Spacer(modifier = Modifier.height(20.dp))

            ChartType(viewModel, viewModel.chartTypeList)

            Spacer(modifier = Modifier.height(32.dp))

            // The chart needs two values to draw a line between.
            if (viewModel.coinList.size > 1) {
                // The Modifier passed in carries the drag detector; Chart applies it to its outer
                // Box, so drags are measured in the same coordinates the canvases draw in.
                Chart(
                    viewModel.coinList,
                    Modifier.pointerInput(Unit) {
                        // Unit as the key keeps one detector alive across recompositions; each
                        // callback writes the shared state rather than capturing a value.
                        detectHorizontalDragGestures(
                            onDragStart = {
                                positionX = it.x
                            },
                            onDragEnd = {
                                indexChange(null)
                                positionX = null
                            },
                            onDragCancel = {
                                indexChange(null)
                                positionX = null
                            },
                            onHorizontalDrag = { change, _ ->
                                positionX = change.position.x
                            },
                        )
                    },
                    positionX,
                    indexChange
                )
            }

            Spacer(modifier = Modifier.height(21.dp))

            // Time is not guarded: with an empty list it builds no labels and the Row stays empty.
            Time(viewModel.coinList, viewModel.dateTimeFormatter, viewModel.coinType)

            Spacer(modifier = Modifier.height(29.dp))

            // Stats calls first() and divides by the list size, so it needs at least one entry.
            if (viewModel.coinList.isNotEmpty()) {
                Stats(viewModel.coinList)
            }
        }
    }

}

/**
 * Top bar with the coin's icon and short label centred and a close button at the end; the `when`
 * is an expression, so every CoinType value needs a branch here.
 */
@Composable
private fun TopAppBar(type: CoinType, close: () -> Unit) {
    val resource = when(type){
        CoinType.Solana -> {Pair(R.drawable.ic_solana_icon, stringResource(R.string.SOL))}
        CoinType.Gene -> {Pair(R.drawable.ic_gene_icon, stringResource(R.string.GENE))}
        CoinType.KiToken -> {Pair(R.drawable.ic_ki, stringResource(R.string.KiToken))}
    }

    // Material TopAppBar with zero elevation and status bar padding so it sits below the system
    // bar.
    TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        backgroundColor = Color.Black,
        elevation = 0.dp,
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painterResource(id = resource.first),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    tint = Color.Unspecified
                )

                Spacer(modifier = Modifier.width(6.dp))

                Text(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    text = resource.second,
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 21.sp,
                )
            }

            IconButton(
                modifier = Modifier.align(Alignment.CenterEnd),
                onClick = close) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_bottom),
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Heading text: with a selected index it shows that entry's time as day/month/year, hour:minute in
 * the device zone; with no selection it shows the coin's full name. KiToken entries carry time as
 * epoch milliseconds in text form, while the other coins carry ISO-8601 strings with an offset,
 * which are shifted to the device zone before formatting.
 */
@Composable
private fun CoinName(index: Int?, type: CoinType, list: List<CoinModel>) {
    val name: String = if (index != null) {
        val formatter = remember {
            mutableStateOf(DateTimeFormatter.ofPattern("dd/MM/yyyy, HH:mm"))
        }

        when(type == CoinType.KiToken){
            true -> {
                ZonedDateTime.ofInstant(
                    Instant.ofEpochMilli(list[index].time.toLong()),
                    ZoneId.systemDefault()
                )
            }
            false -> {
                OffsetDateTime.parse(
                    list[index].time,
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME
                ).atZoneSameInstant(ZoneId.systemDefault())
            }
        }.format(formatter.value)
    }
    else {
        when(type){
            CoinType.Solana -> {stringResource(R.string.Solana) }
            CoinType.Gene -> {stringResource(R.string.Genopets) }
            CoinType.KiToken -> {stringResource(R.string.KiToken)}
        }
    }

    Text(
        text = name,
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight(457),
        letterSpacing = 1.sp,
        lineHeight = 15.sp
    )
}

/**
 * Price row: shows the latest close, or the selected entry's close while dragging, formatted as US
 * dollars with up to four fraction digits, plus a badge with the percent change from the first
 * close to the last.
 */
@Composable
private fun CoinPrice(list: List<CoinModel>, index: Int?) {
    // The currency instance uses the device locale's grouping and symbol placement; only the
    // currency is forced to USD.
    val formatter = NumberFormat.getCurrencyInstance()
    formatter.maximumFractionDigits = 4
    formatter.currency = Currency.getInstance(Locale.US)

    var formatedPrice = formatter.format(list.last().close.toFloat())

    val lastPrice = list.last().close.toFloat()

    val firstPrice = list.first().close.toFloat()

    // Percent change across the whole list, independent of the selection. Example: first 2.0 and
    // last 2.5 give 2.5*100/2.0 - 100 = 25, shown as "25.00 %".
    val difference = (lastPrice * 100 / firstPrice) - 100

    // Only a strictly positive change gets the green up arrow; zero or negative change shows the
    // red down arrow.
    val (arrow, color) = when (difference > 0) {
            true -> {
                Pair(painterResource(id = R.drawable.ic_arrow_up), chartBorderColorGreen)
            }
            false -> {
                Pair(painterResource(id = R.drawable.ic_arrow_bottom), chartBorderColorRed)
            }
        }

    // Only the price follows the finger; the badge keeps the full-range change.
    if (index != null) {
        formatedPrice = formatter.format(list[index].close.toFloat())
    }


    Row(
        modifier = Modifier
            .fillMaxWidth(),

        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically),
            text = formatedPrice,
            color = Color.White,
            fontSize = 27.sp,
            fontWeight = FontWeight(790),
            letterSpacing = 1.5.sp,
            lineHeight = 32.sp
        )

        Spacer(modifier = Modifier.weight(1f))

        Row(
            modifier = Modifier
                .clip(
                    shape = RoundedCornerShape(9.dp)
                )
                .background(color)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                modifier = Modifier
                    .padding(start = 7.dp)
                    .align(Alignment.CenterVertically),
                painter = arrow,
                contentDescription = null,
                tint = Color.White,
            )

            Text(
                modifier = Modifier
                    .padding(top = 7.dp, end = 7.dp, bottom = 7.dp)
                    .align(Alignment.CenterVertically),
                text = "${BigDecimal(difference.toString()).setScale(2, RoundingMode.HALF_UP)} %",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight(556),
                letterSpacing = (-0.02).sp,
                lineHeight = 18.sp,
            )
        }

    }
}

/**
 * Interval selector: each button calls setValueInCoinList with its ChartTypeList value, and the
 * button whose value equals the current list is highlighted.
 */
@Composable
private fun ChartType(model: CoinInfoViewModel, list: ChartTypeList) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .background(coinInfoBoxesBg)
    ) {

        Row(
            modifier = Modifier
                .padding(horizontal = 13.dp, vertical = 10.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // KiToken gets only 1H, 4H and 1D; the minute intervals are shown for the other coin
            // types only.
            if (model.coinType != CoinType.KiToken) {
                ChangeChartTypeButton(
                    "1M",
                    list == ChartTypeList.OneMinute
                ) { model.setValueInCoinList(ChartTypeList.OneMinute) }

                ChangeChartTypeButton(
                    "15M",
                    list == ChartTypeList.FifteenMinute
                ) { model.setValueInCoinList(ChartTypeList.FifteenMinute) }
            }

            ChangeChartTypeButton(
                "1H",
                list == ChartTypeList.OneHour
            ) { model.setValueInCoinList(ChartTypeList.OneHour) }

            ChangeChartTypeButton(
                "4H",
                list == ChartTypeList.FourHour
            ) { model.setValueInCoinList(ChartTypeList.FourHour) }

            ChangeChartTypeButton(
                "1D",
                list == ChartTypeList.OneDay
            ) { model.setValueInCoinList(ChartTypeList.OneDay) }
        }
    }
}

/**
 * Pill button: the active one has a green background and white text, and inactive ones are
 * transparent with the muted chart text colour.
 */
@Composable
private fun ChangeChartTypeButton(text: String, isActive: Boolean, chartTypeListChange: () -> Unit) {

    val (bgColor, textColor) =

        when (isActive) {
            true -> Pair(chartBorderColorGreen, Color.White)
            false -> Pair(Color.Transparent, chartTypeText)
        }

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(bgColor)
            .clickable { chartTypeListChange() }
    ) {
        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 2.dp)
                .align(Alignment.Center),
            text = text,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight(500),
            letterSpacing = 1.sp,
            lineHeight = 14.sp,
        )
    }
}

/**
 * Stacks three full-width layers in one 220dp Box: the grid rows, the filled line chart and the
 * selection overlay. Later layers draw on top, so the marker is drawn over the line. Both canvases
 * are 198dp tall, and their fill and marker reach down to 198 + 198/9 = 220, which is the Box
 * bottom.
 */
@Composable
private fun Chart(
    list: List<CoinModel>,
    modifier: Modifier,
    positionX: Float?,
    indexChange: (Int?) -> Unit
) {
    // Close prices as Floats; both canvases scale the same list, so their x and y positions match.
    val lineChartList = list.map { coin ->
        coin.close.toFloat()
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(220.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {

            // Six evenly spaced rows sit behind the chart as a grid. Each Line has no height, so
            // its dashed line draws flat.
            repeat(6) {
                Line()
            }
        }

        LineChart(lineChartList = lineChartList)

        SelectedPoint(lineChartList, positionX, indexChange)
    }

}


/**
 * Zero-height, full-width canvas whose drawing comes from the shared CoinInfoLineDrawScope lambda.
 */
@Composable
private fun Line() {
    Canvas(
        modifier = Modifier
            .fillMaxWidth(),
        onDraw = CoinInfoLineDrawScope
    )
}

/**
 * Axis labels: every fourth entry (indices 0, 4, 8, ...) gets a formatted time. Others get an
 * empty slot that is filtered out before layout. With 10 entries, three labels appear.
 * SpaceBetween pins the first to the left edge and the last to the right edge, whatever its index.
 */
@Composable
private fun Time(list: List<CoinModel>, formatter: DateTimeFormatter, type: CoinType) {
    val timeList = list.mapIndexed { i, _ ->
        if (i % 4 == 0) {
            when(type == CoinType.KiToken) {
                true -> {
                   // KiToken time is epoch milliseconds in text form; it is converted to local
                   // date-time in the device zone before formatting with the view model's
                   // formatter.
                   LocalDateTime.ofInstant(Instant.ofEpochMilli(list[i].time.toLong()), ZoneId.systemDefault()).format(formatter)
                }
                false -> {
                    OffsetDateTime.parse(
                        list[i].time,
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME
                    ).atZoneSameInstant(ZoneId.systemDefault()).format(formatter)
                }
            }
        } else {
            ""
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {

        timeList.filter { it != "" }.forEach {
            Text(
                text = it,
                color = chartTypeText,
                fontSize = 12.sp,
                fontWeight = FontWeight(457),
                letterSpacing = 1.sp,
                lineHeight = 14.sp
            )
        }
    }
}

/**
 * Summary box: open is the first entry's open, vol is the average of all vol values, and high and
 * low are the largest and smallest close values, each rounded half-up to two places. The values
 * are read through BigDecimal's constructor, so any entry that does not convert to a number throws
 * while composing.
 */
@Composable
private fun Stats(list: List<CoinModel>) {
    val open = BigDecimal(list.first().open).setScale(2, RoundingMode.HALF_UP).toString()

    var vol = BigDecimal.valueOf(0);

    list.forEach {
        vol = vol.add(BigDecimal(it.vol))
    }

    val listSize = BigDecimal.valueOf(list.size.toLong())

    // divide(divisor, mode) keeps the scale of the sum. Example: a sum of 10.5 over 4 entries is
    // 2.625, which rounds half-even at scale 1 to 2.6 and is then shown as 2.60.
    val avgVol = vol.divide(listSize, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_UP).toString()

    // High and low come from close values, not from any per-entry high or low field.
    val high = list.maxOf { BigDecimal(it.close) }.setScale(2, RoundingMode.HALF_UP).toString()
    val low = list.minOf { BigDecimal(it.close) }.setScale(2, RoundingMode.HALF_UP).toString()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .background(coinInfoBoxesBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each stats row splits in half: the left cell takes half the width with 28dp end padding,
        // and the right cell fills the rest with 28dp start padding.
        Row(
            modifier = Modifier
                .padding(start = 14.dp, top = 14.dp, end = 14.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Row(
                modifier = Modifier
                    .padding(end = 28.dp)
                    .fillMaxWidth(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource(id = R.string.Open),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = chartTypeText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 14.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = open,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 21.sp
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 28.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource(id = R.string.High),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = chartTypeText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 14.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = high,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = chartBorderColorGreen,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 21.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .padding(start = 14.dp, end = 14.dp, bottom = 14.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Row(
                modifier = Modifier
                    .padding(end = 28.dp)
                    .fillMaxWidth(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource(id = R.string.Vol),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = chartTypeText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 14.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = avgVol,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 21.sp
                )
            }

            Row(
                modifier = Modifier
                    .padding(start = 28.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource(id = R.string.Low),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = chartTypeText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 14.sp
                )

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = low,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = chartBorderColorRed,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(457),
                    letterSpacing = 1.sp,
                    lineHeight = 21.sp
                )
            }
        }
    }
}

/**
 * Draws the close prices as a polyline over a translucent fill. x is spaced evenly by width/(n-1).
 * y maps the maximum to 0 and the minimum to the canvas height: y = (max - value) * height / (max
 * - min). Example: max 10, min 2, height 198, value 6 gives 4 * 24.75 = 99. It reads the second
 * point, so it needs at least two values.
 */
@Composable
fun LineChart(
    lineChartList: List<Float>
) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(198.dp),
        onDraw = {
            val xAxis = size.width / (lineChartList.size - 1)

            val max = lineChartList.maxOrNull() ?: 0f // Find the maximum value in the list
            val min = lineChartList.minOrNull() ?: 0f // Find the minimum value in the list
            var xPosition = 0f
            val points = mutableListOf<PointF>()

            val path = Path().apply {
                // The path starts at the canvas origin, so this first segment runs down the left
                // edge to the first value; the fill's top-left corner is therefore at x 0.
                lineTo(0f, (max - lineChartList[0]) * (size.height / (max - min)))
                // Entries from index 1 on step right by one interval, so entry i sits at x = i *
                // width/(n-1). Example: width 400 and 5 values give x positions 0, 100, 200, 300,
                // 400 on the path.
                lineChartList.forEachIndexed { index, y ->
                    val yAxis = (max - y) * (size.height / (max - min))

                    if (index != 0) {
                        xPosition += xAxis

                        points.add(PointF(xPosition, yAxis))

                        lineTo(xPosition, yAxis)
                    } else {
                        // The first point is placed one step right without moving the path
                        points.add(PointF(xPosition + xAxis, yAxis))
                    }
                }
                // The fill extends a ninth of the height below the canvas, to the 220dp bottom of
                // the parent Box.
                lineTo(size.width, size.height + size.height / 9) // Right point on the bottom line
                lineTo(0f, size.height + size.height / 9) // Left point on the bottom line
                // Closing back to the left edge makes the area under the line a filled shape.
                close()
            }

            val color: Color = chartColor

            drawLine(
                color = color,
                start = Offset(0f, points[0].y),
                end = Offset(points[0].x, points[1].y),
                strokeWidth = 2.dp.toPx(),
            )

            for (i in 1 until points.size - 1) {
                // points[0] and points[1] share the same x, so the loop starts at 1. Together with
                // the first drawLine, the stroke follows exactly the path's top edge. Example with
                // 3 values and step s: (0,y0)->(s,y1), then (s,y1)->(2s,y2).
                drawLine(
                    color = color,
                    start = Offset(points[i].x, points[i].y),
                    end = Offset(points[i + 1].x, points[i + 1].y),
                    strokeWidth = 2.dp.toPx(),
                )
            }

            drawPath(
                path = path,
                color = color.copy(alpha = 0.3f)
            )
        }
    )
}

/**
 * Overlay that, during a drag, finds the point whose x is within half a slot of the finger and
 * marks it with a dashed vertical guide and a dot. It then reports that index through indexChange.
 * Between windows no point matches and indexChange is not called, so the previous selection stays.
 */
@Composable
private fun SelectedPoint(
    list: List<Float>,
    positionX: Float?,
    indexChange: (Int?) -> Unit
) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(198.dp),
        onDraw = {
            val xAxis = size.width / (list.size - 1)

            val max = list.maxOrNull() ?: 0f // Find the maximum value in the list
            val min = list.minOrNull() ?: 0f // Find the minimum value in the list
            var xPosition = 0f
            val half = size.width / list.size / 2

            list.forEachIndexed { index, y ->
                val yAxis = (max - y) * (size.height / (max - min))

                // pointX works out to index * width/(n-1) for index 1 and up. For index 0 the
                // running x is not advanced, so the next entry also starts from 0.
                var pointX = xPosition + xAxis

                if (index != 0) {
                    xPosition = pointX
                }

                if (positionX != null) {
                    if (index == 0) {
                        // The first point is drawn at the left edge, matching where LineChart's
                        // line begins.
                        pointX = 0f
                    }

                    // Hit window of ±half around the point, where half = width/n/2. Example: width
                    // 400 and 5 values give step 100 and half 40; a finger at 130 falls in index
                    // 1's window of 60–140, while a finger at 150 matches nothing.
                    if (pointX - half <= positionX && positionX <= pointX + half) {
                        drawLine(
                            color = chartTypeText.copy(alpha = 0.4f),
                            start = Offset(pointX, 0f),
                            end = Offset(pointX, size.height + size.height / 9),
                            strokeWidth = 3f,
                            pathEffect = PathEffect.dashPathEffect(
                                floatArrayOf(16f, 16f),
                                0f
                            )
                        )

                        // The dot sits at the same y that LineChart uses for this value, so it
                        // lands on the line.
                        drawCircle(
                            color = chartColor,
                            radius = 5.dp.toPx(),
                            center = Offset(
                                pointX,
                                yAxis
                            ),
                        )
                        // Called from inside the draw pass; the parent stores the index, which
                        // recomposes the heading and price with this entry's values.
                        indexChange(index)
                    }
                }
            }
        }
    )
}
