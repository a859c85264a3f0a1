// Bank-server stand-in: the data behind its answers (data.json) and the rules that compute each
// answer from it and the request's payload.
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class BankData {

    private final JsonObject data;

    BankData(File file) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A payload value as text, "" when it is missing. */
    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject user(String mobile) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (text(user.getAsJsonObject(), "mobile").equals(mobile)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The login result (UserInfoVo) of the user with this mobile number and password, or null. */
    JsonObject login(String mobile, String password) {
        JsonObject user = user(mobile);
        if (user == null || password == null || !text(user, "password").equals(password)) {
            return null;
        }
        return userInfo(mobile);
    }

    /** The user's record without the password, cards (ACCT_LIST) included. */
    JsonObject userInfo(String mobile) {
        JsonObject info = user(mobile).deepCopy();
        info.remove("password");
        return info;
    }

    /** loginNewService/executeVersionCheck: CHECK_RESULT "2" below the minimum, "1" below the latest, else "0". */
    JsonObject checkVersion(JsonObject payload) {
        JsonObject version = data.getAsJsonObject("versions").getAsJsonObject(text(payload, "CLIENT_OS"));
        if (version == null) {
            return null;
        }
        String asked = text(payload, "AVC_VER_NO");
        JsonObject result = version.deepCopy();
        String check = "0";
        if (compareVersions(asked, text(version, "AVC_VER_MIN")) < 0) {
            check = "2";
        } else if (compareVersions(asked, text(version, "AVC_VER_NO")) < 0) {
            check = "1";
        }
        result.addProperty("CHECK_RESULT", check);
        return result;
    }

    /** Dotted version numbers compared part by part as numbers ("1.10" > "1.9", "1.0" = "1"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * commonService/getAdvList: the adverts of ADV_TYPE whose TRANS_CODE is one of the request's
     * ('01'|'02' or '01','02'), for the request's CITY or for every city, in SORT order, one page.
     */
    JsonObject adverts(JsonObject payload) {
        String type = text(payload, "ADV_TYPE");
        Set<String> codes = new HashSet<>(Arrays.asList(text(payload, "TRANS_CODE").replace("'", "").split("[|,]")));
        String city = text(payload, "CITY");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("adverts")) {
            JsonObject advert = element.getAsJsonObject();
            if ((type.isEmpty() || type.equals(text(advert, "ADV_TYPE")))
                    && (codes.contains("") || codes.contains(text(advert, "TRANS_CODE")))
                    && (city.isEmpty() || text(advert, "CITY").isEmpty() || city.equals(text(advert, "CITY")))) {
                found.add(advert);
            }
        }
        found.sort(Comparator.comparingInt(advert -> Integer.parseInt(text(advert, "SORT"))));
        JsonObject result = new JsonObject();
        result.add("LIST", page(found, payload));
        return result;
    }

    /** One page of a list: PAGE_SIZE items from the offset PAGE_START; the whole list without PAGE_SIZE. */
    static JsonArray page(List<JsonObject> list, JsonObject payload) {
        int start = text(payload, "PAGE_START").isEmpty() ? 0 : Integer.parseInt(text(payload, "PAGE_START"));
        int end = text(payload, "PAGE_SIZE").isEmpty() ? list.size() : start + Integer.parseInt(text(payload, "PAGE_SIZE"));
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(end, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /** commonService/queryThreeUrlWhiteList: the white list kept for the request's PhoneType; none checked otherwise. */
    JsonObject urlWhiteList(JsonObject payload) {
        JsonObject list = data.getAsJsonObject("urlWhiteList").getAsJsonObject(text(payload, "PhoneType"));
        if (list == null) {
            list = new JsonObject();
            list.addProperty("IS_CHECK_URL", "N");
            list.add("WHITE_LIST", new JsonArray());
        }
        return list;
    }

    /** commonService/getCities: every city (all_city) and the hot ones (hot_city), as CityList reads them. */
    JsonObject cities() {
        return data.getAsJsonObject("cities");
    }

    /** accountService/getNewAccountTime: ISONTIME "Y" while the server's clock is within START..END. */
    JsonObject newAccountTime() {
        JsonObject time = data.getAsJsonObject("newAccountTime");
        LocalTime now = LocalTime.now();
        boolean onTime = !now.isBefore(LocalTime.parse(text(time, "START"))) && now.isBefore(LocalTime.parse(text(time, "END")));
        JsonObject result = new JsonObject();
        result.addProperty("ISONTIME", onTime ? "Y" : "N");
        result.addProperty("PIC_URL", text(time, "PIC_URL"));
        result.addProperty("AUD_URL", text(time, "AUD_URL"));
        return result;
    }

    /**
     * layoutInfoService/getLayoutData (no sceneCode), getLayoutNoTabData and getEditIcons (the
     * request's sceneCode = the layout's data_scene): the layout of the request's cityId (else the
     * "other" one), keeping the modules whose data_os is the request's os or "other". STATUS "0" when none.
     */
    JsonObject layout(JsonObject payload) {
        JsonObject chosen = null;
        for (JsonElement element : data.getAsJsonArray("layouts")) {
            JsonObject layout = element.getAsJsonObject();
            if (!text(layout, "data_scene").equals(text(payload, "sceneCode"))) {
                continue;
            }
            if (text(layout, "data_city").equals(text(payload, "cityId")) || (chosen == null && "other".equals(text(layout, "data_city")))) {
                chosen = layout;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("STATUS", chosen == null ? "0" : "1");
        if (chosen != null) {
            result.add("layout_data", forOs(chosen.deepCopy(), text(payload, "os")));
        }
        return result;
    }

    /** mailService/getRecommendProduct: the products recommended under the request's moduleKeys (a source such as H5-XPSBC-JIFEN). */
    JsonObject recommendProducts(JsonObject payload) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("recommendProducts")) {
            if (text(element.getAsJsonObject(), "moduleKey").equals(text(payload, "moduleKeys"))) {
                list.add(element);
            }
        }
        JsonObject result = new JsonObject();
        result.add("LIST", list);
        return result;
    }

    /** layoutService/queryHeadNewsInfo: the head news in SORT order. */
    JsonObject headNews() {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("headNews")) {
            news.add(element.getAsJsonObject());
        }
        news.sort(Comparator.comparingInt(item -> Integer.parseInt(text(item, "SORT"))));
        JsonObject result = new JsonObject();
        result.add("list", page(news, new JsonObject()));
        return result;
    }

    private static JsonObject forOs(JsonObject module, String os) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : module.getAsJsonArray("sub_modules")) {
            JsonObject sub = element.getAsJsonObject();
            if (os.equals(text(sub, "data_os")) || "other".equals(text(sub, "data_os"))) {
                kept.add(sub.has("sub_modules") ? forOs(sub, os) : sub);
            }
        }
        module.add("sub_modules", kept);
        return module;
    }
}
