package com.obdelio.genopets

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.obdelio.genopets.enums.CoinType
import com.obdelio.genopets.viewModels.swapCalculator.SwapCalculatorViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class SwapCalculatorTest {

    /**
     * The series the app is fed, so expected prices can be computed here for the same second.
     */
    private val server = StandIn.server

    @Test
    fun receiveIsPayTimesTheFromPriceOverTheToPrice() {
        val screen = openCalculator()
        // The calculator opens paying GENE for SOL.
        assertTrue(order(screen, "PAY", "GENE", "RECEIVE", "SOL"))

        screen.type("2")
        screen.waitFor("a receive amount") { receive(screen) > 0 }
        val now = Instant.now().epochSecond
        // Near the base prices, 2 × 1.25 / 95 ≈ 0.0263; the 0.0005 tolerance absorbs the
        // four-decimal rounding of the shown amount.
        assertEquals(2 * server.price("GENE/USD", now) / server.price("SOL/USD", now), receive(screen), 0.0005)
    }

    @Test
    fun aCoinPickedInTheSheetReachesTheCalculatorWithoutOfferingTheOtherSidesCoin() {
        val screen = openCalculator()
        screen.click("GENE")
        screen.waitFor("the coin sheet") { screen.has("Select coin") && screen.has("KI") }
        // SOL, the coin being received, is not offered; GENE and KI are.
        assertEquals(1, screen.texts().count { it == "SOL" })
        // GENE appears twice, as the paid coin behind the sheet and as a choice in it, while SOL
        // appears once, on the receive side only.
        assertEquals(2, screen.texts().count { it == "GENE" })

        screen.click("KI")
        screen.waitFor("KI as the paid coin") { !screen.has("Select coin") && screen.has("KI") }
        assertTrue(order(screen, "PAY", "KI", "RECEIVE", "SOL"))
        assertFalse(screen.has("GENE"))
    }

    @Test
    fun theSwapButtonTradesTheCoinsAndMovesTheReceivedAmountIntoPay() {
        val screen = openCalculator()
        screen.type("2")
        screen.waitFor("a receive amount") { receive(screen) > 0 }
        val received = receive(screen)

        // Keys are each node's first text, or null; a repeated text keeps the last node's bounds.
        val bounds = screen.nodes(merged = false).associate {
            it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text to it.boundsInRoot
        }
        // The round swap button between the two fields.
        screen.clickIconAt(
            screen.activity.window.decorView.width / 2f,
            (bounds.getValue("PAY").bottom + bounds.getValue("RECEIVE").top) / 2
        )

        screen.waitFor("the coins traded") { order(screen, "PAY", "SOL", "RECEIVE", "GENE") }
        // Receive and pay both show the amount rounded to four decimals.
        assertEquals(received, field(screen).replace(",", "").toDouble(), 0.0005)
        // Paying back what was received gives about the first amount again.
        screen.waitFor("the new receive amount") { kotlin.math.abs(receive(screen) - 2) < 0.01 }
    }

    @Test
    fun typedAmountsKeepTheFirstNumberWithoutALeadingZeroAndShowThousands() {
        val screen = openCalculator()
        // The letters are dropped and only the first number, 12.3, is kept.
        screen.type("a12.3b4")
        assertEquals("12.3", field(screen))
        // The leading zero goes, yet "0.5" below keeps the zero in front of its point.
        screen.type("05")
        assertEquals("5", field(screen))
        screen.type("1234567")
        assertEquals("1,234,567", field(screen))
        screen.type("0.5")
        assertEquals("0.5", field(screen))
    }

    @Test
    fun aZeroTargetPriceGivesZeroInsteadOfDividingAndWholeNumbersKeepTheirFraction() {
        startManifestComponents()
        val viewModel = SwapCalculatorViewModel()
        // An empty SOL price makes the target price zero, and receive is then zero rather than a
        // division by zero.
        viewModel.solPrice = ""
        viewModel.genePrice = "1.25"
        viewModel.setValueLocalSwapToCoin(CoinType.Solana)
        viewModel.payText = "3"
        viewModel.setPriceToValue()
        viewModel.setPriceFromValue()
        viewModel.setReceive()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, viewModel.priceSwapTo.signum())
        assertEquals(0, viewModel.receive.signum())

        // Whole amount and prices: 2 × 3 / 100 keeps its fraction.
        viewModel.solPrice = "100"
        viewModel.genePrice = "3"
        viewModel.payText = "2"
        // Both prices are taken before the live prices can replace them.
        viewModel.setPriceToValue()
        viewModel.setPriceFromValue()
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.setReceive()
        shadowOf(Looper.getMainLooper()).idle()
        // 2 × 3 / 100 = 0.06, where integer division would give 0; compareTo ignores scale, so
        // 0.06 and 0.0600 both pass.
        assertEquals(0, BigDecimal("0.06").compareTo(viewModel.receive))
    }

    private fun openCalculator(): AppScreen {
        val screen = startApp()
        // The bottom-bar click happens only once three texts ending in % are shown.
        screen.waitFor("the market prices") { screen.texts().count { it.endsWith("%") } == 3 }
        val view = screen.activity.window.decorView
        // The round calculator button in the middle of the bottom bar.
        screen.clickIconAt(view.width / 2f, view.height - 60 * screen.activity.resources.displayMetrics.density)
        screen.waitFor("the calculator with prices, the market gone") {
            screen.has("Swap Calculator") && !screen.has("NFT Floor Price") &&
                screen.texts().count { it.startsWith("Price: $") && it != "Price: $0.00" } == 2
        }
        return screen
    }

    private fun field(screen: AppScreen): String = screen.nodes(merged = false)
        .firstNotNullOf { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

    private fun receive(screen: AppScreen): Double = screen.texts().let { texts ->
        texts[texts.indexOf("RECEIVE") + 1].replace(",", "").toDouble()
    }

    private fun order(screen: AppScreen, vararg texts: String): Boolean {
        val shown = screen.texts()
        val at = texts.map { shown.indexOf(it) }
        // True only when every text is present and their first occurrences rise strictly, as PAY
        // 3, GENE 4, RECEIVE 6, SOL 7.
        return at.none { it < 0 } && at.zipWithNext().all { (a, b) -> a < b }
    }
}
