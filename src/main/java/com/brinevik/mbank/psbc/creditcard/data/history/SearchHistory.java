package com.brinevik.mbank.psbc.creditcard.data.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.ListUtil;
import app.util.SecurePrefs;
import app.util.StringUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to ten search keywords, newest first, as a JSON array in secure preferences under one
 * key. addKeyword rewrites the whole list on each call, clear() stores an empty string, and
 * loadHistory reads the list back off the main thread.
 */
public class SearchHistory {

    public static ArrayList<String> addKeyword(String keyword) {
        ArrayList<String> history_keywords;
        // A blank value, such as the one clear() leaves, means no history yet.
        if (StringUtils.isBlank(SecurePrefs.getSecureStringOrDefault("SEARCH_HISTORY", "")))
            history_keywords = new ArrayList<>();
        else {
            history_keywords = new Gson().fromJson(SecurePrefs.getSecureStringOrDefault("SEARCH_HISTORY", ""), new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        if (ListUtil.isNotEmpty(history_keywords)) {//原来存过
            if (history_keywords.contains(keyword)) {
                int index = history_keywords.indexOf(keyword);
                // A repeated keyword moves to the front and the size stays the same: adding c to
                // [a, b, c] gives [c, a, b].
                String temp = history_keywords.remove(index);//把当前的存入集合的第一位
                history_keywords.add(0, temp);
            } else {
                history_keywords.add(0, keyword);
                // Inserting at the front pushes the oldest entry to index 10: with ten entries a
                // to j, adding k gives k followed by a to i, and j is dropped.
                if (history_keywords.size() > 10)
                    history_keywords.remove(10);
            }
        } else {//原来没存过
            history_keywords.add(keyword);
        }
        SecurePrefs.putSecureString("SEARCH_HISTORY", new Gson().toJson(history_keywords));
        return history_keywords;
    }

    public static void clear() {
        SecurePrefs.putSecureString("SEARCH_HISTORY", "");
    }

    public static Observable<List<String>> loadHistory() {
        // The map runs on an io thread because observeOn(io) comes before it; the list is
        // delivered on the main thread.
        return Observable.just("SEARCH_HISTORY")
                .observeOn(Schedulers.io())
                .<List<String>>map(s ->
                        {
                            ArrayList<String> history_keywords;
                            history_keywords = new Gson().fromJson(SecurePrefs.getSecureStringOrDefault("SEARCH_HISTORY", ""), new TypeToken<ArrayList<String>>() {
                            }.getType());
                            // Gson returns null for the empty string that clear() leaves, so this
                            // gives an empty list instead.
                            if (history_keywords == null) history_keywords = new ArrayList<>();
                            return history_keywords;
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
