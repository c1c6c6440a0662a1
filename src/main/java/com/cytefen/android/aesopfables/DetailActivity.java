/*
 * Shows one tale, picked by its list position from the launching intent, with its icon, its title
 * and its text read from a raw resource, plus play/stop and repeat buttons. Audio plays in
 * TaleService, which is started with the tale's audio resource id and title. mPlaying tracks what
 * the button shows, not the player itself. When the service broadcasts that playback ended, the
 * receiver resets the button. The repeat choice is saved in this activity's preferences and copied
 * into the static mLooping, which the service reads. Leaving the screen unregisters the receiver
 * and stops the service.
 */
package com.cytefen.android.aesopfables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytefen.android.aesopfables.model.Tale;

import java.io.InputStream;

public class DetailActivity extends AppCompatActivity{

    public static final String INTENT_AUDIO_RES_ID = "audio_res_id";
    public static final String INTENT_AUDIO_TITLE = "audio_title";
    private static final String PREF_LOOPING = "looping";
    /**
     * Static so TaleService can read it; the service reads it at each completion.
     */
    public static boolean mLooping;
    Tale mTale;
    private ImageView mPlayControlImageView;
    private ImageView mRepeatImageView;
    private boolean mPlaying = false;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // The position comes from MainActivity's grid tap and defaults to -1 when the extra is
        // absent; it is used directly as an index into TaleSingleton's list.
        int position = getIntent().getIntExtra(MainActivity.INTENT_POSITION, -1);
        mTale = TaleSingleton.getInstance(this).getTaleList().get(position);
        // Loaded before initRepeatControlButton runs, because that method draws the repeat icon
        // from mLooping.
        mLooping = getLoopingPref();

        ImageView iconImageView = (ImageView)findViewById(R.id.iconImageView);
        TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
        TextView detailTextView = (TextView)findViewById(R.id.detailTextView);
        mPlayControlImageView = (ImageView)findViewById(R.id.playControlImageView);

        initRepeatControlButton();

        assert iconImageView != null;
        iconImageView.setImageResource(mTale.getIconResId());
        assert titleTextView != null;
        titleTextView.setText(mTale.getTitle());
        try {
            InputStream inputStream = getResources().openRawResource(mTale.getTextResId());
            // The whole text goes into one buffer sized from available() and filled by a single
            // read, then is decoded with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            assert detailTextView != null;
            detailTextView.setText(new String(buffer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        assert mPlayControlImageView != null;
        mPlayControlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the tracked state: a tap while the stop icon shows stops the audio,
                // and any other tap starts it.
                if(mPlaying) stopTaleAudio();
                else playTaleAudio();
            }
        });
        // Registered for the whole life of this screen, so an end heard in the background still
        // resets the button.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter(TaleService.ACTION_PLAY_FINISH));

        // Sends one screen-view hit per opened tale, named after the tale title, through the
        // application's shared tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(mTale.getTitle());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initRepeatControlButton(){
        mRepeatImageView = (ImageView)findViewById(R.id.repeatImageView);
        assert mRepeatImageView != null;
        updateLoopingIcon();
        mRepeatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // setLoopingPref updates both the stored value and the static flag, so the service
               // sees the new choice at the next completion.
               if(mLooping) setLoopingPref(false);
                else setLoopingPref(true);
                updateLoopingIcon();
            }
        });

    }
    private void playTaleAudio()
    {
        Intent playIntent = new Intent(getApplicationContext(), TaleService.class);
        playIntent.putExtra(DetailActivity.INTENT_AUDIO_RES_ID, mTale.getAudioResId());
        playIntent.putExtra(DetailActivity.INTENT_AUDIO_TITLE, mTale.getTitle());
        playIntent.setAction(TaleService.ACTION_PLAY);
        // Stops any playback already running before the new start is requested, so the tale begins
        // from the start.
        stopService(playIntent);
        startService(playIntent);
        mPlayControlImageView.setImageResource(R.drawable.stop);
        mPlaying = true;
    }

    private void stopTaleAudio()
    {
        Intent playIntent = new Intent(getApplicationContext(), TaleService.class);
        // The intent needs no action, since it only names the service to stop; the service's
        // onDestroy releases the player.
        stopService(playIntent);
        mPlayControlImageView.setImageResource(R.drawable.play);
        mPlaying = false;
    }

    private boolean getLoopingPref(){
        // getPreferences scopes the file to this activity class.
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        return  sharedPref.getBoolean(PREF_LOOPING, false);
    }

    private void setLoopingPref(boolean status){
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PREF_LOOPING, status);
        // apply writes in the background. The static flag is set at once, so the icon and the
        // service do not wait for the write.
        editor.apply();
        mLooping = status;
    }

    private void updateLoopingIcon(){
        if(mLooping)
            mRepeatImageView.setImageResource(R.drawable.repeat);
        else
            mRepeatImageView.setImageResource(R.drawable.repeat_no);
    }

    /**
     * Runs when the service finishes a non-looping play. stopTaleAudio then resets the icon and
     * mPlaying; the service has already stopped itself by then.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopTaleAudio();
        }
    };

    @Override
    protected void onDestroy() {
        // Playback ends with the screen, even while it runs in the foreground service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        Intent playIntent = new Intent(getApplicationContext(), TaleService.class);
        stopService(playIntent);
        super.onDestroy();
    }
}
