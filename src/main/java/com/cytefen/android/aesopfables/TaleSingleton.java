/*
 * Keeps one process-wide instance that loads the tale catalogue lazily from the raw JSON resource
 * tale_data and caches it. Each JSON entry names its icon, text and audio resources by name.
 * getIdentifier turns these names into ids in this app's package, and it returns 0 for a name it
 * cannot find. readRawTextFile reads through the stored application context, so the instance must
 * exist before the list loads.
 */
package com.cytefen.android.aesopfables;

import android.content.Context;

import com.cytefen.android.aesopfables.model.Tale;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaleSingleton
{
    private static TaleSingleton mInstance = null;
    /**
     * The application context of the first getInstance caller; contexts passed later are ignored.
     */
    private static Context mContext;
    private List<Tale> mTaleList;

    /**
     * Appends '\n' after every line, so the result ends with a newline even when the file does
     * not. Returns null if reading fails.
     */
    private static String readRawTextFile(int resId)
    {
        InputStream inputStream = mContext.getResources().openRawResource(resId);

        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader buffReader = new BufferedReader(inputReader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while (( line = buffReader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buffReader.close();
            } catch (IOException e) {
                // Nothing is lost if closing fails.
            }
        }
        return text.toString();
    }

    private TaleSingleton(Context context)
    {
        // Only the application context is kept, so the static field does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized TaleSingleton getInstance(Context context)
    {
        if (null == mInstance)
            mInstance = new TaleSingleton(context);
        return mInstance;
    }

    /**
     * The list is built on the first call, and later calls return that same list object; the grid
     * and the detail screen both index into it.
     */
    public List<Tale> getTaleList()
    {
        if(null == mTaleList) {
            mTaleList = loadTaleFromJsonRaw(R.raw.tale_data);
        }

        return mTaleList;
    }

    private List<Tale> loadTaleFromJsonRaw(int resId)
    {
        List<Tale> taleList = null;
        String taleJsonStr = readRawTextFile(resId);
        try {
            // The list is created before parsing starts, so an error partway returns the entries
            // parsed so far. For example, if the third entry lacks "title", two tales are
            // returned.
            taleList = new ArrayList<Tale>();
            JSONArray taleJsonArray = new JSONArray(taleJsonStr);
            for(int i = 0; i < taleJsonArray.length(); i++){
                JSONObject taleObject = taleJsonArray.getJSONObject(i);
                // All five keys are required; getLong and getString throw JSONException when a key
                // is absent.
                long id = taleObject.getLong("id");
                String title = taleObject.getString("title");
                int iconResId = mContext.getResources().getIdentifier(taleObject.getString("icon"),"drawable", mContext.getPackageName());
                int textResId = mContext.getResources().getIdentifier(taleObject.getString("text"),"raw", mContext.getPackageName());
                int audioResId = mContext.getResources().getIdentifier(taleObject.getString("audio"),"raw", mContext.getPackageName());
                taleList.add(new Tale(id, title, iconResId, textResId, audioResId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taleList;
    }
}
