/*
 * A single process-wide stack of activities that callers push on resume and pop when an activity
 * leaves.
 */
package com.fenmeno.cycling.giant.utils;

import android.app.Activity;

import java.util.Stack;

/** The screens that are paused behind the one in front. */
public class ActivityManager
{
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityManager getActivityManager()
    {
        return INSTANCE;
    }

    public void pushActivity(Activity activity)
    {
        // Removing before pushing moves an activity that is already present to the top, so no
        // activity is ever listed twice.
        activities.remove(activity);
        activities.push(activity);
    }

    public void popActivity(Activity activity)
    {
        activities.remove(activity);
    }
}
