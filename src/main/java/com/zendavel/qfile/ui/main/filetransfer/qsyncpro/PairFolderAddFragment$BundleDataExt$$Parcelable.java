/*
 * Moves a PairFolderAddFragment.BundleDataExt through an Android Parcel. write emits an identity
 * key and, for an instance not yet seen in that pass, its six fields in a fixed order. read
 * consumes them in the same order, so the two methods must change together. The IdentityCollection
 * maps keys to instances, so a repeated instance is written as its key alone and rebuilt as the
 * same object.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PairFolderAddFragment$BundleDataExt$$Parcelable implements Parcelable,
        ParcelWrapper<PairFolderAddFragment.BundleDataExt> {

    private PairFolderAddFragment.BundleDataExt bundleData;

    /**
     * Each createFromParcel starts a new IdentityCollection, so keys never carry over between
     * separate Parcels.
     */
    public static final Parcelable.Creator<PairFolderAddFragment$BundleDataExt$$Parcelable> CREATOR = new Creator<PairFolderAddFragment$BundleDataExt$$Parcelable>() {
        @SuppressWarnings({
                "unchecked"
        })
        @Override
        public PairFolderAddFragment$BundleDataExt$$Parcelable createFromParcel(Parcel parcel) {
            return new PairFolderAddFragment$BundleDataExt$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PairFolderAddFragment$BundleDataExt$$Parcelable[] newArray(int size) {
            return new PairFolderAddFragment$BundleDataExt$$Parcelable[size];
        }
    };

    public PairFolderAddFragment$BundleDataExt$$Parcelable(PairFolderAddFragment.BundleDataExt bundleData) {
        this.bundleData = bundleData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(bundleData, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey yields -1 for an instance not yet recorded. A known instance gets only its key;
     * otherwise put records it and returns a new key that precedes the fields. Writing one object
     * twice in a pass gives key, six fields, then the key alone.
     */
    public static void write(PairFolderAddFragment.BundleDataExt bundleData, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(bundleData);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(bundleData));
            parcel.writeString(bundleData.selectLocalDir);
            parcel.writeString(bundleData.selectRemoteDir);
            // Written as 1 or 0; read treats only 1 as true.
            parcel.writeInt(bundleData.isStartFromQsyncEnableInstall ? 1 : 0);
            parcel.writeSerializable(bundleData.launchedByClz);
            parcel.writeString(bundleData.selectNASRealPath);
            parcel.writeString(bundleData.serverUniqueId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PairFolderAddFragment.BundleDataExt getParcel() {
        return bundleData;
    }

    @SuppressWarnings({
            "unchecked"
    })
    public static PairFolderAddFragment.BundleDataExt read(Parcel parcel, IdentityCollection identityMap) {
        PairFolderAddFragment.BundleDataExt bundleData;
        int key = parcel.readInt();
        if (identityMap.containsKey(key)) {
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            bundleData = (PairFolderAddFragment.BundleDataExt) identityMap.get(key);
        } else {

            int uIdentity = identityMap.reserve();
            PairFolderAddFragment.BundleDataExt BundleDataExt1 = new PairFolderAddFragment.BundleDataExt();
            identityMap.put(uIdentity, BundleDataExt1);
            BundleDataExt1.selectLocalDir = parcel.readString();
            BundleDataExt1.selectRemoteDir = parcel.readString();
            BundleDataExt1.isStartFromQsyncEnableInstall = parcel.readInt() == 1;
            BundleDataExt1.launchedByClz = (Class<?>) parcel.readSerializable();
            BundleDataExt1.selectNASRealPath = parcel.readString();
            BundleDataExt1.serverUniqueId = parcel.readString();
            // Registering under the writer's key lets a later key-only entry in the same Parcel
            // resolve to this instance.
            identityMap.put(key, BundleDataExt1);
            bundleData = BundleDataExt1;
        }
        return bundleData;
    }

}
