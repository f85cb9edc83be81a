package com.obdelio.genopets

import android.widget.NumberPicker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnergyTest {

    // Energy per level in the stand-in's firebase.json: 1000 at lvl_1, 250 more each level.

    @Test
    fun theTableLoadsAfterAFailedFetchFromTheStoredLevelAndThePickerStoresANewOne() {
        // Stored before the app starts, so level 9 is what the app reads on its first load.
        runBlocking { App.instance.energyLevelDataStore.updateData { 9 } }
        val screen = startApp()
        screen.clickWhileTheServerFails("Energy")
        StandIn.server.failing = false
        regainNetwork(screen)
        // At level 9, 1000 + 8 × 250 = 3000.
        screen.waitFor("the table from level 9") { screen.has("9  Level") && screen.has("3000") }
        assertTrue(screen.has("Energy Conversion"))

        screen.clickIconBeside("Level progress calculator")
        screen.waitFor("the expanded table") { screen.has("Level 40") }
        val texts = screen.texts()
        // Ordered by level number: level 10 follows level 9, where text order would not.
        assertEquals(listOf("3000", "3250", "3500"), (9..11).map { texts[texts.indexOf("Level $it") + 1] })

        screen.click("9  Level")
        screen.pick(12)
        screen.click("Done")
        screen.waitFor("level 12, the sheet closed") {
            screen.has("12  Level") && screen.has("Level 12") && !screen.has("Done")
        }
        // The picked level is persisted in DataStore, not only shown.
        assertEquals(12, runBlocking { App.instance.energyLevelDataStore.data.first() })
        // At level 12, 1000 + 11 × 250 = 3750.
        assertEquals("3750", screen.texts().let { it[it.indexOf("Level 12") + 1] })

        // Reopened, the wheel starts at the stored level, and Done without turning it keeps it.
        screen.click("12  Level")
        screen.waitFor("the wheel at level 12") { screen.views<NumberPicker>().singleOrNull()?.value == 12 }
        screen.click("Done")
        screen.waitFor("the sheet closed") { !screen.has("Done") }
        assertEquals(12, runBlocking { App.instance.energyLevelDataStore.data.first() })
    }
}
