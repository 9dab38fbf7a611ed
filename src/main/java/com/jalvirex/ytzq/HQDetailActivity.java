/*
 * Shows one stock's quote header and two auto-refreshing charts: an intraday time chart and a
 * K-line chart, each on its own tab. onCreate builds the tabs, and hqinit starts stockThread,
 * which loads the quote and base info and then starts two Timers. Those timer threads fetch chart
 * data and post it to handler, which draws on the main thread. The two visibility flags, set by
 * tab changes, decide which timer actually fetches. onPause drops the tasks and timers and
 * onResume rebuilds them, because a cancelled Timer or TimerTask cannot be scheduled again.
 */
package com.jalvirex.ytzq;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvirex.ytzq.beans.BaseInfo;
import com.jalvirex.ytzq.beans.DateLineStock;
import com.jalvirex.ytzq.beans.RealTimeStock;
import com.jalvirex.ytzq.beans.StockDetail;
import com.jalvirex.ytzq.customviews.KChartItem;
import com.jalvirex.ytzq.customviews.KChartView;
import com.jalvirex.ytzq.customviews.TimeChartItem;
import com.jalvirex.ytzq.customviews.TimeChartView;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;
import com.jalvirex.ytzq.http.HQRequest;
import com.jalvirex.ytzq.res.Constance;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 行情详情
 * 
 */
public class HQDetailActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {

    /** 请求行情详情 0 */
    private static final int STOCK_HQ = 0;

    /** 刷新实时线 1 */
    private static final int REALTIME_HQ = 1;

    /** 刷新历史线 2 */
    private static final int HISTORY_HQ = 2;

    /** 消息 3 */
    private static final int ON_MSG = 3;

    /**
     * Tab tags are String.valueOf(REALTIME_HQ) and String.valueOf(HISTORY_HQ), i.e. "1" and "2",
     * which onTabChanged parses back to ints.
     */
    private TabHost tabHost;

    /**
     * Both flags start true, so both timer tasks fetch data until the first tab change clears one
     * of them.
     */
    private boolean isTimeChartVisible = true;

    private boolean isKChartVisible = true;

    /**
     * Stays null until the first non-null realtime data arrives; drawTimeChart then creates it
     * once and afterwards only updates it.
     */
    private TimeChartView timeChart;

    private KChartView kChart;

    /**
     * Reused buffer, cleared and refilled on every refresh rather than reallocated.
     */
    private ArrayList<TimeChartItem> timeChartItems = new ArrayList<TimeChartItem>();

    private ArrayList<KChartItem> kChartItems = new ArrayList<KChartItem>();

    /**
     * Written on stockThread in getStock, then read by both timer threads and by the handler on
     * the main thread.
     */
    private StockDetail currentStock;

    /**
     * May be null; setStockData then hides the two option rows.
     */
    private BaseInfo baseInfo;

    /**
     * Three request objects share one server URL, one for each thread that calls them:
     * stockThread, the realtime timer and the K-line timer.
     */
    private HQRequest stockRequest;

    private HQRequest timeChartRequest;

    private HQRequest kChartRequest;

    /**
     * Started once from hqinit. A Thread can only be started once, so getStock is not re-run on
     * resume.
     */
    private Thread stockThread = new Thread(new Runnable() {

        @Override
        public void run() {
            getStock();
        }
    });

    // 实时
    private TimerTask realTimeTimerTask = new TimerTask() {

        // Runs on realtimeTimer's own thread and skips the network call while the K-line tab is
        // selected.
        @Override
        public void run() {
            if (isTimeChartVisible == true) {
                loadRealtimeData();
            }
        }

    };

    /**
     * Scheduled in getStock after the quote loads. It is set to null in onPause and recreated in
     * onResume.
     */
    private Timer realtimeTimer = new Timer();

    // 历史行情
    private TimerTask kChartTimerTask = new TimerTask() {

        // Runs on kChartTimer's thread and fetches only while the K-line tab is selected.
        @Override
        public void run() {
            if (isKChartVisible == true) {
                loadKChartData();
            }
        }

    };

