/*
 * Round-trips FileItem values through an Android Parcel under Robolectric and checks that kind
 * objects, source subtypes, attribute subtypes and the fields of a folder type all come back
 * intact. Each test builds an item, passes it through roundTrip, which writes and rereads one
 * parcel, and then compares the copy field by field.
 */
package com.zendavel.qfile.data.file

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A FileItem handed between screens comes back with the same kinds it left with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileItemParcelTest {

    /**
     * Writes the item with writeParcelable, which records its class along with the data. It then
     * rewinds to offset 0 so the read starts at the first byte written, and reads with FileItem's
     * class loader so that class can be found; the !! fails the test if nothing comes back.
     */
    private fun roundTrip(item: FileItem): FileItem {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(item, 0)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            return parcel.readParcelable(FileItem::class.java.classLoader)!!
        } finally {
            // Recycling in finally returns the parcel to the pool even when the read throws.
            parcel.recycle()
        }
    }

    @Test
    fun singletonKindsAndSourcesSurviveAParcel() {
        val team = FileItem(Path.from("", ".Qtf_TeamFolder"), listOf(Path("", "My Nas")),
            Source.Remote.QTS("5.1.0", "TS-x53"), Type.Folder.ShareRoot.QsyncRoot.TeamFolderRoot,
            category = 16, isReadOnly = true)
        val back = roundTrip(team)
        assertEquals(team, back)
        // assertSame demands the very same instance, so the read must hand back the existing kind
        // object rather than a new copy of it.
        assertSame(Type.Folder.ShareRoot.QsyncRoot.TeamFolderRoot, back.type)
        assertEquals("TS-x53", (back.source as Source.Remote.QTS).modelName)

        val root = roundTrip(FileItem(Path("", "My Nas"), source = Source.Remote, type = Type.Folder.ShareRoot))
        assertSame(Type.Folder.ShareRoot, root.type)
        // The base Remote source must come back as itself, not as its QTS subtype.
        assertTrue(root.source is Source.Remote && root.source !is Source.Remote.QTS)
        assertTrue(root.isFolder && root.path.isVirtual)
    }

    @Test
    fun fileAttributesAndEncryptedFolderOwnerSurviveAParcel() {
        val video = FileItem(Path("v.mp4", "v.mp4"), null, Source.Local, Type.File.Video,
            Attrs.Video(size = 10L, lastModified = 0L, duration = 61L, isH265 = true))
        val back = roundTrip(video)
        assertSame(Type.File.Video, back.type)
        assertEquals(true, (back.attr as Attrs.Video).isH265)
        assertSame(Source.Local, back.source)

        val locked = roundTrip(FileItem(Path("c", "c"), null, Source.Remote.QNE("1.2"),
            Type.Folder.HybridMountEncryptFolder(isLock = true, owner = "alice")))
        val type = locked.type as Type.Folder.HybridMountEncryptFolder
        assertTrue(type.isLock)
        assertEquals("alice", type.owner)
        assertEquals("1.2", (locked.source as Source.Remote.QNE).fwVersion)
    }
}
