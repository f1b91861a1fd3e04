/*
 * Runs the shop's buy tab: it lists the goods, lets the player pick a quantity, asks for
 * confirmation, then adds the items and deducts money. `init` turns the goods vector of Short item
 * IDs into list rows, and `update` keeps the info box in step with the selected row.
 * `dealSelected` opens either a quantity menu or a not-enough-money alert. `dealLeftSoftkey` and
 * `dealRightSoftkey` handle the menus and alerts that this panel pushes onto `GameCanvas`.
 * `Static.items` is indexed by item ID: slot 0 is spent as money and slot 1 is mirrored into the
 * stone counter text.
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

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 商店购买面板
 */
public class BuyPanel extends Component implements KeyPressListener {

    /**商店对象*/
    Shop _shop;
    /**商品*/
    private Vector _vGoods;
    /**
     * Rows are `ShopItemListItem`s; their order matches `_vGoods` and `_items`.
     */
    private List _itemList;
    /**商品具体信息*/
    private TextExplorer _itemInfo;
    /**通用物品购买*/
    private Alert _alertBuyConfirm, _alertNotEnoughMoney;
    /**物品选项列表*/
    private List _showList;

    public BuyPanel(Shop shop, Vector v) {
        _shop = shop;
        _vGoods = v;
    }

    /**通用物品*/
    private Item _items[];
    /**当前选定物品*/
    private Item _selectedItem;

    public void init() {
        // The info box is three text lines tall, each line `FONT_HEIGHT` plus 4 pixels; with a
        // font height of 12 that is 48.
        int nItemInfoDrawHeight = (GameCanvas.FONT_HEIGHT + 4) * 3;

        if (_itemInfo == null) {
            // Sits at the bottom of the panel, one font height above its lower edge.
            _itemInfo = new TextExplorer(x + 2, y + height - nItemInfoDrawHeight - GameCanvas.FONT_HEIGHT,
                    width - 4, nItemInfoDrawHeight);
        }

        if (_itemList == null) {
            // Starts below the money line drawn in `draw` and fills the space between that line
            // and the info box.
            _itemList = new List(x + 2, y + GameCanvas.FONT_HEIGHT + 4,
                    width - 4, height - nItemInfoDrawHeight - (GameCanvas.FONT_HEIGHT << 1) - 4,
                    List.BG_LIST);
        } else {
            // Reusing the list means `init` can run again to rebuild the rows without stacking
            // duplicates.
            _itemList.deleteAll();
        }

        _items = new Item[_vGoods.size()];

        for (int i = 0, n = _items.length; i < n; i++) {
            _items[i] = Item.GetItem((Short) _vGoods.elementAt(i));
            ShopItemListItem shopItemListItem = new ShopItemListItem(_items[i], _items[i].getMoney());
            _itemList.addItem(shopItemListItem);
        }

        if (_items.length == 0) {
            // With no goods the info box is cleared, so `update` and `dealSelected` find an empty
            // list and do nothing.
            _itemInfo.setMessage("");
        } else {
            _itemInfo.setMessage(_items[0].getInfo());
        }
    }

    public void update(int keyState) {
        _itemList.update(keyState);
        // Only up and down change the selection, so only those keys refresh the description.
        if ((keyState == GameCanvas.KEY_UP || keyState == GameCanvas.KEY_DOWN)
                && _itemList != null && _itemList.getItemSize() > 0) {
            Item item = ((ShopItemListItem) _itemList.getSelectedItem()).getItem();
            _itemInfo.setMessage(item.getInfo());
        }
    }

