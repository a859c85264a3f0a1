/*
 * Holds a row with a left label, a right label and an int itemType that selects its style.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class AppSetBean extends SerializableModel {

    public String leftName; // 左侧名称

    public String rightName; // 右侧名称

    public int itemType; // 样式
}
