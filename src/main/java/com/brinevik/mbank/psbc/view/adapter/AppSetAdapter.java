/*
 * Builds the rows of a settings list from AppSetBean items. getItemViewType returns each bean's
 * itemType, and onCreateViewHolder turns that number into one of six row views, falling back to
 * AppSetView for any other value. Every holder it hands out is marked non-recyclable.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.AboutTitleView;
import com.brinevik.mbank.psbc.view.view.AppSetDecorationView;
import com.brinevik.mbank.psbc.view.view.AppSetLogoutView;
import com.brinevik.mbank.psbc.view.view.AppSetView;
import com.brinevik.mbank.psbc.view.view.PwdSettingView;
import com.brinevik.mbank.psbc.view.view.UserHeadSettingView;

import java.util.List;

public class AppSetAdapter extends PSBCAdapter<AppSetBean> {

    public AppSetAdapter(List<AppSetBean> items) {
        super(items);
    }

    @NonNull
    @Override
    public PSBCViewHolder<DataView<AppSetBean>, AppSetBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A raw holder type lets each branch assign a holder parameterized with a different view
        // class.
        PSBCViewHolder holder = null;
        if (viewType == 0) {
            holder = new PSBCViewHolder<AppSetView, AppSetBean>(new AppSetView(parent.getContext()));
        }
        if (viewType == 1) {
            holder = new PSBCViewHolder<AppSetDecorationView, AppSetBean>(new AppSetDecorationView(parent.getContext()));
        }
        if (viewType == 2) {
            holder = new PSBCViewHolder<AppSetLogoutView, AppSetBean>(new AppSetLogoutView(parent.getContext()));
        }
        if (viewType == 3) {
            holder = new PSBCViewHolder<AboutTitleView, AppSetBean>(new AboutTitleView(parent.getContext()));
        }
        if (viewType == 4) {
            holder = new PSBCViewHolder<UserHeadSettingView, AppSetBean>(new UserHeadSettingView(parent.getContext()));
        }
        if (viewType == 5) {
            holder = new PSBCViewHolder<PwdSettingView, AppSetBean>(new PwdSettingView(parent.getContext()));
        }

        // Values outside 0 to 5, such as 7, reach here with holder still null and get an
        // AppSetView, so the @NonNull return holds.
        if (null == holder) {
            holder = new PSBCViewHolder<AppSetView, AppSetBean>(new AppSetView(parent.getContext()));
        }
        // RecyclerView will not reuse this holder for another position, so each row keeps its own
        // view instance.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's itemType is the value onCreateViewHolder switches on, and position must be a
        // valid index into getItems().
        return getItems().get(position).itemType;
    }
}
