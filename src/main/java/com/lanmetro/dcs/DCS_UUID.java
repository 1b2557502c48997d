package com.lanmetro.dcs;

/**
 * Ids under which the app and its questionnaires are known to the maker's data-collection service.
 * The service is not rebuilt (see DCS_Helper), so these are this project's own names.
 */
public class DCS_UUID {

    public static class APP {
        public static final String QFILE = "app-qfile";
    }

    public static class Questionnaire {
        public static class FileBrowserSatisfaction {
            public static final String UUID = "questionnaire-file-browse";
            public static final String RATING = "questionnaire-file-browse-rating";
            public static final String FEEDBACK = "questionnaire-file-browse-feedback";
        }

        public static class QsyncSatisfaction {
            public static final String UUID = "questionnaire-qsync";
            public static final String RATING = "questionnaire-qsync-rating";
            public static final String FEEDBACK = "questionnaire-qsync-feedback";
        }

        public static class AutoUploadSatisfaction {
            public static final String UUID = "questionnaire-auto-upload";
            public static final String RATING = "questionnaire-auto-upload-rating";
            public static final String FEEDBACK = "questionnaire-auto-upload-feedback";
        }
    }
}
