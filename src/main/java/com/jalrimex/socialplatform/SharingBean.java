/*
 * Holds the display fields of one fetched post (text, picture links, counts, author name and
 * avatar link) and carries them across Android parcels. writeToParcel and CREATOR.createFromParcel
 * must handle the same ten fields in the same order: five strings, three ints, then two strings.
 * Adding a field means adding it at the matching place in both, or every later field is read into
 * the wrong slot.
 */
package com.jalrimex.socialplatform;

import android.os.Parcel;
import android.os.Parcelable;

public class SharingBean implements Parcelable{

	public String created_at;
	/**
	 * A bean built without parsing shows empty strings and zero counts, but created_at has no
	 * default and stays null until set.
	 */
	public String text = "";
	public String bmiddle_pic = "";
	public String original_pic = "";
	public String thumbnail_pic = "";
	public int comments_count = 0;
	public int attitudes_count = 0;
	public int reposts_count = 0;
	public String nickName = "";
	public String headicon_url = "";
	public SharingBean() {
		super();
	}
	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and ints, with no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(created_at);
		dest.writeString(text);
		dest.writeString(bmiddle_pic);
		dest.writeString(original_pic);
		dest.writeString(thumbnail_pic);
		dest.writeInt(comments_count);
		dest.writeInt(attitudes_count);
		dest.writeInt(reposts_count);
		dest.writeString(nickName);
		dest.writeString(headicon_url);
	}
	/**
	 * Android rebuilds the bean through this public static field named CREATOR; createFromParcel
	 * starts from a fresh bean and overwrites every field in write order.
	 */
	public static final Parcelable.Creator<SharingBean> CREATOR  = new Creator<SharingBean>() {
		
		@Override
		public SharingBean[] newArray(int size) {
			return new SharingBean[size];
		}
		
		@Override
		public SharingBean createFromParcel(Parcel source) {
			SharingBean bean = new SharingBean();
			bean.created_at = source.readString();
			bean.text = source.readString();
			bean.bmiddle_pic = source.readString();
			bean.original_pic = source.readString();
			bean.thumbnail_pic = source.readString();
			bean.comments_count = source.readInt();
			bean.attitudes_count = source.readInt();
			bean.reposts_count = source.readInt();
			bean.nickName = source.readString();
			bean.headicon_url = source.readString();
			return bean;
		}
	};
	
}
