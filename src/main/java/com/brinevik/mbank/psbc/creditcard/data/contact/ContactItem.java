/*
 * Contact entry that adds the sort letter used for grouping and pinyin data used by search.
 */
package com.brinevik.mbank.psbc.creditcard.data.contact;

public class ContactItem extends ContactEntry {

    public String sortLetter;
    public PinyinInfo pinyin = new PinyinInfo();

    public ContactItem(String name, String number, String remark) {
        super(name, number, remark);
    }
}
