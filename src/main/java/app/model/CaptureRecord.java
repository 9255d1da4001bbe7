/*
 * Immutable record of one feedback conversation that can also be written to a Parcel.
 * writeToParcel writes the four fields in the order id, subtitle, timestamp, category. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feedback conversation: its id, the last message (subtitle), the time of its last update and
 * its category id. Parcelable so that MessageActivity receives it as an extra.
 */
public class CaptureRecord implements Parcelable {
    private final String id;
    private final String subtitle;
    private final long timestamp;
    private final int category;

    public CaptureRecord(String id, String subtitle, long timestamp, int category) {
        this.id = id;
        this.subtitle = subtitle;
        this.timestamp = timestamp;
        this.category = category;
    }

    protected CaptureRecord(Parcel in) {
        // The reads must match writeToParcel's order and types exactly; reordering either side
        // would put values into the wrong fields.
        this(in.readString(), in.readString(), in.readLong(), in.readInt());
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subtitle);
        dest.writeLong(timestamp);
        dest.writeInt(category);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<CaptureRecord> CREATOR = new Creator<CaptureRecord>() {
        @Override
        public CaptureRecord createFromParcel(Parcel in) {
            return new CaptureRecord(in);
        }

        @Override
        public CaptureRecord[] newArray(int size) {
            return new CaptureRecord[size];
        }
    };
}
