package com.brinevik.mbank.psbc.view.base;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;

/**
 * The app's live activities, oldest first. PSBCActivity adds each one in onCreate and removes it
 * in onDestroy, so logout and "home" can close every screen but the main one (MainActivity).
 */
public class ActivityTracker {

    private static final String HOME_ACTIVITY = "com.brinevik.mbank.psbc.creditcard.main.MainActivity";

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every tracked activity but MainActivity, which stays and shows. */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!HOME_ACTIVITY.equals(activity.getClass().getName())) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * Finishes every tracked activity but MainActivity, leaving it on top; starts MainActivity
     * when none is live.
     */
    public void backToHome() {
        boolean homeLive = false;
        for (Activity activity : new ArrayList<>(activities)) {
            if (HOME_ACTIVITY.equals(activity.getClass().getName()) && !activity.isFinishing()) {
                homeLive = true;
            } else {
                activity.finish();
                activities.remove(activity);
            }
        }
        if (!homeLive) {
            AppContext.application.startActivity(new Intent().setClassName(AppContext.application, HOME_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
