/*
 * Declares a callback that receives a request code and a permission name.
 */
package com.brinevik.mbank.psbc.view.dialog.callback;

public interface PermissionCallback {
    void onPermissionResult(int requestCode,String permissionName);
}
