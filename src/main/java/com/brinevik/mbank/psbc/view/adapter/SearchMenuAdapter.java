/*
 * Backs a list of search-result menu entries, where each row shows an icon loaded through
 * GlideProvider, a name and a description with tag-like markup removed, and row views are recycled
 * through a holder kept in the view tag.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.SearchMenuResult;
import com.brinevik.mbank.psbc.view.R;

import app.widget.adapter.SimpleListAdapter;
import app.net.PathManager;

import com.brinevik.android.glide.GlideProvider;

import java.util.List;

public class SearchMenuAdapter extends SimpleListAdapter {
    /**
     * Assigns the inherited context and items fields directly, so rows come from the caller's list
     * itself rather than from a copy.
     */
    public SearchMenuAdapter(Context context, List<SearchMenuResult.List3Bean.DataBean> dataList) {
        this.context = context;
        this.items = dataList;
    }
    /**
     * Caches the three child views of one inflated row so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desc;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // stored as the tag; otherwise the holder set here earlier is read back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.psbc_view_adapter_search_result_3, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SearchMenuResult.List3Bean.DataBean bean = (SearchMenuResult.List3Bean.DataBean) getItem(i);
        // An empty icon path clears the image so a recycled row does not keep the previous entry's
        // icon.
        if (!TextUtils.isEmpty(bean.MENU_ICON_PATH))
            GlideProvider
                .withContext(viewGroup.getContext())
                .load(PathManager.resolveDataPath(bean.MENU_ICON_PATH))
                .into(viewHolder.icon);
        else
            viewHolder.icon.setImageDrawable(null);
        // An empty name is set to an empty string for the same reason, so stale text never
        // survives reuse.
        if (!TextUtils.isEmpty(bean.MENU_NAME))
            viewHolder.title.setText(bean.MENU_NAME);
        else
            viewHolder.title.setText("");
        // Without a description the title is centered vertically in its row; with one it moves to
        // the top, above the description.
        if (TextUtils.isEmpty(bean.MENU_DESC)) {
            viewHolder.title.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.desc.setText("");
        } else {
            viewHolder.title.setGravity(Gravity.TOP);
            // The class [.[^>]] matches any character but '>', so each <...> run is removed:
            // "<b>Pay</b> bills" becomes "Pay bills".
            viewHolder.desc.setText(bean.MENU_DESC.replaceAll("<[.[^>]]*>", ""));
        }
        return view;
    }
}
