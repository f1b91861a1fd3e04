/*
 * Shows story text a character at a time on a black screen, with an optional image at the top and
 * shared flame effects. The message is wrapped into lines and split into pages of
 * oneScreenCanShowLine lines; resetPage copies the current page into tmpmsg and advances curPage.
 * Each update without a confirm key reveals one more character. A confirm key first completes the
 * page, then moves to the next page, and after the last page removes the component and its
 * event-cache entry. PlayCG and ShowMsg build an instance and push it.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Event;
import dp.client.arpg.Static;
import dp.client.effect.Flame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 整体CG一起进入游戏的.
 */
public class ScenaMsg extends Component {

	/**
	 * CG图片，可为null
	 */
	Image imgCG;

	/**
	 * 显示的高度
	 */
	int y0;
	/**
	 * 现在显示的字符串
	 */
	String[] msgs, tmpmsg;
	long delay;

	/**
	 * 当前页最后一行的索引
	 */
	int lineLength;
	/**
	 * 正在显示到第
	 */
	int curLine;
	/**
	 * 正在显示字符串索引
	 */
	int curWord;
	/**
	 * 第几页
	 */
	int curPage;
	/**
	 * 一屏能所承载的行数
	 */
	int oneScreenCanShowLine;
	/**
	 * 总的页数
	 */
	int pageNum;
	/**
	 * 行间距
	 */
	int step;

	byte position;

	final static byte CENTER = 0;
	final static byte TOP = 1;
	/**
	 * Static and shared by every instance: built by the first constructor and kept afterwards.
	 */
	static Flame flames[];

	public ScenaMsg(String msg, long delay, int x, int y, int width, int height,
			Image img, byte postion) {
		this.delay = delay;
		this.imgCG = img;
		this.position = postion;
		super.setPosition(x, y);
		super.setSize(width, height);
		this.msgs = GameCanvas.ChangeLine(msg, this.width - 10);
		step = GameCanvas.FONT_HEIGHT + 1;
		curPage = 0;
		// Each line takes step + 1 pixels of capacity; with height 200 and step 13, 200/14 gives
		// 14 lines.
		oneScreenCanShowLine = this.height / (step + 1);
		if (oneScreenCanShowLine <= 0) {
			oneScreenCanShowLine = 1;
		}
		// Rounds up: 30 lines at 14 per page gives 2 + 1 = 3 pages.
		pageNum = msgs.length / oneScreenCanShowLine
				+ ((msgs.length % oneScreenCanShowLine == 0) ? 0 : 1);
		resetPage();
		if (flames == null) {
			flames = new Flame[10];
			for (int i = 0, n = flames.length; i < n; i++) {
				flames[i] = new Flame();

			}
		}
	}

	@Override
	public void init() {

	}

	void resetPage() {
		// Uses curPage before the increment at the end, so curPage then counts the pages shown.
		// With 30 lines and 14 per page, the third call starts at 28 and copies 2 lines.
		int start = curPage * oneScreenCanShowLine;
		int lineCount = 0;
		if (start + oneScreenCanShowLine >= msgs.length) {
			lineCount = msgs.length - start;
		} else {
			lineCount = oneScreenCanShowLine;
		}
		this.tmpmsg = null;
		this.tmpmsg = new String[lineCount];
		System.arraycopy(msgs, start, tmpmsg, 0, lineCount);
		this.curLine = 0;
		this.curWord = 0;
		if (position == CENTER) {
			y0 = y + ((this.height - (step * tmpmsg.length)) >> 1);
		} else if (position == TOP) {
			y0 = y;
		}
		// Index of the last line on this page, the point where reveal stops.
		lineLength = tmpmsg.length - 1;
		curPage++;
	}

	@Override
	public void destroy() {
		// 清理内存
		if (tmpmsg != null) {
			for (int i = 0; i < tmpmsg.length; i++) {
				tmpmsg[i] = null;
			}
			tmpmsg = null;
		}
		if (msgs != null) {
			for (int i = 0; i < msgs.length; i++) {
				msgs[i] = null;
			}
			msgs = null;
		}
		if (imgCG != null) {
			imgCG = null;
		}

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Any touch counts as a confirm key.
		update(GameCanvas.KEY_FIRE);
		return false;
	}

