/*
 * Turns a permission code into explanation rows and shows them in a PermissionDialog whose skip
 * and confirm buttons are wired to the caller's listeners. Codes 33 to 37 each give one row:
 * storage, phone, location, camera and contacts. Code 32 gives three rows: device info, storage
 * and location. Any other code shows nothing.
 */
package com.brinevik.mbank.psbc.view.dialog.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.brinevik.mbank.psbc.creditcard.data.entity.permission.PermissionVo;
import com.brinevik.mbank.psbc.view.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionTips {

    public static void showPermissionTips(Activity mContext, int permissionCode, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){

        List<PermissionVo> list = new ArrayList<>();

        switch (permissionCode){

            case 32:
                list.add(new PermissionVo("设备信息","使用设备信息进行统计和账户安全风控等", R.drawable.psbc_view_ic_shebei));
                list.add(new PermissionVo("存储权限","保存活动图片、识别本地图片二维码信息等", R.drawable.psbc_view_ic_cunchu));
                list.add(new PermissionVo("位置信息","获取周边活动信息和账户安全风控等", R.drawable.psbc_view_ic_location));
                break;
            case 33:
                list.add(new PermissionVo("存储权限","保存活动图片、识别本地图片二维码信息等", R.drawable.psbc_view_ic_cunchu));
                break;
            case 34:
                list.add(new PermissionVo("电话权限","拨打电话", R.drawable.psbc_view_ic_call_phone));
                break;
            case 35:
                list.add(new PermissionVo("位置信息","获取周边活动信息和账户安全风控等", R.drawable.psbc_view_ic_location));
                break;
            case 36:
                list.add(new PermissionVo("相机权限","二维码识别、证件和人脸识别功能", R.drawable.psbc_view_ic_per_camera));
                break;
            case 37:
                list.add(new PermissionVo("通讯录信息","获取通讯录信息", R.drawable.psbc_view_ic_tongxunlu));
                break;
        }

        // An unknown code leaves the list empty, so no dialog appears and neither listener is ever
        // called.
        if(list.size() == 0)
            return;

        PermissionDialog.Builder builder = new PermissionDialog.Builder(mContext, R.style.psbc_view_dialog_style);

        builder.setTitle2("温馨提示");
        builder.setItems(list);
        // The negative button carries the skip label and the positive one the confirm label; both
        // texts are non-empty, so create() always sets up both buttons.
        builder.setNegativeButton("跳过",negativeListener);
        builder.setPositiveButton("确定",positiveListener);
        Dialog dialog = builder.create();
        dialog.show();
        // Dim settings are applied after show(), and any exception is swallowed, so a failure here
        // leaves the dialog shown without the dim. addFlags follows the dimAmount write because
        // changing the flags pushes the updated attributes to the window.
        try {
            dialog.getWindow().getAttributes().dimAmount = 0.4f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
        }
    }
}
