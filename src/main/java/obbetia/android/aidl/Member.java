package obbetia.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of the logged-in member: session, family and user.
 */
public class Member implements Parcelable
{
  /**
   * Strings start empty on a new Member; a Parcel that carried null strings restores them as null.
   */
  public String ss_id = "";
  public int f_id;
  public String f_nickname = "";
  public String f_icon = "";
  public int f_star;
  public int u_id;
  public String u_name = "";
  public String u_password = "";
  public String u_nickname = "";
  public String u_icon = "";

  public int describeContents() {
    return 0; }

  /**
   * Field order here is the wire format and must match the Parcel constructor exactly.
   */
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(this.ss_id);
    out.writeInt(this.f_id);
    out.writeString(this.f_nickname);
    out.writeString(this.f_icon);
    out.writeInt(this.f_star);
    out.writeInt(this.u_id);
    out.writeString(this.u_name);
    out.writeString(this.u_password);
    out.writeString(this.u_nickname);
    out.writeString(this.u_icon);
  }

  /**
   * Required by Parcelable, which rebuilds a Member from a Parcel through this.
   */
  public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>()
  {
    public Member[] newArray(int size)
    {
      return new Member[size];
    }

    public Member createFromParcel(Parcel source)
    {
      return new Member(source);
    }
  };

  public Member()
  {
  }

  /**
   * Reads in exactly the order writeToParcel writes, so a new field must go at the same position
   * in both.
   */
  public Member(Parcel source)
  {
    this.ss_id = source.readString();
    this.f_id = source.readInt();
    this.f_nickname = source.readString();
    this.f_icon = source.readString();
    this.f_star = source.readInt();
    this.u_id = source.readInt();
    this.u_name = source.readString();
    this.u_password = source.readString();
    this.u_nickname = source.readString();
    this.u_icon = source.readString();
  }

}
