/*
 * Base ad that holds one AdItem, plus a parcelable wrapper for a drawable resource id that can be
 * turned into a resource Uri.
 */
package app.seltarix;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class Ad {

  public AdItem item;

  public void setItem(AdItem item) {
    this.item = item;
  }

  public static class IconResource implements Parcelable {
    public int resourceId;
    public IconResource(int resourceId) {
      this.resourceId = resourceId;
    }

    public Uri getUri(Context context) {
      if (resourceId == -1) {
        return null;
      }
      String packageName = context.getApplicationContext().getPackageName();
      return Uri.parse("android.resource://" + packageName + "/" + resourceId);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

      // Only the id is written, and the Parcel constructor below reads it back as the same single
      // int.
      dest.writeInt(resourceId);
    }

    public IconResource(Parcel in) {

      this.resourceId = in.readInt();
    }

    public static final Creator<IconResource> CREATOR = new Creator<IconResource>() {
      @Override
      public IconResource createFromParcel(Parcel in) {
        return new IconResource(in);
      }

      @Override
      public IconResource[] newArray(int size) {
        return new IconResource[size];
      }
    };
  }
}
