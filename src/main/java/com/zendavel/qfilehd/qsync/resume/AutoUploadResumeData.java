package com.zendavel.qfilehd.qsync.resume;

/**
 * The settings of an auto-upload kept to resume it: the server, the target folder and the upload
 * rules.
 */
public class AutoUploadResumeData {
    private int mConflictRule;
    private int mCreateSubfolder;
    private int mDataType;
    private String mServerAccount = "";
    private String mServerHost = "";
    private String mServerUUID = "";
    private int mSourceSelectType;
    private String mSpecificDate = "";
    private String mTargetDisplayPath = "";
    private String mTargetPath = "";
    private int mUploadRule;
    private int mUseOriginalName;

    public int getConflictRule() {
        return mConflictRule;
    }

    public void setConflictRule(int value) {
        mConflictRule = value;
    }

    public int getCreateSubfolder() {
        return mCreateSubfolder;
    }

    public void setCreateSubfolder(int value) {
        mCreateSubfolder = value;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int value) {
        mDataType = value;
    }

    public String getServerAccount() {
        return mServerAccount;
    }

    public void setServerAccount(String value) {
        mServerAccount = value;
    }

    public String getServerHost() {
        return mServerHost;
    }

    public void setServerHost(String value) {
        mServerHost = value;
    }

    public String getServerUUID() {
        return mServerUUID;
    }

    public void setServerUUID(String value) {
        mServerUUID = value;
    }

    public int getSourceSelectType() {
        return mSourceSelectType;
    }

    public void setSourceSelectType(int value) {
        mSourceSelectType = value;
    }

    public String getSpecificDate() {
        return mSpecificDate;
    }

    public void setSpecificDate(String value) {
        mSpecificDate = value;
    }

    public String getTargetDisplayPath() {
        return mTargetDisplayPath;
    }

    public void setTargetDisplayPath(String value) {
        mTargetDisplayPath = value;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public void setTargetPath(String value) {
        mTargetPath = value;
    }

    public int getUploadRule() {
        return mUploadRule;
    }

    public void setUploadRule(int value) {
        mUploadRule = value;
    }

    public int getUseOriginalName() {
        return mUseOriginalName;
    }

    public void setUseOriginalName(int value) {
        mUseOriginalName = value;
    }
}
