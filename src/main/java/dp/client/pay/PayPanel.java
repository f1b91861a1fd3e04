/*
 * A full-screen canvas that takes the player through buying one priced item by SMS, in one or more
 * sends. Charge builds the panel from a template that AddPayType registered in payTypeCache, puts
 * it on the display, and blocks its caller by polling isFinishPay every 100 ms. Soft-key presses
 * move payState between info, sending, success and failure. Confirming on the last info page
 * starts a worker thread (run) that calls Sms.StartPay and, on success, stores the new pay count
 * through Rms. Progress is read back from Rms both when the info text is built and when deciding
 * whether more sends remain. A type must be registered with AddPayType before Charge, because init
 * dereferences the cache entry directly.
 */
package dp.client.pay;

import android.view.SurfaceHolder;

import dp.client.GameCanvas;
import dp.client.arpg.GameLogic;
import dp.client.gui.TextExplorer;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏购买画面
 */

public  class PayPanel extends Canvas implements Runnable{
    /**
     * 发送短信提示
     */
    String strSending="正在发送,请稍侯...";
    /**
     * 发送成功提示
     */
    String strSucc="发送成功!";
    /**
     * 发送失败提示
     */
    String strFail="发送失败!";
    /**
     * 继续付费提示
     */
    String strContinuePay="您还没完成付费,建议您继续付费";
    /**
     * 完成所有付费
     */
    String strFinishAllPay="购买成功,感谢您付费";
    /**
     * "确定"文字
     */
    String strOK="确定";
    /**
     * "返回"文字
     */
    String strCancel="返回";
    /**
     * 当前付费类型
     */
    PayType m_PayType;
    /**
     * 游戏名字
     */
    public static final String GAME_NAME = "暗黑之血";
    /**
     * 付费场景状态:
     * PAY_STATE_INFO:显示付费信息,并等待用户确定
     * PAY_STATE_SENDING:发送短信中
     * PAY_STATE_SUC:发送短信成功
     * PAY_STATE_FAIL:发送短信失败
     */
    byte payState;
    /**
     * 显示付费信息,并等待用户确定
     */
    public static final byte PAY_STATE_INFO=0;
    /**
     * 发送短信中
     */
    public static final byte PAY_STATE_SENDING=1;
    /**
     * 发送短信成功
     */
    public static final byte PAY_STATE_SUC=2;
    /**
     * 发送短信失败
     */
    public static final byte PAY_STATE_FAIL=3;
    /**
     * 付费场景退出
     */
    public static final byte PAY_STATE_EXIT=4;
    /**
     * 二次确认付费信息
     */
    public static final byte PAY_SECOND_CONFIRM=5;
    /**
     * 每次付款的金额
     */
    static byte oneTimeMoney=1;
    /**
     * 付费信息中显示的电话号码
     */
    static String strPlone = "13800138000";
    /**
     * 文本浏览器
     */
    TextExplorer textExplorer;
    /**
     * 默认字体
     */
    public static final Font DEFAULT_FONT = Font.getFont(0,0,8);
    /**
     * 默认字体高度
     */
    public static final int FONT_HEIGHT = DEFAULT_FONT.getHeight();
    static byte payTime = 0;
    /**
     * 已经付费,用于跳出等待循环
     */
    boolean isFinishPay;
    /**
     * 付费完成后是否重置付费记录
     */
    boolean isResetRms;
    /**
     * 资费类型缓存Hashtable
     */
    public static Hashtable payTypeCache=new Hashtable();
    /**
     * 钱类型缓存Hashtable
     */
    public static Hashtable moneyTypeCache = new Hashtable();
    /**
     * 当前的显示
     */
    Display display;
    /**
     * 当前MIDlet
     */
    public MIDlet midlet;
    /**
     * 屏幕宽度
     */
    int m_ScreenWidth;
    /**
     * 屏幕高度
     */
    int m_ScreenHeight;
    /**
     * 付费构造函数
     * @param type 游戏中物品代表的付费代号
     * @param midlet 当前MIDlet
     */
    public PayPanel(byte type,MIDlet midlet)
    {
        // Width and height are read after switching to full-screen mode, and before init, because
        // init sizes the text explorer from them.
        super();
        setFullScreenMode(true);
        this.midlet = midlet;
        m_ScreenWidth= getWidth();
        m_ScreenHeight=getHeight();
        init(type);
        // Entering the info state here fills the text explorer's title and message, which init has
        // just created.
        setPayState(PAY_STATE_INFO);
    }
    /**
     * 初始化
     * @param type 游戏中物品代表的付费代号
     */
    void init(byte type)
    {
    	
        // The cached template is copied into a new PayType, so updates to havePayTimes on this
        // panel do not change the shared entry in payTypeCache.
        if(m_PayType == null)
        {
        	 PayType tmpPayType = (PayType)payTypeCache.get(new Byte(type));
             m_PayType = new PayType(tmpPayType.getPayType(),tmpPayType.money,tmpPayType.strName,tmpPayType.strInfo);
        }
        // The explorer is one font height shorter than the screen, which leaves a bottom row for
        // the soft-key labels drawn in paint.
        if(textExplorer == null)
            textExplorer = new TextExplorer(0,0,m_ScreenWidth,m_ScreenHeight - DEFAULT_FONT.getHeight());
    }
    /**
     * 触发按键事件
     * @param keyCode 按键码
     */
    public void keyPressed(int keyCode) {
        // 左软键
        if( keyCode == -6 || keyCode == -21 ||keyCode == 21 )
        {
            switch(payState)
            {
                case PAY_STATE_INFO:
                {
                    // Confirm is ignored until the explorer reports its last page.
                    if(textExplorer.isLastPage()) 
                    {System.out.println("send");
                        // The state changes to SENDING before the thread starts, so further
                        // left-key presses fall into the empty SENDING case and cannot start a
                        // second send.
                        setPayState(PAY_STATE_SENDING);
                        startPay();
                    }
                }
                break;
                case PAY_STATE_SENDING:
                    break;
                case PAY_STATE_SUC:
                {
                    // The remaining count is re-read from the store. For example, with money 4 and
                    // oneTimeMoney 1, four sends are wanted. A stored count of 3 leaves 1, which
                    // returns to the info screen for another send. A stored count of 4 leaves 0,
                    // which finishes.
                    int remainTimes = Rms.GetRemainTimes(m_PayType.type,(int)m_PayType.getWantPayTimes(oneTimeMoney),oneTimeMoney);
                    if(remainTimes == 0)
                    {
                    	// With isResetRms set, the stored count for this type goes back to 0, so a
                    	// later Charge again sees every send as remaining. Setting isFinishPay
                    	// releases the wait loop in Charge.
                    	if (isResetRms)
                        Rms.SavePayRecord(m_PayType.type,0,oneTimeMoney);
                        isFinishPay = true;
                    }
                    else
                    	setPayState(PAY_STATE_INFO);
                }
                break;
                case PAY_STATE_FAIL:
                {
                    // After a failure, confirm goes back to the info screen, from which the send
                    // can be retried.
                    setPayState(PAY_STATE_INFO);
                }
                break;
                case PAY_SECOND_CONFIRM:
                {
                	if(textExplorer.isLastPage()) 
                    {System.out.println("send");
                        setPayState(PAY_STATE_SENDING);
                        startPay();
                    }
                }
                break;
            }
        }
        // 右软键
        else if( keyCode == -7 || keyCode == -22 ||keyCode == 22 )
        {
            switch(payState)
            {
                case PAY_STATE_INFO:
                {
                    // Cancelling is allowed only from the info state. Charge then returns
                    // PAY_STATE_INFO as the result.
                    isFinishPay = true;
                }
                break;
            }
        }
    }
    /**
     * 触发触屏事件
     * @param x x坐标
     * @param y y坐标
     */
    public void pointerPressed(int x,int y)
    {
    }
    /**
     * 开始付费
     */
    public void startPay()
    {
        // The send runs on its own thread, so key handling and painting stay free to show the
        // sending screen.
        new Thread(this).start();
    }
    public void run() {
    	// init resets Sms's stored result before StartPay writes the new one.
    	Sms.init();
        byte resultValue = Sms.StartPay(m_PayType.type);
        if(resultValue == Sms.SMS_SUCC)//支付成功
        {
            // havePayTimes is incremented before it is saved, so the store holds the count that
            // includes this send. Record 1 receives the running total kept in GameLogic.allPayNum.
            Rms.SavePayRecord(m_PayType.type,++m_PayType.havePayTimes,oneTimeMoney);
            Rms.SavePayRecord(1,++GameLogic.allPayNum,oneTimeMoney);
            setPayState(PAY_STATE_SUC);
        }
        else//支付失败
        {
            setPayState(PAY_STATE_FAIL);
        }
    	
    }
    /**
     * 绘制画面
     */
    protected void paint(Graphics g)
    {
        // The whole screen is cleared to black on every paint. The clip is reset first, and again
        // after textExplorer.draw, so later drawing is not confined to the explorer's area.
        g.setClip(0,0,m_ScreenWidth,m_ScreenHeight);
        g.setColor(0);
        g.fillRect(0,0,m_ScreenWidth,m_ScreenHeight);
        g.setFont(DEFAULT_FONT);
        switch(payState)
        {
            case PAY_STATE_INFO:
            case PAY_SECOND_CONFIRM:{
                textExplorer.draw(g);
                g.setClip(0,0,m_ScreenWidth,m_ScreenHeight);
                g.setColor(0xffffff);
                g.drawString(strOK,2,m_ScreenHeight-2,Graphics.BOTTOM|Graphics.LEFT);
                g.drawString(strCancel,m_ScreenWidth - 2,m_ScreenHeight - 2,Graphics.BOTTOM|Graphics.RIGHT);
            }
            break;
            case PAY_STATE_SENDING:
            {
                g.setColor(0xffffff);
                g.drawString(strSending,m_ScreenWidth>>1,m_ScreenHeight>>1,Graphics.HCENTER|Graphics.BASELINE);
            }
            break;
            case PAY_STATE_SUC:
            {
                g.setColor(0xffffff);
                g.drawString(strSucc,m_ScreenWidth>>1,m_ScreenHeight>>1,Graphics.HCENTER|Graphics.BASELINE);
                g.drawString(strOK,2,m_ScreenHeight-2,Graphics.BOTTOM|Graphics.LEFT);
                // Picks the follow-up line by comparing the count updated in run with the wanted
                // count. With money 4 and oneTimeMoney 1, havePayTimes 2 shows the continue-paying
                // prompt, and 4 shows the finished message.
                if( m_PayType.havePayTimes < m_PayType.getWantPayTimes(oneTimeMoney))
                {
                    g.drawString(strContinuePay,m_ScreenWidth>>1,(m_ScreenHeight>>1)+FONT_HEIGHT,Graphics.HCENTER|Graphics.BASELINE);
                }
                else
                {
                    g.drawString(strFinishAllPay,m_ScreenWidth>>1,(m_ScreenHeight>>1)+FONT_HEIGHT,Graphics.HCENTER|Graphics.BASELINE);
                }
            }
            break;
            case PAY_STATE_FAIL:
            {
                g.setColor(0xffffff);
                g.drawString(strFail,m_ScreenWidth>>1,m_ScreenHeight>>1,Graphics.HCENTER|Graphics.BASELINE);
                g.drawString(strOK,2,m_ScreenHeight-2,Graphics.BOTTOM|Graphics.LEFT);
            }
            break;
        }
    }
    /**
     * 重置游戏场景状态
     */
    void setPayState(byte _payState)
    {
        // Entering the info state rebuilds the message through getPayInfo, which reads Rms and
        // refreshes havePayTimes, so the remaining amount shown reflects the last send.
        payState=_payState;
        if(payState == PAY_STATE_INFO && textExplorer != null)
        {
            textExplorer.setTitle(m_PayType.strName);
            textExplorer.setMessage(m_PayType.getPayInfo(oneTimeMoney));
            repaint();
        }
        if(payState == PAY_STATE_SUC)
        {
        	System.out.println("succ");
        }
        // serviceRepaints waits for the paint to complete, so the screen for the new state is
        // drawn before the caller continues, for example before startPay launches the thread.
        super.repaint();
        super.serviceRepaints();
    }
    /**
     * 获得游戏场景状态
     * @return 当前付费场景状态
     */
    synchronized byte getPayState()
    {
        // Read by the thread leaving Charge after its wait loop ends.
        return payState;
    }
    /**
     * 进行付费动作
     * @param type 付费类型
     * @param midlet 当前MIDlet
     * @param isResetRms 付费完成后是否重置付费记录
     * @return 付费结果(PayPanel.PAY_STATE_SUC or PayPanel.PAY_STATE_FAIL ... )
     */
    public static byte Charge(byte type,MIDlet midlet,boolean isResetRms)
    {
        PayPanel payPanel = new PayPanel(type,midlet);
        payPanel.isResetRms = isResetRms;
        int remainTimes = Rms.GetRemainTimes(payPanel.m_PayType.type,(int)payPanel.m_PayType.getWantPayTimes(oneTimeMoney),oneTimeMoney);
    
        // If nothing remains to be paid, the panel is never shown and success is reported at once.
        if(remainTimes != 0)
        {
            payPanel.display = Display.getDisplay(midlet);
            payPanel.display.setCurrent(payPanel);
            // Blocks the caller, checking every 100 ms, until a key handler sets isFinishPay.
            while(!payPanel.isFinishPay)
            {
                try{ java.lang.Thread.sleep(100); }catch(Exception ex){ ex.printStackTrace(); }
            }
            // Restores the game canvas and clears its key state, so the key that closed the panel
            // does not carry over into the game.
            payPanel.display.setCurrent(GameCanvas.instance);
            GameCanvas.instance.resetKeyState();
            GameCanvas.isPressAnyKey = false;
            // The result is the state at exit: PAY_STATE_SUC after all sends complete, or
            // PAY_STATE_INFO after a cancel.
            return payPanel.getPayState();
        }
        return PAY_STATE_SUC;
    }
    /**
     * Changes the per-send amount that every later getWantPayTimes and GetRemainTimes call divides
     * or compares by, and passes the amount on to Sms.
     */
    public static void SetOneTimeMoney(byte money){
        oneTimeMoney=money;
        Sms.ChangePortNo(money);
    }
    /**
     * Templates are keyed by a boxed Byte. Registering the same type again replaces the earlier
     * template, as Hashtable.put does.
     */
    public static void AddPayType(byte type,byte money,String strName,String strInfo){
        PayType payType=new PayType(type,money,strName,strInfo);
        payTypeCache.put(new Byte(type),payType);
    }
    /**
     * Looking up a type that was never registered leaves payType null, and reading strName then
     * throws a NullPointerException.
     */
    public static String getPayTypeName(byte type_){
        PayType payType=(PayType)payTypeCache.get(new Byte(type_));
        return payType.strName;
    }
	/**
	 * The Canvas base here declares these surface callbacks. The panel leaves them empty and draws
	 * only through paint.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
}
