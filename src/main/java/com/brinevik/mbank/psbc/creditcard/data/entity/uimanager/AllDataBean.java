/*
 * Top-level model that pairs a STATUS string with the LayoutDataBean at the root of the layout
 * tree; both are null until set.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

import java.io.Serializable;

public class AllDataBean extends SerializableModel implements Serializable{
	/**
	 * Fixed version id keeps serialized copies readable across builds while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7359245950967372970L;
	private LayoutDataBean layout_data;
    private String STATUS;

    public LayoutDataBean getLayout_data() {
        return layout_data;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setLayout_data(LayoutDataBean layout_data) {
        this.layout_data = layout_data;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
