// Bank-server stand-in: the data behind its answers (data.json) and the rules that compute each
// answer from it and the request's payload.
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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

    /** activityService/queryActivityInfoList: the activities of the request's FLAG (0 discounts, 1 activities) running today, for its CITY (a name) or every city. */
    JsonObject activities(JsonObject payload) {
        String today = java.time.LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("activities")) {
            JsonObject activity = element.getAsJsonObject();
            if (text(activity, "FLAG").equals(text(payload, "FLAG")) && today.compareTo(text(activity, "START_DATE")) >= 0 && today.compareTo(text(activity, "END_DATE")) <= 0
                    && (text(activity, "CITY_NAME").isEmpty() || text(activity, "CITY_NAME").equals(text(payload, "CITY")))) {
                list.add(activity);
            }
        }
        JsonObject result = new JsonObject();
        result.add("LIST", list);
        return result;
    }

    /** microMailService/getCustInfo: the user's single-sign-on parameters for a partner shop (Base64 of custNo and mobile) and their SHA-256 sign. */
    JsonObject ssoParams(String mobile) {
        JsonObject user = user(mobile);
        String params = java.util.Base64.getEncoder().encodeToString(("custNo=" + text(user, "custNo") + "&mobile=" + mobile).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        try {
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(params.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("ssoParams", params);
        result.addProperty("signs", sign.toString());
        return result;
    }

    /** layoutService/queryCardsInfo: the cards of the request's parentTypeCode and typeCode, in CARD_SORT order (as numbers). */
    JsonObject cardTypes(JsonObject payload) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("cardTypes")) {
            JsonObject card = element.getAsJsonObject();
            if (text(card, "PARENT_TYPE_CODE").equals(text(payload, "parentTypeCode")) && text(card, "TYPE_CODE").equals(text(payload, "typeCode"))) {
                cards.add(card);
            }
        }
        cards.sort(Comparator.comparingInt(card -> Integer.parseInt(text(card, "CARD_SORT"))));
        JsonObject result = new JsonObject();
        result.add("list", page(cards, new JsonObject()));
        return result;
    }

    /** loginNewService/getUrgencyNotice: the notice in force today (STATUS "1", START_DATE..END_DATE), an empty one when none. */
    JsonObject urgencyNotice() {
        String today = java.time.LocalDate.now().toString();
        for (JsonElement element : data.getAsJsonArray("urgencyNotices")) {
            JsonObject notice = element.getAsJsonObject();
            if ("1".equals(text(notice, "STATUS")) && today.compareTo(text(notice, "START_DATE")) >= 0 && today.compareTo(text(notice, "END_DATE")) <= 0) {
                return notice;
            }
        }
        return new JsonObject();
    }

    /** messageService/getMessageNum: readStatus true when the customer (cust_no) has an unread message. */
    JsonObject messageMark(JsonObject payload) {
        boolean unread = false;
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            unread |= text(message, "custNo").equals(text(payload, "cust_no")) && "N".equals(text(message, "READ"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("readStatus", unread);
        return result;
    }

    /** billService/queryRemindMsg: FLAG "1" with the user's reminder when there is one, else FLAG "0". */
    JsonObject remindMessage(String mobile) {
        JsonObject reminders = data.getAsJsonObject("remindMessages");
        JsonObject result = new JsonObject();
        result.addProperty("FLAG", reminders.has(mobile) ? "1" : "0");
        result.addProperty("MSG", reminders.has(mobile) ? reminders.get(mobile).getAsString() : "");
        return result;
    }

    /** layoutService/queryUserAcctInfo: the user's cards (ACCT_LIST) in the shape CardInfoList reads. */
    JsonObject userCards(String mobile) {
        JsonArray list = new JsonArray();
        for (JsonElement element : user(mobile).getAsJsonArray("ACCT_LIST")) {
            JsonObject card = element.getAsJsonObject();
            JsonObject userCard = new JsonObject();
            userCard.addProperty("acctNo", text(card, "cardNo"));
            userCard.addProperty("acctname", text(card, "acctName"));
            userCard.addProperty("alias", text(card, "alias"));
            userCard.addProperty("isDefault", text(card, "isDefault"));
            userCard.addProperty("prodlevel", text(card, "cardLevel"));
            userCard.addProperty("day", text(card, "repaymentRemindDate"));
            list.add(userCard);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** instalQueryService/queryPoint: the points (ZHKYJFYE) of the session user, who must be the request's IDT_NO / KHHM. */
    JsonObject points(String mobile, JsonObject payload) {
        JsonObject user = user(mobile);
        if (!text(user, "idNo").equals(text(payload, "IDT_NO")) || !text(user, "custName").equals(text(payload, "KHHM"))) {
            return null;
        }
        JsonObject points = data.getAsJsonObject("points");
        JsonObject result = new JsonObject();
        result.addProperty("ZHKYJFYE", points.has(text(user, "idNo")) ? points.get(text(user, "idNo")).getAsString() : "0");
        return result;
    }

    /** myNewActivationService/executeNoActiveCard: flag "true" when one of the user's cards is not activated (status "1"). */
    JsonObject notActivatedCard(String mobile) {
        boolean found = false;
        for (JsonElement card : user(mobile).getAsJsonArray("ACCT_LIST")) {
            found |= "1".equals(text(card.getAsJsonObject(), "status"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("flag", String.valueOf(found));
        return result;
    }

    /** shortUrlService/getUrl: the link behind the short link's acc_id, null when unknown. */
    JsonObject shortUrl(JsonObject payload) {
        JsonElement link = data.getAsJsonObject("shortUrls").get(text(payload, "acc_id"));
        return link == null ? null : link.getAsJsonObject();
    }

    /** funAndUplanService/getFun and getUplan: the third-party shop's entry (url) for the request's SHOPID, null when unknown. */
    JsonObject thirdShop(JsonObject payload) {
        JsonElement url = data.getAsJsonObject("thirdShops").get(text(payload, "SHOPID"));
        if (url == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", url.getAsString());
        return result;
    }

    /**
     * commonService/queryAppOneBuy (a page's GetInfoJs.getCardDateInfo): the bill and repayment
     * days of the user's card that "param" names; null when the user has no such card.
     */
    JsonObject cardDates(String mobile, JsonObject payload) {
        for (JsonElement element : user(mobile).getAsJsonArray("ACCT_LIST")) {
            JsonObject card = element.getAsJsonObject();
            if (text(card, "cardNo").equals(text(payload, "param"))) {
                JsonObject result = new JsonObject();
                result.addProperty("BILL_DATE", text(card, "billDate"));
                result.addProperty("REPAY_DATE", text(card, "repayDate"));
                return result;
            }
        }
        return null;
    }

    /** thirdCertifyService/getThirdApplicationEmpower (GetInfoJs.getOnlyIC): whether the user's "oneBuyShops" list the shop REMARK1. */
    boolean oneBuyGranted(String mobile, JsonObject payload) {
        JsonArray shops = user(mobile).getAsJsonArray("oneBuyShops");
        return shops != null && shops.contains(new JsonPrimitive(text(payload, "REMARK1")));
    }

    /** thirdCertifyService/getUniqueCode: the code the shop SHOPID knows the customer by, from both. */
    JsonObject uniqueCode(String mobile, JsonObject payload) {
        JsonObject result = new JsonObject();
        result.addProperty("mac", String.format("%08x", (text(user(mobile), "custNo") + "/" + text(payload, "SHOPID")).hashCode()));
        return result;
    }

    /** The merchant with this MERCH_ID, or null. */
    private JsonObject merchant(String merchId) {
        for (JsonElement element : data.getAsJsonArray("merchants")) {
            if (text(element.getAsJsonObject(), "MERCH_ID").equals(merchId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Metres between two points given as longitude, latitude (haversine), rounded. */
    static long distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** Copies of the records, each with DISTANCE (metres) from the request's X_LINE (longitude) / Y_LINE, nearest first. */
    private static List<JsonObject> nearestFirst(List<JsonObject> records, JsonObject payload) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject record : records) {
            JsonObject copy = record.deepCopy();
            copy.addProperty("DISTANCE", String.valueOf(distance(Double.parseDouble(text(payload, "X_LINE")), Double.parseDouble(text(payload, "Y_LINE")),
                    Double.parseDouble(text(record, "X_LINE")), Double.parseDouble(text(record, "Y_LINE")))));
            copies.add(copy);
        }
        copies.sort(Comparator.comparingLong(record -> Long.parseLong(text(record, "DISTANCE"))));
        return copies;
    }

    /** The merchants of an area: specialGoService (coupon centre) or specialMerchService (special district), the prefix of the service asked. */
    private List<JsonObject> merchantsOf(String area) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("merchants")) {
            if (text(element.getAsJsonObject(), "AREA").equals(area)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** {TOTAL, LIST}: the count of all, and one page of them. */
    private static JsonObject pageWithTotal(List<JsonObject> found, JsonObject payload) {
        JsonObject result = new JsonObject();
        result.addProperty("TOTAL", String.valueOf(found.size()));
        result.add("LIST", page(found, payload));
        return result;
    }

    /**
     * queryMerchList: the area's merchants in CITY_NAME, of the class SALE_CLASS_MODE and within
     * RANGE metres when these are sent, nearest first, one page.
     */
    JsonObject merchants(String area, JsonObject payload) {
        String saleClass = text(payload, "SALE_CLASS_MODE");
        String range = text(payload, "RANGE");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : nearestFirst(merchantsOf(area), payload)) {
            if (text(merchant, "CITY_NAME").equals(text(payload, "CITY_NAME"))
                    && (saleClass.isEmpty() || saleClass.equals(text(merchant, "SALE_CLASS_MODE")))
                    && (range.isEmpty() || Long.parseLong(text(merchant, "DISTANCE")) <= Long.parseLong(range))) {
                found.add(merchant);
            }
        }
        return pageWithTotal(found, payload);
    }

    /** queryMerchFuzzy: the area's merchants whose name, address or KEYWORDS hold KEY_WORD, nearest first; none for a blank one. */
    JsonObject merchantsByKeyword(String area, JsonObject payload) {
        String keyword = text(payload, "KEY_WORD").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : nearestFirst(merchantsOf(area), payload)) {
            if (!keyword.isEmpty() && (text(merchant, "MERCH_NAME") + " " + text(merchant, "MERCH_ADDRESS") + " " + text(merchant, "KEYWORDS")).contains(keyword)) {
                found.add(merchant);
            }
        }
        return pageWithTotal(found, payload);
    }

    /** getHotMerchs: the area's merchants marked HOT in CITY_NAME. */
    JsonObject hotMerchants(String area, JsonObject payload) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : merchantsOf(area)) {
            if ("Y".equals(text(merchant, "HOT")) && text(merchant, "CITY_NAME").equals(text(payload, "CITY_NAME"))) {
                found.add(merchant);
            }
        }
        return pageWithTotal(found, payload);
    }

    /** A coupon with its merchant's name, address (also as ADDRESS), phone, position and city. */
    private JsonObject couponOf(JsonObject coupon) {
        JsonObject merchant = merchant(text(coupon, "MERCH_ID"));
        JsonObject full = coupon.deepCopy();
        for (String key : List.of("MERCH_NAME", "MERCH_ADDRESS", "MERCH_PHONE", "X_LINE", "Y_LINE", "CITY_NAME")) {
            full.addProperty(key, text(merchant, key));
        }
        full.addProperty("ADDRESS", text(merchant, "MERCH_ADDRESS"));
        return full;
    }

    /** specialGoService/queryCouponList: the coupons of the merchants in CITY_NAME, nearest first, one page. */
    JsonObject coupons(JsonObject payload) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            all.add(couponOf(element.getAsJsonObject()));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject coupon : nearestFirst(all, payload)) {
            if (text(coupon, "CITY_NAME").equals(text(payload, "CITY_NAME"))) {
                found.add(coupon);
            }
        }
        return pageWithTotal(found, payload);
    }

    /** specialGoService/getCouponInfo: the coupon MCI_ID with its merchant and DISTANCE; null when there is none. */
    JsonObject couponInfo(JsonObject payload) {
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            if (text(element.getAsJsonObject(), "MCI_ID").equals(text(payload, "MCI_ID"))) {
                return nearestFirst(List.of(couponOf(element.getAsJsonObject())), payload).get(0);
            }
        }
        return null;
    }

    /** getMerchInfo: the area's merchant MERCH_ID with DISTANCE and its coupons (LIST); null when there is none. */
    JsonObject merchantInfo(String area, JsonObject payload) {
        JsonObject merchant = merchant(text(payload, "MERCH_ID"));
        if (merchant == null || !area.equals(text(merchant, "AREA"))) {
            return null;
        }
        JsonObject info = nearestFirst(List.of(merchant), payload).get(0);
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            if (text(element.getAsJsonObject(), "MERCH_ID").equals(text(merchant, "MERCH_ID"))) {
                list.add(couponOf(element.getAsJsonObject()));
            }
        }
        info.add("LIST", list);
        return info;
    }

    /**
     * commonService/queryTopActivityInfo: the activities of List1 and List2 whose CAMP_NAME holds
     * INPUT_NAME, for the request's CITY or every city, and the menus (List3.Data) whose MENU_NAME holds it.
     */
    JsonObject searchTop(JsonObject payload) {
        String input = text(payload, "INPUT_NAME").trim();
        String city = text(payload, "CITY");
        JsonObject result = new JsonObject();
        for (String name : List.of("List1", "List2")) {
            JsonArray found = new JsonArray();
            for (JsonElement element : data.getAsJsonObject("topActivities").getAsJsonArray(name)) {
                JsonObject activity = element.getAsJsonObject();
                if (text(activity, "CAMP_NAME").contains(input) && (text(activity, "CITY_NAME").isEmpty() || text(activity, "CITY_NAME").equals(city))) {
                    found.add(activity);
                }
            }
            result.add(name, found);
        }
        JsonArray menus = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("searchMenus")) {
            if (text(element.getAsJsonObject(), "MENU_NAME").contains(input)) {
                menus.add(element);
            }
        }
        JsonObject list3 = new JsonObject();
        list3.addProperty("CITY", city);
        list3.addProperty("INPUT_NAME", input);
        list3.add("Data", menus);
        result.add("List3", list3);
        return result;
    }

    /** commonService/queryCustHungCC: the user's cards (ACCT_LIST) as CreditCardListVo reads them. */
    JsonObject creditCards(String mobile) {
        JsonObject result = new JsonObject();
        result.add("acctList", user(mobile).getAsJsonArray("ACCT_LIST").deepCopy());
        result.addProperty("recordNum", String.valueOf(result.getAsJsonArray("acctList").size()));
        return result;
    }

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
