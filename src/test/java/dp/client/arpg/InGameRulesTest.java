/*
 * Checks combat, skill, potion, level, achievement, grade, movement, map and event-script rules by
 * calling game methods directly inside Host.betweenFrames. Random outcomes are fixed by swapping
 * Static.rnd for dice(), which returns scripted values, and a finally block puts the game's
 * generator back. start() begins a new game and keeps its hero; startAmongEnemies also spawns
 * enemies and returns role 30, the attacker and kill target. Achievement rewards show an Alert, so
 * those checks wait for it outside betweenFrames and close it with FIRE.
 */
package dp.client.arpg;

import dp.client.GameTestRunner;
import dp.client.Host;
import dp.client.arpg.role.MainRole;
import dp.client.arpg.role.MapItem;
import dp.client.gui.Alert;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the in-game jobs rest on, called directly in a game entered from the launcher Activity,
 * while the game loop holds between two frames.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InGameRulesTest {

    /**
     * Both are set by start(), which every test calls directly or through startAmongEnemies before
     * using them.
     */
    Host h;
    MainRole hero;

    /** A hit rolls dodge, offset (1..16), its sign (even: minus) and critical, in this order; later draws get 0. */
    static Random dice(int... rolls) {
        // Only nextInt() is overridden, so any other Random method the game calls still draws from
        // a real generator.
        return new Random() {
            int i;

            @Override
            public int nextInt() {
                // Rolls are handed out in order, and once they run out each call returns 0, which
                // as a dodge roll means a miss, as the single-roll case below shows.
                return i < rolls.length ? rolls[i++] : 0;
            }
        };
    }

    /** The HP a hit by the attacker takes from the hero, with these rolls. */
    int hitHero(Role attacker, int... rolls) {
        // HP is refilled first so that the HP lost equals this one hit's damage, which is
        // returned.
        Static.rnd = dice(rolls);
        hero._hp = hero.getMaxHP();
        hero.startByAttack(attacker, 0, null, false, false, false);
        return hero.getMaxHP() - hero._hp;
    }

    @Test
    public void damageDodgeCriticalAndMpFromHits() {
        Role bandit = startAmongEnemies();
        Random random = Static.rnd;
        h.betweenFrames(() -> {
            try {
                // Places the hero (role 0) and bandit 30 on fixed cells before the hits.
                EventInstructions.setRoleInPosition((byte) 0, (byte) 2, (byte) 13, (byte) 3);
                EventInstructions.setRoleInPosition((byte) 30, (byte) 4, (byte) 13, (byte) 2);
                // With rolls 127, 4, 1, 127 there is no dodge, the offset is 5 (roll 4 gives 5 in
                // 1..16), the odd sign roll adds it, and there is no critical.
                int damage = bandit.getPAct() + 5 - hero.getPDef();
                assertEquals("damage: attack + offset - defence", damage, hitHero(bandit, 127, 4, 1, 127));
                // An even sign roll subtracts the offset instead, 5 below the base rather than 5
                // above: a difference of 10.
                assertEquals("damage: attack - offset - defence", damage - 10, hitHero(bandit, 127, 4, 0, 127));
                // A dodge roll of 0 takes no HP and puts a sign of type 2 over the hero.
                assertEquals("dodge: no damage", 0, hitHero(bandit, 0));
                assertTrue("dodge: the miss sign", sign(hero, 2));
                // The agilities are saved and restored because the roles outlive this check; with
                // the hero's agility at 0, a dodge roll of 0 must still hit despite the bandit's
                // 1000.
                short agi = bandit._agi, heroAgi = hero._agi;
                bandit._agi = 1000;
                hero._agi = 0;
                MainRole.curAttributePoint[2] = 0;
                assertTrue("dodge: by the defender's agility, not the attacker's", hitHero(bandit, 0, 4, 1, 127) > 0);
                bandit._agi = agi;
                hero._agi = heroAgi;
                // A defence of 1000 would push attack minus defence below zero; the damage is
                // floored at 1.
                short pdef = hero._pdef;
                hero._pdef = 1000;
                assertEquals("damage: at least 1", 1, hitHero(bandit, 127, 4, 1, 127));
                hero._pdef = pdef;
                // A final roll of 0 is a critical, adding half the damage by a right shift: for a
                // damage of 21, 21 + 10 = 31.
                assertEquals("critical: half more", damage + (damage >> 1), hitHero(bandit, 127, 4, 1, 0));
                // a hero's normal hit gives him 2 MP below a combo of 20, 3 below 50, then 4
                int[][] mpByCombo = {{0, 2}, {25, 3}, {60, 4}};
                // Each combo count is set with lastHitTime at now; the bandit's 10000 HP keeps it
                // alive through the hit, and MP starts at 10 so the gain reads directly.
                for (int[] c : mpByCombo) {
                    GameLogic.continueHitNum = c[0];
                    GameLogic.lastHitTime = System.currentTimeMillis();
                    hero._mp = 10;
                    bandit._hp = 10000;
                    Static.rnd = dice(127, 4, 1, 127);
                    bandit.startByAttack(hero, 2, null, false, false, false);
                    assertEquals("MP from a hit at combo " + c[0], 10 + c[1], hero._mp);
                }
            } finally {
                // Restores the game's generator even when an assertion fails, so later frames stop
                // drawing from the scripted rolls.
                Static.rnd = random;
            }
        });
    }

    @Test
    public void skillMpCoolDownAndPotionRules() {
        start();
        GameLogic game = GameLogic.instance;
        // The cool-down arrays are offset by one: entry 0 is the potion timer awaited below, and
        // entries 1..4 belong to the four skills.
        for (int i = 0; i < 4; i++) {
            byte index = (byte) i;
            Skill skill = Skill.GetSkill(hero.skills[i]);
            // Each skill call is made only once the hero stands with no event running.
            h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 10000);
            h.betweenFrames(() -> {
                hero._mp = (short) (skill.mp - 1);
                hero.startSkillAttack(index, false);
                assertEquals("skill: one MP short is refused " + index, skill.mp - 1, hero._mp);
                assertEquals(0, game.skillCD_RemainTime[index + 1]);
                hero._mp = (short) skill.mp;
                hero.startSkillAttack(index, false);
                assertEquals("skill: its exact MP is enough " + index, 0, hero._mp);
                assertEquals("skill: its cool-down " + index, skill.coolDownTime, game.skillCD_RemainTime[index + 1]);
            });
        }
        // the cool-down refuses the skill until its time has passed
        Skill first = Skill.GetSkill(hero.skills[0]);
        h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 10000);
        h.betweenFrames(() -> {
            // The start is backdated to 2 s short of the full cool-down with a nonzero remaining
            // time, so the skill is refused now and the wait below ends in about 2 s.
            game.skillCD_StartTime[1] = System.currentTimeMillis() - first.coolDownTime + 2000;
            game.skillCD_RemainTime[1] = 1;
            hero._mp = hero.getMaxMP();
            hero.startSkillAttack((byte) 0, false);
            assertEquals("skill: refused while cooling down", hero.getMaxMP(), hero._mp);
        });
        // The game loop counts the remaining time down; once it reads 0, the same skill costs its
        // MP again.
        h.until(() -> game.skillCD_RemainTime[1] == 0, 5000);
        h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 10000);
        h.betweenFrames(() -> {
            hero.startSkillAttack((byte) 0, false);
            assertEquals("skill: usable once cooled down", hero.getMaxMP() - first.mp, hero._mp);
        });
        // potion hot keys: nothing without one; one drink per 3 s; healing stops at the maximum
        h.until(() -> hero.state == 0 && !Event.IsDoingEvent(), 10000);
        h.betweenFrames(() -> {
            // Three of item 4 are added and HP is set to 100; with no hot key set, STAR drinks
            // nothing.
            Static.AddItem(4, 3);
            hero._hp = 100;
        });
        h.key("STAR");
        assertEquals("potion: no hot key, no drink", 100, hero._hp);
        h.betweenFrames(() -> {
            // Putting item 4 in equips[2] and RMS_GLOBAL_DATA[1] sets the hot key; two STAR
            // presses then heal only once, taking HP from 100 to 400 and the count from 3 to 2.
            Static.equips[2] = 4;
            Static.RMS_GLOBAL_DATA[1] = 4;
        });
        h.key("STAR");
        h.key("STAR");
        assertEquals("potion: one drink per 3 s", 400, hero._hp);
        assertEquals(2, Static.items[4]);
        // Entry 0 clearing ends the potion wait; a drink at 10 below the maximum must stop at the
        // maximum.
        h.until(() -> game.skillCD_RemainTime[0] == 0, 5000);
        h.betweenFrames(() -> hero._hp = hero.getMaxHP() - 10);
        h.key("STAR");
        assertEquals("potion: healing stops at the maximum", hero.getMaxHP(), hero._hp);
    }

    @Test
    public void levelUpAchievementThresholdsAndGrade() {
        Role bandit = startAmongEnemies();
        h.betweenFrames(() -> {
            // 27 exp stays at level 1 and 3 more makes 30, so level 2 is reached with 2 over kept;
            // 70 more makes 72, which reaches level 3.
            int points = hero.nMainRoleAttributePoint;
            hero.addExp(27);
            assertEquals("level: 28 exp for level 2", 1, hero.level);
            hero.addExp(3);
            assertEquals(2, hero.level);
            assertEquals("level: the rest is kept", 2, hero._exp);
            assertEquals("level: three attribute points", points + 3, hero.nMainRoleAttributePoint);
            assertEquals("level: HP refilled", hero.getMaxHP(), hero._hp);
            hero.addExp(70);
            assertEquals("level: 72 exp for level 3", 3, hero.level);
            assertEquals(points + 6, hero.nMainRoleAttributePoint);
            // From 59, 60000 exp reaches the cap of 60 and what lies beyond is dropped to 0.
            hero.level = 59;
            hero.addExp(30000);
            hero.addExp(30000);
            assertEquals("level: at most 60", 60, hero.level);
            assertEquals(0, hero._exp);
            // kills: the 10th fires achievement 1, once
            Arrays.fill(Static.achievementCompleteRMS, (byte) -1);
            Static.nKillEnemyNum = 8;
            Static.RoleDeath(bandit);
            assertEquals("achievement: not at 9 kills", -1, Static.achievementCompleteRMS[0]);
            Static.RoleDeath(bandit);
            assertEquals("achievement: 10 kills", 0, Static.achievementCompleteRMS[0]);
        });
        // The reward is paid by the time the Alert shows, so the diamond count is read before the
        // wait and compared after it.
        int diamonds = Static.items[1];
        h.until(() -> h.active() instanceof Alert, 10000);
        assertEquals("achievement: 10 diamonds for 10 kills", diamonds + 10, Static.items[1]);
        h.key("FIRE");
        h.betweenFrames(() -> {
            // Another kill after closing the alert must not pay the 10 diamonds again.
            Static.RoleDeath(bandit);
            assertEquals("achievement: once", diamonds + 10, Static.items[1]);
            // combo: the 30th hit fires achievement 5
            GameLogic.continueHitNum = 28;
            GameLogic.lastHitTime = System.currentTimeMillis();
            GameLogic.isContinueHit();
            assertEquals("achievement: not at 29 hits", -1, Static.achievementCompleteRMS[4]);
            GameLogic.isContinueHit();
            assertEquals("achievement: 30 hits", 0, Static.achievementCompleteRMS[4]);
        });
        h.until(() -> h.active() instanceof Alert, 10000);
        assertEquals("achievement: 10 diamonds for 30 hits", diamonds + 20, Static.items[1]);
        h.key("FIRE");
        int gold = Static.items[0];
        h.betweenFrames(() -> {
            // diamonds: picking up the 25th fires achievement 9
            Static.items[1] = 24;
            new MapItem(100, "钻石", (byte) 0, (byte) 2, (byte) 13, Item.GetItem((short) 1)).dealMapItem();
            assertEquals("achievement: 25 diamonds", 0, Static.achievementCompleteRMS[8]);
        });
        h.until(() -> h.active() instanceof Alert, 10000);
        assertEquals("achievement: 50 gold for 25 diamonds", gold + 50, Static.items[0]);
        h.key("FIRE");
        // the grade: each of top combo, hits taken, diamonds and minutes scores 5 to 25
        byte sGrades = Static.times_S_Grade;
        // Each S grade also raises times_S_Grade by one, so only this first call is checked
        // against the count.
        assertEquals("S", Static.getGrade(101, 5, 201, 10));
        assertEquals("an S is counted", sGrades + 1, Static.times_S_Grade);
        assertEquals("A", Static.getGrade(85, 10, 120, 12));
        assertEquals("B", Static.getGrade(41, 21, 51, 16));
        assertEquals("C", Static.getGrade(0, 31, 0, 21));
        assertEquals("D", Static.getGrade(0, 51, 0, 3));
        // the stage statistics grade the minutes played
        h.betweenFrames(() -> {
            // With top combo, hits taken and stones all zeroed, the B written into strWinGrade
            // includes the 25 that 7 minutes score.
            Static.minute_Timing = 7;
            Static.second_Timing = 0;
            GameLogic.topHitNum = 0;
            GameLogic.mainRoleByAttackTimes = 0;
            Static.lastStoneCount = 0;
            Static.AddWinUI();
            assertEquals("grade: 7 minutes score 25", "综合评价: B", Static.strWinGrade);
        });
    }

    @Test
    public void wanderingBackwardMovesMapEdgeAndTileBuffer() {
        Role bandit = startAmongEnemies();
        Random random = Static.rnd;
        h.betweenFrames(() -> {
            try {
                // a roll of 2 is LEFT: wandering roles go all four ways
                bandit.path.clear();
                bandit.bornCol = bandit.col;
                bandit.bornRow = bandit.row;
                Static.rnd = dice(2, 1);
                Static.CreateRolePath(bandit);
                assertEquals(Role.STATE_MOVING, ((Byte) bandit.path.pop()).byteValue());
                bandit.path.pop();
                assertEquals("wander: left", Static.LEFT, ((Byte) bandit.path.pop()).byteValue());
                // a negative speed moves backwards along the direction, one tile, and ends
                bandit.state = Role.STATE_STAND;
                bandit.hasMoveStep = 0;
                int x = bandit.x;
                bandit.startMoving(-4, Static.LEFT);
                for (int i = 0; i < Map.TILED_HEIGHT / 4; i++) {
                    bandit.dealStateMoving();
                }
                assertEquals("backward move: ended", Role.STATE_STAND, bandit.state);
                assertEquals("backward move: one step left", x - Map.TILED_HEIGHT, bandit.x);
            } finally {
                Static.rnd = random;
            }
            // FIRE at the map edge, facing out, opens no box
            EventInstructions.setRoleInPosition((byte) 0, (byte) 0, (byte) 13, Static.LEFT);
            if (Static.mapBoxData == null) {
                Static.mapBoxData = new int[4];
            }
            assertFalse(Static.DealOpenBox());
            // a full refresh of the tile ring buffer, the view 5 pixels into a cell, draws whole cells
            Map.startPos_x = Map.startPos_y = -5;
            Map.mapBg.setClip(0, 0, Map.kamakeWidth, Map.kamakeHeight);
            Map.mapBg.setColor(0xFF00FF);
            Map.mapBg.fillRect(0, 0, Map.kamakeWidth, Map.kamakeHeight);
            Map.refreshKamakeBuf(true);
            int[] last = new int[1];
            // The probed column is the last drawn one: the buffer width, or the remaining map
            // columns times the tile width when the map ends sooner, minus one.
            Map.mapBuf.getRGB(last, 0, 1, Math.min(Map.kamakeWidth, (Map.cols - Map.startCol) * Map.TILED_WIDTH) - 1, 0, 1, 1);
            assertNotEquals("ring buffer: the last column is drawn to its edge", 0xFFFF00FF, last[0]);
        });
    }

    @Test
    public void eventFilesAndScriptsThatFail() throws Exception {
        start();
        // a talk whose event file is missing starts nothing, and the game goes on
        h.betweenFrames(() -> EventInstructions.setRoleInPosition((byte) 0, (byte) 3, (byte) 5, Static.UP));
        // Every initiative event is pointed at a file that does not exist, so FIRE at the spot set
        // above finds no file; the game must stay on GameLogic with no event running.
        Field name = Event.class.getDeclaredField("strFileName");
        name.setAccessible(true);
        for (Event e : (Event[]) Host.get(Event.class, "initiativeEvents")) {
            name.set(e, "none.e");
        }
        h.key("FIRE");
        h.betweenFrames(() -> assertFalse(Event.IsDoingEvent()));
        assertTrue(h.active() instanceof GameLogic);
        InGameTest.spawnEnemies(h);
        h.betweenFrames(() -> {
            // scripts on a role that is no companion and has no crown
            int companions = Static.adcNum;
            EventInstructions.LeaveAdc((byte) 30);
            assertEquals(companions, Static.adcNum);
            EventInstructions.SetRoleCrownSprite((byte) 30, (byte) 1, (byte) 0, (byte) 0, false, false);
            EventInstructions.SetRoleCrownImage((byte) 30, (byte) 1, null, false);
            // a missing init event file leaves no init events
            Event.LoadInitEvents("/map/none.i");
        });
    }

    /** Whether a sign of the type (ImageString.TYPE_*) is over the role now. */
    static boolean sign(Role r, int type) {
        // Each entry is cast to ImageString; the first whose type matches returns true.
        for (Object o : r.vPateInfo.toArray()) {
            if (((ImageString) o).type == type) {
                return true;
            }
        }
        return false;
    }

    void start() {
        // rMainRole is read after newGame so that hero is the new game's role.
        h = new Host();
        h.newGame();
        hero = Static.rMainRole;
    }

    /** A new game with the first bandits out; returns bandit 30. */
    Role startAmongEnemies() {
        // Role 30 is the bandit the combat, level and movement tests use.
        start();
        InGameTest.spawnEnemies(h);
        return InGameTest.role(30);
    }
}
