/*
 * Integer app group categories; None is zero, matching AppInfo's default groupCategory.
 */
package com.zendavel.qfilehd.qne.appCenter.define;

public @interface AppCategory {
    int None = 0;
    int Native = 1;
    int Hybrid = 2;
    int Container = 3;
    int Virtualization = 4;
}
