/*
 * Dialogue box that shows a wrapped message two lines at a time at the bottom of the screen, with
 * an optional face portrait above its right edge. setMessage wraps the text into the shared vData
 * through ColorString.GetColorString and then sizes and places the box, so it must run before
 * draw. scrollDown only sets a flag. draw then moves the text up by scrollSpeed each frame and
 * advances startLine after one lineStep. A touch inside the box scrolls, or on the last page
 * finishes the talk event and removes the top component.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.EventInstructions;
import dp.client.arpg.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkPanel extends Component {

	/**
	 * Static, so every TalkPanel shares it; setMessage or destroy on one instance replaces the
	 * text of all others.
	 */
	static Vector vData;	//存放图形区的显示内容
	
	/**最多显示行数*/
	final int maxShowLine = 2;
	final int textColor = 0xFFFFFF;

	/**显示行数*/
	int showLine;
	
	int startLine;
	
	boolean isScrollDown;
	
	/**总行数*/
	int lineNum;
	
	boolean isShowFaceIcon;
	
	byte faceIcon=-1;
	
	public byte lastFaceIcon=-1;
	
	String strRoleName;
	
	int roleNameWidth;

	final int lineStep = GameCanvas.FONT_HEIGHT + 2;	

	/**
	 * A quarter of a line per frame; with lineStep 14 the speed is 3, so one line takes 5 frames
	 * (15 ≥ 14).
	 */
	final int scrollSpeed = lineStep>>2;
	
	int scrollDrawY;
	public Image imgFace;
	int imgFace_width, imgFace_height;

	int frameWidth;
	int frameHeight;
	int maxWidth;
	
	public TalkPanel(int width) {
		maxWidth = width;
		frameWidth=6;
		frameHeight=6;
	}
	

	public void init() {
		
	}

	public void setRoleName(String name)
	{
		strRoleName=null;
		strRoleName=name;
		roleNameWidth=GameCanvas.GetStringWidth(strRoleName);
	}
	
	
	public void setFaceIcon(byte icon)
	{
		// Icon -1 hides the portrait and drops the image, but lastFaceIcon keeps its value.
		if(icon==-1)
		{
			isShowFaceIcon=false;
			imgFace=null;
		}
		else
		{
			faceIcon=icon;
			isShowFaceIcon=true;
			// The image is reloaded only when the icon changes; icon 3 builds the path
			// "/ui/face3.bin" in the shared Static.strb buffer, which is cleared first.
			if(lastFaceIcon!=faceIcon){
				Static.strb.setLength(0);
				Static.strb.append("/ui/face");
				Static.strb.append(icon);
				Static.strb.append(".bin");
				imgFace=null;
				imgFace=GameCanvas.LoadImage(Static.strb.toString());
				lastFaceIcon=faceIcon;
				imgFace_width=imgFace.getWidth();
				imgFace_height=imgFace.getHeight();
			}
		}
	}

	public void setMessage(String strMsg) {
		int textAreaWidth = maxWidth;
		if(vData == null)
		{
			vData = new Vector();
		}else{
			vData.removeAllElements();
		}
	
		// The return value is the number of wrapped lines; frameWidth is passed as the left inset
		// of each line.
		lineNum = ColorString.GetColorString(strMsg, textColor, frameWidth, textAreaWidth, vData);
		showLine=maxShowLine;
		startLine=0;
		
		// The box holds exactly two lines plus frame padding top and bottom: 2*lineStep+12.
		int height=(showLine)*lineStep+(frameHeight<<1);
		
		super.setSize(textAreaWidth, height);
		// Centred horizontally as (SCREEN_WIDTH-width)>>1 and flush with the screen bottom. The
		// local height shadows the field, hence this.height.
		super.setPosition(Static.SCREEN_WIDTH - width >> 1, Static.SCREEN_HEIGHT - this.height);
	}

	public void update(int keyState) {
		if (super.keyDelay(keyState))
			return;
		if(keyState==GameCanvas.KEY_DOWN){
			scrollDown();
		}
	}
	
	public void scrollDown()
	{
		// A step starts only if lines remain below; with 5 lines and 2 shown, scrolling is allowed
		// while startLine is below 3.
		if(startLine<lineNum-this.showLine){
			isScrollDown=true;
		}
	}
	
	public boolean isLastPage()
	{
		// A message of two lines or fewer is on its last page at once.
		return startLine>=lineNum-this.showLine;
	}

	public void draw(Graphics g) 
	{
		g.setClip(this.x,this.y,width,height);
		Component.DrawTalkPanel( g,this.x, this.y, width, height);
		if (imgFace != null && isShowFaceIcon) {
			// The portrait sits above the box, anchored bottom-right at the box's top-right
			// corner, and clipped to its own size.
			g.setClip(this.x + width - imgFace_width, this.y - imgFace_height,
					imgFace_width, imgFace_height);
			g.drawImage(imgFace, this.x+width,this.y,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
		int x = this.x+1+frameWidth;
		int y = this.y+1+frameHeight;
		int w = width;
		int h = height-(frameHeight<<1);
		g.setClip(x, y, w, h);
		
		// Text is shifted up by the partial scroll offset so a step slides smoothly.
		ColorString.Draw(x, y-scrollDrawY, startLine,showLine,lineStep, vData, g);
		
		// The scroll advances only while drawing, so its speed follows the frame rate.
		if(isScrollDown){
			scrollDrawY+=scrollSpeed;
			if(scrollDrawY>=lineStep){
				scrollDrawY = 0;
				isScrollDown=false;
				startLine++;
			}
		}
		
	}

	public void destroy() {
		strRoleName=null;
		if(vData != null)
		{
			int n = vData.size();
			for(int i=0;i<n;i++)
			{
				ColorString cs = (ColorString)vData.elementAt(i);
				cs.lineNo = null;
				if(cs.strings != null)
				{
					int nn = cs.strings.length;
					for(int ii=0;ii<nn;ii++)
					{
						cs.strings[ii] = null;
					}
				}
				cs.strings = null;
			}
			vData.removeAllElements();
		}
		
	}
	
		
	public boolean pointerPressed(int x, int y) {
		if(GameCanvas.IsTouchInRegion(x,y,this.x+GameCanvas.touchOffsetX,this.y+GameCanvas.touchOffsetY,
				this.x+width+GameCanvas.touchOffsetX,this.y+height+GameCanvas.touchOffsetY)){
			scrollDown();
			// scrollDown has not moved startLine yet, so a touch closes the talk only when the
			// last page is already showing.
			if(isLastPage()){
				EventInstructions.FinishCreateTalk();
				GameCanvas.instance.removeComponent(false);
				return false;
			}
		}
		return false;
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

}
