/*
 * Holds one security's basic profile and financial figures as plain strings, each with its own
 * getter and setter. Nothing is parsed or converted here, so each amount keeps whatever text the
 * caller stored. The unit noted beside a field is not enforced. The only logic is isSZ and isSH,
 * which both read the market code in SC.
 */
package com.jalvirex.ytzq.beans;

public class BaseInfo {
	/**
	 * Every field stays null until its setter is called, because no constructor fills them.
	 */
	private String GPDM;// 证券代码
	private String SC;// 市场
	private String GXRQ;// 更新日期

	/**
	 * Counts and amounts are kept as text, so a caller must parse them before doing arithmetic; a
	 * malformed value is not caught here.
	 */
	private String ZGB;// 总股本（万股）
	private String GJG;// 国家股（万股）
	private String FQRFRQ;// 法人股（万股）
	private String FRG;// 社会公众股（万股）
	private String BG;// B股（万股）
	private String HG;// H股（万股）
	private String LTAG;// 流通A股（万股）
	private String ZGG;// 职工股（万股）
	private String ZPG;// 增发股（万股）
	private String SNSYTZ;// 三年收益趋势
	private String ZZC;// 总资产（万元）
	private String LDZC;// 流动资产（万元）
	private String GDZC;// 固定资产（万元）
	private String WXZC;// 无形资产（万元）
	private String CQTZ;
	private String LDFZ;// 流动负债（万元）
	private String CQFZ;// 长期负债（万元）
	private String ZBGJJ;// 资本公积金（万元）
	private String JZC;// 净资产（万元）
	private String ZYSY;// 主营收益（万元）
	private String ZYLY;// 主营利益（万元）
	private String QTLY;// 其他利益（万元）
	private String YYLY;// 营业利益（万元）
	private String TZSY;// 投资收益（万元）
	private String BTSY;// 补贴收益（万元）
	private String YYWSZ;// 营业外收支（万元）
	private String LYZE;// 利益总额（万元）
	private String SHLY;// 税后利益（万元）
	private String JLY;// 净利益（万元）
	private String WFPLY;// 未分配利益（万元）
	private String TZMGJZ;// 调整每股净值（元）
	private String SSDATE;// 上市日期
	private String MODIDATE;// 工商全称变更日期
	private String GDRS;// 股东总户数
	// 判断是否深圳
	public boolean isSZ() {
		// The constant comes first so that a null SC returns false instead of throwing; ignoring
		// case changes nothing for a digit.
		return "0".equalsIgnoreCase(this.SC);
	}

	// 判断是否上海
	public boolean isSH() {
		// Uses the same check as isSZ with "1", so the two are never both true; any other SC,
		// including null, makes both false.
		return "1".equalsIgnoreCase(this.SC);
	}

	/**
	 * Declared after the two market checks but handled like the other fields, with plain accessors
	 * below.
	 */
	private String DY;// 地域
	private String HY;// 行业
	private String ZBNB;// 周边内部

	public String getSC() {
		return SC;
	}

	/**
	 * Sets the code that isSZ and isSH read; any value is accepted without checking.
	 */
	public void setSC(String SC) {
		this.SC = SC;
	}

	public String getGPDM() {
		return GPDM;
	}

	public void setGPDM(String GPDM) {
		this.GPDM = GPDM;
	}

	public String getGXRQ() {
		return GXRQ;
	}

	public void setGXRQ(String GXRQ) {
		this.GXRQ = GXRQ;
	}

	/**
	 * Returns the stored text unchanged; no getter in this class scales its value, unlike the
	 * price getters in DateLineStock.
	 */
	public String getZGB() {
		return ZGB;
	}

	public void setZGB(String ZGB) {
		this.ZGB = ZGB;
	}

	public String getGJG() {
		return GJG;
	}

	public void setGJG(String GJG) {
		this.GJG = GJG;
	}

	public String getFQRFRQ() {
		return FQRFRQ;
	}

	public void setFQRFRQ(String FQRFRQ) {
		this.FQRFRQ = FQRFRQ;
	}

	public String getFRG() {
		return FRG;
	}

	public void setFRG(String FRG) {
		this.FRG = FRG;
	}

	public String getBG() {
		return BG;
	}

	public void setBG(String BG) {
		this.BG = BG;
	}

	public String getHG() {
		return HG;
	}

	public void setHG(String HG) {
		this.HG = HG;
	}

	public String getLTAG() {
		return LTAG;
	}

	public void setLTAG(String LTAG) {
		this.LTAG = LTAG;
	}

	public String getZGG() {
		return ZGG;
	}

