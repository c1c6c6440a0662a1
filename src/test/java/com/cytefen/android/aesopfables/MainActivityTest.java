/*
 * Robolectric tests for the list screen. launch starts MainActivity from the package's launcher
 * intent and brings it to resumed, and the tests then inspect its grid. They check that the grid
 * has one titled cell per tale, in list order. They also check that tapping a cell opens
 * DetailActivity with that position at once while no interstitial ad is loaded, and again when the
 * ad's listener reports that it closed.
 */
package com.cytefen.android.aesopfables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cytefen.android.aesopfables.model.Tale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * setup() brings the activity to resumed and visible, so the grid has laid out its cells
     * before the tests read them.
     */
    static MainActivity launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void gridShowsEveryTaleWithItsTitle()
    {
        GridView grid = launch().findViewById(R.id.MenuGridView);
        List<Tale> tales = TaleSingleton.getInstance(grid.getContext()).getTaleList();
        // The data holds exactly three tales, and the child count matches it only if every cell is
        // laid out at once.
        assertEquals(3, tales.size());
        assertEquals(tales.size(), grid.getChildCount());
        for (int i = 0; i < tales.size(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.titleTextView);
            assertEquals(tales.get(i).getTitle(), title.getText().toString());
        }
    }

    @Test
    public void tapOpensTheTappedTaleAtOnceOrAfterTheAd()
    {
        MainActivity activity = launch();
        GridView grid = activity.findViewById(R.id.MenuGridView);
        // No ad loads under the test, so the first tap must open the tale directly.
        assertFalse(activity.mInterstitialAd.isLoaded());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra(MainActivity.INTENT_POSITION, -1));

        // Closing the ad is simulated by calling its listener, and the same position must be
        // opened again, so the tapped position has to be kept until the ad closes.
        activity.mInterstitialAd.getAdListener().onAdClosed();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra(MainActivity.INTENT_POSITION, -1));
    }
}
