/*
 * Represents an item lying on the map as a role that can be drawn and picked up. `addRole` gives
 * it a free role id counting down from 126 and wrapping back at 110, and it draws from a shared
 * placement budget, `mapItemCount`. `dealMapItem` adds the item to the inventory and, for item 1,
 * updates the stone count text and checks stone-count achievements. `paint` draws a shadow and a
 * bobbing icon, then continues along the `next` chain.
 */
package dp.client.arpg.role;

import dp.client.arpg.EventInstructions;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Resource;
import dp.client.arpg.Role;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.browerPanel.AchievementPanel;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 地图上的道具
 */
public class MapItem extends Role {
	
	static final byte ICON_DIAMOND = 0;
	static final byte ICON_RED_MUSHROOM = 1;
	static final byte ICON_BLUE_MUSHROOM = 2;
	static final byte ICON_SMALL_MUSHROOM = 3;
	static final byte ICON_BIG_MUSHROOM = 4;
	static final byte ICON_POISON_MUSHROOM = 5;
	static final byte ICON_GEAR = 6;
	static final byte ICON_BRANCH = 7;
	static final byte ICON_HAMMER = 8;
	
	/**
	 * The next candidate id for placement, shared by all map items and moved down from 126 toward
	 * 110.
	 */
	static int mapItemId = 126;
	public static  int mapItemCount = 16;
	
	int counter;
	Item item;
	public MapItem(int id, String name,byte icon, byte col, byte row, Item item) {
		super(id, icon, STYLE_ITEM, name);
		super.init();
		setPosition(col, row);
		this.item = item;
		
		// Any id below 110 (drops are created with 100) resets the shared id cursor to 126.
		if ( id < 110 )
			mapItemId = 126;
	}

	public void addRole(byte col, byte row)
	{
		// Placement needs budget left. When `mapItemCount` is 0 the item is never added and stays
		// off the map.
		while(this.mapItemCount > 0)
		{
			if (Static.GetRole((byte) mapItemId) != null)
			{
				mapItemId--;
				//下限
				if(mapItemId < 110)
					mapItemId = 126;
				continue;					
			}
			//能够成功放置
			this.setPosition(col, row);
			
			this._id = mapItemId;
			this.mapItemCount--;
			Static.AddRole (this);
			break;
		}
	
	}
	
	void readData(DataInputStream is)throws IOException{
		
	}


	/**
	 * 设置方向
	 */
	@Override
	public void setDirection(int dir) {
		
	}

	/**
	 * 设置道具位置(单位:格子)
	 */
	@Override
	public void setPosition(byte col, byte row) {
		this.col = col;
		this.row = row;
		x = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
		y = Map.TILED_HEIGHT * row;
	}
	
	public void dealMapItem()
	{
		final short itemID = item.getID();
		Static.AddItem(itemID, 1);
		
		if ( itemID == 1 )
		{
			Text.strStoneNum = null;
			Text.strStoneNum = Static.items[1] + "";
			
			++Static.lastStoneCount;
			
			// Only one achievement can fire per pickup, and only when the stone count exactly
			// equals its threshold and it has not yet been recorded (-1).
			if ( Static.items[1] == AchievementPanel.nAchievementConditionNum[8] && 
					Static.achievementCompleteRMS[8] == -1 )
			{
				EventInstructions.AchievementComplete((byte)9, true);
			}
			else if ( Static.items[1] == AchievementPanel.nAchievementConditionNum[9] && 
					Static.achievementCompleteRMS[9] == -1 )
			{	
				EventInstructions.AchievementComplete((byte)10, true);
			}
			else if  ( Static.items[1] == AchievementPanel.nAchievementConditionNum[10] && 
					Static.achievementCompleteRMS[10] == -1 )
			{
				EventInstructions.AchievementComplete((byte)11, true);
			}
			else if  ( Static.items[1] == AchievementPanel.nAchievementConditionNum[11] && 
					Static.achievementCompleteRMS[11] == -1 )
			{
				EventInstructions.AchievementComplete((byte)12, true);
			}
		}
	}
	
	@Override
	public void startAction(byte actionType) {
		
	}

	@Override
	public void update(int iKeyState) {

	}


	@Override
	public void loadSprite() {
		
	}

	/**
	 * 绘制地图道具
	 */
	@Override
	public void paint(Graphics g) {
		final int x_draw = x - Static.screenX;
		final int y_draw = y - Static.screenY;
		byte y_adj = 0;
		counter++;
		// `counter` is raised before the check, so values 1–7 draw the icon 2 pixels higher. At 50
		// it resets, giving a short hop once every 50 paints.
		if ( counter < 8 )
			y_adj = -2;
		else if ( counter == 50 )
			counter = 0;
			
			
		// Limits drawing to a 40x30 box whose bottom edge is the bottom of the item's tile.
		g.setClip(x_draw - 20, y_draw + Map.TILED_HEIGHT - 30, 40, 30);
		
		g.drawImage(imgShadow, x_draw, y_draw	+ Map.TILED_HEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
		
		g.drawImage(Resource.imgMapItem, x_draw, y_draw	+ Map.TILED_HEIGHT + y_adj - 2, Graphics.BOTTOM | Graphics.HCENTER);
		
		// 如果有下一个对象，就继续绘制
		if (next != null) {
			next.paint(g);
		}

	}
}
