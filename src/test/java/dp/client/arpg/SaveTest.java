/*
 * Checks that save slots survive a round trip, by driving the game through Host with key names and
 * checking the results in the game's state, in Static.GetSlotInfo and in the raw bytes of the
 * record store. The first test uses the menus and the title screen of a new Host. The second sets
 * many fields directly between frames, saves, changes them and loads, then checks each one. The
 * test reads record 2 as slot 0's bytes and record 3 after saving slot 1.
 */
package dp.client.arpg;

import dp.client.GameTestRunner;
import dp.client.Host;
import dp.client.arpg.role.MainRole;
import dp.client.gui.Alert;
import dp.client.util.RecordStoreManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /** Moves by keys, then waits until the game is free again. */
    static void walk(Host h, String steps) {
        // Key input returns before the hero finishes moving, so waiting here lets the next keys or
        // assertions see the position after all the steps.
        h.keys(steps);
        h.untilFree();
    }

    /**
     * Opens the store, reads one record and closes it on each call, so it returns what is stored
     * at that moment rather than anything cached in an open store.
     */
    static byte[] record(int id) {
        RecordStoreManager.OpenRecordStore(Static.RMS_NAME);
        byte[] b = RecordStoreManager.ReadData(id);
        RecordStoreManager.CloseRescordStore();
        return b;
    }

    static void assertHeroAt(int col, int row) {
        assertEquals(col, Static.rMainRole.col);
        assertEquals(row, Static.rMainRole.row);
    }

    /** Saving, overwriting, deleting and loading by keys, in a game, by ASK_FOR_SAVE and on the title of a new start. */
    @Test
    public void slotsSavedInAGameLoadInItAndAfterARestart() {
        Host h = new Host();
        h.newGame();
        walk(h, "MENU FIRE FIRE FIRE BACK LEFT LEFT");   // the 3 free points on 力量; to (3,8)
        h.keys("MENU LEFT FIRE FIRE");                    // 系统, 保存游戏, empty slot 0: saved at once
        assertTrue(h.active() instanceof Alert);          // 保存完毕!
        assertNotNull(Static.GetSlotInfo()[0]);
        walk(h, "FIRE BACK DOWN DOWN");                   // to (3,10): picks up the diamond
        assertEquals(1, Static.items[1]);
        // Runs the prompt on the game's own schedule, as an event script would, rather than from
        // the test thread.
        h.betweenFrames(EventInstructions::AskForSave);
        h.keys("FIRE 0 DOWN FIRE FIRE");                  // its slot list: key 0 deletes nothing; slot 1
        assertNotNull(Static.GetSlotInfo()[1]);
        // These bytes are taken before the overwrite question, so the next assertion can show that
        // the question alone writes nothing.
        byte[] slot0 = record(2);
        h.keys("MENU LEFT FIRE FIRE");                    // slot 0 is used: 你要覆盖当前进度吗?
        assertArrayEquals(slot0, record(2));
        h.keys("FIRE FIRE");
        // Only confirming writes slot 0 again; it now differs because the hero has moved and holds
        // the diamond.
        assertFalse(Arrays.equals(slot0, record(2)));
        h.keys("DOWN FIRE DOWN 0 FIRE BACK BACK");        // 读取进度, slot 1, key 0: deleted
        assertNull(Static.GetSlotInfo()[1]);

        walk(h, "RIGHT");                                 // on to (4,10)
        h.keys("MENU RIGHT RIGHT FIRE BACK");             // the diamond spent on a skill
        assertEquals(0, Static.items[1]);
        // The diamond was spent at 70, so a count of 1 afterwards can only come from slot 0.
        h.keys("MENU LEFT DOWN FIRE FIRE");               // 读取进度, slot 0
        h.untilFree();
        assertHeroAt(3, 10);
        assertEquals(1, Static.items[1]);
        // After saving slot 2 the hero walks away, so the new Host below can only find (3,10) in
        // the store.
        h.keys("MENU LEFT FIRE DOWN DOWN FIRE FIRE BACK RIGHT");   // slot 2, then on to (4,10)

        h = new Host();                                   // 读取进度 is the title's first choice now
        h.keys("FIRE FIRE FIRE DOWN DOWN 0 FIRE");        // key 0 on slot 2: deleted
        String[][] slots = Static.GetSlotInfo();
        assertNotNull(slots[0]);
        assertNull(slots[1]);
        assertNull(slots[2]);
        // Back up to slot 0 and load it; slots 1 and 2 are empty by now.
        h.keys("UP UP FIRE");
        h.untilFree();
        assertHeroAt(3, 10);
        assertEquals(1, Static.items[1]);
        // The three points spent on the first attribute at 52 were saved with slot 0, so loading
        // must restore both the spent points and the empty pool.
        assertEquals(3, MainRole.curAttributePoint[0]);
        assertEquals(0, Static.rMainRole.nMainRoleAttributePoint);
    }

    /** Every field of a slot reads back on a load; an overwrite replaces a slot, a delete empties it, a reopened store lists them. */
    @Test
    public void aSlotReadsBackFieldForField() {
        Host h = new Host();
        h.newGame();
        // One-element and fixed arrays let the lambdas below pass values out, since their locals
        // must be effectively final.
        MainRole[] was = new MainRole[1];
        int[] saved = new int[4];                         // castle max HP, defence, HP; a later level
        // All setup and the save happen in one call between frames, so no game frame can change
        // state before SaveGameData(1) runs.
        h.betweenFrames(() -> {
            MainRole r = Static.rMainRole;
            r.addExp(1000);
            r.nMainRoleAttributePoint = 2;
            MainRole.curAttributePoint[2] = 4;
            MainRole.attackSkillLevel[1] = 3;
            MainRole.attackSkillExp[1] = 7;
            r.upGradeSkill((byte) 1);
            Static.AddItem(4, 6);
            Static.AddItem(11, 1);
            Static.equips[2] = 4;
            Static.RMS_GLOBAL_DATA[1] = 4;
            Static.missions[7] = 9;
            Static.achievementCompleteRMS[5] = 0;
            Static.minute_Timing = 2;
            EventInstructions.AddAdc("阿强", (byte) 70, (byte) 30, (byte) 5, (byte) 9, (byte) 0, (byte) 0);
            EventInstructions.JoinAdc((byte) 70);
            Static.rCastle.levelUp();
            Static.rCastle.curAttributeLevel[0] = 2;
            Static.rCastle.curAttributeExp[0] = 40;
            // Damage puts the castle below its maximum, so the current HP stored in the save is
            // distinct from max HP.
            Static.rCastle.addHp(-700, false);
            saved[0] = Static.rCastle.getMaxHP();
            saved[1] = Static.rCastle.getPDef();
            saved[2] = Static.rCastle.getCurHP();
            Static.SaveGameData(1);
            was[0] = r;
        });
        MainRole r = was[0];
        // Snapshots are taken after the save, so they hold exactly what slot 1 should contain.
        int level = r.level, exp = r._exp, agi = r.getAgi(), bar = Static.nExpBar_Value;
        byte[] skills = r.skills.clone(), missions = Static.missions.clone(), done = Static.achievementCompleteRMS.clone();
        int[] items = Static.items.clone();
        // The hero starts at (5,8); moving away means the position check after the load proves the
        // load restored it.
        h.keys("RIGHT DOWN");
        // Each value changed here differs from the saved one, so any field the load leaves alone
        // fails its assertion.
        h.betweenFrames(() -> {
            Static.rMainRole.addExp(5000);
            Static.items[4] = 0;
            Static.RMS_GLOBAL_DATA[1] = -1;
            MainRole.curAttributePoint[2] = 0;
            MainRole.attackSkillExp[1] = 0;
            Static.achievementCompleteRMS[5] = -1;
            GameLogic.instance.loadGame(1);
        });
        h.untilFree();
        MainRole l = Static.rMainRole;
        assertHeroAt(5, 8);
        assertEquals(level, l.level);
        assertEquals(exp, l._exp);
        // The level text shown on screen must be rebuilt from the loaded level, not left from
        // before.
        assertEquals("" + level, Static.strMainRoleLevel);
        assertEquals(bar, Static.nExpBar_Value);
        assertEquals(2, l.nMainRoleAttributePoint);
        assertEquals(agi, l.getAgi());
        assertArrayEquals(skills, l.skills);
        assertEquals(3, MainRole.attackSkillLevel[1]);
        assertEquals(7, MainRole.attackSkillExp[1]);
        assertArrayEquals(items, Static.items);
        assertEquals(4, Static.equips[2]);
        assertEquals(4, Static.RMS_GLOBAL_DATA[1]);
        assertArrayEquals(missions, Static.missions);
        assertArrayEquals(done, Static.achievementCompleteRMS);
        assertEquals(2, Static.minute_Timing);
        assertEquals(1, Static.adcNum);
        assertEquals(70, Static.rAdc[0]._id);
        assertEquals(2, Static.rCastle.getLevel());
        assertEquals(40, Static.rCastle.curAttributeExp[0]);
        assertEquals(saved[0], Static.rCastle.getMaxHP());
        assertEquals(saved[1], Static.rCastle.getPDef());
        int hp = Static.rCastle.getCurHP() - saved[2];    // it heals 23 every 3 s
        // Some time passes between load and check, so regeneration may raise HP a little but never
        // below the saved value.
        assertTrue(hp >= 0 && hp < 100);

        // Slot 1's bytes before the overwrite, to compare after it.
        byte[] first = record(3);
        h.betweenFrames(() -> {
            Static.rMainRole.addExp(5000);
            saved[3] = Static.rMainRole.level;
            Static.SaveGameData(1);                       // an overwrite
            // Slot 0 gets the same level as slot 1, which the equality of their level texts then
            // shows.
            Static.SaveGameData(0);
            Static.SaveGameData(2);
            Static.DeleteGameData(2);
        });
        assertFalse(Arrays.equals(first, record(3)));
        new Host();                                       // the store reopened by a new start
        String[][] slots = Static.GetSlotInfo();
        // The second entry of a slot's info is the level text, here taken after the extra
        // experience.
        assertEquals("等级：" + saved[3], slots[1][1]);
        assertEquals(slots[0][1], slots[1][1]);
        assertNull(slots[2]);
    }
}
