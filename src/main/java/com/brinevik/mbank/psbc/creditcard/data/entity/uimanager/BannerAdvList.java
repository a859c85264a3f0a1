package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

import java.util.List;

public class BannerAdvList extends SerializableModel {
	private static final long serialVersionUID = -2309397872430678566L;
	private List<BannerAdvVo> list;

    /**
     * The accessors spell LIST while the field is list, so mappers that read fields and mappers
     * that read accessors see different names.
     */
    public List<BannerAdvVo> getLIST() {
        return list;
    }

    public void setLIST(List<BannerAdvVo> LIST) {
        this.list = LIST;
    }
}
