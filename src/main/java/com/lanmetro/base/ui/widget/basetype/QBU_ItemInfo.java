/*
 * Item model built on BaseItemInfo that adds display settings: custom-UI and default-icon flags,
 * graph padding, an order value and an extra-info switch; its constructors pass type, title and
 * attached data straight to BaseItemInfo.
 */
package com.lanmetro.base.ui.widget.basetype;

public class QBU_ItemInfo extends BaseItemInfo
{
    private boolean useCusctomUI = false;
    public boolean useDefaultIcon = true;

    public int graphPadding = 0;
    public int order = 0;
    public boolean showExtraInfo = false;

    public QBU_ItemInfo(int itemType)
    {
        super(itemType);
    }

    public QBU_ItemInfo(int itemType, String title, Object attachData)
    {
        super(itemType, title, attachData);
    }

    public boolean isCustomUI()
    {
        return useCusctomUI;
    }

    public boolean isDefaultICon()
    {
        return useDefaultIcon;
    }

    public void extraInfoBinding(Object extraViewHolder)
    {

    }
}
