/*
 * Sharing is the ksoap2 and Java-serialisable record of one post being shared to a social network.
 * It has five string slots, indexed 0 to 4 in the same order by getProperty, getPropertyInfo and
 * setProperty, so those switches must change together. An instance is built empty for the SOAP
 * layer to fill, from explicit values, or from a local SharingBean.
 */
package com.jalrimex.photosharing.webservice.bean;

import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.utils.DateUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Sharing implements KvmSerializable,Serializable{
	
	public static final String UID_KEY = "Uid";
	public static final String POST_UID_KEY = "PostUid";
	public static final String SNS_SOURCE_KEY = "SnsSource";
	/**
	 * This is the element name for index 3; unlike the other constants it has no _KEY suffix, but
	 * it is used the same way.
	 */
	public static final String SNS_TOKEN = "SnsTrackToken";
	public static final String CREATE_TIME_KEY = "CreateTime";
	public String Uid;
	public String PostUid;
	public String SnsSource;
	public String SnsTrackToken;
	public String CreateTime;
	public Sharing() {
		super();
	}
	/**
	 * Maps the SharingBean fields onto the web names: id becomes Uid, localid becomes PostUid,
	 * provider becomes SnsSource and weiboid becomes SnsTrackToken, while time is converted to a
	 * UTC string by DateUtils.
	 */
	public Sharing(SharingBean sharingbean){
		Uid = sharingbean.id;
		PostUid = sharingbean.localid;
		SnsSource = sharingbean.provider;
		SnsTrackToken = sharingbean.weiboid;
		CreateTime = DateUtils.getTimeStringForUTC(sharingbean.time);
	}
	
	public Sharing(String uid, String postUid, String snsSource,
			String snsTrackToken, String createTime) {
		super();
		Uid = uid;
		PostUid = postUid;
		SnsSource = snsSource;
		SnsTrackToken = snsTrackToken;
		CreateTime = createTime;
	}
	@Override
	public Object getProperty(int index) {
		Object res = null;
		switch (index) {
		case 0:
			res = Uid;
			break;
		case 1:
			res = PostUid;
			break;
		case 2:
			res = SnsSource;
			break;
		case 3:
			res = SnsTrackToken;
			break;
		case 4:
			res = CreateTime;
			break;
		default:
			break;
		}
		return res;
	}
	@Override
	public int getPropertyCount() {
		return 5;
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
			info.name = POST_UID_KEY;
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = SNS_SOURCE_KEY;
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = SNS_TOKEN;
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = CREATE_TIME_KEY;
			break;
		default:
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// A null value leaves the field unchanged, and indexes other than 0 to 4 are ignored.
		if (value != null) {
			switch (index) {
			case 0:
				Uid = value.toString();
				break;
			case 1:
				PostUid = value.toString();
				break;
			case 2:
				SnsSource = value.toString();
				break;
			case 3:
				SnsTrackToken = value.toString();
				break;
			case 4:
				CreateTime = value.toString();
				break;
			default:
				break;
			}
		}
		
	}
}
