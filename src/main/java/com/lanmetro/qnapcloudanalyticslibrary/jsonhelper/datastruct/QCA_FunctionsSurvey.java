/*
 * Holds one record as seven text fields, each starting as an empty string, so an unset field
 * prints as nothing rather than "null". Only the firmware, model and auto-upload fields can be
 * read back one by one. toString is how the whole record is read out.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct;

/** One usage record of a function (auto upload, Qsync ...) for the analytics stand-in. */
public class QCA_FunctionsSurvey {
    private String qproduct_fw_version = "";
    private String qproduct_model_name = "";
    private String autoupload_case = "";
    private String organize_new_uploads = "";
    private String takentime_as_modifiedtime = "";
    private String qsync_case = "";
    private String qsync_version = "";

    public String getQproduct_fw_version() {
        return qproduct_fw_version;
    }

    public void setQproduct_fw_version(String v) {
        qproduct_fw_version = v;
    }

    public String getQproduct_model_name() {
        return qproduct_model_name;
    }

    public void setQproduct_model_name(String v) {
        qproduct_model_name = v;
    }

    public String getAutoupload_case() {
        return autoupload_case;
    }

    public void setAutoupload_case(String v) {
        autoupload_case = v;
    }

    public void setOrganize_new_uploads(String v) {
        organize_new_uploads = v;
    }

    public void setTakentime_as_modifiedtime(String v) {
        takentime_as_modifiedtime = v;
    }

    public void setQsync_case(String v) {
        qsync_case = v;
    }

    public void setQsync_version(String v) {
        qsync_version = v;
    }

    @Override
    public String toString() {
        // The Qsync case and version share one entry, joined by a space. With fw "5.0", model "X"
        // and nothing else set, this gives "fw=5.0, model=X, autoupload=, organize=, takentime=,
        // qsync= ".
        return "fw=" + qproduct_fw_version + ", model=" + qproduct_model_name + ", autoupload=" + autoupload_case
                + ", organize=" + organize_new_uploads + ", takentime=" + takentime_as_modifiedtime
                + ", qsync=" + qsync_case + " " + qsync_version;
    }
}
