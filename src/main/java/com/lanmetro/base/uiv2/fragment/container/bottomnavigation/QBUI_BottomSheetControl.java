package com.lanmetro.base.uiv2.fragment.container.bottomnavigation;

/** The container whose bottom navigation its pages may hide (e.g. while selecting). */
public interface QBUI_BottomSheetControl {
    void showBottomNavigation(boolean show);
}
