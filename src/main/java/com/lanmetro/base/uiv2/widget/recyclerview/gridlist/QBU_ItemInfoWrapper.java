/*
 * Holds one row of the grid/list: its title, key, view type, group, header flag, display config
 * and attached data. The selection flag is the only field that can change after the row is built.
 */
package com.lanmetro.base.uiv2.widget.recyclerview.gridlist;

/** One row of a grid/list view: its title, key, view type, group, display rule, data and selection. */
public class QBU_ItemInfoWrapper {
    private final String title;
    private final String key;
    private final int viewType;
    private final int groupId;
    private final boolean isHeader;
    private final QBU_DisplayConfig config;
    private final Object attached;
    /**
     * The list flips this flag when a row is tapped or selected in bulk, and clears it on every
     * row when action mode ends.
     */
    private boolean selected;

    public QBU_ItemInfoWrapper(String title, String key, int viewType, int groupId, boolean isHeader,
                               QBU_DisplayConfig config, Object attached, boolean selected) {
        this.title = title;
        this.key = key;
        this.viewType = viewType;
        this.groupId = groupId;
        this.isHeader = isHeader;
        // A null config is replaced by one built from (false, false), so getConfig never returns
        // null.
        this.config = config != null ? config : new QBU_DisplayConfig(false, false);
        this.attached = attached;
        this.selected = selected;
    }

    public String getTitle() { return title; }
    public String getKey() { return key; }
    public int getViewType() { return viewType; }
    public int getGroupId() { return groupId; }
    public boolean isHeader() { return isHeader; }
    public QBU_DisplayConfig getConfig() { return config; }
    public Object getAttached() { return attached; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
