/*
 * Process-wide static state for the IM session, read and written by the work handlers through
 * plain static accessors. It holds the group id, the TG id with its online state, the client's own
 * IM id and status, a login flag, the last heartbeat time and a display flag. It also owns one
 * shared MediaPlayer for the notification sound: setMp builds it from a Context, playIM plays it
 * when sound is enabled, and destroyMp releases it.
 */
package com.jalvirex.im.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalvirex.ytzq.BaseActivity;
import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.io.IOException;

/**
 * <p>Description:IM工具类</p>
 */
public class IMHelper {

	/**
	 * Null until setMp assigns it and again after destroyMp, so every user checks it for null
	 * first.
	 */
	private static MediaPlayer mp; // 播放对象
	/**
	 * Status codes; RYX_IM_TG_ONLINE and RYX_IM_ONLINE hold one of these and both start at
	 * RYX_OFFLINE.
	 */
	public static final String RYX_ONLINE = "0";//在线
	public static final String RYX_BUSY = "1";//繁忙
	public static final String RYX_HIDE = "2";//隐身
	public static final String RYX_OFFLINE = "3";//离线
	/**
	 * Process21001Work compares each reply row's second column against this name to find the group
	 * id.
	 */
	public static final String RYX_IM_GROUP_NAME = "E组合服务";//E组合服务组的名字
	/**
	 * Stays "0" until a 21001 reply names the matching group; Process21002Work matches reply rows
	 * against it.
	 */
	private static String RYX_IM_GROUP_ID = "0";// E组合服务组的id
	/**
	 * Set by Process21002Work; Process21003Work drops incoming messages whose sender differs from
	 * it.
	 */
	private static String RYX_IM_TG_ID = "0";// E组合服务对应的投顾的id
	private static String RYX_IM_TG_ONLINE = RYX_OFFLINE;// 投顾是否在线
	private static String RYX_IM_ONLINE = RYX_OFFLINE;// 当前登陆客户的IM在线状态
	private static String RYX_IM_ID;// 当前登陆客户的IMid
	/**
	 * Starts true, so it reads as logged in before any setter has run.
	 */
	private static boolean IM_IS_LOGINED = true;//IM是否登录成功
	/**
	 * Wall-clock millis of the last heartbeat reply; 0 means none has arrived yet.
	 */
	private static long lastServerConnectedTime = 0L;
	private static boolean canShowMsg = false;

	/**
	 * 播放im声音
	 */
	public static void playIM(){
		// Skips when there is no player or it is already playing, so a burst of messages does not
		// restart the sound.
		if(mp != null && !mp.isPlaying()){
			// The property defaults to "1"; only "0" mutes, and a zero system-stream volume also
			// mutes.
			String im_sound = SystemHelper.getPro("im.sound.setting", "1");
			int system_vol = BaseActivity.mAudioManager
					.getStreamVolume(AudioManager.STREAM_SYSTEM);
			if(!"0".equals(im_sound) && system_vol != 0){
				mp.start();
			}
		}
	}
	
	/**
	 * 销毁MediaPlayer
	 */
	public static void destroyMp(){
		if(mp != null){
			mp.release();
		}
		// Cleared even when it was already null, so later calls never reach a released player.
		mp = null;
	}
	
