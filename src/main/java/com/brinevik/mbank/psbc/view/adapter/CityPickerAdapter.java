/*
 * Backs a city picker list in which each row is a whole section: row 0 shows the current city with
 * a refresh button, row 1 a grid of hot cities, and each later row a grid of cities sharing one
 * pinyin initial. The constructor copies the cities behind two fixed entries, groups consecutive
 * equal initials into sectionCities, records each initial's row in sectionIndex and hands the
 * labels to the SideLetterBar. Taps in either grid reach the OnCityClickListener, and
 * positionOfLetter maps a side-bar letter to its row. The refresh button checks the network and
 * location permission before starting a locate, which writes its result into the row's text.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import app.config.AppContext;
import app.util.AppUtils;
import app.util.SecurePrefs;
import app.common.util.location.LocationClientHelper;
import app.widget.adapter.SimpleListAdapter;

import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.widget.AdaptGridView;
import com.brinevik.mbank.psbc.view.widget.SideLetterBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 城市选择适配器
 */
public class CityPickerAdapter extends BaseAdapter {

    /**
     * Used for the location permission check and request; it must be a PSBCActivity for the
     * requestPermissions callback form used below.
     */
    private final PSBCActivity activity;

    /**
     * A copy of the caller's list with the two fixed entries in front; getItem indexes it
     * directly.
     */
    private List<City> cities;

    /**
     * Null until setHotCities is called; the hot-city click handler checks for null.
     */
    private List<City> hotCities;

    /**
     * True from the start of a locate until its callback runs, and refresh taps in between are
     * ignored.
     */
    private boolean locating = false;

    private final Map<String, Integer> sectionIndex;

    /**
     * Maps a row number to the cities of that section; its size is the row count.
     */
    private final Map<Integer, LinkedList<City>> sectionCities;

    public CityPickerAdapter(PSBCActivity activity, List<City> cities, final SideLetterBar sideLetterBar) {
        this.activity = activity;
        this.cities = new ArrayList<>();
        this.cities.addAll(cities);
        this.cities.add(0, new City("定位", "0"));
        this.cities.add(1, new City("热门", "1"));
        // The side bar starts with labels for the two fixed rows, and the loop adds only the
        // initials of real cities.
        ArrayList<String> initLetters = new ArrayList<>();
        initLetters.add("定位");
        initLetters.add("热门");
        this.sectionIndex = new ArrayMap<>();
        this.sectionCities = new ArrayMap<>();
        int section = 0;
        LinkedList<City> citiesList = null;
        String title;
        // Grouping assumes cities are sorted by initial: only consecutive equal initials share a
        // section, so initials A, A, B give one section of two cities and one of one, while a
        // later repeated A would open a new section and overwrite A's row in sectionIndex.
        for (int i = 0; i < this.cities.size(); i++) {
            title = AppUtils.getInitialLetter(this.cities.get(i).getPINYIN());
            String prevTitle = i >= 1 ? AppUtils.getInitialLetter(this.cities.get(i - 1).getPINYIN()) : "";
            if (!TextUtils.equals(title, prevTitle)) {
                this.sectionIndex.put(title, section++);
                if (!"定位".equals(this.cities.get(i).getCITY_NAME()) && !"热门".equals(this.cities.get(i).getCITY_NAME()))
                    initLetters.add(title);
                citiesList = new LinkedList<>();
                citiesList.add(this.cities.get(i));
                // section was already incremented by the put above, so section - 1 is the number
                // just stored for this title.
                sectionCities.put(section - 1, citiesList);
            } else {
                if (null != citiesList) {
                    citiesList.add(this.cities.get(i));
                }
            }
        }
        sideLetterBar.setList(initLetters);
        sideLetterBar.invalidate();
    }

