package com.lanmetro.base.uiv2.permission;

import java.util.List;

/** Told how a permission request ended, by the app's permission type codes. */
public interface QBU_DynamicPermissionCallback {
    void onPermissionsGranted(int requestCode, List<Integer> grantedTypes);

    void onPermissionsDenied(int requestCode, List<Integer> deniedTypes);
}
