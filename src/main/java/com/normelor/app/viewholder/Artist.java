/*
 * Parcelable holder for a name string and a favourite flag, written to and read from a Parcel in
 * the same order.
 */
package com.normelor.app.viewholder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A child row of a Genre: name holds up to seven comma-joined lucky numbers.
 */
public class Artist implements Parcelable {
    private String name;
    private boolean isFavorite;

    public Artist(String name, boolean isFavorite) {
        this.name = name;
        this.isFavorite = isFavorite;
    }

    protected Artist(Parcel in) {
        name = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        isFavorite = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, or the fields would be read back
        // misaligned.
        dest.writeString(name);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
