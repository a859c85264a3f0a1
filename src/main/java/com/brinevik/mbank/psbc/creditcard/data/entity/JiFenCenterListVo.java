/*
 * Holds a list of JifenVo goods entries plus three link strings, all mapped by Gson from JSON keys
 * equal to the field names, since nothing is annotated. Callers read the goods through JifenVo
 * getters, and the outer getters give the list and the links. Every value, including prices,
 * counts and flags, is kept as text, so numeric or boolean use needs parsing by the caller.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

import java.util.List;

public class JiFenCenterListVo extends SerializableModel {

    /**
     * Null until set or read from JSON, unlike the three link fields, so callers should check it
     * before iterating.
     */
    private List<JifenVo> LIST;
    //更多积分链接
    private String morePointLink = "";
    //更多积分分期兑换链接
    private String moreInstalLink = "";
    /**
     * Defaults to an empty string like the two links above, so a missing key yields "" rather than
     * null.
     */
    private String uleLink = "";

    public List<JifenVo> getLIST() {
        return LIST;
    }

    public String getMoreInstalLink() {
        return moreInstalLink;
    }

    public String getMorePointLink() {
        return morePointLink;
    }

    public String getUleLink() {
        return uleLink;
    }

    /**
     * The parameter name differs from the field only in case, which Java treats as a different
     * name, so the unqualified assignment writes the field; renaming the parameter to LIST would
     * make it assign to itself.
     */
    public void setLIST(List<JifenVo> lIST) {
        LIST = lIST;
    }

    public void setMoreInstalLink(String moreInstalLink) {
        this.moreInstalLink = moreInstalLink;
    }

    public void setMorePointLink(String morePointLink) {
        this.morePointLink = morePointLink;
    }

    public void setUleLink(String uleLink) {
        this.uleLink = uleLink;
    }

    /**
     * Declared as a non-static inner class, so creating one from Java code needs an enclosing
     * JiFenCenterListVo instance, written as outer.new JifenVo().
     */
    public class JifenVo extends SerializableModel {
        //商品id
        private String itemId;
        //商品名称
        private String listingName;
        //商品url地址
        private String listingUrl;
        /**
         * Kept apart from itemId; this class does not relate the two.
         */
        private String listingId;
        //是否有货
        private String inStock;
        //最低售价
        private String minPrice;
        //最高售价
        private String maxPrice;
        //已售总量
        private String sellTotal;
        private String lastDaySold;
        //商品图片
        private String imgUrl;
        //是否调接口异常
        private String isError;
        //商品分期数
        private String PSBC_ITEM_TERM;
        //分期销售方式
        private String PSBC_ITEM_SALESTYPE;
        //分期兑换积分
        private String PSBC_ITEM_POINT;
        //分期支付金额
        private String PSBC_ITEM_CASH;
        //该商品库存量
        private String PSBC_ITEM_STORAGE;
        //单人限购量
        private String PSBC_ITEM_SALELIMIT;
        //促销信息
        private String promotionDesc;
        /**
         * Separate from PSBC_ITEM_STORAGE; each maps to its own JSON key, and nothing here keeps
         * them in step.
         */
        private String storage;


        /**
         * Fields in JifenVo have no defaults, so every getter returns null for a key the JSON
         * lacked.
         */
        public String getImgUrl() {
            return imgUrl;
        }

        public String getInStock() {
            return inStock;
        }

        public String getIsError() {
            return isError;
        }

        public String getItemId() {
            return itemId;
        }

        public String getLastDaySold() {
            return lastDaySold;
        }

        public String getListingId() {
            return listingId;
        }

        public String getListingName() {
            return listingName;
        }

        public String getListingUrl() {
            return listingUrl;
        }

        /**
         * maxPrice and minPrice are text; comparing them as strings misorders values, for example
         * "9.90" sorts after "10.00".
         */
        public String getMaxPrice() {
            return maxPrice;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getPSBC_ITEM_CASH() {
            return PSBC_ITEM_CASH;
        }

        public String getPSBC_ITEM_POINT() {
            return PSBC_ITEM_POINT;
        }

        public String getPSBC_ITEM_SALELIMIT() {
            return PSBC_ITEM_SALELIMIT;
        }

        public String getPSBC_ITEM_SALESTYPE() {
            return PSBC_ITEM_SALESTYPE;
        }

        public String getPSBC_ITEM_STORAGE() {
            return PSBC_ITEM_STORAGE;
        }

        public String getPSBC_ITEM_TERM() {
            return PSBC_ITEM_TERM;
        }

        public String getPromotionDesc() {
            return promotionDesc;
        }

        public String getSellTotal() {
            return sellTotal;
        }

        public String getStorage() {
            return storage;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInStock(String inStock) {
            this.inStock = inStock;
        }

        public void setIsError(String isError) {
            this.isError = isError;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setLastDaySold(String lastDaySold) {
            this.lastDaySold = lastDaySold;
        }

        public void setListingId(String listingId) {
            this.listingId = listingId;
        }

        public void setListingName(String listingName) {
            this.listingName = listingName;
        }

        public void setListingUrl(String listingUrl) {
            this.listingUrl = listingUrl;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        /**
         * As with setLIST, the lower-case first letter keeps the parameter distinct from the
         * field, so the bare name on the left is the field.
         */
        public void setPSBC_ITEM_CASH(String pSBC_ITEM_CASH) {
            PSBC_ITEM_CASH = pSBC_ITEM_CASH;
        }

        public void setPSBC_ITEM_POINT(String pSBC_ITEM_POINT) {
            PSBC_ITEM_POINT = pSBC_ITEM_POINT;
        }

        public void setPSBC_ITEM_SALELIMIT(String pSBC_ITEM_SALELIMIT) {
            PSBC_ITEM_SALELIMIT = pSBC_ITEM_SALELIMIT;
        }

        public void setPSBC_ITEM_SALESTYPE(String pSBC_ITEM_SALESTYPE) {
            PSBC_ITEM_SALESTYPE = pSBC_ITEM_SALESTYPE;
        }

        public void setPSBC_ITEM_STORAGE(String pSBC_ITEM_STORAGE) {
            PSBC_ITEM_STORAGE = pSBC_ITEM_STORAGE;
        }

        public void setPSBC_ITEM_TERM(String pSBC_ITEM_TERM) {
            PSBC_ITEM_TERM = pSBC_ITEM_TERM;
        }

        public void setPromotionDesc(String promotionDesc) {
            this.promotionDesc = promotionDesc;
        }

        public void setSellTotal(String sellTotal) {
            this.sellTotal = sellTotal;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }
    }
}
