/*
 * Renders SubModulesBean modules whose row layout is picked by ViewHolderFactory: getItemViewType
 * maps each module's data_module_code to a type id, and onCreateViewHolder hands that id back to
 * the same factory to build the holder. The constructors also set the factory's shared layout flag
 * before any holder is created.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.ViewHolderFactory;

import app.util.LogUtil;

import java.util.List;

public class UiAdapter extends PSBCAdapter<SubModulesBean> {

    public UiAdapter(List<SubModulesBean> datas) {
        super(datas);
        // useAlternateLayout is a static field on ViewHolderFactory, so this constructor resets it
        // to false for every later holder creation, including holders of adapters built earlier.
        ViewHolderFactory.useAlternateLayout = false;
    }

    public UiAdapter(List<SubModulesBean> datas, boolean useAlternateLayout) {
        super(datas);
        // The last UiAdapter constructed decides the flag for all of them, since it is shared
        // rather than kept per adapter.
        ViewHolderFactory.useAlternateLayout = useAlternateLayout;
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return ViewHolderFactory.createViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        LogUtil.logDebug("UiAdapter", getItems().get(position).getData_module_code());
        // The module code is logged under the UiAdapter tag before the lookup; the ids returned by
        // getTypeIdByCode must be ones createViewHolder understands.
        return ViewHolderFactory.getTypeIdByCode(getItems().get(position).getData_module_code());
    }


}
