package com.brinevik.mbank.psbc.creditcard.data.contact;

/**
 * Both fields start empty, so toPinyinInfo can append without null checks.
 */
public class PinyinInfo {

    public String initials = ""; // 拼音首字母
    public String fullPinyin = ""; // 全拼
}
