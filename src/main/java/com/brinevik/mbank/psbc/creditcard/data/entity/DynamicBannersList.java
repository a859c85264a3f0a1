/*
 * Holds one list of DynamicBannersVo entries that Gson reads from or writes to the JSON key "LIST"
 * through the field annotations.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

import java.util.List;

public class DynamicBannersList extends SerializableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("LIST")
    private List<DynamicBannersVo> LIST;

    public List<DynamicBannersVo> getLIST() {
        return this.LIST;
    }

    public void setLIST(List<DynamicBannersVo> LIST) {
        this.LIST = LIST;
    }
}
