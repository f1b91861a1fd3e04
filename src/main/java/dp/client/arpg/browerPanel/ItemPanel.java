/*
 * Shows the character's four equipment slots above an 18-cell pack grid, moves a cursor over them
 * with the arrow keys, and runs a chain of Alert dialogs for viewing, equipping and taking off
 * items. update writes curSelectRow, curSelectCol and curSelectedIndex, and draw and dealSelected
 * read them, so all three must agree on how rows are encoded. Selecting a cell opens a menu alert.
 * The left softkey or fire key sends the chosen alert back through dealLeftSoftkey, which opens a
 * confirm alert and then calls changeEquipedItem or the take-off path to update Static.equips, the
 * pack and the saved global data. init must run after x, y and width are set, because it derives
 * the slot positions from them.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Item;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ItemPanel extends Component implements KeyPressListener {
	/**
	 * Supplies the shared title, wing and diamond images, and the attributePanel that is refreshed
	 * after weapon or armour changes.
	 */
	SystemMenu systemMenu;

	public ItemPanel(SystemMenu systemMenu) {
		super();
		this.systemMenu = systemMenu;
	}

	/******************************************************* 背包状态 *************************************************************/
	public static final byte PACK_LIMIT = 18;
	Image imgRole;
	Image imgBg_Left;
	Image imgBg_Right;
	Image imgEquipFrame;
	Image imgMoneyText;
	int nMoneyTextWidth;
	int nEquipFrameWidth;
	int nEquipFrameHeight;
	/**
	 * Indexed by Item.getIcon() for weapons; the two constants below give the cell size passed to
	 * CutImage.
	 */
	Image[] imgWeapon;
	final int nWeaponImgWidth = 26;
	final int nWeaponImgHeight = 18;
	Image[] imgArmor;
	final int nArmorImgWidth = 26;
	final int nArmorImgHeight = 26;
	Image[] imgPotion;
	final int nPotionImgWidth = 16;
	final int nPotionImgHeight = 22;
	/**
	 * Scratch string, rebuilt for each count drawn.
	 */
	String strItemAmount;
	final int nItemFrameSize = 26;

	/**
	 * Flat x,y pairs: slot i is centred at nEquipPos[2i], nEquipPos[2i+1], in the same slot order
	 * as itemsEquiped and Static.equips.
	 */
	int[] nEquipPos;

	/**
	 * Row encoding: -3 means nothing selected, -2 is the top equipment row (slots 0 and 1), -1 is
	 * the lower one (slots 2 and 3), and 0 to MAX_ROW-1 are pack rows.
	 */
	int curSelectRow = -3;
	int curSelectCol = 0;
	/**
	 * Equipment slot 0 to 3 while the row is negative, pack index row*MAX_COL+col otherwise, and
	 * -1 when nothing is selected.
	 */
	int curSelectedIndex = -1;
	/**
	 * Set by dealSelectedItem; tells dealAlertItemAttribute whether list entry 1 means equip or
	 * cancel.
	 */
	boolean isEquip;

	/**
	 * Cached Item per slot; an entry is not cleared when its slot is emptied, so readers also
	 * check Static.equips.
	 */
	Item[] itemsEquiped;

	final byte MAX_ROW = 3;
	final byte MAX_COL = 6;

	/******************************************************* 提示信息 *************************************************************/
	String strDemountItem = "是否卸下装备?";
	/**
	 * Option order matters: the handlers switch on the list index, 0 view, 1 act, 2 cancel.
	 */
	String[] strEquipAttribute = new String[] { "查看属性", "卸下装备", "取消操作" };
	String[] strItemAttribute_Equip = new String[] { "查看属性", "装备物品", "取消操作" };
	/**
	 * Has only two entries, so here index 1 is cancel.
	 */
	String[] strItemAttribute_Other = new String[] { "查看属性", "取消操作" };
	String strUseByKeyStar = "是否设置为#r*#键使用?";
	String strUseByKeyPound = "是否设置为#r＃#键使用?";
	String strDemountFail = "背包已满,不能卸下物品";

	/**
	 * Set when a cell is selected and read by every later alert handler and by changeEquipedItem.
	 */
	Item curSelectedItem;

	/******************************************************* 提示组件 *************************************************************/
	Alert alertEquipAttribute;
	/**
	 * Each alert field is non-null only while that alert is shown; the softkey handlers route by
	 * comparing references to these fields.
	 */
	Alert alertItemAttribute;
	Alert alertAskForEquipItem;
	Alert alertAskForDemountItem;
	Alert alertItemInfo;

	@Override
	public void init() {
		// Each resource loads only while its field is null, so repeated init calls reuse images,
		// and a call after destroy reloads them.
		if (imgRole == null) {
			imgRole = GameCanvas.LoadImage("/ui/eq_role.bin");
		}
		if (imgBg_Left == null) {
			imgBg_Left = GameCanvas.LoadImage("/ui/eq_bg.bin");
			// A mirrored copy, so draw can place the two halves back to back at the panel's
			// centre.
			imgBg_Right = Image.createImage(imgBg_Left, 0, 0,
					imgBg_Left.getWidth(), imgBg_Left.getHeight(),
					Sprite.TRANS_MIRROR);
		}
		if (imgEquipFrame == null) {
			imgEquipFrame = GameCanvas.LoadImage("/ui/equip_frame.bin");
			nEquipFrameWidth = imgEquipFrame.getWidth();
			nEquipFrameHeight = imgEquipFrame.getHeight();
		}
		if (imgMoneyText == null) {
			imgMoneyText = GameCanvas.LoadImage("/ui/money_text.bin");
			nMoneyTextWidth = imgMoneyText.getWidth();
		}
		if (imgWeapon == null) {
			imgWeapon = GameCanvas.CutImage("/ui/weapon.bin",
					nWeaponImgWidth, nWeaponImgHeight);
		}
		if (imgArmor == null) {
			imgArmor = GameCanvas.CutImage("/ui/armor.bin", nArmorImgWidth,
					nArmorImgHeight);
		}
		if (imgPotion == null) {
			imgPotion = GameCanvas.CutImage("/ui/potion.bin",
					nPotionImgWidth, nPotionImgHeight);
		}

		// For a 200-wide panel the slot centres are x+40 and x+160 across, and y+28 and y+69 down.
		nEquipPos = new int[] { x + (width >> 2) - 10, y + 15 + 13, x + width
				- (width >> 2) + 10, y + 15 + 13, x + (width >> 2) - 10, y + 15
				+ 26 + 15 + 13, x + width - (width >> 2) + 10, y + 15 + 26 + 15
				+ 13 };

		resetEquipedItem();
		// The cached money text is not refreshed where GET_ITEM, boxes or a load change items[0].
		Text.strMoneyValue = "" + Static.items[0];
	}

	/**
	 * Fills itemsEquiped from Static.equips, creating the four-slot array on first use.
	 */
	public void resetEquipedItem() {
		if (itemsEquiped == null) {
			itemsEquiped = new Item[4];// 武器,护甲,血瓶,符瓶
		}
		int n = itemsEquiped.length;
		for (int i = 0; i < n; i++) {
			// Empty slots are skipped, so any old entry there stays; draw ignores it because it
			// tests Static.equips first.
			if (Static.equips[i] != 0) {
				itemsEquiped[i] = Item.GetItem(Static.equips[i]);
			}
		}
	}

	/**
	 * Puts newItemID into slot type (0 weapon, 1 armour, 2 and 3 potions), returning any previous
	 * item to the pack; re-equipping the same ID does nothing. itemsEquiped must exist, and
	 * curSelectedItem must be the item being equipped, because the weapon picture is taken from
	 * it.
	 */
	public void changeEquipedItem(byte type, byte newItemID) {
		switch (type) {
		case 0:
		case 1:
			if (Static.equips[type] != newItemID) {
				if (Static.equips[type] == 0) {// 之前未装备物品
					Static.equips[type] = newItemID;
					itemsEquiped[type] = Item.GetItem(newItemID);
					// Takes one unit of the new item out of the pack count.
					Static.DeleteItem(newItemID, 1);
					// The sword picture uses curSelectedItem's icon, not a lookup of newItemID.
					if (type == 0) {
						// 情况一刀带
						Static.rMainRole.changeSwordImage(10, curSelectedItem
								.getIcon() + 2);
					}
				} else {// 一件物品替换另一件装备的时候
					// Swap: the new item goes in and one unit of the old item goes back to the
					// pack.
					int lastItemID = Static.equips[type];
					Static.equips[type] = newItemID;
					itemsEquiped[type] = null;
					itemsEquiped[type] = Item.GetItem(Static.equips[type]);
					Static.DeleteItem(newItemID, 1);
					Static.AddItem(lastItemID, 1);
					if (type == 0) {
						// 情况二刀带
						Static.rMainRole.changeSwordImage(10, curSelectedItem
								.getIcon() + 2);
					}
				}
			}
			break;

		case 2:
		case 3:
			// Potion slots move items with RemoveItemFromPack and AddItemToPack instead of the
			// count-based DeleteItem and AddItem.
			if (Static.equips[type] != newItemID) {
				if (Static.equips[type] == 0) {// 之前未设置按键
					Static.equips[type] = newItemID;
					itemsEquiped[type] = Item.GetItem(newItemID);
					Static.RemoveItemFromPack(newItemID);
				} else {// 一件按键血瓶替换另一件血按键血瓶
					int lastItemID = Static.equips[type];
					Static.equips[type] = newItemID;
					itemsEquiped[type] = null;
					itemsEquiped[type] = Item.GetItem(Static.equips[type]);
					Static.RemoveItemFromPack(newItemID);
					Static.AddItemToPack(lastItemID, true);
				}
			}
			break;
		}
	}

	/**
	 * First fire from the unselected state only moves the cursor onto slot 0; later presses act on
	 * the selected equipment slot or pack cell.
	 */
	public void dealSelected() {
		if (curSelectRow == -3) {
			curSelectRow = -2;
			curSelectedIndex = 0;
			// Keeps key focus in this panel while a cell is selected; update gives it back when
			// the cursor leaves the top.
			super.setCanChangeToOtherComponent(false);
		} else if (curSelectRow < 0) {
			dealSelectedEquip();
		} else {// 背包物品
			dealSelectedItem();
		}
	}

	void dealSelectedEquip() {
		// Empty slots open nothing.
		if (Static.equips[curSelectedIndex] != 0) {
			curSelectedItem = null;
			curSelectedItem = Item.GetItem(Static.equips[curSelectedIndex]);
			alertEquipAttribute = new Alert(curSelectedItem.getName(),
					strEquipAttribute);
			alertEquipAttribute.setKeyPressListener(this);
			alertEquipAttribute.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
			GameCanvas.instance.addComponent(alertEquipAttribute, true);
		}
	}

	void dealSelectedItem() {
		int size = Static.vPack.size();
		// The cursor can rest on empty pack cells; those are ignored here.
		if (curSelectedIndex <= size - 1) {
			curSelectedItem = null;
			curSelectedItem = Static.vPack.elementAt(curSelectedIndex);
			// Item types not listed open no menu and leave isEquip unchanged.
			switch (curSelectedItem.getType()) {
			case Item.TYPE_POTION:
			case Item.TYPE_ARMOR:
			case Item.TYPE_WEAPON:
				alertItemAttribute = new Alert(curSelectedItem.getName(),
						strItemAttribute_Equip);
				alertItemAttribute.setKeyPressListener(this);
				alertItemAttribute.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
				GameCanvas.instance.addComponent(alertItemAttribute, true);

				isEquip = true;
				break;

			case Item.TYPE_MISSION:
			case Item.TYPE_SHOP:
			case Item.TYPE_SKILL_UPGRADE:
				alertItemAttribute = new Alert(curSelectedItem.getName(),
						strItemAttribute_Other);
				alertItemAttribute.setKeyPressListener(this);
				alertItemAttribute.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
				GameCanvas.instance.addComponent(alertItemAttribute, true);
				isEquip = false;
				break;
			}
		}
	}

	@Override
	public void dealLeftSoftkey(Component c) {
		// Cleared before routing, since every branch below closes or replaces the alert that was
		// shown.
		Alert.isShowAlert = false;
		if (c == alertEquipAttribute) {
			dealAlertEquipAttribute();
		} else if (c == alertItemAttribute) {
			dealAlertItemAttribute();
		} else if (c == alertAskForEquipItem) {
			dealAlertAskForEquipItem();
		} else if (c == alertAskForDemountItem) {
			dealAlertAskForDemountItem();
		} else if (c == alertItemInfo) {
			// Closes the info alert and returns to whatever is underneath it.
			GameCanvas.instance.removeComponent(false);
			alertItemInfo = null;
		}
	}

	void dealAlertAskForEquipItem() {
		// The player confirmed equipping curSelectedItem; potions go to a key slot chosen by which
		// stat they restore.
		switch (curSelectedItem.getType()) {
		case Item.TYPE_POTION://按键
			// HP is checked first, so a potion with both HP and MP goes to slot 2; a potion with
			// neither changes nothing, but the data is still saved.
			if (curSelectedItem.getHP() != 0) {// 装备一个红按键按键
				changeEquipedItem((byte) 2,
						(byte) curSelectedItem.getID());
				// Records the potion ID so the key binding survives a restart once saved below.
				Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP] = (byte) curSelectedItem.getID();
			} else if (curSelectedItem.getMP() != 0) {// 装备'一个'蓝按键瓶
				changeEquipedItem((byte) 3,
						(byte) curSelectedItem.getID());
				Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP] = (byte) curSelectedItem.getID();
			}
			Static.SaveRmsGlobalData();
			break;
		case Item.TYPE_ARMOR://护甲
			changeEquipedItem((byte) 1,
					(byte) curSelectedItem.getID());
			// Attributes are recalculated only for armour and weapons, because only those change
			// stats.
			systemMenu.attributePanel.resetAttribute();
			break;

		case Item.TYPE_WEAPON://武器
			changeEquipedItem((byte) 0,
					(byte) curSelectedItem.getID());
			systemMenu.attributePanel.resetAttribute();
			break;

		}
		// Closes the confirm alert after the change is made.
		GameCanvas.instance.removeComponent(false);
		alertAskForEquipItem = null;
	}

	void dealAlertAskForDemountItem() {
		// The confirm alert is closed first, so on failure the pack-full message takes its place.
		GameCanvas.instance.removeComponent(false);
		alertAskForDemountItem = null;
		// A false result means the pack has no room; the item then stays equipped.
		if (Static.AddItemToPack(curSelectedItem.getID(), false)) {
			if (curSelectedIndex == 0
					|| curSelectedIndex == 1) {
				// Gives back the unit that changeEquipedItem removed with DeleteItem when the
				// weapon or armour was put on.
				Static.items[Static.equips[curSelectedIndex]]++;
			}
			// Only the slot ID is cleared; the stale itemsEquiped entry is hidden by draw's
			// Static.equips check.
			Static.equips[curSelectedIndex] = 0;
			// Taking off a potion also clears its hot key in the global record.
			if (curSelectedIndex >= 2) {
				// Slot 2 maps to entry 1 and slot 3 to entry 2 of RMS_GLOBAL_DATA.
				Static.RMS_GLOBAL_DATA[curSelectedIndex - 1] = -1;
				Static.SaveRmsGlobalData();
			}
			if (curSelectedItem.getType() == Item.TYPE_WEAPON) {
				Static.rMainRole.changeSwordImage(10, 6);
				systemMenu.attributePanel.resetAttribute();
			}
			// Removing armour (type 1) recomputes attributes too, as equipping it does.
			if (curSelectedItem.getType() == Item.TYPE_ARMOR) {
				systemMenu.attributePanel.resetAttribute();
			}
		} else {
			alertItemInfo = new Alert(strDemountFail,
					null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0,
					0);
			alertItemInfo.setKeyPressListener(this);
			GameCanvas.instance.addComponent(alertItemInfo, true);
		}
	}

	void dealAlertItemAttribute() {
		// Index into whichever list the alert was built with: strItemAttribute_Equip or
		// strItemAttribute_Other.
		int selectedIndex = alertItemAttribute.getListSelectedIndex();
		switch (selectedIndex) {
		case 0: {// 查看属性
			// The info alert is added on top without removing the menu alert, which stays in place
			// underneath it.
			alertItemInfo = new Alert(curSelectedItem.getInfo(), null, GameCanvas.CMD_OK,
					GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
			alertItemInfo.setKeyPressListener(this);
			GameCanvas.instance.addComponent(alertItemInfo, true);
			break;
		}

		case 1: {// 装备物品
			// For the two-option list, index 1 is cancel, so the else branch just closes the menu.
			if (isEquip) {
				switch (curSelectedItem.getType()) {
				case Item.TYPE_POTION:
				case Item.TYPE_ARMOR:
				case Item.TYPE_WEAPON:
					alertAskForEquipItem = new Alert("是否装备#r"
							+ curSelectedItem.getName() + "#?", null, GameCanvas.CMD_OK,
							GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
					alertAskForEquipItem.setKeyPressListener(this);
					break;

				}
				// Only shown if the type switch built the confirm alert; the menu is removed first
				// so the confirm replaces it.
				if (alertAskForEquipItem != null) {
					GameCanvas.instance.removeComponent(false);
					alertItemAttribute = null;
					GameCanvas.instance.addComponent(alertAskForEquipItem, true);
				}
			} else {
				GameCanvas.instance.removeComponent(false);
				alertItemAttribute = null;
			}
			break;
		}

		case 2: {// 取消操作
			GameCanvas.instance.removeComponent(false);
			alertItemAttribute = null;
			break;
		}
		}
	}

	void dealAlertEquipAttribute() {
		// Index into strEquipAttribute: view, take off, cancel.
		int selectedIndex = alertEquipAttribute.getListSelectedIndex();
		switch (selectedIndex) {
		case 0: {// 查看属性
			alertItemInfo = new Alert(curSelectedItem.getInfo(), null, GameCanvas.CMD_OK,
					GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
			alertItemInfo.setKeyPressListener(this);
			GameCanvas.instance.addComponent(alertItemInfo, true);
			break;
		}

		case 1: {// 卸下装备
			// The take-off confirm replaces the equipment menu rather than stacking on it.
			alertAskForDemountItem = new Alert(strDemountItem, null,
					GameCanvas.CMD_OK,
					GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
			alertAskForDemountItem.setKeyPressListener(this);
			GameCanvas.instance.removeComponent(false);
			alertEquipAttribute = null;
			GameCanvas.instance.addComponent(alertAskForDemountItem, true);

			break;
		}

		case 2: {// 取消操作
			GameCanvas.instance.removeComponent(false);
			alertEquipAttribute = null;
			break;
		}
		}
	}

	@Override
	public void dealRightSoftkey(Component c) {
		Alert.isShowAlert = false;
		if (c == alertAskForEquipItem) {
			GameCanvas.instance.removeComponent(false);
			alertAskForEquipItem = null;
		} else if (c == alertAskForDemountItem) {
			GameCanvas.instance.removeComponent(false);
			alertAskForDemountItem = null;
		} else if (c == alertItemAttribute) {
			GameCanvas.instance.removeComponent(false);
			alertItemAttribute = null;
		} else if (c == alertEquipAttribute) {
			GameCanvas.instance.removeComponent(false);
			alertEquipAttribute = null;
		} else if (c == alertItemInfo) {
			GameCanvas.instance.removeComponent(false);
			alertItemInfo = null;
		}
	}

	@Override
	public void dealFirekey(Component c) {
		// Fire behaves exactly like the left softkey.
		dealLeftSoftkey(c);
	}

	@Override
	public void update(int keyState) {

		// Arrow keys move the cursor and recompute curSelectedIndex; they do not open anything.
		switch (keyState) {
		case GameCanvas.KEY_UP: {
			// Moving above row -2 returns to the unselected state and gives key focus back.
			if (--curSelectRow <= -3) {// 第-3行表示未选中任何格子
				curSelectRow = -3;
				curSelectCol = 0;
				super.setCanChangeToOtherComponent(true);
				curSelectedIndex = -1;
			} else if (curSelectRow < 0) {
				// Entering the equipment rows from the pack resets the column, because the pack
				// has six columns and these rows have two.
				if (curSelectRow == -1) {
					curSelectCol = 0;
				}
				// Shift binds after subtraction: row -1, col 1 gives ((2-1)<<1)+1 = 3, the
				// lower-right slot; row -2 gives slots 0 and 1.
				curSelectedIndex = (2 - Math.abs(curSelectRow) << 1)
						+ curSelectCol;
			} else {
				curSelectedIndex = curSelectRow * MAX_COL + curSelectCol;
			}
			break;
		}

		case GameCanvas.KEY_DOWN: {
			// Clamps at the last pack row; there is no wrap.
			if (++curSelectRow >= MAX_ROW) {
				curSelectRow = MAX_ROW - 1;
			}
			// Reaching row -2 from the unselected state locks focus, as dealSelected does.
			if (curSelectRow == -2) {
				super.setCanChangeToOtherComponent(false);
			}
			if (curSelectRow < 0) {
				curSelectedIndex = (2 - Math.abs(curSelectRow) << 1)
						+ curSelectCol;
			} else {
				curSelectedIndex = curSelectRow * MAX_COL + curSelectCol;
			}
			break;
		}

		case GameCanvas.KEY_LEFT: {
			// In the unselected row the column is not moved.
			if (curSelectRow != -3) {
				if (--curSelectCol < 0) {
					curSelectCol = 0;
				}
			}
			if (curSelectRow < 0) {
				curSelectedIndex = (2 - Math.abs(curSelectRow) << 1)
						+ curSelectCol;
			} else {
				curSelectedIndex = curSelectRow * MAX_COL + curSelectCol;
			}
			break;
		}

		case GameCanvas.KEY_RIGHT: {
			if (curSelectRow != -3) {
				if (curSelectRow < 0) {
					// Equipment rows have two columns, so the column is clamped to 0 or 1.
					if (++curSelectCol >= 2) {
						curSelectCol = 1;
					}
					curSelectedIndex = (2 - Math.abs(curSelectRow) << 1)
							+ curSelectCol;
				} else {
					if (++curSelectCol >= MAX_COL) {
						curSelectCol = MAX_COL - 1;
					}
					curSelectedIndex = curSelectRow * MAX_COL + curSelectCol;
				}
			}
			break;
		}
		}
	}

	@Override
	public void draw(Graphics g) {
		int drawX;
		int drawY;

		// Draws the panel, equipment slots and pack grid; it only reads state and changes no
		// selection.
		DrawMakeUpFrame(g, Resource.imgListFrame, this.x, this.y, this.width,
				this.height, Resource.nListFrameWidth, Resource.nListFrameHeight);

		// 边框
		g.drawImage(systemMenu.imgTitleFrame_Left, this.x + (this.width >> 1),
				this.y - 4, Graphics.VCENTER | Graphics.RIGHT);
		g.drawImage(systemMenu.imgTitleFrame_Right, x + (width >> 1), y - 4,
				Graphics.VCENTER | Graphics.LEFT);
		// 标题
		g.drawImage(systemMenu.imgTitleText[1], this.x + (width >> 1), this.y + 4
				- 4, Graphics.VCENTER | Graphics.HCENTER);

		g.drawImage(systemMenu.imgWing_Left, this.x - 10, this.y - 10,
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(systemMenu.imgWing_Left, this.x - 10, this.y + height + 4,
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(systemMenu.imgWing_Right, x + width + 10, y - 10,
				Graphics.TOP | Graphics.RIGHT);
		g.drawImage(systemMenu.imgWing_Right, x + width + 10, y + height + 4,
				Graphics.BOTTOM | Graphics.RIGHT);

		// 装备框
		drawX = x + (width >> 1);
		drawY = y + 90 - 4;
		g.drawImage(imgBg_Left, drawX, drawY, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(imgBg_Right, drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(imgRole, drawX, drawY - 2, Graphics.BOTTOM | Graphics.HCENTER);

		for (int i = 0; i < 4; i++) {
			g.drawImage(imgEquipFrame, nEquipPos[i << 1], nEquipPos[(i << 1) + 1],
					Graphics.VCENTER | Graphics.HCENTER);
			// Both the slot ID and the cached item must be set, which hides cache entries left
			// after taking an item off.
			if (i == 0 && Static.equips[i] != 0 && itemsEquiped[i] != null) {
				g.drawImage(imgWeapon[itemsEquiped[i].getIcon()],
						nEquipPos[i << 1], nEquipPos[(i << 1) + 1],
						Graphics.VCENTER | Graphics.HCENTER);
			} else if (i == 1 && Static.equips[i] != 0 && itemsEquiped[i] != null) {
				g.drawImage(imgArmor[itemsEquiped[i].getIcon()], nEquipPos[i << 1],
						nEquipPos[(i << 1) + 1], Graphics.VCENTER | Graphics.HCENTER);
			} else if (Static.equips[i] != 0 && itemsEquiped[i] != null) {
				g.drawImage(imgPotion[itemsEquiped[i].getIcon()], nEquipPos[i << 1],
						nEquipPos[(i << 1) + 1], Graphics.VCENTER | Graphics.HCENTER);
				// Only potion slots show a count: how many of that potion the player holds.
				strItemAmount = null;
				strItemAmount = "" + Static.items[itemsEquiped[i].getID()];
				Static.DrawNumString(strItemAmount, Resource.imgValue, nEquipPos[i << 1]
						+ 13 - 1, nEquipPos[(i << 1) + 1] + 13 - 1, 7, 10,
						Graphics.BOTTOM | Graphics.RIGHT, g);
			}
			// Equipment cursors are drawn only while the row is negative, so a pack index with the
			// same number does not also highlight a slot.
			if (curSelectRow < 0 && curSelectedIndex != -1
					&& curSelectedIndex == i) {
				g.drawImage(Resource.imgCursor[0], nEquipPos[i << 1] - 13, nEquipPos[(i << 1) + 1]
						- 13, Graphics.TOP | Graphics.LEFT);
				g.drawImage(Resource.imgCursor[1], nEquipPos[i << 1] + 13, nEquipPos[(i << 1) + 1]
						- 13, Graphics.TOP | Graphics.RIGHT);
				g.drawImage(Resource.imgCursor[2], nEquipPos[i << 1] - 13, nEquipPos[(i << 1) + 1]
						+ 13, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(Resource.imgCursor[3], nEquipPos[i << 1] + 13, nEquipPos[(i << 1) + 1]
						+ 13, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}

		drawX = x + 10;
		drawY = y + 90 + 5;
		g.drawImage(imgMoneyText, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		Static.DrawNumString(Text.strMoneyValue, Resource.imgValue, nMoneyTextWidth
				+ drawX + 2, drawY + 4, 7, 10, Graphics.TOP | Graphics.LEFT, g);

		// Centres the grid: addition binds before the shift, so with a 26-wide frame and a
		// 200-wide panel, (200-156+5)>>1 = 24.
		drawX = x + (width - nEquipFrameWidth * MAX_COL + 5 >> 1);
		drawY = y + 80 + 5 + 25 + (120 - nEquipFrameHeight * MAX_ROW - 6 >> 1);
		int tmpX;
		int pageSize = Static.vPack.size();
		for (int r = 0; r < MAX_ROW; r++) {
			tmpX = drawX;
			for (int c = 0; c < MAX_COL; c++) {
				g.drawImage(imgEquipFrame, tmpX + 13 + 2, drawY + 13, Graphics.VCENTER
						| Graphics.HCENTER);
				int index = r * MAX_COL + c;
				// Cells past the pack's size show an empty frame only.
				if (index < pageSize) {
					Item item = Static.vPack.elementAt(index);
					Image img = getPageItemImg(item.getType(), item.getIcon());
					if (img != null)
						g.drawImage(img, tmpX + 13 + 2, drawY + 13, Graphics.VCENTER | Graphics.HCENTER);
					int itemAmout = Static.items[item.getID()];
					strItemAmount = null;
					strItemAmount = "" + itemAmout;
					Static.DrawNumString(strItemAmount, Resource.imgValue, tmpX
							+ 2 * 13 + 2, drawY + 2 * 13 - 1, 7, 10,
							Graphics.BOTTOM | Graphics.RIGHT, g);
				}
				// Pack cursor is drawn only while the row is 0 or more.
				if (curSelectRow >= 0 && curSelectedIndex != -1
						&& curSelectedIndex == index) {
					g.drawImage(Resource.imgCursor[0], tmpX + 2,
							drawY - 2, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Resource.imgCursor[1], tmpX + 2 * 13 + 3,
							drawY - 2, Graphics.TOP | Graphics.RIGHT);
					g.drawImage(Resource.imgCursor[2], tmpX + 2,
							drawY + 2 * 13 + 2, Graphics.BOTTOM
									| Graphics.LEFT);
					g.drawImage(Resource.imgCursor[3], tmpX + 2 * 13 + 3,
							drawY + 2 * 13 + 2, Graphics.BOTTOM
									| Graphics.RIGHT);
				}
				// Steps one pixel less than the frame width, so neighbouring frames share a border
				// column.
				tmpX += nEquipFrameWidth - 1;
			}
			drawY += nEquipFrameHeight + 2;
		}

	}

	/**
	 * Picks the sheet by item type and the frame by icon; skill-upgrade items all share one
	 * diamond image, and any other type gets null, so only the frame and count are drawn.
	 */
	Image getPageItemImg(int type, int icon) {
		Image image;
		switch (type) {
		case Item.TYPE_POTION:
			image = imgPotion[icon];
			break;

		case Item.TYPE_ARMOR:
			image = imgArmor[icon];
			break;

		case Item.TYPE_WEAPON:
			image = imgWeapon[icon];
			break;

		case Item.TYPE_SKILL_UPGRADE:
			image = systemMenu.imgDiamond;
			break;

		default:
			image = null;
			break;
		}
		return image;
	}

	@Override
	public void destroy() {
		// Drops the image, string and menu references; init reloads the images because their
		// fields are null again.
		systemMenu = null;

		nEquipPos = null;
		imgRole = null;
		imgBg_Left = null;
		imgBg_Right = null;
		imgEquipFrame = null;
		imgMoneyText = null;

		if (imgWeapon != null) {
			for (int i = 0, n = imgWeapon.length; i < n; i++) {
				imgWeapon[i] = null;
			}
			imgWeapon = null;
		}
		if (imgArmor != null) {
			for (int i = 0, n = imgArmor.length; i < n; i++) {
				imgArmor[i] = null;
			}
			imgArmor = null;
		}
		if (imgPotion != null) {
			for (int i = 0, n = imgPotion.length; i < n; i++) {
				imgPotion[i] = null;
			}
			imgPotion = null;
		}

		strItemAmount = null;

		strDemountItem = null;
		if (strEquipAttribute != null) {
			for (int i = 0, n = strEquipAttribute.length; i < n; i++) {
				strEquipAttribute[i] = null;
			}
			strEquipAttribute = null;
		}
		if (strItemAttribute_Equip != null) {
			for (int i = 0, n = strItemAttribute_Equip.length; i < n; i++) {
				strItemAttribute_Equip[i] = null;
			}
			strItemAttribute_Equip = null;
		}
		if (strItemAttribute_Other != null) {
			for (int i = 0, n = strItemAttribute_Other.length; i < n; i++) {
				strItemAttribute_Other[i] = null;
			}
			strItemAttribute_Other = null;
		}
		strUseByKeyStar = null;
		strUseByKeyPound = null;
		strDemountFail = null;
	}

	@Override
	public void showNotify() {
	}

	@Override
	public void hideNotify() {
	}

	@Override
	public boolean pointerPressed(Component cmp, int x, int y) {
		// Pointer presses do nothing here, and both forms return false.
		pointerPressed(x, y);
		return false;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		return false;
	}

}