    public void dealSelected() {
        if (_itemList != null && _itemList.getItemSize() > 0) {
            // The quantity menu is half the screen in each direction and centred; on a screen 240
            // pixels wide it is 120 wide at x 60.
            int w = Static.SCREEN_WIDTH >> 1;
            int h = Static.SCREEN_HEIGHT >> 1;
            _showList = new List((Static.SCREEN_WIDTH - w) >> 1, (Static.SCREEN_HEIGHT - h) >> 1,
                    w, h, List.BG_PANEL);
            _showList.addItems(Text.strBuy);
            _showList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
            _showList.setKeyPressListener(this);

            _selectedItem = ((ShopItemListItem) _itemList.getSelectedItem()).getItem();
            // If even one unit is unaffordable, only the alert is pushed, so the menu built above
            // is never shown.
            if (Static.items[0] < _selectedItem.getMoney()) {
                _alertNotEnoughMoney = new Alert("#r金钱不足#", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
                _alertNotEnoughMoney.setKeyPressListener(this);
                GameCanvas.instance.addComponent(_alertNotEnoughMoney, true);
            } else {
                // Quantities the player cannot afford are greyed out. With price 30 and 120 money,
                // both 5 and 10 are ignored; with 200 money, only 10 is ignored.
                if (Static.items[0] < _selectedItem.getMoney() * 5) {
                    _showList.setItemIgnore(BUY_5, true);
                    _showList.setItemIgnore(BUY_10, true);
                } else if (Static.items[0] < _selectedItem.getMoney() * 10) {
                    _showList.setItemIgnore(BUY_10, true);
                }
                GameCanvas.instance.addComponent(_showList, false);
            }
        }
    }

    public void dealLeftSoftkey(Component component) {
        if (component == _alertBuyConfirm) {
            // The menu index matches `BUY_1`, `BUY_5` or `BUY_10` because the rows come from
            // `Text.strBuy` in that order.
            int selectedIndex = _showList.getSelectedIndex();
            switch (selectedIndex) {
                case BUY_1:
                    Static.AddItem(_selectedItem.getID(), 1);
                    Static.items[0] -= _selectedItem.getMoney();
                    break;
                case BUY_5:
                    Static.AddItem(_selectedItem.getID(), 5);
                    Static.items[0] -= _selectedItem.getMoney() * 5;
                    break;
                case BUY_10:
                    Static.AddItem(_selectedItem.getID(), 10);
                    Static.items[0] -= _selectedItem.getMoney() * 10;
                    break;
            }
            Text.strMoneyValue = null;
            Text.strMoneyValue = "" + Static.items[0];
            if(_selectedItem.getID() == 1) {
                Text.strStoneNum = null;
                Text.strStoneNum = "" + Static.items[1];
            }
            ((ShopItemListItem) _itemList.getSelectedItem()).updateItemNum(Static.items[_selectedItem.getID()]);
            // Two removals close the confirm alert and the quantity menu it was opened from, which
            // returns to the goods list.
            GameCanvas.instance.removeComponent(true);
            _showList = null;
            GameCanvas.instance.removeComponent(true);
            _alertBuyConfirm = null;

            // The sell tab is rebuilt so it reflects the items just bought.
            _shop.salePanel.init();
        } else if (component == _showList) {
            // An index of -1 means no quantity is selected; the money alert is shown then.
            if (_showList.getSelectedIndex() != -1) {
                _alertBuyConfirm = new Alert("#r" + _selectedItem.getName() + "#" +
                        Text.strBuy[_showList.getSelectedIndex()] + "?",
                        null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
                _alertBuyConfirm.setKeyPressListener(this);
                GameCanvas.instance.addComponent(_alertBuyConfirm, true);
            } else {
                _alertNotEnoughMoney = new Alert("#r金钱不足#", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
                _alertNotEnoughMoney.setKeyPressListener(this);
                GameCanvas.instance.addComponent(_alertNotEnoughMoney, true);
            }
        } else if (component == _alertNotEnoughMoney) {
            GameCanvas.instance.removeComponent(true);
            _alertNotEnoughMoney = null;
        }

        // Every left-softkey path ends here, so the alert flag is cleared even for components this
        // panel does not own.
        Alert.isShowAlert = false;
    }

    public void dealRightSoftkey(Component component) {
        if (component == _alertBuyConfirm) {
            GameCanvas.instance.removeComponent(true);
            _alertBuyConfirm = null;
        } else if (component == _showList) {
            GameCanvas.instance.removeComponent(true);
            _showList = null;
        } else if (component == _alertNotEnoughMoney) {
            GameCanvas.instance.removeComponent(true);
            _alertNotEnoughMoney = null;
        }

        Alert.isShowAlert = false;
    }

    /**购买选项*/
    private final byte BUY_1 = 0;
    /**购买选项*/
    private final byte BUY_5 = 1;
    /**购买选项*/
    private final byte BUY_10 = 2;

    public void draw(Graphics g) {
        DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, height, Resource.nListFrameWidth, Resource.nListFrameHeight);
        g.setClip(x, y, width, height);
        g.setColor(0xffffff);
        // Money is read live from `Static.items[0]` on every draw, so it updates right after a
        // purchase.
        g.drawString("金钱：" + Static.items[0], x + 6, y + 4, Graphics.LEFT | Graphics.TOP);
        _itemList.draw(g);
        _itemInfo.draw(g);
    }

    public void showNotify() {

    }

    public void hideNotify() {

    }

    public void destroy() {

    }

    /**
     * Fire acts exactly like the left softkey.
     */
    public void dealFirekey(Component component) {
        dealLeftSoftkey(component);
    }

    public boolean pointerPressed(int x, int y) {
        return false;
    }

    public boolean pointerPressed(Component component, int x, int y) {
        return false;
    }
    
}
