/*
 * Stand-in for Renren's user API (https://api.renren.com/v2/user/get), which can't be had here:
 * an HTTPS server on 127.0.0.1:443 that describes the user whom the ShareSDK Renren stand-in
 * authorised, as {"response": {"id", "name", "avatar": [{"size", "url"}, ...]}}. Its key pair is
 * the JVM's javax.net.ssl.keyStore; jdk.net.hosts.file sends api.renren.com to this machine.
 */
package renrenapi;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class RenrenUserApi {
    private static final String[] AVATAR_SIZES = { "TINY", "HEAD", "MAIN", "LARGE" };
    private final HttpsServer server;

    public RenrenUserApi() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/v2/user/get", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            PlatformDb db = ShareSDK.getPlatform(Renren.NAME).getDb();
            if (db.getToken() == null || !db.getToken().equals(query.get("access_token"))) {
                code = 401;
                answer.put("error", error("invalid_authorization.INVALID-TOKEN", "the token is not valid"));
            } else if (!String.valueOf(Renren.OWNER_ID).equals(query.get("userId"))) {
                code = 404;
                answer.put("error", error("invalid_request.USER-NOT-EXIST", "no user " + query.get("userId")));
            } else {
                JSONArray avatar = new JSONArray();
                for (String size : AVATAR_SIZES) {
                    // Every size is given the same URL, the authorised user's icon, where Renren
                    // gives each size its own picture.
                    avatar.put(new JSONObject().put("size", size).put("url", db.getUserIcon()));
                }
                answer.put("response", new JSONObject().put("id", Renren.OWNER_ID)
                        .put("name", db.getUserName()).put("avatar", avatar));
            }
        } catch (Exception e) {
            code = 500;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
