/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any registry here): the members
 * the project calls, for SOAP 1.1 only.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;

    /**
     * The version is ignored; SOAP 1.1 is always written.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
