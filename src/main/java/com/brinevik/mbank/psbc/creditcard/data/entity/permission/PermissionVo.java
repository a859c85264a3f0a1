/*
 * Describes one permission as a name, a description text and an int resource id, all readable and
 * replaceable through getters and setters.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.permission;

import app.model.SerializableModel;

public class PermissionVo extends SerializableModel {
    private String permissionName = "";
    private String permissionDesc = "";
    /**
     * -1 serves as the no-resource marker, but the only constructor overwrites it along with the
     * "" defaults.
     */
    private int resID = -1;


    /**
     * Assigns every field, so passing null here leaves a null name or description despite the ""
     * initial values.
     */
    public PermissionVo(String permissionName, String permissionDesc, int resID) {
        this.permissionName = permissionName;
        this.permissionDesc = permissionDesc;
        this.resID = resID;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public int getResID() {
        return resID;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }


}
