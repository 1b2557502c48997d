/*
 * Integer sub-category codes; None is -1, so the real categories start at zero with System.
 */
package com.zendavel.qfilehd.qne.appCenter.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppSubCategory {
    int System = 0;
    int Utilities = 1;
    int Security = 2;
    int Surveillance = 3;
    int None = -1;
}
