/*
 * Shows the system menu of a game and opens one sub-screen for each entry: save slots, load slots,
 * sound volume, help text, or a confirm before going back to the title. Each sub-screen is a List,
 * TabbedPanel or Alert pushed onto GameCanvas with this object as its key listener. Soft-key and
 * fire presses come back through dealLeftSoftkey and dealRightSoftkey, which find the source by
 * comparing it against the stored fields. Closing is done with GameCanvas.removeComponent.
 * Returning to the title is deferred to the next update call through the isBackToTile flag.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.EventInstructions;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.Title;
import dp.client.arpg.listItem.SlotListItem;
import dp.client.arpg.listItem.SoundSettingListItem;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.gui.TabbedPanel;
import dp.client.gui.TextExplorer;

import javax.microedition.lcdui.Graphics;

public class SystemSettingPanel extends Component implements KeyPressListener
{

	List systemMenuList;
	List saveGameList, loadGameList;
	List soundSettingList;
	TabbedPanel helpTextPanel;
	SlotListItem slotListItem[];
	Alert alert_backToTitle;
	Alert alert_coverLastSlot;
	/**
	 * Set only when the back-to-title alert is confirmed; update then swaps the whole component
	 * stack for a Title on the next frame.
	 */
	boolean isBackToTile;
	/**
	 * One entry per save slot, rebuilt each time the save or load list opens: the slot index if
	 * the slot holds data, or -1 if empty. For example, with only slot 1 in use it is {-1, 1, -1}.
	 */
	int slotValueMenu[];

	/**
	 * Positions in Text.strSystemSettingMenu; dealSelected maps the menu's selected index straight
	 * onto these.
	 */
	final byte SAVE = 0, LOAD = 1, SOUND = 2, HELP = 3, EXIT = 4;
	/**
	 * Public and never created here, so another class sets it; dealLeftSoftkey clears the chosen
	 * slot when this alert is confirmed.
	 */
	public Alert alert_deleteSlot = null;
	SystemMenu systemMenu;
	
	public SystemSettingPanel(SystemMenu systemMenu) 
	{
		this.systemMenu = systemMenu;
		
	}

	/**
	 * Must run after x, y, width and height are set and before update or draw, which both use
	 * systemMenuList.
	 */
	public void init()
	{
		systemMenuList = new List(x + 5, y + 20, width - 10, height - 20, List.BG_LIST);
		systemMenuList.addItems(Text.strSystemSettingMenu);
	}


	/**
	 * Builds a SlotListItem for every slot, passing null for empty ones, and records which slots
	 * are in use so overwriting can be confirmed later.
	 */
	void dealSelectSave() {
		String strSlots[][] = Static.GetSlotInfo();
		slotListItem = new SlotListItem[strSlots.length];
		slotValueMenu = null;
		// Reset to all -1 so a slot that was deleted since the last opening is not still marked as
		// used.
		slotValueMenu = new int[] { -1, -1, -1 };
		for (int i = 0; i < strSlots.length; i++) {
			if (strSlots[i] != null) {
				slotListItem[i] = new SlotListItem(strSlots[i], i);
				slotValueMenu[i] = i;
			} else {
				slotListItem[i] = new SlotListItem(null, i);
			}

		}
		saveGameList = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, List.BG_PANEL);
		saveGameList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
		saveGameList.setKeyPressListener(this);
		saveGameList.setTitle(Text.strSystemSettingMenu[SAVE]);
		saveGameList.addItems(slotListItem);
		saveGameList.autoResize(false);
		GameCanvas.instance.addComponent(saveGameList, false);
	}

	/**
	 * Same slot scan as dealSelectSave, but the list goes to loadGameList, so dealLeftSoftkey can
	 * tell a load confirmation from a save.
	 */
	void dealSelectLoad() {
		String strSlots[][] = Static.GetSlotInfo();
		slotListItem = new SlotListItem[strSlots.length];
		slotValueMenu = null;
		slotValueMenu = new int[] { -1, -1, -1 };
		for (int i = 0; i < strSlots.length; i++) {
			if (strSlots[i] != null) {
				slotListItem[i] = new SlotListItem(strSlots[i], i);
				slotValueMenu[i] = i;
			} else {
				slotListItem[i] = new SlotListItem(null, i);
			}
		}
		loadGameList = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, List.BG_PANEL);
		loadGameList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
		loadGameList.setKeyPressListener(this);
		loadGameList.setTitle(Text.strSystemSettingMenu[LOAD]);
		loadGameList.addItems(slotListItem);
		loadGameList.autoResize(false);
		GameCanvas.instance.addComponent(loadGameList, false);
	}

	/**
	 * The list holds a single volume item seeded from the stored volume; the value is written to
	 * storage only when this list is closed with the right soft key.
	 */
	void dealSelectSound() {
		soundSettingList = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, List.BG_PANEL);
		soundSettingList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
		soundSettingList.setKeyPressListener(this);
		soundSettingList.setTitle(Text.strSystemSettingMenu[SOUND]);
		soundSettingList.addItem(new SoundSettingListItem("音量", Static.GetSoundVolume()));
		GameCanvas.instance.addComponent(soundSettingList, false);
		
	}

	/**
	 * Help text sits in a TabbedPanel with no left command, so only the right soft key closes it.
	 */
	void dealSelectHelp() {
		helpTextPanel = new TabbedPanel(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
		helpTextPanel.setKeyPressListener(this);
		helpTextPanel.addCommand(GameCanvas.CMD_NONE, GameCanvas.CMD_CANCEL);
		TextExplorer textExplorer = new TextExplorer(x, y, width, height);
		helpTextPanel.addComponent(Text.strSystemSettingMenu[HELP], textExplorer);
		textExplorer.setMessage("\u64cd\u4f5c\u8bf4\u660e\uff1a\n\u65b9\u5411\u952e:\n \u5149\u6807/\u4eba\u7269\u7684\u4e0a\u3001\u5de6\u3001\u53f3\u3001\u4e0b\u79fb\u52a8\n\u653b\u51fb\u952e\uff1a\n \u9009\u62e9/\u5bf9\u8bdd\u4e92\u52a8\n\u8fd4\u56de\u952e\uff1a\u53d6\u6d88/\u8fd4\u56de\n\u6e38\u620f\u6280\u5de7\uff1a\n1\u3001\u4f7f\u7528\u4e03\u661f\u7389\u5347\u7ea7\u4e3b\u89d2\u56db\u62db\u6280\u80fd,\u6280\u80fd\u6700\u9ad8\u4e3a5\u7ea7,\u7b49\u7ea7\u8d8a\u9ad8,\u4f24\u5bb3\u8d8a\u5927,MP\u6d88\u8017\u8d8a\u591a,\u4f46\u51b7\u5374\u65f6\u95f4\u7f29\u77ed\n2\u3001\u6709\u7a7a\u5c31\u53bb\u901b\u901b\u5546\u5e97,\u6b66\u5668\u548c\u836f\u54c1\u662f\u53d6\u80dc\u7684\u5173\u952e\n3\u3001\u57ce\u5728\u4eba\u5728,\u7f3a\u4e00\u4e0d\u53ef,\u4fdd\u536b\u57ce\u5821\u662f\u9996\u8981\u4efb\u52a1\n4\u3001\u7ea2\u84dd\u836f\u6c34\u5fc5\u987b\u5728\u7269\u54c1\u83dc\u5355\u5904\u88c5\u5907\u540e\u624d\u80fd\u4f7f\u7528\n5\u3001\u5728\u5546\u5e97\u8d2d\u4e70\u7269\u54c1\u540e,\u8bb0\u5f97\u8981\u5230\u7269\u54c1\u83dc\u5355\u5904\u914d\u6234\u4f7f\u7528\n6\u3001\u654c\u4eba\u811a\u4e0b\u767d\u8272\u8fdb\u5ea6\u6761\u51fa\u73b0,\u5904\u4e8e\u9738\u4f53\u59ff\u6001,\u666e\u901a\u653b\u51fb\u4e0d\u80fd\u6253\u65ad\u5176\u653b\u51fb\n7\u3001\u89d2\u8272\u88c5\u5907\u680f\u5904\u53ef\u4ee5\u88c5\u5907\u6b66\u5668,\u9632\u5177\u548c\u836f\u54c1\n8\u3001\u66f4\u6362\u6b66\u5668\u540e\u5916\u8868\u4f1a\u53d1\u751f\u5f3a\u70c8\u7684\u53d8\u5316,\u9a6c\u4e0a\u8bd5\u8bd5\n9\u3001\u4f7f\u7528\u4e03\u661f\u7389\u63d0\u5347\u57ce\u5821\u7b49\u7ea7,\u52a0\u5f3a\u57ce\u5821\u9632\u5fa1\u548c\u589e\u52a0\u57ce\u5821\u8840\u91cf\n10\u3001\u89d2\u8272\u6bcf\u6b21\u5347\u7ea7\u80fd\u83b7\u53d6\u4e09\u4e2a\u5c5e\u6027\u70b9,\u53ef\u589e\u5f3a\u89d2\u8272\u81ea\u8eab\u5c5e\u6027,\u7b49\u7ea7\u4e0a\u9650\u4e3a60\u7ea7");		
		GameCanvas.instance.addComponent(helpTextPanel, false);
	}

	/**
	 * Asks for confirmation; the actual return to the title happens in dealLeftSoftkey and then
	 * update.
	 */
	void dealSelectExit() {
		alert_backToTitle = new Alert("确定要返回主菜单吗?", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL,
				Alert.CENTER, 0, 0);
		alert_backToTitle.setKeyPressListener(this);
		GameCanvas.instance.addComponent(alert_backToTitle, false);
	}

	/**
	 * A selected index outside 0..4, such as -1 for no selection, matches no case and does
	 * nothing.
	 */
	public void dealSelected() {
		int selectedIndex = systemMenuList.getSelectedIndex();
		switch (selectedIndex) {
		case SAVE:
			dealSelectSave();
			break;
		case LOAD:
			dealSelectLoad();
			break;
		case SOUND:
			dealSelectSound();
			break;
		case HELP:
			dealSelectHelp();
			break;
		case EXIT:
			dealSelectExit();
			break;
		}
	}

	/**
	 * Confirms the component that raised the key; the branch order matters because the alerts are
	 * tested before the lists they sit on top of.
	 */
	public void dealLeftSoftkey(Component component) 
	{
		Alert.isShowAlert = false;
		if (component == alert_backToTitle)
		{
			System.out.println("alert_backToTitle");
			GameCanvas.instance.removeComponent(false);
			// Starts the screen shade effect; the title switch itself waits for update to see
			// isBackToTile.
			EventInstructions.ShowShadeColorScreenEffct(0, 8, true);
			isBackToTile = true;
		}
		else if (component == alert_coverLastSlot)
		{
			// The save list is still open under this alert, so its selection is still the slot the
			// player chose to overwrite.
			int selectedIndex = saveGameList.getSelectedIndex();
			Static.SaveGameData(selectedIndex);
			// Two removals close the overwrite alert and the save list, before the save-done alert
			// is shown.
			GameCanvas.instance.removeComponent(false);
			GameCanvas.instance.removeComponent(false);
			Alert alert = new Alert("保存完毕!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, x, y);
			alert.setKeyPressListener(this);
			GameCanvas.instance.addComponent(alert, false);
		} 
		else if (component == saveGameList) 
		{
			int selectedIndex = saveGameList.getSelectedIndex();
			if (selectedIndex != -1) 
			{
				// An occupied slot needs a second confirmation; the early return leaves the list
				// open under the new alert.
				if (slotValueMenu[selectedIndex] != -1)
				{
					alert_coverLastSlot = new Alert("你要覆盖当前进度吗?", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL,
							Alert.CENTER, x, y);
					alert_coverLastSlot.setKeyPressListener(this);
					GameCanvas.instance.addComponent(alert_coverLastSlot, false);
					return;
				}
				else 
				{
					Static.SaveGameData(selectedIndex);
				}	
			}
			GameCanvas.instance.removeComponent(false);
			Alert alert = new Alert("保存完毕!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, x, y);
			alert.setKeyPressListener(this);
			GameCanvas.instance.addComponent(alert, false);
		} 
		else if (component == loadGameList)
		{
			int selectedIndex  = loadGameList.getSelectedIndex();
			// Only a slot recorded as used can load; for an empty slot an alert is shown and the
			// load list stays open.
			if (selectedIndex != -1 && slotValueMenu[selectedIndex] != -1) 
			{
				GameCanvas.instance.removeComponent(false);
				GameCanvas.instance.removeComponent(false);
				GameLogic.instance.loadGame(selectedIndex);	
			} 
			else
			{
				Alert alert = new Alert("记录为空,请重新选择!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, x, y);
				alert.setKeyPressListener(this);
				GameCanvas.instance.addComponent(alert, false);
			}
		}
		else if (component == alert_deleteSlot) 
		{
			// The system menu's selection tells which list the delete applies to, because the
			// alert does not carry the slot.
			int selectedIndex = systemMenuList.getSelectedIndex();
			int selected = 0;
			if (selectedIndex == SAVE) 
			{
				selected = saveGameList.getSelectedIndex();

			} 
			else if (selectedIndex == LOAD)
			{
				selected = loadGameList.getSelectedIndex();
			}
			// Marks the list item and slotValueMenu as empty before deleting the stored data, so
			// the open list shows the change at once.
			slotListItem[selected].modifySlotInfo(new String[]
			{ "无存档", "", "" });
			slotValueMenu[selected] = -1;
			Static.DeleteGameData(selected);
			GameCanvas.instance.removeComponent(false);
		}
		else if(component.getCmdLeft() != GameCanvas.CMD_NONE)
		{
			// Any other alert, such as the save-done notice, is closed here; an alert whose left
			// command is CMD_NONE is not closed by this key.
			GameCanvas.instance.removeComponent(false);
		}
	}

	public void dealRightSoftkey(Component component)
	{
		Alert.isShowAlert = false;
		if (component == alert_backToTitle)
		{
			GameCanvas.instance.removeComponent(false);
		} 
		else if (component == saveGameList) 
		{
			GameCanvas.instance.removeComponent(false);
		} 
		else if (component == loadGameList) 
		{
			GameCanvas.instance.removeComponent(false);
		} 
		else if (component == soundSettingList)
		{
			// Sound changes are made persistent here, when the sound list is left.
			Static.SaveRmsGlobalData();
			GameCanvas.instance.removeComponent(false);
		} 
		else if (component == helpTextPanel) 
		{
			GameCanvas.instance.removeComponent(false);
		}
		else if(component.getCmdRight() != GameCanvas.CMD_NONE)
		{
			// Generic alerts close on the right key only if they have a right command, so the
			// OK-only notices ignore it.
			GameCanvas.instance.removeComponent(false);
		}

	}

	public void dealFirekey(Component component)
	{
		// Fire acts exactly like the left soft key, so it also confirms alerts and picks slots.
		dealLeftSoftkey(component);
	}

	public void update(int keyState)
	{
		// Once back-to-title is confirmed, the menu list stops handling keys.
		if (isBackToTile)
		{
			GameCanvas.instance.removeAllComponent();

			GameCanvas.instance.addPendingComponent(new Title());
		}
		else 
		{
			systemMenuList.update(keyState);
		}
	}

	public void draw(Graphics g)
	{
		// The list frame is stretched to the panel bounds; the wing images are then drawn just
		// outside its four corners.
		Component.DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, height, Resource.nListFrameWidth,
				Resource.nListFrameHeight);
		
		g.drawImage(systemMenu.imgWing_Left, x - 10, y - 10, Graphics.LEFT | Graphics.TOP);
		g.drawImage(systemMenu.imgWing_Left, x - 10, y + height + 4, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(systemMenu.imgWing_Right, x + width + 10, y - 10, Graphics.RIGHT | Graphics.TOP);
		g.drawImage(systemMenu.imgWing_Right, x + width + 10, y + height + 4, Graphics.RIGHT | Graphics.BOTTOM);
		// The two title-frame halves meet at the horizontal centre, one anchored on its right and
		// one on its left, and the title text is centred over them.
		g.drawImage(systemMenu.imgTitleFrame_Left, x+ (width >> 1), y -4, Graphics.RIGHT | Graphics.VCENTER);
		g.drawImage(systemMenu.imgTitleFrame_Right, x+ (width >> 1), y -4, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(systemMenu.imgTitleText[5], x+ (width >> 1), y + 4 - 4, Graphics.HCENTER | Graphics.VCENTER);
		
		systemMenuList.draw(g);

	}

	public void destroy()
	{
		// Drops the references to the menu and its sub-screens; a later use needs init again.
		systemMenuList = null;
		saveGameList = null;
		loadGameList = null;
		soundSettingList = null;
		helpTextPanel = null;
		slotValueMenu = null;

		alert_backToTitle = null;
		alert_coverLastSlot = null;
	}

	public boolean pointerPressed(int x, int y)
	{
		// A tap that the menu list reports as handled acts like a selection and opens the
		// sub-screen for that entry.
		if (systemMenuList.pointerPressed(x, y)) 
		{
			dealSelected();
		}
		// Always returns false, whether or not the tap opened a sub-screen.
		return false;
	}

	public boolean pointerPressed(Component component, int x, int y)
	{
		// Passes the tap to the given component; its result is discarded and false is returned.
		component.pointerPressed(x, y);
		return false;
	}

	public void showNotify()
	{
		
	}

	public void hideNotify() 
	{
		
	}

}
