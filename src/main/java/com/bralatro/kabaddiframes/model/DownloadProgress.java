/*
 * Carries download progress between Android components as a Parcelable. A sender fills it through
 * the setters and writes it, and the receiver rebuilds it through CREATOR.
 */
package com.bralatro.kabaddiframes.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Three ints carried in a Parcel. The constructor reads totalSizeMb, downloadedMb, percent in the
 * same order writeToParcel writes them, so reorder both or neither.
 */
public class DownloadProgress implements Parcelable {
    /**
     * The platform looks up this static field by the name CREATOR to rebuild instances from a
     * Parcel; createFromParcel hands the parcel to the reading constructor.
     */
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
    private int totalSizeMb;
    private int downloadedMb;
    private int percent;

    /**
     * Leaves all three values at 0 until the setters are called.
     */
    public DownloadProgress() {

    }

    public DownloadProgress(Parcel in) {
        totalSizeMb = in.readInt();
        downloadedMb = in.readInt();
        percent = in.readInt();
    }

    public void setTotalSizeMb(int totalSizeMb) {
        this.totalSizeMb = totalSizeMb;
    }

    public void setDownloadedMb(int downloadedMb) {
        this.downloadedMb = downloadedMb;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Returns 0 because only plain ints are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalSizeMb);
        dest.writeInt(downloadedMb);
        dest.writeInt(percent);
    }
}
