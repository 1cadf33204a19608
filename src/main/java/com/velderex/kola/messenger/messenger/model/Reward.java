/*
 * One user's reward entry, with the user id, name and an int reward amount, mapped to Firebase and
 * Parcelable; compareTo sorts by reward ascending.
 */
package com.velderex.kola.messenger.messenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.firebase.database.PropertyName;

public class Reward implements Parcelable, Comparable<Reward> {

    @PropertyName("id")
    public long id;

    @PropertyName("name")
    public String name;

    @PropertyName("reward")
    public int reward;

    public Reward(long id, String name, int reward) {
        this.id = id;
        this.name = name;
        this.reward = reward;
    }

    public Reward() {
    }

    /**
     * Must read long, String, int in the order writeToParcel writes them, or the parcel is
     * misread.
     */
    public Reward(Parcel in) {
        id = in.readLong();
        name = in.readString();
        reward = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(reward);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(@NonNull Reward o) {
        // Returns the difference of reward values, e.g. 10 against 4 gives 6, so this sorts after.
        return this.reward - o.reward;
    }

    /**
     * Framework hook that rebuilds Reward objects and arrays from parcels through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
