package com.obdelio.genopets

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.android.billingclient.api.BillingStandIn
import org.junit.Assert.fail
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import standin.StandInServer
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * The host's part for the tests: the stand-in server on loopback with the app's server settings
 * pointed at it, and MainActivity started as a user starts it.
 */
object StandIn {
    /**
     * Lazy, so one server serves every test in the JVM; launchApp reads it first, so the app's
     * URLs are set before the activity exists.
     */
    val server: StandInServer by lazy {
        StandInServer(tickerPeriodMillis = 200).start().also { pointAppAt(it.baseUrl) }
    }

    fun pointAppAt(base: String) {
        System.setProperty("genopets.ftx.url", "$base/ftx/")
        System.setProperty("genopets.ftx.ws", base.replace("http://", "ws://") + "/ws/")
        System.setProperty("genopets.coingecko.url", "$base/coingecko/")
        System.setProperty("genopets.magiceden.url", "$base/magiceden/")
        System.setProperty("genopets.firebase.url", base)
    }
}

/**
 * Starts MainActivity. Frames come at their interval of the looper's clock: unpaused, Robolectric
 * runs each frame at once, and the shimmer's endless animation would never let the looper idle.
 */
fun launchApp(purchases: List<String> = emptyList()): AppScreen {
    // Resets what an earlier test may have left behind: a failing server and recorded purchases.
    StandIn.server.failing = false
    BillingStandIn.reset()
    purchases.forEach { BillingStandIn.recordPurchase(it, PURCHASE_TIME) }
    // Started before the activity is built, so FirebaseApp already exists when the activity is
    // created.
    startManifestComponents()
    ShadowChoreographer.setPaused(true)
    // 16 ms per frame of the looper's clock, about 62 frames each second.
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    rebindComposeToThisTestsChoreographer()
    return AppScreen(Robolectric.buildActivity(MainActivity::class.java).setup())
}

/**
 * Compose keeps one UI dispatcher for the main thread, bound to the Choreographer it met first;
 * Robolectric gives each test a new Choreographer on the same thread, and the old one sends no
 * more frames. So the dispatcher and its frame clock are pointed at this test's Choreographer.
 */
private fun rebindComposeToThisTestsChoreographer() {
    // Main is a coroutine context, and its ContinuationInterceptor element is the
    // AndroidUiDispatcher itself.
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val choreographer = Choreographer.getInstance()
    // These are private fields set by reflection; if Compose renames one, getDeclaredField throws
    // NoSuchFieldException.
    fun set(target: Any, name: String, value: Any) =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    set(dispatcher, "choreographer", choreographer)
    set(dispatcher.frameClock, "choreographer", choreographer)
    set(dispatcher, "scheduledFrameDispatch", false)
    set(dispatcher, "scheduledTrampolineDispatch", false)
}

/**
 * Android starts the manifest's content providers before the app runs, and runs the services an
 * app binds to; Robolectric does neither. Here they are Firebase's init provider, which makes
 * FirebaseApp, and its sessions service, which Crashlytics binds to.
 */
fun startManifestComponents() {
    val app = RuntimeEnvironment.getApplication()
    @Suppress("UNCHECKED_CAST")
    val sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService") as Class<out Service>
    val service = Robolectric.buildService(sessions).create().get()
    // A bindService to this component then receives the created service's binder, as Android would
    // deliver it.
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, sessions), service.onBind(Intent(app, sessions))
    )
    // Crashlytics hands an uncaught exception on to the default handler, or else ends the process;
    // here it fails the test instead (see AppScreen.idle).
    Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
    // A FirebaseApp of an earlier test's application would outlive it in this process.
    FirebaseApp.clearInstancesForTest()
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.obdelio.genopets.firebaseinitprovider")
}

/** Exceptions no code of the app caught, which on a device would have ended it. */
val uncaught: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())

/** When the purchases a test records were made: 14 November 2023, 22:13 UTC. */
const val PURCHASE_TIME = 1_700_000_000_000L

/** Starts the app, with the purchases the store stand-in reports, and waits for the main screen. */
fun startApp(purchases: List<String> = emptyList()): AppScreen {
    return launchApp(purchases).apply {
        idle(3_100)
        waitFor("the main screen") { has("Market") && has("Settings") }
    }
}

