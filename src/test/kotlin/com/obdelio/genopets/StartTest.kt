/*
 * Checks app start and network recovery. The first test sees the splash video, then the four tabs
 * opening on Market, and waits for the splash's player to be released. The second reports a lost
 * and regained network and waits for the market to fetch again.
 */
package com.obdelio.genopets

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashPlaysTheVideoThenTheMainScreenOpensOnTheMarketTab() {
        // launchApp, unlike startApp, does not wait for the main screen, so the splash can still
        // be seen.
        val screen = launchApp()

        screen.idle(2_000)
        // Kept so its playback thread can be checked after its view is gone.
        val player = screen.views<PlayerView>().single().player as ExoPlayer
        assertFalse(screen.has("Settings"))

        screen.waitFor("the four tabs") {
            listOf("Market", "Level Up", "Energy", "Settings").all(screen::has)
        }
        // The Market title above the tab, as well as the tab's own label.
        assertEquals(2, screen.texts().count { it == "Market" })
        screen.waitFor("the splash to leave") { screen.views<PlayerView>().isEmpty() }
        // Its player is released with it, which ends the player's playback thread.
        screen.waitFor("the player released") { !player.playbackLooper.thread.isAlive }
    }

    @Test
    fun aLostAndRegainedNetworkMakesTheMarketFetchAgain() {
        val screen = startApp()
        screen.waitFor("the market charts") { screen.texts().count { it.endsWith("%") } == 3 }
        val before = StandIn.server.requestCount("/ftx/markets")

        regainNetwork(screen)
        // Waits for at least two more requests to the markets path after the network returns.
        screen.waitFor("the charts fetched again") { StandIn.server.requestCount("/ftx/markets") >= before + 2 }
    }
}
