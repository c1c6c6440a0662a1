package com.cytefen.android.aesopfables;

import static org.junit.Assert.assertEquals;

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
        assertEquals(3, tales.size());
        assertEquals(tales.size(), grid.getChildCount());
        for (int i = 0; i < tales.size(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.titleTextView);
            assertEquals(tales.get(i).getTitle(), title.getText().toString());
        }
    }
}
