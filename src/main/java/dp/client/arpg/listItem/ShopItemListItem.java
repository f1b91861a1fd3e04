/*
 * Draws a shop row as a filled strip showing the item name on the left, the owned count in the
 * middle and the price on the right. The count is read from Static.items when the row is built and
 * changed afterwards only through updateItemNum.
 */
package dp.client.arpg.listItem;

import dp.client.GameCanvas;
import dp.client.arpg.Item;
import dp.client.arpg.Static;
import dp.client.gui.ListItem;

import javax.microedition.lcdui.Graphics;

public class ShopItemListItem extends ListItem
{
	Item _item;
	String _strItemName;
	int _nItemMoney;
	String _strItemMoney;
	int _nItemNum;
	String _strItemNum;
	
	int _nDrawHeight;
	
public ShopItemListItem(Item item,int itemMoney)
{
	_item = item;
	_strItemName = item.getName();
	_nItemMoney = itemMoney;
	_strItemMoney = _nItemMoney + "金";
	// The owned count comes from Static.items at the index of the item's ID.
	_nItemNum = Static.items[item.getID()];
	_strItemNum = "" + _nItemNum;
	_nDrawHeight = GameCanvas.FONT_HEIGHT;
}
public void updateItemNum(int num)
{
	_nItemNum = num;
	_strItemNum = null;
	// Only the shown text changes here; Static.items is not written.
	_strItemNum = "" + _nItemNum;
}
public Item getItem()
{
	return _item;
}
	public int drawItem(Graphics g,int x,int y,int width,boolean isSelected)
	{
		g.setColor(0x000000);
		width-=2;
		// A black strip offset 3 pixels right and down acts as a shadow behind the body drawn
		// next.
		g.fillRect(x+3, y+3, width, _nDrawHeight);
		
		if (isSelected)
		{
			g.setColor(0x666666);
		}
		else
		{
			g.setColor(0x333333);			
		}
		g.fillRect(x, y, width, _nDrawHeight);
		g.setColor(0xffffff);
		g.drawString(_strItemName, x + 1, y-1, Graphics.TOP | Graphics.LEFT);
		g.drawString(_strItemNum, x + (width>>1), y-1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(_strItemMoney, x + width-1, y-1, Graphics.TOP | Graphics.RIGHT);
		
		
		// Matches getLineHeight: the row height plus 8 pixels of spacing.
		return y + _nDrawHeight + 8;
	}

	public int getLineHeight()
	{
		return _nDrawHeight+8;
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
	
	public void update(int keyState)
	{
		
	}
	
	public void destroy()
	{
		_item = null;
		_strItemMoney = null;
		_strItemName = null;
		_strItemNum = null;
	}
}
