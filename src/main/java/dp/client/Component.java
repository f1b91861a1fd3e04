/*
 * Abstract screen layer whose instances form a singly linked chain through next. addComponent
 * appends at the tail, so the tail is the top layer. Key and pointer input walk down the chain to
 * the tail, which passes it to its KeyPressListener or handles it itself. paint walks the same
 * chain from head to tail, so later layers are drawn over earlier ones. DrawMakeUpFrame is a
 * static helper that tiles a nine-image border.
 */
package dp.client;

import dp.client.arpg.Resource;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>跳转组件管理类</p> <li>绘图由paint方法执行</li>
 * <li>绘图层与更新层分开</li> <li>一般同个时刻只有一个组件执行更新操作</li> <li>若一个组件仅仅需要静态显示，不必继承本类</li>
 */
public abstract class Component {

	public static final byte TOP_LEFT = 0;
	public static final byte TOP_HCENTER = 1;
	public static final byte TOP_RIGHT = 2;
	public static final byte VCENTER_LEFT = 3;
	public static final byte VCENTER_HCENTER = 4;
	public static final byte VCENTER_RIGHT = 5;
	public static final byte BOTTOM_LEFT = 6;
	public static final byte BOTTOM_HCENTER = 7;
	public static final byte BOTTOM_RIGHT = 8;
	/**
	 * Shared frame tile size in pixels, returned by getFrameWidth and getFrameHeight.
	 */
	protected static int frameWidth = 24;
	protected static int frameHeight = 24;
	/**
	 * Room for two text lines, each the font height plus 2, plus 30 pixels; a font height of 16
	 * gives (18 << 1) + 30 = 66.
	 */
	public static int DialogueFrameHeight = ((GameCanvas.FONT_HEIGHT + 2) << 1)
			+ 30;

	/**
	 * 背景图片
	 */
	public Image ComponentBg;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	/**
	 * <p>绘图刷新标志,true:需要同时绘制自身与下一组件</p> <p>false:只绘制下一组件</p>
	 */
	boolean refresh;
	protected boolean canChangeToOtherComponent;
	protected int changeHeight;
	protected int changeWidth;
	protected final int textColor = 0x5b3713;
	protected int changeWidthSpeed = 12;
	protected int changeHeightSpeed = 12;
	/**
	 * Stays -1 until addCommand assigns a command number.
	 */
	public byte cmdLeft = -1;
	public byte cmdRight = -1;
	public boolean showTouchArrow = true;
	/**
	 * 下一个组件
	 */
	Component next;
	/**
	 * Time of the last new key press, compared with DTIME in keyDelay.
	 */
	long lastKeyTime;
	/**
	 * 虚拟键盘保护时间,防止用户按键太快
	 */
	final long DTIME = 300;// 毫秒
	/**
	 * 按键事件处理对象
	 */
	public KeyPressListener keyPressListener;

	/**
	 * 是否要画手机键盘.true:是
	 */
	public boolean isDrawKeyPad = true;
	/**
	 * 构造函数
	 */
	public Component() {
		this.setCanChangeToOtherComponent(true);
	}

	/**
	 * 初始化当前组件数据
	 */
	public abstract void init();

	/**
	 * 设置组件是否可切换到其它组件
	 * 
	 * @param b
	 *            true:可以切换;false:不可以切换
	 */
	protected void setCanChangeToOtherComponent(boolean b) {
		canChangeToOtherComponent = b;
	}

	/**
	 * 判断当前组件是否可转换到其它组件 true:可以转换 false:不可转换
	 * 
	 * @return boolean
	 */
	public boolean getCanChangeToOtherComponent() {
		return this.canChangeToOtherComponent;
	}

	/**
	 * 获取边框组件的宽度
	 * 
	 * @return 宽度
	 */
	public static int getFrameWidth() {
		return frameWidth;
	}

