package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feedback conversation: its id (title), the last message (subtitle), the time of its last
 * update and its category id (count). Parcelable so that MessageActivity receives it as an extra.
 */
public class CaptureRecord implements Parcelable {
    private final String title;
    private final String subtitle;
    private final long timestamp;
    private final int count;

    public CaptureRecord(String title, String subtitle, long timestamp, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.timestamp = timestamp;
        this.count = count;
    }

    protected CaptureRecord(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readInt());
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeLong(timestamp);
        dest.writeInt(count);
    }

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
