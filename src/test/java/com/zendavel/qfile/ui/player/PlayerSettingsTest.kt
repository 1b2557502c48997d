/*
 * Robolectric tests that check the photo viewer and the video player follow the player values in
 * Settings. inMediaFolder lays out a NAS with a fully see-through PNG and a small video file, logs
 * in, opens MainActivity and goes into Public/media. shownAlpha opens the viewer on the PNG, reads
 * the alpha of the centre pixel and closes the viewer, so the same main screen can be reused for a
 * second setting. The video test records every data source the shadow media player is given, then
 * checks the URL's quality and the bytes it serves. The @After step puts the changed Settings
 * values back, because Settings outlives a test.
 */
package com.zendavel.qfile.ui.player

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import com.zendavel.qfile.ui.player.video.VideoPlayerActivity
import org.junit.After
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

/** The player settings as the Folder tab's players meet them: photo size, video quality and player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerSettingsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun defaults() {
        // These are exactly the four values the tests below change.
        Settings().apply { viewPhotoRule = 0; rememberVideoPlaybackResolution = false; videoPlaybackResolution = 0; videoPlayerType = 3 }
    }

    /** Logs in to a stand-in holding Public/media with a see-through PNG and a video, and opens that folder. */
    private fun inMediaFolder(block: (MainActivity, File) -> Unit) {
        bindTransferService()
        val root = tmp.newFolder("nas")
        val media = File(root, "Public/media").apply { mkdirs() }
        // A 40 by 30 bitmap erased to transparent, so any pixel of the original file has alpha 0.
        val clear = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.TRANSPARENT) }
        File(media, "clear.png").outputStream().use { clear.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // 700 bytes of 3 are not a real video; the media info provider set in the video test
        // answers for it, so nothing is decoded.
        File(media, "v.mp4").writeBytes(ByteArray(700) { 3 })
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // After this step, v.mp4 must be listed, which shows the media folder is open.
            click(main, "Public", "media")
            click(main, "media", "v.mp4")
            block(main, root)
        }
    }

    /** The alpha of the middle pixel of the photo the viewer of the tapped clear.png shows. */
    private fun shownAlpha(main: MainActivity, name: String): Int {
        click(main, "clear.png")
        // The viewer is built from the intent the main screen started on the tap.
        val viewer = Robolectric.buildActivity(PhotoPlayerActivity::class.java, nextStarted(main)).setup().get()
        // This is a lambda so each call reads the image views again, because the drawable changes
        // once the picture has loaded.
        val bitmap = { views(viewer.window.decorView, ImageView::class.java).filter { it.isShown }.firstNotNullOfOrNull { (it.drawable as? BitmapDrawable)?.bitmap } }
        assertTrue(idleUntil { bitmap() != null })
        show(viewer, name)
        // For the 40 by 30 picture the centre pixel is (20, 15); a scaled picture is sampled at
        // its own centre.
        val alpha = bitmap()!!.let { Color.alpha(it.getPixel(it.width / 2, it.height / 2)) }
        viewer.finish()
        // Since the condition never holds, this only runs the looper until its 500 limit, letting
        // the viewer finish before the next tap.
        idleUntil(500) { false }
        return alpha
    }

    @Test
    fun thePhotoViewerShowsTheSmallerPictureOrTheOriginalAsSet() = inMediaFolder { main, _ ->
        // the smaller picture is the NAS's thumbnail, a JPEG (no see-through pixels): it shows white
        Settings().viewPhotoRule = 0
        // 255 means fully opaque, so the viewer showed the JPEG rather than the PNG.
        assertEquals(255, shownAlpha(main, "settings-photo-smaller"))
        // "Use original image on fullscreen": the PNG itself, see-through
        Settings().viewPhotoRule = 1
        // 0 means the see-through PNG itself reached the viewer.
        assertEquals(0, shownAlpha(main, "settings-photo-original"))
    }

    @Test
    fun aVideoPlaysAtTheSetQualityInThePlayerAskedFor() = inMediaFolder { main, root ->
        val asked = mutableListOf<String>()
        // Each data source is read from DataSource's private field by reflection and recorded;
        // every media reports 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            asked += DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            ShadowMediaPlayer.MediaInfo(1000, 0)
        }
        // Video playback: 720p, and the player "Always ask me"
        Settings().apply { rememberVideoPlaybackResolution = true; videoPlaybackResolution = 4; videoPlayerType = 3 }
        // Settings are changed before the tap, because the choice of player and quality is made
        // when the video is opened.
        click(main, "v.mp4")
        val title = main.getString(R.string.please_select_the_video_player)
        // drop(1) skips the main window, so only a dialog with the picker title counts.
        assertTrue(idleUntil { windows(main).drop(1).any { w -> views(w, TextView::class.java).any { it.isShown && it.text == title } } })
        val dialog = windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text == title } }
        show(main, "settings-video-ask-player", dialog)
        // this app's player, then Apply, in the dialog
        for (text in listOf(main.getString(R.string.app_name), main.getString(R.string.str_apply))) {
            // The label is often not clickable itself, so the loop climbs parents up to the first
            // clickable view, usually the row or button.
            var v: android.view.View = views(dialog, TextView::class.java).first { it.isShown && it.text.toString() == text }
            while (!v.isClickable && v.parent is android.view.View) v = v.parent as android.view.View
            v.performClick()
            idleUntil(500) { false }
        }
        // The player is built from the intent the dialog choice started.
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, nextStarted(main)).setup().get()
        assertTrue(idleUntil { asked.isNotEmpty() })
        show(player, "settings-video-720p")
        // single() requires exactly one media source, which means the player opened the video
        // once.
        val url = asked.single()
        // The URL must name the file and ask for format mp4_720, the quality set by
        // videoPlaybackResolution 4.
        assertTrue(url, url.contains("source_file=v.mp4") && url.contains("&format=mp4_720"))
        // Fetching that URL from the NAS must give the file's own 700 bytes.
        assertEquals(File(root, "Public/media/v.mp4").readBytes().toList(), URL(url).readBytes().toList())
    }
}
