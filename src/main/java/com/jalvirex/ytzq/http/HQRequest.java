/*
 * Fetches stock quote data over HTTP GET and turns the server replies into bean objects. Each
 * public data method writes its parameters (funcno, flowno, stock code, market and so on) into the
 * instance's Parameter set, and appendParam turns them into a URL with encoded values. Text
 * replies come through readRawContent and are split into '|' records of ',' fields, skipping the
 * first record. getStockBaseInfo instead uses getContent and callServer, which strip a 16-byte
 * little-endian header. Parameters persist on the instance, so keys such as count or stock_list
 * stay for later calls, and failures become an empty list or null rather than an exception.
 */
package com.jalvirex.ytzq.http;

import com.jalvirex.ytzq.beans.BaseInfo;
import com.jalvirex.ytzq.beans.DateLineStock;
import com.jalvirex.ytzq.beans.RealTimeStock;
import com.jalvirex.ytzq.beans.Stock;
import com.jalvirex.ytzq.beans.StockDetail;
import com.jalvirex.ytzq.helpers.ConvertHelper;
import com.jalvirex.ytzq.helpers.StringHelper;
import com.jalvirex.ytzq.helpers.SystemHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Http请求实现。
 *
 * 要求：传入的第一个参数为Url地址
 *
 */
public class HQRequest {
    // 默认的ByteArrayOutputStream大小
    private static final int DEFAULT_INITIAL_BUFFER_SIZE = 4096;

    /**
     * Names of the function and flow number parameters that every data method sets; each method
     * writes its own fixed values under them.
     */
    public static final String FUNC_NO = "funcno";
    public static final String FLOW_NO = "flowno";

    /**
     * Base URL; it may already carry a query string, which appendParam extends rather than
     * replaces.
     */
    private String url;

    // 请求的url参数
    private Parameter parameter;

    // 默认为GB2312
    private String charset = "GB2312";



    public HQRequest(String url){
        this.url = url;
        // Each instance has its own Parameter set, which all later data calls on that instance
        // share.
        this.parameter = new Parameter();
    }

    /**
     * 添加请求参数。可重复添加相同值。
     * @param key
     * @param value
     */
    public void addParameter(String key, Object value){
        this.parameter.addParameter(key,value);
    }

    /**
     * 添加参数。
     * @param params
     */
    public void addParameter(Map<String, Object> params){
        this.parameter.addParameter(params);
    }

    /**
     *  设置参数。相同key会覆盖之前的值。
     * @param key
     * @param value
     */
    public void setParameter(String key, Object value){
        this.parameter.setParameter(key,value);
    }


    /**
     * 设置参数。
     * @param params
     */
    public void setParameter(Map<String, Object> params){
        this.parameter.setParameter(params);
    }

    /**
     * 删除参数
     * @param key
     */
    public void removeParameter(String key){
        this.parameter.removeParameter(key);
    }

