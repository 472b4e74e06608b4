/*
 * Maps one string field, Key, to ksoap2's indexed property interface: index 0 is the only slot,
 * read through getProperty, described as a string named "Key" and written by setProperty.
 */
package com.jalrimex.photosharing.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ClientCrediential implements KvmSerializable {
	public String Key;
	
	/**
	 * A no-argument constructor lets ksoap2 create the object when mapping a response.
	 */
	public ClientCrediential(){
		
	}
	
	public ClientCrediential(String key){
		this.Key = key;
	}

	@Override
	public Object getProperty(int arg0) {
		// Any index other than 0 returns null.
		Object res = null;
		// 映射地址一定要分清。
		switch (arg0) {
		case 0:
			res = Key;
			break;
		}
		return res;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo info) {

		switch (arg0) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Key";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// A null value is ignored, so Key keeps its previous value instead of being cleared.
		if (value == null) {
			return;
		}
		switch (index) {
		case 0:
			Key = value.toString();
			break;
		default:
			break;
		}
	}
}
