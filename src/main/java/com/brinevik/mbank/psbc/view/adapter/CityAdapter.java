/*
 * Lists City entries as single-line, centred names, building each row in code instead of from a
 * layout. A row is a TextView wrapped in a FrameLayout that carries the background colour. The
 * TextView is kept in a holder tag, so a recycled row only needs its text replaced.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtils;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.view.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private List<City> cities;

    public CityAdapter(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public City getItem(int position) {
        // A null list gives zero rows through getCount, so the list itself never asks for an item
        // in that case.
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
        CityHolder holder;
        if (convertView == null) {
            // The same 40dp-high params object is given to both the text and the frame, so each
            // one fills the row width at that fixed height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_40dp));

            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(layoutParams);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextColor(Color.parseColor("#5c5c5c"));
            // The size is passed in pixel units, so the dimension value is applied as given.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_14sp));

            // The ripple is set on the inner TextView, while the frame keeps a plain background
            // colour beneath it.
            AppUtils.setRippleBackground(text);

            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setBackgroundResource(R.color.basic_colorBackground);
            frame.setLayoutParams(layoutParams);
            frame.addView(text);

            holder = new CityHolder();
            holder.text = text;
            convertView = frame;
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }

        //以城市名填充
        holder.text.setText(cities.get(position).getCITY_NAME());

        return convertView;
    }

    public static class CityHolder {
        TextView text;
    }

}
