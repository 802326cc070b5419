package com.example.testspp;

import android.graphics.drawable.Drawable;

/**
 * One launchable app of a list: its label, its icon and the intent action that found it.
 */
public class AppInfo
{
    private final CharSequence label;
    private final Drawable icon;
    private final String action;

    /**
     * The action is the one whose activity query returned this app; tapping its grid cell starts
     * an intent with it.
     */
    public AppInfo(CharSequence label, Drawable icon, String action)
    {
        this.label = label;
        this.icon = icon;
        this.action = action;
    }

    public CharSequence getLabel()
    {
        return label;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public String getAction()
    {
        return action;
    }
}
