/*
 * Holds four strings that can cross a binder call as a Parcelable. writeToParcel and the Parcel
 * constructor handle the strings in the same order, and CREATOR calls that constructor on the
 * reading side.
 */
package obbetia.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class TVActivity implements Parcelable
{
  /**
   * Fields start as empty strings, but a received object can hold null where the sender wrote
   * null.
   */
  public String currentModule = "";
  public String currentStatus = "";
  public String currentURL = "";
  public String currentInfo = "";

  public int describeContents() {
    // Returning 0 means the parcel holds no file descriptors.
    return 0; }

  /**
   * The flags are ignored, so the output is the same for return values and arguments.
   */
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(this.currentModule);
    out.writeString(this.currentStatus);
    out.writeString(this.currentURL);
    out.writeString(this.currentInfo);
  }

  public static final Parcelable.Creator<TVActivity> CREATOR = new Parcelable.Creator<TVActivity>()
  {
    public TVActivity[] newArray(int size)
    {
      return new TVActivity[size];
    }

    public TVActivity createFromParcel(Parcel source)
    {
      return new TVActivity(source);
    }
  };

  public TVActivity()
  {
  }

  public TVActivity(Parcel source)
  {
    // Reads must keep writeToParcel's order: module, status, URL, info.
    this.currentModule = source.readString();
    this.currentStatus = source.readString();
    this.currentURL = source.readString();
    this.currentInfo = source.readString();
  }

}
