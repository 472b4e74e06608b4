/*
 * Replacement of the photo-sharing SOAP web service (soapgateway.asmx), which can't be had here:
 * a plain HTTP server on 127.0.0.1 that keeps accounts, posts and sharings in memory and answers
 * each method the client calls, as <MethodResponse><MethodResult>...</MethodResult></MethodResponse>.
 * The client's URLs stay as they are: point http.proxyHost/http.proxyPort at this server.
 */
package soapgateway;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapGateway {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] ACCOUNT_FIELDS = { "Uid", "UserName", "MD5Lower32Password",
            "NickName", "CreateTime" };
    private static final String[] POST_FIELDS = { "Uid", "AccountUid", "Description",
            "PictureName", "Tags", "Longitude", "Latitude", "CreateTime", "PictureByteArray" };
    private static final String[] SHARING_FIELDS = { "Uid", "PostUid", "SnsSource",
            "SnsTrackToken", "CreateTime" };

    /** An element of a request: its name, its text and its child elements. */
    static class Node {
        final String name;
        String text = "";
        final List<Node> children = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }

        Node child(String name) {
            for (Node child : children) {
                if (child.name.equals(name)) {
                    return child;
                }
            }
            return new Node(name);
        }

        String text(String name) {
            return child(name).text;
        }
    }

    private final HttpServer server;
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> posts = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, List<Map<String, String>>> sharings = new LinkedHashMap<String, List<Map<String, String>>>();

    /** Starts the server on 127.0.0.1 at a free port. */
    public SoapGateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's HTTP requests, whatever their host, to this server. */
    public SoapGateway asProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request, whatever its HTTP method or path, is read as a SOAP call, so a GET ends in a
     * 500 fault; an ASP.NET .asmx service answers GET with its help page, or with its WSDL when
     * the query is ?wsdl.
     */
    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] answer;
        try {
            // The method is chosen by the name of the body's first element, and the SOAPAction
            // header is never read; an .asmx service routes by the SOAPAction header by default.
            Node call = readBody(exchange);
            answer = envelope(call.name + "Response", call.name + "Result", call);
        } catch (Exception e) {
            code = 500;
            answer = fault(String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The method element of the request's body. */
    private static Node readBody(HttpExchange exchange) throws Exception {
        XmlPullParser xml = new KXmlParser();
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xml.setInput(exchange.getRequestBody(), "UTF-8");
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "Body".equals(xml.getName())) {
                xml.nextTag();
                return read(xml);
            }
        }
        throw new IllegalArgumentException("no SOAP body");
    }

    private static Node read(XmlPullParser xml) throws Exception {
        Node node = new Node(xml.getName());
        StringBuilder text = new StringBuilder();
        while (xml.next() != XmlPullParser.END_TAG) {
            if (xml.getEventType() == XmlPullParser.START_TAG) {
                node.children.add(read(xml));
            } else if (xml.getEventType() == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        node.text = text.toString();
        return node;
    }

    private byte[] envelope(String response, String result, Node call) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xml = new KXmlSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        // The response and result elements are written with no namespace, where an .asmx service
        // puts them in the service's XML namespace.
        xml.startTag(null, response);
        answer(call, result, xml);
        xml.endTag(null, response);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    private static byte[] fault(String message) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                + message.replace("&", "&amp;").replace("<", "&lt;")
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes();
    }

    /** Writes the result element of one call, or nothing where there is no result. */
    private synchronized void answer(Node call, String result, XmlSerializer xml) throws Exception {
        switch (call.name) {
        case "AddAccount": {
            Map<String, String> account = fields(call.child("account"), ACCOUNT_FIELDS);
            boolean added = !accounts.containsKey(account.get("UserName"));
            if (added) {
                accounts.put(account.get("UserName"), account);
            }
            text(xml, result, String.valueOf(added));
            break;
        }
        case "GetAccount": {
            Map<String, String> account = accounts.get(call.text("userName"));
            if (account != null) {
                xml.startTag(null, result);
                writeFields(xml, account);
                xml.endTag(null, result);
            }
            break;
        }
        case "AddPost": {
            Node post = call.child("post");
            posts.put(post.text("Uid"), fields(post, POST_FIELDS));
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Node sharing : post.child("Sharings").children) {
                list.add(fields(sharing, SHARING_FIELDS));
            }
            sharings.put(post.text("Uid"), list);
            text(xml, result, "true");
            break;
        }
        case "AddSharing": {
            Map<String, String> sharing = fields(call.child("sharing"), SHARING_FIELDS);
            List<Map<String, String>> list = sharings.get(sharing.get("PostUid"));
            if (list != null) {
                list.add(sharing);
            }
            text(xml, result, String.valueOf(list != null));
            break;
        }
        case "GetPostUidByLocation":
            xml.startTag(null, result);
            for (Map<String, String> post : near(call)) {
                text(xml, "string", post.get("Uid"));
            }
            xml.endTag(null, result);
            break;
        case "GetPostCountByLocation":
            text(xml, result, String.valueOf(near(call).size()));
            break;
        case "GetPostByLocation":
            writePosts(xml, result, page(near(call), call));
            break;
        case "GetPostByUidList": {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Node uid : call.child("postUidList").children) {
                if (posts.containsKey(uid.text)) {
                    found.add(posts.get(uid.text));
                }
            }
            writePosts(xml, result, found);
            break;
        }
        case "GetPostByAccount": {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> post : between(call)) {
                if (post.get("AccountUid").equals(call.text("accountUid"))) {
                    found.add(post);
                }
            }
            writePosts(xml, result, page(found, call));
            break;
        }
        case "EchoTest":
            text(xml, result, call.text("uid"));
            break;
        default:
            throw new IllegalArgumentException("unknown method " + call.name);
        }
    }

    /** The posts created in [begin, end], newest first (of the same second, the last added). */
    private List<Map<String, String>> between(Node call) {
        String begin = time(call.text("begin")), end = time(call.text("end"));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        List<Map<String, String>> newestAdded = new ArrayList<Map<String, String>>(posts.values());
        Collections.reverse(newestAdded);
        for (Map<String, String> post : newestAdded) {
            String created = time(post.get("CreateTime"));
            if (created.compareTo(begin) >= 0 && created.compareTo(end) <= 0) {
                found.add(post);
            }
        }
        Collections.sort(found, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return time(b.get("CreateTime")).compareTo(time(a.get("CreateTime")));
            }
        });
        return found;
    }

    /** The posts of between() within offset metres of the call's place. */
    private List<Map<String, String>> near(Node call) {
        LatLng here = new LatLng(Double.parseDouble(call.text("latitude")),
                Double.parseDouble(call.text("longitude")));
        double offset = Double.parseDouble(call.text("offset"));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> post : between(call)) {
            try {
                LatLng there = new LatLng(Double.parseDouble(post.get("Latitude")),
                        Double.parseDouble(post.get("Longitude")));
                if (DistanceUtil.getDistance(here, there) <= offset) {
                    found.add(post);
                }
            } catch (NumberFormatException e) {
                // a post without a place is near nothing
            }
        }
        return found;
    }

    /** Page pageIndex (from 1) of pageSize posts. */
    private static List<Map<String, String>> page(List<Map<String, String>> all, Node call) {
        int size = Integer.parseInt(call.text("pageSize"));
        int from = Math.max(0, (Integer.parseInt(call.text("pageIndex")) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** A time as sortable UTC text, without a trailing Z. */
    private static String time(String text) {
        return text.endsWith("Z") ? text.substring(0, text.length() - 1) : text;
    }

    private void writePosts(XmlSerializer xml, String result, List<Map<String, String>> list)
            throws IOException {
        xml.startTag(null, result);
        for (Map<String, String> post : list) {
            xml.startTag(null, "Post");
            Map<String, String> out = new LinkedHashMap<String, String>(post);
            out.put("CreateTime", time(post.get("CreateTime")) + "Z");
            writeFields(xml, out);
            xml.startTag(null, "Sharings");
            for (Map<String, String> sharing : sharings.get(post.get("Uid"))) {
                xml.startTag(null, "Sharing");
                writeFields(xml, sharing);
                xml.endTag(null, "Sharing");
            }
            xml.endTag(null, "Sharings");
            xml.endTag(null, "Post");
        }
        xml.endTag(null, result);
    }

    private static Map<String, String> fields(Node node, String[] names) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String name : names) {
            fields.put(name, node.text(name));
        }
        return fields;
    }

    private static void writeFields(XmlSerializer xml, Map<String, String> fields) throws IOException {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text(xml, field.getKey(), field.getValue());
        }
    }

    private static void text(XmlSerializer xml, String name, String value) throws IOException {
        xml.startTag(null, name);
        xml.text(value);
        xml.endTag(null, name);
    }
}
