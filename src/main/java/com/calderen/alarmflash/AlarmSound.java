/*
 * Plays an alarm sound on the music stream for a set number of seconds through one shared
 * instance. start() stores the settings and calls flashStart(), which plays via startSound() and
 * schedules StopTimerTask. stop() cancels that timer and calls stopSound(), which releases the
 * player, cancels the volume ramp and writes back the volume captured at the start. The player,
 * timers, volume values and isActive are shared between the caller's thread and two timer threads.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmSound {
  /**
   * Created on the first getInstance call; later calls return it and ignore the context they pass.
   */
  private static AlarmSound sound;
  private Context mContext;
  private DataInfoVO dataInfoVO;
  /**
   * Set to 9 when stop() catches an exception and to 8 after a stop without one; once it is 9,
   * nothing here sets it back.
   */
  private int lightState = 0;

  private Timer stopTimer;

  /**
   * Upper bound for the volume ramp, refreshed by getVolumn() each time startSound() runs.
   */
  private int _MAX_VOLUMN;
  /**
   * Stream volume read before playback changes it, so stopSound() can write it back; -1 until
   * first read.
   */
  private int ORIGIN_VOLUME = -1;

  private Timer volumnTimer;
  private AudioManager audioManager;
  private MediaPlayer mediaPlayer;

  private int volumnIndex;

  private boolean isActive = false;

  private int tryCnt = 0;

  private AlarmSound(Context context) {
    mContext = context;
  }

  public static AlarmSound getInstance(Context context) {
    if (sound == null) {
      sound = new AlarmSound(context);
    }
    return sound;
  }

  /**
   * Keeps the settings for startSound() to read, then plays for their MAX_TIME seconds; errors are
   * shown, not thrown.
   */
  public void start(DataInfoVO info) {
    try {
      dataInfoVO = info;
      flashStart(dataInfoVO.getMAX_TIME());
    } catch (Exception e) {
      MyException.showErrorMsg(mContext, e);
    }
  }

  /**
   * Only one run at a time: while isActive is set, calls are ignored until stop() clears it.
   * duration_time is in seconds, e.g. 30 schedules the stop after 30000 ms. A sound that fails to
   * start is stopped at once, so the next call can start again.
   */
  public void flashStart(int duration_time) throws Exception {
    if (!isActive) {
      isActive = true;

      try {
        startSound();
      } catch (Exception e) {
        stop();
        throw e;
      }

      stopTimer = new Timer();
      StopTimerTask stop = new StopTimerTask();
      stopTimer.schedule(stop, duration_time * 1000);
    }
  }

  /**
   * Synchronized because StopTimerTask calls it from the timer thread. Each step has its own try,
   * so a failed timer cancel still lets the sound stop and isActive clear.
   */
  public synchronized void stop() {
    try {
      if (stopTimer != null) {
        stopTimer.cancel();
        stopTimer.purge();
        stopTimer = null;
      }
    } catch (Exception e) {
      lightState = 9;
      MyException.showErrorMsg(mContext, e, false);
    }
    try {
      stopSound();
    } catch (Exception e) {
      lightState = 9;
      MyException.showErrorMsg(mContext, e, false);
    }

    isActive = false;
    if (lightState != 9) {
      lightState = 8;
    }
  }

  class StopTimerTask extends TimerTask {
    @Override
    public void run() {
      stop();
    }
  }

  /**
   * An empty SOUND_MUSIC falls back to the system's default alarm ringtone; any other value is
   * parsed as a URI. The volume is read before any setVolumn call, so both the original level and
   * the ramp's maximum are known.
   */
  public void startSound() throws Exception {

    Uri ring;
    if ("".equals(dataInfoVO.getSOUND_MUSIC())) {
      ring = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM);
    } else {
      ring = Uri.parse(dataInfoVO.getSOUND_MUSIC());
    }
    ORIGIN_VOLUME = getVolumn();

    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
    }

    if (!mediaPlayer.isPlaying()) {
      mediaPlayer.setDataSource(mContext, ring);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.prepare();
      mediaPlayer.setLooping(true);

      // Ramp: volume 1 at once, then one step up every 2 s; with a maximum of 15 it takes 14 steps
      // and reaches full volume 28 s after the start.
      if ("Y".equals(dataInfoVO.getSOUND_INCREASE())) {
        volumnIndex = 1;
        setVolumn(volumnIndex);
        volumnTimer = new Timer();
        VolumnTimerTask task = new VolumnTimerTask();
        volumnTimer.schedule(task, 2000, 2000);
      } else {
        setVolumn(dataInfoVO.getSOUND_VOLUME());
      }

      mediaPlayer.start();
    } else {
      mediaPlayer.stop();
      startSound();

      tryCnt++;
      if (tryCnt > 4) {
      }
    }
  }

  public void stopSound() throws Exception {
    // Playing or not, the player is released and dropped, so the next startSound() builds a new
    // one.
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (volumnTimer != null) {
      volumnTimer.cancel();
      volumnTimer.purge();
      volumnTimer = null;
    }
    setVolumn(ORIGIN_VOLUME);
  }

  /**
   * Runs on the timer thread; once volumnIndex reaches _MAX_VOLUMN it stops raising but keeps
   * firing until stopSound() cancels the timer.
   */
  class VolumnTimerTask extends TimerTask {
    @Override
    public void run() {
      try {
        if (volumnIndex < _MAX_VOLUMN) {
          volumnIndex += 1;
          setVolumn(volumnIndex);
        }
      } catch (Exception e) {
        MyException.showErrorMsg(mContext, e);
      }
    }
  }

  private void setVolumn(int index) throws Exception {
    if (audioManager == null) {
      audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    // The flag asks the system to drop the sound or vibration it would make for the volume change.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
  }

  private int getVolumn() throws Exception {
    if (audioManager == null) {
      audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    // Also refreshes _MAX_VOLUMN, which VolumnTimerTask reads.
    _MAX_VOLUMN = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

  }
}
