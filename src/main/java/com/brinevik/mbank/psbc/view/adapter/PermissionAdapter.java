/*
 * Lists permission explanations; each row shows an icon, a name and a description taken from a
 * PermissionVo. The constructor fills the inherited context and items fields. getView inflates
 * rows with that context and reads entries by position from that list.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.adapter.SimpleListAdapter;
import com.brinevik.mbank.psbc.creditcard.data.entity.permission.PermissionVo;
import com.brinevik.mbank.psbc.view.R;

import java.util.List;

public class PermissionAdapter extends SimpleListAdapter {

    /**
     * The list is raw, but getView casts each entry to PermissionVo, so it must hold only objects
     * of that type.
     */
    public PermissionAdapter(Context context, List items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        PermissionHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.psbc_view_adapter_permission_item_layout, null);
            holder = new PermissionHolder();

            holder.icon = view.findViewById(R.id.iv_permission_ic);
            holder.name = view.findViewById(R.id.tv_permission_name);
            holder.desc = view.findViewById(R.id.tv_permission_desc);

            view.setTag(holder);
        }else {
            holder = (PermissionHolder) view.getTag();
        }

        PermissionVo permissionVo = (PermissionVo) items.get(position);
        // getResID is used directly as a drawable resource id, without Glide.
        holder.icon.setImageResource(permissionVo.getResID());
        holder.name.setText(permissionVo.getPermissionName());
        holder.desc.setText(permissionVo.getPermissionDesc());

        return view;
    }

    public static final class PermissionHolder{
        public ImageView icon;
        public TextView name;
        public TextView desc;
    }
}
