/*
 * Drives the settings screen and the usage records through Robolectric, against the servers that
 * startStubs starts once for the class. Each test logs in to a main panel with the AppTestSupport
 * helpers and opens the settings through the footer button with settings(). It then works dialogs,
 * toggles and tiles, and reads the outcome from toasts, the local DAOs, SystemHelper properties
 * and DataServer's list of received usage records. The password tests change ACCOUNT_88's password
 * on the server, so every change must be reversed before the test ends. The usage tests empty
 * CheckedMessageDao first so that their record counts start from zero.
 */
package com.jalvirex.ytzq;

import static com.jalvirex.ytzq.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvirex.db.common.dao.CheckedMessageDao;
import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.helpers.DateHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DataServer;
import stubs.StubServers;

/** Jobs 14 and 15: the settings screen and the usage records. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndUsageTest {

	/**
	 * The account used by the password tests, because
	 * settingsOfferThePasswordOnlyToEightyEightAccounts shows that USER's settings hide the
	 * password row.
	 */
	private static final String ACCOUNT_88 = "880012345";
	private static final String PWD_88 = "135790";

	/**
	 * Runs once for the class, so every test here shares the same running servers and the
	 * server-side password state.
	 */
	@BeforeClass
	public static void stubs() throws Exception {
		startStubs();
	}

	@Test
	public void thePasswordChangeRefusesBadEntries() {
		// changePassword resets the toasts on every call, so each returned tip belongs to that
		// entry alone: an empty old password, two new entries that differ (246802 and 246803),
		// then a new password of only five digits.
		SettingActivity setting = settings(mainPanel(ACCOUNT_88, PWD_88));
		assertEquals("输入项不能为空！", changePassword(setting, "", "246802", "246802"));
		assertEquals("俩次输入的新密码不相同，请重新输入！", changePassword(setting, PWD_88, "246802", "246803"));
		assertEquals("密码必须为六位数字！", changePassword(setting, PWD_88, "24680", "24680"));
	}

	@Test
	public void thePasswordChangeTakesEffectOnTheServer() {
		SettingActivity setting = settings(mainPanel(ACCOUNT_88, PWD_88));
		// After the change, the old password must be refused at login and the new one must open a
		// panel. The final change restores PWD_88, so later logins as ACCOUNT_88 in this class
		// still succeed.
		assertEquals("密码修改完成", changePassword(setting, PWD_88, "246802", "246802"));
		assertTrue(loginRefused(ACCOUNT_88, PWD_88).contains("账号或密码错误"));
		MainPanelActivity panel = open(MainPanelActivity.class, login(ACCOUNT_88, "246802"));
		assertEquals("密码修改完成", changePassword(settings(panel), "246802", PWD_88, PWD_88));
	}

	@Test
	public void settingsOfferThePasswordOnlyToEightyEightAccounts() {
		SettingActivity setting = settings(mainPanel(USER, USER_PWD));
		// isShown is false when the row or any parent is not visible, so this checks what the user
		// actually sees rather than a single view flag.
		assertFalse(setting.findViewById(R.id.pwd_settings_rlt).isShown());
	}

	@Test
	public void theFontSizeIsKeptAndUsed() {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		SettingActivity setting = settings(panel);
		Button font = (Button) setting.findViewById(R.id.font_settings_sp);
		// Medium is the expected starting choice; item 2 of the picker then selects large, and
		// reopening settings from the same panel shows the choice was kept.
		assertEquals("中号字体", font.getText().toString());
		font.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("大号字体", font.getText().toString());
		assertEquals("大号字体", ((Button) settings(panel).findViewById(R.id.font_settings_sp)).getText().toString());

		TodaySummaryOperationActivity today = open(TodaySummaryOperationActivity.class, tapTile(panel, "0"));
		TextView note = (TextView) today.findViewById(R.id.textView_today_opr_info);
		waitFor("the note", () -> note.length() > 0);
		// The note on the screen opened by tile "0" must use 20 scaled pixels. For example, a
		// scaledDensity of 1.5 gives 30 px, within 0.01.
		assertEquals(20f * today.getResources().getDisplayMetrics().scaledDensity, note.getTextSize(), 0.01f);
	}

	@Test
	public void clearingTheChatHistoryEmptiesTheUsersMessages() {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		IMMessageDao dao = IMMessageDao.getDao(panel);
		// Removes every stored message so the counts checked below come only from the three
		// inserted rows.
		dao.delete(null, null);
		dao.insert(message(20001, "您好"));
		dao.insert(message(20001, "请问今天怎么操作？"));
		dao.insert(message(20002, "别的用户"));
		// The clear button uses the current IM id as the owner to delete. The id is therefore set
		// to 20001 and restored in finally, so later tests keep the original id even if the click
		// throws.
		String imId = IMHelper.getRYX_IM_ID();
		IMHelper.setRYX_IM_ID("20001");
		try {
			settings(panel).findViewById(R.id.im_msgclear_tbtn).performClick();
		} finally {
			IMHelper.setRYX_IM_ID(imId);
		}
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// Both rows owned by 20001 are gone, while the single row owned by 20002 remains.
		assertEquals(0, dao.find(null, "owner_id=?", new String[] {"20001"}, null, null, null, null).size());
		assertEquals(1, dao.find(null, null, null, null, null, null, null).size());
	}

	@Test
	public void theMessageSoundFollowsTheVolume() {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		AudioManager audio = (AudioManager) panel.getSystemService(Context.AUDIO_SERVICE);
		// Both the system and the music streams are raised to 5, so the toggle starts checked.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		ToggleButton sound = (ToggleButton) settings(panel).findViewById(R.id.im_msg_tbtn);
		assertTrue("on by default while the volume is up", sound.isChecked());
		sound.performClick();
		assertEquals("关闭在线服务消息铃声", ShadowToast.getTextOfLatestToast());
		// The toggle stores its state in the property im.sound.setting, as "0" for off and "1" for
		// on.
		assertEquals("0", SystemHelper.getPro("im.sound.setting"));
		sound.performClick();
		assertEquals("1", SystemHelper.getPro("im.sound.setting"));

		// Only the music stream is muted here; the system stream stays at 5. Reopening settings
		// then shows the toggle off and rewrites the property to "0". A click is refused with the
		// muted-volume tip and leaves the toggle unchecked.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		sound = (ToggleButton) settings(panel).findViewById(R.id.im_msg_tbtn);
		assertFalse("off while muted", sound.isChecked());
		assertEquals("0", SystemHelper.getPro("im.sound.setting"));
		sound.performClick();
		assertFalse(sound.isChecked());
		assertEquals("您的系统音量已设置为静音，无法开启在线服务消息铃声！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usageRecordsAreKeptAndPastTenSentAndCleared() {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		CheckedMessageDao records = CheckedMessageDao.getDao(panel);
		records.delete(null, null);
		int sent = DataServer.usageRecordCount();
		String before = DateHelper.formatDate(new Date());
		for (int i = 0; i < 10; i++) {
			tapTile(panel, String.valueOf(i % 9));
		}
		assertEquals(10, records.find().size());
		assertStamped(USER + ",S01,4,", before, records.find().get(0).toString());
		assertEquals(sent, DataServer.usageRecordCount());

		before = DateHelper.formatDate(new Date());
		tapTile(panel, "8");
		waitFor("the records sent and cleared", () -> DataServer.usageRecordCount() == sent + 11 && records.find().isEmpty());
		// The last record the server received is the eleventh tap, which has the prefix USER,0,14,
		// unlike the stored first record's USER,S01,4,.
		assertStamped(USER + ",0,14,", before, DataServer.usageRecords().get(DataServer.usageRecordCount() - 1));
	}

	/** The record is the prefix and a time from before up to now (the text form sorts by time). */
	private static void assertStamped(String prefix, String before, String record) {
		// The stamp must fall between the time taken before the taps and the current time, so an
		// old or future stamp fails the check.
		assertTrue(record, record.startsWith(prefix));
		String stamp = record.substring(prefix.length());
		assertTrue(record, stamp.compareTo(before) >= 0 && stamp.compareTo(DateHelper.formatDate(new Date())) <= 0);
	}

	@Test
	public void refusedUsageRecordsAreKeptUpToTwenty() throws Exception {
		MainPanelActivity panel = mainPanel(USER, USER_PWD);
		CheckedMessageDao records = CheckedMessageDao.getDao(panel);
		records.delete(null, null);
		int sent = DataServer.usageRecordCount();
		DataServer.endSessions();
		for (int i = 0; i < 20; i++) {
			tapTile(panel, "0");
		}
		boolean[] replied = {false};
		// SERIAL_EXECUTOR runs its tasks one after another, so this marker runs only after the
		// sendings queued before it have finished. Waiting on the marker therefore waits out those
		// sendings.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> replied[0] = true);
		waitFor("the refused sendings", () -> replied[0]);
		assertEquals(20, records.find().size());
		tapTile(panel, "0");
		assertEquals(0, records.find().size());
		assertEquals(sent, DataServer.usageRecordCount());

		// With no server running, the eleventh tap's sending fails, and all 11 records must
		// remain. idle() first runs any result posted back to the main thread.
		StubServers.stop(); // a sending that reaches no server
		try {
			for (int i = 0; i < 11; i++) {
				tapTile(panel, "0");
			}
			boolean[] failed = {false};
			AsyncTask.SERIAL_EXECUTOR.execute(() -> failed[0] = true);
			waitFor("the failed sending", () -> failed[0]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(11, records.find().size());
		} finally {
			// Restarts the servers even when an assertion fails, so the tests that follow can
			// still connect.
			StubServers.start();
		}
	}

	/** Opens the settings as the footer's settings button does for a paying user. */
	private static SettingActivity settings(BaseActivity from) {
		// The click only records the started intent; open() then builds the settings activity from
		// that intent.
		from.findViewById(R.id.button_setting).performClick();
		return open(SettingActivity.class, shadowOf(from).getNextStartedActivity());
	}

	/** Fills the password dialog and confirms it; returns the tip shown (after the server's reply, if sent). */
	private static String changePassword(SettingActivity setting, String old, String fresh, String again) {
		// Clears earlier toasts so the wait below stops only at the tip for this entry, whether it
		// comes from a local check or from the server's reply.
		ShadowToast.reset();
		setting.findViewById(R.id.pwd_setting_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.setting_pwd_old_et)).setText(old);
		((EditText) dialog.findViewById(R.id.setting_pwd_new_et)).setText(fresh);
		((EditText) dialog.findViewById(R.id.setting_pwd_new1_et)).setText(again);
		// The new password is entered twice, in the new and new1 fields, which is how the mismatch
		// case is produced.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("a tip", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Tries to log in and returns the refusal the login screen shows. */
	private static String loginRefused(String account, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The entry fields are filled only after the update-check progress closes, and the click
		// result is read only after the login progress closes. idle() lets a posted alert dialog
		// appear.
		waitFor("update check", () -> !isProgressShowing(login));
		((EditText) login.findViewById(R.id.text_loginName)).setText(account);
		((EditText) login.findViewById(R.id.text_loginPwd)).setText(pwd);
		login.findViewById(R.id.button_loginOk).performClick();
		waitFor("the refusal", () -> !isProgressShowing(login));
		shadowOf(Looper.getMainLooper()).idle();
		// String.valueOf turns a missing message into "null", so the caller's contains check fails
		// instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static IMMessage message(int owner, String text) {
		// Owner and sender are the same user, and a fixed receiver and date are used, because
		// clearing is checked only by owner_id.
		IMMessage message = new IMMessage();
		message.setOwner_id(owner);
		message.setSend_id(owner);
		message.setReceive_id(30001);
		message.setContent(text);
		message.setRecord_date("2024-06-28 10:00:00");
		message.setSign(1);
		return message;
	}
}
