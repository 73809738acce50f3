package com.bralatro.kabaddiframes.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Three ints carried in a Parcel. The constructor reads first, second, third in the same order
 * writeToParcel writes them, so reorder both or neither.
 */
public class DownloadProgress implements Parcelable {
    public static final Creator<DownloadProgress> CREATOR = new Creator<DownloadProgress>() {
        @Override
        public DownloadProgress createFromParcel(Parcel in) {
            return new DownloadProgress(in);
        }

        @Override
        public DownloadProgress[] newArray(int size) {
            return new DownloadProgress[size];
        }
    };
    private int first;
    private int second;
    private int third;

    /**
     * Leaves all three values at 0.
     */
    public DownloadProgress() {

    }

    public DownloadProgress(Parcel in) {
        first = in.readInt();
        second = in.readInt();
        third = in.readInt();
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(third);
    }
}
