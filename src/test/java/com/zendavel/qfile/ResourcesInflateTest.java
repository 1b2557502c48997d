/*
 * Inflates an app layout under the app theme and reads an app string through Robolectric. It
 * checks that a known id in the layout is a TextView and that app_name resolves to "Qfile".
 */
package com.zendavel.qfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt links are the ones Robolectric inflates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesInflateTest {

    @Test
    public void inflatesAppLayoutUnderAppTheme() {
        // The layout is inflated in a context themed with AppTheme so that its theme attributes
        // resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // A null parent inflates the layout as its own root.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        assertTrue(root.findViewById(R.id.txtdialogdelete) instanceof TextView);
        assertEquals("Qfile", context.getString(R.string.app_name));
    }
}
