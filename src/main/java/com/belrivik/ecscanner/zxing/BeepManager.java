/*
 * Gives feedback after a scan: a beep from a bundled sound, a 200 ms vibration, or both, as the
 * preferences allow. refresh reads those preferences and builds the player the first time the beep
 * is on, and playFeedback then plays the sound and vibrates. The methods that read or replace the
 * player field are synchronized on the instance. The completion callback rewinds the sound, close
 * releases it, and an error rebuilds the player unless the media server died.
 */
package com.belrivik.ecscanner.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;
import com.belrivik.ecscanner.R;
import com.belrivik.ecscanner.util.ResourceUtils;

import java.io.Closeable;
import java.io.IOException;

public class BeepManager
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable
{
    private static final String TAG = BeepManager.class.getSimpleName();
    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity)
    {
        this.activity = activity;
        this.mediaPlayer = null;
        refresh();
    }

    private static boolean isBeepEnabled(Context context)
    {
        // The sound preference counts as on when it was never set.
        boolean bBeepSound = Prefs.getBoolean(
                ResourceUtils.getFirstString(context, R.array.preference_category_successful_scan_sound), true);
        if (bBeepSound)
        {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // In silent or vibrate mode the beep stays off even if its preference is on.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                bBeepSound = false;
            }
        }
        return bBeepSound;
    }

    /**
     * Returns a prepared player for the beep sound, or null if loading fails; playFeedback then
     * skips the beep.
     */
    private MediaPlayer createPlayer(Context context)
    {
        MediaPlayer player = new MediaPlayer();
        // The same stream that refresh hands to the volume keys.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setScreenOnWhilePlaying(true);
        player.setOnErrorListener(this);
        try
        {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try
            {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed whether or not setDataSource throws.
                file.close();
            }
            player.setVolume(0.8F, 0.8F);
            player.prepare();
        }
        catch (IOException e)
        {
            Log.w(TAG, e);
            player.release();
            player = null;
        }
        return player;
    }

    /**
     * Called once at construction and again after player errors. A player is built only when the
     * beep is on and none exists, so repeated calls reuse it. Turning the beep off keeps an
     * existing player, but playFeedback stops using it.
     */
    public synchronized void refresh()
    {
        this.playBeep = isBeepEnabled(this.activity);
        // Vibration counts as off when never set.
        this.vibrate = Prefs.getBoolean(
                ResourceUtils.getFirstString(activity, R.array.preference_category_successful_scan_vibrate), false);
        if ((this.playBeep) && (this.mediaPlayer == null))
        {
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = createPlayer(this.activity);
        }
    }

    public synchronized void playFeedback()
    {
        if ((this.playBeep) && (this.mediaPlayer != null)) {
            this.mediaPlayer.start();
        }
        if (this.vibrate) {
            ((Vibrator)this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    public synchronized void close()
    {
        if (this.mediaPlayer != null)
        {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public void onCompletion(MediaPlayer mp)
    {
        // Rewinds so the next start plays the sound from its beginning.
        mp.seekTo(0);
    }

    public synchronized boolean onError(MediaPlayer mp, int what, int extra)
    {
        boolean bRecover = true;
        // A dead media server finishes the activity. Any other error releases the player and
        // rebuilds it through refresh.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            this.activity.finish();
        } else {
            mp.release();
            this.mediaPlayer = null;
            refresh();
        }
        // Returning true reports the error as handled, so the player does not also call
        // onCompletion.
        return bRecover;
    }
}
