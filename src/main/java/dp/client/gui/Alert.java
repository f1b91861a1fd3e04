/*
 * Shows a message either as a text panel or as a selectable list, and isList decides which of the
 * two is the active child. Each constructor builds or adopts that child, and update, draw, destroy
 * and pointerPressed all forward to it. Taps in the bottom 32-pixel strip act as softkeys. A tap
 * that the child accepts is reported as the left softkey, so the keyPressListener inherited from
 * Component decides what the choice means. Only the text constructor raises the static isShowAlert
 * flag.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;

public class Alert extends Component 
{	
	public static final byte TOP = 1;
	public static final byte CENTER = 0;
	public static final byte BOTTOM = 2;
	public static final byte FULL_SCREEN = 3;
	public static final byte CUSTOM = 4;
	
	TextExplorer textArea;
	List list;
	boolean isList;
	
	public static boolean isShowAlert = false;
	
	public Alert(String strMsg, String strTitle, byte cmdLeft, byte cmdRight, byte position, int x, int y)
	{	
		// Four rows, each the font height plus 2 pixels. With a 14-pixel font this is (14 + 2) <<
		// 2 = 64.
		int height = (GameCanvas.FONT_HEIGHT + 2) << 2;
		// position must be one of the five constants. Any other value leaves textArea null, and
		// setMessage then throws NullPointerException.
		switch(position){
		case CENTER:
			textArea = new TextExplorer(0, (Static.SCREEN_HEIGHT - height) >> 1, Static.SCREEN_WIDTH , height);
			break;
		case TOP:
			textArea = new TextExplorer(0, 0, Static.SCREEN_WIDTH ,height);
			break;
		case BOTTOM:
			textArea = new TextExplorer(0, Static.SCREEN_HEIGHT - height, Static.SCREEN_WIDTH ,height);
			break;
		case FULL_SCREEN:
			// FULL_SCREEN and CUSTOM use the caller's x and y. The other positions ignore them.
			textArea = new TextExplorer(x, y, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
			break;
		case CUSTOM:
			textArea = new TextExplorer(x, y, Static.SCREEN_WIDTH, height);
			break;
		}
		
		textArea.setMessage(strMsg);
		if (strTitle != null){
			textArea.setTitle(strTitle);
		}

		textArea.setStyle(TextExplorer.STYLE_MSG_PANEL);
		
		addCommand(cmdLeft,cmdRight);
		isShowAlert = true;
		isList = false;
	}

	public Alert(String strTitle, String[] strMessage)
	{
		// The list starts a quarter of the screen height down. This constructor adds no softkey
		// commands.
		list = new List( 0, Static.SCREEN_HEIGHT >> 2, Static.SCREEN_WIDTH , Static.SCREEN_HEIGHT , List.BG_MENU);
		list.setTitle(strTitle);
		list.addItems(strMessage);
		list.autoResize(true);
		isList = true;
	}
	
	public Alert(List list)
	{
		this.list = list;
		// Reuses the list's own softkeys.
		addCommand(list.getCmdLeft(), list.getCmdRight());
		isList = true;
	}

	@Override
	public void init()
	{
	}

	@Override
	public void update(int keyState)
	{
		if(isList)
		{
			list.update(keyState);
		}
		else
		{
			textArea.update(keyState);
		}
	}
	
	public int getListSelectedIndex(){
		// Returns -1 for a text alert or after destroy.
		return list != null ? list.getSelectedIndex() : -1;
	}

	@Override
	public void draw(Graphics g)
	{
		if(isList)
		{
			list.draw(g);
		}
		else
		{
			textArea.draw(g);
		}
	}

	@Override
	public void destroy()
	{
		// Only the active child is released and nulled, so calling update or draw afterwards would
		// reach a null child.
		if(isList)
		{
			if(list != null)
			{
				list.destroy();
				list = null;
			}
		}
		else
		{
			if(textArea != null)
			{
				textArea.destroy();
				textArea = null;
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y)
	{
		// Bottom 32-pixel strip: the 32-pixel corners act as the left and right softkeys, and taps
		// in the middle of the strip are ignored.
		if(y > Static.SCREEN_HEIGHT - 32)
		{
			if(x < 32)
			{
				if(keyPressListener != null)
					keyPressListener.dealLeftSoftkey(this);
			}
			else if(x > Static.SCREEN_WIDTH - 32)
			{
				if(keyPressListener != null)
					keyPressListener.dealRightSoftkey(this);
			}
		}
		else
		{
			if(isList)
			{
				// A press that the child reports as handled counts as a left-softkey confirm.
				if(list.pointerPressed(x,y))
				{
					if(keyPressListener != null)
						keyPressListener.dealLeftSoftkey(this);
				}
			}
			else
			{
				if(textArea.pointerPressed(x,y))
				{
					if(keyPressListener != null)
						keyPressListener.dealLeftSoftkey(this);
				}
			}
		}
		
		// Always reports the press as not consumed.
		return false;
	}

	@Override
	public void hideNotify()
	{
	}

	@Override
	public void showNotify()
	{
	}

}
