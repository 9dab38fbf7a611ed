/*
 * Base screen for the app's activities. It builds the shared frame with a middle container and a
 * footer of setting, refresh, trade and logout buttons, and registers itself with MainApplication.
 * Subclasses start HTTP work through asynLoad, which keeps each AsynLoader by id until onReceived
 * removes it or onStop cancels it. Text for the info and progress dialogs is queued by
 * showDialogInfo and showProgressDialog and applied in onPrepareDialog, because the dialogs are
 * built once in onCreateDialog. It also turns percentage strings into pixel widths and routes the
 * trade button to an installed trading app or a download link.
 */
package com.jalvirex.ytzq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.RequestDataWrapper;
import com.jalvirex.ytzq.beans.User;
import com.jalvirex.ytzq.handlers.Action;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.http.AsynLoader;
import com.jalvirex.ytzq.http.IAsynActivity;
import com.jalvirex.ytzq.service.CheckedManage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity implements IAsynActivity {

	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them, so each
	 * must stay distinct.
	 */
	private static final int DOWNLOAD_THS_DIALOG = 103;
	public static final int		INFO_DIALOG = 100;
	private static final int	LOGOUT_DIALOG = 102;
	public static final int		PROGRESS_DIALOG = 101;
	
	public static final int SMALL_FONT = 10;
	public static final int MIDDLE_FONT = 20;
	public static final int BIG_FONT = 30;
	
	protected LinearLayout	container ;
	protected TableLayout mainFooter;
	protected LayoutInflater defaultInflater;
	protected ConnectivityManager connectivityManager;
	/**
	 * Static, so it holds the AudioManager fetched by whichever activity ran onCreate last.
	 */
	public static AudioManager mAudioManager;
	
	private Action infoAction;
	
	private ProgressDialog	progressDialog;
	/**
	 * Loaders that may still be running, keyed by AsynLoader id; asynLoad fills it, and onReceived
	 * and onStop empty it.
	 */
	private HashMap<Integer, AsynLoader> loaders = new HashMap<Integer, AsynLoader>();
	/**
	 * Pending dialog text keyed by dialog id; onPrepareDialog takes and removes it, so each queued
	 * text is used once.
	 */
	private HashMap<Integer, String> msgsHashMap = new HashMap<Integer, String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Window features must be requested before setContentView, so these two calls stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main_frame);
		

        defaultInflater = this.getLayoutInflater();
		this.container = (LinearLayout) findViewById(R.id.linearLayout_mainMiddle);
		this.mainFooter = (TableLayout)findViewById(R.id.relativeLayout_mainFooter);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// init looks up the footer buttons, so it needs the content view set first.
		init();
		MainApplication.getInstance().addActivity(this);
	}
	
	private void init()
	{
		Button btn_set = (Button)findViewById(R.id.button_setting);
		Button btn_refresh = (Button)findViewById(R.id.button_refresh);
		Button btn_trade = (Button)findViewById(R.id.button_trade);
		Button btn_logout = (Button)findViewById(R.id.button_logout);
		// One listener serves all four footer buttons and dispatches on the view id.
		View.OnClickListener myListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.button_setting:
					onSetting(v);
					break;
				case R.id.button_refresh:
					onRefresh();
					break;
				case R.id.button_trade:
					onTrade();
					break;
				case R.id.button_logout:
					logout(true);
					break;
				 default:break;
				}
				
			}
			
		};
		
		btn_set.setOnClickListener(myListener);
		btn_refresh.setOnClickListener(myListener);
		btn_trade.setOnClickListener(myListener);
		btn_logout.setOnClickListener(myListener);
		
	}
	private void onSetting_new(View v){
		
	}
	
	/**
	 * With no session user, or one whose is_free is "1", a font size picker is shown; other users
	 * open SettingActivity.
	 */
	private void onSetting(View v)
	{
		User user = (User)((MainApplication)getApplication()).getSessionData("com.jalvirex.ytzq.user");
		if( user == null || "1".equals(user.getIs_free()) ) {
			
			SharedPreferences sp = MainApplication.getSharedPreferences();
			// The stored index 0, 1 or 2 selects the checked item; "1", the middle entry, is used
			// when nothing is saved.
			String index = sp.getString("setting.font.size", "1");
			new AlertDialog.Builder(v.getContext())
							.setTitle("字体设置")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(new String[] { "小号字体", "中号字体",
									"大号字体" }, Integer.valueOf(index),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											SharedPreferences sp = MainApplication.getSharedPreferences();
											SharedPreferences.Editor editor = sp.edit();
											// Saves the chosen index as a string, the same form it
											// is read in above, then calls onRefresh, which
											// subclasses override to redraw.
											editor.putString( "setting.font.size" ,String.valueOf(which));
											editor.commit();
											dialog.dismiss();
											onRefresh();
										}
									}).setNegativeButton("取消", null).show();
		}else
		{
			Intent intent = new Intent(this, SettingActivity.class);
			this.startActivity(intent);
		}
	}
	
	protected void resumeTitle() {
		this.resumeTitle(this.getTitle().toString());
	}
	
	protected void resumeTitle(String titleString) {
		// The title view is looked up inside container, so the content placed there must contain
		// textView_top_title.
		TextView title = (TextView) container.findViewById(R.id.textView_top_title);
		title.setText(titleString);
	}
	
	public final void setLogoText( String logoText ) {
	}

	/**
	 * With ask true only LOGOUT_DIALOG is shown; its confirm button calls back here with false,
	 * which exits the whole application through MainApplication.
	 */
	protected void logout( boolean ask ) {
		if( ask ) {
			this.showDialog( LOGOUT_DIALOG );
		}else {
			MainApplication.getInstance().exit();
		}
	}
	
	/**
	 * 解析资源文件中由'{key}|{value}'构成的字符串到Map中
	 */
	public Map<String, String> getMapFromResource( int resId ) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Resources res = this.getResources();
		try {
			String[] maps = res.getStringArray( resId );
			String spr = "|";
			for( String item : maps ) {
				if( StringHelper.isEmpty(item) ) {
					continue;
				}
				// Splits at the first "|": "a|b|c" gives key "a" and value "b|c". A repeated key
				// replaces the value but keeps its first position in the LinkedHashMap.
				int index = item.indexOf(spr);
				if( index < 0 ) {
					index = 0;
				}
				map.put( item.substring(0, index), item.substring(index+1) );
			}
		}catch(Exception e) {
		}
		return map;
	}
	
	public void asynLoad( final String functionId, HttpRequestData requestData ) {
		// Without an active, available network nothing is queued and only a toast is shown.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if( info != null && info.isAvailable() ) {
			RequestDataWrapper<HttpRequestData> wrapper = new RequestDataWrapper<HttpRequestData>();
			wrapper.key = functionId;
			wrapper.value = requestData;
			AsynLoader loader = new AsynLoader( this );
			// Registered before execute so onStop can cancel it while it is still running.
			loaders.put(loader.getId(), loader);
			loader.execute( wrapper, null );
		}else {
			showTip(getResources().getString(R.string.network_noavailable));
		}
	}
	
	/**
	 * Cancels each tracked loader that is not already cancelled, ignoring exceptions from cancel,
	 * then forgets them all.
	 */
	protected void onStop() {
		super.onStop();
		Iterator<AsynLoader> iter = loaders.values().iterator();
		while( iter.hasNext() ) {
			AsynLoader loader = iter.next();
			if( loader != null ) {
				try{
					if( !loader.isCancelled() ) {
						loader.cancel( true );
					}
				}catch(Exception e) {
				}
			}
		}
		loaders.clear();
	}
	
	public void beforeRequest() {
		
	}
	
	/**
	 * Subclasses that override this should call it so the finished loader leaves the map.
	 */
	public void onReceived(HttpResult result) {
		if( result != null ) {
			loaders.remove( result.loaderId );
		}
	}
	
	/**
	 * Android builds each managed dialog once per id and reuses it, so per-show text is set in
	 * onPrepareDialog rather than here.
	 */
	protected Dialog onCreateDialog( int id ) {
		Dialog result= null;
		switch( id ) {
			case INFO_DIALOG :
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle( "提示" );
				builder.setMessage( "您好" );
				builder.setPositiveButton( "确定", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The action runs at most once; clearing it stops a later plain
						// showDialogInfo from running it again.
						if( infoAction != null ) {
							infoAction.execute(dialog);
							infoAction = null;
						}
					}
				} );
				builder.setCancelable( true );
				result = builder.create();
				break;
			case PROGRESS_DIALOG :
				// Kept in a field so onPrepareDialog and closeProgressDialog reach the same
				// instance.
				progressDialog = new ProgressDialog( this );
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setCancelable( true );
				result = progressDialog;
				break;
			case LOGOUT_DIALOG :
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
				aBuilder.setMessage( "您确定要退出吗？" );
				aBuilder.setPositiveButton( "确定", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logout( false );
					}
				} );
				aBuilder.setNegativeButton( "取消", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				} );
				result = aBuilder.create();
				break;
				
			case DOWNLOAD_THS_DIALOG :
				AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
				dBuilder.setMessage( "您尚未安装“" + getResources().getString( R.string.ytzq_trade_app_name ) + "”，暂无法使用此功能，马上下载？" );
				dBuilder.setPositiveButton( "确定", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						downloadTHS();
					}
				} );
				dBuilder.setNegativeButton( "取消", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				} );
				result = dBuilder.create();
			break;
			default :
				result = super.onCreateDialog(id);
		}
		return result;
	}
	
	protected void showDialogInfo( String message ) {
		// Empty text falls back to the nuknown_msg string resource.
		if( StringHelper.isEmpty(message) ) {
			message = getResources().getString( R.string.nuknown_msg );
		}
		msgsHashMap.put(INFO_DIALOG, message);
		this.showDialog(INFO_DIALOG);
	}
	
	protected void showDialogInfo( String message, Action action ) {
		// Set before the dialog is shown, so this dialog's confirm button runs the action.
		this.infoAction = action;
		this.showDialogInfo(message);
	}
	
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		super.onPrepareDialog( id, dialog );
		// Takes and drops the queued text; if none was queued, the dialog keeps the message from
		// its previous showing.
		String text = msgsHashMap.get(id);
		msgsHashMap.remove(id);
		if( !StringHelper.isEmpty(text) ) {
			switch( id ) {
				case INFO_DIALOG :
					AlertDialog alert = (AlertDialog)dialog;
					alert.setMessage(text);
					break;
				case PROGRESS_DIALOG :
					// Uses the field rather than the passed dialog; for PROGRESS_DIALOG they are
					// the same object.
					progressDialog.setMessage(text);
					break;
			}
		}
	}
	
	/**
	 * 显示进度条
	 * @param msg
	 */
	protected void showProgressDialog( String msg ) {
		if( StringHelper.isEmpty(msg) ) {
			msg = getResources().getString( R.string.label_loading );
		}
		
		msgsHashMap.put(PROGRESS_DIALOG, msg);
		this.showDialog(PROGRESS_DIALOG);
	}
	
	protected void closeProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.cancel();
		}
	}
	
	protected int getPercentWidth( String percent ) {
		// Strips one trailing % and scales by 0.01, so "25%" gives 0.25; on a 720-pixel-wide
		// display the result is Math.round(0.25*720) = 180.
		float val = ConvertHelper.parseFloat( StringHelper.ensure(percent).replaceFirst("%$", "") );
		val *=  0.01;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return Math.round( val*dm.widthPixels );
	}
	
	/**
	 * Reads a percentage string resource such as "50%" and converts it the same way.
	 */
	protected int getPercentWidth( int dimenRes ) {
		String percent = getResources().getString( dimenRes );
		return getPercentWidth(percent);
	}
	
	protected int[] getPercentWidth( String[] valueStrings ) {
		int[] width = null;
		// A null array returns null; otherwise each entry is converted in order.
		if( valueStrings != null ) {
			width = new int[valueStrings.length];
			for( int i=0; i<valueStrings.length; i++ ) {
				width[i] = getPercentWidth( valueStrings[i] );
			}
		}
		return width;
	}
