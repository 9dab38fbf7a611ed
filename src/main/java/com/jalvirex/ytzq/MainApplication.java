/*
 * Keeps process-wide state: a static instance set when the platform creates the application,
 * session values shared between screens, and the activities to close on exit.
 */
package com.jalvirex.ytzq;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The application object: its single instance, one SharedPreferences file (the default one), the
 * session data by key, and the list of opened activities that exit() finishes.
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	/**
	 * MainPanelActivity stores the current set id and set name here once its set data arrives.
	 */
	private HashMap<String, Object> sessionData = new HashMap<String, Object>();
	/**
	 * Activities stay in this list until exit runs, since nothing else removes them.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Null until the platform has called onCreate.
	 */
	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here rather than in a constructor, so getInstance returns null and
		// getSharedPreferences has no context before this runs.
		instance = this;
	}

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	/**
	 * A key put again replaces its value; a null value makes getSessionData return null.
	 */
	public void addSessionData(String key, Object value) {
		sessionData.put(key, value);
	}

	public Object getSessionData(String key) {
		return sessionData.get(key);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity added so far and forgets them. The process itself is left running.
	 */
	public void exit() {
		for (Activity activity : activities) {
			// Skips activities already finishing, so finish is not called on them a second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
