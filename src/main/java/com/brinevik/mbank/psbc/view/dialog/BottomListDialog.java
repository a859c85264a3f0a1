/*
 * Builds a menu that sits at the bottom of the screen inside an AlertDialog. onCreate inflates a
 * layout and appends one centred TextView per string in items, with a thin divider between
 * neighbours. It then styles the fixed cancel button and pins the window to the bottom edge at
 * full screen width. Tapping an item passes its index and text to the PermissionCallback and
 * dismisses the dialog, while the cancel button cancels it. Items are read once in onCreate, but
 * the listener is read on each tap.
 */
package com.brinevik.mbank.psbc.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionCallback;

import app.util.AppUtils;

import java.util.List;

/**
 * 弹出从底部滑入的列表对话框 菜单样式
 *
 */
public class BottomListDialog extends AlertDialog {
    private LayoutInflater inflater;
    /**
     * Kept by reference from the caller; onCreate reads it once to build rows, and each click
     * reads it again by position.
     */
    private List<String> items;
    private PermissionCallback itemClickListener;

    private TextView cancelView;

    public BottomListDialog(@NonNull Context context, @StyleRes int themeResId, List<String> items) {
        super(context, themeResId);
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public BottomListDialog(@NonNull Context context, List<String> items) {
        this(context, R.style.psbc_view_MyDialog, items);
    }

    /**
     * 选项单击处理监听
     */
    public BottomListDialog setItemClickListener(PermissionCallback listener) {
        // Returns this so the call can be chained right after construction.
        this.itemClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the layout parameters are supplied in setContentView below
        // instead.
        View view = inflater.inflate(R.layout.psbc_view_dialog_buttom_list, null);

        //view创建时候的参数
        LinearLayout.LayoutParams parentLayoutParam = new LinearLayout.LayoutParams(-1, -2);
        //item构造的布局
        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(-1, -2);
        //放置在父view（list）中的参数
        LinearLayout.LayoutParams listLayoutParam = new LinearLayout.LayoutParams(-1, -2);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        setContentView(view, parentLayoutParam);

        //接收list的linear
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.ll_list_layout);

        //放入view
        int basic12 = AppUtils.getDimensionPixels(R.dimen.basic_12dp);
        // Side margins are twice the 12dp base, and the bottom margin is 8dp.
        int basic24 = basic12 * 2;
        listLayoutParam.setMargins(basic24, 0, basic24, AppUtils.getDimensionPixels(R.dimen.basic_8dp));
        listLayout.setLayoutParams(listLayoutParam);


        // With a null or empty list no rows are added and only the cancel button shows.
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(getContext());
                tv.setText(items.get(i));

                tv.setPadding(basic12, basic12, basic12, basic12);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(itemLayoutParam);
                // The sp dimension is already resolved to pixels, so COMPLEX_UNIT_PX keeps the
                // size from being scaled a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_15sp));
                tv.setTextColor(AppUtils.getColorCompat(R.color.basic_tip_color));
                tv.setClickable(true);

                // Copied to a final local so each click listener keeps its own row index.
                final int position = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener a tap does nothing at all, not even dismiss.
                        if (itemClickListener != null) {
                            itemClickListener.onPermissionResult(position, items.get(position));
                            dismiss();
                        }
                    }
                });

                listLayout.addView(tv);

                // Dividers go only between rows: for three items, lines follow rows 0 and 1 but
                // not row 2.
                if (i != (size - 1)) {
                    ImageView line = new ImageView(getContext());
                    line.setBackgroundResource(R.color.basic_cancel_color);

                    // Full width, 0.5dp tall, converted to pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_0_5dp));
                    line.setLayoutParams(params);

                    listLayout.addView(line);
                }
            }
        }


        cancelView = (TextView) view.findViewById(R.id.btn_buttom_cancel);
        cancelView.setText("取消");
        // The same LayoutParams object as the list, so the cancel button gets identical side and
        // bottom margins.
        cancelView.setLayoutParams(listLayoutParam);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so any OnCancelListener on the dialog also fires.
                cancel();
            }
        });
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_16sp));
        cancelView.setTextColor(AppUtils.getColorCompat(R.color.basic_cancel_color));
        cancelView.setPadding(basic12, basic12, basic12, basic12);

        Window win = this.getWindow();
        // Without a window the content is still set, but bottom gravity and sizing are skipped.
        if(win == null)
            return;
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED for both axes, so the measured height is the content's
        // natural height, and the window is sized to fit it exactly.
        view.measure(0, 0);
        params.height = view.getMeasuredHeight();
        win.setAttributes(params);
    }
}
