/*
 * Immutable description of one ad: display text, an icon plus an image array, a featured flag, and
 * a type that tells AppLauncher.dispatch how to treat target. TYPE_MARKET treats it as a package
 * name to launch or install, and TYPE_URL as a link to view. It implements Parcelable so it can
 * travel in a Parcel, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package app.seltarix;

import android.os.Parcel;
import android.os.Parcelable;

public class AdItem implements Parcelable {
  public static final int TYPE_MARKET = 1;
  public static final int TYPE_URL = 2;
  public final String title;
  public final String description;
  /**
   * Either TYPE_MARKET or TYPE_URL; AppLauncher.dispatch ignores any other value.
   */
  public final int type;
  public final String target;
  public final String actionText;
  public final Ad.IconResource icon;
  public final Ad.IconResource[] icons;
  public final boolean featured;

  public AdItem(String title, String description, int type, String target, String actionText, Ad.IconResource icon, Ad.IconResource[] icons, boolean featured) {
    this.title = title;
    this.description = description;
    this.type = type;
    this.target = target;
    this.actionText = actionText;
    this.icon = icon;
    this.icons = icons;
    this.featured = featured;
  }

  public String getActionText() {
    return actionText;
  }

  public String getTarget() {
    return target;
  }

  public int getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public Ad.IconResource getIcon() {
    return icon;
  }

  public Ad.IconResource[] getIcons() {
    return icons;
  }

  public String getTitle() {
    return title;
  }

  public boolean isFeatured() {
    return featured;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here must match the reads in AdItem(Parcel) exactly, or every later field is
    // read from the wrong slot.
    dest.writeString(title);
    dest.writeString(description);
    dest.writeInt(type);
    dest.writeString(target);
    dest.writeString(actionText);
    dest.writeParcelable(icon, flags);
    dest.writeTypedArray(icons, flags);
    // The boolean is stored as a byte, 1 for true and 0 for false, and read back as true for any
    // non-zero byte.
    dest.writeByte((byte)(featured ? 1 : 0));
  }

  public AdItem(Parcel in) {
    title = in.readString();
    description = in.readString();
    type = in.readInt();
    target = in.readString();
    actionText = in.readString();
    icon = in.readParcelable(Ad.IconResource.class.getClassLoader());
    icons = in.createTypedArray(Ad.IconResource.CREATOR);
    featured = in.readByte() != 0;
  }

  public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
    @Override
    public AdItem createFromParcel(Parcel in) {
      return new AdItem(in);
    }

    @Override
    public AdItem[] newArray(int size) {
      return new AdItem[size];
    }
  };
}
