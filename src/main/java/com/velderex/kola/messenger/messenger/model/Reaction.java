/*
 * One user's reaction, with the user id, name and an int reaction code, mapped to Firebase and
 * Parcelable. Instances order by reaction code ascending through compareTo.
 */
package com.velderex.kola.messenger.messenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.firebase.database.PropertyName;

public class Reaction implements Parcelable, Comparable<Reaction> {

    @PropertyName("id")
    public long id;

    @PropertyName("name")
    public String name;

    @PropertyName("reaction")
    public int reaction;

    public Reaction(long id, String name, int reaction) {
        this.id = id;
        this.name = name;
        this.reaction = reaction;
    }

    public Reaction() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, long, String, int; changing one
     * side without the other misreads the parcel.
     */
    public Reaction(Parcel in) {
        id = in.readLong();
        name = in.readString();
        reaction = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(reaction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Reaction o) {
        // Difference of codes: negative when this code is smaller, e.g. 2 against 5 gives -3.
        return this.reaction - o.reaction;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Reaction createFromParcel(Parcel source) {
            return new Reaction(source);
        }

        @Override
        public Reaction[] newArray(int size) {
            return new Reaction[size];
        }
    };
}
