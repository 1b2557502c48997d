/*
 * Integer codes for app actions, checked only in source by this annotation; refreshContent stands
 * apart at 1024.
 */
package com.zendavel.qfilehd.qne.appCenter.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppAction {
    int none=0;
    int install=1;
    int remove =2;
    int enable=3;
    int disable =4;
    int update =5;
    int updateAll =6;
    int cancel =7;
    int openInfo=8;
    int openExtraMenu=9;
    int refreshContent =1024;
}
