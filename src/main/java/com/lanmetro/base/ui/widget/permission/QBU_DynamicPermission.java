package com.lanmetro.base.ui.widget.permission;

/** The older package's name for {@link com.lanmetro.base.uiv2.permission.QBU_DynamicPermission}. */
public class QBU_DynamicPermission extends com.lanmetro.base.uiv2.permission.QBU_DynamicPermission {
}
