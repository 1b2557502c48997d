/*
 * Jackson model for a settings response: a success flag, per-user file browser settings and app
 * configuration. The outer class and the user settings bind through their fields. Both user
 * settings and app config are read from keys named fileStation at different levels.
 */
package com.zendavel.qfile.qne.jsonTypeRef.resource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qf_config {
    public boolean success;
    /**
     * The JSON key fileStation fills this field despite its different Java name.
     */
    @JsonProperty("fileStation")
    public FileStationUserSetting userSetting;
    public AppConfig appConfig;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class FileStationUserSetting {
        public String	id;
        public boolean	showHiddenFiles;
        public boolean	showRecycleBin;
        public boolean	mergeAllTaskIntoOne;
        public boolean	alwaysShow360Button;
        public boolean	supportPlaybackAndThumbnail;
        public boolean	trackAccess;
        public int		uploadingDuplicate;
        public String	cloud_convert_api_key;
        public int		msOpenPolicy1;
        public int		msOpenPolicy2;
        public int		googleDownloadingSingleFilePolicy;
        public int		googleDownloadingMovingPolicy;
        public int		msUseMode;
    }

    /**
     * No visibility annotation here, so Jackson's defaults apply; the public fields are still
     * bound.
     */
    public static class AppConfig {
        @JsonProperty("fileStation")
        public FileStationConfig fsConfig;
    }

    public static class FileStationConfig {
        /**
         * Starts as an empty list, so if the key is missing the list stays empty.
         */
        public List<String> favorites = new ArrayList<>();
    }
}
