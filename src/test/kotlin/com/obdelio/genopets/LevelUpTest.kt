/*
 * Drives the Level Up tab against the XP table the test server serves and checks the totals it
 * shows. The tab adds the XP of each level above the current level up to the future level, so from
 * 0 to 5 it is 100 + 300 + 580 + 920 + 1310 = 3210. Two tests first make the fetch fail and then
 * report the network back, so the table only arrives on the fetch that follows. One test swaps the
 * server's table for one with a key not of the lvl_N form and puts the old one back afterwards.
 */
package com.obdelio.genopets

import android.widget.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelUpTest {

    // XP per level in the stand-in's firebase.json: lvl_1 100, lvl_2 300, lvl_3 580, lvl_4 920,
    // lvl_5 1310, lvl_6 1760, lvl_7 2250, lvl_8 2790.

    @Test
    fun theTabLoadsAfterAFailedFetchTotalsTheXpBetweenTheLevelsAndListsEachLevelWhenExpanded() {
        val screen = startApp()
        screen.clickWhileTheServerFails("Level Up")
        StandIn.server.failing = false
        regainNetwork(screen)
        screen.waitFor("the XP total from level 0 to 5") { screen.has("Total 3210 XP") }
        assertTrue(screen.has("0 Level") && screen.has("5 Level"))

        screen.clickIconBeside("Level progress calculator")
        screen.waitFor("the per-level list") { screen.has("Level 5") }
        val texts = screen.texts()
        // Sorted by number: "1310" stays at level 5, where text order would put it second.
        val rows = (1..5).map { texts[texts.indexOf("Level $it") + 1] }
        assertEquals(listOf("100 XP", "300 XP", "580 XP", "920 XP", "1310 XP"), rows)
        assertTrue(screen.has("3210 XP"))
    }

    @Test
    fun levelsChosenInThePickerComeBackToTheTab() {
        val screen = startApp()
        screen.click("Level Up")
        screen.waitFor("the table") { screen.has("Total 3210 XP") }

        // Moving the current level to 2 drops lvl_1 and lvl_2 from the sum: 580 + 920 + 1310 =
        // 2810.
        screen.click("0 Level")
        screen.pick(2)
        screen.click("Done")
        screen.waitFor("levels 2 to 5, the sheet closed") {
            screen.has("2 Level") && screen.has("Total 2810 XP") && !screen.has("Done")
        }

        screen.click("5 Level")
        screen.pick(8)
        screen.click("Done")
        // Moving the future level to 8 adds lvl_6 to lvl_8: 2810 + 1760 + 2250 + 2790 = 9610.
        screen.waitFor("levels 2 to 8") { screen.has("8 Level") && screen.has("Total 9610 XP") }
        assertTrue(screen.has("2 Level"))
    }

    @Test
    fun withNoLevelsLoadedTheFutureWheelGivesBackTheLevelItShowsAndTheCurrentWheelStillOpens() {
        val screen = startApp()
        screen.clickWhileTheServerFails("Level Up")

        // With the fetch failed no levels are loaded; whatever value the wheel shows must come
        // back as the future level once Done is tapped.
        screen.click("5 Level")
        screen.waitFor("the future wheel") { screen.views<NumberPicker>().isNotEmpty() }
        val shown = screen.views<NumberPicker>().single().value
        screen.click("Done")
        screen.waitFor("the sheet closed") { !screen.has("Done") }
        assertEquals(listOf("0 Level", "$shown Level"), screen.texts().filter { it.endsWith(" Level") })

        screen.click("0 Level")
        screen.waitFor("the current wheel") { screen.views<NumberPicker>().isNotEmpty() }
        screen.click("Cancel")
    }

    @Test
    fun aKeyThatIsNotLvlNIsRecordedAndLeavesTheTableEmpty() {
        // StandIn.server is one lazy object for the whole test process, so its tables are kept
        // here and restored in finally, or later tests would get the broken table.
        val server = StandIn.server
        val tables = server.firebase
        try {
            server.firebase = """{"levelUp":{"lvl_1":{"xp":100},"bonus":{"xp":5}},"energy":{"lvl_1":{"value":1000}}}"""
            val screen = startApp()
            screen.click("Level Up")
            screen.waitFor("the failure recorded") { recordedFailures(screen) > 0 }
            // Extra looper time after the failure is recorded, so the table has had its chance to
            // show something before the total is checked.
            screen.idle(500)
            assertTrue(screen.has("Total 0 XP"))
        } finally {
            server.firebase = tables
        }
    }
}
