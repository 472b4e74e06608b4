/*
 * Sends one random UUID through the echo web service; the test passes as long as that call throws
 * nothing.
 */
package com.jalrimex.testcase;

import android.test.AndroidTestCase;

import com.jalrimex.photosharing.webservice.EchoTestService;

import java.util.UUID;

public class Test extends AndroidTestCase {

	public void testEcho(){
		EchoTestService.Echo(UUID.randomUUID());
	}
	public void testAdd(){
	}
}
