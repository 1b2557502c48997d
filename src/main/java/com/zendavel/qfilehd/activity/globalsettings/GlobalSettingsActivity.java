package com.zendavel.qfilehd.activity.globalsettings;

import com.zendavel.qfile.activity.globalsettings.GlobalSettings;

/**
 * The tablet's "settings" entry: the settings screen of the NAS in the "server" extra.
 */
public class GlobalSettingsActivity extends GlobalSettings {
}
