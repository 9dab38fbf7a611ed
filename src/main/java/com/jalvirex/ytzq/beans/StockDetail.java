/*
 * Holds a five-level quote for one stock: code, name and market, five sell and five buy price and
 * volume pairs, and the day's summary figures. Numbers are boxed Float and curdate a boxed
 * Integer, so a value missing from the quote stays distinct from 0. Only code, name, market,
 * yesterday, high, low, now, thechange and changePercent have getters here. The other fields are
 * written through setters only.
 */
package com.jalvirex.ytzq.beans;

/**
 * One stock's five-level quote (HQRequest.getStockDetail). Fields start as null; the getters of
 * a field never set give null, which fails where callers unbox it.
 */
public class StockDetail {

	private String code;// 代码
	private String name;// 名称
	private String market;// 市场
	/**
	 * Each sell level is a separate field rather than an array entry, so level n is written
	 * through setSellpricen and setSellvoln.
	 */
	private Float sellprice1;// 卖1价
	private Float sellprice2;// 卖2价
	private Float sellprice3;// 卖3价
	private Float sellprice4;// 卖4价
	private Float sellprice5;// 卖5价
	private Float sellvol1;// 卖1量
	private Float sellvol2;// 卖2量
	private Float sellvol3;// 卖3量
	private Float sellvol4;// 卖4量
	private Float sellvol5;// 卖5量
	/**
	 * The buy side mirrors the sell side field for field, levels 1 to 5.
	 */
	private Float buyprice1;// 买1价
	private Float buyprice2;// 买2价
	private Float buyprice3;// 买3价
	private Float buyprice4;// 买4价
	private Float buyprice5;// 买5价
	private Float buyvol1;// 买1量
	private Float buyvol2;// 买2量
	private Float buyvol3;// 买3量
	private Float buyvol4;// 买4量
	private Float buyvol5;// 买5量
	private Float yesterday;// 昨收
	private Float open;// 今日开盘价
	private Float high;// 最高价
	private Float low;// 最低价
	/**
	 * now, yesterday, high, low, thechange and changePercent are the figures with getters.
	 */
	private Float now;// 当前价
	private Float volume;// 当日累计成交量
	private Float amount;// 当日累计成交金额
	private Float outside;// 外盘
	private Float inside;// 内盘
	private Float thechange;// 差额
	private Float changePercent;// 涨跌百分比
	private Float dealno;// 成交笔数
	private Float volrate;// 换手率
	/**
	 * An Integer, unlike the Float figures.
	 */
	private Integer curdate;// 时间戳

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	/**
	 * The setters take boxed Float, so passing null sets a level back to no value.
	 */
	public void setSellprice1(Float sellprice1) {
		this.sellprice1 = sellprice1;
	}

	public void setSellprice2(Float sellprice2) {
		this.sellprice2 = sellprice2;
	}

	public void setSellprice3(Float sellprice3) {
		this.sellprice3 = sellprice3;
	}

	public void setSellprice4(Float sellprice4) {
		this.sellprice4 = sellprice4;
	}

	public void setSellprice5(Float sellprice5) {
		this.sellprice5 = sellprice5;
	}

	public void setSellvol1(Float sellvol1) {
		this.sellvol1 = sellvol1;
	}

	public void setSellvol2(Float sellvol2) {
		this.sellvol2 = sellvol2;
	}

	public void setSellvol3(Float sellvol3) {
		this.sellvol3 = sellvol3;
	}

	public void setSellvol4(Float sellvol4) {
		this.sellvol4 = sellvol4;
	}

	public void setSellvol5(Float sellvol5) {
		this.sellvol5 = sellvol5;
	}

	public void setBuyprice1(Float buyprice1) {
		this.buyprice1 = buyprice1;
	}

	public void setBuyprice2(Float buyprice2) {
		this.buyprice2 = buyprice2;
	}

	public void setBuyprice3(Float buyprice3) {
		this.buyprice3 = buyprice3;
	}

	public void setBuyprice4(Float buyprice4) {
		this.buyprice4 = buyprice4;
	}

	public void setBuyprice5(Float buyprice5) {
		this.buyprice5 = buyprice5;
	}

	public void setBuyvol1(Float buyvol1) {
		this.buyvol1 = buyvol1;
	}

	public void setBuyvol2(Float buyvol2) {
		this.buyvol2 = buyvol2;
	}

	public void setBuyvol3(Float buyvol3) {
		this.buyvol3 = buyvol3;
	}

	public void setBuyvol4(Float buyvol4) {
		this.buyvol4 = buyvol4;
	}

	public void setBuyvol5(Float buyvol5) {
		this.buyvol5 = buyvol5;
	}

	public Float getYesterday() {
		return yesterday;
	}

	public void setYesterday(Float yesterday) {
		this.yesterday = yesterday;
	}

	public void setOpen(Float open) {
		this.open = open;
	}

	public Float getHigh() {
		return high;
	}

	public void setHigh(Float high) {
		this.high = high;
	}

	public Float getLow() {
		return low;
	}

	public void setLow(Float low) {
		this.low = low;
	}

	/**
	 * Returns the object stored by setNow, with no rounding or conversion.
	 */
	public Float getNow() {
		return now;
	}

	public void setNow(Float now) {
		this.now = now;
	}

	public void setVolume(Float volume) {
		this.volume = volume;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public void setOutside(Float outside) {
		this.outside = outside;
	}

	public void setInside(Float inside) {
		this.inside = inside;
	}

	public Float getThechange() {
		return thechange;
	}

	public void setThechange(Float thechange) {
		this.thechange = thechange;
	}

	public Float getChangePercent() {
		return changePercent;
	}

	public void setChangePercent(Float changePercent) {
		this.changePercent = changePercent;
	}

	public void setDealno(Float dealno) {
		this.dealno = dealno;
	}

	public void setVolrate(Float volrate) {
		this.volrate = volrate;
	}

	public void setCurdate(Integer curdate) {
		this.curdate = curdate;
	}
}