    private Timer kChartTimer = new Timer();

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the activity,
     * the main thread. Background threads only post messages here, and all view changes happen
     * inside handleMessage.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 获取股票
                case STOCK_HQ:
                    setStockData();
                    break;
                case REALTIME_HQ:
                    // obj is null when currentStock was null at load time; drawTimeChart then does
                    // nothing.
                    List<RealTimeStock> chartData = (List<RealTimeStock>) msg.obj;
                    drawTimeChart(chartData);
                    // onUpdateChart ignores the request code, so both chart messages run the same
                    // listener check.
                    onUpdateChart(REALTIME_HQ);
                    break;
                case HISTORY_HQ:
                    List<DateLineStock> kchartData = (List<DateLineStock>) msg.obj;
                    drawKChart(kchartData);
                    onUpdateChart(HISTORY_HQ);
                    break;
                case ON_MSG:
                    closeProgressDialog();
                    showTip(String.valueOf(msg.obj));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemHelper.e("HQDetailActivity------------创建活动-------------onCreate");

        defaultInflater.inflate(R.layout.layout_hq_detail, container, true);
        tabHost = (TabHost) container.findViewById(R.id.hq_detail_tabhost);
        // A TabHost obtained with findViewById must have setup() called before addTab, or adding
        // tabs fails.
        tabHost.setup();

        // Each indicator is inflated with no parent so it can be handed to setIndicator as a
        // standalone view.
        View ssTab = defaultInflater.inflate(R.layout.tab_item, null, false);
        View lsTab = defaultInflater.inflate(R.layout.tab_item, null, false);

        TextView ssTextView = (TextView) ssTab.findViewById(R.id.textView_tabText);
        ssTextView.setText("分时");
        TextView lsTextView = (TextView) lsTab.findViewById(R.id.textView_tabText);
        lsTextView.setText("K线");

        // The left and right selectors give the first and last tab their own backgrounds.
        ssTextView.setBackgroundResource(R.drawable.tab_item_left_selector);
        lsTextView.setBackgroundResource(R.drawable.tab_item_right_selector);

        // 添加分时行情tab
        tabHost.addTab(tabHost.newTabSpec(String.valueOf(REALTIME_HQ)).setIndicator(ssTab).setContent(R.id.tab_realtime));
        // 添加历史行情tab
        tabHost.addTab(tabHost.newTabSpec(String.valueOf(HISTORY_HQ)).setIndicator(lsTab).setContent(R.id.tab_history));

        initTabs(tabHost.getTabWidget());

        resumeTitle();

