/*
 * Serializable wrapper around a list of BannerAdvVo entries, which is null until set.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

import java.util.List;

public class BannerAdvList extends SerializableModel {
	private static final long serialVersionUID = -2309397872430678566L;
	/**
	 * Gson reads and writes this field under the JSON key "LIST" instead of the field name "list".
	 */
	@SerializedName("LIST")
	private List<BannerAdvVo> list;

    public List<BannerAdvVo> getLIST() {
        return list;
    }

    public void setLIST(List<BannerAdvVo> LIST) {
        this.list = LIST;
    }
}
