/*
 * Holds one post's Sharing entries, sent together as one SOAP property.
 */
package com.jalrimex.photosharing.webservice.bean;

import java.util.Vector;

/**
 * 一条Post的分享列表，作为Post的第9个属性（VECTOR_CLASS）发送
 */
public class Sharings extends Vector<Sharing> {
	private static final long serialVersionUID = 1L;
}
