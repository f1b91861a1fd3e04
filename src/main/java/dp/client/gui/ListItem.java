package dp.client.gui;

import javax.microedition.lcdui.Graphics;

/**
 * A row of List. The return value of drawItem must equal y plus getLineHeight, or List's fit test
 * and pointer mapping drift from what is drawn.
 */
public abstract class ListItem {
	
	 public final static int   COLOR_NO_SELECT_FONT= 0x000000;
	 public final static int   COLOR_NO_SELECT_BG  = 0x333333;
	 
	 public final static int   COLOR_SELECT_FONT   = 0xFFFFFF;
	 public final static int   COLOR_SELECT_BG     = 0x790000;
	
     public final static int   COLOR_IGNORE_FONT   = 0xcccccc;
	 public final static int   COLOR_IGNORE_BG     = 0x333333;
	
	 /**
	  * An ignored row is drawn greyed, skipped by up/down navigation, and reported as no
	  * selection.
	  */
	 public boolean isIgnore= false;
	
	 
	/**
	 * 释放资源
	 */
	public abstract void destroy();

	/**
	 * 重绘
	 * @param g 画笔
	 * @param x  x 坐标
	 * @param y  y 坐标
	 * @param applyWidth 宽度
	 * @param focus 是否焦点
	 * @return 下一项的y坐标
	 */
	public abstract int drawItem(Graphics g, int x, int y, int applyWidth, boolean focus);

	/**
	 * 该项的行高
	 * @return
	 */
	public abstract int getLineHeight();

	/**
	 * 移动键盘事件
	 * @param key
	 */
	public abstract void update(int key);

	/**
	 * @param x 点事件横坐标
	 * @param y 点事件纵坐标
	 * @return 如果相应点事件，持续移动事件
	 */
	public abstract boolean pointerPressed(int x, int y);

	/**
	 * 左方向键移动
	 */
	public abstract void keyLeft();

	/**
	 * 右方向键移动
	 */
	public abstract void keyRight();
}
