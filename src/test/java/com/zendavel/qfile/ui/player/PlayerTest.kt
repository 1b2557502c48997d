/*
 * Robolectric tests that sign in to a local NAS served by UiTestKit.Nas from a temporary folder,
 * open Public/media in MainActivity, and check what each media player receives. inMediaFolder
 * writes the fixture files, opens the folder, then hands the running MainActivity and the NAS root
 * to each test's block; the whole block runs inside the NAS's use, so the server closes even when
 * an assertion fails. The main screen only records the intent it starts, so each test takes it
 * with nextStarted and builds the player activity itself. The checks read the photo viewer's
 * pixels, the audio player's data source and the streaming dialog's texts.
 */
package com.zendavel.qfile.ui.player

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.R
import androidx.appcompat.widget.Toolbar
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.player.music.AudioPlayerActivity
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL

/** Media from the Folder tab: a tapped photo or track plays from the NAS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerTest {
    /**
     * Kotlin needs the get: target so JUnit finds the rule on the getter; TemporaryFolder gives
     * each test a fresh directory.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes a 40x30 JPEG of one solid colour, so a test can tell the photos apart by any pixel.
     */
    private fun jpeg(file: File, color: Int) {
        // The parent folder must exist before outputStream can create the file.
        file.parentFile.mkdirs()
        val bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        // use closes the stream once compress has written the whole JPEG.
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Logs in to a stand-in holding Public/media with two JPEGs and two MP3s and opens that folder. */
    private fun inMediaFolder(block: (MainActivity, File) -> Unit) {
        bindTransferService()
        val root = tmp.newFolder("nas")
        val media = File(root, "Public/media")
        jpeg(File(media, "a.jpg"), Color.BLUE)
        jpeg(File(media, "b.jpg"), Color.RED)
        // These are not real audio files: their sizes and fill bytes differ (300 bytes of 1, 500
        // bytes of 2), so a byte comparison later proves which file the NAS served.
        File(media, "one.mp3").writeBytes(ByteArray(300) { 1 })
        File(media, "two.mp3").writeBytes(ByteArray(500) { 2 })
        // The NAS is closed by use after block returns or throws.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            click(main, "Public", "media")
            click(main, "media", "two.mp3")
            block(main, root)
        }
    }

    @Test
    fun aTappedPhotoIsShownFromTheNas() = inMediaFolder { main, _ ->
        click(main, "b.jpg")
        // The intent MainActivity started for the tapped photo; the viewer is built from it here.
        val intent = nextStarted(main)
        val viewer = Robolectric.buildActivity(PhotoPlayerActivity::class.java, intent).setup().get()
        // A lambda, not a list, so each call looks at the views as they are at that moment, after
        // any image has loaded.
        val shown = { views(viewer.window.decorView, ImageView::class.java).filter { it.isShown } }
        // b.jpg is red all over (a.jpg blue): the viewer shows the tapped photo's pixels, not a type icon
        val red = idleUntil { shown().any { v -> (v.drawable as? BitmapDrawable)?.bitmap?.let { Color.red(it.getPixel(it.width / 2, it.height / 2)) > 200 } == true } }
        show(viewer, "player-photo")
        assertTrue("the photo viewer shows ${shown().map { it.drawable }}", red)
    }

    @Test
    fun theTappedTrackPlays() = inMediaFolder { main, root ->
        val asked = mutableListOf<String>()
        // Called each time the player is given a data source: it records the source's private
        // dataSource string by reflection and answers with a 1000 ms track and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            asked += DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            ShadowMediaPlayer.MediaInfo(1000, 0)
        }
        click(main, "two.mp3")
        val intent = nextStarted(main)
        val player = Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup().get() as FragmentActivity
        // Waits until the player has set at least one data source.
        assertTrue(idleUntil { asked.isNotEmpty() })
        show(player, "player-audio")
        // the row that shows it playing is the tapped track's
        val playing = views(player.window.decorView, View::class.java).filter { it.id == R.id.iv_playing && it.isShown }
        assertEquals(listOf("two.mp3"), playing.map { (it.parent as View).findViewById<TextView>(R.id.tv_title).text.toString() })
        // single throws unless exactly one data source was asked for.
        val url = asked.single()
        assertTrue(url, url.contains("source_file=two.mp3"))
        // Fetching the URL must return two.mp3's 500 bytes of 2, not one.mp3's 300 bytes of 1.
        assertEquals(File(root, "Public/media/two.mp3").readBytes().toList(), URL(url).readBytes().toList())
    }

    @Test
    fun streamingToADeviceOffersOnlyThisDeviceWhenTheNasKnowsNoRenderer() = inMediaFolder { main, _ ->
        val id = R.id.file_action_stream_to_other_device
        // Runs the menu action on the first visible toolbar that has it, without tapping a view.
        views(main.window.decorView, Toolbar::class.java).first { it.isShown && it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
        val title = main.getString(R.string.streaming_to)
        // drop(1) skips the activity's own window, so only texts in dialogs or popups are read.
        val texts = { windows(main).drop(1).flatMap { views(it, TextView::class.java) }.filter { it.isShown }.map { it.text.toString() } }
        assertTrue("no '$title' dialog: ${texts()}", idleUntil { texts().contains(title) })
        // The screenshot is taken of the window whose text views include the dialog title.
        show(main, "player-stream-no-device", windows(main).last { w -> views(w, TextView::class.java).any { it.text == title } })
        // the choices show once the NAS has listed its renderers
        assertTrue(texts().toString(), idleUntil { texts().contains(main.getString(R.string.switch_to_this_device_now)) })
    }
}
