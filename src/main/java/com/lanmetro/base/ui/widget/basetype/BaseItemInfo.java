package com.lanmetro.base.ui.widget.basetype;

/** An item of the older lists: its kind, title and the data it stands for. */
public class BaseItemInfo {
    protected final int itemType;
    protected String title;
    protected Object attachData;

    public BaseItemInfo(int itemType) {
        this.itemType = itemType;
    }

    public BaseItemInfo(int itemType, String title, Object attachData) {
        this.itemType = itemType;
        this.title = title;
        this.attachData = attachData;
    }
}
