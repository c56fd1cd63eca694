/*
 * Stand-in for the servers the project calls and that can't be had here: the app's REST server
 * (<base>/DHApi/api/<method>) with its web login page (<base>/login), the employee SSO page
 * (<base>/as/authorization.oauth2) and the portal pages (<base>/portal/...), the meeting SDK's REST server
 * (<base>/hst/...) with the presence service (<base>/hst/FSP_ACCESS/...) and the meeting server's view of the
 * same accounts and rooms (<base>/meeting/..., which the native engine stand-in asks), the video SDK's auth and
 * live-stream server (<base>/video/...), and the report server that feedback is uploaded to (FTP, served by
 * Apache FtpServer). Its data lives in memory, seeded from
 * stubs/server/data.json. start() binds 127.0.0.1 at free ports and points the settings digitalhub.api.base,
 * digitalhub.login.base, digitalhub.sso.base, digitalhub.portal.base, hst.api.base, videosdk.api.base,
 * hst.report.base and the app's other hosts (digitalhub.hub.base, .ip.base, .web.base) at it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class StandInServer implements HttpHandler {
    private static final String API = "/DHApi/api/";
    private static final String HUB_API = "/DigitalWebII/Service/HubApi.asmx/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Create and edit requests name some fields otherwise than the meeting items that lists return. */
    private static final String[][] MEETING_KEYS = {{"DivisionID", "divisionID"}, {"DivisionName", "divisionName"},
            {"DeptID", "deptID"}, {"DeptName", "deptName"}, {"SubDeptID", "subdeptID"}, {"SubDeptName", "subdeptName"},
            {"projectName", "ProjectName"}, {"projectID", "ProjectID"}, {"Joinbfhost", "joinBfHost"},
            {"autoreply", "autoReply"}, {"AudioOption", "audio"}, {"timezone", "timeZone"}};
    /** Profile updates: method, request parameter, profile field, list that names the new id. */
    private static final String[][] PROFILE_UPDATES = {{"docupdatedepartmentname", "departmentID", "departmentName"},
            {"docupdatetitle", "title", "title"}, {"docupdatejoinbfhost", "Joinbfhost", "JoinBfHost"},
            {"UpdateVideoOption", "videoOption", "videoOption"}, {"DocUpdateTimeZone", "timezone", "TimeZone"},
            {"docupdatehosname", "hospitalUUID", "hospitalName"}, {"docupdatename/Post_UpdateNameResult", "name", "name"},
            {"PEUpdateDisplayName/Post_UpdateDisplayNameResult", "name", "displayName"}, {"docupdateemail", "email", "email"},
            {"UpdateProvince", "pid", "provinceID", "provinces", "ProvinceID", "ProvinceNames", "Province"},
            {"DocUpdateCity", "cid", "cityID", "cities", "CityID", "CityNames", "City"},
            {"DocUpdateCounty", "countyid", "countyID", "counties", "CityID", "CityNames", "County"}};
    /** The SDK's server calls this server answers, by their network.xml keys. */
    private static final String[] SDK_KEYS = {"OAUTH_GET_TOKEN", "INTERFACE_QUERY_MOBILECODE", "INTERFACE_CREATE_USER_V2",
            "ANALYSIS_CHECK_UPDATE", "INTERFACE_QUERY_USERINFO", "INTERFACE_QUERY_REMINDMESSAGE", "INTERFACE_QUERY_ALLMEETINGROOM",
            "INTERFACE_QUERY_ALLMANAGERMEEINGROOM", "INTERFACE_CREATE_MEETINGROOM", "INTERFACE_EDIT_MEETINGROOM",
            "INTERFACE_REMOVE_MEETINGROOM", "INTERFACE_QUERY_MEETINGROOMINFO", "INTERFACE_QUERY_MEETINGROOMINFO_NEW",
            "INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO", "INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO", "INTERFACE_QUERY_COMPANY_DEPARTMENTS",
            "INTERFACE_QUERY_DEPARTMENTS_USERS", "INTERFACE_QUERY_COMPANY_USERS", "INTERFACE_GROUPS", "INTERFACE_INSTANT_MEETING"};
    private static final List<String> PERMISSIONS = Arrays.asList("emailPermission", "smsPermission", "phonePermission");
    /** The doctor's fields the web edit page shows and saves, with their labels. */
    private static final String[][] EDIT_FIELDS = {{"name", "姓名"}, {"displayName", "显示名"}, {"email", "邮箱"},
            {"title", "职称"}, {"hospitalName", "医院"}, {"departmentName", "科室"}};

    private final HttpServer http;
    /**
     * All state lives in this parsed tree. Changes are made to it in memory and never written back
     * to the file, so they last only while the server runs.
     */
    private final JsonObject data;
    /**
     * Holds the last code for each phone or address. A newer code replaces it, and a matching
     * check does not use it up, so a code keeps passing until it is replaced.
     */
    private final Map<String, String> codes = new TreeMap<>();
    /**
     * Access and refresh tokens both map to the account's userName here, and none is ever removed,
     * so a refresh token also passes as a bearer token.
     */
    private final Map<String, String> tokens = new TreeMap<>();
    /** Web login sessions (cookie GRVSESSION) and SSO codes: the user's uuid. */
    private final Map<String, String> sessions = new TreeMap<>();
    private final Random random = new Random();
    /** The presence service's sign-in tokens (the user's name) and its sessions by id. */
    private final Map<String, String> presenceTokens = new TreeMap<>();
    private final Map<String, Session> presence = new TreeMap<>();
    public final String base;
    /** The report server, and the folder where it keeps what is uploaded (the account's home). */
    private FtpServer ftp;
    public File reports;
    /** Removes that folder when the server stops, or when the program ends without stopping it. */
    private final Thread removeReports = new Thread(() -> {
        try (Stream<Path> files = Files.walk(reports.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            // the folder stays in the temp directory
        }
    });

    /** A signed-in presence session: its user and terminal, and the events waiting for its next poll. */
    private static class Session {
        final JsonObject user;
        final String terminal;
        final List<String> events = new ArrayList<>();
        boolean kicked;

        Session(JsonObject user, String terminal) {
            this.user = user;
            this.terminal = terminal;
        }
    }

    private StandInServer(JsonObject data) throws IOException {
        this.data = data;
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        // a presence session's poll waits for its events, so the server takes each request on a thread of its own
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement meeting : list("meetings")) {
            addresses(meeting.getAsJsonObject());
        }
    }

    /** A meeting's join and share addresses, on this server. */
    private void addresses(JsonObject meeting) {
        meeting.addProperty("joinUrl", base + "/web/join?id=" + str(meeting, "confNumber") + "-" + str(meeting, "confID"));
        meeting.addProperty("confShareUrl", base + "/web/share?id=" + str(meeting, "confNumber"));
    }

    /** Starts a server seeded from stubs/server/data.json (setting standin.data) and points the settings at it. */
    public static StandInServer start() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/server/data.json"));
        StandInServer server = new StandInServer(JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        System.setProperty("digitalhub.api.base", server.base);
        System.setProperty("hst.api.base", server.base);
        System.setProperty("videosdk.api.base", server.base + "/video/");
        System.setProperty("digitalhub.login.base", server.base + "/");
        System.setProperty("digitalhub.sso.base", server.base);
        System.setProperty("digitalhub.hub.base", server.base + "/");
        System.setProperty("digitalhub.ip.base", server.base);
        System.setProperty("digitalhub.web.base", server.base);
        System.setProperty("digitalhub.portal.base", server.base + "/portal");
        System.setProperty("hst.report.base", "127.0.0.1:" + server.startReports());
        return server;
    }

    /** Starts the report server for the account that the app names; feedback goes to android/feedback. Its port. */
    private int startReports() throws IOException {
        reports = Files.createTempDirectory("standin-reports").toFile();
        new File(reports, "android/feedback").mkdirs();
        // Registered before the FTP server starts, so the temp folder is still removed at exit if
        // starting it throws.
        Runtime.getRuntime().addShutdownHook(removeReports);
        BaseUser user = new BaseUser();
        user.setName("YOUR_FTP_USER");
        user.setPassword("YOUR_FTP_PASSWORD");
        user.setHomeDirectory(reports.getPath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        try {
            factory.getUserManager().save(user);
            ftp = factory.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
        return factory.getListener("default").getPort();
    }

    public void stop() {
        http.stop(0);
        ftp.stop();
        Runtime.getRuntime().removeShutdownHook(removeReports);
        removeReports.run();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server at " + start().base);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, JsonElement> p = params(exchange);
        String type = "application/json; charset=utf-8";
        String reply;
        int status = 200;
        if (path.startsWith(API) || path.startsWith(HUB_API)) {
            try {
                reply = app(path.substring(path.startsWith(API) ? API.length() : HUB_API.length()), p).toString();
            } catch (RuntimeException e) {
                reply = reply("500", String.valueOf(e)).toString();
            }
        } else if (path.startsWith("/meeting/")) {
            type = "text/plain; charset=utf-8";
            reply = meeting(path.substring(9), p);
            status = reply == null ? 404 : 200;
            reply = reply == null ? "" : reply;
        } else if (path.startsWith("/hst/FSP_ACCESS/")) {
            type = "text/plain; charset=utf-8";
            reply = presence(path.substring(16), p);
            status = reply == null ? 401 : 200;
            reply = reply == null ? "" : reply;
        } else if (path.startsWith("/hst/")) {
            JsonObject r = sdk(path.substring(5), exchange.getRequestMethod(), p, exchange.getRequestHeaders().getFirst("Authorization"));
            // A status property is the HTTP status, not part of the body. A refused OAuth login,
            // for example, goes out as 400 with only its error field left.
            status = r.has("status") ? r.remove("status").getAsInt() : 200;
            reply = r.toString();
        } else if (path.equals("/conf/v2/servers/addresses") || path.equals("/fmapi/servers/addresses")) {
            JsonArray result = new JsonArray();
            for (String key : SDK_KEYS) {
                JsonObject address = new JsonObject();
                // a private server names its own paths, which the client puts after its address
                address.addProperty("url", (path.startsWith("/fmapi") ? "" : base) + "/hst/" + key);
                JsonArray addresses = new JsonArray();
                addresses.add(address);
                JsonObject service = new JsonObject();
                service.addProperty("type", key);
                service.add("addresses", addresses);
                result.add(service);
            }
            JsonObject r = new JsonObject();
            r.add("result", result);
            reply = r.toString();
        } else if (path.startsWith("/video/")) {
            reply = video(path.substring(7), p).toString();
        } else if (path.equals("/login") && "POST".equals(exchange.getRequestMethod())) {
            JsonObject user = account(p, "phoneNumber", "email", "NTID");
            type = "text/html; charset=utf-8";
            reply = loginPage(exchange.getRequestURI().toString(), "账号或密码错误");
            if (user != null) {
                status = 302;
                // the edit page sends here without a session, naming itself (return) to get the user back
                exchange.getResponseHeaders().add("Location", p.containsKey("return") ? str(p, "return") : "digitalhub://"
                        + ("1".equals(str(p, "ntid")) ? "ntidlogin" : "hcplogin") + "?uuid=" + str(user, "uuid"));
                String session = UUID.randomUUID().toString();
                sessions.put(session, str(user, "uuid"));
                exchange.getResponseHeaders().add("Set-Cookie", "GRVSESSION=" + session + "; Path=/");
            }
        } else if (path.equals("/login") || path.equals("/")) {
            type = "text/html; charset=utf-8";
            reply = loginPage(path.equals("/") ? "/login" : exchange.getRequestURI().toString(), "");
        } else if (path.equals("/edit")) {
            // the doctor's profile edit page: the web session's user, whose fields a post saves
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // With no GRVSESSION in the header, replaceAll leaves the whole header as it is. That
            // names no session, so the user is null and the page redirects to login.
            JsonObject user = find("users", "uuid", sessions.get(cookie == null ? "" : cookie.replaceAll(".*GRVSESSION=([^;]*).*", "$1")));
            type = "text/html; charset=utf-8";
            reply = user == null ? "" : editPage(user);
            if (user == null) {
                status = 302;
                exchange.getResponseHeaders().add("Location", base + "/login?return=" + URLEncoder.encode(base + path, StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                for (String[] field : EDIT_FIELDS) {
                    if (p.containsKey(field[0])) {
                        user.addProperty(field[0], str(p, field[0]));
                    }
                }
                status = 302;
                exchange.getResponseHeaders().add("Location", "digitalhub://editpage/");
            }
        } else if (path.startsWith("/portal/")) {
            type = "text/html; charset=utf-8";
            reply = portalPage(path.substring(8), str(p, "token"));
            if (reply.isEmpty()) {
                status = 302;
                exchange.getResponseHeaders().add("Location", base + "/login");
            }
        } else if (path.equals("/as/authorization.oauth2")) {
            // the employee SSO page: an NTID login hands a one-time code to the redirect_uri
            JsonObject user = "POST".equals(exchange.getRequestMethod()) ? account(p, "NTID") : null;
            type = "text/html; charset=utf-8";
            reply = loginPage(path + "?" + exchange.getRequestURI().getRawQuery(), user == null && "POST".equals(exchange.getRequestMethod()) ? "账号或密码错误" : "");
            if (user != null) {
                String code = UUID.randomUUID().toString();
                sessions.put(code, str(user, "uuid"));
                status = 302;
                exchange.getResponseHeaders().add("Location", str(p, "redirect_uri") + "?code=" + code);
            }
        } else if (path.equals("/DHApi/Web/LoggingIn.html")) {
            // The code is removed as it is read, so each SSO code logs in once. A second use sends
            // the app an error instead of a uuid.
            String uuid = sessions.remove(String.valueOf(str(p, "code")));
            status = 302;
            exchange.getResponseHeaders().add("Location", "digitalhub://ntidlogin?"
                    + (uuid == null ? "error-description=" + URLEncoder.encode("登录已失效", StandardCharsets.UTF_8) : "uuid=" + uuid));
            reply = "";
        } else if (path.equals("/cityjson")) {
            reply = "var returnCitySN = {\"cip\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"};";
        } else if (path.equals("/logout")) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            sessions.remove(cookie == null ? "" : cookie.replaceAll(".*GRVSESSION=([^;]*).*", "$1"));
            status = 302;
            exchange.getResponseHeaders().add("Location", "digitalhub://closepage/");
            reply = "";
        } else {
            type = "text/html; charset=utf-8";
            reply = "<html><body><h1>" + path + "</h1>" + p + "</body></html>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        // A length of -1 tells HttpServer that no body follows, which the empty redirect replies
        // need.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The web portal's meeting pages (my-meeting, meeting-center): each meeting links to its detail on the host the
     * app's page intercepts, and to a share link; a token that is no user's (GetNtidAccessToken) sends to /login.
     */
    private String portalPage(String page, String token) {
        // A request with no token is let through. A token must equal the name-based UUID of some
        // user's uuid, the value GetNtidAccessToken returns for that user.
        boolean known = token == null;
        for (JsonElement e : list("users")) {
            known |= UUID.nameUUIDFromBytes(str(e.getAsJsonObject(), "uuid").getBytes(StandardCharsets.UTF_8)).toString().equals(token);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        String host = page.startsWith("meeting-center") ? "https://conf-mobile.example:36733" : "https://host-one.example:36733";
        for (JsonElement e : list("meetings")) {
            String id = str(e.getAsJsonObject(), "confID");
            html.append("<p><a href='").append(host).append("/meeting?confId=").append(id).append("'>")
                    .append(str(e.getAsJsonObject(), "confName")).append("</a> <a href='").append(base).append("/portal/")
                    .append(page).append("?confId=").append(id).append("&app_share=1'>分享</a></p>");
        }
        return known ? html.append("</body></html>").toString() : "";
    }

    private String editPage(JsonObject user) {
        StringBuilder html = new StringBuilder("<html><body><form method='post' action='/edit'>");
        for (String[] field : EDIT_FIELDS) {
            String value = str(user, field[0]);
            html.append("<p><label>").append(field[1]).append(" <input name='").append(field[0]).append("' value='")
                    .append(value == null ? "" : value.replace("&", "&amp;").replace("'", "&#39;")).append("'/></label></p>");
        }
        return html.append("<button>保存</button></form></body></html>").toString();
    }

    private String loginPage(String action, String error) {
        return "<html><body><form method='post' action='" + action + "'><p>" + error + "</p>"
                + "<input name='account'/><input name='password' type='password'/>"
                + "<label><input name='ntid' type='checkbox' value='1'/>NTID</label><button>登录</button></form></body></html>";
    }

    /** The user whose account (one of the fields) and password the form gives. */
    private JsonObject account(Map<String, JsonElement> p, String... fields) {
        for (JsonElement e : list("users")) {
            for (String field : fields) {
                String account = str(p, "account");
                if (account != null && account.equals(str(e.getAsJsonObject(), field))
                        && str(e.getAsJsonObject(), "password").equals(str(p, "password"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Query, form and JSON body parameters, the names without regard to case. */
    private static Map<String, JsonElement> params(HttpExchange exchange) throws IOException {
        Map<String, JsonElement> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Later puts win: JSON fields go in first, then query pairs, then form pairs. So a form
        // field beats the query, which beats the JSON body, and names ignore case.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue());
            }
            body = "";
        } else if (body.startsWith("[")) {
            // a bare list is the user ids of a group call
            p.put("userIds", JsonParser.parseString(body));
            body = "";
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        new JsonPrimitive(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
            }
        }
        return p;
    }

    private JsonObject app(String method, Map<String, JsonElement> p) {
        JsonObject r = reply("200", "");
        String uid = str(p, "userguid") != null ? str(p, "userguid") : str(p, "uuid") != null ? str(p, "uuid") : str(p, "id");
        JsonObject user = find("users", "uuid", uid);
        // An absent or empty id goes on with no user; only an id that names nobody gets 254.
        if (uid != null && !uid.isEmpty() && user == null) {
            return reply("254", "登录已失效，请重新登录");
        }
        JsonObject meeting = find("meetings", "confID", str(p, "ConfID"));
        // A matching update returns at once. With no user it reaches the switch, which has no case
        // for it, so 404 follows. In a seven-entry row the new id is also looked up:
        // UpdateProvince stores pid as provinceID and that province's ProvinceNames as Province,
        // or "" if no province has that id.
        for (String[] update : PROFILE_UPDATES) {
            if (update[0].equals(method) && user != null) {
                String value = str(p, update[1]);
                user.addProperty(update[2], value);
                if (update.length > 3) {
                    JsonObject named = find(update[3], update[4], value);
                    user.addProperty(update[6], named == null ? "" : str(named, update[5]));
                }
                return r;
            }
        }
        switch (method) {
            case "ConfOfMine":
            case "GetLastestConf/Post_LatestConf":
            case "AllPublicConf": {
                JsonArray found = new JsonArray();
                JsonArray byMe = new JsonArray();
                String now = new SimpleDateFormat(TIME).format(new Date());
                for (JsonElement e : sorted(list("meetings"))) {
                    JsonObject m = e.getAsJsonObject();
                    boolean mine = uid != null && (uid.equals(str(m, "createrUUID")) || m.getAsJsonArray("attendees").contains(new JsonPrimitive(uid)));
                    // GetLastestConf adds only while found is empty, so it gives just the first of
                    // the user's meetings, in start order, that has not ended. ConfOfMine gives
                    // every meeting the user created or reserved.
                    if (method.equals("AllPublicConf") ? "true".equals(str(m, "isPublic"))
                            : mine && (method.equals("ConfOfMine") || found.isEmpty() && end(m).compareTo(now) > 0)) {
                        found.add(m);
                    }
                    if (mine && uid.equals(str(m, "createrUUID"))) {
                        byMe.add(m);
                    }
                }
                r.add("interactiveConf", found);
                r.add("interactiveConfByMe", byMe);
                r.add("relatedTutor", found.isEmpty() ? new JsonArray() : found.get(0).getAsJsonObject().get("relatedTutor"));
                return r;
            }
            case "ConfDetail":
            case "ConfDetailToken": {
                if (method.equals("ConfDetailToken")) {
                    meeting = find("meetings", "NewConfNo", str(p, "NewConfNo"));
                }
                if (meeting == null) {
                    return reply("201", "会议不存在");
                }
                JsonArray found = new JsonArray();
                found.add(meeting);
                r.add("interactiveConf", found);
                r.add("relatedTutor", meeting.get("relatedTutor"));
                return r;
            }
            case "createConf":
            case "Create263LiveConf":
                meeting = new JsonObject();
                meeting.addProperty("confID", UUID.randomUUID().toString());
                // Nine digits, 100000000 to 999999999, which also serve as NewConfNo.
                meeting.addProperty("confNumber", String.valueOf(100000000 + random.nextInt(900000000)));
                meeting.addProperty("NewConfNo", str(meeting, "confNumber"));
                meeting.addProperty("createrUUID", uid);
                meeting.addProperty("createrUserId", str(user, "LiveId"));
                addresses(meeting);
                meeting.add("attendees", new JsonArray());
                list("meetings").add(meeting);
                r.addProperty("confID", str(meeting, "confID"));
                // fall through: the fields are stored as an edit stores them
            case "editConf":
            case "Edit263LiveConf":
                if (meeting == null || !str(meeting, "createrUUID").equals(uid)) {
                    return reply("201", "只有会议创建者可以修改会议");
                }
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    String key = e.getKey();
                    for (String[] rename : MEETING_KEYS) {
                        key = rename[0].equals(key) ? rename[1] : key;
                    }
                    meeting.add(key, e.getValue());
                }
                meeting.remove("userGuid");
                meeting.addProperty("treatArea", names("treatAreas", "TreatAreaID", "TreatAreaName", str(p, "treatAreaID")));
                meeting.addProperty("product", names("products", "ProductID", "ProductName", str(p, "productID")));
                meeting.addProperty("tutorName", names("tutors", "TutorSpeakerNK", "TutorName", str(p, "confSpeaker")));
                JsonArray tutors = new JsonArray();
                for (JsonElement t : list("tutors")) {
                    // Commas on both sides keep one id from matching inside another, so "12" is
                    // not found in ",112,5,".
                    if (("," + str(p, "confSpeaker") + ",").contains("," + str(t.getAsJsonObject(), "TutorSpeakerNK") + ",")) {
                        tutors.add(t);
                    }
                }
                meeting.add("relatedTutor", tutors);
                return r;
            case "CancelConf":
                if (meeting == null || !str(meeting, "createrUUID").equals(uid)) {
                    return reply("201", "只有会议创建者可以取消会议");
                }
                list("meetings").remove(meeting);
                return r;
            case "ReserveConf":
                if (meeting == null) {
                    return reply("201", "会议不存在");
                }
                meeting.getAsJsonArray("attendees").add(uid);
                return r;
            case "CancelReserveConf":
                if (meeting == null) {
                    return reply("201", "会议不存在");
                }
                meeting.getAsJsonArray("attendees").remove(new JsonPrimitive(uid));
                return r;
            case "CheckConfTimeAvailable": {
                String start = str(p, "StartTime");
                meeting = new JsonObject();
                meeting.addProperty("startTime", start);
                meeting.add("duration", p.get("Duration"));
                r.addProperty("CheckTimeResult", "success");
                for (JsonElement e : list("meetings")) {
                    JsonObject m = e.getAsJsonObject();
                    if (uid.equals(str(m, "createrUUID")) && !str(m, "confID").equals(str(p, "ConfId"))
                            && start.compareTo(end(m)) < 0 && str(m, "startTime").replace('T', ' ').compareTo(end(meeting)) < 0) {
                        r.addProperty("CheckTimeResult", "该时间段与会议“" + str(m, "confName") + "”冲突");
                    }
                }
                return r;
            }
            case "DocGetProfileForWebView":
                r.add("docLoginResult", profile(user));
                return r;
            case "gethcpprofile":
                JsonObject person = profile(user);
                person.addProperty("code", "200");
                return person;
            case "UpdateEPermission/EPermission":
                // A pType of 0, 1 or 2 picks the email, sms or phone permission.
                user.add(PERMISSIONS.get(Integer.parseInt(str(p, "pType"))), p.get("pValue"));
                return r;
            case "DocUpdatePsd":
                if (user == null) {
                    user = find("users", "1".equals(str(p, "isEmail")) ? "email" : "phoneNumber", str(p, "phoneNumber"));
                    if (user == null || !codeMatches(str(p, "phoneNumber"), str(p, "identifyCode"))) {
                        return reply("201", "验证码错误");
                    }
                } else if (!str(user, "password").equals(str(p, "oldPsd"))) {
                    return reply("201", "原密码错误");
                }
                user.addProperty("password", str(p, str(p, "newPsd") != null ? "newPsd" : "password"));
                return r;
            case "GetIdentifyCode":
                issueCode(str(p, "phoneNumber"));
                return r;
            case "VerifyIdentifyCode":
                return codeMatches(str(p, "phoneNumber"), str(p, "inputCode")) ? r : reply("201", "验证码错误");
            case "docupdatephonenumber":
                if (!codeMatches(str(p, "phoneNumber"), str(p, "identifyCode"))) {
                    return reply("201", "验证码错误");
                }
                if (find("users", "phoneNumber", str(p, "phoneNumber")) != null) {
                    return reply("201", "该手机号已被使用");
                }
                user.addProperty("phoneNumber", str(p, "phoneNumber"));
                return r;
            case "VerifyUserExist":
                r.addProperty("result_count", find("users", "phoneNumber", str(p, "key_value")) == null ? 0 : 1);
                return r;
            case "CreateUser": {
                if (find("users", "phoneNumber", str(p, "phoneNumber")) != null) {
                    return reply("201", "该手机号已被使用");
                }
                JsonObject u = new JsonObject();
                u.addProperty("uuid", UUID.randomUUID().toString());
                u.addProperty("LiveId", String.valueOf(1000000 + random.nextInt(9000000)));
                for (String[] field : new String[][]{{"name", "name"}, {"name", "displayName"}, {"email", "email"},
                        {"phoneNumber", "phoneNumber"}, {"password", "password"}, {"hospitalUUID", "hospitalName"},
                        {"departmentID", "departmentName"}, {"title", "title"}, {"province", "provinceID"},
                        {"city", "cityID"}, {"county", "countyID"}}) {
                    u.addProperty(field[1], str(p, field[0]));
                }
                u.addProperty("Province", names("provinces", "ProvinceID", "ProvinceNames", str(p, "province")));
                u.addProperty("City", names("cities", "CityID", "CityNames", str(p, "city")));
                u.addProperty("County", names("counties", "CityID", "CityNames", str(p, "county")));
                list("users").add(u);
                return r;
            }
            case "MobileLogout":
                // the web login's session ends on the logout page; without one there is nothing to end
                if (!sessions.containsValue(uid)) {
                    return reply("204", "");
                }
                r.addProperty("LogOutUrl", base + "/logout");
                return r;
            case "NewGRVMobile/RedirectToEdit":
                r.addProperty("EditUrl", base + "/edit");
                return r;
            case "DecryptValue/DecryptUserGuid":
                user = find("users", "uuid", str(p, "toDecryptString"));
                if (user == null) {
                    return reply("254", "登录已失效，请重新登录");
                }
                r.addProperty("UserGuid", str(user, "uuid"));
                r.addProperty("respnseCode", 200);
                return r;
            case "GetNtidAccessToken":
                // The token is name-based, so the same uuid always gives the same token, which
                // portalPage recomputes to recognise it.
                r.addProperty("accessToken", UUID.nameUUIDFromBytes(uid.getBytes(StandardCharsets.UTF_8)).toString());
                r.addProperty("respnseCode", 200);
                return r;
            case "SinoClound":
                r.addProperty("data", URLEncoder.encode(base + "/web/meeting?meetingId=" + str(p, "meetingId") + "&name="
                        + str(p, "name") + "&ip=" + str(p, "ip"), StandardCharsets.UTF_8));
                return r;
            case "InsertAttendConfLog":
                return r;
            case "NotificationList": {
                JsonArray found = new JsonArray();
                for (JsonElement e : list("notifications")) {
                    if (uid.equals(str(e.getAsJsonObject(), "userGuid")) && e.getAsJsonObject().get("status").getAsInt() != 2) {
                        found.add(e);
                    }
                }
                r.add("notifications", found);
                return r;
            }
            case "UpdateNotificationStatus":
                for (String id : str(p, "updateNotificationID").split(",")) {
                    JsonObject n = find("notifications", "notificationId", id);
                    if (n != null) {
                        // Status 2 (action del) hides a notification from NotificationList; any
                        // other action sets 1.
                        n.addProperty("status", "del".equals(str(p, "action")) ? 2 : 1);
                    }
                }
                return r;
            case "GetDepartmentInfo":
                return all(r, "departmentList", "departments");
            case "TitleInfoList":
                return all(r, "titleList", "titles");
            case "ProvinceInfoList":
                return all(r, "provinceList", "provinces");
            case "getTreatAreaList":
                return all(r, "treatAreaList", "treatAreas");
            case "GetProductList":
                return all(r, "productList", "products");
            case "AvailableMaxCountType":
            case "AvailableMaxCountType/GetLiveConfMaxCountTypeList":
                return all(r, "maxCountTypeList", "maxCounts");
            case "CityInfoList":
                return filter(r, "cityList", "cities", "pid", str(p, "pid"));
            case "CountyList":
                return filter(r, "cityList", "counties", "cid", str(p, "CityID"));
            case "GetCompanyStructure":
                return filter(r, "companyStructureList", "companyStructure", "ParentID", str(p, "parentID") == null ? "" : str(p, "parentID"));
            case "GetHosNamesByPC": {
                JsonArray found = new JsonArray();
                // cid names a city, or a county of one (the app sends the county when it has one)
                JsonObject county = find("counties", "CityID", str(p, "cid"));
                String city = county == null ? str(p, "cid") : str(county, "cid");
                for (JsonElement e : list("hospitals")) {
                    JsonObject h = e.getAsJsonObject();
                    if (str(h, "HospitalName").contains(str(p, "inputtedHosName")) && str(h, "pid").equals(str(p, "pid"))
                            && str(h, "cid").equals(city)) {
                        found.add(h);
                    }
                }
                r.add("hosList", found);
                return r;
            }
            case "GetEqualNameHos": {
                JsonObject h = find("hospitals", "HospitalName", str(p, "inputtedHosName"));
                r.addProperty("equalHospitalID", h == null ? "" : str(h, "HospitalID"));
                return r;
            }
            case "CreateNewHos": {
                if (find("hospitals", "HospitalName", str(p, "newHospitalName")) != null) {
                    return reply("201", "医院已存在");
                }
                JsonObject h = new JsonObject();
                h.addProperty("HospitalID", UUID.randomUUID().toString());
                h.addProperty("HospitalName", str(p, "newHospitalName"));
                JsonObject province = find("provinces", "ProvinceNames", str(p, "provinceName"));
                JsonObject city = find("cities", "CityNames", str(p, "cityName"));
                // a municipality's picker lists its districts as its cities: the district's city
                JsonObject district = find("counties", "CityNames", str(p, "cityName"));
                city = city == null && district != null ? find("cities", "CityID", str(district, "cid")) : city;
                h.addProperty("pid", province == null ? "" : str(province, "ProvinceID"));
                h.addProperty("cid", city == null ? "" : str(city, "CityID"));
                list("hospitals").add(h);
                return r;
            }
            case "GetProjectByName":
                return search(r, "projectList", "projects", "ProjectName", str(p, "projectName"));
            case "GetTutorListByName":
                return search(r, "tutors", "tutors", "TutorName", str(p, "name"));
            default:
                if (method.startsWith("ComAppVersion")) {
                    // Result is "true" only when the app sends exactly the data's appVersion.
                    r.addProperty("Result", String.valueOf(str(data, "appVersion").equals(str(p, "appVersion"))));
                    r.addProperty("AppNewVersionPath", base + "/web/app.apk");
                    return r;
                }
                if (method.equals("InsertNewTtutorEvaluation")) {
                    // Grades pair with tutor ids by position, and each grade is read as an
                    // integer.
                    String[] grades = str(p, "tutorGrade").split(",");
                    String[] rated = str(p, "tutorID").split(",");
                    for (int i = 0; i < rated.length; i++) {
                        JsonObject tutor = find("tutors", "TutorSpeakerNK", rated[i]);
                        if (tutor != null) {
                            tutor.addProperty("rating", Integer.parseInt(grades[i]));
                        }
                    }
                    return r;
                }
                return reply("404", "unknown method " + method);
        }
    }

    /** The meeting SDK's server, its calls named by their network.xml keys (a path after the key names an item). */
    private JsonObject sdk(String key, String method, Map<String, JsonElement> p, String authorization) {
        JsonObject r = new JsonObject();
        r.addProperty("resCode", 1);
        r.addProperty("resMessage", "success");
        String token = authorization == null ? "" : authorization.replace("Bearer", "").trim();
        JsonObject user = find("sdkUsers", "userName", tokens.get(token));
        JsonObject room = find("rooms", "roomId", str(p, "roomId"));
        switch (key) {
            case "OAUTH_GET_TOKEN": {
                String grant = str(p, "grant_type");
                // a QQ or WeChat login (third_party_qq / _wx) names the open id that a binding gave an account
                boolean thirdParty = grant != null && grant.startsWith("third_party");
                user = thirdParty ? find("sdkUsers", grant, str(p, "username"))
                        : find("sdkUsers", "userName", "refresh_token".equals(grant) ? tokens.get(str(p, "refresh_token")) : str(p, "username"));
                // With password_encrypt the client sends the MD5 hex of the password, matched
                // without regard to case. Refresh and third-party grants skip the password.
                String password = user == null ? null : "password_encrypt".equals(grant) ? md5(str(user, "password")) : str(user, "password");
                if (user == null || !"refresh_token".equals(grant) && !thirdParty && !password.equalsIgnoreCase(str(p, "password"))) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("status", 400);
                    refused.addProperty("error", "invalid_grant");
                    return refused;
                }
                JsonObject login = new JsonObject();
                for (String name : new String[]{"access_token", "refresh_token"}) {
                    String issued = UUID.randomUUID().toString();
                    tokens.put(issued, str(user, "userName"));
                    login.addProperty(name, issued);
                }
                login.addProperty("token_type", "bearer");
                // This lifetime is only reported; tokens issued here are never checked for age.
                login.addProperty("expires_in", 86400);
                login.addProperty("scope", "all");
                return login;
            }
            case "INTERFACE_QUERY_MOBILECODE":
                issueCode(str(p, "mobile"));
                return r;
            case "INTERFACE_CREATE_USER_V2":
                // a refused sign-up is resCode -999 with its reason in errorInfo; resMessage "success" marks a wrong code
                if (!codeMatches(str(p, "mobile"), str(p, "verifyCode"))) {
                    return registerError(r, "success", "验证码错误");
                }
                if (find("sdkUsers", "userName", str(p, "mobile")) != null) {
                    return registerError(r, "mobile exists", "该手机号已注册");
                }
                user = new JsonObject();
                // Both ids come from the account count, so each new account is the first of its
                // own company: with three accounts it gets userId "4" and companyId 4.
                user.addProperty("userId", String.valueOf(list("sdkUsers").size() + 1));
                user.addProperty("userName", str(p, "mobile"));
                // The verification code becomes the new account's password.
                user.addProperty("password", str(p, "verifyCode"));
                user.addProperty("displayName", str(p, "nickName"));
                user.addProperty("companyName", str(p, "companyName"));
                user.addProperty("companyId", list("sdkUsers").size() + 1);
                user.addProperty("userLevel", "1");
                // the new account's trial: the data's trial product and maximum users, valid from today for its days
                JsonObject trial = data.getAsJsonObject("sdkTrial");
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                user.add("productName", trial.get("productName"));
                user.add("tryPoint", trial.get("tryPoint"));
                user.add("tryDays", trial.get("tryDays"));
                user.addProperty("validityPeriodMsg", day.format(new Date()) + " 至 "
                        + day.format(new Date(System.currentTimeMillis() + trial.get("tryDays").getAsLong() * 86400000L)));
                list("sdkUsers").add(user);
                for (String field : new String[]{"productName", "tryPoint", "tryDays", "validityPeriodMsg"}) {
                    r.add(field, user.get(field));
                }
                return r;
            case "CONFIG_QUERY_NETFEATURES":
            case "PRIVATE_CONFIG_NETFEATURES": {
                // the features switched on for the company (FSP: the presence service the contacts need), read whole
                JsonElement features = data.getAsJsonObject("netFeatures").get(str(p, "companyId"));
                JsonObject config = new JsonObject();
                config.add("result", features == null ? new JsonArray() : features);
                return config;
            }
            case "ANALYSIS_CHECK_UPDATE":
            case "PRIVATE_CONFIG_CHECKUPDATE": {
                // the cloud's request carries its JSON in the form field "content", a private server's as the body
                String current = p.containsKey("content") ? str(JsonParser.parseString(str(p, "content")).getAsJsonObject(), "curversion") : str(p, "curversion");
                // the answer besides resCode and resMessage is one object, which the client reads whole
                JsonObject update = new JsonObject();
                update.addProperty("hasNewVersion", !str(data, "sdkVersion").equals(current));
                update.addProperty("newVersion", str(data, "sdkVersion"));
                update.addProperty("title", "新版本 " + str(data, "sdkVersion"));
                update.addProperty("desc", "");
                update.addProperty("updateUrl", base + "/web/sdk.apk");
                update.addProperty("optionalUpdate", true);
                r.add("result", update);
                return r;
            }
        }
        // Everything after this point needs a known bearer token; a missing or unknown one gives
        // 401.
        if (user == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("status", 401);
            return refused;
        }
        String name = str(user, "userName");
        // The bind call's key ends with the user's own userId. A bindingType of 4 stores a QQ open
        // id, and any other stores a WeChat one.
        if (key.equals("INTERFACE_CREATE_BINDINFO" + str(user, "userId"))) {
            user.addProperty("4".equals(str(p, "bindingType")) ? "third_party_qq" : "third_party_wx", str(p, "bindingValue"));
            return r;
        }
        switch (key) {
            case "INTERFACE_QUERY_USERINFO":
                JsonObject info = profile(user);
                info.addProperty("password", md5(str(user, "password")));
                r.add("userInfo", info);
                return r;
            case "INTERFACE_QUERY_REMINDMESSAGE":
                // the notice of a product that runs out soon, which the data gives some users
                r.addProperty("remindInfo", str(user, "productRemind") == null ? "" : str(user, "productRemind"));
                return r;
            case "INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO": {
                // the presence service's sign-in for this user; Android logs out other Android terminals (2)
                JsonObject auth = new JsonObject();
                auth.addProperty("appId", "standin-" + str(user, "companyId"));
                auth.addProperty("token", UUID.randomUUID().toString());
                presenceTokens.put(auth.get("token").getAsString(), name);
                JsonObject exclusion = new JsonObject();
                exclusion.addProperty("Android", 2);
                auth.add("exclusionGroup", exclusion);
                r.add("result", auth);
                return r;
            }
            case "INTERFACE_QUERY_COMPANY_DEPARTMENTS":
                r.add("result", data.getAsJsonObject("companyDepartments").get(str(user, "companyId")));
                return r;
            case "INTERFACE_QUERY_COMPANY_USERS": {
                JsonArray staff = new JsonArray();
                for (JsonElement e : list("sdkUsers")) {
                    if (str(e.getAsJsonObject(), "companyId").equals(str(user, "companyId"))) {
                        staff.add(member(e.getAsJsonObject()));
                    }
                }
                int page = Integer.parseInt(str(p, "currentPage"));
                int size = Integer.parseInt(str(p, "pageSize"));
                JsonArray items = new JsonArray();
                // Pages start at 1: currentPage 2 with pageSize 10 takes staff 10 to 19, or fewer
                // if the list ends sooner.
                for (int i = (page - 1) * size; i < Math.min(staff.size(), page * size); i++) {
                    items.add(staff.get(i));
                }
                JsonObject result = new JsonObject();
                result.addProperty("currentPage", page);
                result.addProperty("pageSize", size);
                result.addProperty("totalRowsAmount", staff.size());
                result.add("items", items);
                r.add("result", result);
                return r;
            }
            case "INTERFACE_INSTANT_MEETING": {
                // an instant meeting: a room of the store, which the inviter and the invited users enter by its invite code
                room = new JsonObject();
                room.addProperty("roomId", 100000 + random.nextInt(900000));
                room.add("roomName", p.get("meetingName"));
                room.addProperty("owner", name);
                room.add("companyId", user.get("companyId"));
                room.add("verifyMode", p.get("verifyMode"));
                list("rooms").add(room);
                JsonObject meeting = new JsonObject();
                meeting.add("roomId", room.get("roomId"));
                // The invite code is the room id itself.
                meeting.add("inviteCode", meeting.get("roomId"));
                meeting.add("meetingName", p.get("meetingName"));
                meeting.add("meetingTemplate", p.get("meetingTemplate"));
                meeting.add("verifyMode", p.get("verifyMode"));
                meeting.add("creatorId", user.get("userId"));
                JsonArray invited = new JsonArray();
                for (JsonElement id : p.get("userList").getAsJsonArray()) {
                    invited.add(member(find("sdkUsers", "userId", id.getAsString())));
                }
                meeting.add("userInfos", invited);
                r.add("result", meeting);
                return r;
            }
            case "INTERFACE_QUERY_ALLMEETINGROOM":
            case "INTERFACE_QUERY_ALLMANAGERMEEINGROOM": {
                JsonArray found = new JsonArray();
                for (JsonElement e : list("rooms")) {
                    JsonObject o = e.getAsJsonObject();
                    boolean own = name.equals(str(o, "owner"));
                    if ((own || key.equals("INTERFACE_QUERY_ALLMEETINGROOM") && str(o, "companyId").equals(str(user, "companyId")))
                            && str(o, "roomName").contains(str(p, "roomName") == null ? "" : str(p, "roomName"))) {
                        JsonObject shown = profile(o);
                        shown.remove("chairPassword");
                        // 3 marks the caller's own room, 2 one of the company's rooms.
                        shown.addProperty("userRight", own ? 3 : 2);
                        found.add(shown);
                    }
                }
                r.add("roomList", found);
                return r;
            }
            case "INTERFACE_CREATE_MEETINGROOM":
                room = new JsonObject();
                room.addProperty("roomId", 100000 + random.nextInt(900000));
                room.addProperty("owner", name);
                room.add("companyId", user.get("companyId"));
                room.addProperty("curUserCount", 0);
                list("rooms").add(room);
                // fall through: the fields are stored as an edit stores them
            case "INTERFACE_EDIT_MEETINGROOM":
                if (room == null || !name.equals(str(room, "owner"))) {
                    return sdkError(r, "只有会议室创建者可以修改会议室");
                }
                for (String field : new String[]{"roomName", "verifyMode", "maxUserCount", "ifChairPwd", "chairPassword", "ifRoomPwd", "password"}) {
                    if (p.containsKey(field)) {
                        room.add(field, p.get(field));
                    }
                }
                room.addProperty("regUserAttendURL", base + "/web/room?roomId=" + str(room, "roomId"));
                room.addProperty("nonRegUserAttendURL", base + "/web/room?roomId=" + str(room, "roomId"));
                r.add("roomInfo", profile(room));
                return r;
            case "INTERFACE_REMOVE_MEETINGROOM":
                if (room == null || !name.equals(str(room, "owner"))) {
                    return sdkError(r, "只有会议室创建者可以删除会议室");
                }
                list("rooms").remove(room);
                return r;
            case "INTERFACE_QUERY_MEETINGROOMINFO":
            case "INTERFACE_QUERY_MEETINGROOMINFO_NEW":
                if (room == null) {
                    return sdkError(r, "会议室不存在");
                }
                r.add("roomInfo", profile(room));
                return r;
            default:
                if (key.startsWith("INTERFACE_GROUPS")) {
                    return groups(key, method, p, user, r);
                }
                JsonObject unknown = new JsonObject();
                unknown.addProperty("status", 404);
                return unknown;
        }
    }

    /**
     * The meeting server's view of the same accounts and rooms (the native engine stand-in asks it): "login" checks
     * an account's password (given plain or as its MD5), "room" gives one room, "rooms" the rooms of the account's
     * company and its own (all, for no account), a line "id|name|max users|password|chair account" each. Null:
     * refused, or no such room.
     */
    private String meeting(String call, Map<String, JsonElement> p) {
        JsonObject user = find("sdkUsers", "userName", str(p, "user"));
        if (call.equals("login")) {
            String password = String.valueOf(str(p, "password"));
            // Null from here means refused, which handle sends as 404; "" means accepted.
            return user != null && (password.equals(str(user, "password")) || password.equalsIgnoreCase(md5(str(user, "password")))) ? "" : null;
        }
        StringBuilder lines = new StringBuilder();
        for (JsonElement e : list("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (call.equals("room") ? str(room, "roomId").equals(str(p, "id")) : call.equals("rooms") && (user == null
                    || str(room, "companyId").equals(str(user, "companyId")) || str(user, "userName").equals(str(room, "owner")))) {
                // A row reads like "123456|Ward|10||owner", where the password column stays empty
                // unless ifRoomPwd is "1".
                lines.append(String.join("|", str(room, "roomId"), str(room, "roomName"), str(room, "maxUserCount"),
                        "1".equals(str(room, "ifRoomPwd")) ? String.valueOf(str(room, "password")) : "", String.valueOf(str(room, "owner")))).append('\n');
            }
        }
        return call.equals("room") && lines.length() == 0 ? null : lines.toString();
    }

    /** A company user as the contact lists show one, online (1) while signed in to the presence service. */
    private JsonObject member(JsonObject user) {
        JsonObject shown = new JsonObject();
        for (String field : new String[]{"userId", "userName", "displayName", "depId"}) {
            if (user.has(field)) {
                shown.add(field, user.get(field));
            }
        }
        shown.addProperty("meetingState", online(user) ? 1 : 0);
        return shown;
    }

    private boolean online(JsonObject user) {
        // Compares the same object, not equal content, since sessions hold the very object from
        // the store.
        return presence.values().stream().anyMatch(s -> s.user == user && !s.kicked);
    }

    /** Queues an event for each live session of the users (by id, or all of a company: companyId). */
    private void tell(String event, List<String> userIds, String companyId, JsonObject except) {
        for (Session s : presence.values()) {
            if (!s.kicked && s.user != except && (userIds != null ? userIds.contains(str(s.user, "userId"))
                    : str(s.user, "companyId").equals(companyId))) {
                s.events.add(event);
            }
        }
    }

    /**
     * The presence service (FSP_ACCESS/<call>), one line of text for each call: sign-in with the token that the
     * SDK's server issued ("0 <session>", 401 or 36 while the account is signed in on the same kind of terminal,
     * unless forced: then that session is ended), the session's events (a poll that waits up to 5 s; ';' between
     * events), sign-out, and invitations, cancels and answers, handed to the other users' sessions. Null: no such
     * session.
     */
    private String presence(String call, Map<String, JsonElement> p) {
        Session s = presence.get(String.valueOf(str(p, "session")));
        if (call.equals("login")) {
            JsonObject user = find("sdkUsers", "userName", presenceTokens.get(String.valueOf(str(p, "token"))));
            if (user == null || !str(user, "userId").equals(str(p, "userId"))) {
                return "401";
            }
            for (Session other : presence.values()) {
                if (other.user == user && !other.kicked && other.terminal.equals(str(p, "terminal"))) {
                    // Without force=1, a second sign-in on the same kind of terminal is refused
                    // with 36. With it, the old session gets "kicked|36" and is dropped after its
                    // next poll.
                    if (!"1".equals(str(p, "force"))) {
                        return "36";
                    }
                    other.kicked = true;
                    other.events.add("kicked|36");
                }
            }
            String id = UUID.randomUUID().toString();
            s = new Session(user, String.valueOf(str(p, "terminal")));
            StringBuilder states = new StringBuilder("status|");
            for (JsonElement e : list("sdkUsers")) {
                if (str(e.getAsJsonObject(), "companyId").equals(str(user, "companyId"))) {
                    // e == user marks the signing-in user online, since its session is not yet
                    // stored.
                    states.append(str(e.getAsJsonObject(), "userId")).append(online(e.getAsJsonObject()) || e == user ? ":1," : ":0,");
                }
            }
            // Drops the trailing comma.
            s.events.add(states.substring(0, states.length() - 1));
            tell("status|" + str(user, "userId") + ":1", null, str(user, "companyId"), user);
            presence.put(id, s);
            // Wakes waiting polls so the status events reach them now.
            notifyAll();
            return "0 " + id;
        }
        if (s == null) {
            return null;
        }
        String me = str(s.user, "userId");
        List<String> users = Arrays.asList(String.valueOf(str(p, "users")).split(","));
        switch (call) {
            case "events":
                try {
                    // Loops because notifyAll wakes every poll, not just those with events; each
                    // pass waits out the rest of its 5 s.
                    for (long end = System.currentTimeMillis() + 5000; s.events.isEmpty() && System.currentTimeMillis() < end; ) {
                        wait(Math.max(1, end - System.currentTimeMillis()));
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                String events = String.join(";", s.events);
                s.events.clear();
                if (s.kicked) {
                    presence.values().remove(s);
                }
                return events;
            case "logout":
                presence.values().remove(s);
                // Still reports ":1" if the user has another live session.
                tell("status|" + me + (online(s.user) ? ":1" : ":0"), null, str(s.user, "companyId"), s.user);
                break;
            case "invite":
                tell(String.join("|", "invite", str(p, "requestId"), me, str(s.user, "displayName"), str(p, "terminal"),
                        str(p, "meetingId"), str(p, "inviteCode"), str(p, "roomCompanyId"), str(p, "force")), users, null, s.user);
                break;
            case "cancel":
                tell("cancel|" + me + "|" + str(p, "requestId"), users, null, s.user);
                break;
            case "answer":
                tell(("1".equals(str(p, "accept")) ? "accept|" : "reject|") + me + "|" + str(p, "requestId")
                        + ("1".equals(str(p, "accept")) ? "" : "|0"), Arrays.asList(str(p, "inviter")), null, s.user);
                break;
            default:
                return null;
        }
        notifyAll();
        return "0";
    }

    /**
     * The user's groups (INTERFACE_GROUPS[/id[/users]]): GET lists them (of one type) or a group's members, POST
     * makes a group or adds members, PUT renames a group and sets its members, DELETE removes it or some members.
     */
    private JsonObject groups(String key, String method, Map<String, JsonElement> p, JsonObject user, JsonObject r) {
        String[] path = key.split("/");
        String owner = str(user, "userName");
        JsonArray ids = new JsonArray();
        if (p.containsKey("userIds")) {
            // Ids become longs so that contains and remove compare them with the stored numbers.
            p.get("userIds").getAsJsonArray().forEach(id -> ids.add(id.getAsLong()));
        }
        JsonObject collection = null;
        for (JsonElement e : list("groups")) {
            if (owner.equals(str(e.getAsJsonObject(), "owner")) && "Collection".equals(str(e.getAsJsonObject(), "type"))) {
                collection = e.getAsJsonObject();
            }
        }
        if (path.length == 1 && "POST".equals(method) && "Collection".equals(str(p, "type")) && collection != null) {
            // a user has one collection: making it again adds to it
            path = new String[]{key, str(collection, "id"), "users"};
        } else if (path.length == 1 && "POST".equals(method)) {
            // The new id is one above the largest id in the store, or 1 when there are none.
            long id = 1;
            for (JsonElement e : list("groups")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.addProperty("owner", owner);
            group.add("name", p.get("name"));
            group.add("type", p.get("type"));
            group.add("userIds", ids);
            list("groups").add(group);
            JsonObject made = new JsonObject();
            made.addProperty("id", id);
            r.add("result", made);
            return r;
        }
        JsonArray result = new JsonArray();
        if (path.length == 1) {
            for (JsonElement e : list("groups")) {
                JsonObject o = e.getAsJsonObject();
                if (owner.equals(str(o, "owner")) && (str(p, "type") == null || str(p, "type").equals(str(o, "type")))) {
                    JsonObject shown = o.deepCopy();
                    shown.remove("userIds");
                    shown.remove("owner");
                    shown.addProperty("userNum", o.getAsJsonArray("userIds").size());
                    result.add(shown);
                }
            }
            r.add("result", result);
            return r;
        }
        JsonObject group = find("groups", "id", path[1]);
        if (group == null || !owner.equals(str(group, "owner"))) {
            return sdkError(r, "分组不存在");
        }
        JsonArray members = group.getAsJsonArray("userIds");
        if (path.length == 2 && "DELETE".equals(method)) {
            list("groups").remove(group);
        } else if (path.length == 2) {
            group.add("name", p.get("name"));
            group.add("userIds", ids);
        } else if ("POST".equals(method)) {
            ids.forEach(id -> {
                if (!members.contains(id)) {
                    members.add(id);
                }
            });
        } else if ("DELETE".equals(method)) {
            ids.forEach(members::remove);
        } else {
            members.forEach(id -> result.add(member(find("sdkUsers", "userId", id.getAsString()))));
            r.add("result", result);
        }
        return r;
    }

    private static JsonObject sdkError(JsonObject r, String message) {
        r.addProperty("resCode", -1);
        r.addProperty("resMessage", message);
        return r;
    }

    private static JsonObject registerError(JsonObject r, String message, String reason) {
        JsonObject errorInfo = new JsonObject();
        errorInfo.addProperty("verifyCodeMsg", reason);
        r.addProperty("resCode", -999);
        r.addProperty("resMessage", message);
        r.add("errorInfo", errorInfo);
        return r;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The video SDK's server. Its auth hands out the SDK's key and secret, a licence: it always refuses. */
    private JsonObject video(String call, Map<String, JsonElement> p) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 100);
        JsonObject webinar = find("webinars", "webinarNo", str(p, "webinarNo"));
        switch (call) {
            case "sdk/auth":
                r.addProperty("status", 101);
                r.addProperty("message", "authorization refused");
                return r;
            case "sdk/log":
                JsonObject entry = new JsonObject();
                p.forEach(entry::add);
                list("videoLog").add(entry);
                return r;
            case "webinar/checkMudubinding":
                r.addProperty("isBinding", webinar != null);
                return r;
            case "webinar/data":
                r.add("webinatData", webinar);
                return r;
            case "meeting/remainedTime":
                JsonObject meeting = find("meetings", "confNumber", str(p, "meetingNo"));
                try {
                    // A meeting ending 90 s from now gives remaind_time "90" and excess_time "0";
                    // one that ended 5 min ago gives "0" and "5". A missing meeting or a bad time
                    // lands in the catch with status 101.
                    long left = new SimpleDateFormat(TIME).parse(end(meeting)).getTime() - System.currentTimeMillis();
                    r.addProperty("remaind_time", String.valueOf(Math.max(0, left / 1000)));
                    r.addProperty("excess_time", String.valueOf(Math.max(0, -left / 60000)));
                    r.addProperty("message", "会议剩余时间");
                    r.addProperty("message_en", "time left in the meeting");
                } catch (Exception e) {
                    r.addProperty("status", 101);
                }
                return r;
            default:
                r.addProperty("status", 404);
                return r;
        }
    }

    /** A verification code is sent by printing it on the server's console. */
    private void issueCode(String to) {
        // Six digits, 100000 to 999999.
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(to, code);
        System.out.println("stand-in server: verification code for " + to + " is " + code);
    }

    /** The last code sent to a phone or address, as its owner reads it. */
    public synchronized String codeSentTo(String to) {
        return codes.get(to);
    }

    private boolean codeMatches(String to, String code) {
        return code != null && code.equals(codes.get(to));
    }

    private static JsonObject reply(String code, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("error_description", description);
        r.addProperty("version", "5.1");
        return r;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject person = user.deepCopy();
        person.remove("password");
        return person;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String str(Map<String, JsonElement> p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The meeting's end as "yyyy-MM-dd HH:mm:ss", from its start and its duration in minutes. */
    private static String end(JsonObject m) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME);
            long start = format.parse(str(m, "startTime").replace('T', ' ')).getTime();
            // A startTime of 09:30 (with T or a space before the time) and a duration of 90 gives
            // 11:00 the same day; a missing or bad field gives "".
            return format.format(new Date(start + Long.parseLong(str(m, "duration")) * 60000));
        } catch (Exception e) {
            return "";
        }
    }

    private static JsonArray sorted(JsonArray meetings) {
        List<JsonElement> items = new ArrayList<>();
        meetings.forEach(items::add);
        JsonArray result = new JsonArray();
        items.stream().sorted((a, b) -> str(a.getAsJsonObject(), "startTime").replace('T', ' ')
                .compareTo(str(b.getAsJsonObject(), "startTime").replace('T', ' '))).forEach(result::add);
        return result;
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            // The first match wins, and a null value matches nothing.
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The names of the comma-separated ids, comma-joined, as meeting items carry them. */
    private String names(String name, String idKey, String nameKey, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject item = find(name, idKey, id);
            if (item != null) {
                names.append(names.length() == 0 ? "" : ",").append(str(item, nameKey));
            }
        }
        return names.toString();
    }

    private JsonObject all(JsonObject r, String key, String name) {
        r.add(key, list(name));
        return r;
    }

    private JsonObject filter(JsonObject r, String key, String name, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(name)) {
            // A null value becomes "null", so it matches only an item whose field reads "null".
            if (String.valueOf(value).equals(str(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        }
        r.add(key, found);
        return r;
    }

    private JsonObject search(JsonObject r, String key, String name, String field, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(name)) {
            if (str(e.getAsJsonObject(), field).contains(text == null ? "" : text)) {
                found.add(e);
            }
        }
        r.add(key, found);
        return r;
    }
}
