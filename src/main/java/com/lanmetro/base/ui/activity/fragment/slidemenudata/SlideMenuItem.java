package com.lanmetro.base.ui.activity.fragment.slidemenudata;

/**
 * An entry of the tablet screens' slide menu: its id, icon (a resource, or an image address with
 * the resource as stand-in), title, an optional button at its end (an eject button, say), whether
 * the thing it stands for is connected, and data of the caller's.
 */
public class SlideMenuItem {
    public int mId;
    public int mIconResId;
    public String mIconUrl = "";
    public String mTitle;
    public Object mExtendData;
    public int mButtonId = -1;
    public int mButtonIconResId;
    public boolean mConnected = true;

    public SlideMenuItem(int id, String title) {
        this(id, 0, title);
    }

    public SlideMenuItem(int id, int iconResId, String title) {
        mId = id;
        mIconResId = iconResId;
        mTitle = title;
    }

    public SlideMenuItem(int id, int iconResId, String title, Object extendData) {
        this(id, iconResId, title);
        mExtendData = extendData;
    }

    public SlideMenuItem(int id, int iconResId, String title, int buttonId, int buttonIconResId) {
        this(id, iconResId, title);
        mButtonId = buttonId;
        mButtonIconResId = buttonIconResId;
    }

    public SlideMenuItem(int id, String iconUrl, int iconResId, String title, boolean connected) {
        this(id, iconResId, title);
        mIconUrl = iconUrl != null ? iconUrl : "";
        mConnected = connected;
    }

    public boolean hasButton() {
        return mButtonId >= 0 && mButtonIconResId != 0;
    }
}