/**
 * setting 色块的响应函数
 */
	private void onSetting(){
		// Opens whatever activity handles the custom setting action with the ytzq setting URI.
		Intent intent = new Intent( "com.jalvirex.ytzq.setting", Uri.parse( "ytzq://setting" ) );
		this.startActivity(intent);
	}
	
	public void onRefresh() {
		
	}
	/**
	 * 判断http请求是否ok，如不ok，进行提示并返回false
	 * @param result
	 * @return
	 */
	protected boolean isHttpOkAndNotify( HttpResult result ) {
		String msg = null;
		boolean isOk = true;
		// A null result is reported with bad_request; a REQ_ERROR result uses the server message,
		// or no_result when that message is empty.
		if( result == null ) {
			msg = getResources().getString(R.string.bad_request);
			isOk = false;
		}else if( result.getErrorNumber() == HttpResult.REQ_ERROR ){
			msg = result.getErrorMessage();
			if( StringHelper.isEmpty(msg) ) {
				msg = getResources().getString( R.string.no_result );
			}
			isOk = false;
		}
		if( !isOk ) {
			Action action = null;
			// When the message contains 重新登录, confirming the dialog opens LoginActivity.
			if (!(msg.indexOf("重新登录") <= -1)) {
				action = new Action() {
					@Override
					public void execute(DialogInterface dialog) {
						Intent login = new Intent(BaseActivity.this,
								LoginActivity.class);
						BaseActivity.this.startActivity(login);
					}
				};
			}
			this.showDialogInfo(msg, action);
		}
		// A false return means the user has already been shown the error, so callers can simply
		// stop.
		return isOk;
	}
	
	public void showTip( String msg ) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public void showShortTip( String msg ) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * 交易色块的响应函数
	 */
	private void onTrade() {
		// The tap is recorded through CheckedManage before the user type decides what happens.
		CheckedManage cm = new CheckedManage( this );
		cm.recordTrade();
		// Only user type 1 is sent to an installed trading app; any other type gets an info
		// dialog.
		if(SystemHelper.getUserType()==1){
		try {
			PackageManager pm = getPackageManager();
			List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
			String appName = getResources().getString(
					R.string.ytzq_trade_app_name);
			PackageInfo findPackageInfo = null;
			// Matches by label: the first installed package whose label contains the trade app
			// name wins.
			for (PackageInfo packageInfo : packageInfoList) {
				String name = pm.getApplicationLabel(packageInfo.applicationInfo)
						.toString();
				if (name != null && name.indexOf(appName) > -1) {
					findPackageInfo = packageInfo;
					break;
				}
			}
			
			if (findPackageInfo != null) {
				Intent i = pm.getLaunchIntentForPackage(findPackageInfo.packageName);
				startActivity(i);
			} else {
				this.showDialog(DOWNLOAD_THS_DIALOG);
			}
		} catch (Exception e) {
			// Any exception while listing packages or launching also falls back to the download
			// dialog.
			this.showDialog(DOWNLOAD_THS_DIALOG);
		}
	   }else{
		   showDialogInfo("您尚未开通我司的交易功能，请联系当地营业部办理开户或登陆其他交易系统。");
	   }
	}
	/**
	 * 直接下载同花顺
	 */
	private void downloadTHS() {
		try {
			// Opens the tong_hua_shun_url string with an app that handles ACTION_VIEW; if none
			// can, the exception becomes a toast.
			Intent dIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(getResources().getString(R.string.tong_hua_shun_url)));
			startActivity(dIntent);
		} catch (Exception e) {
			showTip("出了点问题哦，再试试吧 !");
		}
	}
}
