/*
 * Describes the root module of a layout tree. Fields cover module identity and codes, display size
 * and picture values, city, customer and operating-system values with their display names, a
 * display rule, and a parameter id with its payload, all as strings. Children sit in sub_modules
 * as SubModulesBean nodes, each of which can nest its own sub_modules, so the whole tree is walked
 * from this root. AllDataBean reaches it through layout_data.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

import java.io.Serializable;
import java.util.List;

public class LayoutDataBean extends SerializableModel implements Serializable {
	/**
	 * Fixed version id keeps serialized layouts readable across builds while the field set stays
	 * compatible; changing it breaks deserialization of older copies.
	 */
	private static final long serialVersionUID = 5116201887044780062L;
	/**
	 * Height arrives as text, and any caller that converts it with Integer.parseInt gets a
	 * NumberFormatException for null, empty or non-numeric values.
	 */
	private String data_module_height;//模块高度
    /**
     * Kept as one string; this class does not split it into separate dimensions.
     */
    private String data_module_pic_size;//图标分辨率
    private String data_module_collection_code;
    private String data_layout_name;
    private String data_module_href_name;
    /**
     * Each code field here (rule, cust, city, os) has a matching name field, and the two are set
     * independently, so nothing keeps a code and its name in agreement.
     */
    private String data_rule_name;
    private String data_module_code;
    private String data_cust;
    private String data_cust_name;
    private String data_module_param_id;
    private String data_rule;
    private String data_city;
    private String data_city_name;
    private String data_module_name;
    /**
     * Payload paired with data_module_param_id. It is kept as an opaque string with no parsing
     * here, so its format depends entirely on the code that reads it.
     */
    private String data_module_param_data;
    /**
     * Separate from data_module_pic_size; neither value is derived from the other.
     */
    private String data_module_pic_click_size;

    //模块数据
    private String data_module;
    private String data_module_desc;
    /**
     * No filtering by status happens here, so callers that skip modules must compare this string
     * themselves.
     */
    private String data_module_status;
    //图片链接地址
    private String data_module_pic_click;
    private String data_os;//操作系统类型
    private String data_os_name;//操作系统类型名称
    private String data_module_pic;//图片
    /**
     * Both data_layout and data_layout_name are stored as given, with no link checked between
     * them.
     */
    private String data_layout;

    /**
     * Stays null unless set, so code walking the tree must handle null as well as an empty list.
     */
    private List<SubModulesBean> sub_modules;

    public String getData_city() {
        return data_city;
    }

    public String getData_city_name() {
        return data_city_name;
    }

    public String getData_cust() {
        return data_cust;
    }

    public String getData_cust_name() {
        return data_cust_name;
    }

    public String getData_layout() {
        return data_layout;
    }

    public String getData_layout_name() {
        return data_layout_name;
    }

    public String getData_module() {
        return data_module;
    }

    public String getData_module_code() {
        return data_module_code;
    }

    public String getData_module_collection_code() {
        return data_module_collection_code;
    }

    public String getData_module_desc() {
        return data_module_desc;
    }

    public String getData_module_height() {
        return data_module_height;
    }

    public String getData_module_href_name() {
        return data_module_href_name;
    }

    public String getData_module_name() {
        return data_module_name;
    }

    public String getData_module_param_data() {
        return data_module_param_data;
    }

    public String getData_module_param_id() {
        return data_module_param_id;
    }

    public String getData_module_pic() {
        return data_module_pic;
    }

    public String getData_module_pic_click() {
        return data_module_pic_click;
    }

    public String getData_module_pic_click_size() {
        return data_module_pic_click_size;
    }

    public String getData_module_pic_size() {
        return data_module_pic_size;
    }

    public String getData_module_status() {
        return data_module_status;
    }

    public String getData_os() {
        return data_os;
    }

    public String getData_os_name() {
        return data_os_name;
    }

    public String getData_rule() {
        return data_rule;
    }

    public String getData_rule_name() {
        return data_rule_name;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this bean's
     * children.
     */
    public List<SubModulesBean> getSub_modules() {
        return sub_modules;
    }

    public void setData_city(String data_city) {
        this.data_city = data_city;
    }

    public void setData_city_name(String data_city_name) {
        this.data_city_name = data_city_name;
    }

    public void setData_cust(String data_cust) {
        this.data_cust = data_cust;
    }

    public void setData_cust_name(String data_cust_name) {
        this.data_cust_name = data_cust_name;
    }

    public void setData_layout(String data_layout) {
        this.data_layout = data_layout;
    }

    public void setData_layout_name(String data_layout_name) {
        this.data_layout_name = data_layout_name;
    }

    public void setData_module(String data_module) {
        this.data_module = data_module;
    }

    public void setData_module_code(String data_module_code) {
        this.data_module_code = data_module_code;
    }

    public void setData_module_collection_code(String data_module_collection_code) {
        this.data_module_collection_code = data_module_collection_code;
    }

    public void setData_module_desc(String data_module_desc) {
        this.data_module_desc = data_module_desc;
    }

    public void setData_module_height(String data_module_height) {
        this.data_module_height = data_module_height;
    }

    public void setData_module_href_name(String data_module_href_name) {
        this.data_module_href_name = data_module_href_name;
    }

    public void setData_module_name(String data_module_name) {
        this.data_module_name = data_module_name;
    }

    public void setData_module_param_data(String data_module_param_data) {
        this.data_module_param_data = data_module_param_data;
    }

    public void setData_module_param_id(String data_module_param_id) {
        this.data_module_param_id = data_module_param_id;
    }

    public void setData_module_pic(String data_module_pic) {
        this.data_module_pic = data_module_pic;
    }

    public void setData_module_pic_click(String data_module_pic_click) {
        this.data_module_pic_click = data_module_pic_click;
    }

    public void setData_module_pic_click_size(String data_module_pic_click_size) {
        this.data_module_pic_click_size = data_module_pic_click_size;
    }

    public void setData_module_pic_size(String data_module_pic_size) {
        this.data_module_pic_size = data_module_pic_size;
    }

    public void setData_module_status(String data_module_status) {
        this.data_module_status = data_module_status;
    }

    public void setData_os(String data_os) {
        this.data_os = data_os;
    }

    public void setData_os_name(String data_os_name) {
        this.data_os_name = data_os_name;
    }

    public void setData_rule(String data_rule) {
        this.data_rule = data_rule;
    }

    public void setData_rule_name(String data_rule_name) {
        this.data_rule_name = data_rule_name;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up here.
     */
    public void setSub_modules(List<SubModulesBean> sub_modules) {
        this.sub_modules = sub_modules;
    }


}
