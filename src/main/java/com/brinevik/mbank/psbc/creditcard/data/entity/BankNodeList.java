/*
 * Gson wrapper for a response made of STATUS and MSG strings plus a branchSiteList array of
 * BankNodeVo entries.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

import java.util.ArrayList;

public class BankNodeList extends SerializableModel {

    @SerializedName(value = "STATUS")
    @Expose
    private String status = "";

    @SerializedName(value = "MSG")
    @Expose
    private String msg = "";

    /**
     * This field has no initializer, so getNodes returns null when the response omits
     * branchSiteList. status and msg stay "" in that case.
     */
    @SerializedName(value = "branchSiteList")
    @Expose
    private ArrayList<BankNodeVo> nodes;

    public ArrayList<BankNodeVo> getNodes() {
        return nodes;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNodes(ArrayList<BankNodeVo> nodes) {
        this.nodes = nodes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
