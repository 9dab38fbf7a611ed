/*
 * Fills grid cells from MainGridItem objects, inflating the given item layout into a fresh
 * LinearLayout and reusing that cell on later calls. getView tags each cell with the item's
 * functionCode and shows a count badge. It also sets the icon from images and fixes the icon
 * height to the value passed to the constructor.
 */
package com.jalvirex.ytzq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.beans.MainGridItem;

import java.util.List;

public class MainGridAdapter extends ArrayAdapter<MainGridItem> {
	// 资源文件设置
	private int itemLayout;
	private int imageHeight = 60;

	public MainGridAdapter(Context context, int textViewResourceId,
			List<MainGridItem> objects, int imageHeight) {
		super(context, textViewResourceId, objects);
		this.itemLayout = textViewResourceId;
		this.imageHeight = imageHeight;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MainGridItem item = getItem(pos);
		LinearLayout newView;
		if (convertView == null) {
			// The layout is inflated into this wrapper, so a recycled convertView made here is
			// always a LinearLayout and the cast below holds.
			newView = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(itemLayout, newView, true);
		} else {
			newView = (LinearLayout) convertView;
		}
		newView.setTag(item.functionCode);
		ImageView imageView = (ImageView) newView
				.findViewById(R.id.imageView_item);
		TextView textView = (TextView) newView.findViewById(R.id.textView_item);

		TextView textView_info_icon = (TextView) newView
				.findViewById(R.id.textView_info_icon);
		// Only a positive newInfo shows the badge. A null or zero count clears a badge that a
		// recycled row still shows.
		if (item.newInfo != null && item.newInfo > 0) {
			textView_info_icon.setText(String.valueOf(item.newInfo));
			textView_info_icon.setBackgroundResource(R.drawable.info_icon_bg);
		} else {
			textView_info_icon.setText("");
			textView_info_icon.setBackgroundResource(0);
		}

		// previousObject is cast to Integer and used as a drawable resource id, while the whole
		// images object is kept in the view's tag.
		imageView.setImageResource((Integer) item.images.previousObject);
		imageView.setTag(item.images);
		imageView.getLayoutParams().height = imageHeight;
		textView.setText(item.label);
		return newView;
	}
}
