/*
 * Drives the Folder tab of MainActivity under Robolectric against a UiTestKit.Nas whose files live
 * in a temporary folder, covering streaming to a renderer, queueing a video for transcoding and
 * the API's failure answers. inMedia binds the services, writes the media files, logs in, opens
 * Public/media and hands the activity and Nas to each test. Tests act through the UI or QfileApi,
 * then read the Nas's own state through ask, which opens its own HTTP login for every query.
 * pollUntil moves the looper clock, because the player only learns the renderer's state by polling
 * it.
 */
package com.zendavel.qfile.ui.main.folder

import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.player.multizone.MultizonePlayerActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL
import java.time.Duration

/** "Stream to" a renderer and a video's transcode items, from the Folder tab against the NAS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StreamToTranscodeTest {
    /**
     * Holds the Nas root folder and its log file; the JUnit rule creates it fresh for each test
     * and deletes it afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Runs after every test, even a failing one, so the next test starts with playback set to the
     * device and not to a renderer picked here.
     */
    @After
    fun forgetTheRenderer() = MediaPlayManager.playOnDevice()

    /** Logs in to a stand-in whose Public/media holds two songs and a video, and opens that folder. */
    private fun inMedia(block: (MainActivity, UiTestKit.Nas) -> Unit) {
        // Both services are bound before MainActivity is built, so they are already in place when
        // the activity starts.
        bindTransferService()
        UiTestKit.bindService(FileActionService::class.java)
        // Each file gets its own size and fill byte (300 of 1, 500 of 2, 700 of 3), so the three
        // files differ in both length and contents; mkdirs also creates Public.
        val root = tmp.newFolder("nas")
        val media = File(root, "Public/media")
        media.mkdirs()
        File(media, "one.mp3").writeBytes(ByteArray(300) { 1 })
        File(media, "two.mp3").writeBytes(ByteArray(500) { 2 })
        File(media, "clip.mp4").writeBytes(ByteArray(700) { 3 })
        // use closes the Nas when the block returns or throws, so a failed assertion still shuts
        // the server down.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // the first-run sheet put away
            idleUntil(3000) { UiTestKit.fragments(main.supportFragmentManager).any { it is DialogFragment } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<DialogFragment>().forEach { it.dismiss() }
            click(main, "Public", "media")
            click(main, "media", "two.mp3")
            block(main, nas)
        }
    }

    /** Asks the stand-in itself (its own login), to see what it holds. */
    private fun ask(nas: UiTestKit.Nas, query: String): JSONObject {
        // Logs in as user u with the password Base64-encoded without line breaks, takes the sid
        // from the authSid element of the reply, and sends query with that sid; the !! fails the
        // test if the reply has no authSid.
        val base = "http://${nas.host}:${nas.port}/cgi-bin"
        val pwd = Base64.encodeToString("pw".toByteArray(), Base64.NO_WRAP)
        val sid = Regex("<authSid>(.*)</authSid>").find(URL("$base/authLogin.cgi?user=u&pwd=$pwd").readText())!!.groupValues[1]
        return JSONObject(URL("$base/filemanager/utilRequest.cgi?sid=$sid&$query").readText())
    }

    /**
     * The status reply carries its payload in the response field as a JSON string, so that string
     * is parsed a second time.
     */
    private fun renderer(nas: UiTestKit.Nas) =
        JSONObject(ask(nas, "func=qrpac&op=4&deviceId=standin-renderer").getString("response"))

    /**
     * Looks only at shown RecyclerViews and their current children, so a row that is not laid out
     * is not found and first throws NoSuchElementException.
     */
    private fun row(main: MainActivity, name: String): QBU_BaseViewHolder =
        views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }
            .flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
            .filterIsInstance<QBU_BaseViewHolder>().first { (it.itemInfoWrapper?.attached as? FileItem)?.name == name }

    /** Clicks [text] in the window of [main] that shows [windowText] (a dialog over the page). */
    private fun clickIn(main: MainActivity, windowText: String, text: String) {
        // A lambda, so each call searches again and finds a dialog that shows up later; lastOrNull
        // takes the topmost window that shows windowText.
        val window = { windows(main).lastOrNull { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == windowText } } }
        // On failure the message lists the shown texts of every window, to show what was on screen
        // instead.
        assertTrue("no $text in $windowText: ${windows(main).map { w -> views(w, TextView::class.java).filter { it.isShown }.map { it.text } }}",
            idleUntil { window()?.let { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } } == true })
        // A label is often not clickable itself, so the loop climbs to the nearest clickable
        // ancestor; if none is clickable it stops at the root and clicks that.
        var v: View = views(window()!!, TextView::class.java).last { it.isShown && it.text.toString() == text }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        // The condition is never true, so this only idles the looper for the whole timeout and
        // lets the click's effects run.
        idleUntil(1000) { false }
    }

    /** Runs the looper with the clock moving (the renderer is polled every few seconds) until [done]. */
    private fun pollUntil(done: () -> Boolean) = idleUntil(30000) {
        // Each check first moves the main looper's clock 500 ms, so delayed status polls come due
        // before done is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        done()
    }

    @Test
    fun twoSongsStreamedToTheStandInsRendererPlayInOrderAndItsPlayerDrivesIt() = inMedia { main, nas ->
        row(main, "one.mp3").itemView.performLongClick()
        // Long-clicking one.mp3 starts selection mode, and the plain click on two.mp3 then adds it
        // to the selection.
        idleUntil(500) { false }
        row(main, "two.mp3").itemView.performClick()
        idleUntil(500) { false }
        // Takes the last visible FolderBaseFrag; the !! fails the test if the long click did not
        // start an action mode.
        val menu = UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<FolderBaseFrag>().last { it.isVisible }.actionMode().actionMode!!.menu
        // Finds the menu item by that title and runs it as if it had been tapped, which opens the
        // sheet that clickIn finds by its Move entry.
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "\u22ee" }.itemId, 0)
        clickIn(main, "Move", "Stream to")
        clickIn(main, "Streaming to", "Stand-in renderer")

        // Robolectric does not launch started activities, so the player is built from the intent
        // MainActivity started and then set up.
        val controller = Robolectric.buildActivity(MultizonePlayerActivity::class.java, nextStarted(main)).setup()
        val player = controller.get()
        val texts = { UiTestKit.screenTexts(player) }
        // the renderer got both songs, in order, and plays the first; the screen shows its list
        assertTrue(texts().toString(), pollUntil { texts().containsAll(listOf("one.mp3", "two.mp3")) && texts().contains("Pause") })
        val playing = renderer(nas)
        assertEquals("PLAY", playing.getString("playerState"))
        // currTrack counts from 0, so 0 is one.mp3; after Next below it reads 1.
        assertEquals("0", playing.getString("currTrack"))
        // The status gives the playlist's title, and that title fetches the renderer's list,
        // checked in order.
        val list = ask(nas, "func=qrpac&op=3&p=1&c=10&title=" + playing.getString("playlistTitle")).getJSONArray("items")
        assertEquals(listOf("/Public/media/one.mp3", "/Public/media/two.mp3"),
            (0 until list.length()).map { list.getJSONObject(it).getJSONObject("item").getString("content") })
        show(player, "stream-to-playing")

        click(player, "Pause")
        // After the tap, the renderer must report PAUSE and the player's button must read Resume.
        assertTrue(pollUntil { renderer(nas).getString("playerState") == "PAUSE" && texts().contains("Resume") })
        click(player, "Next")
        assertTrue(pollUntil { renderer(nas).getString("currTrack") == "1" })

        // The last SeekBar on screen is taken as the volume bar.
        val volume = views(player.window.decorView, SeekBar::class.java).last()
        val listener = shadowOf(volume).onSeekBarChangeListener
        // Progress is set between the start and stop tracking calls, as in a drag, and the
        // renderer's volume is then expected to read 70.
        listener.onStartTrackingTouch(volume)
        volume.progress = 70
        listener.onStopTrackingTouch(volume)
        assertTrue(pollUntil { renderer(nas).getString("volume") == "70" })
        // the screen shows the renderer's state: its second song, playing, at its volume
        assertTrue(texts().toString(), pollUntil { texts().contains("Pause") && volume.progress == 70 &&
            views(player.window.decorView, ListView::class.java).first().checkedItemPosition == 1 })
        show(player, "stream-to-next-volume")
        // Stop, tapped where it shows on the default 320x470 dp screen, stops the renderer
        UiTestKit.tap(views(player.window.decorView, android.widget.Button::class.java).first { it.text.toString() == "Stop" })
        assertTrue(pollUntil { renderer(nas).getString("playerState") == "STOP" })
        // Ends the player's lifecycle while the Nas is still open.
        controller.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a screen tall enough for the video's whole action sheet
    fun aVideoTranscodedAt720pIsQueuedOnTheNasAndItsTranscodedFilesAreDeleted() = inMedia { main, nas ->
        row(main, "clip.mp4").mInfoIcon.performClick()
        assertTrue(idleUntil { windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text == "Stream to" } } })
        show(main, "transcode-sheet", windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text == "Stream to" } })
        clickIn(main, "Stream to", "Transcode and download")
        clickIn(main, "Please select the video quality", "720p")
        show(main, "transcode-quality", windows(main).last())
        clickIn(main, "Please select the video quality", "Transcode and download")
        // A lambda, so every call queries the Nas's queue again.
        val queue = { ask(nas, "func=video_ml_queue&op=1").getJSONArray("datas") }
        assertTrue(idleUntil { queue().length() == 1 })
        // 720p is the NAS's mask 4
        assertEquals("/Public/media clip.mp4 4", queue().getJSONObject(0).let { "${it.getString("path")} ${it.getString("filename")} ${it.getInt("mask")}" })

        // The sheet is opened again from the same row to reach the delete entry.
        row(main, "clip.mp4").mInfoIcon.performClick()
        clickIn(main, "Stream to", "Delete transcoded files")
        assertTrue(idleUntil { queue().length() == 0 })
    }

    @Test
    fun theRenderersRefusalsAndAMissingVideoFail() = inMedia { _, nas ->
        val api = runBlocking { QfileApplication.sessionModel.obtainSessionAsync()!!.await()!!.session!!.let { QfileApi.createApi(it) }!! }
        runBlocking {
            assertTrue(api.media.dmcAddPlayList("standin-renderer", listOf("/Public/media/one.mp3", "/Public/media/two.mp3"), 1) is CgiResult.Success)
            // past the last song the renderer answers with its own status, and the step fails
            assertTrue(api.media.dmcNext("standin-renderer") is CgiResult.Fail)
            // A volume of 101 must be refused.
            assertTrue(api.media.dmcSetVolume("standin-renderer", 101) is CgiResult.Fail)
            // The refused Next and volume steps leave the current track where the add put it, at
            // 1.
            assertEquals(1, (api.media.dmcGetPlayerStatus("standin-renderer") as CgiResult.Success).data!!.currTrack)
            assertTrue(api.media.dmcPause("no-such-renderer") is CgiResult.Fail)
            // gone.mp4 is not among the files written to the Nas, so queueing it must fail.
            val gone = FileItem(path = com.zendavel.qfile.data.file.Path.from("gone.mp4", "gone.mp4"),
                parentPath = listOf(com.zendavel.qfile.data.file.Path.from("Public", "Public")), source = api.info.source,
                type = com.zendavel.qfile.data.file.Type.File.Video)
            assertTrue(api.transcode.addToTranscodeQueue(listOf(gone), null, 4) is CgiResult.Fail)
        }
        // The failed queueing leaves the Nas's transcode queue empty.
        assertEquals(0, ask(nas, "func=video_ml_queue&op=1").getInt("total"))
    }
}
