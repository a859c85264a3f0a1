/*
 * Groups a filter title, a view type and the choice strings in public fields.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

import java.util.List;

public class FilterSelectBean extends SerializableModel {

    public String name;//标题
    public int viewType = -1;//筛选条件所展示的View类型
    public List<String> selectList;//选项

    public FilterSelectBean() {
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list show through here.
     */
    public FilterSelectBean(String name, int viewType, List<String> selectList) {
        this.name = name;
        this.viewType = viewType;
        this.selectList = selectList;
    }
}
