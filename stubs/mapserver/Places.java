// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here):
// the small place list its stand-in geocoder, suggestion search and location client answer from.
package mapserver;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String province;
        public final String city;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String province, String city, String address, double latitude, double longitude) {
            this.province = province;
            this.city = city;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** City centres (province, city, address, latitude, longitude). */
    private static final Place[] PLACES = {
            new Place("北京市", "北京市", "北京市东城区东长安街", 39.9087, 116.3975),
            new Place("上海市", "上海市", "上海市黄浦区人民大道", 31.2304, 121.4737),
            new Place("天津市", "天津市", "天津市和平区南京路", 39.1256, 117.1902),
            new Place("重庆市", "重庆市", "重庆市渝中区解放碑", 29.5630, 106.5516),
            new Place("广东省", "广州市", "广州市越秀区府前路", 23.1291, 113.2644),
            new Place("广东省", "深圳市", "深圳市福田区福中三路", 22.5431, 114.0579),
            new Place("浙江省", "杭州市", "杭州市上城区延安路", 30.2741, 120.1551),
            new Place("江苏省", "南京市", "南京市玄武区北京东路", 32.0603, 118.7969),
            new Place("湖北省", "武汉市", "武汉市江岸区沿江大道", 30.5928, 114.3055),
            new Place("四川省", "成都市", "成都市青羊区人民南路", 30.5728, 104.0668),
            new Place("陕西省", "西安市", "西安市新城区东新街", 34.3416, 108.9398),
    };

    private Places() {
    }

    /** The place nearest to the point (by squared degree distance, longitude scaled by latitude). */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(latitude));
        for (Place place : PLACES) {
            double dy = place.latitude - latitude;
            double dx = (place.longitude - longitude) * scale;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    /**
     * Geocode: the place of the city that city names, or else that the address names (as in
     * "广州市越秀区..."); null when neither names a city of the list.
     */
    public static Place geocode(String city, String address) {
        for (Place place : PLACES) {
            if (names(city, place)) {
                return place;
            }
        }
        for (Place place : PLACES) {
            if (names(address, place)) {
                return place;
            }
        }
        return null;
    }

    /** Suggestions: the places whose name the keyword is part of or names, those of the given city first. */
    public static List<Place> suggest(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) {
            return found;
        }
        for (Place place : PLACES) {
            if (place.address.contains(keyword) || names(keyword, place)) {
                if (names(city, place)) {
                    found.add(0, place);
                } else {
                    found.add(place);
                }
            }
        }
        return found;
    }

    /**
     * Whether text begins with the place's city, with or without its "市", after an optional
     * province ("北京", "北京市东城区", "广东省广州市"; not "拉萨市城关区北京中路").
     */
    private static boolean names(String text, Place place) {
        String city = place.city.substring(0, place.city.length() - 1);
        return text != null && (text.startsWith(city) || text.startsWith(place.province + city));
    }
}
