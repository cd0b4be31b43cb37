/*
 * Holds public fields and can travel between components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the fields in the same order.
 */
package com.zennolin.sleepingapps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of MyDataBase: an app as it was recorded, with its install and uninstall times in ms,
 * the path of its saved icon and whether it is sleeping (1, uninstalled) or not (0).
 */
public class SleepingItem implements Parcelable {
    public String pkgName;
    public String appName;
    public long install;
    public long uninstall;
    public String versionCode;
    public String iconPath;
    public int isSleeping;

    /**
     * Leaves the strings null, both times 0 and isSleeping 0, which means not sleeping.
     */
    public SleepingItem() {
    }

    /**
     * The reads follow writeToParcel exactly: two strings, two longs, two strings, one int. A
     * field added to one method but not the other shifts every read after it.
     */
    protected SleepingItem(Parcel in) {
        pkgName = in.readString();
        appName = in.readString();
        install = in.readLong();
        uninstall = in.readLong();
        versionCode = in.readString();
        iconPath = in.readString();
        isSleeping = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(appName);
        dest.writeLong(install);
        dest.writeLong(uninstall);
        dest.writeString(versionCode);
        dest.writeString(iconPath);
        dest.writeInt(isSleeping);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks this up by the name CREATOR to rebuild an item from a Parcel, such as the
     * "MyClass" extra.
     */
    public static final Creator<SleepingItem> CREATOR = new Creator<SleepingItem>() {
        @Override
        public SleepingItem createFromParcel(Parcel in) {
            return new SleepingItem(in);
        }

        @Override
        public SleepingItem[] newArray(int size) {
            return new SleepingItem[size];
        }
    };
}
