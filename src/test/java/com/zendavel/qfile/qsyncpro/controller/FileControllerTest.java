/*
 * Writes a string to a private file of the Robolectric application through FileController.write,
 * then reads it back by the same name with read.
 */
package com.zendavel.qfile.qsyncpro.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Text kept in the app's private files, written and read back by FileController. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileControllerTest {

    @Test
    public void privateFileReadsBackTheTextWritten() {
        Application app = RuntimeEnvironment.getApplication();
        // The non-ASCII "é" checks that the character encoding survives the write and the read.
        FileController.write(app, "settings.xml", "<name>Café</name>");
        assertEquals("<name>Café</name>", FileController.read(app, "settings.xml"));
    }
}
