/*
 * Supplies a grid with one image cell per drawable id in imageIds, in array order. Cells are
 * reused through convertView and only get their image swapped. getItem returns the drawable id, so
 * a click handler can tell which face was picked.
 */
package com.jalvirex.ytzq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvirex.ytzq.R;

/**
 * The face grid: cell i shows drawable imageIds[i] (R.layout.im_face_single_image).
 */
public class IMFaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held as given, not copied, so a changed entry shows once the grid redraws.
	 */
	private int[] imageIds;

	public IMFaceAdapter(Context context, int[] imageIds) {
		this.inflater = LayoutInflater.from(context);
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		// Sets the number of cells; an empty array gives an empty grid.
		return imageIds.length;
	}

	@Override
	public Integer getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.im_face_single_image, parent, false);
		}
		ImageView image = (ImageView) view.findViewById(R.id.im_face_singleimg);
		image.setImageResource(imageIds[position]);
		return view;
	}
}
