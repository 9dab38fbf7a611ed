package com.jalvirex.ytzq.res;

import com.jalvirex.ytzq.R;
import com.jalvirex.ytzq.beans.MainGridItem;
import com.jalvirex.ytzq.beans.PareData;

import java.util.HashMap;
import java.util.Map;

public class Constance{
	
	/**
	 * 首页-款项中心介绍的文章编号
	 */
	public static final String MONEY_CENTER_INTROD_ID="-1";
	/**
	 * setcodes stores matching uri and action constants together for each entry, with the action
	 * in previousObject and the URI in nextObject.
	 */
	public static final class uri{
		public static final String MAIN_PANEL_URI="ytzq://main";
		public static final String TODAY_OPERATION_SUMMARY_URI="ytzq://summeryOpr";
		public static final String CURRENT_HOLDING_URI="ytzq://currentHolding";
		public static final String HOLDING_STOCK_DETAIL_URI="ytzq://stkdetail";
		public static final String HISTORY_ACHIEVEMENT_URI="ytzq://historyAchievement";
		public static final String MARKET_STUDY_URI="ytzq://marketStudy";
		public static final String HEADLINE_URI="ytzq://headline";
		public static final String INVESTMENT_OPINION_URI="ytzq://investmentOpinion";
		public static final String COMPARISON_CHART_URI="ytzq://cmpchart";
		public static final String VIEW_CONTENT_URI="ytzq://viewContent";
		public static final String HQ_URI="ytzq://hq";
		public static final String FEEDBACK_URI="ytzq://feedback";
		public static final String PROD_INTROD_URI="ytzq://productintroduce";
		public static final String SELLED_STOCK_DETAIL_URI="ytzq://selledStkDetail";
		public static final String SETTING_ACTIVITY="ytzq://setting";
	}
	
	public static final class action{
		public static final String MAIN_PANEL_ACTIVITY="com.jalvirex.ytzq.MAIN_PANEL";
		public static final String TODAY_OPERATION_SUMMARY_ACTIVITY="com.jalvirex.ytzq.todayOprSummery";
		public static final String CURRENT_HOLDING_ACTIVITY="com.jalvirex.ytzq.currentHolding";
		public static final String HOLDING_STOCK_DETAIL_ACTIVITY="com.jalvirex.ytzq.stkdetail";
		public static final String HISTORY_ACHIEVEMENT_ACTIVITY="com.jalvirex.ytzq.historyAchievement";
		public static final String MARKET_STUDY_ACTIVITY="com.jalvirex.ytzq.marketStudy";
		public static final String HEADLINE_ACTIVITY="com.jalvirex.ytzq.headline";
		public static final String INVESTMENT_OPINION_ACTIVITY="com.jalvirex.ytzq.investmentOpinion";
		public static final String COMPARISON_CHART_ACTIVITY="com.jalvirex.ytzq.cmpchart";
		public static final String VIEW_CONTENT_ACTIVITY="com.jalvirex.ytzq.viewContent";
		public static final String HQ_ACTIVITY="com.jalvirex.ytzq.hq";
		public static final String FEEDBACK_ACTIVITY="com.jalvirex.ytzq.feedback";
		public static final String PROD_INTROD_ACTIVITY="com.jalvirex.ytzq.productintroduce";
		public static final String SELLED_STOCK_DETAIL_ACTIVITY="com.jalvirex.ytzq.selledStkDetail";
		public static final String SETTING_ACTIVITY="com.jalvirex.ytzq.setting";
	}
	
	public static final class number{
		/**
		 * 主页面gridview列数
		 */
		public static final int MAIN_GRIDVIEW_COLS=3;
		public static final int MAIN_GRIDVIEW_H_SPACING=10;
		public static final int MAIN_GRIDVIEW_V_SPACING=10;
		/**
		 * The delays are written as 1000 times a count, giving 6000, 30000 and 60000. keys
		 * declares fields with matching names that hold key strings, not these numbers.
		 */
		public static final int HQ_REFRESH_DELAY=1000*6;
		public static final int TIME_CHART_REFRESH_DELAY=1000*30;
		public static final int K_CHART_REFRESH_DELAY=1000*60;
		public static final int K_CHART_COUNT=50;
	}
	
	/**
	 * LOGIN_ACCOUNT carries the package prefix while the other values are short dotted names.
	 * Changing any value changes the key that code reading it will look up.
	 */
	public static final class preference{
		public static final String LOGIN_ACCOUNT="com.jalvirex.ytzq.loginAccount";
		public static final String IM_SOUND_SETTING="im.sound.setting";
		public static final String SETTING_FONT_SIZE="setting.font.size";
		public static final String SOFTWARE_VERSION="software.version";
		public static final String AD_NAME="ad.name";
	}
	
	public static final class keys{
		public static final String CURRENT_USER="com.jalvirex.ytzq.user";
		public static final String CURRENT_SET="com.jalvirex.ytzq.currentSet";
		public static final String CURRENT_SET_NAME="com.jalvirex.ytzq.currentSetName";
		/**
		 * Same names as the delay fields in number, but these hold key strings such as
		 * "pref.key.hqrefresh" rather than delay values.
		 */
		public static final String HQ_REFRESH_DELAY="pref.key.hqrefresh";
		public static final String TIMECHART_REFRESH_DELAY="pref.key.timechartrefresh";
		public static final String KCHART_REFRESH_DELAY="pref.key.kchartrefresh";
		public static final String CHECK_UPDATE_ONSTART="pref.key.checkUpdate";
		
