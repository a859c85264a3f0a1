// Bank-server stand-in: a small HTTP server on loopback that plays the bank's server for tests and
// runs. The app reaches it through the SERVICE_URL / RESOURCE_URL settings (ServerUrlConfig):
// SERVICE_URL = the base URL that start returns, RESOURCE_URL = that base + "/resources".
package bankserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BankServer {

    /** The stand-in's folder (run from the project root): data.json, and web/ for the GET paths. */
    static final File HOME = new File("stubs/bankserver");
    /** Where the app posts its service calls (ServerUrlConfig's root dir under SERVICE_URL). */
    static final String SERVICE_ROOT = "/channel/http.do";
    /** Where a page's imagePost goes (NativePlugin.imagePost): a {header, payload} body, answered as on SERVICE_ROOT. */
    static final String DATA_TRANS = "/channel/dataTrans.do";
    static final String SESSION_COOKIE = "JSESSIONID";
    /** Services answered only inside a logged-in session (401 without one, 403 once the user logged in elsewhere). */
    static final List<String> NEEDS_LOGIN = List.of("loginNewService/getCurrentSession", "billService/queryRemindMsg", "layoutService/queryUserAcctInfo", "instalQueryService/queryPoint", "myNewActivationService/executeNoActiveCard", "microMailService/getCustInfo", "personalSetService/executeGesture", "fingerprintService/executeGesture", "fingerprintService/deleteGesture", "personalSetService/deleteGesture", "commonService/queryCustHungCC", "commonService/queryAppOneBuy", "thirdCertifyService/getThirdApplicationEmpower", "thirdCertifyService/getUniqueCode");

    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;
    private static ExecutorService executor;
    private static BankData data;
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** user (mobile) -> id of the session of the user's latest login */
    private static final Map<String, String> userSessions = new ConcurrentHashMap<>();
    /** "mobile/deviceId" of the devices bound by SMS code since the start */
    private static final Set<String> boundDevices = ConcurrentHashMap.newKeySet();
    /** tokenKey -> the login token a device stored: fingerprintService (fingerprint) or personalSetService (gesture) executeGesture */
    static final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    /** The payloads the log services (logService/insertAppLogs, commonService/insertOperLog) received, in order. */
    private static final List<JsonObject> receivedLogs = new CopyOnWriteArrayList<>();

    static class Session {
        final String id;
        volatile String user;
        volatile String captcha;
        /** the SMS code last sent to the session's user, for device binding */
        volatile String smsCode;

        Session(String id) {
            this.id = id;
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns its base URL, e.g. http://127.0.0.1:40123 */
    public static synchronized String start(int port) throws IOException {
        data = new BankData(new File(HOME, "data.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BankServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
        sessions.clear();
        userSessions.clear();
        boundDevices.clear();
        loginTokens.clear();
    }

    /** The login-token store's key: the service's prefix (fingerprintService / personalSetService), the user (mobile) and the device id. */
    static String tokenKey(String service, String mobile, String deviceId) {
        return service.split("/")[0] + "/" + mobile + "/" + deviceId;
    }

    /** Test-only: the login token of this service's kind stored for the user's device, null when none. */
    public static String loginTokenOf(String service, String mobile, String deviceId) {
        return loginTokens.get(tokenKey(service, mobile, deviceId));
    }

    /** Test-only: the captcha code the session with this id was last shown, null when none is pending. */
    public static String captchaOf(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : session.captcha;
    }

    /** Test-only: the SMS code last sent to the user of the session with this id, null when none. */
    public static String smsCodeOf(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : session.smsCode;
    }

    /** Runs the server until the process ends: {@code bankserver.BankServer [port]}; prints the base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ((path.equals(SERVICE_ROOT) || path.equals(DATA_TRANS)) && "POST".equals(exchange.getRequestMethod())) {
                service(exchange);
            } else if (path.equals("/CaptchaServlet")) {
                captcha(exchange);
            } else if (path.equals("/R.version") || path.equals("/R.info") || path.startsWith("/page/") || path.startsWith("/resources/")) {
                file(exchange, path);
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** A POST of {header, payload} (sealed by the app's request crypto); the answer is sealed with the request's key. */
    private static void service(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] opened;
        String service;
        JsonObject payload;
        try {
            opened = ServerCrypto.openRequest(body);
            JsonObject request = JsonParser.parseString(opened[0]).getAsJsonObject();
            service = BankData.text(request.getAsJsonObject("header"), "service");
            payload = request.has("payload") ? request.getAsJsonObject("payload") : new JsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=UTF-8", "Bad Request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        try {
            reply = answer(service, payload, exchange);
        } catch (RuntimeException e) {
            reply = failure("400", "请求参数有误");
        }
        String json = reply.toString();
        if (opened[1] == null) {
            send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/plain; charset=UTF-8", ServerCrypto.sealResponse(json, opened[1]).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply body (DefaultResponseKeys: success / message / result; a failure's code in "error", as AppJsResponseHandler reads 401 / 403). */
    private static JsonObject answer(String service, JsonObject payload, HttpExchange exchange) {
        Session session = sessions.get(cookie(exchange));
        if (NEEDS_LOGIN.contains(service)) {
            if (session == null || session.user == null) {
                return failure("401", "您的登录信息已经超时，请重新登录");
            }
            if (!session.id.equals(userSessions.get(session.user))) {
                return failure("403", "您的账号已在其他设备登录，请重新登录");
            }
        }
        switch (service) {
            case "loginNewService/executeLogin":
                return login(payload, session, exchange);
            case "commonService/getSmsCode":
                return smsCode(session);
            case "loginNewService/executeDeviceBind":
                return deviceBind(payload, session);
            case "loginNewService/executeLogout":
                if (session != null && session.user != null) {
                    userSessions.remove(session.user, session.id);
                    session.user = null;
                }
                return success(new JsonObject());
            case "loginNewService/getCurrentSession":
                return success(data.userInfo(session.user));
            case "loginNewService/executeVersionCheck":
                JsonObject version = data.checkVersion(payload);
                if (version == null) {
                    return failure("404", "没有该系统的版本信息");
                }
                // The app downloads the update with a plain URL: made absolute on the address the request came to.
                version.addProperty("AVC_VER_URL", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + BankData.text(version, "AVC_VER_URL"));
                return success(version);
            case "commonService/getCities":
                return success(data.cities());
            case "commonService/getAdvList":
                return success(data.adverts(payload));
            case "commonService/queryThreeUrlWhiteList":
                return success(data.urlWhiteList(payload));
            case "accountService/getNewAccountTime":
                return success(data.newAccountTime());
            case "layoutInfoService/getLayoutData":
            case "layoutInfoService/getLayoutNoTabData":
            case "layoutInfoService/getEditIcons":
                return success(data.layout(payload));
            case "mailService/getRecommendProduct":
                return success(data.recommendProducts(payload));
            case "layoutService/queryHeadNewsInfo":
                return success(data.headNews());
            case "logService/insertAppLogs":
                return BankData.text(payload, "APP_LOGS").isEmpty() ? failure("400", "日志内容为空") : logReceived(payload);
            case "commonService/insertOperLog":
                return payload.has("data") ? logReceived(payload) : failure("400", "日志内容为空");
            case "fingerprintService/deleteGesture":
            case "personalSetService/deleteGesture":
                loginTokens.remove(tokenKey(service, session.user, BankData.text(payload, "CLIENT_NO")));
                return success(new JsonObject());
            case "commonService/queryCustHungCC":
                return success(data.creditCards(session.user));
            case "commonService/queryAppOneBuy":
                JsonObject dates = data.cardDates(session.user, payload);
                return dates == null ? failure("404", "未找到该卡片") : success(dates);
            case "specialGoService/queryMerchList":
            case "specialMerchService/queryMerchList":
                return success(data.merchants(service.substring(0, service.indexOf('/')), payload));
            case "specialGoService/queryMerchFuzzy":
            case "specialMerchService/queryMerchFuzzy":
                return success(data.merchantsByKeyword(service.substring(0, service.indexOf('/')), payload));
            case "specialGoService/getHotMerchs":
            case "specialMerchService/getHotMerchs":
                return success(data.hotMerchants(service.substring(0, service.indexOf('/')), payload));
            case "specialGoService/getMerchInfo":
            case "specialMerchService/getMerchInfo":
                JsonObject merchant = data.merchantInfo(service.substring(0, service.indexOf('/')), payload);
                return merchant == null ? failure("404", "商户不存在") : success(merchant);
            case "specialGoService/queryCouponList":
                return success(data.coupons(payload));
            case "specialGoService/getCouponInfo":
                JsonObject coupon = data.couponInfo(payload);
                return coupon == null ? failure("404", "优惠券不存在") : success(coupon);
            case "commonService/queryTopActivityInfo":
                return success(data.searchTop(payload));
            case "personalSetService/executeGesture":
                loginTokens.put(tokenKey(service, session.user, BankData.text(payload, "CLIENT_NO")), BankData.text(payload, "GESTURE"));
                return success(new JsonObject());
            case "fingerprintService/executeGesture":
                JsonObject finger = new JsonObject();
                finger.addProperty("ID", String.format("%016x", random.nextLong()));
                loginTokens.put(tokenKey(service, session.user, BankData.text(payload, "CLIENT_NO")), finger.get("ID").getAsString());
                return success(finger);
            case "thirdCertifyService/getThirdApplicationEmpower":
                return data.oneBuyGranted(session.user, payload) ? success(new JsonObject()) : failure("400", "该商户未获授权");
            case "thirdCertifyService/getUniqueCode":
                return success(data.uniqueCode(session.user, payload));
            case "layoutService/queryBannerDetails":
                return success(data.adverts(payload));
            case "layoutService/queryCardsInfo":
                return success(data.cardTypes(payload));
            case "loginNewService/getUrgencyNotice":
                return success(data.urgencyNotice());
            case "messageService/getMessageNum":
                return success(data.messageMark(payload));
            case "billService/queryRemindMsg":
                return success(data.remindMessage(session.user));
            case "layoutService/queryUserAcctInfo":
                return success(data.userCards(session.user));
            case "instalQueryService/queryPoint":
                JsonObject points = data.points(session.user, payload);
                return points == null ? failure("400", "客户信息不符") : success(points);
            case "myNewActivationService/executeNoActiveCard":
                return success(data.notActivatedCard(session.user));
            case "shortUrlService/getUrl":
                JsonObject shortUrl = data.shortUrl(payload);
                return shortUrl == null ? failure("404", "链接不存在") : success(shortUrl);
            case "funAndUplanService/getFun":
            case "funAndUplanService/getUplan":
                JsonObject shop = data.thirdShop(payload);
                return shop == null ? failure("404", "商户不存在") : success(shop);
            case "microMailService/getCustInfo":
                return success(data.ssoParams(session.user));
            case "activityService/queryActivityInfoList":
                return success(data.activities(payload));
            default:
                return failure("404", "未知服务：" + service);
        }
    }

    /**
     * Password login (LOGIN_TYPE 1): the captcha of the session must match when one was issued
     * (it is used once), the decrypted QUERY_PWD must be the user's password. Gesture login (3):
     * GESTURE must be the digest the device registered (101003 when it registered none); fingerprint
     * login (4): finger_id must be the id the device was given at enrolment (101004 otherwise).
     * Success starts a new session and sets its cookie.
     */
    private static JsonObject login(JsonObject payload, Session session, HttpExchange exchange) {
        String captcha = session == null ? null : session.captcha;
        if (session != null) {
            session.captcha = null;
        }
        String type = BankData.text(payload, "LOGIN_TYPE");
        if ("1".equals(type) && captcha != null && !captcha.equalsIgnoreCase(BankData.text(payload, "CAPTCHA"))) {
            return failure("101002", "验证码错误");
        }
        String mobile = BankData.text(payload, "USER_NO");
        String clientNo = BankData.text(payload, "CLIENT_NO");
        JsonObject user;
        if ("1".equals(type)) {
            user = data.login(mobile, openPassword(BankData.text(payload, "QUERY_PWD")));
            if (user == null) {
                return failure("101001", "手机号或登录密码错误");
            }
        } else if ("3".equals(type)) {
            String gesture = loginTokens.get(tokenKey("personalSetService/executeGesture", mobile, clientNo));
            if (gesture == null) {
                return failure("101003", "手势登录未开启，请使用其他方式登录");
            }
            if (!gesture.equals(BankData.text(payload, "GESTURE"))) {
                return failure("101007", "手势密码错误");
            }
            user = data.userInfo(mobile);
        } else if ("4".equals(type)) {
            if (!BankData.text(payload, "finger_id").equals(loginTokens.get(tokenKey("fingerprintService/executeGesture", mobile, clientNo)))) {
                return failure("101004", "指纹登录已失效，请使用其他方式登录");
            }
            user = data.userInfo(mobile);
        } else {
            return failure("101005", "暂不支持该登录方式");
        }
        if (session != null) {
            sessions.remove(session.id);
        }
        Session fresh = newSession(exchange);
        fresh.user = mobile;
        if (boundDevices.contains(mobile + "/" + clientNo)) {
            user.addProperty("BIND_STATUS", "1");
        }
        userSessions.put(mobile, fresh.id);
        return success(user);
    }

    /** A new six-digit code for the session's user (the SMS itself is not sent), kept in the session. */
    private static JsonObject smsCode(Session session) {
        if (session == null || session.user == null) {
            return failure("401", "您的登录信息已经超时，请重新登录");
        }
        session.smsCode = String.format("%06d", random.nextInt(1000000));
        return success(new JsonObject());
    }

    /**
     * Binds the device (deviceId) to the session's user when SMS_MOBILE is that user (in full or
     * as the app shows it, 138****5678) and CHECK_CODE the code sent (used once); the reply is the
     * user's record, now bound.
     */
    private static JsonObject deviceBind(JsonObject payload, Session session) {
        String code = session == null ? null : session.smsCode;
        if (code == null || !code.equals(BankData.text(payload, "CHECK_CODE"))
                || !BankData.text(payload, "SMS_MOBILE").matches(session.user.substring(0, 3) + "(" + session.user.substring(3, 7) + "|\\*{4})" + session.user.substring(7))) {
            return failure("101006", "短信验证码错误");
        }
        session.smsCode = null;
        boundDevices.add(session.user + "/" + BankData.text(payload, "deviceId"));
        JsonObject user = data.userInfo(session.user);
        user.addProperty("BIND_STATUS", "1");
        return success(user);
    }

    /**
     * The password as the app's keyboard sends it (CryptoUtil2): Base64 of SM2(two-digit offset +
     * Base64 of the password's bytes each raised by the offset). Null when it does not open.
     */
    public static String openPassword(String queryPwd) {
        try {
            String inner = new String(ServerCrypto.sm2Decrypt(Base64.getDecoder().decode(queryPwd)), StandardCharsets.UTF_8);
            int offset = Integer.parseInt(inner.substring(0, 2));
            byte[] bytes = Base64.getDecoder().decode(inner.substring(2).replace(" ", ""));
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] -= offset;
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject logReceived(JsonObject payload) {
        receivedLogs.add(payload);
        return success(new JsonObject());
    }

    /** Test-only: the log payloads received since the last call (they are handed over once). */
    public static List<JsonObject> takeReceivedLogs() {
        List<JsonObject> taken = List.copyOf(receivedLogs);
        receivedLogs.removeAll(taken);
        return taken;
    }

    static JsonObject success(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "");
        reply.add("result", result);
        return reply;
    }

    static JsonObject failure(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("error", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && SESSION_COOKIE.equals(nameValue[0])) {
                    return nameValue[1];
                }
            }
        }
        return "";
    }

    private static Session newSession(HttpExchange exchange) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        Session session = new Session(id.toString());
        sessions.put(session.id, session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        return session;
    }

    /** 3x5 pixel digits, row by row, for the captcha image. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A PNG of four random digits; the digits are kept in the session (started here if there is none) for login to check. */
    private static void captcha(HttpExchange exchange) throws IOException {
        Session session = sessions.get(cookie(exchange));
        if (session == null) {
            session = newSession(exchange);
        }
        StringBuilder code = new StringBuilder();
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, random.nextInt(8) == 0 ? 0xb0b0b0 : 0xf0f0f0);
            }
        }
        for (int i = 0; i < 4; i++) {
            int digit = random.nextInt(10);
            code.append(digit);
            int left = 6 + i * 18;
            int top = 3 + random.nextInt(6);
            for (int p = 0; p < 15; p++) {
                if (DIGITS[digit].charAt(p) == '1') {
                    for (int dx = 0; dx < 4; dx++) {
                        for (int dy = 0; dy < 4; dy++) {
                            image.setRGB(left + p % 3 * 4 + dx, top + p / 3 * 4 + dy, 0x203080);
                        }
                    }
                }
            }
        }
        session.captcha = code.toString();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** R.version, R.info, page/ and resources/: the file of that path under web/, 404 when it does not exist. */
    private static void file(HttpExchange exchange, String path) throws IOException {
        Path root = new File(HOME, "web").toPath().toAbsolutePath().normalize();
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "html":
                return "text/html; charset=UTF-8";
            case "js":
                return "application/javascript; charset=UTF-8";
            case "css":
                return "text/css; charset=UTF-8";
            case "json":
                return "application/json; charset=UTF-8";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "svg":
                return "image/svg+xml";
            case "mp3":
                return "audio/mpeg";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "text/plain; charset=UTF-8";
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
