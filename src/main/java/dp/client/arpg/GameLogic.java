/*
 * Runs the in-game screen of the action RPG: loading, per-frame update and draw, softkey and touch
 * input, and the save-game dialogs. init, loadGame and jumpMap rebuild the map, roles and events
 * in one fixed order while updating strLoading and loadingBarWidth; run() repaints that loading
 * screen on another thread until the map stream, init events and GUI images report done. After
 * loading, update() advances skill cooldowns, events and every role each frame, and draw() paints
 * the scene, the HUD and the touch key pad. drawUI fills allSkillCD, which drawScreenKeyPad reads
 * in the same frame. Kill-count missions, chest records and combo counters are kept in packed
 * arrays shared with Static and EventInstructions.
 */
package dp.client.arpg;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.Sprite;
import dp.client.arpg.browerPanel.AchievementPanel;
import dp.client.arpg.browerPanel.MapPanel;
import dp.client.arpg.browerPanel.MessagePanel;
import dp.client.arpg.listItem.SlotListItem;
import dp.client.arpg.role.Castle;
import dp.client.arpg.role.MainRole;
import dp.client.arpg.role.Monster;
import dp.client.arpg.tabbedPanel.Shop;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.util.Bundle;
import dp.client.util.Tools;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Sound;

public class GameLogic extends Component implements KeyPressListener,Runnable {


    /**
     * Throttles work to one tick per MS milliseconds using the oldTime field: it returns true and
     * moves oldTime forward only once at least MS ms have passed. With MS 100 and oldTime 1000, a
     * call at 1050 returns false and a call at 1100 returns true and stores 1100. Since oldTime
     * starts at 0, the first call returns true.
     */
    public boolean nextFrameTime(int MS) {
        long curtime = System.currentTimeMillis();

        if (((curtime - oldTime) >= MS)) {
            oldTime = curtime;

            return true;
        } else {
            return false;
        }
    }


    /**
     * Fixed cooldowns for the HP and MP potion slots; update() counts skillCD_RemainTime down from
     * these, and drawUI and the canRestore checks treat a nonzero remainder as still cooling.
     */
    public static final long HP_CD_TIME = 3000L;  //hp recover CD time;
    public static final long MP_CD_TIME = 3000L;  //mp recover CD time;

    /**
     * Raises the role with this id by uplevel levels, one at a time, rebuilding base attributes
     * from getRoleInfo at each new level. The guard rejects the whole request, not just the
     * excess: level 78 plus 2 reaches the cap of 80 and nothing changes. A missing role is
     * ignored.
     */
    public void upLevel(byte roleid, byte uplevel) {
        Role r = Static.GetRole(roleid);
        int maxlevel = 80;
        if (r == null || r.level + uplevel >= maxlevel) return;
        byte[] data = null;
        for (int i = 0; i < uplevel; i++) {
            // _exp is set while level still holds the old value, so it takes the requirement of
            // the level being left.
            r._exp = r.getUplevelRequestExp();
            r.level++;
            data = getRoleInfo(roleid, r.level);
            r.resetBaseAttribute(data);

            // The last byte of the getRoleInfo array is the RoleSkill slot; zero means no skill is
            // granted at this level.
            byte skillid = data[data.length - 1];
            if (skillid != 0) {
                r.addSkill(skillid);
            }
        }

    }

    /**
     * Builds the 6-byte attribute record indexed by the RoleLevel..RoleSkill constants. Column 0
     * of RoleBaseAttribute feeds power, 1 feeds RolePyh, 2 intelligence and 3 movement. The first
     * three grow by one per level above 1, movement by one per five levels: with level 6, power is
     * base[0]+5 and movement base[3]+1. Results are cast to byte, so sums over 127 wrap. The skill
     * byte is set to 1 only at level 1. strLevel is also refreshed as a side effect.
     */
    static byte[] getRoleInfo(int id, int level) {
        byte result[] = new byte[6];

        strLevel = null;
        strLevel = new String("") + level;

        result[RoleLevel] = (byte) level;
        result[RoleInt] = (byte) (Role.RoleBaseAttribute[id][2] + result[RoleLevel] - 1);
        result[RolePow] = (byte) (Role.RoleBaseAttribute[id][0] + result[RoleLevel] - 1);
        result[RolePyh] = (byte) (Role.RoleBaseAttribute[id][1] + result[RoleLevel] - 1);
        result[RoleMov] = (byte) (Role.RoleBaseAttribute[id][3] + result[RoleLevel] / 5);
        if (result[RoleLevel] == 1) {
            result[RoleSkill] = 1;
        }

        return result;
    }


    Alert alert_savePanel, alert_coverLastSlot;
    //////////////Members////////////////
    int ID_State = 0;
    static final int fadeScreenSpeed = 12;
    /**
     * Frame counter shared by fadeOutScreen, fadeInScreen and drawJalousie; the fade loops reset
     * it to 0 before and after each run.
     */
    static int m_Cnt_Time;

    public static GameLogic instance = null;
    Map map = null;
    int myNum;
    int enemyNum;
    int roundNum[];
    /**
     * Kill tracking for round missions: element 0 holds the entry count, entry k uses index 2k-1
     * for the monster id and 2k for its count. killMosterRoundMission caps entries at 30, which
     * needs 61 bytes of the 64.
     */
    byte[] roundKill = new byte[64];
    public static boolean isWar;
    public static boolean gotoWar;
    public static boolean openAutoKeyState;


    /**
     * Indices into the byte array returned by getRoleInfo and passed to resetBaseAttribute.
     */
    static final byte RoleLevel = 0;
    static final byte RolePow = 1;
    static final byte RolePyh = 2;
    static final byte RoleInt = 3;
    static final byte RoleMov = 4;
    static final byte RoleSkill = 5;

    static String strLevel;

    /**
     * Raised from outside to start the red border flash; drawInjureScreenEffect clears it after
     * its frame counter reaches 8.
     */
    static boolean isOpenInjureScreenEffect;
    byte injureScreenEffectFrame = 0;

    MapPanel mapPanel;
    public SystemMenu systemMenuPanel;
    Shop shop;

    boolean isShowWordMap;
    boolean isExit;

    //////////////////////

    public static final byte SKILL_HP = 0;
    public static final byte SKILL_1 = 1;
    public static final byte SKILL_3 = 2;
    public static final byte SKILL_7 = 3;
    public static final byte SKILL_9 = 4;
    public static final byte SKILL_MP = 5;
	/*
	 * skillCD_RemainTime
	 * index     0      1      2      3      4      5
	 * button    HP   KEY_1  KEY_3  KEY_7  KEY_9   MP
	 */
    public long[] skillCD_RemainTime;
    public long[] skillCD_StartTime;
    /**
     * Usability flag per slot (CAN_USE or NOT_CAN_USE), filled by drawUI and read by
     * drawScreenKeyPad to choose button images, so drawUI must run first in a frame.
     */
    byte[] allSkillCD = new byte[6];

    /**
     * screenKeys and screenPos are parallel 12-entry tables built by initScreenPos and read by
     * pointerPressed to turn a touch into a key code.
     */
    byte[] screenKeys;
    int[][] screenPos;

    //////////////////////

    Sprite cursor;
    public static byte bFalse = 0, bTrue = 1;

    static final byte CAN_USE = 0;
    static final byte NOT_CAN_USE = 1;


    /////////////////////////////////////////////////
    int exp, expMoney;

    /**
     * Each chest record packs map ID, column, row and attribute into one int. trBox appends
     * records and refuses a chest whose record with attribute 1 or 2 already exists; initTrBox
     * redraws attribute-1 chests as opened.
     */
    int[] mapState;		//宝箱状态: 高8位地图ID, 其次为列、行, 最低8位为宝箱属性

    ///////////////////////////////////////////////////////


    //loading
    static Thread loadingThread;
    public static boolean isInitLoading;
    String[] strLoadingMsg;
    int loadingBarWidth;
    Image imgLoading;
    /**
     * The loading fields below are written by init, loadGame and jumpMap and read by
     * drawLoadingMap while run() keeps repainting.
     */
    static final int ITEM_SIZE = 128;
    int imgLoading_drawX, imgLoading_drawY;
    int loadingMap_Current, loadingMap_Total;
    String strLoading;
    boolean isLoadingMap, isUpdateMapTield;
    boolean canEscape;

    /**
     * Horizontal shake offsets for a denied button press; skillFrame holds the current step per
     * slot, in the same order as the SKILL_* indices.
     */
    byte moveFrame[] = {-2, 0, 2};
    byte skillFrame[] = new byte[6];

    boolean isShowMapPanel;

    int tmpEnemy = 0;
    byte warId;   //战斗ID
    byte loadingWar = 0;

    byte[] enemyDeadNum;
    public static boolean isask = false;
    boolean inNotify;

    public static String[] AllMonsterName;
    public static int allPayNum;
    static int mainRoleByAttackTimes;
    Sprite Buttom_ReadyForPress;
    Sprite Buttom_isPressDown;
    byte changeButtomFrame;
    byte lastCol, lastDir, lastRow;
    byte[] mapMonster;
    Image[] rWarface;

    /**
     * Registers the menu softkey and publishes this as the static instance that JumpOutLoading and
     * other classes use.
     */
    public GameLogic() {
        super.addCommand(GameCanvas.CMD_MENU, GameCanvas.CMD_NONE);

        instance = this;
        setIgnoreFireKey(true);
    }

