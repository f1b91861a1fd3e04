/*
 * Lists every item in Static.vPack at half its getMoney price and sells a chosen quantity through
 * two popups. Fire or the left softkey opens a quantity list on the GameCanvas component stack.
 * Choosing an option there pushes a confirm Alert, and confirming it removes the items, adds the
 * proceeds to Static.items[0] (the money shown in draw), refreshes the rows and removes both
 * popups. Static.items is indexed by item ID and holds the owned count.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Item;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.listItem.ShopItemListItem;
import dp.client.arpg.tabbedPanel.Shop;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.gui.TextExplorer;

import javax.microedition.lcdui.Graphics;

public class SalePanel extends Component implements KeyPressListener {

	private List _itemList;

	private List _showList;
	
	private Alert _alertSaleConfirm;

	private TextExplorer _itemInfo;

	private Item[] _items;
	
	private Item _selectedItem;

	private Shop _shop;

	/**
	 * Option indexes in the quantity list; they follow the order of Text.strSale and are matched
	 * against the selected index on confirm.
	 */
	private final byte SALE_1 = 0;

	private final byte SALE_5 = 1;

	private final byte SALE_10 = 2;

	private final byte SALE_ALL = 3;

	public SalePanel(Shop shop) {
		_shop = shop;
	}

	public void init() {
		// Three text rows for the item info box at the bottom; the list fills the space between
		// the one-line money header and that box.
		int nItemInfoDrawHeight = (GameCanvas.FONT_HEIGHT + 4) * 3;
		if (_itemInfo == null)
			_itemInfo = new TextExplorer(x + 2, y + height - nItemInfoDrawHeight
					- GameCanvas.FONT_HEIGHT, width - 4, nItemInfoDrawHeight);		
		if (_itemList == null) {
			_itemList = new List(x + 2, y + GameCanvas.FONT_HEIGHT + 4,
					width - 4, height - nItemInfoDrawHeight - GameCanvas.FONT_HEIGHT * 2 - 4,
					List.BG_LIST);
		} else {
			_itemList.deleteAll();
		}
		// The item array and list rows are rebuilt from the pack on every init, so calling it
		// again refreshes the panel after a sale.
		_items = null;
		_items = new Item[Static.vPack.size()];
		for (int i = 0, num = _items.length; i < num; i++) {
			_items[i] = Static.vPack.elementAt(i);
			ShopItemListItem shopItemListItem = new ShopItemListItem(_items[i],
					_items[i].getMoney() >> 1);
			_itemList.addItem(shopItemListItem);
		}	
		if(_items.length==0){
			_itemInfo.setMessage("没有物品出售");
		}else{
			_itemInfo.setMessage(_items[0].getInfo());
		}
	}

	public void update(int keyactionCode) {
		// The list moves its selection first, so the info box then describes the newly selected
		// item.
		_itemList.update(keyactionCode);
		if ((keyactionCode == GameCanvas.KEY_UP || keyactionCode == GameCanvas.KEY_DOWN)
				&& _itemList != null && _itemList.getItemSize() > 0) {
			Item item = ((ShopItemListItem) _itemList.getSelectedItem())
					.getItem();
			_itemInfo.setMessage(item.getInfo());
		}
	}

	public void dealSelected() {
		if (_itemList == null || _itemList.getItemSize() <= 0)
			return;

		int w = Static.SCREEN_WIDTH >> 1, h = Static.SCREEN_HEIGHT >> 1;
		_showList = new List((Static.SCREEN_WIDTH - w) >> 1, (Static.SCREEN_HEIGHT - h) >> 1,
				w, h, List.BG_PANEL);
		_showList.addItems(Text.strSale);
		_showList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
		_showList.setKeyPressListener(this);
		
		_selectedItem = ((ShopItemListItem) _itemList.getSelectedItem()).getItem();
		// Options that need more units than are owned are disabled. With 3 owned, only sell-1 and
		// sell-all stay selectable; with none, only sell-all remains.
		if(Static.items[_selectedItem.getID()] < 1){
			_showList.setItemIgnore(SALE_1, true);
			_showList.setItemIgnore(SALE_5, true);
			_showList.setItemIgnore(SALE_10, true);
		}else if(Static.items[_selectedItem.getID()] < 5){
			_showList.setItemIgnore(SALE_5, true);
			_showList.setItemIgnore(SALE_10, true);
		}else if(Static.items[_selectedItem.getID()] < 10){
			_showList.setItemIgnore(SALE_10, true);
		}
		
		GameCanvas.instance.addComponent(_showList, false);
	}

	/**
	 * Handles both popups: from the confirm Alert it performs the sale, and from the quantity list
	 * it opens the confirm Alert.
	 */
	public void dealLeftSoftkey(Component cp) {
		Alert.isShowAlert = false;
		if (cp == _alertSaleConfirm) {
			int selectedIndex = _showList.getSelectedIndex();
			switch (selectedIndex) {
				case SALE_1:
					Static.DeleteItem(_selectedItem.getID(), 1);
					Static.items[0] += _selectedItem.getMoney()>>1;
					break;
				case SALE_5:
					Static.DeleteItem(_selectedItem.getID(), 5);
					Static.items[0] += (_selectedItem.getMoney() >>1) * 5;
					break;
				case SALE_10:
					Static.DeleteItem(_selectedItem.getID(), 10);
					Static.items[0] += (_selectedItem.getMoney() >>1) * 10;
					break;
				case SALE_ALL:
					// Proceeds are computed from the owned count before that count is passed to
					// DeleteItem; a price of 100 with 7 owned credits 50 * 7 = 350.
					Static.items[0] += (_selectedItem.getMoney() >>1) * Static.items[_selectedItem.getID()];
					Static.DeleteItem(_selectedItem.getID(), Static.items[_selectedItem.getID()]);
					break;
			}
			// The cached display strings for money, and for item ID 1, are rebuilt from the new
			// counts.
			Text.strMoneyValue = null;
			Text.strMoneyValue = Static.items[0] + "";
			if(_selectedItem.getID()==1){
				Text.strStoneNum = null;
				Text.strStoneNum = Static.items[1] + "";
			}
			// A sold-out item loses its row and the info box moves to the remaining selection;
			// otherwise only the row's shown count is updated.
			if (Static.items[_selectedItem.getID()] == 0) {
				int index = _itemList.getSelectedIndex();
				_itemList.deleteItem(index);
				if (index > _itemList.getItemSize()) {
					_itemList.resetSelectIndex();
				}
				if(_itemList.getItemSize()>0){
					_itemInfo.setMessage(((ShopItemListItem) _itemList.getSelectedItem()).getItem().getInfo());
				}else{
					_itemInfo.setMessage("没有物品出售");
				}
			} else {
				((ShopItemListItem) _itemList.getSelectedItem()).updateItemNum(Static.items[_selectedItem.getID()]);
			}

			// The two removeComponent calls match the two popups, the quantity list pushed by
			// dealSelected and the Alert pushed below.
			GameCanvas.instance.removeComponent(true);
			_showList = null;	
			
			GameCanvas.instance.removeComponent(true);
			_alertSaleConfirm = null;
			_shop.buyPanel.init();
		} else if (cp == _showList) {
			_alertSaleConfirm = new Alert("#r" + _selectedItem.getName()
					+ "#" + Text.strSale[_showList.getSelectedIndex()]
					+ "?", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0,
					0);
			_alertSaleConfirm.setKeyPressListener(this);
			GameCanvas.instance.addComponent(_alertSaleConfirm, true);
		}
	}

	/**
	 * Cancel removes only the popup that sent it, so backing out of the confirm Alert leaves the
	 * quantity list open.
	 */
	public void dealRightSoftkey(Component cp) {
		Alert.isShowAlert = false;
		if (cp == _alertSaleConfirm) {
			GameCanvas.instance.removeComponent(true);
			_alertSaleConfirm = null;
		} else if(cp == _showList) {
			GameCanvas.instance.removeComponent(true);
			_showList = null;	
		}
	}

	public void draw(Graphics g) {
		DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, height,
				Resource.nListFrameWidth, Resource.nListFrameHeight);		
		g.setClip(x, y, width, height);
		g.setColor(0xffffff);
		g.drawString("金钱："+Static.items[0], x + 6, y + 4, Graphics.TOP | Graphics.LEFT);
		_itemList.draw(g);
		_itemInfo.draw(g);
	}

	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	public void destroy() {
		_itemInfo.destroy();
		_itemInfo = null;
		_itemList.destroy();
		_itemList = null;
		for (int i = 0, num = _items.length; i < num; i++) {
			_items[i] = null;
		}
		_items = null;
		_selectedItem = null;
		_shop = null;
		_showList = null;
	}

	/**
	 * Fire acts the same as the left softkey on either popup.
	 */
	public void dealFirekey(Component cp) {
		dealLeftSoftkey(cp);
	}

	public boolean pointerPressed(Component cp, int x, int y) {
		return false;
	}

}
