/*
 * Sends one SOAP 1.1 call to the fixed service URL and returns the body of the reply, or null when
 * anything fails. Every service class here builds its parameter list, goes through callWebservice
 * and treats null as a network error.
 */
package com.jalrimex.photosharing.webservice;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapHelper {
	
	private static final String TAG="WebHelper";
	public static final String NAMESPACE="http://services.example/photosharing/syncservice/";
	public static final String URL="http://services.example/photosharing/soapgateway.asmx";
	public static final String CALL_FAIL="fail";
	public static final String RETURN_EMPTY="empty";
	
	public static void initSoapHelper(String namespace,String url,int version){
		
	}
	
	public static SoapObject callWebservice(String method,List<PropertyInfo> pis,List<Class<?>> classes){
		
		// Every request carries a ClientCredential header with a Key child that holds the client
		// key text.
		Element[] header=new Element[1];
		header[0]=new Element().createElement(NAMESPACE,"ClientCredential");
		Element mkey=new Element().createElement(NAMESPACE,"Key");
		mkey.addChild(Node.TEXT, "YOUR_CLIENT_KEY");
		header[0].addChild(Node.ELEMENT,mkey);
		
		SoapObject rpc=new SoapObject(NAMESPACE, method);
		
		// Parameters appear in the request body in list order.
		for(PropertyInfo p:pis){
			rpc.addProperty(p);
		}
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		if(classes!=null){
			for(Class<?> cls:classes){
				// Each class is mapped under its simple name in NAMESPACE, so the type name used
				// on the wire must match it.
				envelope.addMapping(NAMESPACE, cls.getSimpleName(), cls);
			}
		}
		envelope.headerOut=header;
		envelope.bodyOut=rpc;
		// dotNet makes ksoap2 namespace-qualify the parameters in the form ASP.NET services
		// expect.
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		
		// The connection timeout is 10000 milliseconds.
		HttpTransportSE transport=new HttpTransportSE(URL, 10000);
		
		SoapObject soap=new SoapObject();
		try {
			// The SOAPAction is the namespace followed by the method name.
			String fun=NAMESPACE+method;
			transport.call(fun,envelope);
			soap=(SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			soap=null;
		}
		
		return soap;
	}
}
