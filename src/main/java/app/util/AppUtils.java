package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.config.AppContext;

public class AppUtils {

    /** A click this soon (ms) after the last accepted one is a repeat. */
    private static final long RAPID_CLICK_WINDOW = 1000L;
    private static long lastClickTime = -RAPID_CLICK_WINDOW;

    public static int getDimensionPixels(int dimenId) {
        return AppContext.application.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * The dimension basic_&lt;name&gt;dp (e.g. "150" is R.dimen.basic_150dp) in pixels; defName when
     * name is empty or names no such dimension.
     */
    public static int getDimenByName(String name, String defName) {
        int id = TextUtils.isEmpty(name) ? 0 : dimenId(name);
        return getDimensionPixels(id != 0 ? id : dimenId(defName));
    }

    private static int dimenId(String name) {
        return AppContext.application.getResources().getIdentifier("basic_" + name + "dp", "dimen",
                AppContext.application.getPackageName());
    }

    public static int getColorCompat(int colorId) {
        return ContextCompat.getColor(AppContext.application, colorId);
    }

    public static Drawable getDrawableCompat(int drawableId) {
        return ContextCompat.getDrawable(AppContext.application, drawableId);
    }

    /**
     * The section title of a city's pinyin: "0" is the locate row, "1" the hot row, otherwise the
     * upper-case first letter ("" for no pinyin).
     */
    public static String getInitialLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "";
        }
        if (pinyin.startsWith("0")) {
            return "定位";
        }
        if (pinyin.startsWith("1")) {
            return "热门";
        }
        return pinyin.substring(0, 1).toUpperCase();
    }

    /**
     * On restore, the instance the FragmentManager saved under the class name; otherwise a new one
     * carrying args.
     */
    public static <T extends Fragment> T getOrCreateFragment(Class<T> fragmentClass, Bundle savedInstanceState,
                                                             Bundle args, FragmentManager fragmentManager) {
        if (savedInstanceState != null) {
            Fragment saved = fragmentManager.getFragment(savedInstanceState, fragmentClass.getName());
            if (saved != null) {
                return fragmentClass.cast(saved);
            }
        }
        try {
            T fragment = fragmentClass.getDeclaredConstructor().newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            AppContext.application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True for a click within RAPID_CLICK_WINDOW of the last accepted one; only accepted clicks
     * restart the window.
     */
    public static synchronized boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < RAPID_CLICK_WINDOW) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void makePhoneCall(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /**
     * Keeps the first and last character and stars the rest: "张三丰" gives "张*丰", "张三" gives "张*".
     */
    public static String maskMiddle(String s) {
        if (s.length() < 2) {
            return s;
        }
        if (s.length() == 2) {
            return s.charAt(0) + "*";
        }
        StringBuilder masked = new StringBuilder().append(s.charAt(0));
        for (int i = 1; i < s.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(s.charAt(s.length() - 1)).toString();
    }

    /**
     * The whole of assets/&lt;name&gt; as UTF-8 text, "" when it cannot be read.
     */
    public static String readAssetText(String name) {
        try (InputStream in = AppContext.application.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.logError("AppUtils", "readAssetText " + name, e);
            return "";
        }
    }

    /**
     * The JSON stored (secure) under key, or else the bundled asset of that name, parsed as type.
     */
    public static <T> T fromJsonOrAsset(String key, Class<T> type) {
        String json = SecurePrefs.getSecureString(key);
        if (TextUtils.isEmpty(json)) {
            json = readAssetText(key);
        }
        return new Gson().fromJson(json, type);
    }

    /**
     * Gives the view the theme's bounded ripple (selectableItemBackground) as its background.
     */
    public static void setRippleBackground(View view) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);
    }
}
