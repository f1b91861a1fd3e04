/*
 * Holds up to DEFAULT_COMPONENT_SIZE titled child components and shows one at a time under a row
 * of tab titles. The selected title is drawn in white and the others in grey. Drawing, keys and
 * touches are passed on to the selected child. Left and right keys cycle the selection unless the
 * active child reports it cannot hand over focus. Children take their position from
 * componentDrawX/componentDrawY, which the constructor computes. After destroy the arrays are
 * null.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabbedPanel extends Component {
	/**标签组件*/
	protected Component[] components;
	/**标签的标题*/
	protected String[] componentsTitle;
	protected Image[]   componentsIcon;
	protected int selectIndex;
	protected static final int DEFAULT_COMPONENT_SIZE=6;
	/**偏移*/
	protected int offset=3;
	protected int size;
	protected int componentDrawX;
	protected int componentDrawY;
	
	public TabbedPanel() {
		components=new Component[DEFAULT_COMPONENT_SIZE];
		componentsTitle=new String[DEFAULT_COMPONENT_SIZE];
		int w=Static.SCREEN_WIDTH;
		int h=Static.SCREEN_HEIGHT;
		super.setSize(w, h);
		// Subtraction binds tighter than the shift, so with w equal to the screen width this is
		// (W-W)>>1, placing the panel at 0,0.
		super.setPosition(Static.SCREEN_WIDTH - w >> 1, Static.SCREEN_HEIGHT - h >> 1);
		componentDrawX=this.x+offset;
		// Children start below one font-height title row plus the offset margin; with y=0, a
		// 12-pixel font and offset 3 they start at y 15.
		componentDrawY=this.y+GameCanvas.FONT_HEIGHT+offset;
	}
	
	public TabbedPanel(int x,int y,int w,int h) {
		components=new Component[DEFAULT_COMPONENT_SIZE];
		componentsTitle=new String[DEFAULT_COMPONENT_SIZE];
		super.setSize(w, h);
		super.setPosition(x,y);
		componentDrawX=this.x+offset;
		componentDrawY=this.y+GameCanvas.FONT_HEIGHT+offset;
	}

	public void addComponent(String strTitle,Component c){
		c.setPosition(componentDrawX,componentDrawY);
		// Each child fills the panel minus the margins on both sides, the title row and 20 more
		// pixels; a 240-wide panel gives children 234. Only DEFAULT_COMPONENT_SIZE slots exist, so
		// a seventh call throws ArrayIndexOutOfBoundsException.
		c.setSize(width-(offset<<1), height-(offset<<1)-GameCanvas.FONT_HEIGHT-20);
		componentsTitle[size]=strTitle;
		components[size]=c;
		size++;
	}
	public Component getActiveCompoent() {
		// With no components added, slot 0 is still null and that is returned.
		return components[selectIndex];
	}
	public int getSelectIndex() {
		return selectIndex;
	}
	public void draw(Graphics g) {
		g.setClip(this.x, this.y, width, height);
		g.setColor(0x000000);
		g.fillRect(x, y, width,height);
		// The background is cleared even when there are no tabs.
		if (size==0)return;
		int drawX=x+6,drawY=y+2;
		g.setColor(0x336600);
		g.fillRect(x, drawY, width, (GameCanvas.FONT_HEIGHT+4));
		for(int i=0;i<size;i++){
			int titleWidth = GameCanvas.GetStringWidth(componentsTitle[i]);
			if(i==selectIndex){
				GameCanvas.drawBoldString(componentsTitle[i],drawX, drawY,0xffffff,0, Graphics.TOP | Graphics.LEFT, g);
			}else {
				GameCanvas.drawBoldString(componentsTitle[i],drawX, drawY,0x666666,0, Graphics.TOP | Graphics.LEFT, g);
			}
			// Each title advances by its measured width plus 10 pixels of gap, starting 6 pixels in.
			drawX+=(titleWidth+10);
		}
		// The selected child is drawn last, over the black background and title strip.
		components[selectIndex].draw(g);
	}
	
	public void update(int keyState) {
		if (super.keyDelay(keyState))
			return;
		if (size==0)return;
		// A child that refuses to give up focus receives every key, including left and right.
		if(!components[selectIndex].getCanChangeToOtherComponent()){
			components[selectIndex].update(keyState);
			return;
		}
		// 4/8 切换到上一个/下一个标签
		if(keyState==GameCanvas.KEY_LEFT){
			// The selection wraps; with 3 tabs, pressing left on tab 0 selects tab 2.
			if(--selectIndex<0)
				selectIndex=size-1;
		}else if(keyState==GameCanvas.KEY_RIGHT){
			if(++selectIndex>=size)
				selectIndex=0;
		}else{
			components[selectIndex].update(keyState);
		}
	}
	
	public void init()
	{
	}

	public boolean pointerPressed(int x, int y) {
		// The bottom 32-pixel band acts as softkeys: the left 32 pixels map to the left softkey,
		// the right 32 to the right one, and the middle of the band is ignored. This method always
		// returns false.
		if(y>Static.SCREEN_HEIGHT-32){
			if(x<32){
				if(keyPressListener!=null)
					keyPressListener.dealLeftSoftkey(this);
			}else if(x>Static.SCREEN_WIDTH-32){
				if(keyPressListener!=null)
					keyPressListener.dealRightSoftkey(this);
			}
		}else if(size!=0){
			// Touches above the bottom 32-pixel softkey band go to the active tab.
			components[selectIndex].pointerPressed(x, y);
		}
		return false;
	}

	public void destroy() {
		for(int i=0;i<size;i++){
			// A destroy call with a non-empty panel releases every added child before the arrays
			// are dropped.
			if(components!=null)
				components[i].destroy();
			if(componentsTitle!=null)
				componentsTitle[i]=null;
		}
		components=null;
		componentsTitle=null;
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

}
