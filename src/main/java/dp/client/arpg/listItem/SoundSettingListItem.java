/*
 * A list row that shows a volume setting as a title line, a bar of up to ten green blocks (one per
 * 10%) and a centred percentage, and changes the volume in steps of ten. Left and right keys, or a
 * tap on the left or right half of the row, change the value and pass it to Static.SetSoundVolume;
 * drawItem saves x and width so the tap test uses the last drawn position.
 */
package dp.client.arpg.listItem;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.gui.ListItem;

import javax.microedition.lcdui.Graphics;

public class SoundSettingListItem extends ListItem {
	
	String strTitle ;
	String strVolume ;
	byte volume ;
	int drawHeight ;
	int counter ;
	int x;
	int width;
	
	
	public SoundSettingListItem( String strTitle , byte volume )
	{
		this.strTitle = strTitle ;
		this.volume = volume ;
		strVolume = volume + "%" ;
		
		// Equals (FONT_HEIGHT + 2) << 1, because + binds tighter than <<: two text rows, each the
		// font height plus 2 pixels.
		drawHeight = (GameCanvas.FONT_HEIGHT + 2 << 1);
	}
	
	
	public int getVolume()
	{return volume;}

	public int drawItem(Graphics g, int x, int y, int width , boolean isSelected ) {
	
		this.x = x;
		this.width = width ;
		
		Component.DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, drawHeight + 8 , Resource.nListFrameWidth , Resource.nListFrameHeight ) ;
		g.setColor(0xffffff);
		y +=4 ;
		g.drawString(strTitle, x + 1 + 4, y, Graphics.TOP | Graphics.LEFT);
		y +=	( GameCanvas.FONT_HEIGHT + 2 ) ;
		int count = volume / 10  ;
		int w = ( width - 30 ) / 10  ;
		int h = ( GameCanvas.FONT_HEIGHT + 2 );
		g.setColor(0x00cc00);
		int drawX = x + 5 ;
		for( int i =0 ;  i < count ; i++ )
		{
			g.fillRect(drawX, y, w  ,h);

			// counter goes from 0 to 16 and wraps once per draw, so the yellow block outlines show
			// for about half of each cycle and blink.
			if( counter < 8 )
			{
				g.setColor(0xffff00);
				g.drawRect(drawX, y, w -1, h -1);
				g.setColor(0x00cc00);
			}
			
			drawX+= w + 3 ;
		}
		if( ++counter > 16 )
			counter = 0 ;
		
		// At 0% no block is drawn, so a blinking double outline marks the first empty slot.
		if( count == 0 && counter < 8 )
		{
			g.setColor(0xffff00);
			g.drawRect(drawX, y, w -1, h -1);
			g.drawRect(drawX+1, y+1, w-3, h-3);
			
		}
		GameCanvas.drawBoldString(strVolume, ( width >> 1 ) + x , y, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER, g);
		g.setColor(0x000000);
		g.drawString("左右方向键调节音量", ( width >> 1 ) + x , y + GameCanvas.FONT_HEIGHT + 20 , Graphics.TOP | Graphics.HCENTER);
		
		return y + GameCanvas.FONT_HEIGHT + 2 + 4;
	}

	public int getLineHeight() {	
		return drawHeight + 4 ;
	}

	
	public void update( int keyState ){}


	public void keyLeft() {
		if( volume != 0 )
		{
			volume -= 10 ;
			strVolume = volume + "%" ;
		}
		Static.SetSoundVolume(volume, false) ;
		
	}


	public void keyRight() {
		if( volume < 100 )
		{
			volume += 10 ;
			strVolume = volume + "%" ;
		}
		Static.SetSoundVolume(volume, false);
		
	}

	public boolean pointerPressed( int _x, int _y ){
		
		if( _x < x + ( width >> 1 ) )
			keyLeft();
		else
			keyRight();
		return false ;
	}

	public void destroy()
	{
		strTitle = strVolume = null ;
	}
}
