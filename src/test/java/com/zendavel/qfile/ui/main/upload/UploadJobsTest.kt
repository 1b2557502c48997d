/*
 * MediaStandIn answers the app's MediaStore queries and its trash request from two companion lists
 * that the tests set and read. UploadJobsTest drives uploads through the UI against UiTestKit.Nas,
 * which serves a temporary folder, and checks the bytes that land there. A manual upload of two
 * files overwrites an existing name. A direct NasFileUpload follows the skip and rename rules. A
 * photo auto-upload is followed by free up space and its trash request. A folder auto-upload is
 * set up twice, from the settings and from the File Transfer tab. Static state kept for the
 * process is cleared before each test: the page service holder, the WorkManager instances and the
 * saved servers. The folder auto-upload is removed after each test.
 */
package com.zendavel.qfile.ui.main.upload

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.os.Bundle
import androidx.core.os.bundleOf
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.work.impl.WorkManagerImpl
import com.zendavel.qfile.ui.main.menu.freeup.FreeUpSpaceActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.AutoUploadSettingActivity
import android.os.Build
import android.os.Environment
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.Button
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.model.filetransfer.upload.NasFileUpload
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TransferError
import kotlinx.coroutines.runBlocking
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig

/**
 * A stand-in for the device's MediaStore (Robolectric has none): it lists [paths] as photos of the Camera album;
 * a trash request (MediaStore.createTrashRequest) is kept in [trashRequest] and answered with the system's confirmation page.
 */
