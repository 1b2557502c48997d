package com.lanmetro.base.ui.widget.permission;

import java.util.ArrayList;

/** Told how a permission check of the older screens ended: all granted, or which types were refused. */
public interface QBU_DynamicPermissionCallback {
    void onPermissionsGranted();

    void onPermissionsDenied(ArrayList<Integer> deniedTypes);
}
