/*
 * Flattens an Example into an Android Parcel and rebuilds it, wrapping the object so it can travel
 * as a Parcelable. write and read share an IdentityCollection that maps objects to integer ids.
 * The first time an object is written, its id is followed by age and then name; a repeat write
 * puts only the id, and read returns the same instance for that id. The field order in write must
 * match the order read consumes.
 */
package com.zendavel.qfile.example;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Example_Use_AndroidAutowire$Example$$Parcelable implements Parcelable, ParcelWrapper<com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example> {

	private com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example example;

	/**
	 * Each unparcel starts a fresh IdentityCollection, so ids are matched only within one parcel.
	 */
	public static final Parcelable.Creator<com.zendavel.qfile.example.Example_Use_AndroidAutowire$Example$$Parcelable> CREATOR = new Parcelable.Creator<com.zendavel.qfile.example.Example_Use_AndroidAutowire$Example$$Parcelable>() {
		@Override
		public com.zendavel.qfile.example.Example_Use_AndroidAutowire$Example$$Parcelable createFromParcel(Parcel parcel) {
			return new com.zendavel.qfile.example.Example_Use_AndroidAutowire$Example$$Parcelable(Example_Use_AndroidAutowire$Example$$Parcelable.read(parcel, new IdentityCollection()));
		}

        @Override
        public com.zendavel.qfile.example.Example_Use_AndroidAutowire$Example$$Parcelable[] newArray(int size) {
            return new com.zendavel.qfile.example.Example_Use_AndroidAutowire$Example$$Parcelable[size];
        }
    };

	public Example_Use_AndroidAutowire$Example$$Parcelable(com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example example) {
		this.example = example;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A fresh id map for each write means ids from earlier writes are never carried over.
		write(example, parcel, flags, new IdentityCollection());
	}

	public static void write(com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example example, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey gives -1 when the object has not been recorded yet; otherwise only its id is
		// written, so a second reference to the same instance costs one int.
		int identity = identityMap.getKey(example);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// put records the object and returns its new id, which is written first so read can
			// key the rebuilt object by it.
			parcel.writeInt(identityMap.put(example));
			parcel.writeInt(example.age);
			parcel.writeString(example.name);
		}
	}

	@Override
	public com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example getParcel() {
		return example;
	}

	public static com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		// A known id means the object was already rebuilt earlier in this parcel. A reserved id
		// means it is still being built, which is a cycle that rebuilding through the constructor
		// cannot close.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example) identityMap.get(identity);
		}
		// The reserved slot marks the object as in progress while its fields are read.
		int key = identityMap.reserve();
		// Age is read before name, mirroring write.
		int age = parcel.readInt();
		String name = parcel.readString();
		Example_Use_AndroidAutowire.Example example = new com.zendavel.qfile.example.Example_Use_AndroidAutowire.Example(age, name);
		identityMap.put(key, example);
		// The object is stored under both the reserved key and the id taken from the parcel, so
		// later references carrying the written id resolve to it.
		identityMap.put(identity, example);
		return example;
	}

}
