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

/**
 * Gives beep and vibration feedback after a scan, as set in preferences. close() must be called to
 * release the MediaPlayer.
 */
public class BeepManager
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable
{
    private static final String TAG = BeepManager.class.getSimpleName();
    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity paramActivity)
    {
        this.activity = paramActivity;
        this.mediaPlayer = null;
        refresh();
    }

    private static boolean isBeepEnabled(Context paramContext)
    {
        boolean bBeepSound = Prefs.getBoolean(
                ResourceUtils.getFirstString(paramContext, R.array.preference_category_successful_scan_sound), true);
        if (bBeepSound)
        {
            AudioManager localAudioManager = (AudioManager)paramContext.getSystemService("audio");
            // 2 is AudioManager.RINGER_MODE_NORMAL. In silent or vibrate mode the beep stays off
            // even if its preference is on.
            if (localAudioManager.getRingerMode() != 2) {
                bBeepSound = false;
            }
        }
        return bBeepSound;
    }

    /**
     * Returns null when the beep resource cannot be loaded, and playFeedback checks for that.
     */
    private MediaPlayer createPlayer(Context paramContext)
    {
        MediaPlayer localMediaPlayer = new MediaPlayer();
        // 3 is AudioManager.STREAM_MUSIC, the same stream that refresh hands to the volume keys.
        localMediaPlayer.setAudioStreamType(3);
        localMediaPlayer.setOnCompletionListener(this);
        localMediaPlayer.setScreenOnWhilePlaying(true);
        localMediaPlayer.setOnErrorListener(this);
        try
        {
            AssetFileDescriptor localAssetFileDescriptor = paramContext.getResources().openRawResourceFd(R.raw.beep);
            try
            {
                localMediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor
                        .getStartOffset(), localAssetFileDescriptor.getLength());
            } finally {
                // The descriptor is closed once setDataSource has run, even if that call throws.
                localAssetFileDescriptor.close();
            }
            localMediaPlayer.setVolume(0.8F, 0.8F);
            // prepare runs synchronously, so a later start can play at once.
            localMediaPlayer.prepare();
        }
        catch (IOException localIOException)
        {
            Log.w(TAG, localIOException);
            localMediaPlayer.release();
            localMediaPlayer = null;
        }
        return localMediaPlayer;
    }

    public synchronized void refresh()
    {
        this.playBeep = isBeepEnabled(this.activity);
        this.vibrate = Prefs.getBoolean(
                ResourceUtils.getFirstString(activity, R.array.preference_category_successful_scan_vibrate), false);
        // A player is made only when the beep is on and none exists yet. Turning the beep off
        // keeps the player, and playFeedback then checks playBeep.
        if ((this.playBeep) && (this.mediaPlayer == null))
        {
            this.activity.setVolumeControlStream(3);
            this.mediaPlayer = createPlayer(this.activity);
        }
    }

    public synchronized void playFeedback()
    {
        if ((this.playBeep) && (this.mediaPlayer != null)) {
            this.mediaPlayer.start();
        }
        // Vibrates for 200 ms, which needs the VIBRATE permission.
        if (this.vibrate) {
            ((Vibrator)this.activity.getSystemService("vibrator")).vibrate(200L);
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

    public void onCompletion(MediaPlayer paramMediaPlayer)
    {
        // Rewinds so the next start plays the beep from the beginning.
        paramMediaPlayer.seekTo(0);
    }

    public synchronized boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
    {
        boolean bRecover = true;
        // 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED, which finishes the activity. Any other error
        // releases the player and rebuilds it through refresh.
        if (paramInt1 == 100) {
            this.activity.finish();
        } else {
            paramMediaPlayer.release();
            this.mediaPlayer = null;
            refresh();
        }
        // Returning true marks the error as handled, so onCompletion is not called for it.
        return bRecover;
    }
}
