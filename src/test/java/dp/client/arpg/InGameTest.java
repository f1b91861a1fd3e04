package dp.client.arpg;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import dp.client.GameCanvas;
import dp.client.GameTestRunner;
import dp.client.Host;
import dp.client.MusicEffect;
import dp.client.arpg.browerPanel.MessagePanel;
import dp.client.arpg.role.MainRole;
import dp.client.gui.Alert;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The in-game jobs played from the launcher Activity on the shipped data, by keys and by
 * taps on the on-screen keypad. Situations are set up through the game's own script and role calls.
 * Each job is one method below; several jobs share a game start.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InGameTest {

    // centres of the keypad buttons on the 800x480 screen
    static final int[] SKILL_3 = {354, 422}, SKILL_7 = {447, 422}, SKILL_9 = {539, 422}, ATTACK = {691, 381},
            STAR = {735, 257}, POUND = {735, 167}, PAD_DOWN = {98, 450};

    /**
     * Set afresh by start() at the head of each test; the jobs in a test then share this game, so
     * each job starts from the state the previous one left.
     */
    Host h;
    MainRole hero;
    Set<Integer> heroSigns;

    /**
     * The order of the calls matters: moving() first waits out the skill cast in hud(), and
     * gameOverWhenTheHeroFalls() ends the game, so it must come last.
     */
    @Test
    public void hudMovingSkillsPotionsAndGameOver() throws Exception {
        start();
        hud();
        moving();
        skills();
        potions();
        gameOverWhenTheHeroFalls();
    }

    @Test
    public void boxesPickUpCastleAndCompanion() throws Exception {
        start();
        boxesAndPickUp();
        castleRegains();
        companionJoinsAndFollows();
        spawnEnemies();
        companionFights();
        castleLosesHpToEnemies();
        companionLeavesWhenItsTimeIsUp();
        gameOverWhenTheCastleFalls();
    }

    @Test
    public void fightKillRewardsAchievementAndStageClear() throws Exception {
        start();
        spawnEnemies();
        attack();
        killRewardsLevelUpAndAchievement();
        destructibles();
        stageClear();
    }

    /** HUD: the HP, MP and castle bars are drawn from the values, and shrink with them. */
    void hud() {
        // Probe points inside the bars, in the game's 480x320 layout; dark() scales them to the
        // 800x480 screen.
        int barX = Resource.nRoleIconImgWidth + 122 + Resource.nHpImgWidth + 1 + 60;
        int hpY = 12 + Resource.nGrooveHpImgHeight / 2;
        int mpY = 23 + Resource.nGrooveMpImgHeight / 2;
        int castleX = Static.SCREEN_WIDTH - 66 + 60, castleY = GameCanvas.FONT_HEIGHT + 5;
        assertTrue("HUD: full HP bar", !dark(barX, hpY));
        assertTrue("HUD: full MP bar", !dark(barX, mpY));
        assertTrue("HUD: castle HP bar", !dark(castleX, castleY));
        assertEquals("HUD: level", "1", Static.strMainRoleLevel);
        // Casts skill 1 so the MP bar has a spent part to show dark later.
        h.key("1");
        // Values are changed between frames so the game loop never sees them half set; the refresh
        // call follows the new _hp.
        h.betweenFrames(() -> {
            hero._hp = hero.getMaxHP() / 2;
            Static.UpdateMainRoleShowHpMp();
        });
        // Lets at least one frame draw the new bars before the pixels are read.
        h.waitMs(200);
        assertTrue("HUD: HP bar at half", dark(barX, hpY));
        assertTrue("HUD: MP bar after a skill", dark(barX, mpY));
    }

    /** Moving: a press turns the hero, or walks him one tile if he faces that way; blocked tiles stop him; the view follows. */
    void moving() {
        // The skill cast in hud() may still be running; a press during it would not walk.
        h.until(() -> hero.state == 0, 5000);
        // Per the asserts below, dir 3 is the way RIGHT walks, 2 is LEFT and 1 is DOWN, so this
        // RIGHT press steps rather than turns.
        place(hero, 12, 10, 3);
        int viewX = Static.screenX;
        h.key("RIGHT");
        h.until(() -> hero.state == 0, 3000);
        assertEquals("moving: one tile", 13, hero.col);
        h.waitMs(300);
        assertTrue("moving: the view follows", Static.screenX > viewX);
        tap(PAD_DOWN);
        assertEquals("moving: the pad turns him", 1, hero.curDir);
        h.until(() -> hero.state == 0, 3000);
        // Facing 0 with a blocked tile to the left, the LEFT press can only turn him, and col
        // stays 1.
        place(hero, 1, 8, 0);
        h.key("LEFT");
        h.waitMs(500);
        assertEquals("moving: he turns to the wall", 2, hero.curDir);
        assertEquals("moving: the wall blocks", 1, hero.col);
    }

    /** Skills on 1, 3, 7 and 9 and their buttons: each costs its MP, is refused with its sign when MP is short or while it cools down, and greys its button. */
    void skills() {
        // Key 1 is pressed rather than tapped, so it has no button here. skillCD_RemainTime[0] is
        // the potions' cool-down (see potions()), so skill i uses slot i + 1.
        int[][] buttons = {null, SKILL_3, SKILL_7, SKILL_9};
        for (int i = 0; i < 4; i++) {
            Skill skill = Skill.GetSkill(hero.skills[i]);
            int[] b = buttons[i];
            int k = i + 1;
            Runnable press = () -> {
                if (b == null) {
                    h.key("1");
                } else {
                    tap(b);
                }
            };
            // Probe 28 px left of the button centre, on the screen's own pixels (not scaled):
            // SKILL_3 gives (326, 422), key 1 (232, 422).
            int x = (b == null ? 260 : b[0]) - 28, y = b == null ? 422 : b[1];
            // The cool-down must be over, or the first press would be refused for it rather than
            // for MP.
            h.until(() -> hero.state == 0 && !Event.IsDoingEvent() && GameLogic.instance.skillCD_RemainTime[k] == 0, 10000);
            int ready = h.screen().getPixel(x, y);
            // Half the cost, rounded down, so the press must be refused for short MP.
            h.betweenFrames(() -> hero._mp = (short) (skill.mp / 2));
            heroSigns.clear();
            press.run();
            assertTrue("skills: short MP refuses " + k, hero._mp >= skill.mp / 2 && GameLogic.instance.skillCD_RemainTime[k] == 0);
            assertTrue("skills: the no-MP sign " + k, heroSigns.contains(8));
            h.betweenFrames(() -> hero._mp = hero.getMaxMP());
            press.run();
            assertEquals("skills: the skill costs its MP " + k, hero.getMaxMP() - skill.mp, hero._mp);
            assertTrue("skills: the cool-down starts " + k, GameLogic.instance.skillCD_RemainTime[k] > 0);
            // The cast must be over before sampling, so the grey shows the cool-down, not the
            // cast.
            h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 5000);
            assertNotEquals("skills: the button is greyed " + k, ready, h.screen().getPixel(x, y));
            int mp = hero._mp;
            heroSigns.clear();
            // A third press inside the cool-down must spend nothing and show sign 9.
            press.run();
            assertTrue("skills: refused while it cools down " + k, hero._mp >= mp && heroSigns.contains(9));
        }
    }

    /** Potions on * and # once equipped as hot keys: each heals, counts its stack down and clears the hot key when used up; both have their touch button. */
    void potions() {
        h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 5000);
        // Hot keys are set both in equips and in the saved global data; the clearing is checked in
        // the latter. From 100 HP each HP potion adds 300: 400, then 700.
        h.betweenFrames(() -> {
            Static.AddItem(4, 2);
            Static.equips[2] = 4;
            Static.RMS_GLOBAL_DATA[1] = 4;
            Static.AddItem(5, 1);
            Static.equips[3] = 5;
            Static.RMS_GLOBAL_DATA[2] = 5;
            hero._hp = 100;
            hero._mp = 0;
        });
        h.key("STAR");
        assertEquals("potions: * heals", 400, hero._hp);
        assertEquals("potions: the stack counts down", 1, Static.items[4]);
        // Both potion keys share cool-down slot 0; the second * must wait it out.
        h.until(() -> GameLogic.instance.skillCD_RemainTime[0] == 0, 5000);
        tap(STAR);
        assertEquals("potions: the * button heals", 700, hero._hp);
        assertEquals("potions: the used-up HP hot key is cleared", -1, Static.RMS_GLOBAL_DATA[1]);
        tap(POUND);
        assertTrue("potions: the # button restores MP", hero._mp >= 50);
        assertEquals("potions: the MP stack counts down", 0, Static.items[5]);
        assertEquals("potions: the used-up MP hot key is cleared", -1, Static.RMS_GLOBAL_DATA[2]);
    }

    /** Game over when the hero falls: the lose music, the game-over text, then 角色已死亡，请读取进度 and back to the title. */
    void gameOverWhenTheHeroFalls() throws Exception {
        spawnEnemies();
        Role bandit = role(30);
        // At 1 HP a single enemy hit ends the game.
        h.betweenFrames(() -> hero._hp = 1);
        // At most 20 rounds of 1.5 s, i.e. 30 s; the hero is only moved next to the bandit while
        // still alive.
        for (int i = 0; i < 20 && !Static.isGameOver; i++) {
            if (hero._hp > 0) {
                beside(bandit);
            }
            h.waitMs(1500);
        }
        assertTrue("game over: the hero at 0 HP", Static.isGameOver);
        h.until(() -> "/lose".equals(music()), 5000);
        backToTheTitle();
    }

    /** The game-over text is typed out; then a key gives 角色已死亡，请读取进度 and its FIRE the title. */
    void backToTheTitle() {
        // The game-over text is typed out first; this can take up to 30 s.
        h.until(() -> Static.isBackToTitle, 30000);
        assertTrue("game over: the text", Static.strGameOverMsg.length > 0);
        h.key("FIRE");
        assertTrue("game over: 角色已死亡，请读取进度", h.active() instanceof Alert);
        h.key("FIRE");
        h.until(() -> h.active() instanceof Title, 10000);
    }

    /** Drops are picked up when the hero stands by them; a faced box opens with FIRE, gives its item once and stays open. */
    void boxesAndPickUp() throws Exception {
        int diamonds = Static.items[1];
        // Facing 2 (left) at col 2, he faces the box at col 1 of row 10 and stands by a diamond
        // drop.
        place(hero, 2, 10, 2);
        h.until(() -> Static.items[1] == diamonds + 1, 5000);
        assertTrue("pick-up: 获得了 钻石", messages().contains("获得了 钻石"));
        h.key("FIRE");
        assertTrue("boxes: the box gives its item", h.active() instanceof Alert && Static.items[2] == 1);
        // The first FIRE closes the item alert; the second presses the now-open box again.
        h.key("FIRE");
        h.key("FIRE");
        h.waitMs(300);
        assertTrue("boxes: an open box gives nothing more", h.active() instanceof GameLogic && Static.items[2] == 1);
        // mapData is indexed [row][col]: the box tile is col 1, row 10.
        assertEquals("boxes: the box stays open", Static.openedBoxIndex, Map.mapData[10][1]);
    }

    /** Castle: it regains HP over time. */
    void castleRegains() {
        h.betweenFrames(() -> Static.rCastle._hp = 2000);
        h.until(() -> Static.rCastle._hp > 2000, 5000);
        // One regain step adds getMaxHP() >> 7; a max of 4096 would give 2032.
        assertEquals("castle: regains max/128", 2000 + (Static.rCastle.getMaxHP() >> 7), Static.rCastle._hp);
    }

    /** Companions joined by script follow the hero. */
    void companionJoinsAndFollows() {
        h.betweenFrames(() -> {
            EventInstructions.AddAdc("阿强", (byte) 40, (byte) 30, (byte) 5, (byte) 11, (byte) 0, (byte) -1);
            EventInstructions.JoinAdc((byte) 40);
        });
        Role ally = role(40);
        assertTrue("companion: joins", Static.adcNum == 1 && ally.isInProcession);
        place(hero, 12, 10, 3);
        // The companion counts as following within 4 tiles of the hero on both axes.
        h.until(() -> Math.abs(ally.col - hero.col) <= 4 && Math.abs(ally.row - hero.row) <= 4, 20000);
    }

    /** Companions fight. */
    void companionFights() {
        Role ally = role(40), bandit = role(30);
        int hp = bandit._hp;
        // The hero stands 3 rows from the ally, out of reach, so only the ally's hits can cost the
        // bandit HP.
        place(hero, ally.col, ally.row - 3, 1);
        for (int i = 0; i < 10 && bandit._hp == hp; i++) {
            // Re-placed every round since the bandit moves; facing 2, towards the ally on its
            // left.
            place(bandit, ally.col + 1, ally.row, 2);
            h.waitMs(1500);
        }
        assertTrue("companion: fights", bandit._hp < hp);
    }

    /** Castle: it loses HP to enemies, who go for it. */
    void castleLosesHpToEnemies() {
        int hp = Static.rCastle._hp;
        // The hero is parked away so the enemies go for the castle.
        place(hero, 2, 13, 1);
        h.until(() -> Static.rCastle._hp < hp, 40000);
    }

    /** Companions leave when their time is up. */
    void companionLeavesWhenItsTimeIsUp() {
        Role ally = role(40);
        // A remaining time of 1 runs out within the wait.
        h.betweenFrames(() -> ally.remainSummerTime = 1);
        h.until(() -> Static.adcNum == 0 && role(40) == null, 10000);
    }

    /** Game over when the castle falls, as when the hero does. */
    void gameOverWhenTheCastleFalls() throws Exception {
        h.betweenFrames(() -> Static.rCastle._hp = 1);
        h.until(() -> Static.isGameOver, 40000);
        h.until(() -> "/lose".equals(music()), 5000);
        backToTheTitle();
    }

    /** Attacking with FIRE: the four-hit combo with damage numbers and its counter, the knock-down on the fourth hit; enemies fight back and hurt the hero. */
    void attack() {
        Role bandit = role(30);
        int hp = bandit._hp, heroHp = hero._hp;
        // Reset so the >= 4 check counts only this combo.
        GameLogic.topHitNum = 0;
        BooleanSupplier down = () -> bandit.state == Role.STATE_LIE || bandit.state == Role.STATE_CONVERSELY || bandit.state == 28;
        Set<Integer> numbers = signs(bandit);
        place(bandit, 3, 13, 2);                         // away from the others, who go for the castle
        // At most five holds of up to 3 s, alternating the touch button (even rounds) and FIRE.
        for (int i = 0; i < 5 && !down.getAsBoolean(); i++) {
            h.until(() -> hero.state == 0, 10000);
            beside(bandit);
            holdAttack(i % 2 == 0, down);
        }
        assertTrue("attack: the fourth hit knocks down", down.getAsBoolean());
        assertTrue("attack: the hits cost HP", bandit._hp < hp);
        assertTrue("attack: damage numbers", numbers.contains(0) || numbers.contains(1));
        assertTrue("attack: the combo counter", GameLogic.topHitNum >= 4 && GameLogic.isShowContinueHitNum);
        h.until(() -> hero._hp < heroHp, 20000);
    }

    /** Experience, level-up with its sign and three attribute points, gold for a kill and its drop picked up; the achievement for 10 kills: effect, reward, alert. */
    void killRewardsLevelUpAndAchievement() throws Exception {
        Role bandit = role(30);
        int gold = Static.items[0], diamonds = Static.items[1], points = hero.nMainRoleAttributePoint;
        int potions = Static.items[4] + Static.items[5];
        h.betweenFrames(() -> {
            // Achievement records set to -1 and 9 kills counted, so this kill is the tenth and
            // completes the 10-kill achievement; at 1 HP one hit kills.
            Arrays.fill(Static.achievementCompleteRMS, (byte) -1);
            Static.nKillEnemyNum = 9;
            bandit._hp = 1;
        });
        heroSigns.clear();
        hitUntil(bandit, () -> bandit.isDead);
        assertEquals("level: up", 2, hero.level);
        assertTrue("level: the sign", heroSigns.contains(3));
        assertEquals("level: three attribute points", points + 3, hero.nMainRoleAttributePoint);
        assertEquals("money: gold for the kill", gold + 10, Static.items[0]);
        assertTrue("achievement: the effect plays", Static.isShowAchievementComplete);
        h.until(() -> h.active() instanceof Alert, 10000);
        assertEquals("achievement: the reward is paid", diamonds + 10, Static.items[1]);
        h.key("FIRE");
        // The drop appears once the body is gone; standing on its tile picks it up (item 4 or 5).
        h.until(() -> role(30) == null, 10000);
        place(hero, bandit.col, bandit.row, 3);
        h.until(() -> Static.items[4] + Static.items[5] == potions + 1, 5000);
        assertTrue("pick-up: 获得了 …", messages().contains("获得了"));
    }

    /** Turrets, road blocks and fixities can be destroyed. */
    void destructibles() {
        Role block = role(34), fixity = role(35), turret = role(33);
        h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 5000);
        h.betweenFrames(() -> hero._mp = hero.getMaxMP());
        // With full MP, skill 9 from here destroys the road block and the fixity; the turret is
        // then hit by FIRE.
        place(hero, 14, 11, 0);
        h.key("9");
        h.until(() -> block._hp <= 0 && fixity._hp <= 0, 5000);
        hitUntil(turret, () -> turret._hp <= 0);
    }

    /** Stage clear: the boss falls, the mission-complete effect, then the statistics alert with the grade. */
    void stageClear() {
        Role boss = role(32);
        hitUntil(boss, () -> boss.isDead);
        h.until(() -> Static.isShowMissionComplete, 10000);
        h.until(() -> h.active() == Static.alertWin, 10000);
        assertTrue("stage clear: the grade", Static.strWinGrade.matches("综合评价: [SABCD]"));
    }

    void start() {
        h = new Host();
        h.newGame();
        hero = Static.rMainRole;
        // From here on, every sign put over the hero is recorded.
        heroSigns = signs(hero);
    }

    static Role role(int id) {
        return Static.GetRole((byte) id);
    }

    void tap(int[] p) {
        h.tap(p[0], p[1]);
    }

    /** Places the role as the script's SET_ROLE_IN_POSITION does; the view is centred on the hero. */
    void place(Role r, int col, int row, int dir) {
        // Applied between frames so the game loop never sees a half-moved role; the view is
        // recentred on the hero even when another role is placed.
        h.betweenFrames(() -> {
            EventInstructions.setRoleInPosition((byte) r._id, (byte) col, (byte) row, (byte) dir);
            EventInstructions.SetRoleInScreen((byte) 0, 0);
        });
    }

    /** Holds the attack button (touch) or FIRE down, as a player holds it through a combo, until the condition holds (3 s at most). */
    void holdAttack(boolean touch, BooleanSupplier until) {
        // Down and up share the down time t; the touch up is stamped t + 3000 however long the
        // wait was. FIRE is a single key-down with no repeats until released.
        long t = SystemClock.uptimeMillis();
        if (touch) {
            h.activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ATTACK[0], ATTACK[1], 0));
        } else {
            h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        h.waitFor(until, 3000);
        if (touch) {
            h.activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, ATTACK[0], ATTACK[1], 0));
        } else {
            h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        }
    }

    void beside(Role target) {
        // One column to the left, facing 3 (right), towards the target.
        place(hero, target.col - 1, target.row, 3);
    }

    /** FIRE beside the target, placed again before each press as it moves, until the condition holds. */
    void hitUntil(Role target, BooleanSupplier done) {
        // At most 40 presses; the hero is only re-placed when idle, so an attack in progress is
        // left alone.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            if (hero.state == 0) {
                beside(target);
            }
            h.key("FIRE");
        }
        assertTrue(done.getAsBoolean());
    }

    void spawnEnemies() {
        spawnEnemies(h);
    }

    /** The quest is taken: the script brings the enemies on. */
    static void spawnEnemies(Host h) {
        EventInstructions.SetMissionState((byte) 1, (byte) 2);
        h.until(() -> Static.missions[1] == 3, 10000);
        h.untilFree();
    }

    /** Records the type of each sign put over the role from now on (ImageString.TYPE_*: 0 damage, 1 critical, 2 miss, 3 level up, 8 no MP, 9 cool-down). */
    Set<Integer> signs(Role r) {
        // Filled from inside the game's frame and read by the test, so a concurrent set. Only
        // addElement is hooked: signs added any other way are not recorded, and a non-ImageString
        // element throws ClassCastException.
        Set<Integer> seen = ConcurrentHashMap.newKeySet();
        h.betweenFrames(() -> r.vPateInfo = new Vector<Object>(r.vPateInfo) {
            @Override
            public synchronized void addElement(Object o) {
                seen.add((int) ((ImageString) o).type);
                super.addElement(o);
            }
        });
        return seen;
    }

    /** Whether the screen is (near) black at a point of the game's 480x320 layout. */
    boolean dark(int x, int y) {
        int p = h.screen().getPixel((int) (x * GameCanvas.scaleW), (int) (y * GameCanvas.scaleH));
        // Near black means R + G + B < 96: (30, 30, 30) sums to 90 and is dark, (40, 30, 30) sums
        // to 100 and is not.
        return (p >> 16 & 0xFF) + (p >> 8 & 0xFF) + (p & 0xFF) < 96;
    }

    static String messages() throws Exception {
        // The whole message vector as one string, so contains() matches text in any message.
        return field(MessagePanel.class, "vMsgs").toString();
    }

    /** The music playing, by its file name. */
    static String music() {
        // Checked exceptions are wrapped so this can be called inside BooleanSupplier lambdas.
        try {
            return (String) field(MusicEffect.class, "strCurPlaying");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static fields only: the value is read with a null instance.
     */
    static Object field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