	/**
	 * 获取边框组件的高度
	 * 
	 * @return 高度
	 */
	public static int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * 统一设定显示对话框特效
	 */
	public void setSize(int w, int h) {
		// Afterwards changeWidth is 0 and changeHeight is half the height (height 100 gives 50),
		// so isAnimation returns true for any height of 2 or more until changeHeight reaches 0.
		this.width = w;
		this.height = h;

		changeWidth = width >> 1;
		changeHeight = height >> 1;
		changeWidth = 0;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public byte getCmdLeft() {
		return cmdLeft;
	}

	public byte getCmdRight() {
		return cmdRight;
	}

	public Component getNextComponent() {
		return next;
	}

	/**
	 * Returns true, meaning skip this key, when the same non-zero key repeats within DTIME (300
	 * ms) of lastKeyTime. Example: a key first seen at t=0 and seen again at t=200 is skipped, but
	 * at t=350 it is accepted. A key of 0 clears lastKey, so the next press counts as new.
	 * startTime moves only once delayTime has passed, and it never affects the result.
	 */
	protected boolean keyDelay(int key) {
		boolean ret = false;

		if (key == 0) {
			if (lastKey != 0)
				lastKey = 0;
		} else {
			if (lastKey != 0 && lastKey == key) {
				long now = System.currentTimeMillis();
				if (now - lastKeyTime < DTIME)
					ret = true;
				else if ((now - startTime) >= delayTime)
					startTime = now;
			} else {
				lastKey = key;
				lastKeyTime = System.currentTimeMillis();
			}
		}
		return ret;
	}

	int lastKey;

	long startTime;
	long delayTime;
	/**
	 * 绘图层更新与绘图是否需要同步
	 */
	boolean isForceUpdate;

	public void setForceUpdate(boolean isForce) {
		this.isForceUpdate = isForce;
	}

	/**
	 * 是否去掉SITE键过键.true:过虑.false:不过滤.
	 */
	boolean isIgnoreFireKey;

	/**
	 * 设置是否忽略SITE键
	 * 
	 * @param b
	 *            true:过虑.false:不过滤
	 */
	public void setIgnoreFireKey(boolean b) {
		isIgnoreFireKey = b;
	}

	/**
	 * 接收到需要绘图的键输入
	 * 
	 * @param key
	 *            键值
	 */
	public void receiveKeyState(int key) {

		// Only the tail component handles the key. With isForceUpdate set, each component passed
		// on the way also gets update(0).
		if (next != null) {
			if (isForceUpdate)
				this.update(0);
			next.receiveKeyState(key);
		} else if (GameCanvas.isPressAnyKey) {
			if (key != 0) {
				GameCanvas.isPressAnyKey = false;
				GameCanvas.instance.resetKeyState();
				GameCanvas.instance.reFreshAllComponent();
			}
		} else {
			// With a listener set, the soft keys and the fire key (unless ignored) go to it, and
			// any other key goes to update.
			if (keyPressListener != null) {
				// The soft keys clear the key state before the listener runs.
				if (key == GameCanvas.KEY_CMD_LEFT) {
					GameCanvas.instance.resetKeyState();
					keyPressListener.dealLeftSoftkey(this);
				} else if (key == GameCanvas.KEY_CMD_RIGHT) {
					GameCanvas.instance.resetKeyState();
					keyPressListener.dealRightSoftkey(this);
				} else if (!isIgnoreFireKey
						&& key == GameCanvas.KEY_FIRE) {
					keyPressListener.dealFirekey(this);
				} else
					this.update(key);
			} else {
				this.update(key);
			}
		}
	}

	boolean skipNoPaint;

	public void setSkipNoPaint(boolean b) {
		this.skipNoPaint = b;
	}

	/**
	 * 绘图刷新流程(首先绘制本层，进行下一层绘制，故较晚的绘图对象在最顶层)
	 * 
	 * @param g
	 *            需要绘制的对象引用
	 */
	public void paint(Graphics g) {
		// Skips this component's own draw for one frame only, because the flag is cleared right
		// after.
		if (skipNoPaint) {
			if (next != null) {
				next.paint(g);
			}
			skipNoPaint = false;
		} else {
			// The top component draws every frame. A lower one draws only when refresh or
			// isForceUpdate is set, and refresh is cleared after one draw.
			if (next == null || refresh || isForceUpdate) {
				// 指定绘制该组件
				this.draw(g);
				refresh = false;
				if (isDrawKeyPad)
					GameCanvas.instance.drawScreenKeyPad(g);
			}
			// 下一个组件绘制
			if (next != null) {
				next.paint(g);
			}
		}
	}

	/**
	 * Acts as a left soft key press sent to the listener.
	 */
	public void dealPointerPressed(){
		keyPressListener.dealLeftSoftkey(this);
	}
	
	/**
	 * 处理触屏事件(按下)
	 * 
	 * @param _x
	 * @param _y
	 */
	public boolean receivePointerPressed(int _x, int _y) {
		// In press-any-key mode a tap only clears the mode and returns false. Otherwise the tail
		// component handles it through its listener if one is set, else through its own
		// pointerPressed.
		if (GameCanvas.isPressAnyKey) {
			GameCanvas.isPressAnyKey = false;
		} else {
			return next != null ? next.receivePointerPressed(_x, _y)
					: keyPressListener != null ? keyPressListener
							.pointerPressed(this, _x, _y) : pointerPressed(_x,
							_y);
		}
		return false;

	}

	public abstract boolean pointerPressed(int _x, int _y);

	/**
	 * <p>抽象的绘制方法</p>
	 * <p>
	 * <li>所有派生自本类的子类的绘图实现</li>
	 * <p>
	 * <li>若该子类存在变量控制演示动画,则必须实现本方法</li>
	 * 
	 * @param g
	 *            当前绘图对象
	 */
	public abstract void draw(Graphics g);

	/**
	 * <p>抽象的绘图层对象更新方法</p>
	 * <p>
	 * <li>所有派生自本类需要模拟自动演示的子类的数据更新实现</li>
	 * <li>若该子类存在变量控制演示动画,则必须实现本方法</li>
	 * 
	 * @param re
	 *            不同的返回码表要求不同的更新操作,若返回码实际意义无重要性，可使用0即可
	 */
	public abstract void update(int re);

	/**
	 * <p>释放组件</p>
	 */
	public abstract void destroy();

	/**
	 * 添加下一个组件
	 */
	public void addComponent(Component component, boolean isRefresh) {
		// Marks each component along the path with isRefresh and then links the new one at the
		// tail. For A→B, A.addComponent(C, true) sets refresh on A and B, then sets B.next to C.
		this.refresh = isRefresh;
		if (next != null) {
			next.addComponent(component, isRefresh);
		} else {
			next = component;
		}
	}

	/**
	 * 设置是否重绘区域
	 * 
	 * @param b
	 */
	public void setRefresh(boolean b) {
		this.refresh = b;
	}

	/**
	 * 设置按键反应对象
	 * 
	 * @param keyPressListener
	 *            按键反应对象. null:无
	 */
	public void setKeyPressListener(KeyPressListener keyPressListener) {
		this.keyPressListener = keyPressListener;
	}

	/**
	 * 修改组件按键命令
	 * 
	 * @param Left
	 *            左弹簧按键的命令编号
	 * @param Right
	 *            右弹簧按键的命令编号
	 */
	public void addCommand(byte Left, byte Right) {
		this.cmdLeft = Left;
		this.cmdRight = Right;
	}

	/**
	 * 停止组件刷新
	 */
	public abstract void hideNotify();

	public abstract void showNotify();

	/**
	 * 判断是否有过场动画。 如果组件有动画，则需要重写此方法
	 * @return true 有动画。 false 没有动画
	 */
	public boolean isAnimation(){
		// Reports an animation while either change counter is non-zero.
		if(changeWidth ==0 && changeHeight==0){
			return false;
		}
		return true;
	}

	
	public static void DrawTalkPanel(Graphics g, int x, int y, int w, int h) {
		// The talk panel uses the shared text-frame images with a fixed tile height of 19.
		Component.DrawMakeUpFrame(g, Resource.imgTextFrame, x, y, w, h,
				Resource.nTextFrameWidth, 19);
	}

	/**
	 * img holds a 3x3 grid: 0-2 are the top-left, top edge and top-right; 3-5 are the left edge,
	 * centre and right edge; 6-8 are the bottom row. Each tile is frameTextW by frameTextH. The
	 * caller's clip is saved here and restored at the end.
	 */
	public static void DrawMakeUpFrame(Graphics g, Image[] img, int x, int y,
			int w, int h, int frameTextW, int frameTextH) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int xNum, yNum;
		// The tile count rounds up to cover any remainder. For w=100 and tile width 20:
		// |100-40|/20 = 3, plus 1 gives 4, and the clip trims the overflow.
		xNum = (Math.abs(w - (frameTextW << 1)) / frameTextW);
		xNum++;
		yNum = (Math.abs(h - (frameTextH << 1)) / frameTextH);
		yNum++;
		int xStart, yStart;

		xStart = x + frameTextW;
		yStart = y;
		// Clipping to the span between the corners keeps edge tiles off the corner images.
		g.setClip(xStart, yStart, w - (frameTextW << 1), frameTextH);
		for (int k = xNum; k > 0; k--) {
			g.drawImage(img[1], xStart, yStart, Graphics.LEFT
					| Graphics.TOP);
			xStart += frameTextW;
		}
		g.setClip(x, y, w, frameTextH);
		xStart = x;
		g.drawImage(img[0], xStart, yStart, Graphics.LEFT
				| Graphics.TOP);
		xStart = x + w - frameTextW;
		g.drawImage(img[2], xStart, yStart, Graphics.LEFT
				| Graphics.TOP);
		// The side and centre rows are drawn only when h is at least two tile heights.
		if (h >= frameTextH << 1) {
			xStart = x + frameTextW;
			yStart = y + frameTextH;
			g.setClip(xStart, yStart, w - (frameTextW << 1), h
					- (frameTextH << 1));
			for (int i = yNum; i > 0; i--) {
				for (int k = xNum; k > 0; k--) {
					g.drawImage(img[4], xStart, yStart,
							Graphics.LEFT | Graphics.TOP);
					xStart += frameTextW;
				}
				xStart = x + frameTextW;
				yStart += frameTextH;
			}
			yStart = y + frameTextH;
			g.setClip(x, yStart, w, h - (frameTextH << 1));
			for (int i = yNum; i > 0; i--) {
				xStart = x;
				g.drawImage(img[3], xStart, yStart, Graphics.LEFT
						| Graphics.TOP);
				xStart = x + w - frameTextW;
				g.drawImage(img[5], xStart, yStart, Graphics.LEFT
						| Graphics.TOP);
				yStart += frameTextH;
			}
		}

		xStart = x + frameTextW;
		yStart = y + h - frameTextH;
		g.setClip(xStart, yStart, w - (frameTextW << 1), frameTextH);
		for (int k = xNum; k > 0; k--) {
			g.drawImage(img[7], xStart, yStart, Graphics.LEFT
					| Graphics.TOP);
			xStart += frameTextW;
		}
		g.setClip(x, yStart, w, frameTextH);
		xStart = x;
		g.drawImage(img[6], xStart, yStart, Graphics.LEFT
				| Graphics.TOP);
		xStart = x + w - frameTextW;
		g.drawImage(img[8], xStart, yStart, Graphics.LEFT
				| Graphics.TOP);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
