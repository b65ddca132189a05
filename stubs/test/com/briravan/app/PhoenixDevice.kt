// Stand-in for the device the app runs on: starts the backend and provider stand-ins on loopback,
// points the app's setting at the backend, gives the device its playlists, starts MainActivity in Robolectric as
// a TV or a phone, as a new process of the app, and drives the Compose scene that setContent made with remote keys,
// taps, several fingers and waits, rendering frames as time goes on. It writes screenshots as PNG with the texts
// on screen. Compose desktop posts some of the scene's work to the AWT event thread, where Android runs it on the
// main looper; that thread dispatches only while the device isn't working the scene, so one thread works it at a time.
package com.briravan.app

import android.os.Looper
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.scene.ComposeScenePointer
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import java.io.File
import java.time.Duration

@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
class PhoenixDevice(
    val television: Boolean,
    playlists: List<PhoenixBackendServer.Playlist>? = null,
    val provider: PhoenixXtreamServer = PhoenixXtreamServer()
) {
    val backend = PhoenixBackendServer()
    val deviceId: String
    val activity: MainActivity
    private var frameTimeNanos = 0L

    val controller: ActivityController<MainActivity>

    init {
        startCleanApp()
        RuntimeEnvironment.setQualifiers(
            if (television) "w960dp-h540dp-land-television-mdpi" else "w360dp-h640dp-port-xhdpi"
        )
        val application = RuntimeEnvironment.getApplication()
        phoenixPreferences(application).edit().putString("backend_url", backend.url).commit()
        deviceId = getPhoenixDeviceId(application)
        backend.seed(
            deviceId,
            *(playlists ?: listOf(playlist("Home", "2027-06-30"), playlist("Family", "2027-01-31"))).toTypedArray()
        )
        controller = onScene { Robolectric.buildActivity(MainActivity::class.java).setup() }
        activity = controller.get()
        current = this
        frames(10)
    }

    /** A new process of the app: the earlier device ends, and only stored files and settings stay. */
    private fun startCleanApp() {
        // A real new process starts every object anew; here only the managers, caches and flags
        // reset below start over, and the earlier device's downloads are paused rather than
        // killed.
        current?.let { earlier ->
            val running = setOf(PhoenixDownloadStatus.DOWNLOADING, PhoenixDownloadStatus.QUEUED)
            PhoenixDownloadManager.state.value.filter { it.status in running }
                .forEach { PhoenixDownloadManager.pause(it.id) }
            onScene { runCatching { earlier.controller.pause().stop().destroy() } }
            earlier.backend.close()
            earlier.provider.close()
        }
        val managerContext = PhoenixDownloadManager::class.java.getDeclaredField("appContext")
        managerContext.isAccessible = true
        managerContext.set(PhoenixDownloadManager, null)
        PhoenixPipState.allowed.set(false)
        PhoenixPipState.stopNonPipFullscreenNow()
        PhoenixFavoritesMemory.values = emptySet()
        PhoenixFavoritesMemory.loaded = false
        listOf(
            PhoenixCatalogMemoryCache::clear, PhoenixSectionIndexCache::clear, PhoenixSectionSearchIndexCache::clear,
            PHOENIX_SMART_SECTION_CACHE::clear, PhoenixPreparedSmartCache::clear, PhoenixSmartSeedCache::clear,
            PhoenixPosterCache::clear
        ).forEach { it() }
        PHOENIX_PLAYLIST_SOURCE_CACHE = null
        PHOENIX_ACTIVE_CACHE_NAMESPACE = ""
    }

    val scene: ImageComposeScene get() = activity.composeScene!!

    /** Runs the main looper and renders frames for the given time, letting background work land. */
    fun advance(ms: Long) = frames((ms / FRAME_MS).toInt().coerceAtLeast(1))

    /** Lets time pass until [condition] holds, for a minute of real time at most. */
    fun awaitCondition(condition: () -> Boolean) {
        val deadline = System.nanoTime() + 60_000_000_000L
        while (!condition()) {
            if (System.nanoTime() > deadline) throw AssertionError("Timed out; on screen: ${texts()}")
            frames(1)
        }
    }

    /** Waits until the text is on screen. */
    fun awaitText(text: String) = awaitCondition { text in texts() }

    /** Waits until the active playlist's three base catalogs are stored. */
    fun awaitCatalog() = awaitCondition {
        PlaylistCategory.entries.all { phoenixCategoryCacheExists(activity, it) } &&
            "Downloading catalog…" !in texts()
    }

    /**
     * Each frame moves the looper's clock and the scene's frame time on by exactly 16 ms, whatever
     * real time passes, while on a device both follow the wall clock; between calls here the main
     * looper stands still.
     */
    private fun frames(count: Int) {
        repeat(count) {
            onScene {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS))
                frameTimeNanos += FRAME_MS * 1_000_000L
                // Each frame's picture holds native memory until it is closed.
                scene.render(frameTimeNanos).close()
            }
            Thread.sleep(2)
        }
        onScene { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The main looper and the scene are worked while the AWT event thread waits. */
    private fun <T> onScene(work: () -> T): T = synchronized(sceneLock, work)

    /** A playlist of the provider's; the account is the playlist's name in lower case. */
    fun playlist(name: String, expiry: String) =
        PhoenixBackendServer.Playlist(
            name, "${provider.url}/get.php?username=${name.lowercase()}&password=secret&type=m3u_plus", expiry
        )

    /** The phone's side of ADD VIA QR: uploads a playlist to the session that the app's QR names. */
    fun upload(name: String) {
        val session = backend.latestSession(deviceId) ?: error("No transfer session is open")
        check(backend.upload(session, "add", playlist(name, "2028-01-01")))
    }

    /** Runs app code off the main thread while the main looper keeps running, as on a device. */
    fun <T> run(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) {
            onScene { shadowOf(Looper.getMainLooper()).idle() }
            Thread.sleep(2)
        }
        return runBlocking { job.await() }
    }

    /**
     * An arrow that nothing consumed moves focus, as Android's compose view does. A key comes two frames after
     * what came before, as a person's does, not in the frame that first showed the screen.
     */
    fun keyDown(key: Key) {
        frames(2)
        if (!onScene { scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown)) }) {
            val direction = mapOf(
                Key.DirectionUp to FocusDirection.Up, Key.DirectionDown to FocusDirection.Down,
                Key.DirectionLeft to FocusDirection.Left, Key.DirectionRight to FocusDirection.Right
            )[key]
            direction?.let { onScene { activity.focusManager?.moveFocus(it) } }
        }
        frames(2)
    }

    fun keyUp(key: Key) { onScene { scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp)) }; frames(2) }

    fun press(key: Key) { keyDown(key); keyUp(key) }

    fun hold(key: Key, ms: Long) { keyDown(key); advance(ms); keyUp(key) }

    /** Taps the centre of the topmost node on screen whose text is [text], else the first that holds it. */
    fun tap(text: String) {
        val node = nodes().lastOrNull { label(it) == text }
            ?: nodes().firstOrNull { label(it).contains(text, ignoreCase = true) }
            ?: error("No \"$text\" on screen: ${texts()}")
        val metrics = activity.resources.displayMetrics
        val centre = node.boundsInRoot.center
        check(centre.x in 0f..metrics.widthPixels.toFloat() && centre.y in 0f..metrics.heightPixels.toFloat()) {
            "\"$text\" is off screen"
        }
        touch(listOf(centre))
    }

    /** Holds a finger on the shown text for [ms]. */
    fun longTap(text: String, ms: Long = 800) {
        val node = nodes().firstOrNull { label(it) == text } ?: error("No \"$text\" on screen: ${texts()}")
        touch(listOf(node.boundsInRoot.center), ms)
    }

    /** Presses and lifts [count] fingers at once around the centre of the screen. */
    fun fingers(count: Int) {
        val centre = Offset(
            activity.resources.displayMetrics.widthPixels / 2f, activity.resources.displayMetrics.heightPixels / 2f
        )
        touch(List(count) { centre + Offset(it * 40f, 0f) })
    }

    /** Types into the first text field on screen, replacing its text. */
    fun type(text: String) {
        val field = nodes { it.config.getOrNull(SemanticsActions.SetText) != null }.firstOrNull()
            ?: error("No text field on screen")
        onScene { field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)) }
        frames(4)
    }

    /** Drags one finger by [dy] pixels (up when negative) from the screen's centre or its right edge. */
    fun swipe(dy: Float, rightEdge: Boolean = false) {
        val metrics = activity.resources.displayMetrics
        val start = Offset(metrics.widthPixels * (if (rightEdge) 0.9f else 0.5f), metrics.heightPixels / 2f)
        fun send(type: PointerEventType, at: Offset, pressed: Boolean) = onScene {
            scene.sendPointerEvent(type, listOf(ComposeScenePointer(PointerId(9), at, pressed, PointerType.Touch)))
        }
        send(PointerEventType.Press, start, true)
        for (step in 1..10) { send(PointerEventType.Move, start + Offset(0f, dy * step / 10), true); frames(1) }
        send(PointerEventType.Release, start + Offset(0f, dy), false)
        frames(10)
    }

    /** Presses fingers at [points], holds them for [holdMs] (two frames when 0), and lifts them. */
    private fun touch(points: List<Offset>, holdMs: Long = 0) {
        fun pointers(pressed: Boolean) = points.mapIndexed { index, point ->
            ComposeScenePointer(PointerId(index.toLong()), point, pressed, PointerType.Touch)
        }
        onScene { scene.sendPointerEvent(PointerEventType.Press, pointers(true)) }
        if (holdMs > 0) advance(holdMs) else frames(2)
        onScene { scene.sendPointerEvent(PointerEventType.Release, pointers(false)) }
        frames(4)
    }

    private fun nodes(wanted: (SemanticsNode) -> Boolean = { label(it).isNotBlank() }): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (wanted(node)) found += node
            node.children.forEach(::walk)
        }
        onScene { scene.semanticsOwners.forEach { walk(it.unmergedRootSemanticsNode) } }
        return found
    }

    private fun label(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ") ?: "")

    /** The texts and descriptions on screen, top to bottom. */
    fun texts(): List<String> = nodes().map { label(it) }

    /** Writes the screen as [name].png and its texts as [name].txt. */
    fun screenshot(dir: File, name: String) {
        dir.mkdirs()
        onScene { scene.render(frameTimeNanos) }.use { image ->
            File(dir, "$name.png").writeBytes(image.encodeToData(EncodedImageFormat.PNG)!!.bytes)
        }
        File(dir, "$name.txt").writeText(texts().joinToString("\n", postfix = "\n"))
    }

    companion object {
        private var current: PhoenixDevice? = null
        private val sceneLock = Any()

        init {
            Toolkit.getDefaultToolkit().systemEventQueue.push(object : EventQueue() {
                override fun dispatchEvent(event: AWTEvent) = synchronized(sceneLock) { super.dispatchEvent(event) }
            })
        }

        const val FRAME_MS = 16L
    }
}
