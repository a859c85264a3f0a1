/*
 * Shows menu search results in a compact row that holds only an icon and a title for each
 * MenuResult. The constructor fills the inherited context and items fields, and getView binds each
 * entry by position, loading the image through Glide.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.PathManager;
import app.util.StringUtils;
import app.widget.adapter.SimpleListAdapter;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.SearchMenuResult.MenuResult;
import com.brinevik.mbank.psbc.view.R;

import java.util.List;

public class SearchResultCompactAdapter extends SimpleListAdapter {

    public SearchResultCompactAdapter(Context context, List<MenuResult> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SearchResultCompactHolder holder;
        if(view == null){
            holder = new SearchResultCompactHolder();

            // Inflated with a null parent, so no parent layout params are applied when the row is
            // inflated.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psbc_view_adapter_search_result_2, null);

            holder.icon = view.findViewById(R.id.iv_icon);
            holder.title = view.findViewById(R.id.tv_title);

            view.setTag(holder);
        }else {
            holder = (SearchResultCompactHolder) view.getTag();
        }

        MenuResult result = (MenuResult) getItem(position);

        // A value starting with "http" is loaded as given, and other non-blank values go through
        // PathManager. A blank value clears the icon, so recycled rows do not show a stale image.
        if (StringUtils.isNotBlank(result.getBIG_FILE())){
            GlideProvider.withContext(parent.getContext())
                    .load(result.getBIG_FILE().startsWith("http")? result.getBIG_FILE():PathManager.resolveDataPath(result.getBIG_FILE()))
                    .into(holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }

        // The title is always set, even when it is blank.
        holder.title.setText(result.getCAMP_NAME());

        return view;
    }

    static class SearchResultCompactHolder {
        public ImageView icon;
        public TextView title;
    }
}