        // Called last: it creates the request objects that getStock needs and starts stockThread.
        hqinit();
    }

    /**
     * Runs on stockThread and makes blocking network calls. Results go back to the UI only through
     * handler messages.
     */
    private void getStock() {
        Intent intent = getIntent();
        if (intent != null) {
            String stkCode = intent.getStringExtra("stk_code");
            String market = StringHelper.ensure(intent.getStringExtra("market"));
            String stkName = intent.getStringExtra("stk_name");
            // With no stock code, only a tip is posted: no request is made and the timers are
            // never started from here.
            if (StringHelper.isEmpty(stkCode)) {
                Message message = new Message();
                message.what = ON_MSG;
                message.obj = "您未选择任何股票";
                handler.sendMessage(message);
            }
            else {
                // Base info is fetched even when the detail comes back null. setStockData treats
                // each result separately.
                currentStock = stockRequest.getStockDetail(stkCode, market);
                baseInfo = stockRequest.getStockBaseInfo(stkCode, market);
                if (currentStock != null) {
                    // Name, code and market are set from the intent extras. Later chart requests
                    // and chart titles use these values.
                    currentStock.setName(stkName);
                    currentStock.setCode(stkCode);
                    currentStock.setMarket(market);

                    Message message = new Message();
                    message.what = STOCK_HQ;
                    // STOCK_HQ is queued before the timers start, so the header is handled ahead
                    // of the first chart message. The interrupt check below stops scheduling after
                    // onDestroy has interrupted this thread.
                    handler.sendMessage(message);

                    // 请求成功才实时刷新，历史刷新
                    if (stockThread.isInterrupted() == false) {
                        // Delay 0 loads both charts at once. After that the time chart repeats
                        // every 30 s and the K chart every 60 s. If the screen was left meanwhile,
                        // onPause has dropped the timers, or onResume has scheduled fresh ones.
                        try {
                            realtimeTimer.schedule(realTimeTimerTask, 0, Constance.number.TIME_CHART_REFRESH_DELAY);
                            kChartTimer.schedule(kChartTimerTask, 0, Constance.number.K_CHART_REFRESH_DELAY);
                        }
                        catch (Exception e) {
                        }
                    }
                }
                else {
                    // On a null detail the no-result text is shown and the dialog is closed by
                    // ON_MSG. The timers stay unscheduled unless onResume later schedules them.
                    Message message = new Message();
                    message.what = ON_MSG;
                    message.obj = getResources().getString(R.string.no_result);
                    handler.sendMessage(message);
                }
            }
        }
    }

    /** 加载实时线数据 */
    protected void loadRealtimeData() {
        // Runs on the realtime timer thread. It closes the progress dialog opened in hqinit after
        // each fetch, whether or not a stock was loaded.
        Message message = new Message();
        message.what = REALTIME_HQ;
        if (currentStock != null) {
            // The market is upper-cased for the realtime request but passed as-is to the K-line
            // request.
            List<RealTimeStock> chartData = timeChartRequest.getRealTimeStocks(currentStock.getCode().trim(), currentStock.getMarket().trim()
                    .toUpperCase());
            message.obj = chartData;
        }
        closeProgressDialog();
        handler.sendMessage(message);
    }

    /** 加载历史线数据 */
    protected void loadKChartData() {
        Message message = new Message();
        message.what = HISTORY_HQ;
        if (currentStock != null) {
            // Requests Constance.number.K_CHART_COUNT daily bars for the current stock.
            List<DateLineStock> chartData = kChartRequest.getDateLineStocks(currentStock.getCode().trim(), currentStock.getMarket().trim(), Constance.number.K_CHART_COUNT);
            message.obj = chartData;
        }
        closeProgressDialog();
        handler.sendMessage(message);
    }

    /** 刷新画图 */
    private void onUpdateChart(int reqCode) {
        // Holds only while both flags are still true and both charts exist, so the listener is
        // attached after both views are built. Once onTabChanged runs, exactly one flag is true,
        // and this block no longer runs on later refreshes.
        if (isKChartVisible && isTimeChartVisible && timeChart != null && kChart != null) {
            tabHost.setOnTabChangedListener(this);
            tabHost.setCurrentTabByTag(tabHost.getCurrentTabTag());
        }
    }

    /** 初始化参数 */
    private void hqinit() {
        String url = getResources().getString(R.string.hq_server);
        stockRequest = new HQRequest(url);
        timeChartRequest = new HQRequest(url);// 实时
        kChartRequest = new HQRequest(url);// 历史

        // The dialog is closed by the first chart load or by an ON_MSG message. STOCK_HQ does not
        // close it.
        showProgressDialog(getResources().getString(R.string.label_loading));
        stockThread.start();

    }

    @Override
    protected void onDestroy() {
        SystemHelper.e("HQDetailActivity------------销毁活动-------------onDestroy");
        super.onDestroy();

        try {
            // Sets the interrupt flag that getStock checks before it schedules the timers.
            stockThread.interrupt();
        }
        catch (Exception e) {
        }

        // Each cleanup step has its own empty catch, so a failure there, including a timer already
        // set to null by onPause, does not stop the remaining steps.
        try {
            realtimeTimer.cancel();
            realtimeTimer.purge();
        }
        catch (Exception e) {
        }

        try {
            kChartTimer.cancel();
            kChartTimer.purge();
        }
        catch (Exception e) {
        }
    }
    
    /**
     * On the first resume both timers are still the field-initialised instances, so nothing is
     * scheduled here; scheduling comes from getStock. After an onPause, tasks and timers are null
     * and are rebuilt, then scheduled with delay 0, so both charts reload at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        SystemHelper.e("HQDetailActivity------------进入活动-------------onResume");

        if(realTimeTimerTask == null){
            realTimeTimerTask = new TimerTask() {

                @Override
                public void run() {
                    if (isTimeChartVisible == true) {
                        loadRealtimeData();
                    }
                }

            };
        }
        
        if(kChartTimerTask == null){
            kChartTimerTask = new TimerTask() {

                @Override
                public void run() {
                    if (isKChartVisible == true) {
                        loadKChartData();
                    }
                }
             
            };
        }
        
        // A fresh Timer is scheduled even if the quote has not loaded. The tasks then post null
        // data, which the draw methods ignore.
        if(realtimeTimer == null){
            realtimeTimer = new Timer();
            realtimeTimer.schedule(realTimeTimerTask, 0, Constance.number.TIME_CHART_REFRESH_DELAY);
        }
        
        if(kChartTimer == null){
            kChartTimer = new Timer();
            kChartTimer.schedule(kChartTimerTask, 0, Constance.number.K_CHART_REFRESH_DELAY);
        }
    }
    
    /**
     * Cancels and sets to null every task and timer, so no fetch runs while the screen is hidden
     * and onResume knows to rebuild them.
     */
    @Override
    public void onPause() {
        super.onPause();
        SystemHelper.e("HQDetailActivity----------离开活动---------------onPause");
        
        if(realTimeTimerTask != null){
            realTimeTimerTask.cancel();
            realTimeTimerTask = null;
        }
        
        if(kChartTimerTask != null){
            kChartTimerTask.cancel();
            kChartTimerTask = null;
        }
        
        if(kChartTimer != null){
            kChartTimer.cancel();
            kChartTimer = null;
        }
        
        if(realtimeTimer != null){
            realtimeTimer.cancel();
            realtimeTimer = null;
        }
    }

    /**
     * 解析个股数据
     */
    private void setStockData() {
        // Rounds to at most two decimals with the default locale's grouping; for example 1234.567
        // formats as "1,234.57" where a comma is the separator.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);

        if (currentStock != null) {
            Resources resources = getResources();
            // Each colour compares its price with yesterday's close. With a close of 10.00, a
            // current 10.50 and high 10.80 get the up colour, a low of 9.90 gets the down colour,
            // and an equal price keeps the neutral colour.
            int curPriColor = resources.getColor(R.color.hq_color_eq);
            int highColor = curPriColor;
            int lowColor = curPriColor;
            float zuoshou = currentStock.getYesterday();
            if (currentStock.getNow() > zuoshou) {
                curPriColor = resources.getColor(R.color.hq_color_up);
            }
            else if (currentStock.getNow() < zuoshou) {
                curPriColor = resources.getColor(R.color.hq_color_down);
            }

            if (currentStock.getHigh() > zuoshou) {
                highColor = resources.getColor(R.color.hq_color_up);
            }
            else if (currentStock.getHigh() < zuoshou) {
                highColor = resources.getColor(R.color.hq_color_down);
            }

            if (currentStock.getLow() > zuoshou) {
                lowColor = resources.getColor(R.color.hq_color_up);
            }
            else if (currentStock.getLow() < zuoshou) {
                lowColor = resources.getColor(R.color.hq_color_down);
            }

            TextView stkName = (TextView) container.findViewById(R.id.textView_hq_stkName);
            stkName.setText(currentStock.getName());

            TextView xianjia = (TextView) container.findViewById(R.id.textView_hq_xianjia);
            xianjia.setText(numberFormat.format(currentStock.getNow()));
            xianjia.setTextColor(curPriColor);

            TextView zhangdie = (TextView) container.findViewById(R.id.textView_hq_zhangdie);
            zhangdie.setText(numberFormat.format(currentStock.getThechange()));
            zhangdie.setTextColor(curPriColor);

            TextView zuoShou = (TextView) container.findViewById(R.id.textView_hq_zuoshou);
            zuoShou.setText(numberFormat.format(zuoshou));

            TextView zhangdiefu = (TextView) container.findViewById(R.id.textView_hq_zhangdiefu);
            // The change ratio is scaled to percent, so 0.0512 shows as "5.12%".
            zhangdiefu.setText(numberFormat.format(currentStock.getChangePercent() * 100) + "%");
            zhangdiefu.setTextColor(curPriColor);

            TextView zuigao = (TextView) container.findViewById(R.id.textView_hq_zuigao);
            zuigao.setText(numberFormat.format(currentStock.getHigh()));
            zuigao.setTextColor(highColor);

            TextView zuidi = (TextView) container.findViewById(R.id.textView_hq_zuidi);
            zuidi.setText(numberFormat.format(currentStock.getLow()));
            zuidi.setTextColor(lowColor);
        }

        if (baseInfo != null) {
            container.findViewById(R.id.option_row1).setVisibility(View.VISIBLE);
            container.findViewById(R.id.option_row2).setVisibility(View.VISIBLE);

            TextView guTextView = (TextView) container.findViewById(R.id.textView_hq_gb);
            TextView jzTextView = (TextView) container.findViewById(R.id.textView_hq_jz);
            TextView syTextView = (TextView) container.findViewById(R.id.textView_hq_sy);
            TextView peTextView = (TextView) container.findViewById(R.id.textView_hq_pe);

            // ZGB is multiplied by 10000 before being shown through getVolByFloat. A ZGB of
            // "50000" gives 500000000, shown as "5.00亿".
            float zgb = ConvertHelper.parseFloat(baseInfo.getZGB()) * 10000;
            float jz = ConvertHelper.parseFloat(baseInfo.getTZMGJZ());
            float jly = ConvertHelper.parseFloat(baseInfo.getJLY()) * 0.1f;
            float zbnb = ConvertHelper.parseFloat(baseInfo.getZBNB());
            float now = currentStock.getNow();

            // Float division throughout, so a zero ZGB or zero sy gives Infinity or NaN rather
            // than an exception. Example: ZGB 50000 and JLY 20000 give jly 2000 and sy 0.04. With
            // ZBNB 6 and a price of 10, pe = 60 / 0.48 = 125.
            float sy = jly / ConvertHelper.parseFloat(baseInfo.getZGB());
            float pe = zbnb * now / (12.0f * sy);

            // 股本
            guTextView.setText(getVolByFloat(zgb));
            // 净值
            jzTextView.setText(numberFormat.format(jz));
            // 年初以来最新收益
            syTextView.setText(numberFormat.format(sy));
            // 年初以来最新PE
            peTextView.setText(numberFormat.format(pe));
        }
        else {
            container.findViewById(R.id.option_row1).setVisibility(View.GONE);
            container.findViewById(R.id.option_row2).setVisibility(View.GONE);
        }
    }

    /**
     * Picks a unit by size, using default-locale formatting. 250000000 gives "2.50亿", 3456789
     * gives "346万" (no decimals from a million up), 12345 gives "1.23万", and 999 gives "999".
     */
    private String getVolByFloat(float value) {
        String s = new String();
        if (value >= 100000000) {
            value = value / 100000000;
            s = String.format("%.2f亿", value);
        }
        else if (value >= 1000000) {
            value = value / 10000;
            s = String.format("%.0f万", value);
        }
        else if (value >= 10000) {
            value = value / 10000;
            s = String.format("%.2f万", value);
        }
        else {
            s = String.format("%.0f", value);
        }

        return s;
    }

    /** 画实时分时图 */
    private void drawTimeChart(List<RealTimeStock> datas) {
        // Null data, sent when no stock was loaded, leaves the chart untouched.
        if (datas != null) {
            timeChartItems.clear();
            for (RealTimeStock realTimeStock : datas) {
                TimeChartItem item = new TimeChartItem(realTimeStock.getMinutes(), realTimeStock.getCurrentPrice(), realTimeStock.getTradeMoney(),
                        realTimeStock.getTradeAmount(), realTimeStock.getTradeBalancePrice());
                timeChartItems.add(item);
            }
            // The first call builds the view and replaces whatever the realtime tab layout held.
            // Later calls only push the refilled item list.
            if (timeChart == null) {
                timeChart = new TimeChartView(this, timeChartItems, currentStock.getYesterday(), currentStock.getCode(), currentStock.getName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout layout = ((LinearLayout) container.findViewById(R.id.tab_realtime));
                layout.removeAllViews();
                layout.addView(timeChart, params);
                return;
            }
            timeChart.updateItems(timeChartItems);
        }
    }

    /** 画历史k线图 */
    private void drawKChart(List<DateLineStock> kchartData) {
        // Mirrors drawTimeChart for daily bars. The bar date is turned into a string label, and
        // code and name are trimmed for the title.
        if (kchartData != null) {
            kChartItems.clear();
            for (DateLineStock lineStock : kchartData) {
                KChartItem item = new KChartItem(String.valueOf(lineStock.getRiqi()), lineStock.getKaiPanJia(), lineStock.getShouPanJia(),
                        lineStock.getZuiGaoJia(), lineStock.getZuiDiJia(), lineStock.getChengJiaoLiang(), lineStock.getMA5(), lineStock.getMA10(),
                        lineStock.getMA20());
                kChartItems.add(item);
            }
            if (kChart == null) {
                kChart = new KChartView(this, kChartItems, currentStock.getCode().trim(), currentStock.getName().trim());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout layout = ((LinearLayout) container.findViewById(R.id.tab_history));
                layout.removeAllViews();
                layout.addView(kChart, params);
                return;
            }
            kChart.updateItems(kChartItems);
        }
    }

    /** TAB 切换监听 */
    @Override
    public void onTabChanged(String tabId) {
        // Tab tags are the numeric strings "1" and "2". Any other id leaves both flags unchanged.
        int id = ConvertHelper.parseInt(tabId);
        if (id == REALTIME_HQ) {
            isTimeChartVisible = true;
            isKChartVisible = false;

        }
        else if (id == HISTORY_HQ) {
            isKChartVisible = true;
            isTimeChartVisible = false;
        }
    }

}
