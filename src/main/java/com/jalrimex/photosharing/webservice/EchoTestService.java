/*
 * Sends the EchoTest SOAP call with a uid and the current UTC time to check that the service
 * answers, either synchronously or on a pool thread. callWebservice builds its own envelope with a
 * ClientCredential header holding a Key text element and posts it with a 10-second timeout. It
 * turns the reply into a string: "fail" on any exception, "empty" for a body with no properties,
 * otherwise the first property's text. echoAsync sends that string to a static Handler that does
 * nothing with it.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.socialplatform.ThreadPoolProvider;
import com.jalrimex.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class EchoTestService {

	private static final String TAG = "EchoTestService";

	/**
	 * Created during class initialization, so the class must first be loaded on a thread with a
	 * Looper.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	// webservice请求相关信息
	private static final String METHOD_NAME_ECHO = "EchoTest";
	
	/**
	 * 同步调用echo测试服务
	 * @return 是否服务器成功响应了请求
	 */
	public static String Echo(UUID uid){
		List<PropertyInfo> pis = new ArrayList<PropertyInfo>();
		
		PropertyInfo uidProperty = new PropertyInfo();
		uidProperty.setName("uid");
		uidProperty.setValue(uid.toString());
		pis.add(uidProperty);
		
		PropertyInfo timeProperty = new PropertyInfo();
		timeProperty.setName("time");
		timeProperty.setValue(DateUtils.getCurrentTimeUTC());
		pis.add(timeProperty);
		
		return callWebservice(METHOD_NAME_ECHO, pis);
	}
	
	/**
	 * 异步调用echo测试服务
	 */
	public static void echoAsync(final UUID uid) {
		ThreadPoolProvider.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String s = Echo(uid);
				Message msg = Message.obtain();
				msg.obj = s;
				handler.sendMessage(msg);
			}
		});
	}

	private static String callWebservice(String method, List<PropertyInfo> pis) {
		
		// Header with the same Key element that ClientCrediential models as a property.
		Element[] header = new Element[1];
		header[0] = new Element().createElement("http://service.example/photosharing/syncservice/", "ClientCredential");
		Element mkey = new Element().createElement("http://service.example/photosharing/syncservice/", "Key");
		mkey.addChild(Node.TEXT, "YOUR_CLIENT_KEY");
		header[0].addChild(Node.ELEMENT, mkey);
		
		SoapObject rpc = new SoapObject("http://service.example/photosharing/syncservice/", method);
		for (PropertyInfo p : pis) {
			rpc.addProperty(p);
		}
		
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.headerOut = header;
		envelope.bodyOut = rpc;
		// dotNet mode makes ksoap2 encode the request the way a .NET service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// 设置与.Net提供的WebService交互
		// 注意这里的路径要用上一步得到的路径，要加asmx,
		// 加了WSDL无法找到WebService
		HttpTransportSE transport = new HttpTransportSE("http://service.example/photosharing/soapgateway.asmx", 10 * 1000);
		SoapObject soap;
		try {
			// The SOAPAction is the namespace with the method name appended.
			String fun = "http://service.example/photosharing/syncservice/".concat(method);
			transport.call(fun, envelope);
			// If the server returns a fault, bodyIn is not a SoapObject; the cast throws and the
			// catch turns it into "fail".
			soap = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		}
		// Only the first property is read; an empty body yields the literal "empty".
		return soap.getPropertyCount() == 0 ? "empty" : soap.getProperty(0)
				.toString();
	}
	
}
