/*
 * Wraps one page of merchant results: a TOTAL count held as a string and a list of PreMerBean that
 * starts empty rather than null until setLIST replaces it.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreMerResult extends SerializableModel implements Serializable {
    private String TOTAL;
    private List<PreMerBean> LIST = new ArrayList<>();

    public List<PreMerBean> getLIST() {
        return LIST;
    }

    public String getTOTAL() {
        return TOTAL;
    }

    public void setLIST(List<PreMerBean> LIST) {
        this.LIST = LIST;
    }

    public void setTOTAL(String TOTAL) {
        this.TOTAL = TOTAL;
    }
}
