/*
 * Sets a fixed height on every tab of a TabWidget and adds horizontal margins so that only the
 * gaps between neighbouring tabs are spaced.
 */
package com.jalvirex.ytzq;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class BaseTabActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Dimensions are truncated to whole pixels. For three tabs the first gets only a right margin,
	 * the last only a left one and the middle both. A single tab gets no margins.
	 */
	public void initTabs(TabWidget tabs){
		Resources res = getResources();
		int tabHeight = Float.valueOf(res.getDimension(R.dimen.tab_item_height)).intValue();
		int margin = Float.valueOf(res.getDimension(R.dimen.tab_margin)).intValue();
		int tabCount = tabs.getChildCount();
		for(int i = 0;i < tabCount;i++){
			View childView = tabs.getChildTabViewAt(i);
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)childView.getLayoutParams();
			lps.height = tabHeight;
			if(tabCount > 1){
				if(i == 0){
					lps.setMargins(0, 0, margin, 0);
				}
				else if(i == tabCount - 1){
					lps.setMargins(margin, 0, 0, 0);
				}
				else{
					lps.setMargins(margin, 0, margin, 0);
				}
			}
			else{
				lps.setMargins(0, 0, 0, 0);
			}			
		}
	}
}
