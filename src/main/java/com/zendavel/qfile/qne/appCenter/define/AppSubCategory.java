/*
 * Int sub-category codes; None is -1, the value AppInfo.getAppSubCategoryByString returns for
 * unmatched labels.
 */
package com.zendavel.qfile.qne.appCenter.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppSubCategory {
    int None = -1;
    int System = 0;
    int Utilities = 1;
    int Security = 2;
    int Surveillance = 3;
}
