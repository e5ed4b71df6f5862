package com.pelneto.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds StreamUrl objects from a Parcel.
 */
final class StreamUrlCreator implements Parcelable.Creator {

    // Method for re-constructing an object from a parcel
    public StreamUrl createStreamUrl(Parcel source) {
        return new StreamUrl(source);
    }
     
    // Method for creating an array of the objects
    public StreamUrl[] newStreamUrlArray(int size) {
        // The returned array is filled with nulls, as newArray requires.
        return new StreamUrl[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
        return createStreamUrl(source);
	}

	@Override
	public Object[] newArray(int size) {
        return newStreamUrlArray(size);
	}

}
