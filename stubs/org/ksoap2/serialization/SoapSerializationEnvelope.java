/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 envelope (header elements,
 * then the body's properties: KvmSerializable values as nested elements named by their property
 * info, lists as repeated elements) and reads an answer's body into SoapObjects and text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Never read here; ksoap2 writes the body differently for .NET services when it is set.
     */
    public boolean dotNet;
    private final Hashtable<Class<?>, String> mappings = new Hashtable<Class<?>, String>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The namespace argument is ignored here; ksoap2 keeps it with the mapping.
     */
    public void addMapping(String namespace, String name, Class<?> clazz) {
        mappings.put(clazz, name);
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element element : headerOut) {
                element.write(xml);
            }
        }
        xml.endTag(ENV, "Header");
        xml.startTag(ENV, "Body");
        SoapObject body = (SoapObject) bodyOut;
        xml.startTag(body.getNamespace(), body.getName());
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            body.getPropertyInfo(i, info);
            writeElement(xml, body.getNamespace(), info.name, info.value);
        }
        xml.endTag(body.getNamespace(), body.getName());
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
    }

    private void writeElement(XmlSerializer xml, String ns, String name, Object value)
            throws IOException {
        // No xsi:type attributes are written, unlike ksoap2's default.
        xml.startTag(ns, name);
        if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, null, info);
                writeElement(xml, ns, info.name, kvm.getProperty(i));
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                writeElement(xml, ns, itemName(item), item);
            }
        } else if (value != null) {
            xml.text(value.toString());
        }
        xml.endTag(ns, name);
    }

    private String itemName(Object item) {
        if (item instanceof String) {
            return "string";
        }
        String mapped = mappings.get(item.getClass());
        return mapped != null ? mapped : item.getClass().getSimpleName();
    }

    /**
     * Reads the envelope whose start tag is the parser's next tag; a Fault throws.
     */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "Body".equals(xml.getName())) {
                xml.nextTag();
                Object body = readElement(xml);
                if ("Fault".equals(xml.getName())) {
                    SoapObject fault = (SoapObject) body;
                    // A plain IOException here; ksoap2 throws its SoapFault, an IOException
                    // subclass carrying the fault's fields.
                    throw new IOException("SOAP fault: " + fault.getPropertyAsString("faultstring"));
                }
                bodyIn = body;
                return;
            }
        }
        throw new IOException("no SOAP body in the answer");
    }

    /** Reads the element at the parser: child elements make a SoapObject, else its text. */
    private Object readElement(XmlPullParser xml) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(xml.getNamespace(), xml.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (xml.next() != XmlPullParser.END_TAG) {
            if (xml.getEventType() == XmlPullParser.START_TAG) {
                children = true;
                String name = xml.getName();
                object.addProperty(name, readElement(xml));
            } else if (xml.getEventType() == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        // Leaf text comes back as a String here, whereas ksoap2 gives a SoapPrimitive.
        return children || text.length() == 0 ? object : text.toString();
    }
}
