/*
 * Draws a skill row in two parts. An 18-pixel top band holds a level icon, the level number and a
 * right-aligned "cur/max" text, and a value groove sits below it, filled in proportion to
 * nCurValue/nMaxValue. setImage must come before drawItem and sets the row height from the
 * background tile. setLevel supplies the level text, and updateStrValue refreshes the value text
 * and clears the cached fill width.
 */
package dp.client.arpg.listItem;

import dp.client.GameCanvas;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.gui.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkillListItem extends ListItem
{
	public static final byte GROOVE_BG = 0;
	public static final byte GROOVE_TOP = 1;
	public static final byte GROOVE_BOTTOM = 2;
	public static final byte SKILL_LEVEL = 3;
	
	public int nCurValue,nMaxValue;
	/**
	 * Defaults to 0, so a first draw with nCurValue 0 skips the compute. That still gives the
	 * right result, because nGrooveValueWidth also starts at 0.
	 */
	public int nLastValue;
	
	String strTitle;
	String strValue;
	int drawHeight;
	
	Image[] imgInUse;
	int nGrooveBgWidth,nGrooveBgHeight,nGrooveTopWidth,nGrooveTopHeight,nGrooveValueWidth;
	
	int nLevelWidth;
	String strSkillLevel;
	
	//icon;
	Image img;
	int imgX,imgY;
public SkillListItem(String strTitle,int curValue,int maxValue)
{
	this.strTitle = strTitle;
	this.nCurValue = curValue;
	this.nMaxValue = maxValue;
	
	strValue = "" + nCurValue + "/" + nMaxValue;
	drawHeight = (GameCanvas.FONT_HEIGHT + 2) << 1;
	
}
	public void setTitle(String strTitle)
	{
		this.strTitle = strTitle;
	}
	public void setLevel(int lv)
	{
		strSkillLevel = "" + lv;
	}
	public void setImage(Image[] image)
	{
		this.imgInUse = image;
		this.nGrooveBgWidth = imgInUse[GROOVE_BG].getWidth();
		this.nGrooveBgHeight = imgInUse[GROOVE_BG].getHeight();
		this.nGrooveTopWidth = imgInUse[GROOVE_TOP].getWidth();
		this.nGrooveTopHeight = imgInUse[GROOVE_TOP].getHeight();
		// Index SKILL_LEVEL means the array needs four images, and the icon's width decides where
		// the level number starts.
		this.nLevelWidth = imgInUse[SKILL_LEVEL].getWidth();
		// Background tile height plus the 18-pixel top band plus 3, e.g. a 12-pixel tile gives 33
		// and getLineHeight 37.
		this.drawHeight = (nGrooveBgHeight + 18 + 3) ;
		
	}
	public void updateStrValue(int new_curValue,int new_maxValue)
	{
		this.nCurValue = new_curValue;
		this.nMaxValue = new_maxValue;
		strValue = null;
		strValue = ""+nCurValue + "/" +nMaxValue;
		nLastValue = -1;
	}
	public void addSkillInfo(int x,int y,int w,int h,String strInfo)
	{
	}
	public void addImageInfo(Image img,int x,int y)
	{
		this.img = img;
		this.imgX = x;
		this.imgY = y;
	}
	public void drawImg(Graphics g)
	{
		g.setClip(imgX, imgY, Static.SCREEN_WIDTH, 16);
		g.drawImage(img, imgX, imgY, Graphics.TOP | Graphics.LEFT);
	}
	public int drawItem(Graphics g,int x,int y,int width,boolean isSelected)
	{
		if (isSelected)
		{
			// Unlike the other bar rows, the corners sit exactly on x..x+width and
			// y..y+drawHeight+4.
			g.setClip(x, y, width, drawHeight + 4);
			
			g.drawImage(Resource.imgCursor[0], x, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(Resource.imgCursor[1], x + width, y, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(Resource.imgCursor[2], x, y + drawHeight + 4, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Resource.imgCursor[3], x + width, y + drawHeight + 4, Graphics.BOTTOM | Graphics.RIGHT);
		}
				
		x+=3;
		y+=3;
		
		width-=6;
		g.setClip(x, y, width, drawHeight);
		
		int tempX = x;
		// skill level
		g.drawImage(imgInUse[SKILL_LEVEL], tempX + 2, y + 18-1, Graphics.BOTTOM | Graphics.LEFT);
		// The level number begins 2 pixels after the icon, e.g. a 14-pixel icon puts it at x + 18.
		tempX = tempX + 2 + nLevelWidth+2;
		Static.DrawNumString(strSkillLevel,Resource.imgValue,
				tempX,y + 18-2,7,10,Graphics.BOTTOM | Graphics.LEFT, g);

		// value string
		tempX = x;
		Static.DrawNumString(strValue,Resource.imgValue,
				tempX  + width,y + 18-2,7,10,Graphics.BOTTOM | Graphics.RIGHT, g);

		
		// skill frame
		tempX = x;
		// The groove starts below the 18-pixel band used by the icon and the text.
		y += 18;
		g.setColor(0x000000);
		for ( ; tempX < x + width; tempX += nGrooveBgWidth)
		{
			g.drawImage(imgInUse[GROOVE_BG], tempX, y, Graphics.TOP | Graphics.LEFT);
			g.fillRect(tempX,y+nGrooveBgHeight,nGrooveBgWidth,1);
		}
		
		tempX = x + 2;
		y += (nGrooveBgHeight - nGrooveTopHeight)>>1;
		width-=4;
		g.setClip(tempX, y, width, drawHeight);
		// The groove is inset 2 pixels and its width reduced by 4. Each bottom tile gets a black
		// 1-pixel line under it, as in the frame loop.
		for (; tempX < x + width ; tempX += nGrooveTopWidth)
		{
			g.drawImage(imgInUse[GROOVE_BOTTOM], tempX, y ,Graphics.TOP | Graphics.LEFT);
			g.fillRect(tempX,y+nGrooveTopHeight,nGrooveTopWidth,1);
		}

		tempX = x + 2;
		if (nLastValue!=nCurValue)
		{
			// Cached until nCurValue changes or updateStrValue is called. Throws when nMaxValue is
			// 0. Example: 3 of 10 over 90 px gives 27 px.
			nGrooveValueWidth = (nCurValue * width)/nMaxValue;
			nLastValue = nCurValue;
		}
		
		// The clip exposes only the filled width of the full GROOVE_TOP tiles.
		g.setClip(tempX, y, nGrooveValueWidth, drawHeight);
		for (; tempX <  nGrooveValueWidth+x; tempX += nGrooveTopWidth)
			g.drawImage(imgInUse[GROOVE_TOP], tempX, y ,Graphics.TOP | Graphics.LEFT);
		
		// Based on the groove's top after centring, not on y plus getLineHeight.
		return y + nGrooveBgHeight - 4;
	}

	public int getLineHeight()
	{
		return drawHeight+4;
	}
	
	public void update(int keyState)
	{
	}
	public void keyLeft()
	{
		
	}
	
	public void keyRight()
	{
		
	}
	public boolean pointerPressed(int x, int y)
	{
		return false;
	}
	public void destroy()
	{
	}
	
	/**
	 * Colour-only bar: a background over the whole frame, a shadow outline 1 pixel in and 3 pixels
	 * smaller, then the value fill 2 pixels in from the frame's corner.
	 */
	void drawGroove(Graphics g,int frameX,int frameY,int frameWidth,int frameHeight,
			int valueWidth,int valueHeight,
			int color_backGound,int color_shadow,int color_value)
		{
			g.setColor(color_backGound);
			g.fillRect(frameX, frameY, frameWidth, frameHeight);
			
			g.setColor(color_shadow);
			g.drawRect(frameX + 1, frameY + 1, frameWidth - 3, frameHeight - 3);
			
			g.setColor(color_value);
			g.fillRect(frameX + 2, frameY + 2, valueWidth,valueHeight);
		}
}
