/*
 * Lets an external payment result drive a PayPanel. Success moves the panel to PAY_STATE_SUC and
 * saves the incremented count. Failure moves it to PAY_STATE_FAIL. Either way, the panel is then
 * shown again.
 */
package dp.client.pay;

import javax.microedition.lcdui.Display;

/**
 * 支付回调类Demo
 * 可通过支付回调类得到支付的结果
 */

public class PayedCallbackDemo{
    /**
     * PayPanel Canvas
     */
    PayPanel canvas;
    public PayedCallbackDemo(PayPanel _canvas)
    {
        canvas=_canvas;
    }
    /**
     * 支付完成之后调用此函数,
     * 支付成功时保存支付记录,并将游戏引导到PAY_STATE_SUC场景,
     * 否则引导到PAY_STATE_FAIL场景
     * @param payed 是否支付成功
     */
    public void callback(boolean payed)
    {
        if(payed)
        {
            System.out.println("callback-----支付成功");
            canvas.setPayState(PayPanel.PAY_STATE_SUC);
            // The count is incremented in place before saving, so the panel's later checks against
            // the wanted count see this payment.
            Rms.SavePayRecord(canvas.m_PayType.getPayType(),++canvas.m_PayType.havePayTimes,PayPanel.oneTimeMoney);
        }
        else
        {
            System.out.println("callback-----未完成支付");
            canvas.setPayState(PayPanel.PAY_STATE_FAIL);
        }
        // Puts the panel back on the display whichever branch ran.
        Display.getDisplay(canvas.midlet).setCurrent(canvas);
    }
}
