/*
 * Mutable list row; isRoll starts false and titleColor starts as Color.BLACK.
 */
package com.jalvirex.ytzq.beans;

import android.graphics.Color;

public class ListItem {

	public String title;
	public String date;
	public boolean isRoll = false;
	public int titleColor = Color.BLACK;
}