		/**
		 * Unlike the other holders, this nested class is not final. Each value is a literal name
		 * such as "stk_code", so changing one changes the string itself for all code that uses it.
		 */
		public static class http{
			public static final String AD_FUNCTIONNO="";
			public static final String UPDATE_FNS="update.fns";
			public static final String VERSION_CODE="versionCode";
			public static final String UPDATE_URL="updateUrl";
			public static final String MARKET="market";
			public static final String STOCK_CODE="stk_code";
			public static final String STOCK_NAME="stk_name";
			public static final String ARTICLE_ID="article_id";
			public static final String ARTICLE_TYPE="type";
			public static final String ARTICLE_TITLE="title";
			public static final String SOURCE_NAME="source_name";
			
			
		}
	}
	
	/**
	 * Function numbers are sent as strings and must stay unique. They are not in field order:
	 * CHECKED_RECORD is 210023 while MODIFY_PWD is 210022, and LOGIN uses the 220000 range.
	 */
	public static final class fns{
		public static final String GET_SET_DATA="210000";
		public static final String TODAY_OPERATION="210001";
		public static final String STOCK_INFO="210002";
		public static final String CURRENT_HOLDING="210003";
		public static final String HISTORY_ARC="210004";
		public static final String MARKET_OVERALL="210005";
		public static final String HEADLINE="210006";
		public static final String INVEST_OPINION="210007";
		public static final String VIEW_CONTENT="210008";
		public static final String HQ="210009";
		public static final String PRODUCT_INTROD="210010";
		public static final String FEEDBACK="210011";
		public static final String TODAY_OPR_INFO="210012";
		public static final String CHECK_UPDATE="210013";
		public static final String CHECKED_RECORD="210023";
		public static final String PROFIT_CHART="210015";
		public static final String STK_SALE="210016";
		public static final String STK_SALE_TOP10="210017";
		public static final String INDUSTRY_DISTRIBUTE="210018";
		public static final String HOLDING_STOCK_PERCENT="210019";
		public static final String HOLDING_COMBINATION="210020";
		public static final String LOGIN_AD="210021";
		public static final String MODIFY_PWD="210022";
		public static final String LOGIN="220001";
	}
	
	/**
	 * ARTICLE to INVEST_INTROD are consecutive int codes 0 to 3. CONTENT_FN is a string and takes
	 * no part in that sequence.
	 */
	public static final class value{
		public static final int ARTICLE=0;
		public static final int PRODUCT_INTROD=1;
		public static final int MONEY_CENTER_INTROD=2;
		public static final int INVEST_INTROD=3;
		public static final String CONTENT_FN="ClientInfo";
	}
	
	public static class setcodes{
		/**
		 * Stays null until getMap first runs; that call fills it, and later calls return the same
		 * map without rebuilding it.
		 */
		private static Map<String, MainGridItem> itemMapping=null;
		
		/**
		 * Fills nine entries under the keys "0" to "8". Each entry holds its drawable id in
		 * images.previousObject and, in intentData, the action string in previousObject and the
		 * URI in nextObject.
		 */
		private static Map<String, MainGridItem> getMap(){
			if(null==itemMapping){
				itemMapping=new HashMap<String, MainGridItem>();
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.today_opr;
					intentData.previousObject=action.TODAY_OPERATION_SUMMARY_ACTIVITY;
					intentData.nextObject=uri.TODAY_OPERATION_SUMMARY_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("0", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.curr_holding;
					intentData.previousObject=action.CURRENT_HOLDING_ACTIVITY;
					intentData.nextObject=uri.CURRENT_HOLDING_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("1", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.his_arc;
					intentData.previousObject=action.HISTORY_ACHIEVEMENT_ACTIVITY;
					intentData.nextObject=uri.HISTORY_ACHIEVEMENT_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("2", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.market_study;
					intentData.previousObject=action.MARKET_STUDY_ACTIVITY;
					intentData.nextObject=uri.MARKET_STUDY_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("3", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.headline;
					intentData.previousObject=action.HEADLINE_ACTIVITY;
					intentData.nextObject=uri.HEADLINE_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("4", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.invest_opn;
					intentData.previousObject=action.INVESTMENT_OPINION_ACTIVITY;
					intentData.nextObject=uri.INVESTMENT_OPINION_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("5", item);
				}
				
				{
					// Entries "6" and "7" share the view-content action and URI and differ only in
					// icon, so intentData alone cannot tell them apart.
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.money_center;
					intentData.previousObject=action.VIEW_CONTENT_ACTIVITY;
					intentData.nextObject=uri.VIEW_CONTENT_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("6", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.prod_intro;
					intentData.previousObject=action.VIEW_CONTENT_ACTIVITY;
					intentData.nextObject=uri.VIEW_CONTENT_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("7", item);
				}
				
				{
					PareData images=new PareData();
					PareData intentData=new PareData();
					images.previousObject=R.drawable.feedback;
					intentData.previousObject=action.FEEDBACK_ACTIVITY;
					intentData.nextObject=uri.FEEDBACK_URI;
					MainGridItem item=new MainGridItem();
					item.images=images;
					item.intentData=intentData;
					itemMapping.put("8", item);
				}
			}
			return itemMapping;
		}
		
		/**
		 * Returns null for any index outside "0" to "8", including null, because HashMap.get
		 * accepts a null key and finds no entry for it.
		 */
		public static PareData  getIntentData(String index){
			Map<String, MainGridItem> map=getMap();
			MainGridItem item = map.get(index);
			if(null==item){
				return null;
			}else{
				return item.intentData;
			}
		}
		
		/**
		 * Same lookup as getIntentData, but returns the whole item without unwrapping it; an
		 * unknown index such as "9" gives null.
		 */
		public static MainGridItem getGridItem(String index){
			Map<String, MainGridItem> map=getMap();
			MainGridItem item=map.get(index);
			return item;
		}
	}
}
