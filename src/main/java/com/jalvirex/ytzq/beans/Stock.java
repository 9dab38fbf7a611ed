/*
 * Mutable snapshot of one stock quote. Each private field has a matching getter and setter, with
 * no validation and no derived values, so every number is exactly what the caller last stored.
 */
package com.jalvirex.ytzq.beans;

public class Stock {

    /**
     * Int fields start at 0, and the three String fields (stockCode, stockName, marketType) start
     * as null until their setters run.
     */
    private int stockOrder;

    /**
     * Stored as given; null or empty strings pass through unchanged.
     */
    private String stockCode;

    private String stockName;

    /**
     * Kept as a raw int; it is not checked against any set of allowed values.
     */
    private int stockType;

    private String marketType;

    /**
     * A plain int with no format enforced here, so whatever encoding the producer uses is stored
     * as it is.
     */
    private int date;

    /**
     * From here to meiGuJingZi every field is a float, except xianShow and weiCha, which are ints.
     */
    private float zuoShow;

    private float jinKai;

    private float zuiGao;

    private float zuiDi;

    private float xianJia;

    /**
     * As floats, large totals keep only about seven significant digits: setting 123456789 stores
     * 123456792.
     */
    private float zongChengJiaoLiang;

    private float zongChengJiaoJinE;

    private float waiPan;

    private float neiPan;

    /**
     * zhangDie and zhangDieBaiFenBi are independent fields. Nothing in this class computes either
     * one from the other or from xianJia.
     */
    private float zhangDie;

    private float zhangDieBaiFenBi;

    private float maiRuJia;

    private float maiChuJia;

    private float shiYing;

    /**
     * An int, so a caller holding a fractional value needs an explicit cast, which truncates
     * toward zero: 12.9 becomes 12.
     */
    private int xianShow;

    private float huanShowLv;

    private float zhenFu;

    private float weiBi;

    /**
     * An int, while weiBi beside it is a float, so the two take different setter argument types.
     */
    private int weiCha;

    private float zongShiZhi;

    private float liuTongShiZhi;

    private float meiGuJingZi;

    /**
     * Getters return the stored primitive or String directly; nothing is computed lazily or
     * cached.
     */
    public int getStockOrder() {
        return stockOrder;
    }

    public void setStockOrder(int stockOrder) {
        this.stockOrder = stockOrder;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public float getZuoShow() {
        return zuoShow;
    }

    public void setZuoShow(float zuoShow) {
        this.zuoShow = zuoShow;
    }

    public float getJinKai() {
        return jinKai;
    }

    public void setJinKai(float jinKai) {
        this.jinKai = jinKai;
    }

    public float getZuiGao() {
        return zuiGao;
    }

    public void setZuiGao(float zuiGao) {
        this.zuiGao = zuiGao;
    }

    public float getZuiDi() {
        return zuiDi;
    }

    public void setZuiDi(float zuiDi) {
        this.zuiDi = zuiDi;
    }

    public float getXianJia() {
        return xianJia;
    }

    public void setXianJia(float xianJia) {
        this.xianJia = xianJia;
    }

    public float getZongChengJiaoLiang() {
        return zongChengJiaoLiang;
    }

    public void setZongChengJiaoLiang(float zongChengJiaoLiang) {
        this.zongChengJiaoLiang = zongChengJiaoLiang;
    }

    public float getZongChengJiaoJinE() {
        return zongChengJiaoJinE;
    }

    public void setZongChengJiaoJinE(float zongChengJiaoJinE) {
        this.zongChengJiaoJinE = zongChengJiaoJinE;
    }

    public float getWaiPan() {
        return waiPan;
    }

    public void setWaiPan(float waiPan) {
        this.waiPan = waiPan;
    }

    public float getNeiPan() {
        return neiPan;
    }

    public void setNeiPan(float neiPan) {
        this.neiPan = neiPan;
    }

    public float getZhangDie() {
        return zhangDie;
    }

    public void setZhangDie(float zhangDie) {
        this.zhangDie = zhangDie;
    }

    public float getZhangDieBaiFenBi() {
        return zhangDieBaiFenBi;
    }

    public void setZhangDieBaiFenBi(float zhangDieBaiFenBi) {
        this.zhangDieBaiFenBi = zhangDieBaiFenBi;
    }

    public float getMaiRuJia() {
        return maiRuJia;
    }

    public void setMaiRuJia(float maiRuJia) {
        this.maiRuJia = maiRuJia;
    }

    public float getMaiChuJia() {
        return maiChuJia;
    }

    public void setMaiChuJia(float maiChuJia) {
        this.maiChuJia = maiChuJia;
    }

    public float getShiYing() {
        return shiYing;
    }

    public void setShiYing(float shiYing) {
        this.shiYing = shiYing;
    }

    public int getXianShow() {
        return xianShow;
    }

    public void setXianShow(int xianShow) {
        this.xianShow = xianShow;
    }

    public float getHuanShowLv() {
        return huanShowLv;
    }

    public void setHuanShowLv(float huanShowLv) {
        this.huanShowLv = huanShowLv;
    }

    public float getZhenFu() {
        return zhenFu;
    }

    public void setZhenFu(float zhenFu) {
        this.zhenFu = zhenFu;
    }

    public float getWeiBi() {
        return weiBi;
    }

    public void setWeiBi(float weiBi) {
        this.weiBi = weiBi;
    }

    public int getWeiCha() {
        return weiCha;
    }

    public void setWeiCha(int weiCha) {
        this.weiCha = weiCha;
    }

    public float getZongShiZhi() {
        return zongShiZhi;
    }

    public void setZongShiZhi(float zongShiZhi) {
        this.zongShiZhi = zongShiZhi;
    }

    public float getLiuTongShiZhi() {
        return liuTongShiZhi;
    }

    public void setLiuTongShiZhi(float liuTongShiZhi) {
        this.liuTongShiZhi = liuTongShiZhi;
    }

    public float getMeiGuJingZi() {
        return meiGuJingZi;
    }

    /**
     * Like every setter here, this accepts negative, zero, NaN or infinite values without any
     * check.
     */
    public void setMeiGuJingZi(float meiGuJingZi) {
        this.meiGuJingZi = meiGuJingZi;
    }
}
