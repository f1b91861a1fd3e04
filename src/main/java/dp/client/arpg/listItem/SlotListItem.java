/*
 * Shows one save slot as a framed row of three text lines. A null data array becomes a placeholder
 * slot. Pressing KEY_NUM_0 on a row that does not show the placeholder opens a delete confirmation
 * Alert, whose key presses go to Title or to the system settings panel. destroy nulls the lines,
 * after which modifySlotInfo no longer accepts new text.
 */
package dp.client.arpg.listItem;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Resource;
import dp.client.arpg.Title;
import dp.client.gui.Alert;
import dp.client.gui.ListItem;

import javax.microedition.lcdui.Graphics;

public class SlotListItem extends ListItem
{
	final byte TIME = 0;
	final byte LEVEL = 1;
	final byte MAP = 2;

	/**
	 * Three lines of text plus padding, e.g. FONT_HEIGHT 12 gives (12 + 6) * 3 = 54.
	 */
	int drawHeight = (GameCanvas.FONT_HEIGHT + 6)*3;
	
	int slotIndex;

	String[] strSlotInfo;
	
	public SlotListItem(String[] data, int slotIndex)
	{
		this.slotIndex = slotIndex;
		
		if(data == null)
		{
			strSlotInfo = new String[3];
			strSlotInfo[0] = "无存档";
			strSlotInfo[1] = "";
			strSlotInfo[2] = "";
		}
		else
			strSlotInfo = data;
	}
	
	public void modifySlotInfo(String[] strInfo)
	{
		// Once destroy has set the field to null, new info is ignored.
		if (strSlotInfo != null)
		{
			strSlotInfo = strInfo;
		}
	}
	public int drawItem(Graphics g,int x,int y,int width,boolean isSelected)
	{
		if (isSelected)
		{
			// The frame is drawn 3 pixels inside the row on every side, so it is 6 pixels smaller
			// in each dimension.
			Component.DrawMakeUpFrame(g, Resource.imgListFrame, x + 3, y + 3, width - 6, drawHeight - 6, Resource.nListFrameWidth, Resource.nListFrameHeight);
			g.drawImage(Resource.imgCursor[0], x, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(Resource.imgCursor[1], x + width, y, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(Resource.imgCursor[2], x, y + drawHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Resource.imgCursor[3], x + width, y + drawHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}
		else
		{
			Component.DrawMakeUpFrame(g, Resource.imgListFrame, x + 3, y + 3, width - 6, drawHeight - 6, Resource.nListFrameWidth, Resource.nListFrameHeight);
		}
		g.setColor(0xffffff);
		// Needs at least three entries; each line moves down FONT_HEIGHT + 2 pixels.
		for (int line = 0; line < 3; line ++)
		{
			g.drawString(strSlotInfo[line], x + 3 + 4, y + 3 + 3, Graphics.TOP | Graphics.LEFT);
			y += (GameCanvas.FONT_HEIGHT + 2);
		}
		return y + 8;
	}
	
	public int getLineHeight()
	{
		return drawHeight + 8;
	}

	public void keyLeft()
	{}
	
	public void keyRight()
	{}

	public void update(int keyState)
	{
		// Key code 85 opens a delete confirmation. The title screen takes precedence when both
		// instances exist, and the alert reports back to whichever screen created it. In a game
		// only the system menu's lists (plain Lists) delete; GameLogic's ASK_FOR_SAVE list is an
		// Alert and has no delete.
		if(keyState == GameCanvas.KEY_NUM_0)
		{			
			// A slot whose first line is the placeholder text cannot be deleted.
			if (!strSlotInfo[0].equals("无存档"))
			{
				if(Title.instance != null)
				{
					Title.instance.alert_deleteSlot = new Alert("是否删除记录?", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
					GameCanvas.instance.addComponent(Title.instance.alert_deleteSlot, false);
					Title.instance.alert_deleteSlot.setKeyPressListener(Title.instance);
				}
				else if(GameLogic.instance != null && !(GameCanvas.instance.getActiveComponent() instanceof Alert))
				{
					GameLogic.instance.systemMenuPanel.systemSettingPanel.alert_deleteSlot = new Alert("是否删除记录?", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
					GameCanvas.instance.addComponent(GameLogic.instance.systemMenuPanel.systemSettingPanel.alert_deleteSlot, false);
					GameLogic.instance.systemMenuPanel.systemSettingPanel.alert_deleteSlot.setKeyPressListener(GameLogic.instance.systemMenuPanel.systemSettingPanel);
				}
			}
		}		
	}

	public void destroy()
	{
		// Each entry is cleared before the array is dropped.
		if (strSlotInfo != null)
		{
			int count = strSlotInfo.length;
			for (int i = 0; i < count; i++)
			{
				strSlotInfo[i] = null;
			}
			strSlotInfo = null;
		}
	}

	public boolean pointerPressed(int x, int y)
	{
		return false;
	}
}
