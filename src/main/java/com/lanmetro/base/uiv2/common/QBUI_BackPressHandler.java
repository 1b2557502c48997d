package com.lanmetro.base.uiv2.common;

/** A page that its container hands back presses to first; true when it took the press. */
public interface QBUI_BackPressHandler {
    boolean dispatchBackPress();
}
