/*
 * Robolectric tests for the detail screen and its playback. Each test opens DetailActivity at a
 * list position and clicks its controls. It then takes the TaleService play intent that the click
 * queued and runs that service by hand, because Robolectric records started services instead of
 * running them. Media is faked so every source lasts 2000 ms, and the main looper is moved forward
 * in virtual time to reach a tale's end. The assertions check which drawable each ImageView shows,
 * the tracker's screen name, the service's player and its foreground notification.
 */
package com.cytefen.android.aesopfables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytefen.android.aesopfables.model.Tale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest
{
    private Application mApp;

    @Before
    public void setUp()
    {
        mApp = RuntimeEnvironment.getApplication();
        // Every data source reports a 2000 ms duration with no preparation delay. So an idle of
        // 2100 ms, or of 1000 then 1100 ms, passes a tale's end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Puts the position in the intent and runs the activity through setup to resumed. It returns
     * the controller so that tests can also pause, stop or restart the activity.
     */
    private ActivityController<DetailActivity> open(int position)
    {
        Intent intent = new Intent(mApp, DetailActivity.class).putExtra(MainActivity.INTENT_POSITION, position);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    /**
     * Gives the resource id that the ImageView's drawable was made from, so tests can tell the
     * play, stop and repeat icons apart.
     */
    private static int shownRes(DetailActivity activity, int id)
    {
        return shadowOf(((ImageView)activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks play and runs TaleService with the intent that DetailActivity started. */
    private TaleService play(DetailActivity activity)
    {
        activity.findViewById(R.id.playControlImageView).performClick();
        Intent intent;
        // Any queued intent with another action is skipped, so the intent used is the first play
        // request not yet taken from the queue.
        do intent = shadowOf(mApp).getNextStartedService();
        while (!TaleService.ACTION_PLAY.equals(intent.getAction()));
        // startCommand(0, 1) hands the intent to onStartCommand with flags 0 and start id 1, so
        // the service begins playing as it would on a device.
        return Robolectric.buildService(TaleService.class, intent).create().startCommand(0, 1).get();
    }

    private static void idleFor(long millis)
    {
        // Moves the main looper's virtual clock forward and runs every task that falls due in that
        // span, including the faked player's completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheTaleAtItsPosition() throws Exception
    {
        // Expected values are read from the list at the same index, so the test checks that
        // position 2 maps to the third tale rather than comparing fixed strings.
        Tale tale = TaleSingleton.getInstance(mApp).getTaleList().get(2);
        DetailActivity activity = open(2).get();
        assertEquals(tale.getTitle(), ((TextView)activity.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(tale.getIconResId(), shownRes(activity, R.id.iconImageView));
        try (InputStream in = mApp.getResources().openRawResource(tale.getTextResId())) {
            // The \A delimiter makes next() return the whole stream, so the screen must show the
            // raw text unchanged.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertEquals(text, ((TextView)activity.findViewById(R.id.detailTextView)).getText().toString());
        }
        // "&cd" is the tracker's screen-name field, and opening the tale must have set it to the
        // title.
        assertEquals(tale.getTitle(), ((AnalyticsApplication)mApp).getDefaultTracker().get("&cd"));
    }

    @Test
    public void playRunsTheTaleInTheForegroundAndStopEndsIt()
    {
        Tale tale = TaleSingleton.getInstance(mApp).getTaleList().get(1);
        DetailActivity activity = open(1).get();
        TaleService service = play(activity);
        assertEquals(R.drawable.stop, shownRes(activity, R.id.playControlImageView));
        assertEquals(tale.getAudioResId(), shadowOf(service.mMediaPlayer).getSourceResId());
        assertTrue(service.mMediaPlayer.isPlaying());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(tale.getTitle(), shadowOf(notification).getContentTitle().toString());
        assertEquals(mApp.getString(R.string.app_name), shadowOf(notification).getContentText().toString());
        // The notification must be ongoing, so it cannot be swiped away while the tale plays.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // A second click on the same control stops playback: the icon turns back to play and a
        // stop of the service is recorded.
        activity.findViewById(R.id.playControlImageView).performClick();
        assertEquals(R.drawable.play, shownRes(activity, R.id.playControlImageView));
        assertEquals(TaleService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        // The recorded stop does not destroy the service, so onDestroy is called here. The player
        // must then be released, which the shadow reports as END.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mMediaPlayer).getState());
    }

    @Test
    public void theEndOfATaleStopsTheServiceAndResetsPlay()
    {
        ActivityController<DetailActivity> controller = open(0);
        DetailActivity activity = controller.get();
        TaleService service = play(activity);
        // 2100 ms passes the 2000 ms duration, so completion fires and the service must stop
        // itself and reset the icon.
        idleFor(2100);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.play, shownRes(activity, R.id.playControlImageView));

        // The tale ends while the app is in the background.
        service = play(activity);
        // Completion happens while the activity is stopped, and the ended state must still show
        // once the activity is restarted and resumed.
        controller.pause().stop();
        idleFor(2100);
        controller.restart().resume();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.play, shownRes(activity, R.id.playControlImageView));
    }

    @Test
    public void repeatIsKeptAcrossVisitsAndLoopsPlayback()
    {
        DetailActivity activity = open(0).get();
        assertEquals(R.drawable.repeat_no, shownRes(activity, R.id.repeatImageView));
        // Repeat is turned on while the tale plays.
        TaleService service = play(activity);
        activity.findViewById(R.id.repeatImageView).performClick();
        assertEquals(R.drawable.repeat, shownRes(activity, R.id.repeatImageView));
        // A new activity for the same tale also shows repeat on, so the setting outlives the
        // activity that set it.
        assertEquals(R.drawable.repeat, shownRes(open(0).get(), R.id.repeatImageView));
        // With repeat on, passing the end must loop: the service does not stop itself and the
        // player keeps playing.
        idleFor(2100);
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(service.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.stop, shownRes(activity, R.id.playControlImageView));

        // Played with repeat on, then turned off: the tale ends once more.
        activity.findViewById(R.id.playControlImageView).performClick();
        // The stop click only records a stop, so the old service is destroyed here before a new
        // one is played.
        service.onDestroy();
        service = play(activity);
        // Repeat is turned off at 1000 ms, partway through; the end at 2000 ms must then stop the
        // service, so the change reaches a tale that is already playing.
        idleFor(1000);
        activity.findViewById(R.id.repeatImageView).performClick();
        idleFor(1100);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.play, shownRes(activity, R.id.playControlImageView));
    }
}
