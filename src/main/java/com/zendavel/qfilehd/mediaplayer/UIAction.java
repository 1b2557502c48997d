/*
 * Integer action codes collected as constants of an annotation. Its SOURCE retention keeps the
 * annotation itself out of class files.
 */
package com.zendavel.qfilehd.mediaplayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UIAction {
    int STOP = 0;
    int PLAY = 1;
    int PAUSE = 2;
    int PREV = 3;
    int NEXT = 4;
    int JUMP = 5;
    int SEEK = 6;
    int LEAVE = 7;
    int CONTROL_OVERLAY_SHOW = 68;
    int ACQUIRE_PLAY_LIST_DATA = 69;
    int LOAD_MORE_LIST = 70;
    int DELETE_LIST_ITEM = 71;
    int SEEK_DRAGGING = 72;
    //PhotoPlayer Action
    int __extra_action_shift = 64;
    int IMG_ROTATE_LEFT = 65;
    int IMG_ROTATE_RIGHT = 64;
    int ADV_SETTING = 66;
    int SOUND_SETTING = 67;
    int IMG_ROTATE_RESET = 73;
}
