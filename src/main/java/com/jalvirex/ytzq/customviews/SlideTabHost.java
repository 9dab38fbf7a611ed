/*
 * Extends TabHost so a tab switch can be refused, or else animated. When the target's
 * Constants.PRODUCT_MAP entry under "proudct_tab" plus the index is "0", a short toast is shown
 * and the tab stays. Otherwise the current view plays an out animation, the base class switches,
 * and the new current view plays the matching in animation, the direction set by comparing
 * indices.
 */
package com.jalvirex.ytzq.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.Toast;

import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.helpers.Constants;

public class SlideTabHost extends TabHost {

    public SlideTabHost(Context context) {
        super(context);

    }

    public SlideTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 跳转到某个tab
     */
    @Override
    public void setCurrentTab(int tab) {

        // Key example: tab 2 looks up "proudct_tab2". Any value other than "0", null included,
        // lets the switch go ahead.
        String product_tab = Constants.PRODUCT_MAP.get("proudct_tab" + tab);
        
        if ("0".equals(product_tab)) {
            Toast.makeText(getContext(), "没有可选内容", Toast.LENGTH_SHORT).show();
        } else {
            int currentTab = this.getCurrentTab();
            
            // Without a tab widget there is no tab count to compare against, so the switch happens
            // with no animation.
            if (this.getTabWidget() == null) {
                super.setCurrentTab(tab);
            } else {
                this.clearAnimation();
                int count = this.getTabWidget().getTabCount();

                if (this.getCurrentView() != null) {
                    // A higher index slides left and a lower one slides right; the wrap cases
                    // between first and last give the same pairs, e.g. tab 3 to 0 of four plays
                    // slide_right_out then slide_right_in. Selecting the current tab plays
                    // nothing.
                    if (currentTab == (count - 1) && tab == 0) {
                        this.getCurrentView().startAnimation(
                                AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out));
                    } else if (currentTab == 0 && tab == (count - 1)) {
                        this.getCurrentView().startAnimation(
                                AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out));
                    } else if (tab > currentTab) {
                        this.getCurrentView().startAnimation(
                                AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out));
                    } else if (tab < currentTab) {
                        this.getCurrentView().startAnimation(
                                AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out));
                    }
                }

                // The out animation has to start before this call, which changes getCurrentView to
                // the new tab's view that the in animation below targets.
                super.setCurrentTab(tab);

                if (currentTab == (count - 1) && tab == 0) {
                    this.getCurrentView().startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in));
                } else if (currentTab == 0 && tab == (count - 1)) {
                    this.getCurrentView().startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in));
                } else if (tab > currentTab) {
                    this.getCurrentView().startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in));
                } else if (tab < currentTab) {
                    this.getCurrentView().startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in));
                }
            }
        }
    }

}
