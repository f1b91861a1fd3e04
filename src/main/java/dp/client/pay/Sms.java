package dp.client.pay;

import dp.client.GameCanvas;

public class Sms{
    static byte portNo;
    static byte resultValue;
    public static final byte SMS_SUCC=0;
    public static final byte SMS_FAIL=1;
    static String strInstruction="";
    static String strSmsHead="sms://";
    static String[] strPort={
    	"13800138000"//默认
    };
    
    public static void init()
    {
    	// Stores a value different from both SMS_SUCC and SMS_FAIL until a send sets the result.
    	resultValue=(byte)0x81;
    }
    static void ChangePortNo(byte money)
    {
    	// Selects port index 0 whatever the amount, which is the only entry in strPort.
    	portNo=0;
    }
    static byte StartPay(byte payType){
        InitPayInfo(payType);
        byte resultValue=SendSms();
        // Clears the game canvas's any-key flag after the send.
        GameCanvas.isPressAnyKey=false;
        setResultValue(resultValue);
        return getResultValue();
    }
    static void InitPayInfo(byte payType){
        //根据PayType支付的项目,确定短信的内容
        strInstruction="123";
    }
    static byte SendSms(){
        byte resultValue=SMS_SUCC;
        try {
            // A portNo outside strPort throws an ArrayIndexOutOfBoundsException, which is caught
            // and reported as SMS_FAIL.
            String strAddress=strSmsHead+strPort[portNo];
            System.out.println(strAddress+" "+strInstruction);
        }
        catch (Exception e){
            resultValue=SMS_FAIL;
        }
        return resultValue;
    }

    static void setResultValue(byte value){
        resultValue=value;
    }
    static byte getResultValue(){
        return resultValue;
    }
}
