/*
 * Carries the NAS model details attached to a questionnaire answer. NasModel is an immutable
 * value, and its toString text is what gets concatenated into the logged answer line.
 */
package com.lanmetro.dcs.pojo;

/** What a questionnaire answer carries about the NAS in use. */
public class QuestionnaireData {

    public static class NasModel {
        public final String modelName;
        public final String displayModelName;
        public final String hardwareVersion;
        public final String firmwareVersion;

        public NasModel(String modelName, String displayModelName, String hardwareVersion, String firmwareVersion) {
            this.modelName = modelName;
            this.displayModelName = displayModelName;
            this.hardwareVersion = hardwareVersion;
            this.firmwareVersion = firmwareVersion;
        }

        @Override
        public String toString() {
            // Joins the fields with slashes in a fixed order, and a null field prints as "null":
            // fields a, null, c, d give "a/null/c/d".
            return modelName + "/" + displayModelName + "/" + hardwareVersion + "/" + firmwareVersion;
        }
    }
}