	@Override
	public void hideNotify() {
	}

	@Override
	public void showNotify() {
	}

	@Override
	public void update(int param) {

		// 火焰效果
		if (flames != null) {
			
			for (int i = 0, n = flames.length; i < n; i++) {
				flames[i].update();
			}
		}

		if (param == GameCanvas.KEY_FIRE || param == GameCanvas.KEY_CMD_LEFT) {
			GameCanvas.instance.resetKeyState();
			if (curLine <= lineLength) {
				// If the page is not fully shown yet, the confirm only shows all of it; the next
				// confirm changes page.
				if (curLine < lineLength || curWord < tmpmsg[curLine].length()) {
					curLine = lineLength;
					curWord = tmpmsg[lineLength].length();
					return;
				}
			}
			if (curPage < pageNum) {
				resetPage();
			} else {
				if (imgCG != null) {
					// Which cache entry is removed depends on whether an image was given.
					Event.RemoveEventFromEventCache("playCG");
				} else {
					Event.RemoveEventFromEventCache("scenaMsg");
				}
				GameCanvas.instance.removeComponent(false);
				Component c = GameCanvas.instance.getActiveComponent();
				c.setRefresh(false);
				c.setSkipNoPaint(true);

			}
		} else {
			// 下一行
			if (curLine < lineLength) {
				// Reveals one character per update, moving to the next line when the current line
				// is complete.
				curWord++;
				if (curWord >= tmpmsg[curLine].length()) {
					curLine++;
					curWord = 0;
				}
			}
			// 滚动到最后一行
			else {

				if (curWord < tmpmsg[curLine].length()) {
					curWord++;
				}
			}
		}

	}

	@Override
	public void draw(Graphics g) {
		g.setColor(0);
		g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
		g.fillRect(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
		if (imgCG != null) {
			g.drawImage(imgCG, width >> 1, 10, Graphics.HCENTER | Graphics.TOP);
		}
		// 绘制火焰特效
		if (flames != null) {
			for (int i = 0, n = flames.length; i < n; i++) {
				flames[i].draw(g);
			}
		}

		int y = y0;
		g.setClip(x, this.y, width, height);
		g.setColor(0xffffff);
		for (int i = 0; i <= curLine; i++) {
			if (i == curLine) {
				// The x offset uses the full line width, so growing text does not shift. Minus
				// binds tighter than >>, so this is (width - lineWidth) / 2.
				g.drawString(tmpmsg[i].substring(0, curWord), width
						- GameCanvas.GetStringWidth(tmpmsg[i]) >> 1, y,
						Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString(tmpmsg[i], width
						- GameCanvas.GetStringWidth(tmpmsg[i]) >> 1, y,
						Graphics.LEFT | Graphics.TOP);
			}
			y += step;
		}
	}

	/**
	 * 整屏的CG
	 * 
	 * @param msg
	 * @param delay
	 * @param cgID
	 */
	public static void PlayCG(String msg, long delay, byte cgID) {
		Static.strb.setLength(0);
		Static.strb.append("/cg");
		Static.strb.append(cgID);
		Static.strb.append(".bin");
		// The file name comes from cgID.
		Image imgCG = GameCanvas.LoadImage(Static.strb.toString());
		// The text area starts 10 pixels below the image and leaves 20 pixels at the bottom.
		int y = 10 + imgCG.getHeight() + 10;
		int height = Static.SCREEN_HEIGHT - y - 20;
		ScenaMsg scena = new ScenaMsg(msg, delay, 0, y, Static.SCREEN_WIDTH,
				height, imgCG, TOP);
		scena.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_NONE);
		GameCanvas.instance.addComponent(scena, false);

	}

	/**
	 * 没有放CG的地方显示文字。 没有放CG的类
	 * 
	 * @param msg
	 * @param delay
	 */
	public static void ShowMsg(String msg, long delay) {
		// 上下居中显示,左右最开始的字符居中
		ScenaMsg scena = new ScenaMsg(msg, delay, 0, 0, Static.SCREEN_WIDTH,
				Static.SCREEN_HEIGHT - 20, null, CENTER);

		scena.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_NONE);
		GameCanvas.instance.addComponent(scena, false);

	}
}
