/*
 * Backs a chat-style list with an in-memory list of IMMessage objects and draws each one as a
 * speech bubble. The add methods append to the shared msgs list and call notifyDataSetChanged so
 * the list redraws, and clear empties it the same way. getView reuses rows through a ViewHolder
 * kept in each row's tag. setData puts the bubble on the left for sign 2 and on the right
 * otherwise, then turns face tokens in the text into images through ExpressionUtil.
 */
package com.jalvirex.ytzq.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.helpers.ExpressionUtil;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.util.ArrayList;
import java.util.List;

public class IMMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private final ArrayList<IMMessage> msgs;
	private Context context;

	public IMMessageAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		msgs = new ArrayList<IMMessage>();
	}

	public void addMessage(IMMessage imMessage) {
		if (imMessage != null) {
			SystemHelper.d("--IMMessageAdapter---" + imMessage);
			msgs.add(imMessage);
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds a greeting entry with sign 2 and an empty time, puts it first, and appends the given
	 * messages after it. The whole block goes after whatever msgs already holds, so each call adds
	 * another greeting, and a null or empty list still adds it.
	 */
	public void addMessages(List<IMMessage> msgList) {
		List<IMMessage> newList = new ArrayList<IMMessage>();
		IMMessage firstMsg = new IMMessage();
		firstMsg.setSign(2);
		firstMsg.setRecord_date("");
		firstMsg.setContent("您好！我是示例公司的客服人员，如果您对我们的产品和服务有任何意见或建议，欢迎给我们留言或致电：0000-00000000");
		newList.add(firstMsg);
		if (msgList != null && msgList.size() > 0) {
			// Index 1 places the messages right after the greeting, so two messages give greeting,
			// m1, m2.
			newList.addAll(1, msgList);
		}
		msgs.addAll(newList);
		notifyDataSetChanged();
	}

	public void clear() {
		msgs.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public IMMessage getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMMessage msgInfo = getItem(position);
		ViewHolder holder;
		// A new row is inflated with no parent and its ViewHolder is stored in the tag; a recycled
		// row reuses the views found the first time.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_im_showmessage,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.setData(msgInfo);
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout im_message_rly;
		TextView time_tv;
		TextView content_tv;

		public ViewHolder(View convertView) {
			im_message_rly = (RelativeLayout) convertView
					.findViewById(R.id.im_message_rly);
			time_tv = (TextView) convertView.findViewById(R.id.im_message_time);
			content_tv = (TextView) convertView
					.findViewById(R.id.im_message_content);

		}

		public void setData(IMMessage msg) {
			RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) im_message_rly
					.getLayoutParams();
			RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content_tv
					.getLayoutParams();
			// Both alignment rules are set on every call, one on and one cleared with 0, because a
			// recycled row may still carry the other side's rule.
			if (msg.getSign() == 2) {
				bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				contentParams.addRule(RelativeLayout.LEFT_OF, 0);
				content_tv.setBackgroundResource(R.drawable.balloon_l_selector);
			} else {
				bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				contentParams.addRule(RelativeLayout.RIGHT_OF, 0);
				content_tv.setBackgroundResource(R.drawable.balloon_r_selector);
			}
			time_tv.setText(msg.getRecord_date());
			String content = msg.getContent();
			// Matches tokens such as [face:7] or [face:12]; a three-digit token like [face:123]
			// does not match.
			String facePattern = "\\[face:[0-9]{1,2}\\]";
			SpannableString spannableString;
			try {
				spannableString = ExpressionUtil
						.getExpressionString(context,
								content, facePattern);
				content_tv.setText(spannableString);
				content_tv.setTextSize(SystemHelper.getValueFontSize());

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

	}

}
