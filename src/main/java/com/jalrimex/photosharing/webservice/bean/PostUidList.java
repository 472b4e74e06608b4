/*
 * A list of post uid strings, sent as one SOAP property.
 */
package com.jalrimex.photosharing.webservice.bean;

import java.util.Vector;

/**
 * Post uid列表，作为SOAP属性发送
 */
public class PostUidList extends Vector<String> {
	private static final long serialVersionUID = 1L;
}
