/*
 * Scrollable text box that wraps a message into ColorString lines and shows showLine of them from
 * startLine. It has an optional title line, a scroll bar when the text overflows, and a framed
 * background in STYLE_MSG_PANEL. Keys, touches on the upper or lower half, and a repeating timer
 * all only set scrolling_up or scrolling_down. draw then animates the offset by scrollSpeed per
 * frame and commits the startLine change after lineStep pixels. Auto-scroll jumps back to the top
 * after the last page. The frame inset is static, so changing it affects every instance.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Resource;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextExplorer extends Component {
	public static final byte STYLE_MSG_PANEL = 1;
	public static final byte STYLE_SUB_COMPONMENT = 0;
	// *******************变量设置********************************
	
	String strTitle;
	/* frame大小 根据frame图片而定 */
	static int frameOffsetWidth = 5;

	static int defaultTextColor = 0xFFFFFF;

	/** 显示多少行 **/
	public int showLine;

	/** 开始行 **/
	public int startLine;

	public int lineNum;

	byte style;

	boolean scrolling_up;
	boolean scrolling_down;

	int scroll_drawY;

	/**
	 * 是否动态滚动
	 */
	boolean isAutoScroll;

		/**
	 * 数据数组
	 */
	Vector data = null;

	/** 上次滚屏时间 */
	long lastScrollTime;
	int refreshScrollTime = 2000;
	final int rowDistance = GameCanvas.FONT_HEIGHT + 2;

	boolean isShowScrollBar = true;

	/**
	 * With a 12-pixel font this is 3 against a lineStep of 14, so a one-line step takes 5 frames.
	 */
	int scrollSpeed = GameCanvas.FONT_HEIGHT>>2;

	boolean animation = true;
	
	final int lineStep = GameCanvas.FONT_HEIGHT + 2;

	public TextExplorer(int x,int y,int w,int h) {
		setSize(w, h);
		setPosition(x,y);
	}

	public void init() {

	}

	public void setMessage(String str) {
		if (data == null) {
			data = new Vector();
		} else {
			data.removeAllElements();
		}
		// A 100-pixel-high box with lineStep 14 shows (100-8)/14 = 6 lines; a title line is drawn
		// in addition and is not subtracted.
		showLine=(height-8)/lineStep;
		// This overload wraps to the full width, while the other subtracts both insets.
		this.lineNum = ColorString.GetColorString(str, TextExplorer.defaultTextColor,
				frameOffsetWidth, width, data);
		
		
	}

	public void setMessage(String str,int offsetWidth) {
		if (data == null) {
			data = new Vector();
		} else {
			data.removeAllElements();
		}
		// Offsets below 3 are raised to 3.
		TextExplorer.frameOffsetWidth = (offsetWidth<3?3:offsetWidth);
		showLine=(height-8)/lineStep;
		// For a 200-wide box with offset 5 the text wraps at 200-10-2 = 188 pixels.
		this.lineNum = ColorString.GetColorString(str, TextExplorer.defaultTextColor,
				frameOffsetWidth, width-(frameOffsetWidth<<1)-2, data);
	}


	public void setTitle(String strTitle) {
		this.strTitle=strTitle;
	}
	
	public void setStyle(byte style) {
		this.style=style;
	}

	/**
	 * refreshTime :刷新频率(ms)
	 */
	public void openAutoScroll(int refreshTime) {
		isAutoScroll = true;
		// The timer starts now, so the first automatic step comes refreshTime milliseconds later.
		lastScrollTime = System.currentTimeMillis();
		refreshScrollTime = refreshTime;
	}

	/**
	 * 关闭滚动条
	 */
	public void closeScrollBar() {
		isShowScrollBar = false;
	}

	public void update(int keyState) {
		// Keys are read only when auto-scroll is off or a downward step is already animating.
		if(isAutoScroll&&!scrolling_down){
			long nowTime = System.currentTimeMillis();			
			if (nowTime-lastScrollTime>refreshScrollTime){
				if(startLine<lineNum-(showLine)){
					scrolling_down=true;
				}else{
					startLine=0;				
				}
				lastScrollTime=nowTime;
			}
		}else if (!super.keyDelay(keyState)){
			// Down, fire and the left command key all scroll down one line.
			if(keyState == GameCanvas.KEY_DOWN || keyState==GameCanvas.KEY_FIRE||keyState==GameCanvas.KEY_CMD_LEFT){
					if(startLine<lineNum-(showLine)){
						scrolling_down=true;
					}
			}else if(keyState == GameCanvas.KEY_UP && startLine>0){
					scrolling_up=true;
			}
		}	
		
	}
		
	public boolean isLastPage(){
		return (startLine) >= lineNum-(showLine);
	}
	public void destroy() {
		strTitle = null;
		if (data != null) {
			for(int i=0;i<data.size();i++){
				ColorString _cs = (ColorString)data.elementAt(i);
				int n=_cs.strings.length;
				for(int ii=0;ii<n;ii++){
					_cs.strings[ii]=null;
				}
				_cs.strings = null;
				_cs.lineNo = null;
			}
			data.removeAllElements();
			
			data = null;
		}
		
		System.out.println("TextExplorer.destroy:");
	}

	public void showNotify() {

	}

	public void hideNotify() {

	}

	public boolean pointerPressed(int x, int y) {
		if(GameCanvas.IsTouchInRegion(x,y,this.x+GameCanvas.touchOffsetX,this.y+GameCanvas.touchOffsetY,
				this.x+width+GameCanvas.touchOffsetX,this.y+height+GameCanvas.touchOffsetY)){
			// Touches in the lower half scroll down and touches in the upper half scroll up, each
			// one line.
			if(y>this.y+(height>>1)+GameCanvas.touchOffsetY){
				if(startLine<lineNum-(showLine)){
					scrolling_down=true;
				}
			}else if(startLine>0){
				scrolling_up=true;
			}
		}
		return false;
	}

	public void setAnimation(boolean animation){
		this.animation=animation;
	}

	public void draw(Graphics g) {
		g.setClip(this.x, this.y, width, height);
		if(style==STYLE_MSG_PANEL){
			Component.DrawMakeUpFrame(g, Resource.imgTextFrame, this.x,this.y,width,height,Resource.nTextFrameWidth	,Resource.nTextFrameHeight);
		}
		
		int x = this.x+frameOffsetWidth;
		
		int y = this.y+1+4;
		
		int drawX=x;
		int drawY=y-scroll_drawY;
		
		if(strTitle!=null){
			g.setColor(0xffffff);
			// The title uses drawY, so it scrolls together with the text.
			g.drawString(strTitle,(width>>1)+x,drawY,Graphics.TOP|Graphics.HCENTER);
			drawY+=lineStep;
		}
		ColorString.Draw(drawX,drawY, startLine,showLine,lineStep , data, g);
		
		if (isShowScrollBar) {
			// The bar appears only when the text has more lines than fit, which also keeps the
			// divisor in the thumb-position formula above zero.
			if (showLine < this.lineNum) {
				final int FRAME_W = 6;					
				final int FRAME_H = height-2-8;

				// Since x already includes frameOffsetWidth, the track lands at this.x+width-10.
				int frameX = width + x - frameOffsetWidth - FRAME_W - 4;
				int frameY = y;
			
				int rx = frameX;
				int ry = frameY;
				g.setColor(0x0);
				g.fillRect(rx, ry, FRAME_W+1, FRAME_H);
			
				g.setColor(0x666666);
				g.drawRect(rx-1, ry-1, FRAME_W+1,FRAME_H+1);
				
				// Fixed-point ratio scaled by 1024: the thumb covers showLine/lineNum of the
				// track. With FRAME_H 90, 6 of 12 lines gives (6144/12)*88 >> 10 = 44, and never
				// less than one font height.
				final int barHeight = ((showLine << 10) / this.lineNum * (FRAME_H-2)) >> 10;						
				final int barDrawH = (barHeight < GameCanvas.FONT_HEIGHT) ? GameCanvas.FONT_HEIGHT : barHeight; 							
			
				// The thumb moves through the track space it leaves free in proportion to
				// startLine/(lineNum-showLine); startLine 3 of 6 with a 44-pixel thumb gives
				// (3072/6)*46 >> 10 = 23.
				final int barYTranslate = ((startLine << 10) / (this.lineNum -( showLine )) * (FRAME_H-2 + 2 - barDrawH)) >> 10;
			
				final int drawBarY = ry + barYTranslate;
					
				g.setColor(0xf89404);
				g.fillRect(rx, drawBarY, FRAME_W, barDrawH);
				
			}
		}
		// Downward scrolling takes priority if both flags are set.
		if(scrolling_down){
			scroll_drawY+=scrollSpeed;
			// A step ends after lineStep pixels, the spacing of the lines.
			if(scroll_drawY>=lineStep){
				scroll_drawY=0;
				scrolling_down=false;
				startLine++;
			}
		}else if(scrolling_up){
			scroll_drawY-=scrollSpeed;
			// Upward steps use a negative offset, sliding the text down until one full line has
			// passed.
			if(scroll_drawY<=-lineStep){
				scroll_drawY=0;
				scrolling_up=false;
				startLine--;
			}
		}
	}
}
