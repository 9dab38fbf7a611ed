/*
 * Fills rows of TextViews from plain arrays or a DataWrapper, pairing views with texts by index.
 * Each call stops at the shorter of the two lists, so a row with more children than texts keeps
 * its extra cells unchanged.
 */
package com.jalvirex.ytzq.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.DataWrapper;

/**
 * Writes texts into views. Positions or ids without a TextView, and texts beyond the views, are
 * skipped.
 */
public class ViewHelper {

	/**
	 * Header row: child i gets texts[i].
	 */
	public static void fill(LinearLayout row, String[] texts) {
		int count = Math.min(row.getChildCount(), texts.length);
		for (int i = 0; i < count; i++) {
			setText(row.getChildAt(i), texts[i]);
		}
	}

	/**
	 * Data row: child i gets the value stored under keys[i].
	 */
	public static void fill(LinearLayout row, String[] keys, DataWrapper data) {
		int count = Math.min(row.getChildCount(), keys.length);
		for (int i = 0; i < count; i++) {
			// Whatever data.getString returns is set as is; a null value leaves the cell empty.
			setText(row.getChildAt(i), data.getString(keys[i]));
		}
	}

	/**
	 * The view with id ids[i] inside parent gets the value stored under keys[i].
	 */
	public static void fill(ViewGroup parent, int[] ids, String[] keys, DataWrapper data) {
		int count = Math.min(ids.length, keys.length);
		for (int i = 0; i < count; i++) {
			// findViewById searches the whole subtree of parent, so an id used twice fills only
			// the first view found.
			setText(parent.findViewById(ids[i]), data.getString(keys[i]));
		}
	}

	private static void setText(View view, String text) {
		// instanceof also accepts subclasses such as Button and EditText, and is false for null,
		// so an id that finds no view is skipped.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
}
