/*
 * Shows menu search results as rows with an icon, a title and a description. The constructor fills
 * the inherited context and items fields. getView reads each entry as a MenuResult, loads its
 * image through Glide and strips markup from its description.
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

public class SearchResultAdapter extends SimpleListAdapter {

    public SearchResultAdapter(Context context, List<MenuResult> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SearchResultHolder holder;
        if(view == null){
            holder = new SearchResultHolder();

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psbc_view_adapter_search_result_1, null);

            holder.icon = view.findViewById(R.id.iv_icon);
            holder.title = view.findViewById(R.id.tv_title);
            holder.desc = view.findViewById(R.id.tv_desc);

            view.setTag(holder);
        }else {
            holder = (SearchResultHolder) view.getTag();
        }

        MenuResult result = (MenuResult) getItem(position);

        // A BIG_FILE value starting with "http" is loaded as given, and any other non-blank value
        // is resolved through PathManager. A blank value clears the icon, so a recycled row does
        // not show a previous result's image.
        if (StringUtils.isNotBlank(result.getBIG_FILE())){
            GlideProvider.withContext(parent.getContext())
                    .load(result.getBIG_FILE().startsWith("http")? result.getBIG_FILE():PathManager.resolveDataPath(result.getBIG_FILE()))
                    .into(holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }

        // The title and description are set when they are not blank, and cleared otherwise.
        if(StringUtils.isNotBlank(result.getCAMP_NAME())){
            holder.title.setText(result.getCAMP_NAME());
        } else {
            holder.title.setText("");
        }

        if(StringUtils.isNotBlank(result.getCAMP_CONT())){
            // The pattern removes everything from each '<' up to the next '>', so "<b>Sale</b>
            // now" becomes "Sale now".
            holder.desc.setText(result.getCAMP_CONT().replaceAll("<[.[^>]]*>", ""));
        } else {
            holder.desc.setText("");
        }

        return view;
    }

    static class SearchResultHolder {
        public ImageView icon;
        public TextView title;
        public TextView desc;
    }

}
