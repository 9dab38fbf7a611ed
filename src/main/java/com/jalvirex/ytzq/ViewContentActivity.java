/*
 * Shows an article in an embedded WebBrowser. onCreate inflates the layout, keeps the launching
 * intent's extras, and calls loadData. loadData reads article_id, title and type from those
 * extras, sets the title, builds a ClientInfo web address with type and id through
 * DefaultHttpRequest, and loads it in the browser. onRefresh rebuilds and reloads the same
 * address.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.customviews.WebBrowser;
import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.http.DefaultHttpRequest;

public class ViewContentActivity extends BaseActivity {

	private TextView title_tv;
	private WebBrowser browser; 
	private Bundle recvData;
	
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		defaultInflater.inflate(R.layout.layout_view_content, container, true);
		title_tv = (TextView)findViewById(R.id.textView_top_title);
		browser = (WebBrowser)container.findViewById(R.id.content_browser);
		browser.setWebChromeClient(new WebChromeClient(){});
		Intent srcIntent = getIntent();
		if (srcIntent != null) {
			recvData = srcIntent.getExtras();
		}
		loadData();
	}
	
	private void loadData(){
		String docId = getBundleData("article_id");
		String title = getBundleData("title");
		String type = getBundleData("type");
		this.resumeTitle(title);
		HttpRequestData aReqData = new HttpRequestData();
		aReqData.putParameter("type", type);
		aReqData.putParameter("id", docId);
		DefaultHttpRequest request = new DefaultHttpRequest(aReqData);
		// The request object is used only to build the address; no request is sent from here, and
		// the page is fetched by the browser.
		String url = request.getWebUrl("ClientInfo");
		loadContent(url);
	}
	
	private String getBundleData(String key) {
		String string = null;
		// Missing extras or a missing key give null, which goes through StringHelper.ensure before
		// it is returned.
		if (recvData != null) {
			string = recvData.getString(key);
		}
		return StringHelper.ensure(string);
	}

	private void loadContent(String aUrl){
		browser.loadUrl(aUrl);
	}
	
	public void onRefresh(){
		loadData();
	}

}
