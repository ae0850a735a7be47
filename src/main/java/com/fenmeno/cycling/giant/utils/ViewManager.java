/*
 * Keeps one app-wide stack of activities behind a single eagerly created instance; addActivity
 * pushes each activity it is given, so the stack holds them in the order they were added.
 */
package com.fenmeno.cycling.giant.utils;

import android.app.Activity;

import java.util.Stack;

/** Every screen opened, in order. */
public class ViewManager
{
    private static final ViewManager INSTANCE = new ViewManager();

    private final Stack<Activity> activities = new Stack<>();

    public static ViewManager getInstance()
    {
        return INSTANCE;
    }

    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }
}
