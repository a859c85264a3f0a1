/*
 * Carries four strings, mac, custmac, components and componentf, through getters and setters, with
 * a fixed serialVersionUID.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class CustCidVo extends SerializableModel {

    private static final long serialVersionUID = 8110857150205816927L;
    /**
     * These fields have no initializers, so each is null until its setter runs. Being
     * package-private, they are also readable directly within this package.
     */
    String mac;
    String custmac;
    String components;
    String componentf;

    public String getComponentf() {
        return componentf;
    }

    public String getComponents() {
        return components;
    }

    public String getCustmac() {
        return custmac;
    }

    public String getMac() {
        return mac;
    }

    public void setComponentf(String componentf) {
        this.componentf = componentf;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    public void setCustmac(String custmac) {
        this.custmac = custmac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
