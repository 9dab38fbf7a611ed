/*
 * Shows the details of a sold stock, taken wholly from the starting intent's extras with no
 * request. The stock name becomes the screen title, and each extra fills one text view.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class SelledStockDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_view_selled_stock_detail, container, true);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Without an intent or extras, the title is not set and the views keep their layout text.
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				// stk_name serves both as the title and as the name view's text.
				resumeTitle(data.getString("stk_name"));
				TextView code = (TextView) container.findViewById(R.id.textView_stockcode);
				TextView name = (TextView) container.findViewById(R.id.textView_stockname);
				TextView date = (TextView) container.findViewById(R.id.textView_stockdate);
				TextView cprice = (TextView) container.findViewById(R.id.textView_stock_price);
				TextView cangwei = (TextView) container.findViewById(R.id.textView_stockcangwei);
				
				TextView textView_stock_sale_date = (TextView) container.findViewById(R.id.textView_stock_sale_date);

				TextView nprice = (TextView) container.findViewById(R.id.textView_stock_newprice);
				
				TextView yingkui = (TextView) container.findViewById(R.id.textView_stock_yingkui);
				TextView io= (TextView) container.findViewById(R.id.textView_stockio);
				
				
				
				TextView reason = (TextView) container.findViewById(R.id.textView_reason);

				code.setText(data.getString("stk_code"));
				name.setText(data.getString("stk_name"));
				date.setText(data.getString("buy_date"));
				cprice.setText(data.getString("buy_price"));
				// Position, gain and return arrive as bare numbers, so a percent sign is appended
				// for display.
				cangwei.setText(data.getString("percent") + "%");
				nprice.setText(data.getString("sale_price"));
				yingkui.setText(data.getString("stk_ud_persent") + "%");
				io.setText(data.getString("ztsy") + "%");
				textView_stock_sale_date.setText(data.getString("sale_date"));
				reason.setText(data.getString("reason"));
			}
		}
	}

}
