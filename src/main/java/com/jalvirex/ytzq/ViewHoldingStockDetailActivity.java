/*
 * Shows the details of one held stock, taken entirely from the launching intent's extras with no
 * network request. The title is set to stk_name, and nine text views receive stk_code, stk_name,
 * interest_date, interest_price, positions_cfg, price, stk_profit, benefits and reason. Without an
 * intent or extras, the inflated layout is left as it is.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ViewHoldingStockDetailActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		defaultInflater.inflate(R.layout.layout_view_stock_detail, container,true);
		init();
	}
	
	private void init(){
		Intent intent = this.getIntent();
		if(intent!=null){
			Bundle data = intent.getExtras();
			if(data!=null){
				this.resumeTitle(data.getString("stk_name"));
				TextView code = (TextView)container.findViewById(R.id.textView_stockcode);
				TextView name = (TextView)container.findViewById(R.id.textView_stockname);
				TextView date = (TextView)container.findViewById(R.id.textView_stockdate);
				TextView cprice = (TextView)container.findViewById(R.id.textView_stock_price);
				TextView cangwei = (TextView)container.findViewById(R.id.textView_stockcangwei);
				TextView nprice = (TextView)container.findViewById(R.id.textView_stock_newprice);
				TextView yingkui = (TextView)container.findViewById(R.id.textView_stock_yingkui);
				TextView io = (TextView)container.findViewById(R.id.textView_stockio);
				TextView reason = (TextView)container.findViewById(R.id.textView_reason);
				// A key missing from the bundle gives null, which setText shows as empty text.
				code.setText(data.getString("stk_code"));
				name.setText(data.getString("stk_name"));
				date.setText(data.getString("interest_date"));
				cprice.setText(data.getString("interest_price"));
				cangwei.setText(data.getString("positions_cfg"));
				nprice.setText(data.getString("price"));
				yingkui.setText(data.getString("stk_profit"));
				io.setText(data.getString("benefits"));
				reason.setText(data.getString("reason"));
			}
		}
	}
	
}
