/*
 * Binds the caller's groups and children lists to an ExpandableListView. The group at position n
 * takes its text and colour from groups.get(n) and its children from children.get(n), so both
 * lists must keep the same length and order. Ids are just positions and are not stable, so the
 * list rebuilds its rows after each notifyDataSetChanged.
 */
package com.jalvirex.ytzq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.beans.ListItem;
import com.jalvirex.ytzq.customviews.MarqueeTitleTextView;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.List;

/**
 * Groups are titles with dates (R.layout.expand_list_item), children the texts of children[group]
 * (R.layout.expand_list_content). The lists are the callers' own: they change them and then call
 * notifyDataSetChanged.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept only to look up the red colour used for open groups.
	 */
	private Context context;
	private List<ListItem> groups;
	private List<List<String>> children;

	public ExpandableListAdapter(Context context, List<ListItem> groups, List<List<String>> children) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if children holds fewer lists than groups holds items.
		return children.get(groupPosition).size();
	}

	@Override
	public ListItem getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The open group's title is shown in red and rolls (isRoll, set by the activity); the activity
	 * sets the others back to black.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reused rows come in as convertView; only a missing row is inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.expand_list_item, parent, false);
		}
		ListItem item = getGroup(groupPosition);
		if (isExpanded) {
			// The colour is written into the ListItem itself, so the title stays red after the
			// group closes until it is set back.
			item.titleColor = context.getResources().getColor(R.color.red_text);
		}
		TextView title = (TextView) view.findViewById(R.id.textView_list_left);
		title.setText(item.title);
		// Set on every bind, so a recycled row never keeps the colour of the group it showed
		// before.
		title.setTextColor(item.titleColor);
		// Other TextView types simply do not roll.
		if (title instanceof MarqueeTitleTextView) {
			((MarqueeTitleTextView) title).setRoll(item.isRoll);
		}
		TextView date = (TextView) view.findViewById(R.id.textView_list_right);
		date.setText(item.date);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.expand_list_content, parent, false);
		}
		TextView content = (TextView) view.findViewById(R.id.expand_list_content);
		// Read on each bind, so a font-size change shows once the rows are rebound.
		content.setTextSize(SystemHelper.getValueFontSize());
		content.setText(getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are reported as not selectable.
		return false;
	}
}
