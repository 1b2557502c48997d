/*
 * Lets a SimplifyUtils.Fragments.BundleData cross an Android Parcel, storing only its
 * serverUniqueId. write and read each use one IdentityCollection per pass: an instance seen for
 * the first time gets an integer key written ahead of its fields, and a repeat writes just that
 * key, which read resolves to the object it already built. CREATOR starts a fresh
 * IdentityCollection for each parcel read, and getParcel returns the wrapped instance.
 */
package com.zendavel.qfile.qsyncpro;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class SimplifyUtils$Fragments$BundleData$$Parcelable implements Parcelable, ParcelWrapper<SimplifyUtils.Fragments.BundleData> {

    private SimplifyUtils.Fragments.BundleData bundleData$$0;

    public SimplifyUtils$Fragments$BundleData$$Parcelable(SimplifyUtils.Fragments.BundleData bundleData$$2) {
        bundleData$$0 = bundleData$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(bundleData$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(SimplifyUtils.Fragments.BundleData bundleData$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written in this pass. Any other value means only
        // the key is written, so a repeated reference costs one int.
        int identity$$0 = identityMap$$0.getKey(bundleData$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // The key is written before the string so that read can take it first and register the
            // instance under it.
            int key$$3 = identityMap$$0.put(bundleData$$1);
            parcel$$1.writeInt(key$$3);
            parcel$$1.writeString(bundleData$$1.serverUniqueId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    
    public SimplifyUtils.Fragments.BundleData getParcel() {
        return bundleData$$0;
    }

    public static final Creator<SimplifyUtils$Fragments$BundleData$$Parcelable> CREATOR = new Creator<SimplifyUtils$Fragments$BundleData$$Parcelable>() {

        @Override
        
        public SimplifyUtils$Fragments$BundleData$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new SimplifyUtils$Fragments$BundleData$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        
        public SimplifyUtils$Fragments$BundleData$$Parcelable[] newArray(int size) {
            return new SimplifyUtils$Fragments$BundleData$$Parcelable[size];
        }
    };

    public static SimplifyUtils.Fragments.BundleData read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key means this instance was already read in this pass. A reserved key means the
        // instance is still being built, and that case is reported as a loop.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SimplifyUtils.Fragments.BundleData) identityMap$$1.get(identity$$1);
        } else {
            // The reserved key marks the instance as in progress before its field is read. The
            // second put files it under the key from the parcel, so later references to that key
            // return this same object.
            int key$$0 = identityMap$$1.reserve();
            SimplifyUtils.Fragments.BundleData bundleData$$3 = new SimplifyUtils.Fragments.BundleData();
            identityMap$$1.put(key$$0, bundleData$$3);
            bundleData$$3.serverUniqueId = (java.lang.String) parcel$$3.readString();
            identityMap$$1.put(identity$$1, bundleData$$3);
            return bundleData$$3;
        }
    }

}
