/*
 * Holds a volume's label and number as text plus a fixed ZFS flag, and carries them between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must agree on
 * order: the flag as an int, then the label, then the number. Changing one side without the other
 * misreads every field after the change.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

/** A NAS volume (or, on a ZFS NAS, a storage pool) that an app can be installed on. */
public class QCL_VolumeInfo implements Parcelable {

    /**
     * Final, so only a constructor sets it; the no-argument constructor gives false.
     */
    public final boolean isZfs;
    private String volumeLabel = "";
    private String volumeNumber = "";

    public QCL_VolumeInfo() {
        this(false);
    }

    public QCL_VolumeInfo(boolean isZfs) {
        this.isZfs = isZfs;
    }

    public String getVolumeLabel() {
        return volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }

    public String getVolumeNumber() {
        return volumeNumber;
    }

    public void setVolumeNumber(String volumeNumber) {
        this.volumeNumber = volumeNumber;
    }

    /**
     * Stores the number as its decimal text, so 3 becomes "3"; both setters fill the same string
     * field.
     */
    public void setVolumeNumber(int volumeNumber) {
        this.volumeNumber = String.valueOf(volumeNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1 and false as 0; createFromParcel treats only 1 as true.
        dest.writeInt(isZfs ? 1 : 0);
        dest.writeString(volumeLabel);
        dest.writeString(volumeNumber);
    }

    public static final Creator<QCL_VolumeInfo> CREATOR = new Creator<QCL_VolumeInfo>() {
        @Override
        public QCL_VolumeInfo createFromParcel(Parcel in) {
            // The flag is read first because it is final and can only be passed to the
            // constructor; the two strings follow in the order they were written.
            QCL_VolumeInfo v = new QCL_VolumeInfo(in.readInt() == 1);
            v.volumeLabel = in.readString();
            v.volumeNumber = in.readString();
            return v;
        }

        @Override
        public QCL_VolumeInfo[] newArray(int size) {
            return new QCL_VolumeInfo[size];
        }
    };
}
