/*
 * Exercises BankServer over real HTTP, with a fresh server started before each test and stopped
 * after it. The Client inner class plays one device: it wraps a service name and payload in a
 * {header, payload} JSON body, posts it to /channel/http.do, and carries whatever session cookie
 * the replies set. The tests check login error codes, that a session follows its cookie and is
 * displaced by a later login of the same user, the captcha rule, and advert filtering and paging.
 * Passwords are encrypted with CryptoUtil2 against the Robolectric application before they are
 * sent.
 */
package bankserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brinevik.android.widget.keyboard.crypto.CryptoUtil2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankServerTest {

    private String base;

    @Before
    public void startServer() throws IOException {
        // Every URL in the test is built on the base address that start returns, so no port is
        // fixed here.
        base = BankServer.start(0);
    }

    @After
    public void stopServer() {
        // Each @Before start is paired with this stop, so no server outlives its test.
        BankServer.stop();
    }

    @Test
    public void loginChecksThePasswordAndLoginServicesNeedItsSession() throws IOException {
        Client phone = new Client();
        // A new device has no cookie yet, so the session query is refused with 401.
        assertEquals("401", phone.call("loginNewService/getCurrentSession", new JsonObject()).get("error").getAsString());
        // A wrong password gives 101001, and the next line shows it opened no session.
        assertEquals("101001", phone.call("loginNewService/executeLogin", login("13800000001", "wrong0000")).get("error").getAsString());
        assertEquals("401", phone.call("loginNewService/getCurrentSession", new JsonObject()).get("error").getAsString());

        // The correct password returns the customer, here C000000001, with two entries in
        // ACCT_LIST.
        JsonObject user = phone.call("loginNewService/executeLogin", login("13800000001", "abc123456")).getAsJsonObject("result");
        assertEquals("C000000001", user.get("custNo").getAsString());
        assertEquals(2, user.getAsJsonArray("ACCT_LIST").size());
        // The cookie taken from the login reply now finds that customer's session.
        assertEquals("C000000001", phone.call("loginNewService/getCurrentSession", new JsonObject()).getAsJsonObject("result").get("custNo").getAsString());

        // A second device logs in as the same user, and the first device's session then answers
        // 403 instead of 401.
        new Client().call("loginNewService/executeLogin", login("13800000001", "abc123456"));
        assertEquals("403", phone.call("loginNewService/getCurrentSession", new JsonObject()).get("error").getAsString());
    }

    @Test
    public void loginAfterACaptchaNeedsItsCode() throws IOException {
        Client phone = new Client();
        // The captcha is fetched outside Client, so the session cookie it sets has to be copied
        // into the device by hand.
        HttpURLConnection captcha = (HttpURLConnection) new URL(base + "/CaptchaServlet").openConnection();
        assertEquals("image/png", captcha.getContentType());
        // Only the name=value part before the first ';' is kept, dropping attributes such as Path.
        phone.cookie = captcha.getHeaderField("Set-Cookie").split(";")[0];

        // Even the correct password fails with 101002 once this session has been shown a captcha
        // and no code is sent.
        assertEquals("101002", phone.call("loginNewService/executeLogin", login("13800000001", "abc123456")).get("error").getAsString());
    }

    @Test
    public void advertsAreFilteredByTypeCodeAndCityThenPaged() throws IOException {
        // Type 3, a '|'-separated list of quoted transaction codes and a city, asking for page 1
        // with 2 entries per page; the expected two titles are that first page after filtering.
        JsonObject ask = new JsonObject();
        ask.addProperty("ADV_TYPE", "3");
        ask.addProperty("TRANS_CODE", "'01'|'02'|'06'");
        ask.addProperty("CITY", "北京市");
        ask.addProperty("PAGE_START", "1");
        ask.addProperty("PAGE_SIZE", "2");

        JsonObject list = new Client().call("commonService/getAdvList", ask).getAsJsonObject("result");
        assertEquals("[\"北京商户满减\",\"分期优惠\"]", titles(list));
    }

    /**
     * Each ADV_TITLE is appended as a JsonElement, so it keeps its quotes, and a comma goes before
     * every title but the first, giving text such as ["a","b"].
     */
    private static String titles(JsonObject list) {
        StringBuilder titles = new StringBuilder("[");
        list.getAsJsonArray("LIST").forEach(advert -> titles.append(titles.length() > 1 ? "," : "")
                .append(advert.getAsJsonObject().get("ADV_TITLE")));
        return titles.append("]").toString();
    }

    private static JsonObject login(String mobile, String password) {
        JsonObject payload = new JsonObject();
        payload.addProperty("USER_NO", mobile);
        payload.addProperty("LOGIN_TYPE", "1");
        payload.addProperty("QUERY_PWD", CryptoUtil2.encrypt(RuntimeEnvironment.getApplication(), password));
        return payload;
    }

    /** One device: posts plain {header, payload} bodies to the service root and keeps the session cookie. */
    private class Client {
        /**
         * Null until a reply sets a cookie, and sent with every later call.
         */
        String cookie;

        JsonObject call(String service, JsonObject payload) throws IOException {
            JsonObject header = new JsonObject();
            header.addProperty("service", service);
            JsonObject body = new JsonObject();
            body.add("header", header);
            body.add("payload", payload);
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/channel/http.do").openConnection();
            // With output enabled, HttpURLConnection sends the body as a POST.
            connection.setDoOutput(true);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Asking for a header completes the exchange, and the cookie is replaced only when the
            // reply sets a new one, so an existing session carries on.
            if (connection.getHeaderField("Set-Cookie") != null) {
                cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
            }
            // getInputStream throws on an HTTP error status, so codes such as 401 must arrive in
            // the JSON error field of a readable reply.
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