    /**
     * Prepares a game either from the bundled new-game data (curSlot -1) or from a save slot, then
     * loads map, roles, skills, GUI images and init events in that order. Each stage sets
     * strLoading and loadingBarWidth so the loading thread can show progress. Exceptions in the
     * new-game branch are only printed, and loading continues with whatever state was reached.
     */
    @Override
    public void init() {
        super.setKeyPressListener(this);

        Static.InitItem();
        Static.InitMissions();

        Alert.isShowAlert = false;

        isDrawKeyPad = false;
        Resource.loadMapGuiImg = true;
        // Marks init events as pending; run() keeps the loading screen up until this flag is
        // cleared elsewhere.
        Event.isStartLoadingInitEvent = true;

        boolean isRestartTime = false;
        if (Static.curSlot == -1) {

            try {

                // The "mainrole" entry lists, in order, the hero name, start map ID, column, row,
                // facing, and a mission id with its starting state; all but the name are parsed as
                // numbers, so a bad entry throws and skips the rest of this branch.
                Bundle b = new Bundle("/game.dat");

                String key = "mainrole";
                Text.strMainRoleName = b.get(key, 0);
                Static.curMapID = Integer.parseInt(b.get(key, 1));

                byte col = Byte.parseByte(b.get(key, 2));
                byte row = Byte.parseByte(b.get(key, 3));
                byte dir = Byte.parseByte(b.get(key, 4));
                byte id = Byte.parseByte(b.get(key, 5));
                byte state = Byte.parseByte(b.get(key, 6));
                EventInstructions.SetMissionState(id, state);

                // The bundle is emptied and dropped before map loading so its table can be
                // collected first.
                b.hash.clear();
                b.hash = null;
                System.gc();

                strLoading = null;
                strLoading = "载入地图数据...";
                loadingBarWidth = 10;
                Map.LoadMapData(Static.curMapID, true);

                strLoading = null;
                strLoading = "载入角色数据...";
                loadingBarWidth = Static.SCREEN_WIDTH >> 2;
                Static.InitRoleTable();

                Static.InitGameMapState();
                initMainRole(col, row, dir, Text.strMainRoleName);
                // A new game always gets a castle, created here only when loading left none.
                if (Static.rCastle == null) {
                    EventInstructions.AddCastle((byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0, "城堡");
                }

                // isRestartTime is true for a new game and false for a loaded slot; it is handed
                // to StartTiming near the end of init.
                isRestartTime = true;

                // -1 in these global slots means no HP or MP potion is bound to the quick keys;
                // drawUI, canRestoreHp and canRestoreMp all test for it.
                Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP] = -1;
                Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP] = -1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Static.ReadGameData(Static.curSlot);

            strLoading = null;
            strLoading = "载入地图数据...";
            loadingBarWidth = 10;
            Map.LoadMapData(Static.curMapID, true);

            strLoading = null;
            strLoading = "载入角色数据...";
            loadingBarWidth = Static.SCREEN_WIDTH >> 2;
            Static.InitRoleTable();

            // A loaded save already holds the main role, so initMainRole keeps it and only re-adds
            // skills and places it at its saved column, row and facing.
            initMainRole((byte) Static.rMainRole.col, (byte) Static.rMainRole.row, (byte) Static.rMainRole.curDir, Text.strMainRoleName);

            EventInstructions.ResetAdc(true);

            isRestartTime = false;
        }
        new Static();

        Skill.LoadAllSkills();

        // A new game starts with 3 unspent attribute points; the shown text is rebuilt from the
        // role's count in both cases.
        if (Static.curSlot == -1) Static.rMainRole.nMainRoleAttributePoint = 3;
        Text.strAttributePoint = new String("") + Static.rMainRole.nMainRoleAttributePoint;
        Resource.LoadMapGuiImages();

        Static.UpdateMainRoleLevel();
        Static.UpdateMainRoleShowHpMp();
        // The view window is sized before it is centred on the hero, and both happen before init
        // events run so event scripts see a placed camera.
        Map.ResetViewWindowSize();
        Map.CenterElement(Static.rMainRole);
        strLoading = null;
        strLoading = "载入脚本数据...";
        loadingBarWidth = Static.SCREEN_WIDTH - (Static.SCREEN_WIDTH >> 2);

        Event.ChangeEventType(Event.EVENT_TYPE_INIT);
        // Init events for a map are read from a resource named after the map ID, for example
        // /map/3.i for map 3.
        Event.LoadInitEvents("/map/" + Static.curMapID + ".i");
        Event.DealEvent(Event.EVENT_TYPE_INIT);

        System.out.println("finish loading event");

        // Fresh cooldown arrays mean every slot starts ready.
        skillCD_RemainTime = new long[6];
        skillCD_StartTime = new long[6];

        Static.isShowMoveText = false;
        Static.strMoveText = null;

        Monster.DestroyMonsterTable();
        System.gc();

        Static.StartTiming(isRestartTime);

        initScreenPos();

        Sound.LoadSound("attack_1");
        Sound.LoadSound("attack_2");

        System.out.println("finish GameLogic.init()");
    }

    /**
     * Splits the screen above a 32-pixel softkey strip into a 3-by-4 grid and stores the
     * bottom-right corner of each cell in row-major order. On 240 by 320, wid3 is 80 and hei41 is
     * (320-32)>>2 = 72, so corners run (80,72), (160,72), (240,72), (80,144) and so on.
     */
    void initScreenPos() {
        screenPos = new int[12][2];

        int wid3 = Static.SCREEN_WIDTH / 3;
        int hei41 = (Static.SCREEN_HEIGHT - 32) >> 2;

        int index = 0;

        for (int j = 1; j <= 4; j++) {
            for (int k = 1; k <= 3; k++) {
                screenPos[index][0] = k * wid3;
                screenPos[index][1] = j * hei41;
                index++;
            }
        }
        // The key list follows the grid cells row by row: 1, up, 3 / left, fire, right / 7, down,
        // 9 / star, 0, pound.
        screenKeys = new byte[]{GameCanvas.KEY_NUM_1, GameCanvas.KEY_UP, GameCanvas.KEY_NUM_3, GameCanvas.KEY_LEFT, GameCanvas.KEY_FIRE, GameCanvas.KEY_RIGHT, GameCanvas.KEY_NUM_7, GameCanvas.KEY_DOWN, GameCanvas.KEY_NUM_9, GameCanvas.KEY_STAR_CUSTOM, GameCanvas.KEY_NUM_0, GameCanvas.KEY_POUND_CUSTOM};
    }

    /**
     * Creates the main role from the level-1 record only when none exists, then gives it four
     * fixed skills, its facing and its tile, and registers it in the role table. InitRoleTable
     * must have run before this call, since AddRole puts the role into that table.
     */
    void initMainRole(byte col, byte row, byte dir, String name) {
        if (Static.rMainRole == null) {
            byte[] data = getRoleInfo(0, 1);
            Static.rMainRole = new MainRole((byte) 0, name, (byte) 0, data);
        }

        Static.rMainRole.addSkill((byte) 40);
        Static.rMainRole.addSkill((byte) 45);
        Static.rMainRole.addSkill((byte) 50);
        Static.rMainRole.addSkill((byte) 55);

        Static.rMainRole.setDirection(dir);
        Static.rMainRole.setPosition(col, row);
        Static.AddRole(Static.rMainRole);

        System.gc();
    }


    ///////////////////////////////////
    void initTrBox() {
        if (mapState != null && mapState.length > 0) {
            int len = mapState.length;
            for (int i = 0; i < len; i++) {
                if (((mapState[i] >> 24) & 0xFF) == Static.curMapID && (mapState[i] & 0xFF) == 1) {
                    int col = Tools.Byte2Int((mapState[i] >> 16) & 0xFF);
                    int row = Tools.Byte2Int((mapState[i] >> 8) & 0xFF);
                    map.setTiled(col, row, map.openedBoxIndex);
                }
            }
        }
    }

    Alert alert_askForSave;

    @Override
    public void dealLeftSoftkey(Component source) {

        Alert.isShowAlert = false;
        if (source == alert_askForSave)
        //保存游戏对话框
        {
            String[][] strSlots = Static.GetSlotInfo();

            SlotListItem[] listItems = new SlotListItem[strSlots.length];
            slotValueMenu = null;
            // slotValueMenu marks each slot: its own index when the slot holds a save, -1 when
            // empty. The save panel later uses this to decide whether to ask before overwriting.
            slotValueMenu = new int[]{-1, -1, -1};

            for (int i = 0; i < strSlots.length; i++) {
                if (strSlots[i] != null) {
                    listItems[i] = new SlotListItem(strSlots[i], i);
                    slotValueMenu[i] = i;
                } else {
                    listItems[i] = new SlotListItem(null, i);
                }
            }

            List saveGameList = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, List.BG_MENU);
            saveGameList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);

