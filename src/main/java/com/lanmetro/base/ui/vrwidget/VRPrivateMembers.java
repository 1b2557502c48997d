/*
 * Collects four private fields of a Google VR widget by reflection into a holder whose public
 * fields callers read directly. Each field is fetched on its own, so a field that is missing or of
 * another type leaves only that field null.
 */
package com.lanmetro.base.ui.vrwidget;

import android.view.View;
import android.view.ViewGroup;

import com.google.vr.sdk.widgets.common.TrackingSensorsHelper;
import com.google.vr.sdk.widgets.common.VrWidgetView;

import java.lang.reflect.Field;

/**
 * The VR widget's inner parts that it keeps private (its content view, sensors helper and
 * full-screen buttons), read by reflection; a part that can't be read stays null.
 */
public class VRPrivateMembers {
    public ViewGroup mInnerWidgetView;
    public TrackingSensorsHelper mSensorsHelper;
    public View mFullscreenBackButton;
    public View mSettingsButton;

    public static VRPrivateMembers getInstance(VrWidgetView widget) {
        VRPrivateMembers members = new VRPrivateMembers();
        // A null widget yields a holder with all four fields null.
        if (widget == null) return members;
        members.mInnerWidgetView = read(widget, "innerWidgetView", ViewGroup.class);
        members.mSensorsHelper = read(widget, "sensorsHelper", TrackingSensorsHelper.class);
        members.mFullscreenBackButton = read(widget, "fullscreenBackButton", View.class);
        members.mSettingsButton = read(widget, "settingsButton", View.class);
        return members;
    }

    private static <T> T read(VrWidgetView widget, String name, Class<T> type) {
        try {
            // getDeclaredField looks only at VrWidgetView itself, so each name must be declared
            // there and not in a superclass.
            Field field = VrWidgetView.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(widget);
            // A value of another type becomes null instead of causing a ClassCastException.
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
