/*
 * Plain holder of one guide page; resId stays 0 until setResId is called.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

/**
 * 引导页的一页：显示的图片资源
 */
public class GuideBean extends SerializableModel {

    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
