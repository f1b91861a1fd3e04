/*
 * Draws one list row as a horizontal bar showing nCurValue against nMaxValue, with an optional
 * title image at its left and the "cur/max" text centred over it. setImage must run before
 * drawItem, because drawItem tiles the images and uses the sizes that setImage stores.
 * updateStrValue keeps the text and the cached fill width in step with new values. When the row is
 * selected, four cursor images from Resource mark its corners.
 */
package dp.client.arpg.listItem;

import dp.client.GameCanvas;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.gui.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AttributeListItem extends ListItem
{
	public static final byte GROOVE_BG = 0;
	public static final byte GROOVE_TOP = 1;
	public static final byte GROOVE_BOTTOM = 2;
	
	public int nCurValue,nMaxValue;
	/**
	 * Starts at -1 so the first drawItem computes the fill width, unless nCurValue is itself -1.
	 */
	public int nLastValue = -1;

	
	String strTitle;
	String strValue;
	int drawHeight;
	
	Image imgTitle;
	int nTitleImgWidth;
	
	Image[] imgInUse;
	int nGrooveBgWidth,nGrooveBgHeight,nGrooveTopWidth,nGrooveTopHeight,nGrooveValueWidth;
		
	int nLevelWidth;
	String strSkillLevel;
	
	//icon;
	Image img;
	int imgX,imgY;
public AttributeListItem(String strTitle,int curValue,int maxValue)
{
	this.strTitle = strTitle;
	this.nCurValue = curValue;
	this.nMaxValue = maxValue;
	
	strValue = "" + nCurValue + "/" + nMaxValue;
	// Default height until setImage replaces it, e.g. FONT_HEIGHT 12 gives (12 + 2) * 2 = 28.
	drawHeight = (GameCanvas.FONT_HEIGHT + 2) << 1;
	
}
	public void setTitle(String strTitle)
	{
		this.strTitle = strTitle;
	}
	public void setTitleImage(Image img)
	{
		this.imgTitle = img;
		// img must be non-null: its width is read here and later subtracted from the space left
		// for the bar.
		this.nTitleImgWidth = imgTitle.getWidth();
	}
	public void setLevel(int lv)
	{
		strSkillLevel = "" + lv;
	}
	public void setImage(Image[] image)
	{
		this.imgInUse = image;
		// The row is 3 pixels taller than the background tile. The array needs entries at
		// GROOVE_BG, GROOVE_TOP and GROOVE_BOTTOM, and GROOVE_BOTTOM tiles are laid out with
		// GROOVE_TOP's width and height.
		this.drawHeight = imgInUse[GROOVE_BG].getHeight() + 3;
	
		this.nGrooveBgWidth = imgInUse[GROOVE_BG].getWidth();
		this.nGrooveBgHeight = imgInUse[GROOVE_BG].getHeight();
		this.nGrooveTopWidth = imgInUse[GROOVE_TOP].getWidth();
		this.nGrooveTopHeight = imgInUse[GROOVE_TOP].getHeight();
		
	}
	public void updateStrValue(int new_curValue,int new_maxValue)
	{
		this.nCurValue = new_curValue;
		this.nMaxValue = new_maxValue;
		strValue = null;
		strValue = ""+nCurValue + "/" +nMaxValue;
		// Resetting the cache forces a recompute on the next draw even when only nMaxValue
		// changed.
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
			g.setClip(x, y, width+3, drawHeight+4);
			g.drawImage(Resource.imgCursor[0], x, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(Resource.imgCursor[1], x + width+4, y, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(Resource.imgCursor[2], x, y + drawHeight+3, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Resource.imgCursor[3], x + width+4, y + drawHeight+3, Graphics.BOTTOM | Graphics.RIGHT);
		}
				
		// Content is inset 3 pixels right and down from the cursor corners, and the width shrinks
		// by the same 3.
		x+=3;
		y+=3;
		width -= 3;
		
		// item frame
		g.setClip(x,y,width,drawHeight);
		int tempY = y,tempX = x;
		g.setColor(0x000000);
		// Tiles repeat every nGrooveBgWidth pixels until they pass the right edge, and the clip
		// trims the last one. For example, width 100 with 32-pixel tiles draws at offsets 0, 32,
		// 64 and 96. Each tile gets a 1-pixel black line under it.
		for (; tempX < x + width; tempX += nGrooveBgWidth)
		{
			g.drawImage(imgInUse[GROOVE_BG], tempX,tempY,Graphics.TOP | Graphics.LEFT);
			g.fillRect(tempX,tempY+nGrooveBgHeight,nGrooveBgWidth,1);
		}
		if (imgTitle!= null)
		{
			x+=2;
			g.drawImage(imgTitle, x,tempY+4, Graphics.TOP | Graphics.LEFT);
			x+=nTitleImgWidth;
			width -= 2+nTitleImgWidth;
		}
		
		x+=2;
		// Centres the groove vertically on the background, e.g. heights 20 and 10 put it 5 pixels
		// lower.
		tempY += (nGrooveBgHeight - nGrooveTopHeight)>>1;
		width-=4;
		tempX = x;
		// groove frame
		g.setClip(tempX, tempY, width, drawHeight);
		for (; tempX < x + width; tempX += nGrooveTopWidth)
		{
			g.drawImage(imgInUse[GROOVE_BOTTOM], tempX,tempY, Graphics.TOP | Graphics.LEFT);
			g.fillRect(tempX,tempY+nGrooveTopHeight,nGrooveTopWidth,1);
		}

		// groove top
		tempX = x;
		if (nLastValue!=nCurValue)
		{
			// Cached until nCurValue changes or updateStrValue is called. Dividing by nMaxValue
			// throws when it is 0. Example: cur 30, max 120, width 100 gives 25 px.
			nGrooveValueWidth = (nCurValue * width)/nMaxValue;
			nLastValue = nCurValue;
		}
		
		// Clipping to the fill width lets whole GROOVE_TOP tiles be drawn while only the filled
		// part shows.
		g.setClip(tempX, tempY, nGrooveValueWidth, drawHeight);
		for (; tempX <  nGrooveValueWidth+x ; tempX += nGrooveTopWidth)
			g.drawImage(imgInUse[GROOVE_TOP], tempX,tempY, Graphics.TOP | Graphics.LEFT);
		
		// draw value string
		Static.DrawNumString(strValue,Resource.imgValue,x+(width>>1),y + 6,7,10,Graphics.TOP | Graphics.HCENTER, g);

		// Measured from the groove's top, not from y plus getLineHeight.
		return nGrooveBgHeight + tempY - 4;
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
	 * Draws a bar from solid fills instead of images. The background fills the whole frame, the
	 * shadow outline is inset 1 pixel and is 3 pixels narrower and shorter, and the value fill is
	 * inset 2 pixels. For example, a 50-wide frame puts the outline from frameX+1 to frameX+48.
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
