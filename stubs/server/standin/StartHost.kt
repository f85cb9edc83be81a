/*
 * The host for the start command (see README): runs the real App and MainActivity under
 * Robolectric against the stand-in server, lets the splash pass, then writes a screenshot to
 * target/start-screen.png and prints the texts on screen. Not a test: Maven runs it only by name.
 */
package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import com.obdelio.genopets.startApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartHost {

    @Test
    fun start() {
        val screen = startApp()
        screen.waitFor("the market prices") { screen.texts().count { it.endsWith("%") } == 3 }
        // Lets the screen's fade-in finish, a frame at a time.
        repeat(60) { screen.idle(16) }

        val view = screen.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Screenshot: ${file.absolutePath}")
        println("Texts on screen:")
        screen.texts().forEach { println("  $it") }
    }
}