    private String appendParam(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.url);
        if(sb.indexOf("?")>0){
            int pos = sb.lastIndexOf("&");
            if(pos<=0 || pos!=sb.length()-1){
                sb.append('&');
            }
        }else{
            sb.append('?');
        }
        // A key holding several values is written once per value, as key=v1&key=v2. Each value is
        // encoded with charset; if encoding throws, the raw text is used.
        for(Map.Entry<String,LinkedList<Object>> entry : this.parameter.getParameterEntries()){
            for(Object value : entry.getValue()){
                String tmp = String.valueOf(value);
                try {
                    tmp =  URLEncoder.encode(tmp, this.charset);
                } catch (Exception e) {

                }
                sb.append(entry.getKey()).append('=').append(tmp).append('&');
            }
        }
        // Removes the last '&', e.g. ...?a=1&funcno=70000& becomes ...?a=1&funcno=70000; with no
        // parameters a URL that had no query ends in a bare '?'.
        if(sb.charAt(sb.length() -1) == '&'){
            sb.deleteCharAt(sb.length() -1);
        }
        return sb.toString();
    }

    /**
     * 获取请求编码
     *
     * @return
     */
    public String getCharset() {
        return this.charset;
    }

    /**
     * 设置请求编码。必须被Charset支持。
     *
     * @param charset
     * @return 成功设置返回 <code>true</code> ，否则 <code>false</code> 。
     */
    public boolean setCharset(String charset) {
        // Charset.isSupported throws for a null or illegal name instead of returning false; only a
        // supported name changes the charset appendParam encodes with.
        if (Charset.isSupported(charset)) {
            this.charset = charset;
            return true;
        }
        return false;
    }

    /**
     * 返回请求的内容，以byte[]方式返回。
     * 如果请求失败，或者服务器端发生错误，则返回为null。
     *
     * @return byte[]
     */
    public byte[] getContent() {
        HttpURLConnection conn = null;

        InputStream inStream = null;

        byte[] buffer = null;
        try {
            String urlString=appendParam();

            URL nativeUrl = new URL(urlString);


            // setFollowRedirects is static and turns off redirect following for every
            // HttpURLConnection in the process, so a 3xx reply here ends with null.
            HttpURLConnection.setFollowRedirects(false);

            conn = (HttpURLConnection) nativeUrl.openConnection();

            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);

            // Waits up to 10 s to connect and 60 s for each read before throwing, which the catch
            // turns into null.
            conn.setConnectTimeout(10*1000);
            conn.setReadTimeout(60*1000);
            conn.connect();
            int retCode = conn.getResponseCode();

            // Only a 200 reply is read; any other status or any exception leaves buffer null.
            if (retCode == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();

                int contentLength = conn.getContentLength();
                buffer = getResponseBody(inStream, contentLength);
            }
        } catch (Exception e) {

        } finally {
            // The stream and connection are closed on every path, and errors while closing are
            // ignored.
            try {
                if (inStream != null)
                    inStream.close();
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {

            }
        }
        return buffer;
    }


    /**
     * 从输入流中读取返回内容
     *
     * @param instream
     *            - InputStream instance
     * @param contentLength
     *            - 内容长度
     * @return 以byte[]形式返回HTTP响应内容。
     */
    private static byte[] getResponseBody(InputStream instream, int contentLength) throws Exception {
        // Content length only sizes the output stream: -1 (unknown) or 0 falls back to 4096 bytes,
        // and reading continues until read returns -1 whatever the header said.
        ByteArrayOutputStream outstream = new ByteArrayOutputStream(contentLength <= 0 ? DEFAULT_INITIAL_BUFFER_SIZE : contentLength);

        byte[] buffer = new byte[DEFAULT_INITIAL_BUFFER_SIZE];
        int len = 0;
        while ((len = instream.read(buffer)) > 0) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        return outstream.toByteArray();
    }


    private ByteBuffer callServer(){
        byte[] byteContent = getContent();
        // The reply must be longer than the 16-byte header; exactly 16 bytes, or null from
        // getContent, gives null.
        if (byteContent != null && byteContent.length > 16) {
            ByteBuffer buffer = ByteBuffer.wrap(byteContent, 0, 16);
            // Header ints are little-endian; the second int is a status where 0 means success and
            // any other value gives null.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 跳过包头第一个字段
            buffer.getInt();
            int result = buffer.getInt();
            if (result == 0) {
                // The returned buffer covers the body: position 16, limit at the end of the reply.
                return ByteBuffer.wrap(byteContent, 16, byteContent.length - 16);
            }
        }
        return null;
    }

    /**
     * 读取主面板数据
     *
     * @param stockList 股票代码列表
     */
    public List<Stock> getStocks(String... stockList){
        SystemHelper.e("HQRequest-----------主面板数据---------getStocks---------"+System.currentTimeMillis());
        List<Stock> list = new LinkedList<Stock>();
        // A null or empty argument returns an empty list without contacting the server.
        if(stockList == null || stockList.length <1){
            return list;
        }
        // funcno and flowno are overwritten with this method's fixed values on every call.
        setParameter(FUNC_NO,"70007");
        setParameter(FLOW_NO,"30");

        StringBuilder sb = new StringBuilder();
        for(String stockCode : stockList){
            if(!StringHelper.isEmpty(stockCode)){
                // Blank codes are skipped and the rest joined with '|', e.g. ("A", "", "B") gives
                // A|B once the last '|' is removed.
                sb.append(stockCode).append('|');
            }
        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        // stock_list is replaced on each call and, like every key, stays on the instance
        // afterwards.
        setParameter("stock_list",sb.toString());

        try {
            // On failure readRawContent returns an empty string, whose split has one element, so
            // the loop below adds nothing.
            String content = readRawContent();
            String[] recordArray = content.split("\\|");
            // Element 0 of the '|' split is skipped; each later record needs 13 comma fields. A
            // shorter record throws, which ends parsing, and the list keeps the stocks already
            // added.
            for (int i = 1; i < recordArray.length; i++) {
                String record = recordArray[i];
                String[] fields = record.split(",");
                Stock stock = new Stock();
                //股票代码
                stock.setStockCode(fields[0]);
                //股票名称
                stock.setStockName(fields[1]);
                //股票类型
                stock.setStockType(ConvertHelper.parseInt(fields[2]));
                //市场类型
                stock.setMarketType(fields[3]);
                //昨收
                stock.setZuoShow(ConvertHelper.parseFloat(fields[4]));
                //今开
                stock.setJinKai(ConvertHelper.parseFloat(fields[5]));
                //现价=今开
                stock.setXianJia(stock.getJinKai());
                //总成交量
                stock.setZongChengJiaoLiang(ConvertHelper.parseFloat(fields[6]));
                //总成交金额
                stock.setZongChengJiaoJinE(ConvertHelper.parseFloat(fields[7]));
                //涨跌
                stock.setZhangDie(ConvertHelper.parseFloat(fields[8]));
                //涨跌百分比
                stock.setZhangDieBaiFenBi(ConvertHelper.parseFloat(fields[9]));
                //市盈率
                stock.setShiYing(ConvertHelper.parseFloat(fields[10]));
                //换手率
                stock.setHuanShowLv(ConvertHelper.parseFloat(fields[11]));
                //震幅
                stock.setZhenFu(ConvertHelper.parseFloat(fields[12]));
                // The current price is set from the opening price, not from a separate field.
                list.add(stock);

            }
        } catch (Exception e) {

        }

        // Empty when the request failed or no record followed element 0; partial when parsing
        // stopped early.
        return list;

    }

    @SuppressWarnings("deprecation")
    private String readRawContent() {
        // A new client is created per call and shut down in finally, so no connection is reused
        // between calls.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet req = new HttpGet(appendParam());
            HttpResponse response = client.execute(req);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is decoded as UTF-8, while appendParam encodes query values with
                // charset, GB2312 by default.
                String content = EntityUtils.toString(response.getEntity(), "UTF-8");
                return content;
            }
        } catch (Exception e) {

        } finally {
            client.getConnectionManager().shutdown();
        }
        // A non-200 status or any exception returns the empty string, never null, so callers can
        // split the result directly.
        return "";
    }

    /**
     * 分时图数据
     *
     * @param stockCode
     *            股票代码
     */
    public List<RealTimeStock> getRealTimeStocks(String stockCode, String market) {
        SystemHelper.e("HQRequest--------------------------分时图数据---------getRealTimeStocks"+System.currentTimeMillis());

        List<RealTimeStock> list = new LinkedList<RealTimeStock>();

        setParameter(FLOW_NO, "33");
        setParameter(FUNC_NO, "70000");
        // stockCode is trimmed outside the try, so a null code throws to the caller instead of
        // giving an empty list. Market is lower-cased here but upper-cased for base info and
        // detail requests.
        setParameter("stock_code", stockCode.trim());
        setParameter("market", StringHelper.ensure(market).trim().toLowerCase());

        try {
            String content = readRawContent();
            String[] recordArray = content.split("\\|");
            // Each record after element 0 needs five comma fields; an exception keeps the entries
            // parsed so far.
            for (int i = 1; i < recordArray.length; i++) {
                String record = recordArray[i];
                String[] fields = record.split(",");
                RealTimeStock realTimeStock = new RealTimeStock();

                // 时间戳
                realTimeStock.setMinutes(ConvertHelper.parseInt(fields[0]));
                // 当前价
                realTimeStock.setCurrentPrice(ConvertHelper.parseFloat(fields[1]));
                // 成交金额/价格
                realTimeStock.setTradeMoney(ConvertHelper.parseFloat(fields[2]));
                // 成交量 整数
                realTimeStock.setTradeAmount(ConvertHelper.parseInt(fields[3]));
                // 成交平均价
                realTimeStock.setTradeBalancePrice(ConvertHelper.parseFloat(fields[4]));
                list.add(realTimeStock);
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 日线图数据
     *
     * @param stockCode
     *            股票代码
     * @param count
     *            最大个数
     */
    public List<DateLineStock> getDateLineStocks(String stockCode, String market, int count) {
        SystemHelper.e("HQRequest--------------------------日线图数据---------getDateLineStocks"+System.currentTimeMillis());

        List<DateLineStock> list = new LinkedList<DateLineStock>();

        setParameter(FLOW_NO, "34");
        setParameter(FUNC_NO, "70001");
        setParameter("stock_code", stockCode);
        setParameter("market", StringHelper.ensure(market).toLowerCase());
        // count is sent only when positive; since parameters persist, a count set by an earlier
        // call on this object is still sent when count is 0 or less.
        if (count > 0) {
            setParameter("count", String.valueOf(count));
        }
        try {
            String content = readRawContent();
            String[] recordArray = content.split("\\|");
            // Each record after element 0 needs 12 comma fields; prices and moving averages are
            // parsed as ints and the traded amount as a double.
            for (int i = 1; i < recordArray.length; i++) {
                String record = recordArray[i];
                String[] fields = record.split(",");
                DateLineStock dateLineStockImpl = new DateLineStock();

                dateLineStockImpl.setRiqi(ConvertHelper.parseInt(fields[0]));
                dateLineStockImpl.setKaiPanJia(ConvertHelper.parseInt(fields[1]));
                dateLineStockImpl.setZuiGaoJia(ConvertHelper.parseInt(fields[2]));
                dateLineStockImpl.setZuiDiJia(ConvertHelper.parseInt(fields[3]));
                dateLineStockImpl.setShouPanJia(ConvertHelper.parseInt(fields[4]));
                dateLineStockImpl.setChengJiaoE(ConvertHelper.parseDouble(fields[5]));
                // Volume is parsed as a double and truncated to long, e.g. 1234.9 gives 1234.
                dateLineStockImpl.setChengJiaoLiang(ConvertHelper.parseDouble(fields[6]).longValue());
                dateLineStockImpl.setZuoRiShouPanJia(ConvertHelper.parseInt(fields[7]));
                dateLineStockImpl.setMA5(ConvertHelper.parseInt(fields[8]));
                dateLineStockImpl.setMA10(ConvertHelper.parseInt(fields[9]));
                dateLineStockImpl.setMA20(ConvertHelper.parseInt(fields[10]));
                dateLineStockImpl.setMA60(ConvertHelper.parseInt(fields[11]));

                list.add(dateLineStockImpl);
            }
        } catch (Exception e) {

        }

        return list;
    }


    /**
     * 股票基本资料
     */
    public BaseInfo getStockBaseInfo(String stockCode, String market) {

        // SOH is the one-byte string with value 1, which separates the base info fields.
        String SOH = new String(new byte[] { 1 });

        setParameter(FLOW_NO, "35");
        setParameter(FUNC_NO, "20007");
        setParameter("stock_code", stockCode);
        setParameter("market", StringHelper.ensure(market).toUpperCase());
        // Unlike the other data methods this one reads the binary reply through callServer; a null
        // buffer from a failed request, a short reply or a non-zero status gives null.
        ByteBuffer buffer = callServer();
        if (buffer != null) {
            try {
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                BaseInfo baseInfo = new BaseInfo();

                // The bytes are decoded with the platform default charset and split on SOH. Fields
                // are read by fixed position and index 1 is not used; fewer than 39 pieces throws
                // inside the try, so the method returns null.
                String data = new String(buffer.array());
                String[] datas = data.split(SOH);

                baseInfo.setSC(datas[0]);
                baseInfo.setGPDM(datas[2]);
                baseInfo.setGXRQ(datas[3]);
                baseInfo.setZGB(datas[4]);
                baseInfo.setGJG(datas[5]);
                baseInfo.setFQRFRQ(datas[6]);
                baseInfo.setFRG(datas[7]);
                baseInfo.setBG(datas[8]);
                baseInfo.setHG(datas[9]);
                baseInfo.setLTAG(datas[10]);
                baseInfo.setZGG(datas[11]);
                baseInfo.setZPG(datas[12]);
                baseInfo.setZZC(datas[13]);
                baseInfo.setLDZC(datas[14]);
                baseInfo.setGDZC(datas[15]);
                baseInfo.setWXZC(datas[16]);
                baseInfo.setCQTZ(datas[17]);
                baseInfo.setLDFZ(datas[18]);
                baseInfo.setCQFZ(datas[19]);
                baseInfo.setZBGJJ(datas[20]);
                baseInfo.setJZC(datas[21]);
                baseInfo.setZYSY(datas[22]);
                baseInfo.setZYLY(datas[23]);
                baseInfo.setQTLY(datas[24]);
                baseInfo.setYYLY(datas[25]);
                baseInfo.setTZSY(datas[26]);
                baseInfo.setBTSY(datas[27]);
                baseInfo.setYYWSZ(datas[28]);
                baseInfo.setSNSYTZ(datas[29]);
                baseInfo.setLYZE(datas[30]);
                baseInfo.setSHLY(datas[31]);
                baseInfo.setJLY(datas[32]);
                baseInfo.setWFPLY(datas[33]);
                baseInfo.setTZMGJZ(datas[34]);
                baseInfo.setDY(datas[35]);
                baseInfo.setHY(datas[36]);
                baseInfo.setZBNB(datas[37]);
                baseInfo.setSSDATE(datas[38]);

                return baseInfo;
            } catch (Exception e) {

            }
        }
        return null;
    }


    /**
     * 股票买卖5档行情
     */
    public StockDetail getStockDetail(String stockCode, String market) {

        setParameter(FLOW_NO, "36");
        setParameter(FUNC_NO, "70005");
        setParameter("stock_code", stockCode);
        setParameter("market", StringHelper.ensure(market).toUpperCase());
        try {
            String content = readRawContent();
            String[] recordArray = content.split("\\|");
            // Only the first record after element 0 is parsed, and the return inside the loop ends
            // the method. It needs 34 fields: sell levels 5 down to 1, then buy levels 1 up to 5,
            // as price and volume pairs, then the day's summary values.
            for (int i = 1; i < recordArray.length; i++) {
                String record = recordArray[i];
                String[] fields = record.split(",");
                StockDetail stockDetailInfo = new StockDetail();

                // 卖盘档数据 :总共5档
                stockDetailInfo.setSellprice5(ConvertHelper.parseFloat(fields[0]));
                stockDetailInfo.setSellvol5(ConvertHelper.parseFloat(fields[1]));
                stockDetailInfo.setSellprice4(ConvertHelper.parseFloat(fields[2]));
                stockDetailInfo.setSellvol4(ConvertHelper.parseFloat(fields[3]));
                stockDetailInfo.setSellprice3(ConvertHelper.parseFloat(fields[4]));
                stockDetailInfo.setSellvol3(ConvertHelper.parseFloat(fields[5]));
                stockDetailInfo.setSellprice2(ConvertHelper.parseFloat(fields[6]));
                stockDetailInfo.setSellvol2(ConvertHelper.parseFloat(fields[7]));
                stockDetailInfo.setSellprice1(ConvertHelper.parseFloat(fields[8]));
                stockDetailInfo.setSellvol1(ConvertHelper.parseFloat(fields[9]));

                // 买盘档数据 :总共5档
                stockDetailInfo.setBuyprice1(ConvertHelper.parseFloat(fields[10]));
                stockDetailInfo.setBuyvol1(ConvertHelper.parseFloat(fields[11]));
                stockDetailInfo.setBuyprice2(ConvertHelper.parseFloat(fields[12]));
                stockDetailInfo.setBuyvol2(ConvertHelper.parseFloat(fields[13]));
                stockDetailInfo.setBuyprice3(ConvertHelper.parseFloat(fields[14]));
                stockDetailInfo.setBuyvol3(ConvertHelper.parseFloat(fields[15]));
                stockDetailInfo.setBuyprice4(ConvertHelper.parseFloat(fields[16]));
                stockDetailInfo.setBuyvol4(ConvertHelper.parseFloat(fields[17]));
                stockDetailInfo.setBuyprice5(ConvertHelper.parseFloat(fields[18]));
                stockDetailInfo.setBuyvol5(ConvertHelper.parseFloat(fields[19]));

                // 昨收
                stockDetailInfo.setYesterday(ConvertHelper.parseFloat(fields[20]));
                // 今日开盘价
                stockDetailInfo.setOpen(ConvertHelper.parseFloat(fields[21]));
                // 最高价
                stockDetailInfo.setHigh(ConvertHelper.parseFloat(fields[22]));
                // 最低价
                stockDetailInfo.setLow(ConvertHelper.parseFloat(fields[23]));
                // 当前价
                stockDetailInfo.setNow(ConvertHelper.parseFloat(fields[24]));
                // 当日累计成交量
                stockDetailInfo.setVolume(ConvertHelper.parseFloat(fields[25]));
                // 当日累计成交金额
                stockDetailInfo.setAmount(ConvertHelper.parseFloat(fields[26]));
                // 外盘
                stockDetailInfo.setOutside(ConvertHelper.parseFloat(fields[27]));
                // 内盘
                stockDetailInfo.setInside(ConvertHelper.parseFloat(fields[28]));
                // 差额
                stockDetailInfo.setThechange(ConvertHelper.parseFloat(fields[29]));
                // 涨跌百分比
                stockDetailInfo.setChangePercent(ConvertHelper.parseFloat(fields[30]));
                // 成交笔数
                stockDetailInfo.setDealno(ConvertHelper.parseFloat(fields[31]));
                // 换手率
                stockDetailInfo.setVolrate(ConvertHelper.parseFloat(fields[32]));
                // 时间戳
                stockDetailInfo.setCurdate(ConvertHelper.parseInt(fields[33]));

                return stockDetailInfo;
            }
        } catch (Exception e) {

        }

        // Reached when there is no record after element 0 or parsing throws.
        return null;
    }

    public void setFlowNo(int flowno) {
        // Each data method writes its own flowno before requesting, so a value set here is
        // replaced by the next such call.
        setParameter(FLOW_NO, String.valueOf(flowno));
    }
}
