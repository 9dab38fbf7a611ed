/*
 * A WebView that, when built, installs a default chrome client and a page client that only logs,
 * turns on JavaScript and zoom, and sets the default text encoding from charset. The load helpers
 * send content as text/html in the current charset. The back key walks page history only when
 * finishWhenKeyBack is false.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvirex.ytzq.helpers.SystemHelper;

import java.net.URLEncoder;

public class WebBrowser extends WebView {
	
	/**
	 * Every load helper uses this encoding. initialize reads it only once, so setCharset changes
	 * later loads but not the default text encoding already set.
	 */
	private String charset = "UTF-8";
	
	/**
	 * While this is true, onKeyDown passes the back key on to the default handling, so page
	 * history is not walked here.
	 */
	private boolean finishWhenKeyBack = true;

	public WebBrowser(Context context) {
		super(context);
		initialize();
	}

	public WebBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public WebBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Runs after super() and the field initializers, so charset already holds UTF-8 when it is
	 * read here.
	 */
	private void initialize() {
		WebChromeClient wvcc = new WebChromeClient();
		// Each override logs and then calls the base method, so URL loading, page events and HTTP
		// auth requests behave as they would with a plain WebViewClient.
		WebViewClient wvc = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(SystemHelper.LOG_TAG, "shouldOverrideUrlLoading--打开链接前的事件 这个函数我们可以做很多操作，比如我们读取到某些特殊的URL，于是就可以不打开地址，取消这个操作，进行预先定义的其他操作， 这对一个程序是非常必要的。");
				return super.shouldOverrideUrlLoading(view,url);
			}

			@Override
			public void onPageStarted(WebView view,String url, Bitmap favicon) {
				Log.i(SystemHelper.LOG_TAG, "onPageStarted--载入页面开始的事件--"+url);
				super.onPageStarted(view,url, favicon);
			}

			@Override
			public void onPageFinished(WebView view,String url) {
				Log.i(SystemHelper.LOG_TAG, "onPageFinished--载入页面完成的事件");
				super.onPageFinished(view,url);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,HttpAuthHandler handler, String host, String realm) {
				Log.i(SystemHelper.LOG_TAG, "onReceivedHttpAuthRequest--接收到Http请求的事件");
				super.onReceivedHttpAuthRequest(view,handler, host, realm);
			}
		};
		
		this.setWebChromeClient(wvcc);
		this.setWebViewClient(wvc);

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName(charset);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;

		// The back key is consumed only when there is an earlier page. If there is no earlier
		// page, or finishWhenKeyBack is true, the event goes to the default WebView handling.
		if (finishWhenKeyBack == false && keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
			this.goBack();
			retValue = true;
		} else
			retValue = super.onKeyDown(keyCode, event);

		return retValue;
	}

	public void loadData(String data) {
		this.loadData(data, "text/html", charset);
	}

	public void loadDataAndEncode(String data) {
		try {
			// If encoding fails, the data is loaded unencoded.
			// loadData reads %20, not the form's "+", as a space
			data = URLEncoder.encode(data, charset).replace("+", "%20");
		} catch (Exception exp) {
		}
		
		loadData(data);
	}

	public void loadDataWithBaseUrl(String baseUrl, String data) {
		super.loadDataWithBaseURL(baseUrl, data, "text/html", charset, null);
	}

	
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}


	public boolean isFinishWhenKeyBack() {
		return finishWhenKeyBack;
	}

	public void setFinishWhenKeyBack(boolean finishWhenKeyBack) {
		this.finishWhenKeyBack = finishWhenKeyBack;
	}

}
