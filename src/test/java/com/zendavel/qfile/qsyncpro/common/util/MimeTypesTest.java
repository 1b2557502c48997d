package com.zendavel.qfile.qsyncpro.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanmetro.common.library.parser.QCL_MimeTypeParser;
import com.zendavel.qfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MIME type that opening or sharing a file hands to other apps, read from res/xml/mimetypes.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeTypesTest {

    @Test
    public void typeComesFromTheTableByExtensionInAnyCase() throws Exception {
        MimeTypes types = new QCL_MimeTypeParser().fromXmlResource(
                RuntimeEnvironment.getApplication().getResources().getXml(R.xml.mimetypes));
        assertEquals("image/heic", types.getMimeType("IMG_0001.HEIC"));
        // The dot in the folder name "a.b" is ignored; only the extension of the last path part
        // counts.
        assertEquals("audio/flac", types.getMimeType("/music/a.b/track.flac"));
        assertEquals("*/*", types.getMimeType("notes.unknownext"));
        // A name with no dot at all gets the same wildcard as an unknown extension.
        assertEquals("*/*", types.getMimeType("README"));
    }

    @Test
    public void tableAnswersForExtensionsTheSystemDoesNotKnow() {
        MimeTypes types = new MimeTypes();
        // put takes the type first and the extension second; the extension is stored in upper
        // case, yet the lookups below match it in both cases.
        types.put("application/x-nas-test", "NTX");
        assertEquals("application/x-nas-test", types.getMimeType("report.ntx"));
        assertEquals("application/x-nas-test", types.getMimeType("REPORT.NTX"));
    }
}
