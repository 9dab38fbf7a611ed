/*
 * Covers the start-up jobs: the splash, login, the update check, the main panel and the footer
 * buttons. @Before starts the servers before every test. The tests then build activities with
 * start() and login() from AppTestSupport and run services by hand with buildService, because
 * Robolectric only records startService intents. Background work is awaited with waitFor. Results
 * are read from recorded intents, MainApplication session data, shadow dialogs, notifications and
 * files on external storage.
 */
package com.jalvirex.ytzq;

import static com.jalvirex.ytzq.AppTestSupport.USER;
import static com.jalvirex.ytzq.AppTestSupport.USER_PWD;
import static com.jalvirex.ytzq.AppTestSupport.login;
import static com.jalvirex.ytzq.AppTestSupport.nextStarted;
import static com.jalvirex.ytzq.AppTestSupport.start;
import static com.jalvirex.ytzq.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalvirex.db.common.dao.CheckedMessageDao;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-5: splash, login, update check, main panel and the footer of every screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void stubs() throws Exception {
		AppTestSupport.startStubs();
	}

	@Test
	public void splashStoresTheServedAdThenShowsItOnTheNextStart() {
		// First proves that AdActivity is the activity the launcher intent resolves to, then
		// starts it with that intent.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(AdActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name);
		AdActivity splash = start(AdActivity.class, launch);
		// The splash asks SourceService for update.fns 210021. The test runs that service itself
		// and waits until the name of the stored ad file is known.
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals("210021", service.getStringExtra("update.fns"));
		Robolectric.buildService(SourceService.class, service).create().startCommand(0, 1);
		waitFor("ad stored", () -> !SystemHelper.getAdFile().isEmpty());
		File ad = new File(Environment.getExternalStorageDirectory(), SystemHelper.YTZQ_FILE + SystemHelper.getAdFile());
		assertTrue(ad.length() > 0);

		// After two seconds of looper time the splash must have started login and be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The next start shows the stored picture: 240x360 in ad_color B22222 (stubs/data/settings.txt).
		AdActivity next = start(AdActivity.class, launch);
		Drawable shown = next.findViewById(R.id.login_ad).getBackground();
		assertTrue(shown instanceof BitmapDrawable);
		Bitmap picture = ((BitmapDrawable) shown).getBitmap();
		assertEquals(240, picture.getWidth());
		assertEquals(360, picture.getHeight());
		// The centre pixel (120, 180) of the 240x360 picture must carry the served colour, fully
		// opaque.
		assertEquals(0xFFB22222, picture.getPixel(120, 180));
	}

	@Test
	public void loginKeepsTheUserStartsImAndOpensTheMainPanel() {
		// login() returns the intent meant for the main panel; it must resolve to
		// MainPanelActivity. The session user comes from the server, is_free is "0", and the IM
		// service is started from the application.
		Intent main = login(USER, USER_PWD);
		assertEquals(MainPanelActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0).activityInfo.name);
		User user = (User) MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.user");
		assertEquals("10001234", user.getClientId());
		assertEquals("0", user.getIs_free());
		assertEquals(IMService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsAndTakesTheFreeAccount() {
		LoginActivity login = start(LoginActivity.class, null);
		waitFor("update check", () -> !AppTestSupport.isProgressShowing(login));
		EditText account = (EditText) login.findViewById(R.id.text_loginName);
		EditText pwd = (EditText) login.findViewById(R.id.text_loginPwd);
		account.setText("");
		// An empty account only moves focus back to the field. No new dialog appears, so the same
		// latest dialog shows that no request with a progress dialog was made.
		Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.button_loginOk).performClick();
		assertTrue(account.hasFocus());
		assertTrue("no request was sent", ShadowDialog.getLatestDialog() == before);

		account.setText(USER);
		pwd.setText("000000");
		login.findViewById(R.id.button_loginOk).performClick();
		waitFor("server message", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The message is read from a shadow alert dialog that is still showing, so the
			// server's refusal has to be on screen and the main panel must not start.
			return dialog != null && dialog.isShowing() && "账号或密码错误".equals(shadowOf(dialog).getMessage().toString());
		});
		assertNull(nextStarted(login, "com.jalvirex.ytzq.MAIN_PANEL"));

		// The cancel button is the free login; it opens the main panel with a user whose is_free
		// is "1".
		login.findViewById(R.id.button_loginCancel).performClick();
		waitFor("free login", () -> nextStarted(login, "com.jalvirex.ytzq.MAIN_PANEL") != null);
		User user = (User) MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.user");
		assertEquals("1", user.getIs_free());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndTheServiceSavesIt() {
		LoginActivity login = start(LoginActivity.class, null);
		waitFor("update dialog", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains("发现了新版本");
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(login).getNextStartedService();
		// Other services may have been started first, so started services are skipped until
		// UpdateService is reached.
		while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(login).getNextStartedService();
		}
		assertEquals("2", service.getStringExtra("versionCode"));
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// The download is saved as the app name plus v2.apk. The notification is posted under the
		// id R.string.app_name, and its title must become the update notice.
		File apk = new File(Environment.getExternalStorageDirectory(), login.getString(R.string.app_name) + "v2.apk");
		NotificationManager notifications = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("download notice", () -> shadowOf(notifications).getNotification(R.string.app_name) != null
				&& apk.length() > 0 && login.getString(R.string.update_notice)
						.equals(shadowOf(shadowOf(notifications).getNotification(R.string.app_name)).getContentTitle()));
	}

	@Test
	public void mainPanelJoinsTilesSetDataAndIndexRows() {
		MainPanelActivity panel = start(MainPanelActivity.class, login(USER, USER_PWD));
		waitFor("set data", () -> MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.currentSetName") != null);
		GridView grid = (GridView) panel.findViewById(R.id.gridView_mainPanel);
		// Nine tiles are expected. Clicking tile 6 starts viewContent with article_id -1 and type
		// 2, and adds one usage record.
		assertEquals(9, grid.getAdapter().getCount());
		int records = CheckedMessageDao.getDao(panel).find().size();
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		Intent tile = nextStarted(panel, "com.jalvirex.ytzq.viewContent");
		assertEquals("-1", tile.getStringExtra("article_id"));
		assertEquals("2", tile.getStringExtra("type"));
		assertEquals(records + 1, CheckedMessageDao.getDao(panel).find().size());

		TableLayout hq = (TableLayout) panel.findViewById(R.id.tableLayout_hqtable);
		// Three rows are expected. Rows 1 and 2 hold the indices, and a click on row 2 asks for
		// stock 399001 through HQDetailActivity.
		waitFor("index rows", () -> hq.getChildCount() == 3);
		assertEquals("上证指数", ((TextView) hq.getChildAt(1).findViewById(R.id.stk_name)).getText().toString());
		hq.getChildAt(2).performClick();
		Intent quote = nextStarted(panel, "com.jalvirex.ytzq.hq");
		assertEquals("399001", quote.getStringExtra("stk_code"));
		assertNotNull(quote.getStringExtra("market"));
		assertEquals(HQDetailActivity.class.getName(), panel.getPackageManager().resolveActivity(quote, 0).activityInfo.name);
	}

	@Test
	public void footerOpensSettingsOffersTradeAndLogsOutAfterAsking() {
		MainPanelActivity panel = start(MainPanelActivity.class, login(USER, USER_PWD));
		waitFor("set data", () -> MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.currentSet") != null);
		// Clearing currentSet before the click proves that refresh loads the set data again rather
		// than leaving the old value in place.
		MainApplication.getInstance().addSessionData("com.jalvirex.ytzq.currentSet", null);
		panel.findViewById(R.id.button_refresh).performClick();
		waitFor("refreshed set data", () -> MainApplication.getInstance().getSessionData("com.jalvirex.ytzq.currentSet") != null);

		panel.findViewById(R.id.button_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());

		panel.findViewById(R.id.button_trade).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains(panel.getString(R.string.ytzq_trade_app_name)));

		panel.findViewById(R.id.button_logout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(ask).getMessage().toString());
		// Logging out asks first; the panel finishes only after the positive button is clicked and
		// the main looper has run.
		assertTrue(!panel.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void freeUsersGetTheFontPickerAndNoTrade() {
		// For this account the settings button opens a three-item font picker instead of the
		// settings screen. Item 2 stores "2" as the font size, and the trade button answers with a
		// not-yet-opened message.
		MainPanelActivity panel = start(MainPanelActivity.class, login("880000000", "888888"));
		panel.findViewById(R.id.button_setting).performClick();
		AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, fonts.getListView().getAdapter().getCount());
		shadowOf(fonts).clickOnItem(2);
		assertEquals("2", SystemHelper.getFontSize());

		panel.findViewById(R.id.button_trade).performClick();
		waitFor("not opened", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("尚未开通"));
	}
}
