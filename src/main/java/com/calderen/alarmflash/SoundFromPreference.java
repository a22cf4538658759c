/*
 * Plays the alarm sound chosen in settings, looping on the music stream, and sets that stream's
 * system volume. start reads the saved sound URI and falls back to the device's default alarm
 * ringtone when the saved value is empty. start must come before stop, because stop uses the
 * player that start creates and then releases and clears it.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * @method Media Player
 */

public class SoundFromPreference {
	
	// Media player used to play music
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	/**
	 * Cached in the constructor. setVolume ignores values above it: with a maximum of 15,
	 * setVolume(16) changes nothing.
	 */
	private int _MAX_VOLUME = 0;
	private Context mContext;

	public SoundFromPreference(Context context) throws Exception{

		mContext = context;
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		_MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void start() throws Exception {
		SettingInfo setting = new SettingInfo(mContext,true);
		Uri alert;
		
		// An empty saved URI means no sound was chosen, so the system's current alarm ringtone is
		// used.
		if("".equals(setting.getAlarm_sound_uri())){
			alert = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM);
		}else{
			alert = Uri.parse(setting.getAlarm_sound_uri());
		}
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(mContext, alert);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// prepare is synchronous and returns only when the source is ready to play, so start
		// blocks until then.
		mediaPlayer.prepare();
	    mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

	public void stop() throws Exception {
		// The player is stopped only while it is playing, and released either way.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
	}
	
	public void setVolume(int value) throws Exception{
		// The flag asks the system to change the volume without playing its own feedback sound or
		// vibration.
		if(value <= _MAX_VOLUME)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,value,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	public int getCurrentVolume() throws Exception{
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getMaxVolume() {
		return _MAX_VOLUME;
	}
	
}
