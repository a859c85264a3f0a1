/*
 * Reads the device's phone contacts and searches them. loadContacts queries the contacts provider
 * off the main thread, turns each row that has a number into a ContactItem and emits the list.
 * Each item stores the provider's sort key as its remark, gets a sortLetter from that key (or from
 * the name when the key is blank), and gets pinyin initials built from the key. search then
 * matches a keyword against these stored fields.
 */
package com.brinevik.mbank.psbc.creditcard.data.contact;

import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import app.config.AppContext;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactLoader {

    /**
     * Fallback letter taken from the name's pinyin: the uppercased first character if it is A–Z,
     * otherwise "#"; a null name also gives "#".
     */
    private static String getSortLetter(String name) {
        if (name == null) {
            return "#";
        }

        String letter = "#";
        // 汉字转换成拼音
        String pinyin = PinyinConverter.getInstance()
                .toPinyin(name);
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);

        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    /**
     * Returns null for a null or blank sort key so the caller falls back to the name. Otherwise it
     * converts the trimmed key's first character to pinyin and returns that pinyin's uppercased
     * first letter, or "#" when the pinyin is empty or does not start with A–Z.
     */
    private static String getInitialLetter(String str) {
        if (str == null) {
            return null;
        }
        if ("".equals(str.trim())) {
            return null;
        }

        String alpha = "#";
        str = str.trim();
        String firstStr = str.substring(0, 1);
        String pinyin = PinyinConverter.getInstance().charToPinyin(firstStr);
        if (TextUtils.isEmpty(pinyin)) {
            return alpha;
        }
        firstStr = pinyin.substring(0, 1);
        firstStr = firstStr.toUpperCase(Locale.ENGLISH);
        if (firstStr.matches("[A-Z]")) {
            alpha = firstStr.toUpperCase(Locale.ENGLISH);
        } else {
            alpha = "#";
        }

        return alpha;
    }

    public static Observable<List<ContactItem>> loadContacts() {
        // Emits at most one list. The query runs on the io scheduler and is ordered by the
        // provider's sort key with localized collation. The empty-cursor check runs on the main
        // thread so it can show a Toast. Cursor conversion then moves back to io, and the final
        // filter drops an empty list, so subscribers get nothing at all rather than an empty list.
        return Observable.just(AppContext.application.getContentResolver())
                .observeOn(Schedulers.io())
                .map(resolver -> resolver
                        .query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                                },
                                null,
                                null,
                                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC"))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(cursor -> {
                    // A null or empty cursor ends the stream here; the cursor is closed at this
                    // point because the later map, which otherwise closes it, never runs.
                    if(cursor != null && cursor.getCount() != 0) {
                        return true;
                    }
                    else {
                        if(cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(AppContext.application, "未获得读取联系人权限 或 未获得联系人数据", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })
                .observeOn(Schedulers.io())
                .map(cursor -> {
                    // The finally block closes the cursor even when reading a row throws.
                    try {
                    final int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    final int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    final int sortIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

                    List<ContactItem> contacts = new ArrayList<>();
                    if(cursor.getCount() > 0) {
                        while(cursor.moveToNext()) {
                            // 过滤无号码
                            String number = cursor.getString(phoneIndex);
                            // Rows without a number are skipped, so every emitted item has a
                            // non-null phone and phoneDigits.
                            if(TextUtils.isEmpty(number)) {
                                continue;
                            }

                            String name = cursor.getString(nameIndex);
                            String sortkey = cursor.getString(sortIndex);
                            // The sort key goes into the remark field, and search later matches
                            // against it.
                            ContactItem model = new ContactItem(name, number, sortkey);

                            String alpha = getInitialLetter(sortkey);
                            if(alpha == null) {
                                alpha = getSortLetter(name);
                            }

                            model.sortLetter = alpha;
                            model.pinyin = toPinyinInfo(sortkey);
                            contacts.add(model);
                        }
                    }
                        return contacts;
                    } finally {
                        cursor.close();
                    }
                })
                .filter(list -> list.size() > 0);
    }

    private static PinyinInfo toPinyinInfo(String str) {
        PinyinInfo info = new PinyinInfo();
        // Spaces are removed first, then the key is split on runs of CJK ideographs. For example
        // "ZHANG 张 SAN 三" becomes "ZHANG张SAN三", splits into "ZHANG" and "SAN", and yields initials
        // "ZS" and full pinyin "ZHANGSAN".
        if (str != null && str.length() > 0) {
            str = str.replace(" ", "");
            String[] vals = str.split("[\u4e00-\u9fa5]+");
            for (String val : vals) {
                if (val.length() > 0) {
                    // Empty pieces, such as the one produced when the key starts with an
                    // ideograph, are skipped by the length check.
                    info.initials = info.initials + val.charAt(0);
                    info.fullPinyin = info.fullPinyin + val;
                }
            }
        }

        return info;
    }

    /**
     * Returns matching items in their original order; an item is added only if no equal entry
     * (same name, phone and remark) is already in the result.
     */
    public static List<ContactItem> search(String keyword, List<ContactItem> originals) {
        List<ContactItem> result = new ArrayList<>();
        // A keyword starting with a digit, "+" or "/" is treated as a phone query. It is matched
        // against phoneDigits after stripping hyphens and spaces, or against the name as typed.
        if(keyword.matches("^([0-9]|[/+]).*")) {
            String digits = keyword.replaceAll("\\-|\\s", "");
            for(ContactItem model : originals) {
                if(model.phone != null && model.name != null) {
                    if(model.phoneDigits.contains(digits) || model.name.contains(keyword)) {
                        if(!result.contains(model))
                            result.add(model);
                    }
                }
            }
        }
        else {
            for(ContactItem model : originals) {
                if(model.phone != null && model.name != null) {
                    // A text keyword is matched case-insensitively against the name, the remark
                    // with spaces removed, the pinyin initials, or the full pinyin.
                    if(model.name.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            model.remark.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            model.pinyin.initials.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            model.pinyin.fullPinyin.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))) {
                        if(!result.contains(model)) {
                            result.add(model);
                        }
                    }
                }
            }
        }

        return result;
    }
}
