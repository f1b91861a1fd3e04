/*
 * Shows the castle's level, HP and defence and lets the player spend diamonds to fill a single
 * level-experience bar. Each press of `dealSelected` takes one diamond from `Static.items[1]` and
 * adds one point to `Static.rCastle.curAttributeExp[0]`. When the bar is full the castle levels
 * up, is healed and has its HP display refreshed, then the bar restarts with a larger goal. Images
 * and frame metrics are borrowed from the `SystemMenu` passed in, so that menu's images must be
 * loaded before `init` and `draw`. `init` must run before `update` or `draw`, because they use
 * `castleList` and `strAttr`, which `init` creates.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.listItem.CastleListItem;
import dp.client.arpg.role.Castle;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;
import dp.client.gui.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 城堡面板
 */
public class CastlePanel extends Component implements KeyPressListener {

    /**城堡属性部分图片*/
    Image[] imgAttr;
    /**城堡图片*/
    Image imgCastle;
    /**城堡属性列表*/
    List castleList;
    /**属性值*/
    String[] strAttr;
    /**属性ITEM*/
    CastleListItem[] castleListItem;
    /**提示升级成功或已满级*/
    Alert alert_upGrade;
    /**提示宝石不足*/
    Alert alert_notEnoughStone;
    /**属性顺序*/
    final static byte LVL = 0, HP = 1, DEF = 2;
    /**系统菜单*/
    SystemMenu systemMenu;

    /**
     * Keeps the system menu so its shared images can be read later.
     */
    public CastlePanel(SystemMenu sysMenu) {
        systemMenu = sysMenu;
    }

    public void init() {
        if (imgCastle == null) {
            // Loaded only once; later calls to `init` reuse it.
            imgCastle = GameCanvas.LoadImage("/ui/castle.bin");
        }
        if (imgAttr == null) {
            imgAttr = new Image[3];
            // The three rows reuse the system menu's attribute icons at indices 0, 1 and 4.
            imgAttr[LVL] = systemMenu.imgAttribute[0];
            imgAttr[HP] = systemMenu.imgAttribute[1];
            imgAttr[DEF] = systemMenu.imgAttribute[4];
        }
        // Rebuilt on every `init`, so the values reflect the castle's current state.
        strAttr = new String[imgAttr.length];
        resetAttribute();

        castleListItem = new CastleListItem[1];

        // The bar goal grows with level: `attributeUpgradeNeedExp[0]` times the current level. A
        // cost of 10 at level 3 needs 30 diamonds.
        castleListItem[LVL] = new CastleListItem("",
                Static.rCastle.curAttributeExp[0],
                Castle.attributeUpgradeNeedExp[0] * Static.rCastle.curAttributeLevel[0]);
        castleListItem[LVL].setTitleImage(imgAttr[LVL]);
        castleListItem[LVL].setImage(systemMenu.imgGrooveCombination);

        // Placed 100 pixels down so it sits below the castle picture and the value rows.
        castleList = new List(x, y + 100, width, height - 100, List.BG_LIST);
        castleList.addItems(castleListItem);
    }

    void resetAttribute() {
        strAttr[LVL] = null;
        // Produces "level/max level", "current HP/max HP", and defence cut to a whole number.
        strAttr[LVL] = Static.rCastle.getLevel() + "/" + Castle.MAX_LEVEL;
        strAttr[HP] = null;
        strAttr[HP] = Static.rCastle.getCurHP() + "/" + Static.rCastle.getMaxHP();
        strAttr[DEF] = null;
        strAttr[DEF] = (int) Static.rCastle.getPDef() + "";
    }

    public void update(int keyState) {
        castleList.update(keyState);
    }

