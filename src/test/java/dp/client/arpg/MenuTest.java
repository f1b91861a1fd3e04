package dp.client.arpg;

import dp.client.GameCanvas;
import dp.client.GameTestRunner;
import dp.client.Host;
import dp.client.arpg.role.MainRole;
import dp.client.arpg.tabbedPanel.Shop;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.gui.TabbedPanel;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static dp.client.arpg.SaveTest.record;
import static dp.client.arpg.SaveTest.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The system menu tabs, the shop and List, played from a new game by keys and taps on the 800x480
 * screen.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    /**
     * Searches the class, then each superclass. A name found in none runs past Object, whose
     * superclass is null, and ends in a NullPointerException.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // a field of a superclass
            }
        }
    }

    static Object page() {
        return GameLogic.instance.systemMenuPanel.getActiveCompoent();
    }

    /**
     * Game time in seconds: 2:05 gives 125.
     */
    static int clock() {
        return Static.minute_Timing * 60 + Static.second_Timing;
    }

    /** 属性: FIRE (or a tap on 确定) spends a free point on 力量, 体质 or 敏捷; refused without points or when full. */
    @Test
    public void attributeTabSpendsFreePoints() throws Exception {
        Host h = new Host();
        h.newGame();
        MainRole r = Static.rMainRole;
        int act = r.getPAct(), hp = r.getMaxHP(), agi = r.getAgi();
        h.keys("MENU FIRE");                               // 力量
        // A new game has three free points; one has just gone to 力量.
        assertEquals(2, r.nMainRoleAttributePoint);
        assertEquals(act + Role.P_POW_PACT, r.getPAct());
        assertEquals("" + r.getPAct(), ((String[]) get(page(), "strAttributeValue"))[3]);
        h.key("DOWN");
        h.tap(158, 119);                                   // 体质, by the 确定 key on the screen
        assertEquals(hp + Role.P_PYH_HP, r.getMaxHP());
        assertEquals(agi, r.getAgi());
        h.keys("DOWN FIRE");                               // 敏捷
        assertEquals(agi + 1, r.getAgi());
        assertEquals("0", Text.strAttributePoint);
        h.key("FIRE");                                     // no point left
        assertTrue(h.active() instanceof Alert);
        // The refused press leaves 敏捷 with the single point spent on it.
        assertEquals(1, MainRole.curAttributePoint[2]);

        // FIRE closes the alert, BACK leaves the menu, so the points can be set between frames.
        h.keys("FIRE BACK");
        h.betweenFrames(() -> {
            // One free point but 力量 at 100, which counts as full, so the press must be refused.
            r.nMainRoleAttributePoint = 1;
            MainRole.curAttributePoint[0] = 100;
        });
        h.keys("MENU FIRE");                               // 力量 is full
        assertTrue(h.active() instanceof Alert);
        assertEquals(1, r.nMainRoleAttributePoint);
        assertEquals(100, MainRole.curAttributePoint[0]);
    }

    /** 技能 and 主城: FIRE spends one diamond on a bar, a full bar raises the level; refused without diamonds or at the top. */
    @Test
    public void skillAndCastleTabsSpendDiamonds() {
        Host h = new Host();
        h.newGame();
        walk(h, "LEFT LEFT DOWN DOWN");                    // to (3,10): picks up the diamond at (3,11)
        assertEquals(1, Static.items[1]);
        h.keys("MENU RIGHT RIGHT FIRE");                   // 技能, the first skill
        assertEquals(0, Static.items[1]);
        assertEquals(1, MainRole.attackSkillExp[0]);
        h.key("FIRE");                                     // 钻石不足
        assertTrue(h.active() instanceof Alert);
        h.keys("FIRE RIGHT RIGHT FIRE");                   // 主城: 钻石不足
        assertTrue(h.active() instanceof Alert);
        assertEquals(0, Static.rCastle.curAttributeExp[0]);
        assertEquals(1, MainRole.attackSkillExp[0]);

        h.keys("FIRE BACK");
        h.betweenFrames(() -> {
            Static.items[1] = 4;
            // Exp is one short of the first bar and the castle's is at 99, so each FIRE raises a
            // level: skill level 2 with skill 41, castle level 2 with 4500 HP, 4 diamonds down to
            // 2.
            MainRole.attackSkillExp[0] = MainRole.SkillUpdateNeedExp[0] - 1;
            Static.rCastle.curAttributeExp[0] = 99;
        });
        h.keys("MENU RIGHT RIGHT FIRE");                   // the last point of the bar
        assertEquals(2, MainRole.attackSkillLevel[0]);
        assertEquals(41, Static.rMainRole.skills[0]);
        assertEquals(0, MainRole.attackSkillExp[0]);
        h.keys("FIRE RIGHT RIGHT FIRE");
        assertEquals(2, Static.rCastle.getLevel());
        assertEquals(4500, Static.rCastle.getMaxHP());
        assertEquals(2, Static.items[1]);

        h.keys("FIRE BACK");
        h.betweenFrames(() -> {
            // Level 5 is the top for both, so neither FIRE may spend a diamond.
            MainRole.attackSkillLevel[0] = 5;
            MainRole.attackSkillExp[0] = MainRole.SkillUpdateNeedExp[3];
            Static.rCastle.level = 5;
            Static.rCastle.curAttributeLevel[0] = 5;
        });
        h.keys("MENU RIGHT RIGHT FIRE RIGHT RIGHT FIRE");  // both at the top: 城堡已经满级了
        assertTrue(h.active() instanceof Alert);
        assertEquals(2, Static.items[1]);
        assertEquals(5, MainRole.attackSkillLevel[0]);
    }

    /** The shop buys what the gold covers and sells at half price; 装备 equips a weapon, armour and a hot-key potion and takes them off. */
    @Test
    public void shopAndEquipTab() throws Exception {
        Host h = new Host();
        h.newGame();
        MainRole r = Static.rMainRole;
        int act = r.getPAct(), def = r.getPDef();
        walk(h, "LEFT LEFT UP UP UP");                     // to (3,5), by the shopkeeper
        h.keys("FIRE FIRE");                               // his talk, his shop
        assertTrue(h.active() instanceof Shop);
        // Gold starts at 500 (see 成就 test): sword 100 leaves 400; five potions at 20 leave 300;
        // one sold at half price, 10, gives 310; armour 200 leaves 110, too little for a second.
        h.keys("DOWN DOWN DOWN FIRE FIRE FIRE");           // 钢剑 100: 买入1件, yes
        assertEquals(400, Static.items[0]);
        h.keys("UP UP UP FIRE DOWN FIRE FIRE");            // 生命药水 20: 买入5件, yes
        assertEquals(300, Static.items[0]);
        assertEquals(5, Static.items[4]);
        h.keys("RIGHT DOWN FIRE FIRE FIRE");               // 卖出: 生命药水, 卖出1件, yes
        assertEquals(310, Static.items[0]);
        assertEquals(4, Static.items[4]);
        h.keys("LEFT DOWN DOWN DOWN DOWN DOWN FIRE DOWN FIRE FIRE");   // 锁子甲 200: only 1 offered
        assertEquals(110, Static.items[0]);
        assertEquals(1, Static.items[21]);
        h.key("FIRE");                                     // 金钱不足
        assertTrue(h.active() instanceof Alert);
        h.keys("FIRE BACK");

        h.keys("MENU RIGHT DOWN RIGHT");                   // 装备: in the grid the tabs stay
        assertEquals(SystemMenu.ITEM, GameLogic.instance.systemMenuPanel.getSelectIndex());
        h.keys("LEFT DOWN DOWN FIRE DOWN FIRE FIRE");      // pack 钢剑: 装备物品, yes
        // Item 11 is the 钢剑 bought above; it adds 50 attack, the armour 40 defence.
        assertEquals(11, Static.equips[0]);
        assertEquals(act + 50, r.getPAct());
        h.keys("FIRE DOWN FIRE FIRE FIRE DOWN FIRE FIRE BACK");   // 生命药水, then 锁子甲
        assertEquals(def + 40, r.getPDef());
        assertEquals(4, Static.equips[2]);
        // The * hot key is also kept in the saved record.
        assertEquals(4, record(1)[1]);
        h.key("STAR");
        assertEquals(3, Static.items[4]);
        h.keys("MENU RIGHT DOWN DOWN FIRE DOWN FIRE FIRE BACK");   // the * slot: 卸下装备, yes
        assertEquals(0, Static.equips[2]);
        assertEquals(-1, record(1)[1]);
        // Waits out the potion cool-down, so an unused * shows the hot key is gone, not a refusal
        // for cool-down.
        h.waitMs(3000);
        h.key("STAR");
        assertEquals(3, Static.items[4]);
        h.keys("MENU RIGHT DOWN RIGHT FIRE DOWN FIRE FIRE");   // the armour slot: 卸下装备, yes
        assertEquals(0, Static.equips[1]);
        Object attributes = get(GameLogic.instance.systemMenuPanel, "attributePanel");
        assertEquals("armour off: 属性 follows", "" + def, ((String[]) get(attributes, "strAttributeValue"))[4]);
        // a mission item (type 3) has no pack picture: the pack goes on drawing without it
        Item armour = Item.GetItem((short) 21);
        // Restored in finally: the item object is shared with the rest of the game.
        armour.type = 3;
        try {
            h.waitMs(300);
            // An empty step waits for a frame boundary, so the pack is drawn with the type-3 item
            // at least once.
            h.betweenFrames(() -> { });
        } finally {
            armour.type = 1;
        }
        h.key("BACK");
    }

    /** A list keeps its rows inside its box under a title, and starts over when emptied. */
    @Test
    public void listRowsUnderATitleAndAfterDeletes() throws Exception {
        Host h = new Host();
        h.betweenFrames(() -> {
            try {
                int step = GameCanvas.FONT_HEIGHT + 2;
                // Title row, three rows of step + 4, and margins: with FONT_HEIGHT 16, 3 + 18 + 66
                // + 4 = 91, room for three rows.
                int height = 3 + step + 3 * (step + 4) + 4;
                List list = new List(0, 0, 200, height, List.BG_LIST);
                list.autoResize(false);
                list.setTitle("标题");
                for (int i = 0; i < 20; i++) {
                    list.addItem("row" + i);
                    list.addItemValue(i);
                }
                Graphics g = Image.createImage(480, 320).getGraphics();
                list.draw(g);
                assertEquals("rows under a title: three fit", 3, get(list, "showLine"));
                Field select = List.class.getDeclaredField("selectIndex");
                select.setAccessible(true);
                // A stale selection past the end; emptying the list must reset it so the new row's
                // value is returned.
                select.setInt(list, 5);
                list.deleteAll();
                list.addItem("a");
                list.addItemValue(7);
                assertEquals("refilled: its own value", 7, list.getSelectedValue());
                // Deleting the only row and adding one must leave the selection at 0 when drawn.
                list.deleteItem(0);
                list.addItem("b");
                list.draw(g);
                assertEquals(0, list.getSelectedIndex());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** 成就 lists what is done; tabs wrap; the game waits under the menu; 系统 opens its lists, help and sound and returns to the title. */
    @Test
    public void achievementAndSystemTabs() throws Exception {
        Host h = new Host();
        h.newGame();
        // Completing achievement 8 opens its alert and pays 50 diamonds.
        h.betweenFrames(() -> EventInstructions.AchievementComplete((byte) 8, false));
        h.key("FIRE");                                     // its alert: 50 diamonds
        assertEquals(50, Static.items[1]);
        // LEFT from the first tab wraps round to 系统.
        h.keys("MENU LEFT");
        assertEquals("500", Text.strMoneyValue);           // as 装备 shows it
        assertEquals(SystemMenu.SYSTEM, GameLogic.instance.systemMenuPanel.getSelectIndex());
        int t = clock();
        // The game clock stands still while the menu is open.
        h.waitMs(2500);
        assertEquals(t, clock());
        h.keys("FIRE");                                    // 保存游戏
        assertTrue(h.active() instanceof List);
        h.keys("BACK DOWN FIRE");                          // 读取进度
        assertTrue(h.active() instanceof List);
        h.keys("BACK DOWN FIRE LEFT BACK");                // 声音设置: 50 to 40, kept
        assertEquals(40, record(1)[0]);
        h.keys("DOWN FIRE");                               // 游戏帮助
        assertTrue(h.active() instanceof TabbedPanel);
        h.keys("BACK RIGHT RIGHT RIGHT RIGHT");            // 成就
        List l = (List) get(page(), "achievementList");
        assertEquals(12, l.getItemSize());
        Vector<?> rows = (Vector<?>) get(l, "vItems");
        // Row 7 is the achievement completed above; row 6 is still open.
        assertTrue(String.join("", (String[]) get(rows.get(7), "strItem")).endsWith("(完成)"));
        assertFalse(String.join("", (String[]) get(rows.get(6), "strItem")).endsWith("(完成)"));
        h.tap(641, 119);                                   // 返回 on the screen
        assertTrue(h.active() instanceof GameLogic);
        h.waitMs(2500);
        // Back in the game, the clock runs again.
        assertTrue(clock() > t);
        h.keys("MENU LEFT DOWN DOWN DOWN DOWN FIRE");      // 返回主菜单: asks
        assertTrue(h.active() instanceof Alert);
        h.key("FIRE");
        h.until(() -> h.active() instanceof Title, 30000);
    }
}
