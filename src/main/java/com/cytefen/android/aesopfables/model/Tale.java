/*
 * Holds one tale's id, title and the resource ids of its icon, text and audio, with no setters.
 * The grid adapter reads the title and icon, and the tests read all the ids to check what the
 * detail screen and player show.
 */
package com.cytefen.android.aesopfables.model;

/**
 * One tale as listed in R.raw.tale_data, with its resources resolved to ids.
 */
public class Tale
{
    private long mId;
    private String mTitle;
    private int mIconResId;
    private int mTextResId;
    private int mAudioResId;

    public Tale(long id, String title, int iconResId, int textResId, int audioResId)
    {
        mId = id;
        mTitle = title;
        mIconResId = iconResId;
        mTextResId = textResId;
        mAudioResId = audioResId;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public int getIconResId()
    {
        return mIconResId;
    }

    public int getTextResId()
    {
        return mTextResId;
    }

    public int getAudioResId()
    {
        return mAudioResId;
    }
}
