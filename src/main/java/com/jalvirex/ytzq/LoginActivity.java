/*
 * Runs the login screen. It fills in the last saved account, focuses the first empty field and
 * starts an update check. It then sends either the typed credentials or a fixed free-trial pair as
 * an asynchronous login request. Replies arrive in onReceived, which tells the two requests apart
 * by requestCode. A successful login stores a User in the application session, starts the IM and
 * main screens, and finishes this activity. A newer server version shows a dialog whose button
 * starts UpdateService.
 */
package com.jalvirex.ytzq;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalvirex.db.common.dao.IMMessageDao;
import com.jalvirex.ytzq.beans.DataWrapper;
import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.utilities.Codec;
import com.jalvirex.ytzq.res.Constance;

public class LoginActivity extends BaseActivity {
  private EditText          accountEditText;
  private EditText          pwdEditText;
  private Button            loginButton;
  private Button            resetButton;


  private RelativeLayout    rlt_account;
  private RelativeLayout    rlt_pwd;

  /**
   * Static, so it outlives this activity instance. doLogin sets it (1 for the free-trial button, 0
   * otherwise) and checkState reads it on the next onCreate in the same process.
   */
  private static int        isFree = 0;
  /**
   * Tags the login request so onReceived can route the reply back to the login handling.
   */
  private final int         LOGIN_REQ  = 1;
  private final int         UPDATE_REQ = 2;
  private final int         LOGIN_AD   = 3;

