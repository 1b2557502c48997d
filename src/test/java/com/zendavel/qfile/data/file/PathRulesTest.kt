/*
 * Checks the path helpers on lists of Path levels and on FileItem: joining levels into a string by
 * real or display name, splitting a string back into levels, deriving a file type and extension
 * from a name, sorting file lists and building a parent folder. Items come from the item helper
 * under one Public level on a QTS source, so the sort and parent tests share the same parents.
 */
package com.zendavel.qfile.data.file

import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** How levels become path strings and back, how a name tells the file type, how lists sort. */
class PathRulesTest {

    private val remote = Source.Remote.QTS("5.0.0")

    @Test
    fun levelsJoinWithRealOrDisplayNamesAndSkipVirtualRoots() {
        val levels = listOf(Path("", "My Nas"), Path("/Public/", "Public share"), Path("a b", "A B"))
        // The empty real name of the first level adds nothing, and the slashes around "/Public/"
        // collapse, so "/Public" joined with "a b" gives "/Public/a b". A list holding only that
        // root still yields "/".
        assertEquals("/Public/a b", levels.toPathString())
        assertEquals("/Public share/A B", levels.toPathString(isDisplayFormat = true))
        assertEquals("/", listOf(Path("", "My Nas")).toPathString())
    }

    @Test
    fun protocolReplacesLeadingSeparatorAndSurvivesSplit() {
        val levels = "qtf://team/docs/".toPathList()
        assertEquals(listOf("team", "docs"), levels.map { it.real })
        assertEquals("qtf://team/docs", levels.toPathString())
        // Empty segments between doubled slashes are dropped, and "//" with no scheme before it
        // stays a plain separator.
        assertEquals("/home/.Qsync", "//home//.Qsync".toPathList().toPathString())
    }

    @Test
    fun fileItemPathUsesParentsAndItsOwnLevel() {
        val file = FileItem(Path("r.txt", "Report.txt"), listOf(Path("", "My Nas"), Path("Public", "Pub")), remote, Type.File.Document)
        assertEquals("/Pub/Report.txt", file.toPathString())
        assertEquals("/Public/r.txt", file.toPathString(useRealPath = true))
        assertEquals("/Public/r.txt", file.fullDisplayPathStringWithRealPathInfo)
        assertEquals("txt", file.extension)
        // A name whose only dot is its first character has no extension.
        assertEquals("", file.copy(path = Path(".bashrc", ".bashrc")).extension)
    }

    @Test
    fun typeComesFromTheExtensionIgnoringCase() {
        assertSame(Type.File.Image, getTypeFrom("IMG_1.JPG"))
        assertSame(Type.File.Video, "clip.mkv".getTypeFrom())
        assertSame(Type.File.Audio, getTypeFrom("a.b.flac"))
        assertSame(Type.File.Encrypt, getTypeFrom("secret.qenc"))
        assertSame(Type.File, getTypeFrom("README"))
        assertSame(Type.File, getTypeFrom("archive.xyz"))
    }

    private fun item(name: String, folder: Boolean, size: Long = 0, time: Long = -1) =
        FileItem(Path(name, name), listOf(Path("Public", "Public")), remote,
            if (folder) Type.Folder else getTypeFrom(name), Attrs.File(size = size, lastModified = time))

    @Test
    fun foldersStayFirstWhateverTheSortAndDirection() {
        val list = mutableListOf(item("b.txt", false, 5, 10), item("Zed", true), item("a.jpg", false, 9, 30), item("apple", true))
        // Folders lead, and names compare ignoring case. Plain string order would put "Zed" before
        // "apple", since 'Z' sorts before 'a'.
        assertEquals(listOf("apple", "Zed", "a.jpg", "b.txt"), list.doSortBy(Sort.FileName, Direction.ASC).map { it.name })
        // doSortBy sorts the list in place, so the next line reads this same list. drop(2) skips
        // the two folders, which leaves the 9-byte file before the 5-byte one.
        list.doSortBy(Sort.FileSize, Direction.DESC)
        assertEquals(listOf("a.jpg", "b.txt"), list.drop(2).map { it.name })
        assertEquals(listOf("apple", "Zed", "b.txt", "a.jpg"), list.doSortBy(Sort.ModifiedDate, Direction.ASC).map { it.name })
    }

    @Test
    fun parentFolderIsBuiltFromTheParentLevels() {
        val parent = getParent(item("b.txt", false))!!
        assertEquals("/Public", parent.toPathString(useRealPath = true))
        assertSame(Type.Folder, parent.type)
        assertNull(getParent(FileItem(Path("", "My Nas"), source = remote, type = Type.Folder.ShareRoot)))
    }
}
