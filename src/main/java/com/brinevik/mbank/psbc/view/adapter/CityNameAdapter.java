/*
 * Shows City items as single-line text rows, and CityPickerAdapter uses it for the city grid of
 * each letter section. Rows are TextViews built in code and reused through a holder stored in the
 * view's tag.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;
import app.widget.adapter.SimpleListAdapter;

import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.view.R;

public class CityNameAdapter extends SimpleListAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityNameViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new CityNameViewHolder();
            // Row height and text size come from dimension resources in pixels, which is why
            // setTextSize below uses COMPLEX_UNIT_PX instead of scaling them again.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_50dp));
            TextView textView = new TextView(parent.getContext());
            view = textView;
            textView.setLayoutParams(layoutParams);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_14sp));
            textView.setPadding(AppUtils.getDimensionPixels(R.dimen.basic_16dp), 0, 0, 0);
            holder.textView = textView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CityNameViewHolder) convertView.getTag();
        }
        // Items must be City objects; a null entry throws when its name is read.
        City city = (City) getItem(position);
        holder.textView.setText(city.getCITY_NAME());
        return view;
    }

    /**
     * Keeps the TextView so a reused row skips rebuilding it.
     */
    private static class CityNameViewHolder {
        private TextView textView;
    }

}