  private String            pwd;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_login);
    rlt_account = (RelativeLayout) findViewById(R.id.login_account_rlt);
    rlt_pwd = (RelativeLayout) findViewById(R.id.login_pwd_rlt);
    accountEditText = (EditText) findViewById(R.id.text_loginName);
    pwdEditText = (EditText) findViewById(R.id.text_loginPwd);
    loginButton = (Button) findViewById(R.id.button_loginOk);
    resetButton = (Button) findViewById(R.id.button_loginCancel);

    loginButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if(setFocus()){
          doLogin(null,null,0);
        }
      }
    });
    resetButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        doLogin("880000000", "888888", 1);
      }
    });
    checkState();
    setFocus();
    checkUpdate();
  }

  /**
   * Pre-fills the account field only when the last login in this process was not a free-trial
   * login, so the trial account is not offered back after a trial session.
   */
  private void checkState() {
    Log.d("JALVIREX", "是否免费体验登录：" + isFree);
    if (isFree == 0) {
      String oldAccountString = MainApplication.getSharedPreferences().getString(
          "com.jalvirex.ytzq.loginAccount", "");
      accountEditText.setText(oldAccountString);
    }
  }
  
  /**
   * Checks the trimmed fields in order and focuses the first empty one. If the account is blank it
   * returns false without checking the password. In onCreate it is called only for this focus
   * effect, and its result is ignored.
   */
  private boolean setFocus(){
    boolean isTrue = true;
    String accountString = accountEditText.getText().toString().trim();
    String passwordString = pwdEditText.getText().toString().trim();
      if (accountString.equals("")) {
        isTrue = false;
        accountEditText.requestFocus();
      } else if (passwordString.equals("")) {
        isTrue = false;
        pwdEditText.requestFocus();
      }
    return isTrue;
  }

  private void checkUpdate() {
    // The check runs unless the preference has been set to false; a missing key counts as true.
    if (MainApplication.getSharedPreferences().getBoolean("pref.key.checkUpdate", true)) {
      HttpRequestData data = new HttpRequestData();
      data.requestCode = UPDATE_REQ;
      asynLoad(Constance.fns.CHECK_UPDATE, data);
      // The progress dialog is closed in onReceived, whichever request answers.
      showProgressDialog(getResources().getString(R.string.label_checking_update));
    }
  }

  /**
   * Hands the download URL and version code to UpdateService as extras. It then posts an ongoing
   * notification that the user cannot clear, with an empty intent as its content action.
   */
  private void downloadUpdate(String url, String code) {
    Intent intent = new Intent(this, UpdateService.class);
    intent.putExtra("updateUrl", url);
    intent.putExtra("versionCode",code);
    startService(intent);
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(R.drawable.update, "开始下载更新", System.currentTimeMillis());
    notification.flags = Notification.FLAG_NO_CLEAR;
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(),
        PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(getBaseContext(), "开始下载更新", "开始下载更新", contentIntent);
    // The notification id is the app_name resource id, so a later notify with the same id replaces
    // this one.
    manager.notify(R.string.app_name, notification);
  }
  
  /**
   * Stops UpdateService whenever this activity is destroyed. This includes the finish() after a
   * successful login.
   */
  protected void onDestroy() {
    super.onDestroy();
    Intent intent = new Intent(this, UpdateService.class);
    stopService(intent);
  }

  protected void doLogin(String freeaccount, String pwd, int free) {
    isFree = free;
    // 用户登录的处理
    String accountString = accountEditText.getText().toString();
    try{
      // Parsing through long drops leading zeros, so "00123" is sent and saved as "123". If the
      // text is not a number, the exception is swallowed and the text is used as typed.
      long account = Long.valueOf(accountString);
      accountString = String.valueOf(account); 
    }catch (Exception e) {
    }
    String passwordString = pwdEditText.getText().toString();
    // A non-empty free account replaces both typed values. The substituted account is then saved
    // as the last login account just like a typed one.
    if(freeaccount != null && !freeaccount.equals("")){
      accountString = freeaccount;
      passwordString = pwd;
    }
    // Only this encoded form of the password is sent; the password is never written to
    // preferences.
    passwordString = Codec.Password.encode(passwordString);
    SharedPreferences preferences = MainApplication.getSharedPreferences();
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("com.jalvirex.ytzq.loginAccount", accountString);
    editor.commit();
    Log.d("JALVIREX", "保存的用户账号" + accountString);

    HttpRequestData requestData = new HttpRequestData();
    requestData.putParameter("loginAccount", accountString);
    requestData.putParameter("loginPwd", passwordString);
    requestData.putParameter("source_id", "android");
    // Falls back to "1" if the package's own versionCode cannot be read.
    String version = "1"; 
   try {
     version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
   } catch (PackageManager.NameNotFoundException e) {
     e.printStackTrace();
   }
   requestData.putParameter("version", version);
   requestData.requestCode = LOGIN_REQ;
    asynLoad(Constance.fns.LOGIN, requestData);
    showProgressDialog(getResources().getString(R.string.label_login_progress));
  }

  public void beforeRequest() {
    super.beforeRequest();
  }

  public void onReceived(HttpResult result) {
    super.onReceived(result);
    closeProgressDialog();
    // Replies go on to the branches below only when isHttpOkAndNotify passes.
    if (isHttpOkAndNotify(result)) {
      //登录结果
      if (result.requestCode == LOGIN_REQ) {
        MainApplication application = (MainApplication) getApplication();
        DataWrapper userObject = null;
        User user = new User();
        // Only the first record of the reply is read; an empty reply shows the no_result tip and
        // keeps the user on this screen.
        if (result.hasNext()) {
          userObject = result.next();
        }
        if(userObject == null){
          showTip(getResources().getString(R.string.no_result));
        }else{
        // put user object now
        user.setBranchName(userObject.getString("branch_name"));
        // The same account_id value fills both the client id and the fund id.
        user.setClientId(userObject.getString("account_id"));
        user.setFundId(userObject.getString("account_id"));
        user.setName(userObject.getString("client_name"));
        user.setPackageLevel(userObject.getString("pkg_level"));
        user.setPoints(userObject.getString("total_point"));
        user.setRandomCode(userObject.getString("random_code"));
        user.setServiceLevel(userObject.getString("service_level"));
        user.setYyt(userObject.getString("yyt_id"));
        user.setServerSessionId(userObject.getString("session_id"));
        user.setSex(userObject.getInt("sex"));
        user.setIs_free(userObject.getString("is_free"));
        user.setIm_login_code(userObject.getString("im_login_code"));
        // The User is stored under this key in the application session, where the screens started
        // below can look it up.
        application.addSessionData("com.jalvirex.ytzq.user", user);
        
        //开启IM服务
        Intent imintent = new Intent(this,IMService.class);
        startService(imintent);
        
        // The main screen is opened by action and ytzq URI rather than by class.
        Intent intent = new Intent("com.jalvirex.ytzq.MAIN_PANEL", Uri.parse("ytzq://main"));
        startActivity(intent);
        
        IMMessageDao.getDao(this);
        finish();
        }
      } 
      else if (result.requestCode == UPDATE_REQ) {
        onReceivedUpdateReq(result);
      }
    }
  }

  private void onReceivedUpdateReq(HttpResult result) {
    try {
      // Compares the server's version_code with the installed versionCode. For example, installed
      // 5 and server 6 shows the update dialog, while server 5 shows nothing. The server code is
      // recorded via SystemHelper.setPro either way.
      int currVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
     if(result.hasNext()){
       DataWrapper wrapper = result.next();
      int serverCode = ConvertHelper.parseInt(wrapper.getString("version_code"));
      SystemHelper.setPro("software.version", String.valueOf(serverCode));
      if (serverCode > currVersion) {
        notifyUpdate(wrapper.getString("android_url"), String.valueOf(serverCode), wrapper
            .getString("update_info"));
      }
     }
    } catch (Exception e) {
    }
  }

  private void notifyUpdate(final String url, final String versionText, String updateInfo) {
    if (!StringHelper.isEmpty(updateInfo))
      updateInfo = updateInfo.replaceAll("\\|", "\n");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("发现了新版本，更新内容：\n" + updateInfo + "\n请更新！");
    // The dialog has only this button. Dismissing it another way skips the download.
    builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        downloadUpdate(url, versionText);
      }
    });
    builder.create().show();

  }
}
