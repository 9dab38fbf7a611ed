/*
 * Settings screen with four independent controls: a password-change dialog, a font-size choice,
 * clearing stored chat messages and a chat-sound toggle. onCreate wires every listener. Only the
 * password change talks to the server, and its reply comes back through onReceived. Font size and
 * sound are saved as string preferences.
 */
package com.jalvirex.ytzq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.im.util.IMHelper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.utilities.Codec;
import com.jalvirex.ytzq.res.Constance;

import java.util.regex.Pattern;

public class SettingActivity extends BaseActivity {

	private RelativeLayout pwd_settings_rlt;
	private Button font_settings_sp;
	private ArrayAdapter<String> adapter;
	/**
	 * Request code of the password change, checked in onReceived.
	 */
	private final int PWD_REQ = 1;
	/**
	 * Labels indexed by the saved font-size value, 0 to 2.
	 */
	private String[] font_args = { "小号字体", "中号字体", "大号字体" };
	private EditText old_pwd, new_pwd, new1_pwd;
	private AlertDialog.Builder pwdDialog;
	private View pwdView;
	private IMMessageDao immessageDao;
	Button pwd_setting_btn;

	Button msg_clear_btn;
	ToggleButton im_msg_tbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_setting, container, true);
		mainFooter.setVisibility(View.GONE);
		resumeTitle("功能设置");
		pwd_settings_rlt = (RelativeLayout) findViewById(R.id.pwd_settings_rlt);
		pwd_setting_btn = (Button) findViewById(R.id.pwd_setting_btn);

		String account = SystemHelper.getPro("com.jalvirex.ytzq.loginAccount");
		SystemHelper.d("用户保存的账号---------" + account);
		// The password row is offered only for saved accounts starting with 88, except 880000000.
		// For any other account the row is hidden and no click listener is attached.
		if (account.startsWith("88") && !account.equals("880000000")) {
			pwd_setting_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A fresh view and builder are made on each click, so earlier entries do not
					// carry into the next dialog.
					pwdView = defaultInflater.inflate(R.layout.layout_modify_pwd, null);
					old_pwd = (EditText) pwdView.findViewById(R.id.setting_pwd_old_et);
					new_pwd = (EditText) pwdView.findViewById(R.id.setting_pwd_new_et);
					new1_pwd = (EditText) pwdView.findViewById(R.id.setting_pwd_new1_et);

					pwdDialog = new AlertDialog.Builder(v.getContext()).setView(pwdView).setTitle("密码修改")
							.setIcon(android.R.drawable.ic_dialog_info)

							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									String str_old_pwd = old_pwd.getText().toString();
									String str_new_pwd = new_pwd.getText().toString();
									String str_new1_pwd = new1_pwd.getText().toString();
									// Checks run in order: all three fields filled, the two new
									// entries equal, then all three exactly six digits. For
									// example, "12345" typed twice as the new password passes the
									// first two checks and fails the last, showing the six-digit
									// toast.
									Pattern p = Pattern.compile("[0-9]{6}");
									if (!"".equals(str_old_pwd) && !"".equals(str_new_pwd) && !"".equals(str_new1_pwd)) {
										if (!str_new_pwd.equals(str_new1_pwd)) {
											Toast.makeText(pwdView.getContext(), "俩次输入的新密码不相同，请重新输入！",
													Toast.LENGTH_LONG).show();
										} else if (p.matcher(str_old_pwd).matches()
												&& p.matcher(str_new_pwd).matches()
												&& p.matcher(str_new1_pwd).matches()) {
											HttpRequestData requestData = new HttpRequestData();
											// Both passwords are sent encoded by Codec.Password
											// rather than as typed; source_id names the client
											// platform.
											requestData.putParameter("old_pwd",
													Codec.Password.encode(str_old_pwd));
											requestData.putParameter("new_pwd",
													Codec.Password.encode(str_new_pwd));
											requestData.putParameter("source_id", "android");
											requestData.requestCode = PWD_REQ;
											asynLoad(Constance.fns.MODIFY_PWD, requestData);
											// The progress dialog opens here, and onReceived
											// closes it.
											showProgressDialog(getResources().getString(R.string.modify_pwd));
											dialog.dismiss();
										} else {
											Toast.makeText(pwdView.getContext(), "密码必须为六位数字！", Toast.LENGTH_LONG)
													.show();
										}
									} else {
										Toast.makeText(pwdView.getContext(), "输入项不能为空！", Toast.LENGTH_LONG).show();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					pwdDialog.show();
				}
			});
		} else {
			pwd_settings_rlt.setVisibility(View.GONE);
		}

		font_settings_sp = (Button) findViewById(R.id.font_settings_sp);

		// The saved font size is used as a string index into font_args, so it must be "0", "1" or
		// "2".
		final String font_name = font_args[Integer.valueOf(SystemHelper.getFontSize())];

		font_settings_sp.setText(font_name);
		font_settings_sp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chooser preselects the index saved under setting.font.size, or "1" if none
				// is saved.
				String index = MainApplication.getSharedPreferences().getString("setting.font.size", "1");

				new AlertDialog.Builder(v.getContext()).setTitle("字体设置")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(font_args, Integer.valueOf(index),

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences preferences = MainApplication.getSharedPreferences();
										SharedPreferences.Editor editor = preferences.edit();
										// The chosen index is committed before the button is
										// relabelled and the dialog closed.
										editor.putString("setting.font.size", String.valueOf(which));
										editor.commit();

										font_settings_sp.setText(font_args[which]);
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		immessageDao = new IMMessageDao(this);
		msg_clear_btn = (Button) findViewById(R.id.im_msgclear_tbtn);
		msg_clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes only the stored IM messages whose owner_id is the current IM id.
				immessageDao.delete("owner_id=? ", new String[] { IMHelper.getRYX_IM_ID() });
				showTip("清除成功");
			}
		});

		im_msg_tbtn = (ToggleButton) findViewById(R.id.im_msg_tbtn);

		String im_sound = SystemHelper.getPro("im.sound.setting", "1");
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		int current_music = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The toggle starts on only when both system and music volume are above zero and the saved
		// setting is "1", the default. If either stream is silent, it starts off and "0" is saved.
		if (current != 0 && current_music != 0) {
			if ("1".equals(im_sound)) {
				im_msg_tbtn.setChecked(true);
			} else {
				im_msg_tbtn.setChecked(false);
			}
		} else {
			im_msg_tbtn.setChecked(false);
			SystemHelper.setPro("im.sound.setting", "0");
		}

		// Attached after the initial setChecked calls, so setting the starting state saves nothing
		// and shows no tip.
		im_msg_tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				int current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
				int current_music = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Volumes are read again on each change, since they may differ from when the
				// screen opened.
				if (current != 0 && current_music != 0) {
					if (isChecked) {
						SystemHelper.setPro("im.sound.setting", "1");
						showShortTip("开启在线服务消息铃声");
					} else {
						SystemHelper.setPro("im.sound.setting", "0");
						showShortTip("关闭在线服务消息铃声");
					}
				} else {
					SystemHelper.setPro("im.sound.setting", "0");
					if (isChecked) {
						showShortTip("您的系统音量已设置为静音，无法开启在线服务消息铃声！");
					}
					// Forcing the button off calls this listener again with isChecked false. On
					// that pass the volume is still silent, so "0" is saved again with no tip, and
					// setChecked(false) then changes nothing, ending the chain.
					im_msg_tbtn.setChecked(false);
				}

			}
		});

	}

	@Override
	public void onReceived(HttpResult result) {
		super.onReceived(result);
		this.closeProgressDialog();
		if (this.isHttpOkAndNotify(result)) {

			if (result.requestCode == PWD_REQ) {
				// Error number 0 means the change went through; any other value shows the server's
				// message.
				if (result.getErrorNumber() == 0) {
					showTip("密码修改完成");
					return;
				} else {
					showTip(result.getErrorMessage());
				}
			}
		}
	}
}
