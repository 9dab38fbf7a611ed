/*
 * Gives the data-screen tests a shared path into the app: start the local servers, log in through
 * LoginActivity, open MainPanelActivity from the intent the login started, and tap its tiles to
 * reach each screen. The app's network work runs on real threads while Robolectric holds
 * main-thread work in a queue. So every wait drains the main looper in a loop until a condition
 * holds or 15 seconds pass.
 */
package com.jalvirex.ytzq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jalvirex.ytzq.res.Constance;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServers;

/** Shared steps of the tests: the stand-ins, waiting on the app's threads, and logging in. */
final class AppTestSupport {

	/**
	 * These are the account and password the tests use for a normal successful login.
	 */
	static final String USER = "10001234";
	static final String USER_PWD = "123456";

	private AppTestSupport() {
	}

	static void startStubs() throws Exception {
		StubServers.start();
	}

	/** Runs the main looper until the condition holds; the app's work runs on real threads. */
	static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check lets callbacks posted by background threads run, so a reply
			// already delivered is seen without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition fails, so a condition that is
			// already true never times out.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapping the interruption in an AssertionError spares every caller a throws
				// clause.
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in through the login screen and returns the intent it started (the main panel). */
	static Intent login(String account, String pwd) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		// Waits until no ProgressDialog is the latest showing dialog, which marks the end of the
		// update check, before typing and tapping.
		waitFor("update check", () -> !isProgressShowing(login));
		((EditText) login.findViewById(R.id.text_loginName)).setText(account);
		((EditText) login.findViewById(R.id.text_loginPwd)).setText(pwd);
		login.findViewById(R.id.button_loginOk).performClick();
		// A one-cell array lets the lambda store the intent it found, since a lambda can capture
		// only effectively final locals.
		Intent[] started = new Intent[1];
		waitFor("main panel", () -> (started[0] = nextStarted(login, "com.jalvirex.ytzq.MAIN_PANEL")) != null);
		return started[0];
	}

	/** The next activity the given one started with this action, skipping services. */
	static Intent nextStarted(Activity activity, String action) {
		Intent intent;
		// getNextStartedActivity removes each intent from the queue as it is read, so intents
		// skipped here are gone for later calls.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	static boolean isProgressShowing(Activity activity) {
		// Only the latest dialog is checked, so an older progress dialog still showing under a
		// newer one is not seen.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in and opens the main panel from the login's intent, once it has stored the set data (210000). */
	static MainPanelActivity mainPanel(String account, String pwd) {
		MainPanelActivity panel = open(MainPanelActivity.class, login(account, pwd));
		// login returns as soon as the panel intent exists, before the session holds
		// CURRENT_SET_NAME; this wait keeps later tile taps from racing that reply.
		waitFor("set data", () -> MainApplication.getInstance().getSessionData(Constance.keys.CURRENT_SET_NAME) != null);
		return panel;
	}

	/** Taps the main panel's tile with this key; returns the intent the tap started. */
	static Intent tapTile(MainPanelActivity panel, String key) {
		GridView grid = (GridView) panel.findViewById(R.id.gridView_mainPanel);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each tile is built from the adapter and matched by tag, so the key follows what the
			// adapter sets, not the tile's position.
			View tile = grid.getAdapter().getView(i, null, grid);
			if (key.equals(tile.getTag())) {
				grid.performItemClick(tile, i, grid.getItemIdAtPosition(i));
				// This is null if the tap started nothing.
				return shadowOf(panel).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + key);
	}

	/** Starts the activity an implicit intent resolves to, after checking that it resolves to this class. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Resolving the implicit intent checks the manifest's intent filters; if nothing matches,
		// resolveActivity gives null and the chained call throws.
		assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		return start(type, intent);
	}
}