class MediaStandIn : ContentProvider() {
    /**
     * Static, so a test can set paths before the provider is created and read trashRequest after
     * the app's call; both stay for the process, which is why the photo test empties paths itself.
     */
    companion object { var paths = listOf<String>(); var trashRequest = listOf<Uri>() }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Every query builds rows with these six columns; fields that the app asks for outside
        // them make the projection step below throw.
        val cursor = MatrixCursor(arrayOf("_id", "_data", "bucket_id", "bucket_display_name", "datetaken", "date_modified"))
        // Only URIs with an images or file path segment get rows; any other URI returns an empty
        // cursor. _id is the index plus 1, so the first path has id 1, which the trash assertion
        // in the photo test relies on.
        if (uri.pathSegments.contains("images") || uri.pathSegments.contains("file")) paths.forEachIndexed { i, p ->
            if (args == null || p in args) cursor.addRow(arrayOf<Any>(i + 1L, p, "1", "Camera", 1_700_000_000_000L, 1_700_000_000L))
        }
        // When a projection is given, rows are copied into a cursor of just those columns, each
        // value read as a string; getColumnIndexOrThrow throws for a column not among the six.
        return if (projection == null) cursor else MatrixCursor(projection).also { out ->
            while (cursor.moveToNext()) out.addRow(projection.map { cursor.getString(cursor.getColumnIndexOrThrow(it)) })
        }
    }
    /**
     * Every method is handled the same way. The URIs in the clip_data ClipData are stored in
     * trashRequest. A PendingIntent under "result" is returned, whose intent action is the method
     * name. The !! calls throw if extras or the clip is missing.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        trashRequest = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        // FLAG_IMMUTABLE is set because newer Android versions require every PendingIntent to
        // state whether it is mutable.
        return bundleOf("result" to PendingIntent.getActivity(context, 0, Intent(method), PendingIntent.FLAG_IMMUTABLE))
    }
    /**
     * Type, insert, delete and update do nothing: returning null or 0, since the tests only need
     * query and call.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** Upload, auto-upload and free up space as a user meets them, logged in to the NAS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadJobsTest {
    /**
     * Fresh NAS root and log folders for each test, deleted afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Throws if no window shows the text; when several do, the last one in windows(main)'s order
     * is taken.
     */
    private fun window(main: MainActivity, text: String) =
        windows(main).last { w -> views(w, android.widget.TextView::class.java).any { it.isShown && it.text.toString() == text } }

    /** Clicks the shown text [text] in the window [root] (the nearest clickable view holding it). */
    private fun clickIn(root: View, text: String) {
        // Takes the last shown TextView with exactly this text; walks up to the first clickable
        // ancestor, or to the topmost view if none is clickable.
        var v: View = views(root, android.widget.TextView::class.java).last { it.isShown && it.text.toString() == text }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        // Runs the looper for about 500 so the click's effects settle before the next lookup.
        idleUntil(500) { false }
    }

    /**
     * Skips the first window of windows(main) and returns the shown texts of the rest.
     */
    private fun dialogTexts(main: MainActivity) = windows(main).drop(1).flatMap { views(it, android.widget.TextView::class.java) }
        .filter { it.isShown }.map { it.text.toString() }

    /**
     * Binds the upload service as Robolectric does no binding itself; the pages' service holder is
     * kept for the process, so the one an earlier test left (on its own application) is dropped.
     */
    private fun bindUploadService() {
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        // The service's binder is registered with the shadow application before onCreate runs, so
        // the pages' bindService call gets this instance.
        val service = Robolectric.buildService(UploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java),
            service.get().onBind(Intent(app, UploadService::class.java)))
        service.create()
    }

    @Test
    fun twoFilesFromStorageStandOnTheNas() {
        bindTransferService()
        bindUploadService()
        // the device's storage (Robolectric has no volume) and the user's grant of access to all files
        val storage = Environment.getExternalStorageDirectory()
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val docs = File(storage, "Docs").apply { mkdirs() }
        val a = ByteArray(70_000) { (it % 7).toByte() }
        // b is 1_000 bytes, while the old NAS b.bin is the 17-byte text below, so a length of
        // 1_000 tells that the old file was replaced.
        val b = ByteArray(1_000) { (it % 5).toByte() }
        File(docs, "a.bin").writeBytes(a)
        File(docs, "b.bin").writeBytes(b)
        val root = tmp.newFolder("nas")
        File(root, "Public/up").mkdirs()
        // An existing b.bin on the NAS makes the upload meet the server's duplicate rule.
        File(root, "Public/up/b.bin").writeText("on the NAS before")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            click(main, "Public", "up")
            click(main, "up")
            // Gives the folder page about 3000 to load before its menu is looked up.
            idleUntil(3000) { false }
            // the folder page's floating menu (the last one shown, over the shares page)
            val fab = views(main.window.decorView, QBU_FloatingActionMenu::class.java).last { it.isShown }
            views(fab, FloatingActionButton::class.java).last().performClick()
            idleUntil { fab.findViewById<View>(R.id.file_action_upload)?.isShown == true }
            fab.findViewById<View>(R.id.file_action_upload).performClick()
            click(main, "Storage")
            // Waits until the storage picker, a window after the first, lists Docs.
            idleUntil(5000) { dialogTexts(main).contains("Docs") }
            show(main, "upload-picker", window(main, "Docs"))
            clickIn(window(main, "Docs"), "Docs")
            idleUntil { dialogTexts(main).contains("a.bin") }
            // The window is looked up again for each tap, since the picker's window can change
            // after the first selection.
            clickIn(window(main, "a.bin"), "a.bin")
            clickIn(window(main, "a.bin"), "b.bin")
            show(main, "upload-picker-docs", window(main, "a.bin"))
            // btn_positive confirms both selected files; the destination page that follows has its
            // confirm button as btn_login.
            windows(main).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_positive && it.isShown }.performClick()
            idleUntil(5000) { windows(main).flatMap { views(it, Button::class.java) }.any { it.id == R.id.btn_login && it.isShown } }
            val confirm = windows(main).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_login && it.isShown }
            show(main, "upload-destination", confirm.rootView)
            confirm.performClick()
            // the server's duplicate rule, shown on the page, is overwrite: b.bin on the NAS is replaced
            idleUntil { File(root, "Public/up/a.bin").length() == a.size.toLong() && File(root, "Public/up/b.bin").length() == b.size.toLong() }
            assertArrayEquals(a, File(root, "Public/up/a.bin").readBytes())
            assertArrayEquals(b, File(root, "Public/up/b.bin").readBytes())
            // Exactly two names: the overwrite left no renamed copy next to b.bin.
            assertTrue(File(root, "Public/up").list()!!.sorted() == listOf("a.bin", "b.bin"))

            // Home's Recent upload lists the two files, and nothing else
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
            main.selectBottomNavTab(R.id.main_nav_home)
            // Collects every tab of every shown TabLayout, read again on each call because the
            // tabs load after the switch to Home.
            val tabs = { views(main.window.decorView, com.google.android.material.tabs.TabLayout::class.java).filter { it.isShown }
                .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
            assertTrue(idleUntil { tabs().any { it.text == main.getString(R.string.recent_upload) } })
            tabs().first { it.text == main.getString(R.string.recent_upload) }.select()
            // Names of the FileItems bound to the shown RecyclerViews' children, sorted; children
            // that are not attached are not counted.
            val listed = { views(main.window.decorView, androidx.recyclerview.widget.RecyclerView::class.java).filter { it.isShown }
                .flatMap { rv -> (0 until rv.childCount).mapNotNull { rv.getChildViewHolder(rv.getChildAt(it)) as? com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder } }
                .mapNotNull { (it.itemInfoWrapper?.attached as? com.zendavel.qfile.data.file.FileItem)?.name }.sorted() }
            idleUntil { listed() == listOf("a.bin", "b.bin") }
            // The list is read again after about 3000 more, so a row that arrives later than the
            // first two would fail the assertion.
            idleUntil(3000) { false }
            show(main, "upload-recent-upload")
            assertEquals(listOf("a.bin", "b.bin"), listed())
        }
    }

    /** An upload of a name that exists: skip leaves the NAS file as it was, rename stores the upload under a new name. */
    @Test
    fun anUploadOfANameThatExistsFollowsTheDuplicateRule() {
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/b.bin").writeText("on the NAS before")
        // Unlike the manual upload test, this drives NasFileUpload directly with a 1_000-byte
        // local file against the existing NAS b.bin.
        val local = tmp.newFile("b.bin").apply { writeBytes(ByteArray(1_000) { (it % 5).toByte() }) }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val server = nas.loginAsMain()
            val api = runBlocking { QfileApi.createApi(QfileApplication.sessionModel.obtainSessionAsync(server.uniqueID).await().session!!)!! }
            // Builds the upload with the rule's preference value and runs it at once; any
            // exception from run propagates to the caller, and the returned task gives
            // uploadedName.
            fun upload(rule: DuplicatedRule) = NasFileUpload(api, local, "/Public", "b.bin", rule.toPreferenceValue(), { _, _ -> }, {})
                .also { runBlocking { it.run("") {} } }
            // Skip throws, with the message DestinationAlreadyExist, and the NAS file keeps its
            // old text.
            assertEquals(TransferError.DestinationAlreadyExist.name, runCatching { upload(DuplicatedRule.Skip) }.exceptionOrNull()?.message)
            assertEquals("on the NAS before", File(root, "Public/b.bin").readText())
            // Rename stores the bytes as b(1).bin and leaves the original b.bin untouched.
            assertEquals("b(1).bin", upload(DuplicatedRule.Rename).uploadedName)
            assertArrayEquals(local.readBytes(), File(root, "Public/b(1).bin").readBytes())
            assertEquals("on the NAS before", File(root, "Public/b.bin").readText())
        }
    }

    /**
     * WorkManager keeps its instance for the process: the one an earlier test made (on its own
     * application) is dropped, so that this test's application starts its own.
     */
    private fun freshWorkManager() {
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            // Both static fields are set to null by reflection; getDeclaredField throws if
            // WorkManagerImpl has no field of that name.
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun aPhotoIsAutoUploadedByTheWorkersThenFreeUpSpaceTrashesIt() {
        bindTransferService()
        freshWorkManager()
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // The photo sits in DCIM/Camera; its parent folders are made before the write.
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg").apply { parentFile!!.mkdirs() }
        // 5_000 bytes cycling 0..10, compared whole with the NAS copy below.
        val bytes = ByteArray(5_000) { (it % 11).toByte() }
        photo.writeBytes(bytes)
        // the device's MediaStore lists the photo
        MediaStandIn.paths = listOf(photo.path)
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries and calls to
        // MediaStandIn.
        Robolectric.buildContentProvider(MediaStandIn::class.java).create(MediaStore.AUTHORITY)
        val root = tmp.newFolder("nas")
        File(root, "home").mkdirs()
        // (the NAS list is kept for the process: this test's NAS is the only one, so the set-up logs in to it)
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            // Menu -> Auto upload -> the photo switch -> all photos -> (the only NAS, logged in) its home folder -> Save
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_setting)
            assertTrue(idleUntil { main.findViewById<View>(R.id.menu_item_auto_upload)?.isShown == true })
            // The click goes to cv_center inside the Auto upload menu item.
            main.findViewById<View>(R.id.menu_item_auto_upload).findViewById<View>(R.id.cv_center).performClick()
            val setting = Robolectric.buildActivity(AutoUploadSettingActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
            show(setting, "auto-upload-setting")
            setting.findViewById<View>(R.id.switch_album_auto_upload).performClick()
            click(setting, setting.getString(R.string.upload_all_photos))
            // The destination row's text: the path_with_colon string for "/home/Camera Uploads"
            // followed by "/" and the device model; the wait requires it to be shown and enabled.
            val home = setting.getString(R.string.path_with_colon, "/home/Camera Uploads") + "/" + Build.MODEL
            assertTrue(idleUntil { views(setting.window.decorView, android.widget.TextView::class.java).any { it.isShown && it.isEnabled && it.text.toString() == home } })
            show(setting, "auto-upload-destination")
            click(setting, home)
            val policy = setting.getString(R.string.upload_policy)
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(policy) })
            show(setting, "auto-upload-confirm")
            // over any network
            views(setting.findViewById(R.id.setting_use_cellular_to_upload), androidx.appcompat.widget.SwitchCompat::class.java).first().performClick()
            click(setting, setting.getString(R.string.save))
            // the app asks to run without battery optimisation: not now
            click(setting, setting.getString(R.string.cancel))
            // the page shows the photo auto-upload on, to that folder
            val album = { setting.findViewById<android.widget.CompoundButton>(R.id.switch_album_auto_upload) }
            assertTrue(idleUntil { album()?.isChecked == true && UiTestKit.screenTexts(setting).any { it.contains("/home/Camera Uploads/") } })
            show(setting, "auto-upload-set")
            // the workers upload the MediaStore photo there (below its album's folder)
            val upload = { File(root, "home/Camera Uploads/${Build.MODEL}").walk().firstOrNull { it.name == "p1.jpg" } }
            // Waits up to 30000 for the full 5_000 bytes, so a partly written file does not pass.
            assertTrue(idleUntil(30000) { upload()?.length() == bytes.size.toLong() })
            assertArrayEquals(bytes, upload()!!.readBytes())
            // the photo setting's Subfolder row: its dialog, then the structure chosen there shows on the row
            click(setting, setting.getString(R.string.str_subfolder))
            // More than one window means the Subfolder dialog is open.
            assertTrue(idleUntil { windows(setting).size > 1 })
            show(setting, "auto-upload-subfolder", windows(setting).last())
            click(setting, setting.getString(R.string.years))
            // Back to one window, with the chosen Years text shown on the page.
            assertTrue(idleUntil { windows(setting).size == 1 && UiTestKit.screenTexts(setting).contains(setting.getString(R.string.years)) })
            show(setting, "auto-upload-subfolder-chosen")
            // File Transfer tab -> Free up space lists the backed-up photo
            main.selectBottomNavTab(R.id.main_nav_file_transfer)
            // (the region of the album card; the other cards hide theirs)
            val freeUp = { views(main.window.decorView, View::class.java).firstOrNull { it.id == R.id.v_click_region_free_up_space && it.isShown } }
            assertTrue(idleUntil { freeUp() != null })
            freeUp()!!.performClick()
            // Robolectric does not start activities by itself, so FreeUpSpaceActivity is built
            // from the intent main started.
            val page = Robolectric.buildActivity(FreeUpSpaceActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
            // The expected count text: backed_items_template filled with "1" for the single
            // uploaded photo.
            val listed = page.getString(R.string.backed_items_template, "1")
            idleUntil { UiTestKit.screenTexts(page).contains(listed) }
            val texts = show(page, "free-up-space")
            assertTrue("Free up space shows $texts", texts.contains(listed))
            // the user frees up and confirms, then confirms the system's trash request for the photo
            page.findViewById<View>(R.id.btn_free_up).performClick()
            click(page, page.getString(R.string.free_up_space_move_to_trash))
            // Waits until the page has launched the PendingIntent that MediaStandIn.call returned.
            assertTrue(idleUntil { shadowOf(page).lastIntentSenderRequest != null })
            // The request must name exactly the photo's row, id 1 under the external files URI.
            assertEquals(listOf(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1)), MediaStandIn.trashRequest)
            photo.delete() // (the system trashes what the request names)
            // An empty list makes later MediaStore queries return no photo, as after a real trash.
            MediaStandIn.paths = listOf()
            // Delivers RESULT_OK with the request code of the launched request, as the system's
            // confirmation would.
            shadowOf(page).callOnActivityResult(shadowOf(page).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
            // the page says so and has nothing more to free up
            val shown = { windows(page).flatMap { views(it, android.widget.TextView::class.java) }.filter { it.isShown }.map { it.text.toString() } }
            // Both the success message and the nothing-left text must be shown; the wait reads
            // them across all windows.
            val result = listOf(page.getString(R.string.delete_successful), page.getString(R.string.no_files_to_free_up))
            idleUntil { shown().containsAll(result) }
            show(page, "free-up-space-done", windows(page).last())
            assertTrue("Free up space shows ${shown()}", shown().containsAll(result))
        }
    }

    /** A folder auto-upload stays set in the process (its setting, the tasks and backup records of its files): removed after each test. */
    @After
    fun removeTheFolderAutoUpload() {
        // The DAO calls are made inside runBlocking; this runs after every test in the class,
        // including those that set no folder auto-upload.
        runBlocking {
            FolderAutoUploadConfig.removeSetting()
            // Deletes the auto-upload rows stored with task type 1.
            QfileApplication.roomDb.autoUploads().deleteAllWithTaskType(1)
            QfileApplication.roomDb.backupRecord().deleteAll()
        }
    }

    @Test
    fun aFileOfAChosenFolderIsAutoUploaded() {
        bindTransferService()
        freshWorkManager()
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Docs holds one small file, d.txt, for the folder auto-upload to pick up.
        File(Environment.getExternalStorageDirectory(), "Docs").mkdirs()
        File(Environment.getExternalStorageDirectory(), "Docs/d.txt").writeText("doc")
        val root = tmp.newFolder("nas")
        File(root, "home").mkdirs()
        // Only this test's NAS stays saved, so the destination page offers just it.
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            // Menu -> Auto upload -> the folder switch -> Add folder -> Docs, OK -> Next -> (the only NAS) Home -> Save
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_setting)
            assertTrue(idleUntil { main.findViewById<View>(R.id.menu_item_auto_upload)?.isShown == true })
            main.findViewById<View>(R.id.menu_item_auto_upload).findViewById<View>(R.id.cv_center).performClick()
            val setting = Robolectric.buildActivity(AutoUploadSettingActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
            setting.findViewById<View>(R.id.switch_folder_auto_upload).performClick()
            assertTrue(idleUntil { setting.findViewById<View>(R.id.tv_add_new_monitor_folder)?.isShown == true })
            setting.findViewById<View>(R.id.tv_add_new_monitor_folder).performClick()
            click(setting, "Docs")
            // Looks up a shown button by id each time it is called; first throws if none is shown.
            val button = { id: Int -> views(setting.window.decorView, android.widget.Button::class.java).first { it.id == id && it.isShown } }
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains("d.txt") })
            // The first btn_positive confirms Docs in the folder picker; the second one, after the
            // path shows, moves on to the destination.
            button(R.id.btn_positive).performClick()
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).any { it.endsWith("/Docs") } })
            show(setting, "folder-auto-upload-source")
            button(R.id.btn_positive).performClick()
            // The destination row: path_with_colon for "/home/Auto Upload", then "/" and the
            // device model.
            val home = setting.getString(R.string.path_with_colon, "/home/Auto Upload") + "/" + Build.MODEL
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(home) })
            click(setting, home)
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(setting.getString(R.string.save)) })
            show(setting, "folder-auto-upload-confirm")
            // Turns on the cellular option inside setting_use_cellular_to_upload, then saves and
            // declines the follow-up prompt with Cancel.
            views(setting.findViewById(R.id.setting_use_cellular_to_upload), androidx.appcompat.widget.SwitchCompat::class.java).first().performClick()
            click(setting, setting.getString(R.string.save))
            click(setting, setting.getString(R.string.cancel))
            // the workers upload the folder's file to the NAS's home folder
            val upload = { File(root, "home/Auto Upload/${Build.MODEL}").walk().firstOrNull { it.name == "d.txt" } }
            // Waits up to 30000 for d.txt anywhere below the model folder; its content is checked
            // next.
            assertTrue(idleUntil(30000) { upload() != null })
            assertEquals("doc", upload()!!.readText())
            // the page shows the folder setting's source folder and its conflict rule
            val texts = show(setting, "folder-auto-upload-set")
            // The text right after the upload_confilc label must be the string for the rule with
            // preference value 1.
            assertTrue("$texts", texts.any { it.contains("/Docs") } && texts[texts.indexOf(setting.getString(R.string.upload_confilc)) + 1] ==
                setting.getString(DuplicatedRule.getRuleStringResByPreference(1)))
        }
    }

    @Test
    fun aFolderAutoUploadIsSetUpFromTheFileTransferTab() {
        bindTransferService()
        freshWorkManager()
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory(), "Notes").mkdirs()
        File(Environment.getExternalStorageDirectory(), "Notes/n.txt").writeText("note")
        val root = tmp.newFolder("nas")
        File(root, "home").mkdirs()
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            // File Transfer tab -> the folder card's Setup now -> Add folder -> Notes, OK -> Next -> (the only NAS, logged in
            // within the set-up dialog) Home -> Save
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_file_transfer)
            // Finds btn_go inside the folder auto-upload card, read again each call until the card
            // is shown.
            val go = { main.findViewById<View>(R.id.folder_autoupload_card)?.findViewById<View>(R.id.btn_go) }
            assertTrue(idleUntil { go()?.isShown == true })
            show(main, "ft-folder-card")
            go()!!.performClick()
            val texts = { windows(main).flatMap { views(it, android.widget.TextView::class.java) }.filter { it.isShown }.map { it.text.toString() } }
            // Searches every window, because the set-up runs in dialogs over the File Transfer
            // tab.
            val shown = { id: Int -> windows(main).flatMap { views(it, View::class.java) }.firstOrNull { it.id == id && it.isShown } }
            assertTrue("${texts()}", idleUntil { shown(R.id.tv_add_new_monitor_folder) != null })
            show(main, "ft-folder-setup-1", window(main, main.getString(R.string.select_source)))
            shown(R.id.tv_add_new_monitor_folder)!!.performClick()
            click(main, "Notes")
            assertTrue("${texts()}", idleUntil { texts().contains("n.txt") })
            show(main, "ft-folder-setup-2", window(main, "n.txt"))
            shown(R.id.btn_positive)!!.performClick()
            assertTrue("${texts()}", idleUntil { texts().any { it.endsWith("/Notes") } })
            show(main, "ft-folder-setup-3", window(main, main.getString(R.string.select_source)))
            shown(R.id.btn_positive)!!.performClick()
            val home = main.getString(R.string.path_with_colon, "/home/Auto Upload") + "/" + Build.MODEL
            // Waits across all windows for the destination text to be shown and enabled.
            assertTrue("${texts()}", idleUntil { windows(main).flatMap { views(it, android.widget.TextView::class.java) }.any { it.isShown && it.isEnabled && it.text.toString() == home } })
            show(main, "ft-folder-setup-4", window(main, home))
            click(main, home)
            assertTrue("${texts()}", idleUntil { texts().contains(main.getString(R.string.save)) })
            show(main, "ft-folder-setup-5", window(main, main.getString(R.string.save)))
            // The cellular row is found by id across all windows; its first SwitchCompat is turned
            // on before Save.
            views(shown(R.id.setting_use_cellular_to_upload)!!, androidx.appcompat.widget.SwitchCompat::class.java).first().performClick()
            click(main, main.getString(R.string.save))
            click(main, main.getString(R.string.cancel))
            val upload = { File(root, "home/Auto Upload/${Build.MODEL}").walk().firstOrNull { it.name == "n.txt" } }
            // Waits up to 30000 for n.txt below the model folder; on timeout, the message lists
            // the shown texts.
            assertTrue("${texts()}", idleUntil(30000) { upload() != null })
            assertEquals("note", upload()!!.readText())
            show(main, "ft-folder-setup-done")
        }
    }
}
