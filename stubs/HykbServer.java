// Stand-in for the login SDK's server, a sign-in service that can't be had here: a small HTTP server on this
// machine only, at the address of the app's setting hykb_server_url. It keeps sessions in memory and reads its
// accounts from stubs/accounts.properties. Run from the project root: java stubs/HykbServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HykbServer {

    static final Properties accounts = new Properties();
    /** uid -> the token of its current login */
    static final Map<String, String> sessions = new ConcurrentHashMap<>();
    static final Map<String, String> nicks = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        try (Reader reader = Files.newBufferedReader(Path.of("stubs", "accounts.properties"))) {
            accounts.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18839), 0);
        server.createContext("/", HykbServer::handle);
        server.start();
        System.out.println("HykbServer listening on 127.0.0.1:18839");
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        String uid = p.getOrDefault("uid", "");
        boolean session = !uid.isEmpty() && p.getOrDefault("token", "").equals(sessions.get(uid));
        String type = "application/json; charset=utf-8";
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/init":
                String gameId = p.getOrDefault("gameId", "");
                answer = accounts.containsKey("game." + gameId) ? reply(1000, "ok", "{}") : reply(4001, "unknown gameId " + gameId, "{}");
                break;
            case "/login":
                if (p.size() < 5 || p.containsValue("")) {
                    answer = reply(4000, "missing login value", "{}");
                } else if (accounts.containsKey("banned." + uid)) {
                    answer = reply(2002, "banned", "{\"banReason\":" + q(accounts.getProperty("banned." + uid)) + "}");
                } else if (accounts.containsKey("robbed." + uid)) {
                    answer = reply(2003, accounts.getProperty("robbed." + uid), "{}");
                } else {
                    sessions.put(uid, p.get("token"));
                    nicks.put(uid, p.get("nick"));
                    answer = reply(1000, "ok", "{\"userId\":" + q(uid) + "}");
                }
                break;
            case "/user/info":
                answer = session ? reply(1000, "ok", "{\"userId\":" + q(uid) + ",\"nick\":" + q(nicks.get(uid))
                        + ",\"adult\":" + !accounts.containsKey("minor." + uid) + "}") : reply(4002, "not logged in", "{}");
                break;
            case "/user/check":
                answer = reply(1000, "ok", "{\"online\":" + session + "}");
                break;
            case "/anti":
                answer = !session ? reply(4002, "not logged in", "{}")
                        : accounts.containsKey("minor." + uid) ? reply(3001, "minors may not play now", "{}") : reply(0, "ok", "{}");
                break;
            case "/report":
                System.err.println("HykbServer report " + p.get("code") + ": " + p.get("text"));
                answer = reply(1000, "ok", "{}");
                break;
            case "/web/login":
                type = "text/html; charset=utf-8";
                answer = "<form onsubmit=\"hykb.onLoginResult(JSON.stringify({userId:u.value,nick:n.value,token:'"
                        + UUID.randomUUID() + "',loginType:'web'}),100,'');return false\">"
                        + "<input id=u placeholder=userId><input id=n placeholder=nick><button>Login</button></form>";
                break;
            default:
                answer = reply(4004, "no such call", "{}");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":" + data + "}";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
