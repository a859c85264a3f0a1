/*
 * Shows a grid of the user's added menu entries, padded to at least nine cells with empty
 * placeholders. getCount and getItem set up the padding: positions past the end of the list yield
 * null, and getView draws null as an empty-slot icon. The shared LayoutDataRepository singleton
 * drives two things. Its loaded flag switches real rows between a full form (name and delete mark,
 * 65dp tall) and a compact icon-only form (28dp tall). Its subModules list is where a tapped
 * delete mark removes the bean before a UserMenusChangeEvent is posted on the default EventBus.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.widget.adapter.SimpleListAdapter;
import app.net.PathManager;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.UserMenusChangeEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddedMenuAdapter extends SimpleListAdapter {
    public AddedMenuAdapter(List<SubModulesBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Pads the grid to at least nine cells. For example, 4 items give 9 cells with positions 4
        // to 8 as placeholders, while 12 items give 12 cells.
        return Math.max(items.size(), 9);
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for padded positions, which is how getView tells a
        // placeholder from a real entry.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        AddedMenuHolder holder = null;
        // A recycled view carries its holder as the tag, so the lookups by id happen only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new AddedMenuHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.psbc_view_item_added_menu, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_module_03020000_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_module_03020000_tv);
            holder.menuMark = convertView.findViewById(R.id.v_menu_mark);
            holder.emptyView = convertView.findViewById(R.id.v_empty);
            holder.emptyMenuIcon = (ImageView) convertView.findViewById(R.id.iv_empty_menu);

            convertView.setTag(holder);
        } else {
            holder = (AddedMenuHolder) convertView.getTag();
        }

        Object item = getItem(position);
        if (item != null) {
            // The flag is read from the shared singleton on every bind, so a row reflects its
            // current value whenever the list is redrawn.
            if (LayoutDataRepository.getInstance().loaded) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.menuMark.setVisibility(View.VISIBLE);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyMenuIcon.setVisibility(View.GONE);
                holder.emptyMenuIcon.setClickable(true);

                // Copied into a final local so the anonymous listener can capture it. Each bind
                // installs a fresh listener, which replaces the one left from the view's previous
                // position.
                final Object finalItem = item;
                holder.name.setText(((SubModulesBean) item).getData_module_name());
                holder.menuMark.setBackgroundResource(R.drawable.psbc_view_ic_menu_mark_delete);
                holder.menuMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the bean from the repository's shared list and posts the event
                        // with the flag true. This method does not refresh the adapter itself.
                        LayoutDataRepository.getInstance().subModules.remove(finalItem);
                        EventBus.getDefault().post(new UserMenusChangeEvent((SubModulesBean) finalItem, true));
                    }
                });
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);
                holder.menuMark.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.GONE);
                holder.emptyMenuIcon.setVisibility(View.GONE);
            }

            // The icon is loaded for every real entry in both states, with the path resolved
            // through PathManager.
            GlideProvider.withContext(parent.getContext())
                    .load(PathManager.resolveDataPath(((SubModulesBean) item).getData_module_pic()))
                    .into(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.menuMark.setVisibility(View.GONE);
            holder.emptyMenuIcon.setVisibility(View.VISIBLE);
        }

        // Row height follows the same loaded flag for real and placeholder cells alike. Existing
        // layout params are edited in place rather than replaced.
        if (LayoutDataRepository.getInstance().loaded) {
            if (convertView.getLayoutParams() == null) {
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_65dp)));
            } else {
                convertView.getLayoutParams().height = AppUtils.getDimensionPixels(R.dimen.basic_65dp);
            }
        } else {
            if (convertView.getLayoutParams() == null) {
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_28dp)));
            } else {
                convertView.getLayoutParams().height = AppUtils.getDimensionPixels(R.dimen.basic_28dp);
            }
        }

        return convertView;
    }

    static class AddedMenuHolder {
        public ImageView icon;
        public TextView name;
        public View menuMark;
        public View emptyView;
        public ImageView emptyMenuIcon;
    }
}
