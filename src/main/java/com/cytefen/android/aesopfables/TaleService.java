/*
 * Plays one tale's audio from a raw resource in a started, unbound service that runs in the
 * foreground with an ongoing notification. The notification reopens DetailActivity. Each
 * ACTION_PLAY start creates a MediaPlayer for the resource id in the intent and starts it. At
 * completion the player either plays again or broadcasts ACTION_PLAY_FINISH locally and stops the
 * service. onDestroy releases the player, whether the service stopped itself or the activity
 * stopped it.
 */
package com.cytefen.android.aesopfables;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

public class TaleService extends Service {
    MediaPlayer mMediaPlayer = null;
    public static final String ACTION_PLAY = "com.cytefen.aesopfables.action.PLAY";
    public static final String ACTION_PLAY_FINISH = "com.cytefen.aesopfables.action.PLAY.FINISH";
    public static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only ACTION_PLAY starts playback; a start with any other action does nothing and just
        // returns.
        if(intent.getAction().equals(ACTION_PLAY)) {
            int resId = intent.getIntExtra(DetailActivity.INTENT_AUDIO_RES_ID, -1);
            String title = intent.getStringExtra(DetailActivity.INTENT_AUDIO_TITLE);
            mMediaPlayer = MediaPlayer.create(TaleService.this, resId);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reads the static flag here, so a toggle made during playback is picked up;
                    // the player itself never loops, as a looping player never completes.
                    // When not looping, tells the activity that playback ended and stops the
                    // service; onDestroy then releases the player. Else plays again from the start.
                    if (!DetailActivity.mLooping) {
                        playFinish();
                        stopSelf();
                    } else {
                        mMediaPlayer.start();
                    }
                }
            });
            // Going foreground with a notification lets playback continue while the app is in the
            // background.
            launchForeground(title);
        }
        // Not sticky: if the system kills the service, it is not recreated, so playback does not
        // resume on its own.
        return START_NOT_STICKY;
    }
    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) mMediaPlayer.release();
        super.onDestroy();
    }

    private void launchForeground(String title){
        Intent notificationIntent = new Intent(this, DetailActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing DetailActivity to the front instead of
        // stacking a new one. FLAG_CANCEL_CURRENT replaces any earlier pending intent with this
        // request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(false);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(getString(R.string.app_name));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        // Ongoing, so the notification cannot be swiped away while the service runs.
        builder.setOngoing(true);
        Notification notification = builder.build();
        startForeground(NOTIFICATION_ID, notification);
    }

    private void playFinish(){
        // A local broadcast stays inside the app process; DetailActivity's receiver listens for
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PLAY_FINISH));
    }
}
