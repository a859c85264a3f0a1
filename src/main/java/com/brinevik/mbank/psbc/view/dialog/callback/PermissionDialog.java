/*
 * Shows a permission-explanation dialog made of a title, a list of permission rows rendered by
 * PermissionAdapter, and up to two buttons. Builder stores every value in a DialogBean, and
 * create() applies them. This works because the constructor inflates the layout and looks up all
 * views right away. Setting a button listener also makes that button visible. Either button calls
 * its listener with which set to 0 and then dismisses the dialog.
 */
package com.brinevik.mbank.psbc.view.dialog.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.permission.DialogBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.PermissionAdapter;
import com.brinevik.mbank.psbc.view.widget.AdaptListView;

import app.util.ScreenUtils;

import java.util.List;

public class PermissionDialog extends Dialog {

    private TextView cancelButton,okButton,titleView;
    private AdaptListView permissionList;
    private LinearLayout fullLayout;

    public PermissionDialog(Context context, int theme) {
        super(context, theme);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.psbc_view_permission_dialog);
        fullLayout = findViewById(R.id.ll_dialog_full);
        titleView = findViewById(R.id.tv_dialog_title);
        permissionList = (AdaptListView) findViewById(R.id.alv_pers);
        permissionList = (AdaptListView) findViewById(R.id.alv_pers);
        okButton = findViewById(R.id.tv_dialog_ok);
        cancelButton = findViewById(R.id.tv_dialog_cancel);

        // Widths are fractions of the screen width, truncated to int: on a 1080 px wide screen the
        // dialog body gets 864 px and each button 324 px.
        fullLayout.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        okButton.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.3f);
        cancelButton.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.3f);

    }

    /**
     * Called only from Builder.create(); the raw list goes straight to the adapter, so its
     * elements must be what PermissionAdapter renders.
     */
    private void setPermissionList(List list){
        permissionList.setAdapter(new PermissionAdapter(getContext(),list));
    }

    public void setNegativeListener(final DialogInterface.OnClickListener onClickListener) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons pass 0 as the which argument, so callers tell them apart by the
                // listener they registered, not by that value; a null listener still dismisses.
                if(onClickListener!=null)onClickListener.onClick(PermissionDialog.this,0);
                dismiss();
            }
        });
    }

    public void setNegativeText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setPositiveListener(final DialogInterface.OnClickListener onClickListener) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null)onClickListener.onClick(PermissionDialog.this,0);
                dismiss();
            }
        });
    }
    public void setPositiveText(CharSequence text) {
        okButton.setText(text);
    }

    /**
     * Overrides Dialog.setTitle so the text lands in the layout's own title view rather than the
     * window title.
     */
    @Override
    public void setTitle(CharSequence text){
        titleView.setText(text);
    }

    public static class Builder {

        /**
         * Holds every builder value until create(); no dialog exists before then.
         */
        private DialogBean params;

        public Builder(Context context, int themeResId) {
            params = new DialogBean();
            params.mcontext = context;
            params.themeId = themeResId;
        }

        public Builder setTitle2(CharSequence title) {
            params.mTitle = title;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {

            params.mNegativeButtonText = text;
            params.mNegativeButtonListener = listener;

            return this;
        }

        public Builder setItems(List items){

            params.items = items;
            return this;

        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {

            params.mPositiveButtonText = text;
            params.mPositiveButtonListener = listener;

            return this;
        }

        /**
         * Builds a new dialog from the current params on each call, so one Builder can produce
         * several dialogs with the same settings.
         */
        public PermissionDialog create() {

            PermissionDialog dialog = new PermissionDialog(params.mcontext, params.themeId);

            dialog.setTitle(params.mTitle);
            // set the items
            dialog.setPermissionList(params.items);

            // A button is set up only when its text is non-null and non-empty; a listener given
            // with empty text is ignored, and the button keeps its layout visibility.
            if (params.mPositiveButtonText != null &&
                    params.mPositiveButtonText.length() > 0) {
                dialog.setPositiveText(params.mPositiveButtonText);
                dialog.setPositiveListener(params.mPositiveButtonListener);
            }

            if (params.mNegativeButtonText != null &&
                    params.mNegativeButtonText.length() > 0) {
                dialog.setNegativeText(params.mNegativeButtonText);
                dialog.setNegativeListener(params.mNegativeButtonListener);
            }

            // No Builder method sets cancelAble, so the dialog gets whatever value DialogBean
            // starts with.
            dialog.setCancelable(params.cancelAble);

            return dialog;
        }
    }
}