    public void dealSelected() {
        if(castleList.getItemSize() > 0) {
            // With no diamonds, the alert is shown and nothing changes.
            if (Static.items[1] <= 0) {
                alert_notEnoughStone = new Alert("钻石不足!\n温磬提示:可通过#r杀怪#获得", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
                alert_notEnoughStone.setKeyPressListener(this);
                GameCanvas.instance.addComponent(alert_notEnoughStone, false);
            } else {
                // Clears the held key so one press spends exactly one diamond.
                GameCanvas.instance.resetKeyState();
                int selectedIndex = castleList.getSelectedIndex();
                switch (selectedIndex) {
                    case LVL:
                        // At max level the alert is shown before any diamond is spent.
                        if (Static.rCastle.getLevel() == Castle.MAX_LEVEL) {
                            alert_upGrade = new Alert("城堡已经满级了", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
                            alert_upGrade.setKeyPressListener(this);
                            GameCanvas.instance.addComponent(alert_upGrade, true);
                            break;
                        }

                        if (castleListItem[LVL].nCurValue < castleListItem[LVL].nMaxValue) {
                            castleListItem[LVL].nCurValue++;
                            // Mirrors the bar value into the castle so the progress is kept
                            // outside this panel.
                            Static.rCastle.curAttributeExp[0] = (byte) castleListItem[selectedIndex].nCurValue;
                            castleListItem[LVL].updateStrValue(castleListItem[LVL].nCurValue, castleListItem[LVL].nMaxValue);

                            Static.items[1]--;
                            Text.strStoneNum = null;
                            Text.strStoneNum = Static.items[1] + "";
                        }
                        // Checked after the increment, so the point that fills the bar levels up
                        // on the same press.
                        if (castleListItem[LVL].nCurValue >= castleListItem[LVL].nMaxValue) {
                            Static.rCastle.levelUp();
                            Static.rCastle.curAttributeLevel[0] = Static.rCastle.getLevel();
                            Static.rCastle.addHp(1500, false);

                            // The HP ratio is scaled to 0..128; 750 of 1500 gives 64.
                            Static.rCastle.showTargetHp = (Static.rCastle.getCurHP() << 7) / Static.rCastle.getMaxHP();
                            Static.UpdateCastleShowHp();

                            // Refreshes the value strings drawn in `draw` to show the new level,
                            // HP and defence.
                            resetAttribute();
                            // Below max level the bar restarts at zero with the goal for the new
                            // level. At max level it is left full.
                            if (Static.rCastle.getLevel() < Castle.MAX_LEVEL) {
                                castleListItem[LVL].nCurValue = 0;
                                Static.rCastle.curAttributeExp[0] = (byte) castleListItem[selectedIndex].nCurValue;
                                castleListItem[LVL].updateStrValue(0,
                                        Castle.attributeUpgradeNeedExp[0] * Static.rCastle.curAttributeLevel[0]);
                            }

                            alert_upGrade = new Alert("升级成功!请继续努力", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
                            alert_upGrade.setKeyPressListener(this);
                            GameCanvas.instance.addComponent(alert_upGrade, true);
                        }
                        break;
                }
            }
        }
    }

    public void dealFirekey(Component component) {
        dealLeftSoftkey(component);
    }

    public void draw(Graphics g) {

        DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, height, Resource.nListFrameWidth, Resource.nListFrameHeight);

        g.drawImage(imgCastle, x + (width >> 2), y + 20, Graphics.TOP | Graphics.HCENTER);

        g.drawImage(systemMenu.imgWing_Left, x - 10, y - 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(systemMenu.imgWing_Left, x - 10, y + height + 4, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(systemMenu.imgWing_Right, x + width + 10, y - 10, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(systemMenu.imgWing_Right, x + width + 10, y + height + 4, Graphics.BOTTOM | Graphics.RIGHT);

        g.drawImage(systemMenu.imgTitleFrame_Left, x + (width >> 1), y - 4, Graphics.VCENTER | Graphics.RIGHT);
        g.drawImage(systemMenu.imgTitleFrame_Right, x + (width >> 1), y - 4, Graphics.VCENTER | Graphics.LEFT);
        g.drawImage(systemMenu.imgTitleText[4], x + (width >> 1), y + 4 - 4, Graphics.VCENTER | Graphics.HCENTER);

        // The value column starts 5 pixels left of centre and covers just over half the width; a
        // width of 200 gives 97.
        int drawX = x + (width >> 1) - 5,
                drawY = y + 20,
                drawW = (((width - 15) >> 1)) + 5;
        int tempX, tempY;

        g.setClip(drawX, drawY, drawW, height);
        g.setColor(0);

        // Tiles the groove background across the column, one tile width at a time, for each of the
        // three rows.
        for (tempX = drawX; tempX < drawX + drawW; tempX += systemMenu.nGrooveBgWidth) {
            // 数值底条
            tempY = drawY;
            for (int i = 0, n = imgAttr.length; i < n; i++) {
                // A one-pixel black line is drawn under each groove.
                g.fillRect(tempX, tempY + systemMenu.nGrooveBgHeight, systemMenu.nGrooveBgWidth, 1);
                g.drawImage(systemMenu.imgGroove_Bg, tempX, tempY, Graphics.TOP | Graphics.LEFT);

                // Row pitch is the groove height plus 3 pixels; the value loop below uses the same
                // pitch so icons line up with their grooves.
                tempY += (systemMenu.nGrooveBgHeight + 3);
            }
        }

        tempX = drawX;
        tempY = drawY + 4;
        for (int i = 0, n = imgAttr.length; i < n; i++) {
            // 属性图标和属性值
            g.drawImage(imgAttr[i], tempX + 2, tempY, Graphics.TOP | Graphics.LEFT);
            // Values are right-aligned 2 pixels inside the column's right edge.
            Static.DrawNumString(strAttr[i], Resource.imgValue, tempX + drawW - 2, tempY + 2, 7, 10, Graphics.TOP | Graphics.RIGHT, g);

            tempY += (systemMenu.nGrooveBgHeight + 3);
        }

        castleList.paint(g);

        // The clip is reset to the whole panel so the diamond count can draw outside the value
        // column.
        g.setClip(x, y, width, height);

        // 钻石
        if (systemMenu.imgDiamond != null) {
            // The diamond count sits right of the icon and is drawn only when the icon exists.
            g.drawImage(systemMenu.imgDiamond, x + 20, y + height - 10, Graphics.BOTTOM | Graphics.LEFT);

            Static.DrawNumString(Text.strStoneNum, Resource.imgValue, x + systemMenu.nDiamondImgWidth + 20 + 2,
                    y + height - 10, 7, 10, Graphics.BOTTOM | Graphics.LEFT, g);
        }

    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    public boolean pointerPressed(int x, int y) {
        return false;
    }

    /**
     * Releases references and destroys the list; `init` cannot run again until `systemMenu` is
     * set.
     */
    public void destroy() {
        systemMenu = null;
        imgCastle = null;
        if (imgAttr != null) {
            for (int i = 0, n = imgAttr.length; i < n; i++) {
                imgAttr[i] = null;
            }
            imgAttr = null;
        }
        if (strAttr != null) {
            for (int i = 0, n = strAttr.length; i < n; i++) {
                strAttr[i] = null;
            }
            strAttr = null;
        }
        if (castleListItem != null) {
            for (int i = 0, n = castleListItem.length; i < n; i++) {
                castleListItem[i] = null;
            }
            castleListItem = null;
        }
        if (castleList != null) {
            castleList.destroy();
            castleList = null;
        }
    }

    public void dealLeftSoftkey(Component component) {
        // Only the two alerts are closed here, so pressing the left softkey elsewhere does
        // nothing.
        if (component == alert_notEnoughStone || component == alert_upGrade) {
            GameCanvas.instance.removeComponent(false);
            alert_notEnoughStone = null;
            alert_upGrade = null;
            Alert.isShowAlert = false;
        }
    }

    /**
     * Removes the top component whatever its source.
     */
    public void dealRightSoftkey(Component component) {
        GameCanvas.instance.removeComponent(false);
        Alert.isShowAlert = false;
    }

    public boolean pointerPressed(Component component, int x, int y) {
        // Passes the touch on to the component but always reports it as not handled.
        component.pointerPressed(x, y);
        return false;
    }
}
