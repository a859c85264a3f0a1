/*
 * Shows city search results as names in an inflated row layout. setCities swaps in a new result
 * set and notifies the list, and getView reads names by position from that same list.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.view.R;

import java.util.List;

/**
 * 查询结果列表适配器
 */
public class CitySearchAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;

    public CitySearchAdapter(Context context, List<City> cities) {
        this.cities = cities;
        this.context = context;
    }

    /**
     * When a list already exists, its contents are cleared and refilled in place, so the list
     * passed to the constructor is modified rather than replaced. Only when no list exists is cs
     * adopted by reference. notifyDataSetChanged then makes the list ask for the count again and
     * redraw.
     */
    public void setCities(List<City> cs) {
        if (cities == null) {
            cities = cs;
        } else {
            cities.clear();
            cities.addAll(cs);
        }
        notifyDataSetChanged();
    }

    @Override
    public City getItem(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySearchHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row; attaching is left to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.psbc_view_item_search_result_listview, parent, false);
            holder = new CitySearchHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (CitySearchHolder) convertView.getTag();
        }
        holder.name.setText(cities.get(position).getCITY_NAME());
        return convertView;
    }

    public static class CitySearchHolder {
        TextView name;
    }

}
