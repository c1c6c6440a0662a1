package com.cytefen.android.aesopfables;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's one analytics Tracker, made on first use.
 */
public class AnalyticsApplication extends Application
{
    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker()
    {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        return mTracker;
    }
}