            saveGameList.setTitle("保存游戏");
            saveGameList.addItems(listItems);
            saveGameList.autoResize(false);
            // The ask dialog is removed before the slot list is pushed, so the list replaces it on
            // the component stack.
            GameCanvas.instance.removeComponent(false);
            alert_savePanel = new Alert(saveGameList);
            alert_savePanel.setKeyPressListener(this);
            GameCanvas.instance.addComponent(alert_savePanel, false);
        } else if (source == alert_savePanel) {
            // -1 means nothing was selected, which is reported as not saved.
            int index = alert_savePanel.getListSelectedIndex();
            if (index != -1) {
                if (slotValueMenu[index] != -1)// 表示已经有存档数据
                {
                    alert_coverLastSlot = new Alert("你要覆盖当前进度吗?", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, x, y);
                    alert_coverLastSlot.setKeyPressListener(this);
                    GameCanvas.instance.addComponent(alert_coverLastSlot, false);
                } else {
                    Static.SaveGameData(index);
                    GameCanvas.instance.removeComponent(false);
                    Alert alert = new Alert("保存完毕!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, x, y);
                    alert.setKeyPressListener(this);
                    GameCanvas.instance.addComponent(alert, false);
                }
            } else {
                GameCanvas.instance.removeComponent(false);
                Alert alert = new Alert("未保存!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, x, y);
                alert.setKeyPressListener(this);
                GameCanvas.instance.addComponent(alert, false);
            }
        } else if (source == alert_coverLastSlot) {
            // The slot index is read again from the save panel, which stays under this
            // confirmation dialog until both are removed below.
            int index = alert_savePanel.getListSelectedIndex();

            Static.SaveGameData(index);
            // Two removals close the confirmation and the slot list together before the result
            // dialog is shown.
            GameCanvas.instance.removeComponent(false);
            GameCanvas.instance.removeComponent(false);

            Alert alert = new Alert("保存完毕!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, x, y);
            alert.setKeyPressListener(this);
            GameCanvas.instance.addComponent(alert, false);
        } else if (source == Static.talkPanel) {
            // Each press advances the talk one page; on the last page the talk event is finished
            // and the panel closed.
            Static.talkPanel.scrollDown();
            if (Static.talkPanel.isLastPage()) {
                EventInstructions.FinishCreateTalk();

                GameCanvas.instance.removeComponent(false);
            }
        } else if (source == this) {
            // Softkeys on the game screen itself are ignored while an event runs. Otherwise the
            // press closes and destroys the map panel if it is open, or opens a new system menu
            // unless the game is over.
            if (!Event.IsDoingEvent()) {
                if (isShowMapPanel) {
                    System.out.println("清空mapPanel");
                    isShowMapPanel = false;
                    mapPanel.destroy();
                    mapPanel = null;
                    // Clearing the key state stops the press that closed the panel from also
                    // reaching the game.
                    GameCanvas.instance.resetKeyState();
                } else if (!Static.isGameOver) {
                    systemMenuPanel = new SystemMenu();
                    systemMenuPanel.init();
                    GameCanvas.instance.addComponent(systemMenuPanel, false);
                    System.gc();
                }
            }
        } else if (source == Static.alertWin) {
            GameCanvas.instance.removeComponent(false);

        } else {
            // A dialog with no left command (-1) is left open.
            if (source == this || source.getCmdLeft() == -1) {
                return;
            }

            GameCanvas.instance.removeComponent(false);
            // Closing a dialog also drops any queued achievement notice event named by this key.
            Event.RemoveEventFromEventCache("成就完成");
            if (Static.isGameOver && Static.isBackToTitle) {
                Static.isBackToTitle = false;
                Static.isGameOver = false;

                // All components are cleared and the title is added as pending, so the switch
                // happens after the current frame ends.
                GameCanvas.instance.removeAllComponent();
                GameCanvas.instance.addPendingComponent(new Title());
            }
        }

    }

    @Override
    public void dealRightSoftkey(Component source) {
        Alert.isShowAlert = false;
        if (source == alert_askForSave)
        //保存游戏对话框
        {
            GameCanvas.instance.removeComponent(false);
        } else if (source == alert_savePanel) {
            GameCanvas.instance.removeComponent(false);
        } else if (source == systemMenuPanel) {
            GameCanvas.instance.removeComponent(false);
            Castle.lastRevertTime = System.currentTimeMillis();
        } else {
            if (source == this || source.getCmdRight() == -1) {
                return;
            }

            GameCanvas.instance.removeComponent(false);
        }
    }

    @Override
    public void dealFirekey(Component source) {
        // Fire acts exactly like the left softkey, including the save dialogs and the talk panel.
        dealLeftSoftkey(source);
    }

    @Override
    public void destroy() {

        Static.rMainRole.clear();
        Static.rMainRole = null;
        Static.rCastle.clear();
        Static.rCastle = null;
        instance = null;

        Static.DestoryAdc();
        Static.DestoryMapData();
        Map.Destroy();
        Map.mapBuf = null;
        Map.ResetMapData();
        Resource.DestoryMapGuiImages();
        Sprite.Destroy(true);
        if (Static.strGameOverMsg != null) {
            int n = Static.strGameOverMsg.length;
            for (int i = 0; i < n; i++) {
                Static.strGameOverMsg[i] = null;
            }
            Static.strGameOverMsg = null;
        }

    }


    @Override
    public boolean pointerPressed(int x, int y) {
        for (int i = 0; i < 12; i++) {
            if (x < this.screenPos[i][0] && y < this.screenPos[i][1]) {
                GameCanvas.nKeyState = this.screenKeys[i];
                return true;

            }
        }
        // 屏幕底部的左右软键区域
        if (y > Static.SCREEN_HEIGHT - 32) {
            if (x < 32) {
                dealLeftSoftkey(this);
            } else if (x > Static.SCREEN_WIDTH - 32) {
                dealRightSoftkey(this);
            }
            return true;
        }
        return false;

    }

    void TestMap() {
    }

    byte debugValue = 0;
    byte oneTimeMoney = 2;

    /**
     * While debugValue is 0, the star key adds a castle and a monster through the script
     * instructions and clears the key state; the method returns false in every case.
     */
    boolean debug(int keyState) {
        if (keyState == GameCanvas.KEY_STAR_CUSTOM && debugValue == 0) {
            EventInstructions.AddCastle((byte) 1, (byte) 1, (byte) 14, (byte) 32, (byte) 0, "城堡");
            EventInstructions.addMonster("死肥猪", (byte) 21, (byte) 21, (byte) 3, (byte) 3, (byte) 3, true, (byte) 00, (byte) 255);
            GameCanvas.instance.resetKeyState();
        }

        return false;
    }

    /**
     * Draws the HUD: castle bar, hero icon, level, HP and MP bars, combo counter, countdown,
     * experience bar and overlay effects. It also fills allSkillCD for the six quick slots, which
     * drawScreenKeyPad uses later in the same frame. The caller's clip is saved first and restored
     * at the end, since nearly every element sets its own clip.
     */
    void drawUI(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int screenWidth = Static.SCREEN_WIDTH;
        int screenHeight = Static.SCREEN_HEIGHT;
        int startY = 0;
        int startX = 120;
        // 城堡名称与血条
        if (Static.isShopCastleHp) {
            g.setClip(screenWidth >> 1, 0, screenWidth >> 1, GameCanvas.FONT_HEIGHT << 1);
            int dx = screenWidth - 64 - 2;
            int dy = GameCanvas.FONT_HEIGHT + 4;
            GameCanvas.drawBoldString(Static.rCastle._strName, dx + 33, 2, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP, g);
            if (Static.rCastle.state == Role.STATE_STAND) {
                g.setColor(0x000000);
            } else if (Static.rCastle.state == Role.STATE_BY_ATTACK) {
                g.setColor(0xFF0000);
            }
            g.fillRect(dx, dy, 66, 5);
            g.setColor(0x00FF00);
            g.fillRect(dx + 1, dy + 1, Static.castleHpShowValue, 3);
        }
        // 头像
        int drawX = startX + 1;
        int drawY = startY + 2;
        g.setClip(drawX, drawY, Resource.nRoleIconImgWidth, Resource.nRoleIconImgWidth);
        g.drawImage(Resource.imgRoleIcon, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        // 等级
        drawX = Resource.nRoleIconImgWidth + 1 + 121;
        g.setClip(drawX, drawY, Resource.nLvImgWidth, Resource.nGrooveExpImgHeight);
        g.drawImage(Resource.imgLv, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        Static.DrawNumString(Static.strMainRoleLevel, Resource.imgValue, drawX + 1 + Resource.nLvImgWidth, 1, 7, 10, Graphics.LEFT | Graphics.TOP, g);
        // 生命值
        drawY += 10;
        g.setClip(drawX, drawY, Resource.nHpImgWidth, Resource.nGrooveHpImgHeight);
        g.drawImage(Resource.imgHp, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        int tempX = Resource.nHpImgWidth + drawX + 1;
        g.setClip(tempX, drawY, 65, Resource.nGrooveHpImgHeight + 1);
        g.setColor(0x000000);
        g.fillRect(tempX + 1, 13, 64, Resource.nGrooveHpImgHeight);
        // The HP groove image is tiled left to right and the clip cuts it off at nHpBar_Value
        // pixels, so the bar width follows that value and not the image width.
        g.setClip(tempX, drawY, Static.nHpBar_Value, Resource.nGrooveHpImgHeight);
        for (; tempX < Static.nHpBar_Value + drawX + Resource.nHpImgWidth + 1; tempX += Resource.nGrooveHpImgWidth) {
            g.drawImage(Resource.imgGroove_Hp, tempX, drawY, Graphics.LEFT | Graphics.TOP);
        }
        // 法力值
        drawY += 11;
        g.setClip(drawX, drawY, Resource.nMpImgWidth, Resource.nGrooveMpImgHeight);
        g.drawImage(Resource.imgMp, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        tempX = Resource.nMpImgWidth + drawX + 1;
        g.setClip(tempX, drawY, 65, Resource.nGrooveMpImgHeight + 1);
        g.setColor(0x000000);
        g.fillRect(tempX + 1, 24, 64, Resource.nGrooveMpImgHeight);
        g.setClip(tempX, drawY, Static.nMpBar_Value, Resource.nGrooveMpImgHeight);
        for (; tempX < Static.nMpBar_Value + drawX + Resource.nMpImgWidth + 1; tempX += Resource.nGrooveMpImgWidth) {
            g.drawImage(Resource.imgGroove_Mp, tempX, drawY, Graphics.LEFT | Graphics.TOP);
        }
        drawContinueHit(g);
        if (Static.isStartRecipTime) {
            drawRecipTime(g);
        }
        // 技能栏可用状态
        int iconSize = 24;
        drawX = (screenWidth - Resource.nSkillPanelImgWidth) >> 1;
        drawY = screenHeight - Resource.nSkillPanelImgHeight - 10 - 1;
        drawX++;
        int iconY = drawY + 1;
        // The HP slot is usable only when a potion item is bound, at least one is held, and its
        // cooldown has run out; otherwise it is marked NOT_CAN_USE.
        allSkillCD[SKILL_HP] = CAN_USE;
        if (Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP] != -1 && Static.items[Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP]] != 0) {
            if (skillCD_RemainTime[SKILL_HP] != 0L) {
                int shadowHeight = (int) (((skillCD_RemainTime[SKILL_HP] << 10) * iconSize / HP_CD_TIME) >> 10);
                allSkillCD[SKILL_HP] = NOT_CAN_USE;
            }
        } else {
            allSkillCD[SKILL_HP] = NOT_CAN_USE;
        }
        drawX += 25;
        // Slots 1 to 4 map to the hero's first four skill ids. A slot is unusable when empty (id
        // 0), when current MP is below the skill's cost, or while its cooldown is running.
        for (int skillIndex = 0, k = 1; skillIndex < 4; skillIndex++, k++) {
            allSkillCD[k] = CAN_USE;
            byte skillID = Static.rMainRole.skills[skillIndex];
            if (skillID == 0) {
                allSkillCD[k] = NOT_CAN_USE;
            } else {
                Skill skill = Skill.GetSkill(skillID);
                if (Static.rMainRole.getCurMP() < skill.mp) {
                    allSkillCD[k] = NOT_CAN_USE;
                } else if (skillCD_RemainTime[k] != 0L) {
                    int shadowHeight = (int) (((skillCD_RemainTime[k] << 10) * iconSize / skill.coolDownTime) >> 10);
                    allSkillCD[k] = NOT_CAN_USE;
                }
            }
            drawX += 25;
        }
        allSkillCD[SKILL_MP] = CAN_USE;
        if (Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP] != -1 && Static.items[Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP]] != 0) {
            if (skillCD_RemainTime[SKILL_MP] != 0L) {
                int shadowHeight = (int) (((skillCD_RemainTime[SKILL_MP] << 10) * iconSize / MP_CD_TIME) >> 10);
                allSkillCD[SKILL_MP] = NOT_CAN_USE;
            }
        } else {
            allSkillCD[SKILL_MP] = NOT_CAN_USE;
        }
        // 经验条
        drawX = (screenWidth - (Resource.nExpImgWidth + 128 + 2)) >> 1;
        // The experience bar is a 128-pixel black track with the groove image tiled over the first
        // nExpBar_Value pixels, centred with its label.
        drawY = screenHeight - 9 - 1;
        g.setClip(0, drawY, screenWidth, Resource.nGrooveExpImgHeight);
        g.drawImage(Resource.imgExp, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        g.setColor(0x000000);
        drawX += Resource.nExpImgWidth + 2;
        g.fillRect(drawX, drawY, 128, Resource.nGrooveExpImgHeight);
        g.setClip(drawX, drawY, Static.nExpBar_Value, Resource.nGrooveExpImgHeight);
        for (tempX = drawX; tempX < Static.nExpBar_Value + drawX; tempX += Resource.nGrooveExpImgWidth) {
            g.drawImage(Resource.imgGroove_Exp, tempX, drawY, Graphics.LEFT | Graphics.TOP);
        }
        if (MessagePanel.IsHaveMoreMessages()) {
            MessagePanel.DrawSystemMessage(g);
        }
        if (Static.startShowCritiaclEffect) {
            Static.DrawCriticalEffect(g);
        }
        if (isOpenInjureScreenEffect) {
            drawInjureScreenEffect(g);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Fills a 28-pixel cyan band across the vertical centre of the screen.
     */
    void drawLoadingSkillEffect(Graphics g) {
        int drawX = 0;
        int drawY = (Static.SCREEN_HEIGHT - 28) >> 1;
        int drawW = Static.SCREEN_WIDTH;
        int drawH = 28;
        g.setClip(drawX, drawY, drawW, drawH);
        g.setColor(0x2ADEFF);
        g.fillRect(drawX, drawY, drawW, drawH);
    }

    // 受伤时沿屏幕边框绘制的效果, 持续8帧
    void drawInjureScreenEffect(Graphics g) {
        if (++injureScreenEffectFrame == 8) {
            injureScreenEffectFrame = 0;
            isOpenInjureScreenEffect = false;
            return;
        }
        byte imgScreenInjure_Size = 8;
        // 四个角
        g.setClip(0, 0, imgScreenInjure_Size, imgScreenInjure_Size);
        g.drawImage(Resource.imgRoleInjureScreenEffect[0], 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setClip(Static.SCREEN_WIDTH - imgScreenInjure_Size, 0, imgScreenInjure_Size, imgScreenInjure_Size);
        g.drawImage(Resource.imgRoleInjureScreenEffect[2], Static.SCREEN_WIDTH, 0, Graphics.RIGHT | Graphics.TOP);
        g.setClip(0, Static.SCREEN_HEIGHT - imgScreenInjure_Size, imgScreenInjure_Size, imgScreenInjure_Size);
        g.drawImage(Resource.imgRoleInjureScreenEffect[6], 0, Static.SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
        g.setClip(Static.SCREEN_WIDTH - imgScreenInjure_Size, Static.SCREEN_HEIGHT - imgScreenInjure_Size,
                imgScreenInjure_Size, imgScreenInjure_Size);
        g.drawImage(Resource.imgRoleInjureScreenEffect[8], Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
        // 上下边
        g.setClip(imgScreenInjure_Size, 0, Static.SCREEN_WIDTH - 16, imgScreenInjure_Size);
        int drawX;
        for (drawX = imgScreenInjure_Size; drawX < Static.SCREEN_WIDTH - imgScreenInjure_Size; drawX += imgScreenInjure_Size) {
            g.drawImage(Resource.imgRoleInjureScreenEffect[1], drawX, 0, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(imgScreenInjure_Size, Static.SCREEN_HEIGHT - imgScreenInjure_Size, Static.SCREEN_WIDTH - 16,
                imgScreenInjure_Size);
        for (drawX = imgScreenInjure_Size; drawX < Static.SCREEN_WIDTH - imgScreenInjure_Size; drawX += imgScreenInjure_Size) {
            g.drawImage(Resource.imgRoleInjureScreenEffect[7], drawX, Static.SCREEN_HEIGHT - imgScreenInjure_Size,
                    Graphics.LEFT | Graphics.TOP);
        }
        // 左右边
        g.setClip(0, imgScreenInjure_Size, imgScreenInjure_Size, Static.SCREEN_HEIGHT - 16);
        int drawY;
        for (drawY = imgScreenInjure_Size; drawY < Static.SCREEN_HEIGHT - imgScreenInjure_Size; drawY += imgScreenInjure_Size) {
            g.drawImage(Resource.imgRoleInjureScreenEffect[3], 0, drawY, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(Static.SCREEN_WIDTH - imgScreenInjure_Size, imgScreenInjure_Size, imgScreenInjure_Size,
                Static.SCREEN_HEIGHT - 16);
        for (drawY = imgScreenInjure_Size; drawY < Static.SCREEN_HEIGHT - imgScreenInjure_Size; drawY += imgScreenInjure_Size) {
            g.drawImage(Resource.imgRoleInjureScreenEffect[5], Static.SCREEN_WIDTH - imgScreenInjure_Size, drawY,
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Overlays the skill shadow image on the given rectangle; the clip keeps the shadow inside it.
     */
    void drawSkillIconGray(Graphics g, int x, int y, int w, int h, int index) {
        g.setClip(x, y, w, h);
        g.drawImage(Resource.imgSkillIconShadow, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws a bar: frame colour fills the rectangle, background fills its inside, then the shadow
     * and the value are drawn from the left edge, the value last so it covers the shadow. Nothing
     * past the background is drawn when value is 0 or less.
     */
    void drawGroove(int x, int y, int w, int h, int value, int valuecolor, int frameColor, int bgColor, Graphics g,
            int valueShadow, int shadowColor) {
        g.setColor(frameColor);
        g.fillRect(x, y, w, h);
        g.setColor(bgColor);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        if (value > 0) {
            g.setColor(shadowColor);
            g.fillRect(x + 1, y + 1, valueShadow, h - 2);
            g.setColor(valuecolor);
            g.fillRect(x + 1, y + 1, value, h - 2);
        }
    }

    /**
     * Blocks until the scene is covered in black using the blind effect. State 0 resets the
     * counter, state 1 repaints the scene and draws the growing black cells each pass, and on
     * completion the state jumps to 3 and the screen is filled black. Both shared counters are
     * reset at the end, so the next fade starts clean.
     */
    void fadeOutScreen(Graphics g) {
        while (ID_State < 3) {
            paint(g);

            g.setClip(0, 0, width, height);

            switch (ID_State) {
                case 0:
                    m_Cnt_Time = 0;
                    ID_State++;
                    break;

                case 1:
                    if (drawJalousie(g, width, height, 10, 6, 0, 10, true)) {
                        ID_State = 3;
                        m_Cnt_Time = 0;
                        g.setColor(0x000000);
                        g.fillRect(0, 0, width, height);
                    }
                    break;
                case 2:

                    ID_State++;
                    break;
            }
            m_Cnt_Time++;
        }

        m_Cnt_Time = 0;
        ID_State = 0;
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
    }

    /**
     * Reveals the scene with shrinking black cells, and when showMapName is set keeps looping
     * until the banner has both reached 48 and been shown for 500 ms. The banner offset starts at
     * minus its height and grows by 10, 8, 6, 4 and then 2 per pass, since speed drops by 2 only
     * while above 3. The map name band is drawn only outside battle.
     */
    void fadeInScreen(Graphics g, boolean showMapName) {

        int h = 0;
        int speed = 0;
        long mapNameStartTime = 0;
        if (showMapName) {
            h = GameCanvas.FONT_HEIGHT + (Component.getFrameHeight() << 1) + 2;
            speed = 10;
            mapNameStartTime = System.currentTimeMillis();
        }
        int ty = -h;
        while (ID_State < 3 || (showMapName && (ty < 48 || System.currentTimeMillis() - mapNameStartTime < 500))) {
            switch (ID_State) {
                case 0:
                    m_Cnt_Time = 0;
                    ID_State++;
                    break;

                case 1:
                    paint(g);
                    ID_State++;

                    m_Cnt_Time = 0;
                    g.setColor(0x000000);
                    g.fillRect(0, 0, width, height);
                    break;
                case 2:
                    paint(g);

                    if (drawJalousie(g, width, height, 10, 6, 0, 10, false)) {
                        ID_State++;
                    }
                    break;
            }
            if (showMapName) {
                int x = (width >> 1);
                int y = height >> 2;

                if (!isWar) {
                    g.setColor(0x000000);
                    g.fillRect(0, y - GameCanvas.FONT_HEIGHT_C - 2, width, GameCanvas.FONT_HEIGHT + 4);
                    g.setColor(0XFFFFFF);
                    g.drawString(Map.name, x, y - GameCanvas.FONT_HEIGHT_C, Graphics.HCENTER | Graphics.TOP);
                }
                ty += speed;
                if (speed > 3) speed -= 2;

                m_Cnt_Time++;
            } else
                m_Cnt_Time++;
        }

        m_Cnt_Time = 0;
        ID_State = 0;
    }

    /**
     * Draws one frame of a blind transition on a rowNum by colNum grid using m_Cnt_Time as the
     * step, and returns true once the effect is done. With 240 by 320, 10 rows, 6 columns and
     * changeTime 10, cells are 40 by 32 and change 2 and 1 pixels per half-side. With topdown set,
     * each cell's rectangle grows from its centre until step 16; otherwise it starts full and
     * shrinks to nothing, also at step 16.
     */
    final boolean drawJalousie(Graphics g, int width, int height, int rowNum, int colNum, int RGB, int changeTime, boolean topdown) {
        g.setColor(RGB);
        //----------------------------------------------------------------------------
        int cellMaxW = width / colNum;
        int cellMaxH = height / rowNum;

        int perHalfCellWidthchange = cellMaxW / (changeTime << 1);
        int perHalfCellHeightchange = cellMaxH / (changeTime << 1);

        // Forcing at least 1 keeps the effect from stalling when cells are smaller than twice
        // changeTime.
        if (perHalfCellWidthchange < 1) perHalfCellWidthchange = 1;
        if (perHalfCellHeightchange < 1) perHalfCellHeightchange = 1;

        int cellX, cellY, cellW, cellH;
        //----------------------------------------------------------------------------
        if (topdown) {
            cellX = (cellMaxW >> 1) - m_Cnt_Time * perHalfCellWidthchange;
            cellY = (cellMaxH >> 1) - m_Cnt_Time * perHalfCellHeightchange;
            cellW = (m_Cnt_Time << 1) * perHalfCellWidthchange;
            cellH = (m_Cnt_Time << 1) * perHalfCellHeightchange;
            if (cellX <= 0 && cellY <= 0) return true;
        } else {
            cellX = m_Cnt_Time * perHalfCellWidthchange;
            cellY = m_Cnt_Time * perHalfCellHeightchange;
            cellW = cellMaxW - (m_Cnt_Time << 1) * perHalfCellWidthchange;
            cellH = cellMaxH - (m_Cnt_Time << 1) * perHalfCellHeightchange;
            if (cellW <= 0 && cellH <= 0) return true;
        }
        //----------------------------------------------------------------------------
        for (int i = 0; i < rowNum; i++)
            for (int j = 0; j < colNum; j++) {
                g.fillRect(j * cellMaxW + cellX, i * cellMaxH + cellY, cellW, cellH);
            }
        return false;
    }

    /**
     * Scales an image by nearest pixel in two passes, columns then rows. Each destination column i
     * is clipped to one pixel and the source is drawn shifted so source column i*oldW/aimW lands
     * there: shrinking width 100 to 50, column 10 draws at x = -10 and shows source column 20.
     */
    public static final Image scale(Image img, int aimW, int aimH) {
        int oldW = img.getWidth();
        int oldH = img.getHeight();
        Image temp = Image.createImage(aimW, oldH);
        Graphics g = temp.getGraphics();

        for (int i = 0; i < aimW; ++i) {
            g.setClip(i, 0, 1, oldH);
            g.drawImage(img, i - i * oldW / aimW, 0, Graphics.LEFT | Graphics.TOP);
        }

        Image dest = Image.createImage(aimW, aimH);
        g = dest.getGraphics();
        for (int j = 0; j < aimH; ++j) {
            g.setClip(0, j, aimW, 1);
            g.drawImage(temp, 0, j - j * oldH / aimH, Graphics.LEFT | Graphics.TOP);
        }

        return dest;
    }

    ///////////////////////////////////////////////


    boolean checkDirection(byte roleid, byte dir) {
        Role r = Static.GetRole(roleid);
        return r.curDir == dir;
    }

    /**
     * Opens the chest at (col,row) only when it is the tile right in front of the hero, checking
     * map bounds for the facing. A chest already recorded with attribute 1 or 2 is not opened
     * again. Otherwise a record is appended, money (itemid 0) or the item is added, and an
     * attribute-1 chest is redrawn as opened.
     */
    boolean trBox(byte col, byte row, byte att, byte itemid, short amount) {
        int gCol = Static.rMainRole.col;
        int gRow = Static.rMainRole.row;
        int curDir = Static.rMainRole.curDir;
        if (curDir == Static.UP) {
            gRow--;
            if (gRow < 0) return false;
        } else if (curDir == Static.DOWN) {
            gRow++;
            if (gRow >= Map.rows) return false;
        } else if (curDir == Static.LEFT) {
            gCol--;
            if (gCol < 0) return false;
        } else if (curDir == Static.RIGHT) {
            gCol++;
            if (gCol >= Map.cols) return false;
        }
        if (col == gCol && row == gRow) {

        } else {
            return false;
        }
        // The record key puts the map ID in the top byte, then column and row; the attribute goes
        // in the low byte.
        int index = (Static.curMapID) << 24;
        index |= Tools.Int2Byte(col) << 16;
        index |= Tools.Int2Byte(row) << 8;
        if (mapState != null) {
            int index0 = index;
            int index1 = index;
            index0 |= 1;
            index1 |= 2;

            int len = mapState.length;
            for (int i = 0; i < len; i++) {
                if (mapState[i] == index0 || mapState[i] == index1) {
                    return false;
                }
            }

            // The record array grows by exactly one per opened chest, copied into a new array each
            // time.
            int[] tmp = new int[mapState.length + 1];
            System.arraycopy(mapState, 0, tmp, 0, mapState.length);
            tmp[tmp.length - 1] = index | att;
            mapState = tmp;
        } else {
            mapState = new int[1];
            mapState[0] = index | att;
        }

        String msg = "你获得";
        String moneyString = new String("G金钱");
        if (itemid == 0) {
            Static.items[0] += amount;
            msg += amount + moneyString;

        } else {
            Item item = Item.GetItem(itemid);
            Static.AddItem(itemid, amount);
            msg += item.name + amount + "个";
        }
        if (att == 1) {
            map.setTiled(col, row, map.openedBoxIndex);
        }

        EventInstructions.SetRoleInScreen((byte) 0, 4);
        return false;
    }

    boolean payChk() {
        return true;
    }

    /**
     * Checks a kill mission in Static.monsterkill, where element 0 is the entry count and entry k
     * holds the monster id at 3k-2, then two counters at 3k-1 and 3k. It returns true when the
     * first counter has reached the second, and false when it has not or the id is not tracked.
     * For one entry, indices 1, 2 and 3 are compared and the loop stops at 3.
     */
    boolean chkKillmonsterNnm(byte id, byte nnm) {
        boolean result = true;
        int n = (Static.monsterkill[0] << 1) + Static.monsterkill[0];
        for (int i = 1; i < n; i++) {
            if (i % 3 == 1) {
                if (Static.monsterkill[i] == id) {
                    if (Static.monsterkill[i + 1] < Static.monsterkill[i + 2]) {
                        result = false;
                    }
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    /**
     * Looks up the round kill entry for this id: true when its count is nonzero and at most nnm,
     * false when it exceeds nnm. An entry with count 0 is skipped, so a missing or zero entry also
     * gives false.
     */
    boolean chkKillmonsterRoundNnm(byte id, byte nnm) {
        boolean result = true;
        int n = roundKill[0] << 1;
        for (int i = 1; i < n; i++) {
            if (i % 2 == 1) {
                if (roundKill[i] == id && roundKill[i + 1] != 0) {
                    if (roundKill[i + 1] > nnm) {
                        result = false;
                    }
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    boolean isJumpMap;

    /**
     * Moves the hero to the pending target map: clears cooldowns, tears down the old map data,
     * loads the new map and role table, places the hero at the jump target, reloads init events
     * and restarts timing. The old map must be destroyed before LoadMapData, and InitRoleTable
     * must precede AddRole. isJumpMap is true only for the duration of this call.
     */
    void jumpMap() {
        isJumpMap = true;
        isUpdateMapTield = false;
        // The request flag is cleared first, so update() does not start another jump on the next
        // frame.
        Static.isJumpMap = false;
        Event.isStartLoadingInitEvent = true;
        Static.curMapID = Static.jumpMap_MapId;

        isUpdateMapTield = true;

        skillCD_RemainTime = null;
        skillCD_StartTime = null;
        skillCD_RemainTime = new long[6];
        skillCD_StartTime = new long[6];

        Static.rMainRole.reset();

        GameCanvas.instance.resetKeyState();

        Static.DestoryMapData();

        Map.ResetMapData();

        Map.Destroy();
        System.gc();
        strLoading = null;
        strLoading = "载入地图数据...";
        loadingBarWidth = 10;
        Map.LoadMapData(Static.curMapID, isUpdateMapTield);

        strLoading = null;
        strLoading = "载入角色数据...";
        loadingBarWidth = Static.SCREEN_WIDTH >> 2;
        Static.InitRoleTable();
        Static.rMainRole.setDirection(Static.jumpMap_RoleDir);
        Static.rMainRole.setPosition(Static.jumpMap_col, Static.jumpMap_row);
        Static.rMainRole.state = Role.STATE_STAND;
        Static.rMainRole.reset();

        Static.AddRole(Static.rMainRole);

        EventInstructions.ResetAdc(false);

        Map.ResetViewWindowSize();
        Map.CenterElement(Static.rMainRole);

        strLoading = null;
        strLoading = "载入脚本数据...";
        loadingBarWidth = Static.SCREEN_WIDTH - (Static.SCREEN_WIDTH >> 2);

        Event.ChangeEventType(Event.EVENT_TYPE_INIT);
        Event.LoadInitEvents("/map/" + Static.curMapID + ".i");
        Event.DealEvent(Event.EVENT_TYPE_INIT);

        // Any countdown from the old map is stopped and its text dropped.
        Static.minute_Recip = 0;
        Static.second_Recip = 0;
        Static.strTime = null;
        Static.isStartRecipTime = false;
        Monster.DestroyMonsterTable();
        System.gc();


        Static.isShowMoveText = false;
        Static.strMoveText = null;

        // StartTiming receives the inverse of isStartTiming.
        Static.StartTiming(Static.isStartTiming ? false : true);

        Static.isShopCastleHp = false;
        isJumpMap = false;
    }


    /**
     * Wipes the screen to black from the left, 24 pixels per step with a flush and a 30 ms pause
     * each time. The check follows the fill, so on a 240-wide screen 11 frames are drawn, the last
     * reaching 264.
     */
    public static void JumpInLoading(Graphics g) {
        int draw_x = 0;
        g.setColor(0);

        while (true) {
            draw_x += 24;
            g.fillRect(0, 0, draw_x, Static.SCREEN_HEIGHT);
            GameCanvas.instance.flushGraphics();
            Static.DelayTime(30);
            if (draw_x > Static.SCREEN_WIDTH) {
                break;
            }
        }
    }


    /**
     * Reverse of JumpInLoading: each step repaints the game and blacks out only the part right of
     * draw_x, uncovering the scene from the left. The check comes before drawing, so on a 240-wide
     * screen 10 frames are drawn, the last with nothing left black.
     */
    public static void JumpOutLoading(Graphics g) {
        int draw_x = 0;
        while (true) {
            draw_x += 24;
            if (draw_x > Static.SCREEN_WIDTH) {
                break;
            }
            GameLogic.instance.paint(g);
            g.setColor(0);
            g.fillRect(draw_x, 0, Static.SCREEN_WIDTH - draw_x, Static.SCREEN_HEIGHT);
            GameCanvas.instance.flushGraphics();
            Static.DelayTime(30);
        }
    }


    /////////////////////////////////////////////////////////////////////////// win

    void initWinInterface() {
    }

    void drawWinInterface(Graphics g) {
    }

    /**
     * Maps a grade index to a letter: 0 A, 1 B, 2 C, 3 S; any other value yields null.
     */
    String getLevel(int level) {
        String levelName = null;
        switch (level) {
            case 0:
                levelName = "A";
                break;
            case 1:
                levelName = "B";
                break;
            case 2:
                levelName = "C";
                break;
            case 3:
                levelName = "S";
                break;
        }
        return levelName;
    }

    void showFace(byte roleid, byte face) {
    }

    /**
     * Builds a straight path of up to step tiles in one direction, accepting a tile only when its
     * map value is non-negative and no role stands on it. A blocked tile does not advance the
     * position, so later iterations test the same tile again; with step 3 and the second tile
     * blocked, one tile is collected. One path move in dir is queued per collected tile, then the
     * role's speed is set.
     */
    void moveRole(byte roleid, boolean follow, byte dir, byte step, byte speed) {
        Role role = Static.GetRole(roleid);
        Vector path = new Vector();

        byte gCol = (byte) role.col;
        byte gRow = (byte) role.row;

        switch (dir) {
            case Static.UP:
                for (int i = 0; i < step; i++) {
                    if (Map.mapData[gRow - 1][gCol] >= 0) {
                        if (Static.mapRole[gRow - 1][gCol] == null) {
                            gRow--;
                            path.addElement(new byte[]{gCol, gRow});
                        }
                    }
                }
                break;
            case Static.DOWN:
                for (int i = 0; i < step; i++) {
                    if (Map.mapData[gRow + 1][gCol] >= 0) {
                        if (Static.mapRole[gRow + 1][gCol] == null) {
                            gRow++;
                            path.addElement(new byte[]{gCol, gRow});
                        }
                    }
                }
                break;
            case Static.LEFT:
                for (int i = 0; i < step; i++) {
                    if (Map.mapData[gRow][gCol - 1] >= 0) {
                        if (Static.mapRole[gRow][gCol - 1] == null) {
                            gCol--;
                            path.addElement(new byte[]{gCol, gRow});
                        }
                    }
                }
                break;
            case Static.RIGHT:
                for (int i = 0; i < step; i++) {
                    if (Map.mapData[gRow][gCol + 1] >= 0) {
                        if (Static.mapRole[gRow][gCol + 1] == null) {
                            gCol++;
                            path.addElement(new byte[]{gCol, gRow});
                        }
                    }
                }
                break;
        }
        for (int i = 0, n = path.size(); i < n; i++) {
            role.addPathMoveDir(speed, dir, follow, false, role.eventInstruction);
        }
        role.moveSpeed = speed;
    }

    void moveRoleTo(byte roleid, boolean follow, byte col, byte row, byte speed) {
    }

    void gotoWar(short id) {
    }

    void gotoWorldMap() {
    }

    void overWorldMap() {
    }

    /**
     * Adds or removes a mission from the active list, reading its record from the mission bundle
     * keyed by the mission id; fields 3 and 4 are the monster id and count for kill missions. Ids
     * of 0 or below are ignored.
     */
    void showMission(boolean isShow, byte misid) {
        if (misid > 0) {
            Bundle b = Mission.openMissionLoader();
            String[] data = b.getArray("" + misid);
            b.hash.clear();
            b.hash = null;
            byte killMonsterId = Byte.parseByte(data[3]);
            byte killMonsterCount = Byte.parseByte(data[4]);

            if (isShow) {
                if (killMonsterId != 0 && killMonsterCount != 0) {
                    killMosterMission(true, killMonsterId, killMonsterCount);
                }
                // The id goes into the first free slot (0 means free); with no free slot it is not
                // listed.
                for (int i = 0, n = Static.missionid.length; i < n; i++) {
                    if (Static.missionid[i] == 0) {
                        Static.missionid[i] = misid;
                        break;
                    }
                }
            } else {
                // Removing shifts later ids left and zeroes the last slot, keeping the list packed
                // from the front so the first 0 still marks the end.
                for (int i = 0, n = Static.missionid.length; i < n; i++) {
                    if (Static.missionid[i] == misid) {
                        for (int j = i, _n = Static.missionid.length - 1; j < _n; j++) {
                            Static.missionid[j] = Static.missionid[j + 1];
                        }
                        Static.missionid[Static.missionid.length - 1] = 0;
                        killMosterMission(false, killMonsterId, (byte) 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts or stops round kill tracking for a monster id in roundKill. Starting adds an entry
     * with only the id set, while fewer than 30 exist. Stopping shifts later pairs two places
     * left, zeroes the pair past the new end and lowers the count; with a single entry no shift is
     * needed.
     */
    void killMosterRoundMission(boolean isStart, byte mosid) {
        if (mosid > 0) {
            if (!isStart) {
                for (int i = 1, n = roundKill[0] << 1; i < n; i++) {
                    if (i % 2 == 1) {
                        if (roundKill[i] == mosid) {
                            if (roundKill[0] > 1) {
                                int _n = (roundKill[0] << 1) - 1;
                                for (int j = i; j < _n; j++) {
                                    roundKill[j] = roundKill[j + 2];
                                }
                            }
                            roundKill[roundKill[0] * 2] = 0;
                            roundKill[roundKill[0] * 2 - 1] = 0;
                            roundKill[0]--;
                            break;
                        }
                    }
                }
            } else {
                if (roundKill[0] < 30) {
                    roundKill[0]++;
                    roundKill[roundKill[0] * 2 - 1] = mosid;
                }
            }
        }
    }

    /**
     * Starts or stops kill tracking in Static.monsterkill, with three slots per entry. Starting
     * appends the id at 3n-2 and the target at 3n, where n is the new count, leaving 3n-1 as it
     * was; with count 0 this writes indices 1 and 3. Stopping shifts later entries three places
     * left, zeroes the last entry's three slots and lowers the count.
     */
    void killMosterMission(boolean isStart, byte mosid, byte num) {
        if (mosid > 0) {
            if (!isStart) {
                for (int i = 1, n = (Static.monsterkill[0] << 1) + Static.monsterkill[0]; i < n; i++) {
                    if (i % 3 == 1) {
                        if (Static.monsterkill[i] == mosid) {
                            if (Static.monsterkill[0] > 1) {
                                int _n = (Static.monsterkill[0] << 1) + Static.monsterkill[0] - 2;
                                for (int j = i; j < _n; j++) {
                                    Static.monsterkill[j] = Static.monsterkill[j + 3];
                                }
                            }
                            Static.monsterkill[(Static.monsterkill[0] << 1) + Static.monsterkill[0]] = 0;
                            Static.monsterkill[(Static.monsterkill[0] << 1) + Static.monsterkill[0] - 2] = 0;
                            Static.monsterkill[(Static.monsterkill[0] << 1) + Static.monsterkill[0] - 1] = 0;
                            Static.monsterkill[0]--;
                            break;
                        }
                    }
                }
            } else {
                if (Static.monsterkill[0] < 30) {
                    Static.monsterkill[0]++;
                    Static.monsterkill[Static.monsterkill[0] * 3 - 2] = mosid;
                    Static.monsterkill[Static.monsterkill[0] * 3] = num;
                }
            }
        }
    }


    void SetMapPass(boolean canpass, byte col, byte row) {
    }

    Vector rndItems = new Vector();

    /**
     * Queues drop candidates up to the first zero byte; an id listed twice is queued twice.
     */
    void setRndItems(byte[] items) {
        for (int i = 0, n = items.length; i < n; i++) {
            if (items[i] == 0) break;
            rndItems.addElement(new Byte(items[i]));
        }
    }

    /**
     * Rolls each queued item id once and adds at most one of each. The chance in percent is the
     * item's pro times how often it was queued, doubled when missions[121] is 1: pro 10 queued
     * twice gives roll < 20, a 20% chance. Returns one message line per won item, or null when
     * nothing dropped.
     */
    String addRndItems() {
        String msg = null;
        byte[] additems = new byte[128];
        Byte id;
        for (int i = 0, n = rndItems.size(); i < n; i++) {
            id = (Byte) rndItems.elementAt(i);
            additems[id.byteValue()]++;
        }
        for (int i = 0, n = additems.length; i < n; i++) {
            if (additems[i] != 0) {
                Item item = Item.GetItem((byte) i);
                int pro = Math.abs(Static.rnd.nextInt() % 100);
                int add = 1;
                if (Static.missions[121] == 1) {
                    add = 2;
                }
                if (pro < item.pro * additems[i] * add) {
                    Static.AddItem((byte) i, 1);
                    if (msg == null) {
                        msg = "获得#r" + item.name + "1个#";
                    } else {
                        msg += "\n获得#r" + item.name + "1个#";
                    }
                }
            }
        }
        return msg;
    }

    //////////////////
    void endWar() {
    }


    /**
     * Stores a random value from 1 to range in the given mission slot: with range 6, nextInt % 6
     * lies in -5..5, its absolute value in 0..5, plus 1 gives 1..6. A range of 0 throws.
     */
    void getRandom(byte missionid, byte range) {
        //产生1~range的随机值
        Random rnd = new Random();
        int value = Math.abs(rnd.nextInt() % range) + 1;
        Static.missions[missionid] = (byte) value;
    }

    Image missImg;

    /**
     * Loading-screen thread: keeps flushing the display every 30 ms while the map stream is open,
     * init events are pending or GUI images are loading; those flags are cleared by the loaders.
     * It then shows a full bar, frees the loading state and restores the menu command and key pad.
     */
    @Override
    public void run() {
        isDrawKeyPad = false;
        initLoading();

        isLoadingMap = true;
        loadingMap_Current = 0;
        loadingMap_Total = 0;

        // Softkey commands are blanked during loading so no menu can be opened until the loop
        // ends.
        GameCanvas.instance.addCommand(GameCanvas.CMD_NONE, GameCanvas.CMD_NONE);

        try {
            while (Map.dis != null || Event.isStartLoadingInitEvent || Resource.loadMapGuiImg) {
                GameCanvas.instance.flushGraphics();
                Static.DelayTime(30);
            }
            /////////////

            loadingBarWidth = Static.SCREEN_WIDTH;
            GameCanvas.instance.flushGraphics();
            Static.DelayTime(30);

        } catch (Exception e) {
            e.printStackTrace();
        }
        destroyLoading();
        System.gc();
        GameCanvas.instance.addCommand(GameCanvas.CMD_MENU, GameCanvas.CMD_NONE);
        isDrawKeyPad = true;
        System.out.println("finish GameLogic.run()");
    }

    /**
     * Picks one loading tip at random and wraps it to the screen width minus 4 into strLoadingMsg.
     */
    void initLoading() {
        isInitLoading = true;
        int curMsg = Math.abs(Static.rnd.nextInt()) % Text.strAllLoadingMessages.length;
        Vector lines = new Vector();
        GameCanvas.ChangeLine(lines, Text.strAllLoadingMessages[curMsg], Static.SCREEN_WIDTH - 4);

        strLoadingMsg = new String[lines.size()];
        int n = strLoadingMsg.length;
        for (int j = 0; j < n; ++j)
            strLoadingMsg[j] = (String) lines.elementAt(j);
        lines.removeAllElements();
    }

    /**
     * Clears the loading state; strLoadingMsg is read without a null check, so initLoading must
     * have run before this.
     */
    void destroyLoading() {
        isLoadingMap = false;
        loadingMap_Total = 0;
        strLoading = null;
        for (int j = 0; j < strLoadingMsg.length; ++j) {
            strLoadingMsg[j] = null;
        }
        strLoadingMsg = null;
        loadingThread = null;
        imgLoading = null;

    }

    // /////////////////////////////////// static///////////////////////////////////////

    static boolean isOpenHitNumEffect;
    /**
     * Vertical jitter offsets for the three frames after a hit; drawContinueHit uses them until
     * hitNumFrame passes the end.
     */
    static int[] hitNumPath = {-4, 4, 0};
    static int hitNumFrame;
    static String strHitNum;
    static int continueHitNum;
    static long lastHitTime;
    static boolean isShowContinueHitNum; // 连击数
    static int topHitNum;
    public static boolean openEffectBeforeSkill;

    Image imgWarNum, warinfohp, warinfomp, warNumHp, warNumMp;    //魔法 血量

    /**
     * Option and slot keys for the global store; SOUND_MUSIC and SOUND_EFFECT use different bits.
     */
    static final byte GLO_RMS_VERSION = 15;
    static final byte GLO_SOUND = 0x00;
    static final byte SOUND_MUSIC = 0x01;
    static final byte SOUND_EFFECT = 0x10;
    static final byte GLO_GAME_SLOT1 = 0x01; //游戏存档
    static final byte GLO_GAME_SLOT2 = 0x02; //游戏存档
    static final byte GLO_GAME_SLOT3 = 0x03; //游戏存档
    static final byte GLO_GAME_SPEED = 0x04;
    static final byte GLO_GAME_OTHER = 0x05;
    static final byte GLO_GAME_SELECT = 0x06;

    static final byte BASEDATA_RMS_VERSION = 1;

    int[] slotValueMenu;
    static String[] slotString = {"无", "无", "无"};

    // 1.5秒内再次命中算连击, 返回是否为连击
    static boolean isContinueHit() {
        long time = System.currentTimeMillis();
        if (time - lastHitTime <= 1500L) {
            lastHitTime = time;
            if (topHitNum < ++continueHitNum) {
                topHitNum = continueHitNum;
            }
            // Only one threshold can match per hit, and each achievement fires only while its
            // stored flag is still -1.
            if (continueHitNum == AchievementPanel.nAchievementConditionNum[4] && Static.achievementCompleteRMS[4] == -1) {
                EventInstructions.AchievementComplete((byte) 5, true);
            } else if (continueHitNum == AchievementPanel.nAchievementConditionNum[5]
                    && Static.achievementCompleteRMS[5] == -1) {
                EventInstructions.AchievementComplete((byte) 6, true);
            } else if (continueHitNum == AchievementPanel.nAchievementConditionNum[6]
                    && Static.achievementCompleteRMS[6] == -1) {
                EventInstructions.AchievementComplete((byte) 7, true);
            } else if (continueHitNum == AchievementPanel.nAchievementConditionNum[7]
                    && Static.achievementCompleteRMS[7] == -1) {
                EventInstructions.AchievementComplete((byte) 8, true);
            }
            strHitNum = Integer.toString(continueHitNum);
            isOpenHitNumEffect = true;
            hitNumFrame = 0;
            return true;
        }
        continueHitNum = 1;
        strHitNum = Integer.toString(continueHitNum);
        isOpenHitNumEffect = true;
        hitNumFrame = 0;
        lastHitTime = time;
        return false;
    }

    /**
     * Shows the combo count at the right of the screen. For three frames after a hit it uses the
     * white images with the jitter offsets, then the normal images. After 2000 ms without a hit
     * the count is cleared and the display turned off, though the current frame is still drawn.
     */
    static void drawContinueHit(Graphics g) {
        if (isShowContinueHitNum) {
            // 超过2秒未命中则连击结束
            if (System.currentTimeMillis() - lastHitTime > 2000L) {
                continueHitNum = 0;
                isShowContinueHitNum = false;
            }
            g.setClip(Static.SCREEN_WIDTH >> 1, (Static.SCREEN_HEIGHT >> 2) - 20, Static.SCREEN_WIDTH >> 1,
                    Static.SCREEN_HEIGHT - (Static.SCREEN_HEIGHT >> 2));
            if (isOpenHitNumEffect) {
                g.drawImage(Resource.imgHit_white, Static.SCREEN_WIDTH - 50,
                        (Static.SCREEN_HEIGHT >> 2) + hitNumPath[hitNumFrame], Graphics.LEFT | Graphics.TOP);
                Static.DrawNumString(strHitNum, Resource.imgHitNum_0,
                        Static.SCREEN_WIDTH - 44 + hitNumPath[hitNumFrame], (Static.SCREEN_HEIGHT >> 2) - 20, 30, 36,
                        Graphics.RIGHT | Graphics.TOP, g);
                if (++hitNumFrame >= hitNumPath.length) {
                    isOpenHitNumEffect = false;
                }
            } else {
                g.drawImage(Resource.imgHit, Static.SCREEN_WIDTH - 50 + 3, (Static.SCREEN_HEIGHT >> 2) + 3, Graphics.LEFT | Graphics.TOP);
                Static.DrawNumString(strHitNum, Resource.imgHitNum_1, Static.SCREEN_WIDTH - 44,
                        (Static.SCREEN_HEIGHT >> 2) - 20, 30, 36, Graphics.RIGHT | Graphics.TOP, g);
            }
        }
    }

    /**
     * Draws the countdown text in bold near the top quarter when a countdown is running and its
     * text exists; it always returns false.
     */
    boolean drawRecipTime(Graphics g) {
        if (Static.isStartRecipTime && Static.strRecipTimeText != null) {
            int y = Static.SCREEN_HEIGHT >> 2;
            g.setClip(0, y, Static.SCREEN_WIDTH, GameCanvas.FONT_HEIGHT + 4);
            GameCanvas.drawBoldString(Static.strRecipTimeText, Static.SCREEN_WIDTH >> 1, y, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP, g);
        }
        return false;
    }

    /**
     * Reloads the game from a save slot while already in play, in the same order as the load-slot
     * path of init: tear down, read the slot, load map and roles, place the hero, load skills and
     * events, restart timing. The chest records are cleared first so only those restored from the
     * slot apply.
     */
    public void loadGame(int slot) {
        Event.isStartLoadingInitEvent = true;
        Static.curSlot = (byte) slot;
        mapState = null;

        Static.DestoryAdc();
        Static.DestoryMapData();
        Map.Destroy();
        Map.ResetMapData();
        Static.InitItem();
        Static.InitMissions();

        Static.ReadGameData(Static.curSlot);

        strLoading = null;
        strLoading = "载入地图数据...";
        loadingBarWidth = 10;
        Map.LoadMapData(Static.curMapID, true);

        strLoading = null;
        strLoading = "载入角色数据...";
        loadingBarWidth = Static.SCREEN_WIDTH >> 2;
        Static.InitRoleTable();

        initMainRole((byte) Static.rMainRole.col, (byte) Static.rMainRole.row, (byte) Static.rMainRole.curDir, Text.strMainRoleName);

        Static.rMainRole.reset();

        EventInstructions.ResetAdc(true);

        Skill.LoadAllSkills();

        // The first active mission slot is cleared before levels, experience and bars are
        // recomputed from the loaded role.
        Static.missionid[0] = (byte) 0;
        Static.rMainRole.reset();
        Static.UpdateMainRoleLevel();
        Static.UpdateMainRoleExp();
        Static.UpdateMainRoleShowHpMp();
        Map.ResetViewWindowSize();
        Map.CenterElement(Static.rMainRole);
        strLoading = null;
        strLoading = "载入脚本数据...";
        loadingBarWidth = Static.SCREEN_WIDTH - (Static.SCREEN_WIDTH >> 2);
        System.gc();
        Event.LoadInitEvents("/map/" + Static.curMapID + ".i");
        Event.ChangeEventType(Event.EVENT_TYPE_INIT);
        Event.DealEvent(Event.EVENT_TYPE_INIT);
        Monster.DestroyMonsterTable();
        System.gc();

        Static.StartTiming(false);

        Static.isShowMoveText = false;
        Static.strMoveText = null;

        skillCD_RemainTime = new long[6];
        skillCD_StartTime = new long[6];
    }


    /**
     * A skill fires only when its slot has cooled down, the hero has enough MP, and no event is
     * running.
     */
    public boolean canUseSkill(Skill skill, int index) {
        return skillCD_RemainTime[index] == 0 && Static.rMainRole._mp >= skill.mp && !Event.IsDoingEvent();
    }

    /**
     * HP and MP potions need a bound item with at least one held, a finished cooldown, and no
     * running event.
     */
    public boolean canRestoreHp() {

        return !Event.IsDoingEvent() && skillCD_RemainTime[SKILL_HP] == 0 &&
                Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP] != -1 && Static.items[Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP]] > 0;
    }

    public boolean canRestoreMp() {
        return !Event.IsDoingEvent() && skillCD_RemainTime[SKILL_MP] == 0 &&
                Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP] != -1 && Static.items[Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP]] > 0;
    }

    long oldTime;

    /**
     * Loading screen: black background, optional picture, tip lines drawn from the last upward so
     * the last sits just above the status text, the status text at the bottom right, and an orange
     * progress bar loadingBarWidth pixels wide. Null tip lines are skipped and take no space.
     */
    void drawLoadingMap(Graphics g) {
        g.setColor(0x000000);
        g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
        g.fillRect(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
        if (imgLoading != null) {
            g.drawImage(imgLoading, imgLoading_drawX, imgLoading_drawY, Graphics.LEFT | Graphics.TOP);
        }
        int x = 4;
        int y = Static.SCREEN_HEIGHT - 10 - (GameCanvas.FONT_HEIGHT << 1);
        g.setColor(0xFFFFFF);
        // 提示文字自下而上逐行绘制
        int lineY = y - 4;
        if (strLoadingMsg != null) {
            for (int i = strLoadingMsg.length - 1; i >= 0; i--) {
                if (strLoadingMsg[i] != null) {
                    g.drawString(strLoadingMsg[i], x, lineY, Graphics.LEFT | Graphics.BOTTOM);
                    lineY -= GameCanvas.FONT_HEIGHT + 1;
                }
            }
        }
        if (strLoading != null) {
            g.drawString(strLoading, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT - 10, Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setColor(0xF89404);
        g.fillRect(0, Static.SCREEN_HEIGHT - 8, loadingBarWidth, 6);
    }

    @Override
    public void update(int keyState) {

        if (Static.isJumpMap && !Static.isShadeColorScreenEffect) {
            jumpMap();
            super.setSkipNoPaint(true);
            return;
        }

        for (int k = 1, n = 0; k <= 4; k++, n++) {
            byte skill = Static.rMainRole.skills[n];
            if (skill == 0) {
                continue;
            }
            if (skillCD_RemainTime[k] != 0) {
                Skill skillMaxCD = Skill.GetSkill(skill);
                // Remaining time is recomputed from the start stamp, so frame rate does not
                // matter: cooldown 3000 started at 10000 leaves 1800 at 11200. Only a nonzero slot
                // is updated, so a cooldown begins when the caller sets both a start time and a
                // nonzero remainder.
                skillCD_RemainTime[k] = skillMaxCD.coolDownTime - (System.currentTimeMillis() - skillCD_StartTime[k]);
                if (skillCD_RemainTime[k] < 0)
                    skillCD_RemainTime[k] = 0;
            }
        }

        if (skillCD_RemainTime[SKILL_HP] != 0) {
            skillCD_RemainTime[SKILL_HP] = HP_CD_TIME - (System.currentTimeMillis() - skillCD_StartTime[SKILL_HP]);
            if (skillCD_RemainTime[SKILL_HP] < 0)
                skillCD_RemainTime[SKILL_HP] = 0;
        }
        if (skillCD_RemainTime[SKILL_MP] != 0) {
            skillCD_RemainTime[SKILL_MP] = MP_CD_TIME - (System.currentTimeMillis() - skillCD_StartTime[SKILL_MP]);
            if (skillCD_RemainTime[SKILL_MP] < 0)
                skillCD_RemainTime[SKILL_MP] = 0;
        }

        // Input reaches the roles only when all events are finished and the next event type is
        // auto; handling init or initiative events, or waiting on an unfinished one, zeroes
        // keyState for this frame.
        if (Event.IsAllEventFinish()) {
            if (Event.eventType == Event.EVENT_TYPE_INIT) {
                Event.DealEvent(Event.EVENT_TYPE_INIT);
                keyState = 0;
            } else if (Event.eventType == Event.EVENT_TYPE_INITIATIVE) {
                Event.DealInitiativeEvent();
                keyState = 0;
            } else {
                Event.DealEvent(Event.EVENT_TYPE_AUTO);
            }
        } else {
            keyState = 0;
        }

        Static.UpdateScreen();
        Static.UpdateBullets();
        Static.UpdateAllRole(keyState);
        Static.RefreshMonsters();
        Static.UpdateFloaters();
        Static.UpdateTraps();
        Map.UpdateDynamicTiled();

        if (!Event.IsDoingEvent() && Static.isStartTiming) {
            Static.DealTiming();
        }

        if (!Event.IsDoingEvent() && Static.startGameDelayEffect) {
            Static.DealGameDealyEffect();
        }
        // After game over with a return to the title pending, the title sequence takes the key
        // input and the exit check below is skipped.
        if (Static.isGameOver && Static.isBackToTitle) {
            Static.GameOverBackToTitle(keyState);
            return;
        }
        if (isExit) {
            GameCanvas.instance.removeAllComponent();
            GameCanvas.instance.addPendingComponent(new Title());
        }


    }

    @Override
    public void draw(Graphics g) {

        if (isLoadingMap) {
            drawLoadingMap(g);
        } else {
            g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);

            if (isShowMapPanel && mapPanel != null) {
                Component.DrawTalkPanel(g, 0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
                mapPanel.draw(g);
            } else {
                Map.DrawScene(g);
                Static.DrawFloater(g);
                drawUI(g);

                if (Static.startShowAttackEffect) {
                    Static.DrawAttackEffect(g);
                }

                if (Static.isShowMapName) {
                    Static.DrawMapName(g);
                } else if (Static.isShowMissionComplete) {
                    Static.DrawMissionComplete(g);
                } else if (Static.isShowAchievementComplete) {
                    Static.DrawAchievementComplete(g);
                } else if (Static.isGameOver) {
                    Static.DrawGameOver(g);
                }

                if (Static.isShowMoveText) {
                    Static.DrawMoveText(g);
                }

                drawScreenKeyPad(g);   //画安卓虚拟键盘
            }
        }
    }

    /**
     * Draws the six touch buttons, choosing each image by its allSkillCD flag. When a button was
     * pressed while unusable, it shakes through the three moveFrame offsets over three frames and
     * then clears its pressed flag. Skill images come in pairs, so slot n uses entries 2(n-1) and
     * 2(n-1)+1; drawScreenKeyPos holds x,y pairs with 14/15 for star, 0 to 7 for the skills and
     * 16/17 for pound.
     */
    public void drawScreenKeyPad(Graphics g) {
        if (GameCanvas.starKeyIndex == 1 && allSkillCD[SKILL_HP] == NOT_CAN_USE) {
            g.setClip(GameCanvas.drawScreenKeyPos[14] + moveFrame[skillFrame[0]], GameCanvas.drawScreenKeyPos[15], GameCanvas.instance.starKeyWidth, GameCanvas.instance.starKeyHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Star[allSkillCD[SKILL_HP]], GameCanvas.drawScreenKeyPos[14] + moveFrame[skillFrame[0]], GameCanvas.drawScreenKeyPos[15], Graphics.LEFT | Graphics.TOP);
            if (++skillFrame[0] >= moveFrame.length) {
                skillFrame[0] = 0;
                GameCanvas.starKeyIndex = 0;
            }
        } else {
            g.setClip(GameCanvas.drawScreenKeyPos[14], GameCanvas.drawScreenKeyPos[15], GameCanvas.instance.starKeyWidth, GameCanvas.instance.starKeyHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Star[allSkillCD[SKILL_HP]], GameCanvas.drawScreenKeyPos[14], GameCanvas.drawScreenKeyPos[15], Graphics.LEFT | Graphics.TOP);
        }
//		*****************************************************************************************************************
        if (GameCanvas.screenSkillIndex[0] == 1 && allSkillCD[SKILL_1] == NOT_CAN_USE) {
            g.setClip(GameCanvas.drawScreenKeyPos[0] + moveFrame[skillFrame[1]], GameCanvas.drawScreenKeyPos[1], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_1] + 0], GameCanvas.drawScreenKeyPos[0] + moveFrame[skillFrame[1]], GameCanvas.drawScreenKeyPos[1], Graphics.LEFT | Graphics.TOP);
            if (++skillFrame[1] >= moveFrame.length) {
                skillFrame[1] = 0;
                GameCanvas.screenSkillIndex[0] = 0;
            }
        } else {
            g.setClip(GameCanvas.drawScreenKeyPos[0], GameCanvas.drawScreenKeyPos[1], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_1] + 0], GameCanvas.drawScreenKeyPos[0], GameCanvas.drawScreenKeyPos[1], Graphics.LEFT | Graphics.TOP);
        }
//		*****************************************************************************************************************
        if (GameCanvas.screenSkillIndex[1] == 1 && allSkillCD[SKILL_3] == NOT_CAN_USE) {
            g.setClip(GameCanvas.drawScreenKeyPos[2] + moveFrame[skillFrame[2]], GameCanvas.drawScreenKeyPos[3], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_3] + 2], GameCanvas.drawScreenKeyPos[2] + moveFrame[skillFrame[2]], GameCanvas.drawScreenKeyPos[3], Graphics.LEFT | Graphics.TOP);
            if (++skillFrame[2] >= moveFrame.length) {
                skillFrame[2] = 0;
                GameCanvas.screenSkillIndex[1] = 0;
            }
        } else {
            g.setClip(GameCanvas.drawScreenKeyPos[2], GameCanvas.drawScreenKeyPos[3], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_3] + 2], GameCanvas.drawScreenKeyPos[2], GameCanvas.drawScreenKeyPos[3], Graphics.LEFT | Graphics.TOP);
        }
//		*****************************************************************************************************************
        if (GameCanvas.screenSkillIndex[2] == 1 && allSkillCD[SKILL_7] == NOT_CAN_USE) {
            g.setClip(GameCanvas.drawScreenKeyPos[4] + moveFrame[skillFrame[3]], GameCanvas.drawScreenKeyPos[5], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_7] + 4], GameCanvas.drawScreenKeyPos[4] + moveFrame[skillFrame[3]], GameCanvas.drawScreenKeyPos[5], Graphics.LEFT | Graphics.TOP);
            if (++skillFrame[3] >= moveFrame.length) {
                skillFrame[3] = 0;
                GameCanvas.screenSkillIndex[2] = 0;
            }
        } else {
            g.setClip(GameCanvas.drawScreenKeyPos[4], GameCanvas.drawScreenKeyPos[5], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_7] + 4], GameCanvas.drawScreenKeyPos[4], GameCanvas.drawScreenKeyPos[5], Graphics.LEFT | Graphics.TOP);
        }
//		*****************************************************************************************************************
        if (GameCanvas.screenSkillIndex[3] == 1 && allSkillCD[SKILL_9] == NOT_CAN_USE) {
            g.setClip(GameCanvas.drawScreenKeyPos[6] + moveFrame[skillFrame[4]], GameCanvas.drawScreenKeyPos[7], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_9] + 6], GameCanvas.drawScreenKeyPos[6] + moveFrame[skillFrame[4]], GameCanvas.drawScreenKeyPos[7], Graphics.LEFT | Graphics.TOP);
            if (++skillFrame[4] >= moveFrame.length) {
                skillFrame[4] = 0;
                GameCanvas.screenSkillIndex[3] = 0;
            }
        } else {
            g.setClip(GameCanvas.drawScreenKeyPos[6], GameCanvas.drawScreenKeyPos[7], GameCanvas.instance.skillWidth, GameCanvas.instance.skillHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Skill[allSkillCD[SKILL_9] + 6], GameCanvas.drawScreenKeyPos[6], GameCanvas.drawScreenKeyPos[7], Graphics.LEFT | Graphics.TOP);
        }
//		*****************************************************************************************************************
        if (GameCanvas.poundKeyIndex == 1 && allSkillCD[SKILL_MP] == NOT_CAN_USE) {
            g.setClip(GameCanvas.drawScreenKeyPos[16] + moveFrame[skillFrame[5]], GameCanvas.drawScreenKeyPos[17], GameCanvas.instance.poundKeyWidth, GameCanvas.instance.poundKeyHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Pound[allSkillCD[SKILL_MP]], GameCanvas.drawScreenKeyPos[16] + moveFrame[skillFrame[5]], GameCanvas.drawScreenKeyPos[17], Graphics.LEFT | Graphics.TOP);
            if (++skillFrame[5] >= moveFrame.length) {
                skillFrame[5] = 0;
                GameCanvas.poundKeyIndex = 0;
            }
        } else {
            g.setClip(GameCanvas.drawScreenKeyPos[16], GameCanvas.drawScreenKeyPos[17], GameCanvas.instance.poundKeyWidth, GameCanvas.instance.poundKeyHeight);
            g.drawImage(GameCanvas.imgScreenKeyPad_Pound[allSkillCD[SKILL_MP]], GameCanvas.drawScreenKeyPos[16], GameCanvas.drawScreenKeyPos[17], Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Opens the map panel, creating and placing it an eighth of the screen down only when none
     * exists; the left softkey on the game screen closes and destroys it.
     */
    public void initMapPanel() {
        if (isShowMapPanel == false) {
            isShowMapPanel = true;
            if (mapPanel == null) {
                mapPanel = new MapPanel();
                mapPanel.setSize(Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
                mapPanel.setPosition(0, Static.SCREEN_HEIGHT >> 3);
                mapPanel.init();
            }
        }
    }


    @Override
    public void showNotify() {
        if (inNotify) {
            inNotify = false;
        }
    }

    @Override
    public void hideNotify() {
        if (!inNotify) {
            inNotify = true;
        }
    }

    @Override
    public boolean pointerPressed(Component source, int x, int y) {
        source.pointerPressed(x, y);

        return false;
    }

}