	public void setZGG(String ZGG) {
		this.ZGG = ZGG;
	}

	public String getZPG() {
		return ZPG;
	}

	public void setZPG(String ZPG) {
		this.ZPG = ZPG;
	}

	public String getZZC() {
		return ZZC;
	}

	public void setZZC(String ZZC) {
		this.ZZC = ZZC;
	}

	public String getLDZC() {
		return LDZC;
	}

	public void setLDZC(String LDZC) {
		this.LDZC = LDZC;
	}

	public String getGDZC() {
		return GDZC;
	}

	public void setGDZC(String GDZC) {
		this.GDZC = GDZC;
	}

	public String getWXZC() {
		return WXZC;
	}

	public void setWXZC(String WXZC) {
		this.WXZC = WXZC;
	}

	public String getCQTZ() {
		return CQTZ;
	}

	public void setCQTZ(String CQTZ) {
		this.CQTZ = CQTZ;
	}

	public String getLDFZ() {
		return LDFZ;
	}

	public void setLDFZ(String LDFZ) {
		this.LDFZ = LDFZ;
	}

	public String getCQFZ() {
		return CQFZ;
	}

	public void setCQFZ(String CQFZ) {
		this.CQFZ = CQFZ;
	}

	public String getZBGJJ() {
		return ZBGJJ;
	}

	public void setZBGJJ(String ZBGJJ) {
		this.ZBGJJ = ZBGJJ;
	}

	public String getJZC() {
		return JZC;
	}

	public void setJZC(String JZC) {
		this.JZC = JZC;
	}

	public String getZYSY() {
		return ZYSY;
	}

	public void setZYSY(String ZYSY) {
		this.ZYSY = ZYSY;
	}

	public String getZYLY() {
		return ZYLY;
	}

	public void setZYLY(String ZYLY) {
		this.ZYLY = ZYLY;
	}

	public String getQTLY() {
		return QTLY;
	}

	public void setQTLY(String QTLY) {
		this.QTLY = QTLY;
	}

	public String getYYLY() {
		return YYLY;
	}

	public void setYYLY(String YYLY) {
		this.YYLY = YYLY;
	}

	public String getTZSY() {
		return TZSY;
	}

	public void setTZSY(String TZSY) {
		this.TZSY = TZSY;
	}

	public String getBTSY() {
		return BTSY;
	}

	public void setBTSY(String BTSY) {
		this.BTSY = BTSY;
	}

	public String getYYWSZ() {
		return YYWSZ;
	}

	public void setYYWSZ(String YYWSZ) {
		this.YYWSZ = YYWSZ;
	}

	public String getSNSYTZ() {
		return SNSYTZ;
	}

	public void setSNSYTZ(String SNSYTZ) {
		this.SNSYTZ = SNSYTZ;
	}

	public String getLYZE() {
		return LYZE;
	}

	public void setLYZE(String LYZE) {
		this.LYZE = LYZE;
	}

	public String getSHLY() {
		return SHLY;
	}

	public void setSHLY(String SHLY) {
		this.SHLY = SHLY;
	}

	public String getJLY() {
		return JLY;
	}

	public void setJLY(String JLY) {
		this.JLY = JLY;
	}

	public String getWFPLY() {
		return WFPLY;
	}

	public void setWFPLY(String WFPLY) {
		this.WFPLY = WFPLY;
	}

	public String getTZMGJZ() {
		return TZMGJZ;
	}

	public void setTZMGJZ(String TZMGJZ) {
		this.TZMGJZ = TZMGJZ;
	}

	public String getDY() {
		return DY;
	}

	public void setDY(String DY) {
		this.DY = DY;
	}

	public String getHY() {
		return HY;
	}

	public void setHY(String HY) {
		this.HY = HY;
	}

	public String getZBNB() {
		return ZBNB;
	}

	public void setZBNB(String ZBNB) {
		this.ZBNB = ZBNB;
	}

	/**
	 * SSDATE and MODIDATE are strings, so their format is whatever was stored, and nothing here
	 * checks or parses it.
	 */
	public String getSSDATE() {
		return SSDATE;
	}

	public void setSSDATE(String SSDATE) {
		this.SSDATE = SSDATE;
	}

	public String getMODIDATE() {
		return MODIDATE;
	}

	public void setMODIDATE(String MODIDATE) {
		this.MODIDATE = MODIDATE;
	}

	/**
	 * GDRS is also kept as text rather than a number.
	 */
	public String getGDRS() {
		return GDRS;
	}

	public void setGDRS(String GDRS) {
		this.GDRS = GDRS;
	}

}
