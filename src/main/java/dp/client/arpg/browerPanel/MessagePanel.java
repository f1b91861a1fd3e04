/*
 * Keeps a static queue of wrapped message lines, each paired by index with its arrival time. It
 * draws up to the four newest lines above the bottom of the screen and prunes lines that are five
 * seconds old or more whenever it draws.
 */
package dp.client.arpg.browerPanel;

import dp.client.GameCanvas;
import dp.client.arpg.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MessagePanel {
	static Vector vMsgs = new Vector();
	static Vector vTime = new Vector();
	static Vector vText = new Vector();

	static final long SHOW_TIME = 5000L;

	public final static int SYSTEM = 0;
	public final static int PRIVATE = 1;
	public final static int SCENE = 2;
	public final static int WORLD = 3;

	String[] title = { "【系统】: ", "【私聊】: ", "【场景】: ", "【世界】: ", };

	int[] titleColor = { 0xff0000, 0xffff00, 0xff00, 0xff };

	/**
	 * Wraps msg to SCREEN_WIDTH-4 pixels in the scratch vector vText, then queues every line with
	 * the same timestamp, so arrival times stay in non-decreasing order.
	 */
	public static void AddMessage(String msg) {
		if(vText == null){
			vText = new Vector();
		}else{
			vText.removeAllElements();
		}
		GameCanvas.ChangeLine(vText, msg, Static.SCREEN_WIDTH-4);
		
		for (int j = 0, num = vText.size(); j < num; j++) {
			vMsgs.addElement(vText.elementAt(j));
			vTime.addElement(new Long(System.currentTimeMillis()));
		}
		
		vText.removeAllElements();
	}

	public static boolean IsHaveMoreMessages() {
		if (vMsgs.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void DrawSystemMessage(Graphics g) {
		int num = vMsgs.size();
		boolean check = true;

		int i = 0;
		while (i < num) {
			// expired messages are removed from the front; the next one moves into slot i
			if (check) {
				if (System.currentTimeMillis()
						- ((Long) vTime.elementAt(i)).longValue() >= SHOW_TIME) {
					vMsgs.removeElementAt(i);
					vTime.removeElementAt(i);
					num--;
					continue;
				} else {
					check = false;
				}
			}
			// The test i > num - 5 keeps only the last four lines; with num = 6 it draws indices 2
			// to 5.
			if (i > num - 5)
				DrawMessage(g, i, num);
			i++;
		}
	}

	static void DrawMessage(Graphics g, int msgIndex, int msgNum) {
		String str = (String) vMsgs.elementAt(msgIndex);
		int x = 1;
		// Rows stack upward from the newest line, which sits one row plus 32 pixels above the
		// bottom, and the whole block is then lifted 160 pixels. The clip stays set to the last
		// row drawn.
		int y = Static.SCREEN_HEIGHT
				- (GameCanvas.FONT_HEIGHT + 2) * (msgNum - msgIndex) - 32;
		y-=160;
		g.setClip(x, y, Static.SCREEN_WIDTH, GameCanvas.FONT_HEIGHT + 2);
		GameCanvas.drawBoldString(str, x, y, 0xffffff, 0,
				Graphics.TOP | Graphics.LEFT, g);
	}

	public static void Destory() {
		if (vMsgs != null) {
			vMsgs.removeAllElements();
		}
		if (vTime != null) {
			vTime.removeAllElements();
		}
	}
}
