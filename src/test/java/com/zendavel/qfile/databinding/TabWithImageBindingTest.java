/*
 * Inflates the tab_with_image layout under Robolectric, binds it with TabWithImageBindingImpl and
 * checks that the title and the notify flag reach the views only after executePendingBindings.
 * When the flag is false, the icon is hidden as GONE.
 */
package com.zendavel.qfile.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.zendavel.qfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tab binding built from its layout shows the variables set on it once bindings run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabWithImageBindingTest {

    @Test
    public void showsTitleAndNotifyIconAfterPendingBindingsRun() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.tab_with_image, null, false);
        // The layout is inflated without a parent and the binding is given no binding component,
        // so it is built directly on the inflated root.
        TabWithImageBinding binding = new TabWithImageBindingImpl(null, root);

        binding.setTitle("Uploads");
        binding.setShowNotify(true);
        // Setters only mark the binding dirty; the views change once executePendingBindings runs.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
        assertEquals("Uploads", binding.text1.getText().toString());
        assertEquals(View.VISIBLE, binding.ivTabIcon.getVisibility());

        binding.setShowNotify(false);
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.ivTabIcon.getVisibility());
    }
}
