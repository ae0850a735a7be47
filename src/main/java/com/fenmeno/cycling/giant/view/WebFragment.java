package com.fenmeno.cycling.giant.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fenmeno.cycling.giant.utils.BaseUtils;

/** A page of the main pager; the pages' content is drawn by MainActivity's tab blocks. */
public class WebFragment extends Fragment
{
    public WebFragment()
    {
    }

    public WebFragment(String url)
    {
    }

    /** The app's version, added to the web views' user agent. */
    public static String getVersionName(Context context)
    {
        return BaseUtils.getAppVersionName(context);
    }
}
