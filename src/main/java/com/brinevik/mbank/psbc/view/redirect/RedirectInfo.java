/*
 * Holds one pending post-login redirect in static fields that every caller shares: the intent to
 * start, the event to post, the third-party action key with its JSON, and the flags that guard it.
 */
package com.brinevik.mbank.psbc.view.redirect;

import android.content.Intent;
import android.util.Pair;

import app.model.SerializableModel;

import org.json.JSONObject;

public class RedirectInfo<T> extends SerializableModel {

    public static Pair<Object, Class> eventPair;//在登陆后,要发送的事件

    public static Pair<String, JSONObject> thirdPartLogin;//三方跳转, first为跳转标识, second为跳转参数

    public static boolean isNeedLogin = true;//是否需要登录

    public static boolean isHideMsgMark = true;//红点

    public static boolean isNeedCheckBindCard = true;//是否需要检测绑卡

    public static boolean effective;//是否需要跳转

    public static Intent intent;//登录后的跳转意图


    /**
     * Returns first cast through the Class held in second, or null when the pair or either element
     * is null; Class.cast throws if first is not an instance of that class.
     */
    public static <T> T getEvent() {
        if (eventPair != null && eventPair.first != null && eventPair.second != null) {
            return (T) (eventPair.second).cast(eventPair.first);
        }
        return null;
    }

}
