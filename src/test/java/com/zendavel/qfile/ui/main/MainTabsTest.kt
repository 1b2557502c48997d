/*
 * Robolectric tests that start MainActivity under a chosen main remote session, then check the
 * fragment tree and the bottom navigation bar. Each test sets the process-wide session through
 * RemoteSessionManager first. It then builds the activity and drains the main looper several
 * times, so fragment work posted during setup has run before any assertion. The @Before step hands
 * the transfer service's binder to the shadow application, so the activity's bind to that service
 * is answered. Fragments are found by walking every child fragment manager, because tab content
 * sits nested inside the tab fragments.
 */
package com.zendavel.qfile.ui.main

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService
import com.zendavel.qfile.ui.cloud.CloudSpaceListFragment
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.cloud.CloudFragment
import com.zendavel.qfile.ui.main.folder.FileBrowserRootViewPagerFragment
import com.zendavel.qfile.ui.main.folder.FolderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's tabs follow the main remote session: what the Folder tab holds, and which tabs the bar offers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class MainTabsTest {

    /**
     * Depth-first: each fragment comes before the fragments of its own child manager, so a
     * fragment nested at any depth is found. A manager with no fragments yields an empty list.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun idle() {
        // Idles the main looper five times rather than once, because work run during one pass can
        // post more work that only a later pass runs.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Before
    fun transferServiceAnswersItsBinding() {
        // the main screen binds the transfer service; the bind gets the running service's own binder
        val app = RuntimeEnvironment.getApplication()
        // The service is built first so its binder exists to register below. create() runs only
        // after the registration.
        val service = Robolectric.buildService(TransferService::class.java)
        // Maps the TransferService component to that binder, so a bindService naming this
        // component is answered with the built service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TransferService::class.java), service.get().onBind(Intent(app, TransferService::class.java)))
        service.create()
    }

    private fun startMain(session: RemoteSession): MainActivity {
        // the session manager is process-wide: each test sets its own session (this also makes
        // Folder the start tab)
        RemoteSessionManager.setMainRemoteSession(session)
        // setup() takes the activity through create, start and resume and makes it visible. idle()
        // then lets posted fragment work finish before the caller asserts.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun MainActivity.nav() = findViewById<BottomNavigationView>(R.id.qbu_bottom_navigation)

    @Test
    fun withNoSessionTheFolderTabShowsTheNotLoggedInContent() {
        val main = startMain(RemoteSession.None)

        assertEquals(R.id.main_nav_folder, main.nav().selectedItemId)
        // single() fails the test if there is no FolderFragment, or more than one.
        val folder = fragments(main.supportFragmentManager).filterIsInstance<FolderFragment>().single()
        val content = fragments(folder.childFragmentManager)
        // isShown needs the view and all of its ancestors to be visible, so a content fragment
        // that is attached but hidden does not pass.
        assertTrue("Folder tab holds $content", content.any { it is NotLoggedInContentFragment && it.view?.isShown == true })
        assertTrue(content.none { it is FileBrowserRootViewPagerFragment })
        // While there is no cloud session, no CloudFragment exists anywhere in the tree.
        assertTrue(fragments(main.supportFragmentManager).none { it is CloudFragment })
    }

    @Test
    fun switchingToACloudSessionRebuildsTheTabsForTheCloud() {
        val main = startMain(RemoteSession.None)
        // Checked before the switch, so the false result later shows that the session change hid
        // the item, not that it was never shown.
        assertTrue(main.nav().menu.findItem(R.id.main_nav_file_transfer).isVisible)

        // a cloud sign-in while the main screen is open
        RemoteSessionManager.setMainRemoteSession(RemoteSession.Cloud("qid-1"))
        // Drained so the tab rebuild that follows the session change has run before the fragments
        // are read again.
        idle()

        val all = fragments(main.supportFragmentManager)
        // The Folder tab's fragment is gone, not kept beside the cloud one.
        assertTrue("after the switch: $all", all.none { it is FolderFragment })
        val cloud = all.filterIsInstance<CloudFragment>().single()
        // The space list is looked for inside CloudFragment's own child manager, where the cloud
        // tab's content sits.
        val content = fragments(cloud.childFragmentManager)
        assertTrue("Cloud folder tab holds $content", content.any { it is CloudSpaceListFragment })
        assertTrue(content.none { it is NotLoggedInContentFragment })
        // a cloud session offers neither Share nor File Transfer
        val menu = main.nav().menu
        assertFalse(menu.findItem(R.id.main_nav_share).isVisible)
        assertFalse(menu.findItem(R.id.main_nav_file_transfer).isVisible)
        assertTrue(menu.findItem(R.id.main_nav_folder).isVisible)
    }
}
