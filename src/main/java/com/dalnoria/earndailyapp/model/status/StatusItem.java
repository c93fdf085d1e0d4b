/*
 * Parcelable holder for a status entry, built from JSON metadata, a title, a file path and a
 * subtitle. Instances cross a Parcel through CREATOR and writeToParcel.
 */
package com.dalnoria.earndailyapp.model.status;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class StatusItem implements Parcelable {
    public static final Creator<StatusItem> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return new StatusItem(parcel);
        }

        // Returns an array of the given size with every slot null.
        public final Object[] newArray(int size) {
            return new StatusItem[size];
        }
    };
    public String filePath;
    public JSONObject metadata;
    public String subtitle;
    public String title;
    private long lastModified;
    private Uri thumbnailUri;
    private String imageUrl;
    private String videoUrl;

    /**
     * The fields must be read in exactly the order writeToParcel writes them: videoUrl, imageUrl,
     * title, lastModified, filePath, thumbnailUri. Changing one side means changing the other.
     */
    protected StatusItem(Parcel parcel) {
        this.videoUrl = parcel.readString();
        this.imageUrl = parcel.readString();
        this.title = parcel.readString();
        this.lastModified = parcel.readLong();
        this.filePath = parcel.readString();
        // Uri's own class loader is passed so the nested Parcelable can be rebuilt.
        this.thumbnailUri = parcel.readParcelable(Uri.class.getClassLoader());
    }

    public StatusItem(JSONObject metadata, String title, String filePath, String subtitle) {
        this.metadata = metadata;
        this.title = title;
        this.filePath = filePath;
        this.subtitle = subtitle;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.title);
        parcel.writeLong(this.lastModified);
        parcel.writeString(this.filePath);
        parcel.writeParcelable(this.thumbnailUri, flags);
    }
}
