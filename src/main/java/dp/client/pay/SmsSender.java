/*
 * A single shared sender. sendMessage starts a worker thread running send, which sleeps for two
 * seconds, prefixes the reply address, sets step to STEP_TWO and sets the success flag. Meanwhile
 * sendMessage polls every 50 ms until step reaches STEP_TWO, and callers then read the outcome
 * through getSuccess.
 */
package dp.client.pay;

public class SmsSender {

	private static final int STEP_ZERO = 0;
	private static final int STEP_ONE = 1;
	private static final int STEP_TWO = 2;

	public static final String str_mAddress = "10650000000001";//短信发送端口号
	public static final String str_msg = "030#cat";//短信发送内容
	public static final String str_reAddress = "10650000000002";//短信接受端口号
	public static final String str_reMsg = "030#cat";//短信接受内容

	private static SmsSender sms = null;//短信对象

	private static boolean isSendSuccess = false; //短信发送是否成功

	private String msg = null;//发送短信内容
	private String reMsg = null;//接受短信内容
	private String mAddress = null;//发送短信端口号
	private String reAddress = null;//接受短信端口号

	/**
	 * Moves from STEP_ZERO to STEP_ONE to STEP_TWO. Reaching STEP_TWO ends the wait loop in
	 * sendMessage, and resetSms does not set it back.
	 */
	private int step = STEP_ZERO;


	/**
	 * A later call returns the same instance after clearing its send address and success flag, so
	 * setAddress has to be called again after each getInstance.
	 */
	public static SmsSender getInstance() {//sms设定
		if (sms == null) {
			sms = new SmsSender();
		} else {
			sms.resetSms();
		}
		return sms;
	}

	private boolean send() {
		try {
			step = STEP_ONE;
			Thread.sleep(2000);
			reAddress = "sms://" + reAddress;
			step = STEP_TWO;//跳出循环
			isSendSuccess = true;
			System.out.println("[发送成功]");
		} catch (Exception e) {
			e.printStackTrace();
			isSendSuccess = false;
			System.out.println("[发送失败]");
		}
		// The return value is the same in both paths. The outcome is reported only through
		// isSendSuccess.
		return false;
	}

	public void sendMessage(String messageText, String replyText) {
		// The prefix is added on every call, to whatever mAddress holds at that moment.
		mAddress = "sms://" + mAddress;
		// A null or empty message fails at once, without starting a thread or waiting.
		if (messageText == null || messageText.equals("")) {
			isSendSuccess = false;
		} else {
			msg = messageText;
			reMsg = replyText;
			new Thread(new Runnable() {
				public void run() {
					send();
				}
			}).start();

			// The loop exits only once the worker has set step to STEP_TWO.
			while(step != STEP_TWO) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
		return;
	}

	public static boolean getSuccess() {
		return isSendSuccess;
	}

	/**
	 * Only the send address and the success flag are cleared. The step, message texts and reply
	 * address keep their values.
	 */
	public void resetSms() {//短信信息重置
		mAddress = null;
		isSendSuccess = false;
	}

	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public void setReplyAddress(String rAddress) {
		this.reAddress = rAddress;
	}

}
