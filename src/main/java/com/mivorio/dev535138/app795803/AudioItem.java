/*
 * An immutable value passed between components as a Parcelable, for example in the service's state
 * broadcasts. writeToParcel and CREATOR must keep the order title, description, url, since the
 * fields are read back by position.
 */
package com.mivorio.dev535138.app795803;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sound or a station: its title, description and the URL it plays from.
 */
public class AudioItem implements Parcelable {

    public final String title;
    public final String description;
    public final String url;

    public AudioItem(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads land in title,
            // description, url order.
            return new AudioItem(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
