/*
 * Account is a ksoap2-serialisable record of five string fields that the SOAP layer reads and
 * writes by position. getPropertyCount reports five slots, and getPropertyInfo names each slot
 * with a KEY constant and the string type. getProperty and setProperty move values in and out of
 * the same slots. The index order 0 to 4 is shared by all four methods, so a field that is added
 * or moved must be changed in every switch together.
 */
package com.jalrimex.photosharing.webservice.bean;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Account implements KvmSerializable{
	/**
	 * These are the element names used for serialisation; index 2 maps to the MD5Lower32Password
	 * field, whose value is stored and sent exactly as given.
	 */
	public static final String UID_KEY = "Uid";
	public static final String USER_NAME_KEY = "UserName";
	public static final String PASSWORD_KEY = "MD5Lower32Password";
	public static final String NICKNAME_KEY = "NickName";
	public static final String CREATE_TIME_KEY = "CreateTime";
	public String Uid;
	public String UserName;
	public String MD5Lower32Password;
	public String NickName;
	public String CreateTime;
	public Account() {
		super();
	}
	public Account(String uid, String userName, String mD5Password,
			String nickName, String createTime) {
		super();
		this.Uid = uid;
		this.UserName = userName;
		this.MD5Lower32Password = mD5Password;
		this.NickName = nickName;
		this.CreateTime = createTime;
	}
	@Override
	public Object getProperty(int index) {
		Object res = null;
		switch (index) {
		case 0:
			res = Uid;
			break;
		case 1:
			res = UserName;
			break;
		case 2:
			res = MD5Lower32Password;
			break;
		case 3:
			res = NickName;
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
			info.name = USER_NAME_KEY;
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = PASSWORD_KEY;
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = NICKNAME_KEY;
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
		// A null value leaves the field unchanged, any other value is stored through toString, and
		// an index outside 0 to 4 is ignored.
		if (value != null) {
			switch (index) {
			case 0:
				Uid = value.toString();
				break;
			case 1:
				UserName = value.toString();
				break;
			case 2:
				MD5Lower32Password = value.toString();
				break;
			case 3:
				NickName = value.toString();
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