	/**
	 * 初始化mp播放对象
	 */
	public static void setMp(Context context) {
		// A null context releases the current player instead of creating a new one.
		if(context != null){
			if(null != mp){
				destroyMp();
			}
			mp = MediaPlayer.create(context, R.raw.im);
			try {
				if (mp != null) {
					// 停下Audio以准备播放
					mp.stop();
				}
				// After stop the player has to be prepared again before playIM can start it; any
				// failure here is only logged.
				mp.prepare();// 预流向该Audio
			} catch (IllegalStateException e) {
				e.printStackTrace();
				SystemHelper.e("im铃声播放异常--IllegalStateException--" + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				SystemHelper.e("im铃声播放异常--IOException--" + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				SystemHelper.e("im铃声播放异常--Exception--" + e.getMessage());
			}
		}else{
			destroyMp();
		}
	}

	/**
	 * @return the rYX_IM_GROUP_ID
	 */
	public static String getRYX_IM_GROUP_ID() {
		return RYX_IM_GROUP_ID;
	}

	/**
	 * @param rYX_IM_GROUP_ID the rYX_IM_GROUP_ID to set
	 */
	public static void setRYX_IM_GROUP_ID(String rYX_IM_GROUP_ID) {
		RYX_IM_GROUP_ID = rYX_IM_GROUP_ID;
	}

	/**
	 * @return the rYX_IM_GROUP_NAME
	 */
	public static String getRyxImGroupName() {
		return RYX_IM_GROUP_NAME;
	}

	/**
	 * @return the rYX_IM_ONLINE
	 */
	public static String getRYX_IM_ONLINE() {
		return RYX_IM_ONLINE;
	}

	/**
	 * @param rYX_IM_ONLINE the rYX_IM_ONLINE to set
	 */
	public static void setRYX_IM_ONLINE(String rYX_IM_ONLINE) {
		RYX_IM_ONLINE = rYX_IM_ONLINE;
	}

	/**
	 * @return the rYX_IM_TG_ONLINE
	 */
	public static String getRYX_IM_TG_ONLINE() {
		return RYX_IM_TG_ONLINE;
	}

	/**
	 * @param rYX_IM_TG_ONLINE the rYX_IM_TG_ONLINE to set
	 */
	public static void setRYX_IM_TG_ONLINE(String rYX_IM_TG_ONLINE) {
		RYX_IM_TG_ONLINE = rYX_IM_TG_ONLINE;
	}

	/**
	 * @return the rYX_IM_ID
	 */
	public static String getRYX_IM_ID() {
		SystemHelper.d("IMHelper---当前用户的IMid---" + RYX_IM_ID);
		return RYX_IM_ID;
	}

	/**
	 * @param rYX_IM_ID the rYX_IM_ID to set
	 */
	public static void setRYX_IM_ID(String rYX_IM_ID) {
		RYX_IM_ID = rYX_IM_ID;
	}

	/**
	 * @return the iM_IS_LOGINED
	 */
	public static boolean isIM_IS_LOGINED() {
		return IM_IS_LOGINED;
	}

	/**
	 * @param iM_IS_LOGINED the iM_IS_LOGINED to set
	 */
	public static void setIM_IS_LOGINED(boolean iM_IS_LOGINED) {
		SystemHelper.d("IMHelper--setIM_IS_LOGINED---" + iM_IS_LOGINED);
		IM_IS_LOGINED = iM_IS_LOGINED;
	}

	/**
	 * @return the rYX_IM_TG_ID
	 */
	public static String getRYX_IM_TG_ID() {
		SystemHelper.d("IMHelper--IM对应的投顾id---" + RYX_IM_TG_ID);
		return RYX_IM_TG_ID;
	}

	/**
	 * @param rYX_IM_TG_ID the rYX_IM_TG_ID to set
	 */
	public static void setRYX_IM_TG_ID(String rYX_IM_TG_ID) {
		RYX_IM_TG_ID = rYX_IM_TG_ID;
	}
	
	public static boolean isCanShowMsg() {
		return canShowMsg;
	}

	public static void setCanShowMsg(boolean canShowMsg) {
		IMHelper.canShowMsg = canShowMsg;
	}
	
	/**
	 * @return the lastServerConnectedTime
	 */
	public static long getLastServerConnectedTime() {
		return lastServerConnectedTime;
	}

	/**
	 * @param lastServerConnectedTime the lastServerConnectedTime to set
	 */
	public static void setLastServerConnectedTime(long lastServerConnectedTime) {
		IMHelper.lastServerConnectedTime = lastServerConnectedTime;
	}
}