/** Reads and drives what MainActivity shows, through Compose's semantics. */
class AppScreen(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()

    /**
     * Runs the main looper's work for the given time of its clock, then lays the screen out as a
     * frame would: Robolectric draws no frames by itself.
     */
    fun idle(millis: Long = 50) {
        // The layout runs after idling so semantics reflect the work just done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        views<RootForTest>().forEach { it.measureAndLayoutForTest() }
        // Cleared before throwing, so one crash fails a single step and not every later idle.
        uncaught.firstOrNull()?.let { uncaught.clear(); throw AssertionError("The app crashed", it) }
    }

    /** Draws the window once, as a frame on screen would: Robolectric draws nothing by itself. */
    fun draw() {
        val view = activity.window.decorView
        // The bitmap matches the decor view, so a view not yet laid out has width 0 and
        // createBitmap throws.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        idle()
    }

    /**
     * Taps the text while every request to the server fails, and waits until the failure is
     * recorded. The server keeps failing until the test sets it back.
     */
    fun clickWhileTheServerFails(text: String) {
        // Set before the tap, so the request the tap triggers already fails.
        StandIn.server.failing = true
        click(text)
        waitFor("the failure recorded") { recordedFailures(this) > 0 }
    }

    /** Lets the app and its background work (network, DataStore) run until the check holds. */
    fun waitFor(what: String, timeoutMillis: Long = 15_000, check: () -> Boolean) {
        // The timeout is wall-clock time, not looper time: each pass advances the looper 50 ms and
        // sleeps 20 ms so background threads get real time.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (check()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what; screen shows ${texts()}")
            Thread.sleep(20)
        }
    }

    fun nodes(merged: Boolean = true): List<SemanticsNode> =
        views<RootForTest>().flatMap {
            // Merged trees group a clickable with its texts; the unmerged tree keeps one node per
            // text element, which texts() relies on.
            tree(if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode)
        }

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::tree)

    /** Every text on screen, one entry per text element. */
    fun texts(): List<String> = nodes(merged = false).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    fun has(text: String) = texts().contains(text)

    fun hasMatching(pattern: Regex) = texts().any { pattern.matches(it) }

    /** Taps the clickable element that holds the text, once it is on screen. */
    fun click(text: String) {
        fun find() = nodes().firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } &&
                node.config.getOrNull(SemanticsActions.OnClick) != null
        }
        // find() runs again after waiting, because nodes from an earlier pass may be outdated
        // after recomposition.
        waitFor("a clickable \"$text\"") { find() != null }
        // The action is invoked directly with no touch events, so code that listens only to
        // pointer input is never reached.
        find()!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Taps the clickable element without text (an icon button) that lies level with the text, on
     * the given side of it; the text taken is the topmost one, as in a sheet over a screen.
     */
    fun clickIconBeside(text: String, toTheRight: Boolean = true) {
        fun find() = nodes().lastOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }?.boundsInRoot?.let { label ->
            nodes().filter { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    node.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() &&
                    node.boundsInRoot.center.y in label.top..label.bottom &&
                    (if (toTheRight) node.boundsInRoot.left >= label.right else node.boundsInRoot.right <= label.left)
            }.minByOrNull { kotlin.math.abs(it.boundsInRoot.center.x - label.center.x) }
        }
        waitFor("an icon button beside \"$text\"") { find() != null }
        find()!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Taps the clickable element without text whose centre is nearest the point, in pixels. */
    fun clickIconAt(x: Float, y: Float) {
        // This does not wait: minBy throws NoSuchElementException when no textless clickable
        // exists. Squared distance orders the nodes the same as distance, e.g. 3 and 4 apart gives
        // 25.
        val icon = nodes().filter { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
        }.minBy { (it.boundsInRoot.center.x - x).let { dx -> dx * dx } + (it.boundsInRoot.center.y - y).let { dy -> dy * dy } }
        icon.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Turns the level wheel (a NumberPicker) of the open sheet to the value, as a swipe would. */
    fun pick(value: Int) {
        waitFor("the level wheel") { views<NumberPicker>().isNotEmpty() }
        // single() fails when no wheel or more than one wheel is showing.
        val picker = views<NumberPicker>().single()
        val old = picker.value
        picker.value = value
        // Setting value does not fire the listener, so it is called by hand; picker.value is read
        // back because the picker may bring the value into its range.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, picker.value)
        idle()
    }

    /** The Android views of the given type in the activity's window. */
    inline fun <reified T> views(): List<T> = allViews(activity.window.decorView).filterIsInstance<T>()

    /** Types into the (only) text field, as the keyboard would. */
    fun type(text: String) {
        // The first node that accepts SetText; throws if there is none.
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

}

/** Exceptions that Crashlytics has written down for this app's process so far. */
fun recordedFailures(screen: AppScreen): Int =
    File(screen.activity.filesDir, ".crashlytics.v3").walk().count { it.name.startsWith("event") }

/** The view and all views below it. */
fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
