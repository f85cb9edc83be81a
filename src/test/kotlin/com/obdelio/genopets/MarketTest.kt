/*
 * Checks the Market tab, the coin info sheet and the NFT floor prices by reading the server's own
 * values (its price for a second, its OHLC rows, its collection stats) and comparing them with the
 * texts on screen. Charts are counted by their axis labels: hh:mm labels for intraday periods,
 * two-digit day labels for daily ones, and one percent change per market row. Several tests set
 * the server failing and call regainNetwork so the app fetches again, then check what stays on
 * screen and that requests go on. regainNetwork, which other test classes also call, replays a
 * lost and then available network to the app's callbacks.
 */
package com.obdelio.genopets

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.net.URL
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.Instant
import java.util.Currency
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MarketTest {

    private val server = StandIn.server
    /**
     * hhmm matches labels such as "09:00" and day matches bare two-digit labels such as "07";
     * matches tests the whole text, so longer texts are not counted.
     */
    private val hhmm = Regex("\\d\\d:\\d\\d")
    private val day = Regex("\\d\\d")

    @Test
    fun theThreeRowsShowLivePricesAndDayChartsFromTheServer() {
        val screen = startApp()
        screen.waitFor("three charts") { screen.texts().count { it.endsWith("%") } == 3 }
        val texts = screen.texts()

        // A coin's price is the text right after its name in the unmerged text order.
        fun priceAfter(coin: String) = texts[texts.indexOf(coin) + 1].toFloat()
        val now = Instant.now().epochSecond
        // The margins let the shown price differ that much from the server's price for the current
        // second.
        assertEquals(server.price("GENE/USD", now), priceAfter("GENE").toDouble(), 0.01)
        assertEquals(server.price("SOL/USD", now), priceAfter("SOL").toDouble(), 0.5)
        // KI's price is the close of CoinGecko's latest candle.
        assertEquals(kiCloses(1).last().toFloat(), priceAfter("KI"))
        // Every change text must have exactly two decimals, as in "-1.25%" or "3.40%".
        assertTrue(texts.filter { it.endsWith("%") }.all { Regex("-?\\d+\\.\\d\\d%").matches(it) })
    }

    @Test
    fun coinInfoForSolLoadsItsChartReloadsOnAChartTypeSelectsADraggedPointAndCloses() {
        val screen = startApp()
        screen.waitFor("the charts") { screen.texts().count { it.endsWith("%") } == 3 }
        screen.click("SOL")
        screen.waitFor("the coin info sheet") { screen.has("OPEN") && screen.has("Solana") }
        assertTrue(listOf("1M", "15M", "1H", "4H", "1D", "HIGH", "VOL", "LOW").all(screen::has))
        // One-hour candles over a day, labelled every fourth by hour and minute.
        assertEquals(7, screen.texts().count(hhmm::matches))

        // Taken just before the tap, so exactly one new markets/SOL request can be checked for the
        // 1D period.
        val requests = server.requestCount("/ftx/markets/SOL")
        screen.click("1D")
        screen.waitFor("daily candles") { screen.texts().count(day::matches) == 7 }
        assertEquals(requests + 1, server.requestCount("/ftx/markets/SOL"))

        dragAcrossTheChart(screen)
        // Once a point is selected its date and time are shown and the coin's full name is not.
        assertTrue(screen.hasMatching(Regex("\\d\\d/\\d\\d/\\d{4}, \\d\\d:\\d\\d")))
        assertFalse(screen.has("Solana"))

        screen.clickIconBeside("SOL")
        screen.waitFor("the sheet closed") { !screen.has("OPEN") }
    }

    @Test
    fun coinInfoForKiOffersNoMinuteChartsAndThinsCoinGeckoRowsPerPeriod() {
        val screen = startApp()
        screen.waitFor("the charts") { screen.texts().count { it.endsWith("%") } == 3 }
        screen.click("KI")
        screen.waitFor("the coin info sheet") { screen.has("OPEN") }
        assertFalse(screen.has("1M") || screen.has("15M"))

        // The headline is the close, the fifth value, of the last row kept.
        val formatter = (NumberFormat.getCurrencyInstance() as DecimalFormat).apply {
            maximumFractionDigits = 4
            currency = Currency.getInstance(Locale.US)
        }
        // Keeps the rows at indices 0, 2, 4 and so on of the one-day data.
        val kept = kiCloses(1).filterIndexed { index, _ -> index % 2 == 0 }
        assertTrue(screen.has(formatter.format(kept.last().toFloat())))
        // 48 half-hour rows, every second kept: 24 points, labelled every fourth.
        assertEquals(6, screen.texts().count(hhmm::matches))

        screen.click("4H")
        // 42 four-hour rows over 7 days, those after the 17th kept: 25 points.
        screen.waitFor("the 4H chart") { screen.texts().count(hhmm::matches) == 7 }

        screen.click("1D")
        // 180 four-hour rows over 30 days, every sixth kept: 30 points, labelled by day.
        screen.waitFor("the 1D chart") { screen.texts().count(day::matches) == 8 }
    }

    @Test
    fun nftFloorPricesComeBackFiveInRequestOrderInSolAfterAFailedRound() {
        val screen = startApp()
        screen.clickWhileTheServerFails("NFT Floor Price")
        server.failing = false
        regainNetwork(screen)
        screen.waitFor("the floor prices") {
            screen.has("Magic Eden") && !screen.has("0.00 SOL") && !screen.has("GENE")
        }
        // The title replaces the Market rows, with a back arrow beside it.
        assertFalse(screen.has("GENE"))
        assertTrue(screen.has("NFT Floor Price"))

        // At least two fraction digits, so a whole floor of 3 SOL reads "3.00 SOL".
        val format = NumberFormat.getNumberInstance(Locale.getDefault()).apply { minimumFractionDigits = 2 }
        val symbols = listOf(
            "genopets", "genesis_genopets_habitats", "genopets_refined_genotype_crystals",
            "genopets_terraform_seeds", "genopets_cracked_eggs"
        )
        val expected = symbols.map { symbol ->
            val stats = json("/magiceden/collections/$symbol/stats") as Map<*, *>
            // Moshi reads JSON numbers as Double; the floor is in lamports, and dividing by 10^9
            // gives SOL, so 2_500_000_000 becomes "2.50 SOL".
            val lamports = BigDecimal((stats["floorPrice"] as Double).toLong())
            "${format.format(lamports.divide(BigDecimal.valueOf(1_000_000_000)))} SOL"
        }
        // The screen must list exactly these five, in this order, and no other text ending in "
        // SOL".
        assertEquals(expected, screen.texts().filter { it.endsWith(" SOL") })

        // The back arrow sits to the left of the title.
        screen.clickIconBeside("NFT Floor Price", toTheRight = false)
        screen.waitFor("the market again") { screen.has("GENE") }
    }

    @Test
    fun aFailedRequestKeepsTheLastDataOnScreen() {
        val screen = startApp()
        screen.waitFor("the charts") { screen.texts().count { it.endsWith("%") } == 3 }
        val shown = screen.texts()
        val requests = server.requestCount("/ftx/markets")

        server.failing = true
        regainNetwork(screen)
        // A request must first reach the failing server and the failure be written down before the
        // charts are compared.
        screen.waitFor("a failed fetch") { server.requestCount("/ftx/markets") > requests }
        screen.waitFor("the failure recorded") { recordedFailures(screen) > 0 }

        assertEquals(shown.filter { it.endsWith("%") }, screen.texts().filter { it.endsWith("%") })

        // KI's price is polled once a minute; a failed poll is followed by the next one.
        val failedPolls = server.requestCount("/coingecko")
        // Advances the looper's clock a full minute so the poll timer fires; the wait after it
        // lets the request reach the server in real time.
        screen.idle(60_000)
        screen.waitFor("a failed poll") { server.requestCount("/coingecko") > failedPolls }
        server.failing = false
        val polls = server.requestCount("/coingecko")
        screen.idle(60_000)
        screen.waitFor("the next poll") { server.requestCount("/coingecko") > polls }
    }

    @Test
    fun aCoinListedWithinTheHourShowsItsPriceWithoutAChartOfOneValue() {
        val now = Instant.now().epochSecond
        // Rounds now down to the start of its hour in epoch seconds, so 7_300 becomes 7_200 and
        // the coin counts as listed within the current hour; finally clears it for later tests.
        server.listedAt = now - now % 3_600
        try {
            val screen = startApp()
            screen.waitFor("three prices") { screen.texts().count { it.endsWith("%") } == 3 }
            // draw runs idle, which throws if the app hit an uncaught exception, so drawing both
            // screens is the check in this test.
            screen.draw()
            screen.click("SOL")
            screen.waitFor("the coin info sheet") { screen.has("OPEN") && screen.has("HIGH") }
            screen.draw()
        } finally {
            server.listedAt = null
        }
    }

    /** Drags along the chart to the middle point, drawing a frame as a screen would. */
    private fun dragAcrossTheChart(screen: AppScreen) {
        val nodes = screen.nodes()
        fun centreOf(text: String) = nodes.first {
            it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text }
        }.boundsInRoot.center
        val density = screen.activity.resources.displayMetrics.density
        // The chart is reached 150 dp below the centre of the 1D label; touch coordinates are
        // pixels, so dp values are scaled by density.
        val y = centreOf("1D").y + 150 * density
        val compose = screen.activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val left = 17 * density
        // The chart spans the Compose view less a 17 dp inset on each side; at density 1 and a
        // 1000 px view, width is 966 and target is 17 + 13 × 966 / 25 ≈ 519.3 px.
        val width = compose.width - 2 * left
        val target = left + 13 * width / 25
        val down = SystemClock.uptimeMillis()
        // Every event shares the down time, comes 16 ms after the last (the frame delay launchApp
        // sets) and is followed by one frame of looper time.
        fun touch(action: Int, x: Float, at: Long) {
            compose.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, x, y, 0))
            screen.idle(16)
        }
        // Starts 120 px left of the target and moves there in two 60 px steps.
        touch(MotionEvent.ACTION_DOWN, target - 120, 0)
        touch(MotionEvent.ACTION_MOVE, target - 60, 16)
        touch(MotionEvent.ACTION_MOVE, target, 32)
        screen.draw()
    }

    /**
     * Reads the server's OHLC rows for the given number of days and keeps each row's close.
     */
    private fun kiCloses(days: Int): List<Double> =
        (json("/coingecko/coins/genopet-ki/ohlc?vs_currency=usd&days=$days") as List<*>).map { (it as List<*>)[4] as Double }

    /**
     * Fetches straight from the test server, not through the app, and parses into Maps, Lists and
     * Doubles.
     */
    private fun json(path: String): Any = Moshi.Builder().build().adapter(Any::class.java)
        .fromJson(URL(server.baseUrl + path).readText())!!
}

/** Tells the app's network callbacks that the network went away and came back. */
fun regainNetwork(screen: AppScreen) {
    val connectivity = screen.activity.getSystemService(android.net.ConnectivityManager::class.java)!!
    val network = connectivity.activeNetwork!!
    val callbacks = org.robolectric.Shadows.shadowOf(connectivity).networkCallbacks
    // Every callback gets onLost, and the looper runs, before any gets onAvailable, so the app
    // handles the loss before the return.
    callbacks.forEach { it.onLost(network) }
    screen.idle()
    callbacks.forEach { it.onAvailable(network) }
    screen.idle()
}
