/*
 * Post is the ksoap2 and Java-serialisable form of a photo post, with nine string fields and a
 * nested Sharings value addressed by index 0 to 9. It can be filled field by field, or built empty
 * for the SOAP layer to fill through setProperty. It can also be converted from a local PostBean,
 * which adds the current account id, a UTC time string and the image content read from the
 * compressed-image folder. The four KvmSerializable methods share one index order, so every switch
 * must change together.
 */
package com.jalrimex.photosharing.webservice.bean;

import android.text.TextUtils;
import android.util.Log;

import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.utils.DateUtils;
import com.jalrimex.utils.ImageUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Post implements KvmSerializable,Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final String UID_KEY = "Uid";
	public static final String ACCOUNTUID_KEY = "AccountUid";
	public static final String DESCRIPTION_KEY = "Description";
	public static final String PIC_NAME_KEY = "PictureName";
	public static final String TAGS_KEY = "Tags";
	public static final String LNG_KEY = "Longitude";
	public static final String LAT_KEY = "Latitude";
	public static final String CREATETIME_KEY = "CreateTime";
	public static final String SHARING_KEY = "Sharings";
	public static final String PIC_BIT_KEY = "PictureByteArray";
	public String Uid;
	public String AccountUid;
	public String Description;
	public String PictureName;
	public String Tags;
	public String Longitude;
	public String Latitude;
	public String CreateTime;
	public String PictureByteArray;
	public Sharings Sharings;
	
	
	public Post(String uid, String accountUid, String description,
			String pictureName, String tags, String longitude, String latitude,
			String createTime, String pictureByteArray, Sharings sharings) {
		super();
		Uid = uid;
		AccountUid = accountUid;
		Description = description;
		PictureName = pictureName;
		Tags = tags;
		Longitude = longitude;
		Latitude = latitude;
		CreateTime = createTime;
		PictureByteArray = pictureByteArray;
		Sharings = sharings;
	}
	/**
	 * Converts a stored post for upload, taking the sharings value from the caller rather than
	 * from postbean.
	 */
	public Post(PostBean postbean,Sharings websharings){
		// The owner comes from AccountKeeper, not from postbean, so whatever AccountKeeper holds
		// at call time is used.
		String accountuid = AccountKeeper.getUid();
		Log.i("scale",accountuid+"");
		AccountUid = accountuid;
		CreateTime = DateUtils.getTimeStringForUTC(postbean.date);
		// Each optional text field that is null or empty is sent as the text "null" instead; for
		// example, content "" becomes a Description of "null".
		Description = TextUtils.isEmpty(postbean.content)?"null":postbean.content;
		Latitude = TextUtils.isEmpty(postbean.lat)?"null":postbean.lat;
		Longitude = TextUtils.isEmpty(postbean.lng)?"null":postbean.lng;
		PictureName = TextUtils.isEmpty(postbean.picpath)?"null":postbean.picpath;
		// The image content is read only when picpath is non-empty, from
		// FilePath.COMPRESSED_IMAGE_PATH followed by picpath; a picpath of a.jpg is read from that
		// folder plus a.jpg.
		PictureByteArray = TextUtils.isEmpty(postbean.picpath)?"null":ImageUtils.getImageString(FilePath.COMPRESSED_IMAGE_PATH+postbean.picpath);
		Log.i("scale",PictureByteArray+"sss");
		Tags = TextUtils.isEmpty(postbean.tags)?"null":postbean.tags;
		// Uid is copied from localid without the empty check, so it can remain null.
		Uid = postbean.localid;
		Sharings = websharings;
	}
	public Post() {
		super();
	}
	@Override
	public Object getProperty(int index) {
		Object res = null;
		switch (index) {
		case 0:
			res = Uid;
			break;
		case 1:
			res = AccountUid;
			break;
		case 2:
			res = Description;
			break;
		case 3:
			res = PictureName;
			break;
		case 4:
			res = Tags;
			break;
		case 5:
			res = Longitude;
			break;
		case 6:
			res = Latitude;
			break;
		case 7:
			res = CreateTime;
			break;
		case 8:
			res = PictureByteArray;
			break;
		case 9:
			res = Sharings;
			break;
		default:
			break;
		}
		return res;
	}
	@Override
	public int getPropertyCount() {
		// This must equal the highest case index plus one in the switches of the three methods
		// around it (cases 0 to 9).
		return 10;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable metadata, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = UID_KEY;
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = ACCOUNTUID_KEY;
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = DESCRIPTION_KEY;
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = PIC_NAME_KEY;
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = TAGS_KEY;
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = LNG_KEY;
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = LAT_KEY;
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = CREATETIME_KEY;
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = PIC_BIT_KEY;
			break;
		case 9:
			// Only the Sharings slot is declared as a vector type; every other slot is a string.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = SHARING_KEY;
			break;
		default:
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// A null value leaves the field unchanged, and an unknown index is ignored.
		if (value != null) {
			switch (index) {
			case 0:
				Uid = value.toString();
				break;
			case 1:
				AccountUid = value.toString();
				break;
			case 2:
				Description = value.toString();
				break;
			case 3:
				PictureName = value.toString();
				break;
			case 4:
				Tags = value.toString();
				break;
			case 5:
				Longitude = value.toString();
				break;
			case 6:
				Latitude = value.toString();
				break;
			case 7:
				CreateTime = value.toString();
				break;
			case 8:
				PictureByteArray = value.toString();
				break;
			case 9:
				// Slot 9 is cast rather than converted with toString, so a value of any other type
				// throws ClassCastException here.
				Sharings = (Sharings)value;
				break;
			default:
				break;
			}
		}
	}
	
}
