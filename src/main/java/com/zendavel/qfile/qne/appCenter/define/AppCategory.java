/*
 * Int group category codes for AppInfo, with None as 0.
 */
package com.zendavel.qfile.qne.appCenter.define;

public @interface AppCategory {
    int None = 0;
    int Native = 1;
    int Hybrid = 2;
    int Container = 3;
    int Virtualization = 4;
}
