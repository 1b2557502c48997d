/*
 * Carries one saved auto-upload setting between the database and the app's components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order (int, int,
 * int, three Strings, int, three Strings, int, int), or the values are read into the wrong fields.
 * The String fields start as "", but the setters accept any value, including a null read from the
 * database.
 */
package com.zendavel.qfilehd.qsync.resume;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of an auto-upload kept to resume it: the server, the target folder and the upload
 * rules. The naming rule is kept in the use-original-name column (1 = original name).
 */
public class AutoUploadResumeData implements Parcelable {
    private int mConflictRule;
    private int mCreateSubfolder;
    /**
     * Key of the saved row: AutoUploadResumeController stores one setting per value.
     */
    private int mDataType;
    private String mServerAccount = "";
    private String mServerHost = "";
    private String mServerUUID = "";
    private int mSourceSelectType;
    private String mSpecificDate = "";
    private String mTargetDisplayPath = "";
    private String mTargetPath = "";
    private int mUploadRule;
    /**
     * Shared by the use-original-name and naming-rule accessors, so setting either one changes the
     * other.
     */
    private int mUseOriginalName;

    public AutoUploadResumeData() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; adding a field means changing
     * both places.
     */
    protected AutoUploadResumeData(Parcel in) {
        mConflictRule = in.readInt();
        mCreateSubfolder = in.readInt();
        mDataType = in.readInt();
        mServerAccount = in.readString();
        mServerHost = in.readString();
        mServerUUID = in.readString();
        mSourceSelectType = in.readInt();
        mSpecificDate = in.readString();
        mTargetDisplayPath = in.readString();
        mTargetPath = in.readString();
        mUploadRule = in.readInt();
        mUseOriginalName = in.readInt();
    }

    /**
     * Parcelable requires this static field to rebuild the object from a Parcel and to create
     * typed arrays.
     */
    public static final Creator<AutoUploadResumeData> CREATOR = new Creator<AutoUploadResumeData>() {
        @Override
        public AutoUploadResumeData createFromParcel(Parcel in) {
            return new AutoUploadResumeData(in);
        }

        @Override
        public AutoUploadResumeData[] newArray(int size) {
            return new AutoUploadResumeData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor above.
        dest.writeInt(mConflictRule);
        dest.writeInt(mCreateSubfolder);
        dest.writeInt(mDataType);
        dest.writeString(mServerAccount);
        dest.writeString(mServerHost);
        dest.writeString(mServerUUID);
        dest.writeInt(mSourceSelectType);
        dest.writeString(mSpecificDate);
        dest.writeString(mTargetDisplayPath);
        dest.writeString(mTargetPath);
        dest.writeInt(mUploadRule);
        dest.writeInt(mUseOriginalName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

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

    public int getNamingRule() {
        // Returns the same field as getUseOriginalName.
        return mUseOriginalName;
    }

    public void setNamingRule(int value) {
        // Overwrites the use-original-name value.
        mUseOriginalName = value;
    }
}
