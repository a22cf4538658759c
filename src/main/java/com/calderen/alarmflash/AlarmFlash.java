/*
 * Blinks or holds the camera flash for a set time through one shared instance. start reads speed
 * and duration from a DataInfoVO and calls flashStart, which opens the camera with initLight. It
 * then either turns the torch on once (speed 0) or schedules a LightTimerTask whose ticks call
 * lightOnOff to flip _lightState between 1 (on) and 2 (off). It also schedules a StopTimerTask for
 * the duration. stop, called by that task, by a failing tick or by outside code, cancels both
 * timers, switches the flash off and releases the camera. lightOnOff and stop are synchronized on
 * the instance, so a tick never runs in the middle of a stop.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.hardware.Camera;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmFlash {

	private Timer lightTimer;
	private LightTimerTask lightTimerTask;
	private Timer stopTimer;
	private Camera cam;
	private Camera.Parameters params;
	private Context mContext;
	// 0: initial, 1: torch on, 2: torch off (blinking), 8: stopped, 9: error
	private int _lightState=0;
	/**
	 * Once stop has begun, this turns lightOnOff into a no-op, so a tick already queued cannot
	 * switch the torch back on.
	 */
	private boolean _isStop=false;
	private boolean _isFirst=true;
	private int _duration_time=1;
	/**
	 * Blocks a second flashStart until stop clears it in its finally block.
	 */
	private  boolean isActive = false;
	private DataInfoVO dataInfoVO;
	private boolean isExit=false;
	private static AlarmFlash flash;
	

	// singleton
	private AlarmFlash(Context context){
		mContext = context;
	}

	/**
	 * Keeps the context from the first call; contexts passed later are ignored.
	 */
	public static AlarmFlash getInstance(Context context){
		if(flash==null){
			flash = new AlarmFlash(context);
		}
		return flash;
	}

  /**
   * Represents a scheduled light change in the temporary torch-on state.
   */
  class LightTimerTask extends TimerTask {

      @Override
      public void run() {
    	  try {
    		  // Only states 1 and 2 mean blinking; any other state makes the tick stop everything.
    		  if(_lightState==1||_lightState==2)
    			  AlarmFlash.this.lightOnOff();
              else
                  stop();

          } catch (Exception e) {
              _lightState = 9;
        	  stop();
          }
      }
  }
  /**
   * Stops the flash when the duration has elapsed.
   */
  class StopTimerTask extends TimerTask {
      @Override
      public void run() {
    	  stop();
      }
  }
  /**
   * Opens the camera only if none is held, forces the flash mode off, starts the preview and
   * returns true. On failure it turns the flash off, stops the preview, releases the camera and
   * returns false. The finally block that shows psc_msg_1 belongs to that failure path only.
   */
  public boolean initLight(){//카메라 생성,설정
		try {
	     	if(cam==null){
			    cam = Camera.open();
			    }
	     	if(params==null){
			    params = cam.getParameters();
			    }
			String fm = params.getFlashMode();
	        if(fm!=null && !Camera.Parameters.FLASH_MODE_OFF.equals(fm)){
	        	params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);	
	            cam.setParameters(params);	
	        }
			cam.startPreview();
            return true;
		} catch (Exception e1) {//예외처리가 되지 않게 한다.
            try {
                if (cam != null && params != null) {
                    String fm = params.getFlashMode();
                    if (fm != null && !Camera.Parameters.FLASH_MODE_OFF.equals(fm)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        cam.setParameters(params);
                    }
                    params = null;
                }
            } catch (Exception ignored) {
            }
            try {
                if (cam != null) {
                    cam.stopPreview();
                }
            } catch (Exception ignored) {
            }

            try {
                if (cam != null) {
                    cam.release();
                    cam = null;
                }
                return false;
            } catch (Exception ignored) {
                return false;

            } finally {
                MyException.showToastMsg(mContext, R.string.psc_msg_1);
            }
        }
	  }
  
  public synchronized void lightOnOff() throws Exception {
      if (!_isStop) {
          if (cam != null && params != null) {
            
              // flashStart sets state 2, so the first call turns the torch on and each later call
              // alternates. A 250 ms period therefore gives 250 ms on, then 250 ms off.
              if (_lightState == 1 || _lightState == 2) {
                  if (_lightState == 2) {
                      _lightState = 1;
                      params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                      cam.setParameters(params);
                      if (_isFirst)
                          _isFirst = false;
                  } else {
                      _lightState = 2;
                      params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                      cam.setParameters(params);
                     
                  }
                 
              } else {
            	  params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);	
                  cam.setParameters(params);	
            	 
              }
          } else {
              // A missing camera or missing parameters while not stopped is recorded as the error
              // state.
              _lightState = 9;
          }
      }
  }
	public void start(DataInfoVO vo){
		try {
			dataInfoVO=vo;
			int int_flash_speed_time =dataInfoVO.getFLASH_SPEED();
			int int_flash_duration_time = dataInfoVO.getMAX_TIME();
			flashStart(int_flash_speed_time, int_flash_duration_time,true);
		} catch (Exception sError) {
			MyException.showErrorMsg(mContext, sError);
		}   
	}
	public  void flashStart(int speed_time, int duration_time,boolean checkTime) throws Exception{
			if (!isActive) {
			    // Proceeds only when no timer and no camera are held and initLight succeeds;
			    // otherwise the call does nothing.
			    if(lightTimer == null &&cam==null&&initLight()){
			    	
			    	isActive = true;
			    	_isStop=false;
			        _isFirst=true;
			        _duration_time=duration_time;
    		        _lightState=2;
	    		    if (speed_time == 0) {
	                    // Make flashlight on;
	                    lightOnOff();
	                } else {
	    		        lightTimer = new Timer();
	    		        lightTimerTask=new LightTimerTask();
	    	            // The division is integer before the float multiply, so speed 2 gives 250
	    	            // ms and speed 3 gives 166 ms.
	    	            int delayTime=(int)(500/speed_time*1.0f);
	    			    lightTimer.schedule(lightTimerTask, delayTime, delayTime);
	    		    }
	                stopTimer = new Timer();
	                StopTimerTask stop=new StopTimerTask();
	                // Duration is in seconds: 30 becomes 30000 ms, after which StopTimerTask calls
	                // stop.
	                stopTimer.schedule(stop, duration_time * 1000);
				}
			}
	}

    public synchronized void stop() {
        _isStop = true;
        try {
            if (lightTimer != null) {
                lightTimerTask.cancel();
                lightTimerTask = null;
                lightTimer.cancel();
                lightTimer.purge();
                lightTimer = null;
            }
            if (stopTimer != null) {
                stopTimer.cancel();
                stopTimer.purge();
                stopTimer = null;
            }
        } catch (Exception e) {
        	_lightState = 9;
            MyException.showErrorMsg(mContext, e, false);
        }
        // The flash is turned off before stopPreview and release. Each step has its own try, so
        // one failure does not skip the next, and any failure records state 9.
        try {
            if (cam != null && params != null) {
                String fm = params.getFlashMode();
                if (fm != null && !Camera.Parameters.FLASH_MODE_OFF.equals(fm)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cam.setParameters(params);
                }
                params = null;
            }
        } catch (Exception e) {
            params = null;
            _lightState = 9;
            MyException.showErrorMsg(mContext, e, false);
        }
        try {
            if (cam != null) {
                cam.stopPreview();
            }
        } catch (Exception e) {
        	_lightState = 9;
            MyException.showErrorMsg(mContext, e, false);
        }

        try {
            if (cam != null)
                cam.release();
        } catch (Exception ex) {
            _lightState = 9;
            MyException.showToastMsg(mContext, "Fail of flash release");
      	} finally {
      		// Runs in finally so flashStart can run again even if release threw.
      		isActive = false;
          	cam=null;
      	}
        // While isExit is set the state is left as it was; otherwise a clean stop ends in 8 and an
        // error keeps 9.
        if(!getIsExit()) {
            if (_lightState != 9)
                _lightState = 8;
        }
    }

    public void setIsExit(boolean isExit){
        this.isExit = isExit;
    }

    private boolean getIsExit(){
        return this.isExit;
    }

}
