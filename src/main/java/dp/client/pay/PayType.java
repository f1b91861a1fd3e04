/*
 * Describes one purchasable item: its total price, its name, and an info template with
 * placeholders. It works out how many sends the price needs and fills the placeholders from the
 * progress stored in Rms.
 */
package dp.client.pay;

import dp.client.util.Tools;

/******************************
 *PayType
 * 资费类型
 ******************************/
public class PayType{
    //物品代表的码
    public byte type;
    //本次支付要求付的钱数
    public byte money;
    //已经支付的次数
    public byte havePayTimes;
    //支付产品信息
    String strName;
    String strInfo;

    public PayType(byte type_,byte money_,String strName_,String strInfo_){
        type=type_;
        money=money_;
        strName=strName_;
        strInfo=strInfo_;
    }
    public byte getPayType(){
        return type;
    }
    /**
     * Integer division truncates, so money 5 with oneTimeMoney 2 gives 2 sends. An oneTimeMoney of
     * 0 throws an ArithmeticException.
     */
    public byte getWantPayTimes(byte oneTimeMoney)
    {
        return (byte)(money/oneTimeMoney);
    }

    public String getPayInfo(final byte oneTimeMoney)
    {
        byte _needTimes=getWantPayTimes(oneTimeMoney);
        byte _remainTimes=(byte)Rms.GetRemainTimes(type,(int)_needTimes,oneTimeMoney);
        // As a side effect, havePayTimes is refreshed from the stored record every time the text
        // is built.
        havePayTimes=(byte)(_needTimes-_remainTimes);
        String strNewPayInfo;
        strNewPayInfo = new String(strInfo);
        strNewPayInfo = Tools.ReplaceString(strNewPayInfo,"#money",""+money,true);
        strNewPayInfo = Tools.ReplaceString(strNewPayInfo,"#needtimes",""+_needTimes,true);
        // #remaintimes and #havepaytimes are amounts (count times PayPanel.oneTimeMoney), while
        // #needtimes is a count. For example, with need 4, remaining 1 and oneTimeMoney 2, the
        // text shows 4, 2 and 6.
        strNewPayInfo = Tools.ReplaceString(strNewPayInfo,"#remaintimes",""+_remainTimes*PayPanel.oneTimeMoney,true);
        strNewPayInfo = Tools.ReplaceString(strNewPayInfo,"#onetimemoney",""+oneTimeMoney,true);
        strNewPayInfo = Tools.ReplaceString(strNewPayInfo,"#havepaytimes",""+havePayTimes*PayPanel.oneTimeMoney,true);
        strNewPayInfo = Tools.ReplaceString(strNewPayInfo,"#phone",""+PayPanel.strPlone,true);
        return strNewPayInfo;
    }
}
