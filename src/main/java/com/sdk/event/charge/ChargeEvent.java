/*
 * Carries the result of one charge-related request to the code that receives it. The request may
 * fetch charge types, pay through Alipay or WeChat, read charge, coin, lucky-coin and wish logs,
 * or convert lucky coins. Each event pairs an EventType with a message and at most one payload.
 * The three-argument constructor sorts the payload by its runtime class into the matching field
 * and leaves every other field null, and the getters return those fields unchanged.
 */
package com.sdk.event.charge;

import com.sdk.bean.ChargeRecord;
import com.sdk.bean.ChargeType;
import com.sdk.bean.CoinDeal;
import com.sdk.bean.LuckyCoinDeal;
import com.sdk.bean.PayResultReturn;
import com.sdk.bean.VowLog;
import com.sdk.bean.WechatPay;
import com.sdk.bean.user.Pay;
import com.sdk.event.BaseEvent;

/**
 * @usage  充值Event
 */
public class ChargeEvent extends BaseEvent{

    /**   事件类型：
    * 获取充值类型，获取支付宝充值，获取微信充值，获取支付宝或微信回调结果
    * 获取充值记录，获取币交易，获取幸运币交易，幸运币转化
    * 获取许愿日志
    */
    public enum EventType{
        FETCH_CHARGE_TYPE_SUCCESS,     FETCH_CHARGE_TYPE_FAILED,
        FETCH_ALIPAY_PURCHASE_SUCCESS, FETCH_ALIPAY_PURCHASE_FAILED,
        FETCH_WECHAT_PURCHASE_SUCCESS, FETCH_WECHAT_PURCHASE_FAILED,
        FETCH_ALIPAY_RETURN_SUCCESS,   FETCH_ALIPAY_RETURN_FAILED,
        FETCH_WECHATPAY_RETURN_SUCCESS,FETCH_WECHATPAY_RETURN_FAILED,
        WECHATPAY_SUCCESS,             WECHATPAY_FAILED,
        /**
         * Each of the four lists has a MORE_SUCCESS value beside its plain one, but only the vow
         * log and lucky coin lists also have a MORE_FAILED value.
         */
        FETCH_CHARGE_RECORD_SUCCESS,   FETCH_CHARGE_RECORD_MORE_SUCCESS,FETCH_CHARGE_RECORD_FAILED,
        FETCH_COIN_DEAL_SUCCESS,       FETCH_COIN_DEAL_FAILED,        FETCH_COIN_DEAL_MORE_SUCCESS,
        FETCH_VOW_LOG_SUCCESS,         FETCH_VOW_LOG_FAILED,          FETCH_VOW_LOG_MORE_SUCCESS,FETCH_VOW_LOG_MORE_FAILED,
        FETCH_LUCKY_COIN_SUCCESS,      FETCH_LUCKY_COIN_FAILED,       FETCH_LUCKY_COIN_MORE_SUCCESS,FETCH_LUCKY_COIN_MORE_FAILED,
        LUCKY_TO_COIN_SUCCESS,         LUCKY_TO_COIN_FAILED}

    private EventType event ;
    private ChargeType object ;   //相关数据
    private Pay aliPay ;
    private WechatPay wechatPay ;
    private PayResultReturn resultReturn ;
    private ChargeRecord chargeRecord ;
    private CoinDeal coinDeal ;
    private VowLog vowLog ; //许愿日志
    private LuckyCoinDeal luckyCoinDeal ;


    /**
     * Builds an event with only a message; event and every payload field stay null, so getEvent
     * returns null for it.
     */
    public ChargeEvent(String msg) {
        super(msg);
    }

    /**
     * Checks the payload against each type in turn and stores it in the first matching field. A
     * null payload, or one of any other class, is dropped without error, so every payload getter
     * then returns null. The order of checks matters only if one payload type extends another,
     * since the earlier check would win.
     */
    public ChargeEvent(EventType event, String msg, Object data) {
        super(msg);
        this.event = event;
        // msg is inherited from BaseEvent and is assigned again here after super(msg).
        this.msg = msg ;

        if (data instanceof ChargeType){
            this.object = (ChargeType) data ;
        }else if(data instanceof Pay){
            this.aliPay = (Pay) data ;
        }else if(data instanceof WechatPay){
            this.wechatPay = (WechatPay) data;
        }else if(data instanceof PayResultReturn){
            this.resultReturn = (PayResultReturn)data ;
        }else if(data instanceof  ChargeRecord){
            this.chargeRecord = (ChargeRecord)data ;
        }else if(data instanceof CoinDeal){
            this.coinDeal = (CoinDeal)data ;
        }else if(data instanceof VowLog){
            this.vowLog = (VowLog)data ;
        }else if(data instanceof LuckyCoinDeal){
            this.luckyCoinDeal = (LuckyCoinDeal)data ;
        }
    }

    public EventType getEvent() {
        return event;
    }
    public ChargeType getObject() {
        return object;
    }
    public Pay getAliPay() {
        return aliPay;
    }
    public WechatPay getWechatPay() {
        return wechatPay;
    }
    public PayResultReturn getResultReturn() {
        return resultReturn;
    }
    public ChargeRecord getChargeRecord() {
        return chargeRecord;
    }
    public CoinDeal getCoinDeal() {
        return coinDeal;
    }
    public VowLog getVowLog() {
        return vowLog;
    }
    public LuckyCoinDeal getLuckyCoinDeal() {
        return luckyCoinDeal;
    }
}