    private View buildSectionView(int position, View convertView, ViewGroup parent) {
        View view;
        SectionViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.psbc_view_item_city_listview, parent, false);
            holder = new SectionViewHolder();
            holder.letterView = view.findViewById(R.id.tv_title);
            holder.cityGrid = view.findViewById(R.id.grid_view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SectionViewHolder) convertView.getTag();
        }
        if (position >= 2) {
            // Row number equals section number, so this is the city list for the row's letter.
            final List<City> cities = sectionCities.get(position);
            // A new grid adapter and click listener are set on every bind, so a reused row shows
            // and reports its current section.
            SimpleListAdapter adapter = new CityNameAdapter();
            adapter.setItems(cities);
            holder.cityGrid.setAdapter(adapter);
            holder.cityGrid.setOnItemClickListener((parent1, view1, position1, id) -> {
                if (listener != null && cities != null) {
                    listener.onCityClick(cities.get(position1));
                }
            });
            if (cities != null) {
                // All cities in a section share an initial, so the first one names the header.
                String title = AppUtils.getInitialLetter(cities.get(0).getPINYIN());
                holder.letterView.setText(title);
            }
        }
        return view;
    }

    private View buildHotCityView(View convertView, ViewGroup parent) {
        View view;
        HotCityViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.psbc_view_hot_city, parent, false);
            AdaptGridView adaptGridView = view.findViewById(R.id.gridview_hot_city);
            holder = new HotCityViewHolder();
            holder.hotCityGrid = adaptGridView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HotCityViewHolder) convertView.getTag();
        }
        // The grid is rebuilt from hotCities on each bind; setHotCities calls notifyDataSetChanged
        // so this runs again with the new list.
        CityAdapter adapter = new CityAdapter(hotCities);
        holder.hotCityGrid.setAdapter(adapter);
        holder.hotCityGrid.setOnItemClickListener((parent1, view1, position, id) -> {
            if (listener != null && hotCities != null) {
                City city = hotCities.get(position);
                listener.onCityClick(city);
            }
        });
        return view;
    }

    private View buildLocateView(View convertView, ViewGroup parent) {
        View view;
        LocateViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.psbc_view_locate_city, parent, false);
            holder = new LocateViewHolder();
            holder.locatedCityView = view.findViewById(R.id.tv_located_city);
            holder.refreshButton = view.findViewById(R.id.btn_refresh);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LocateViewHolder) convertView.getTag();
        }
        // The saved selection wins; when it is empty, the stored "city" value is shown, defaulting
        // to "北京市".
        String accityName = SecurePrefs.getSecureString("SP_SELECED_CITY");
        if (android.text.TextUtils.isEmpty(accityName)) {
            holder.locatedCityView.setText(SecurePrefs.getSecureStringOrDefault("city", "北京市"));
        } else {
            holder.locatedCityView.setText(accityName);
        }
        holder.refreshButton.setOnClickListener(v -> {
            // A tap during a pending locate, or without a network, does nothing beyond the toast.
            if (locating) return;
            if (!AppUtils.isNetworkConnected()) {
                Toast.makeText(AppContext.application, "无网络连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Below Android 6.0 there are no runtime permissions, so locate runs without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    activity.requestPermissions(list, 35, (requestCode, resultCode, data, otherData) -> {
                        // Only a callback resultCode of 16 starts locate; any other result leaves
                        // the text unchanged.
                        if (16 == resultCode) {
                            locate(holder.locatedCityView);
                        }
                    });
                } else {
                    locate(holder.locatedCityView);
                }
            } else {
                locate(holder.locatedCityView);
            }
        });
        return view;
    }

    private void locate(TextView textView) {
        // Set before starting so that refresh taps return early until the callback clears it.
        locating = true;
        textView.setText("定位中，请稍后");
        // The callback holds the TextView only weakly and returns early when it is gone, in which
        // case locating is not cleared.
        final WeakReference<TextView> reference = new WeakReference<>(textView);
        LocationClientHelper helper = LocationClientHelper.getInstance();
        helper.setSingleLocate(true);
        helper.startLocate(bdLocation -> {
            if (reference.get() == null) return;
            locating = false;
            // No result, or an empty city name, shows "北京市".
            if (null == bdLocation || TextUtils.isEmpty(bdLocation.getCity())) {
                reference.get().setText("北京市");
            } else {
                reference.get().setText(bdLocation.getCity());
            }
        });
    }

    // IMPL

    @Override
    public int getCount() {
        // Rows are sections, not cities, so the count is sectionCities.size().
        return cities == null ? 0 : sectionCities.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are types 0 and 1, and every later position is type 2, matching
        // getViewTypeCount.
        return Math.min(position, 2);
    }

    @Override
    public City getItem(int position) {
        // This indexes the flat city list by row position, not the section list, so row 3 returns
        // the fourth entry of cities.
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                convertView = buildLocateView(convertView, parent);
                break;
            case 1:
                convertView = buildHotCityView(convertView, parent);
                break;
            case 2:
                convertView = buildSectionView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    public void setHotCities(List<City> hotCities) {
        this.hotCities = hotCities;
        notifyDataSetChanged();
    }

    private OnCityClickListener listener;

    /**
     * Returns the row of the letter's section, or -1 for a letter with no section.
     */
    public int positionOfLetter(String letter) {
        Integer integer = sectionIndex.get(letter);
        return integer == null ? -1 : integer;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(City city);
    }

    public static class LocateViewHolder {
        TextView locatedCityView;
        Button refreshButton;
    }

    public static class HotCityViewHolder {
        GridView hotCityGrid;
    }

    public static class SectionViewHolder {
        TextView letterView;
        GridView cityGrid;
    }

}
