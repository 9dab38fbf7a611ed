/*
 * Splash screen that shows a stored ad image for two seconds and then replaces itself with
 * LoginActivity. While it waits, it starts SourceService with the login ad function id.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.res.Constance;

public class AdActivity extends BaseActivity {
	
	private ImageView iv_login_ad;
	private final int SPLASH_DISPLAY_LENGTH = 2000; // 延迟2秒

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.login_ad);
        iv_login_ad = (ImageView)findViewById(R.id.login_ad);
        Bitmap bm = BitmapFactory.decodeFile(
        		SystemHelper.getRealAdPath());
       
        // decodeFile returns null when the file is missing or cannot be decoded, and the layout's
        // own background then stays.
        if (null != bm) {
        	BitmapDrawable bd=new BitmapDrawable(bm);
            iv_login_ad.setBackgroundDrawable(bd);
        }
        // The handler belongs to the main thread, so the delayed start of LoginActivity runs
        // there, and finish removes the splash from the back stack.
        new Handler().postDelayed(new Runnable(){

			public void run() {
				Intent mainIntent = new Intent(AdActivity.this, LoginActivity.class);
				AdActivity.this.startActivity(mainIntent);
				AdActivity.this.finish();
			}
        	
        }, SPLASH_DISPLAY_LENGTH);
        Intent loadIntent = new Intent(this, SourceService.class);
		loadIntent.putExtra("update.fns", Constance.fns.LOGIN_AD);
		startService(loadIntent);
	}
	
}
