/*
 * Checks the settings screen, the premium screen and the ads, with and without a purchase recorded
 * in BillingStandIn. Without a purchase, settings hide the premium items, the market shows a
 * banner and the fifth navigation opens an interstitial dialog. With a "year_subscribe" purchase
 * the premium items appear, no ad is shown and the premium screen states a renewal date. Pages and
 * links are checked through Robolectric shadows: the WebView's last loaded URL and the activity's
 * next started intent.
 */
package com.obdelio.genopets

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.android.billingclient.api.BillingStandIn
import com.appodeal.ads.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class SettingsPremiumTest {

    @Test
    fun settingsOpensThePrivacyPolicyPageAndOffersNoPremiumItemsWithoutAPurchase() {
        val screen = startApp()
        screen.click("Settings")
        screen.waitFor("the settings") { screen.has("Premium version") && screen.has("Privacy Policy") }
        // Rate app and Premium support are only offered with premium.
        assertFalse(screen.has("Rate app") || screen.has("Premium support"))

        screen.click("Privacy Policy")
        screen.waitFor("the privacy policy page") { screen.views<WebView>().isNotEmpty() && !screen.has("Premium version") }
        assertEquals("https://app.vendor.example/privacy.html", shadowOf(screen.views<WebView>().single()).lastLoadedUrl)

        screen.clickIconBeside("Privacy Policy", toTheRight = false)
        screen.waitFor("the settings again") { screen.has("Premium version") }
    }

    @Test
    fun premiumShowsTheStorePricesAndATapIsAnsweredUnpaid() {
        val screen = startApp()
        screen.click("Settings")
        screen.click("Premium version")
        screen.waitFor("the store's prices") {
            // These prices come from BillingStandIn's product details, not from the app.
            screen.has("$14.99 / one-time purchase") && screen.has("$29.99") && screen.has("Year subscription $4.99")
        }

        screen.click("$14.99 / one-time purchase")
        screen.click("Year subscription $4.99")
        screen.idle(500)
        // launchedFlows records each product whose purchase flow was started, in tap order; no
        // purchase follows, so premium stays off.
        assertEquals(listOf("discount_one_time_purchase", "year_subscribe"), BillingStandIn.launchedFlows)
        // Unpaid: premium stays off, so the offers are still there.
        assertTrue(screen.has("$14.99 / one-time purchase"))

        screen.click("Terms of Use")
        screen.waitFor("the terms page") { screen.views<WebView>().isNotEmpty() }
        assertEquals("https://app.studio.example/terms.html", shadowOf(screen.views<WebView>().single()).lastLoadedUrl)
    }

    @Test
    fun withoutPremiumTheMarketShowsABannerAndTheFifthNavigationAnInterstitial() {
        val screen = startApp()
        screen.waitFor("the banner") { screen.views<BannerView>().any { it.visibility == View.VISIBLE } }

        // The market counts as the first; four tab changes make five.
        for (tab in listOf("Level Up", "Energy", "Settings")) {
            screen.click(tab)
            // After each of the first four navigations no dialog may have appeared yet.
            assertNull(ShadowDialog.getLatestDialog())
        }
        screen.click("Market")
        screen.waitFor("the interstitial") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's content view must hold exactly one TextView, reading "Ad".
        assertEquals("Ad", (ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content) as ViewGroup)
            .let { texts(it) }.single())
    }

    @Test
    fun aPurchaseTurnsOnPremiumItemsAndTheRenewalDateAndHidesTheAds() {
        // The purchase is recorded at PURCHASE_TIME, which the renewal date below is counted from.
        val screen = startApp(purchases = listOf("year_subscribe"))
        screen.click("Settings")
        screen.waitFor("the premium items") { screen.has("Rate app") && screen.has("Premium support") }

        screen.click("Rate app")
        // nextStartedActivity takes the intents the activity started one at a time, so each tap is
        // checked against its own intent.
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.obdelio.genopets",
            shadowOf(screen.activity).nextStartedActivity.dataString
        )
        screen.click("Premium support")
        val support = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://t.me/sample_team", support.action to support.dataString)

        // The same five navigations that bring the interstitial without premium; here none may
        // appear, checked after extra looper time.
        for (tab in listOf("Level Up", "Energy", "Settings", "Market")) screen.click(tab)
        screen.waitFor("the market") { screen.has("GENE") && !screen.has("Rate app") }
        screen.idle(500)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(screen.views<BannerView>().isEmpty())

        screen.click("Settings")
        screen.click("Premium version")
        // A year after PURCHASE_TIME in the system zone; the purchase is at 22:13 UTC, so in zones
        // two or more hours ahead of UTC the day is the next one.
        val renewal = LocalDateTime.ofInstant(Instant.ofEpochMilli(PURCHASE_TIME), ZoneId.systemDefault())
            .plusYears(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        screen.waitFor("the renewal date") { screen.has("Your year subscription renews on $renewal.") }
        // Once subscribed, the year offer is no longer shown.
        assertFalse(screen.has("Year subscription $4.99"))
    }

    /**
     * Reads plain Android TextViews under a view; nodes only reads Compose roots in the activity's
     * window, not a dialog's.
     */
    private fun texts(view: View): List<String> = allViews(view).filterIsInstance<TextView>().map { it.text.toString() }
}
