/*
 * Runs the game's title screen. It first shows a blinking "press any key" prompt, then a vertical
 * six-entry menu drawn over a background and flame effects. Picking an entry pushes an overlay
 * onto GameCanvas: the save-slot list, the settings list, the help or about panel, or the exit
 * confirmation. Those overlays report their soft keys back through dealLeftSoftkey and
 * dealRightSoftkey, which compare the reporting component against the stored fields to decide what
 * to do. init must run before update, draw and pointerPressed. New or loaded games start a shade
 * effect and set isFinishShade, and a later update then swaps the whole screen stack for
 * GameLogic.
 */
package dp.client.arpg;

import com.brariria.adsdk.UUAppConnect;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.Sprite;
import dp.client.arpg.listItem.SlotListItem;
import dp.client.arpg.listItem.SoundSettingListItem;
import dp.client.effect.Flame;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.gui.TabbedPanel;
import dp.client.gui.TextExplorer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Sound;
import javax.microedition.midlet.MIDlet;

/**
 * Registers itself as the key listener of every overlay it opens, so all overlay soft keys come
 * back to this one object.
 */
public class Title extends Component implements KeyPressListener {

    /**
     * Set by the constructor and cleared in destroy, so it points at the live title screen only
     * between those two calls.
     */
    public static Title instance;
    Alert alert_exit;
    Alert alert_loadGame;
    Alert alert_openMIDI;
    //<editor-fold defaultstate="collapsed" desc="标题界面使用的变量">
    /*主界面使用的变量*/
    int titleWidth;
    int titleHeight;
    int counter;
    int offsetDrawX;
    int offsetDrawY;
    /**
     * Maps a menu position to an action constant. The order here matches the positions, so
     * selectIndex also indexes the text image arrays in draw.
     */
    byte[] titleItemIndex;//标题列表项的顺序
    boolean isFinishShade;//设置标题渐变效果完成标识
    /**
     * Static, so it outlives a single Title. While it is 0, init asks about music and sets it to
     * 1, so later returns to the title skip the question and start the music directly.
     */
    static byte OPEN_SOUND = 0;
    static final byte NEW_GAME = 0;
    static final byte LOAD_GAME = 1;
    static final byte OPTION = 2;
    static final byte HELP = 3;
    static final byte ABOUT = 4;
    static final byte EXIT = 5;
    int[] arrayTitle;
    boolean isOpenMidi;
    Flame[] flames;//界面上的火焰效果
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="标题界面上的选择使用的变量">
    /*选择用到的一些变量*/
    int width_strTitleItem;
    /**
     * Pixel sizes of one cell of the cut menu images. CutImage slices the text strips by the text
     * size, and the layout in init and the hit boxes in pointerPressed depend on all four values.
     */
    int nSelectBgWidth = 146;//选中菜单BG的宽高
    int nSelectBgHeight = 41;
    int nSelectTextWidth = 92;//选中菜单文字界的宽高
    int nSelectTextHeight = 22;
    int nSelectBgOffsetY = 5;//top,bottom各项之间的间隔
    int nSelectBgDrawX;//选中菜单背景的x坐标
    int nSelectBgDrawY;//选中菜单背景的y坐标
    /**
     * Flat x,y pairs, with entry i at [2i] and [2i+1], in the unscaled drawing coordinates.
     */
    int[] nItemScreenPositions;//每个菜单项的xy坐标
    /**
     * Same pairs multiplied by the canvas scale factors, so touch points can be compared with them
     * directly.
     */
    int[] nItemScreenPositions_touch;
    Image[] imgSelectTexts;//Text图片
    Image[] imgNoSelectTexts;//未选中状态下的Text图片
    Image imgSelectBg;//选中状态下的背景图片
    public Alert alert_deleteSlot = null;
    Image imgNoSelectBg;//未选中状态下的bg图片
    int selectIndex;//当前选中的哪个标题栏
    /**
     * Last entry chosen by touch, or the initial selection. Key navigation never updates it, so
     * after moving with keys, a tap on the highlighted entry still counts as a first tap if it
     * differs from this value.
     */
    int nLastSelected = -1;
    boolean isFlag = false;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="标题界面上的游戏存档使用的变量">
    /*存档API使用*/
    List loadingList;
    SlotListItem[] slotListItem;//读档使用的列表项
    /**
     * Fixed at three entries indexed by slot number. A value of -1 marks an empty slot, and the
     * load and delete handlers test or set that marker.
     */
    int[] slotListValue;//读档时对应的存档索引(Index)
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="标题界面上的游戏设置使用的变量">
    /*设置API使用*/
    List settingList;//设置游戏使用的列表
    SoundSettingListItem soundSetting;//设置音乐的列表项
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="标题界面上的帮助使用的变量">
    /*游戏帮助*/
    TabbedPanel tabbedPanel;
    String vendor = "";
    //</editor-fold>
    static boolean isPressAnyKey;

    public Title() {
        instance = this;
    }

    /**
     * Loads the title resources, builds the slot items, possibly shows the music question, loads
     * the images and precomputes menu coordinates. It needs width and height, so it runs setSize
     * before the layout math.
     */
    public void init() {
        isPressAnyKey = true;
        Resource.LoadTitleResource();

        this.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_NONE);
        this.setSize(Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
        titleItemIndex = new byte[]{
            NEW_GAME,
            LOAD_GAME,
            OPTION,
            HELP,
            ABOUT,
            EXIT
        };

        /*获取存档信息,并创建对应的可选择列表*/
        String[][] strSlotInfo = Static.GetSlotInfo();
        // Starts on NEW_GAME (0). The first non-empty slot moves the default selection to
        // LOAD_GAME (1), and nLastSelected follows so the first tap on that entry acts as a repeat
        // tap.
        slotListItem = new SlotListItem[strSlotInfo.length];
        slotListValue = new int[]{-1, -1, -1};
        selectIndex = 0;
        nLastSelected = selectIndex;
        for (int i = 0; i < strSlotInfo.length; i++) {
            if (strSlotInfo[i] != null) {
                slotListItem[i] = new SlotListItem(strSlotInfo[i], i);
                slotListValue[i] = i;
                selectIndex = 1;
                nLastSelected = selectIndex;
            } else {
                // Empty slots still get an item so the load list always shows one row per slot.
                slotListItem[i] = new SlotListItem(null, i);
            }
        }
        flames = new Flame[16];
        for (int i = 0, n = flames.length; i < n; i++) {
            flames[i] = new Flame();
        }

        // Requests garbage collection after the large allocations, before the alert or music is
        // created.
        Runtime.getRuntime().gc();

        // First visit in this run: the question alert is pushed and the music starts only in the
        // soft-key handlers. Later visits create the volume item and play the title music here.
        if (OPEN_SOUND == 0) {
            alert_openMIDI = new Alert("建议关闭音乐使游戏更流畅", "是否开启音乐?", GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
            alert_openMIDI.setKeyPressListener(this);
            GameCanvas.instance.addComponent(alert_openMIDI, true);
            OPEN_SOUND = 1;
        } else {
            soundSetting = new SoundSettingListItem("音量", Static.GetSoundVolume());
            EventInstructions.PlayMidi("title", -1);
        }

        width_strTitleItem = GameCanvas.GetStringWidth(Text.strTitleItem[0]);
        isDrawKeyPad = false;
        imgSelectTexts = GameCanvas.CutImage("/select_text", nSelectTextWidth, nSelectTextHeight);//加载选图文字图片
        imgNoSelectTexts = GameCanvas.CutImage("/no_select_text", nSelectTextWidth, nSelectTextHeight);//加载未选图文字图片


        imgSelectBg = GameCanvas.LoadImage("/select_bg");//加载选中背景图片
        imgNoSelectBg = imgSelectBg;//加载未选中背景图片

        // Right-aligns the menu 30 pixels from the edge and centres the block of six entries
        // vertically. Example: a 240x320 screen gives x = 240-30-146 = 64 and a block height of
        // 6*41+5*5 = 271, so y = (320-271)>>1 = 24.
        nSelectBgDrawX = width - 30 - nSelectBgWidth;//选中菜单项背景x坐标
        nSelectBgDrawY = (height - (nSelectBgHeight * 6 + nSelectBgOffsetY * 5)) >> 1;//选中菜单项背景y坐标

        nItemScreenPositions = new int[12];
        int tempY = nSelectBgDrawY;

        /*计算出每个菜单项显示位置的XY坐标*/
        for (int i = 0; i < 12; i += 2) {
            nItemScreenPositions[i] = nSelectBgDrawX;
            nItemScreenPositions[i + 1] = tempY;
            tempY += nSelectBgHeight + nSelectBgOffsetY;
        }
        nItemScreenPositions_touch = new int[12];
        System.arraycopy(nItemScreenPositions, 0, nItemScreenPositions_touch, 0, nItemScreenPositions_touch.length);
        // Touch hit boxes are the draw positions multiplied by the canvas scale factors, when
        // either factor differs from 1.
        if (GameCanvas.scaleW != 1 || GameCanvas.scaleH != 1) {
            for (int i = 0, n = nItemScreenPositions_touch.length; i < n; i += 2) {
                nItemScreenPositions_touch[i] *= GameCanvas.scaleW;
                nItemScreenPositions_touch[i + 1] *= GameCanvas.scaleH;
            }
        }
        // Preloads the click sound that pointerPressed plays when touch moves the selection.
        Sound.LoadSound("attack_1");

    }

    /**
     * Always returns false.
     */
    public boolean drawSplashScreen(Graphics g, int bgColor, int screenWidth, int screenHeight, int pgX, int pgY) {
        return false;
    }

    public boolean drawAnimationTitle(Graphics g) {
        return false;
    }

    /**
     * Handles OK or fire from any component by identity. Overlays that match no field fall through
     * to the generic branch at the end.
     */
    public void dealLeftSoftkey(Component cpt) {
        if (cpt == alert_openMIDI) {
            // Accepting the music question keeps the stored volume and starts the title music.
            GameCanvas.instance.removeComponent(false);
            soundSetting = new SoundSettingListItem("音量", Static.GetSoundVolume());
            EventInstructions.PlayMidi("title", -1);
        } else if (cpt == alert_exit) {
            // The exit alert lists the confirm option first, so index 0 ends the game and shuts
            // down the ad SDK. Any other choice only closes the alert.
            if (alert_exit.getListSelectedIndex() == 0) {
                GameCanvas.instance.endGame();
                UUAppConnect.getInstance(MIDlet.instance).exitSdk();
            }
            GameCanvas.instance.removeComponent(false);
        } else if (cpt == alert_loadGame) {
            int selected = alert_loadGame.getListSelectedIndex();
            // A missing selection or an empty slot opens a second alert on top and returns early.
            // The load list stays open underneath, and the gc at the end is skipped.
            if (selected == -1 || slotListValue[selected] == -1) {
                Alert alert = new Alert("记录为空,请重新选择!", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
                GameCanvas.instance.addComponent(alert, true);
                alert.setKeyPressListener(this);
                return;
            }
            // Records the chosen slot and starts the shade effect. The next update sees
            // isFinishShade and switches to GameLogic, while NEW_GAME stores -1 here instead.
            Static.curSlot = (byte) selected;
            GameCanvas.instance.removeComponent(false);
            EventInstructions.ShowShadeColorScreenEffct(0, 8, true);
            isFinishShade = true;
            return;
        } else if (cpt == alert_deleteSlot) {
            // Reads the selection from alert_loadGame, so the delete alert assumes the load alert
            // is still open. The slot's item text, marker and stored data are cleared together.
            int selected = alert_loadGame.getListSelectedIndex();
            slotListItem[selected].modifySlotInfo(new String[]{"无存档", "", ""});
            slotListValue[selected] = -1;
            Static.DeleteGameData(selected);
            GameCanvas.instance.removeComponent(false);
        } else if (cpt == this) {
            // The title's own OK command enters update as KEY_CMD_LEFT, which update treats like
            // fire on the current entry.
            update(GameCanvas.KEY_CMD_LEFT);
        } else {
            // Generic alerts, such as the empty-slot warning, close only if they actually carry a
            // left command.
            if (cpt.getCmdLeft() != GameCanvas.CMD_NONE) {
                GameCanvas.instance.removeComponent(false);
                Alert.isShowAlert = false;
            }
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Cancel side of the same dispatch. Most overlays simply close.
     */
    public void dealRightSoftkey(Component cpt) {
        if (cpt == alert_openMIDI) {
            GameCanvas.instance.removeComponent(false);
            // Declining music still creates the volume item and starts the title music, but with
            // the volume first set to 0.
            Static.SetSoundVolume((byte) 0, true);
            soundSetting = new SoundSettingListItem("音量", Static.GetSoundVolume());
            EventInstructions.PlayMidi("title", -1);

        } else if (cpt == alert_exit) {
            GameCanvas.instance.removeComponent(false);
        } else if (cpt == alert_loadGame) {
            GameCanvas.instance.removeComponent(false);
        } else if (cpt == tabbedPanel) {
            GameCanvas.instance.removeComponent(false);
        } else if (cpt == settingList) {
            // Saves the global settings, including any volume change, before the settings list
            // closes.
            Static.SaveRmsGlobalData();
            GameCanvas.instance.removeComponent(false);
        } else if (cpt == this) {
            // update only resets the key state for KEY_CMD_RIGHT, or clears the prompt while it is
            // shown.
            update(GameCanvas.KEY_CMD_RIGHT);
        } else {
            if (cpt.getCmdRight() != GameCanvas.CMD_NONE) {
                GameCanvas.instance.removeComponent(false);
                Alert.isShowAlert = false;
            }
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Fire on an overlay behaves exactly like its left soft key.
     */
    public void dealFirekey(Component cpt) {
        dealLeftSoftkey(cpt);
    }

    /**
     * Opens the screen or alert for an action constant. Every branch except NEW_GAME pushes a new
     * component and leaves the title underneath.
     */
    private void dealSelected(int idx) {
        switch (idx) {
            case NEW_GAME:
                boolean result = true;//是否可以新游戏
                if (result) {
                    // A slot of -1 tells the load path that no save is chosen. The title's soft
                    // keys are cleared so no command can be issued during the shade.
                    Static.curSlot = -1;
                    this.addCommand(GameCanvas.CMD_NONE, GameCanvas.CMD_NONE);
                    EventInstructions.ShowShadeColorScreenEffct(0, 8, true);
                    isFinishShade = true;
                }
                break;
            case LOAD_GAME://读档
                // Each time, a new list is built that reuses the long-lived slot items. That is
                // why delete edits slotListItem in place and the change shows in the next list.
                loadingList = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, List.BG_PANEL);
                loadingList.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
                loadingList.setTitle(Text.strTitleItem[LOAD_GAME]);
                loadingList.addItems(slotListItem);
                loadingList.autoResize(false);
                // The list is wrapped in an alert, so its OK and Cancel arrive with cpt ==
                // alert_loadGame.
                alert_loadGame = new Alert(loadingList);
                alert_loadGame.setKeyPressListener(this);
                GameCanvas.instance.addComponent(alert_loadGame, false);
                break;
            case OPTION://游戏设置
                settingList = null;
                // Here the list itself gets the listener, so its cancel arrives with cpt ==
                // settingList and saves the settings.
                settingList = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, List.BG_PANEL);
                settingList.addCommand(GameCanvas.CMD_NONE, GameCanvas.CMD_CANCEL);
                settingList.setKeyPressListener(this);
                settingList.setTitle(Text.strTitleItem[OPTION]);
                settingList.addItem(soundSetting);
                settingList.autoResize(false);
                GameCanvas.instance.addComponent(settingList, false);
                break;
            case HELP://游戏帮助
                tabbedPanel = null;
                // Help and About reuse tabbedPanel. Each visit builds a fresh panel holding one
                // text tab, and cancel on it closes the panel.
                tabbedPanel = new TabbedPanel(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
                tabbedPanel.setKeyPressListener(this);
                tabbedPanel.addCommand(GameCanvas.CMD_NONE, GameCanvas.CMD_CANCEL);
                TextExplorer textExplorer = new TextExplorer(0, 0, 0, 0);
                tabbedPanel.addComponent(Text.strTitleItem[HELP], textExplorer);
                //<editor-fold defaultstate="collapsed" desc="游戏帮助的具体信息">
                String strOperationDesc = "操作说明：\n"
                        + "方向键:\n"
                        + " 光标/人物的上、左、右、下移动\n"
                        + "攻击键：\n"
                        + " 选择/对话互动\n"
                        + "返回键：取消/返回\n"
                        + "游戏技巧：\n"
                        + "1、使用七星玉升级主角四招技能,技能最高为5级,"
                        + "等级越高,伤害越大,MP消耗越多,但冷却时间缩短\n"
                        + "2、有空就去逛逛商店,武器和药品是取胜的关键\n"
                        + "3、城在人在,缺一不可,保卫城堡是首要任务\n"
                        + "4、红蓝药水必须在物品菜单处装备后才能使用\n"
                        + "5、在商店购买物品后,记得要到物品菜单处配戴使用\n"
                        + "6、敌人脚下白色进度条出现,处于霸体姿态,普通攻"
                        + "击不能打断其攻击\n"
                        + "7、角色装备栏处可以装备武器,防具和药品\n"
                        + "8、更换武器后外表会发生强烈的变化,马上试试\n"
                        + "9、使用七星玉提升城堡等级,加强城堡防御和增加"
                        + "城堡血量\n"
                        + "10、角色每次升级能获取三个属性点,可增强角色自"
                        + "身属性,等级上限为60级";
                //</editor-fold>
                textExplorer.setMessage(strOperationDesc);
                GameCanvas.instance.addComponent(tabbedPanel, false);
                break;
            case ABOUT://关于游戏
                tabbedPanel = null;
                tabbedPanel = new TabbedPanel(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
                tabbedPanel.setKeyPressListener(this);
                tabbedPanel.addCommand(GameCanvas.CMD_NONE, GameCanvas.CMD_CANCEL);
                textExplorer = new TextExplorer(0, 0, 0, 0);
                tabbedPanel.addComponent(Text.strTitleItem[ABOUT], textExplorer);
                String strAbout = "游戏名称: 三国大乱斗\n"
                        + "示例工作室\n"
                        + "000-0000000\n"
                        + "客服邮箱: support@studio.example\n"
                        + "公司网站: www.studio.example\n";
                textExplorer.setMessage(strAbout);
                GameCanvas.instance.addComponent(tabbedPanel, false);
                break;
            // The confirm option is the first list entry, which dealLeftSoftkey tests as index 0.
            case EXIT://退出游戏
                alert_exit = new Alert("是否退出游戏？", new String[]{"确定", "取消"});
                alert_exit.setKeyPressListener(this);
                GameCanvas.instance.addComponent(alert_exit, false);
                break;
        }
    }

    /**
     * Runs every frame with the current key code. While the prompt shows, the first nonzero key
     * only dismisses it.
     */
    public void update(int keyState) {
        if (isPressAnyKey && keyState != 0) {
            isPressAnyKey = false;
            GameCanvas.instance.resetKeyState();
        } else {
            // Set after the shade effect started. It queues GameLogic first and then clears every
            // component, this one included, and skips the rest of the frame.
            if (isFinishShade) {
                GameCanvas.instance.addPendingComponent(new GameLogic());
                GameCanvas.instance.removeAllComponent();
                return;
            }
            // Flames advance even while the prompt is shown, as long as no key arrives.
            if (flames != null) {
                for (int i = 0, n = flames.length; i < n; i++) {
                    flames[i].update();
                }
            }
            if (keyState == GameCanvas.KEY_LEFT) {
                // Left and right wrap around the six entries.
                if (--selectIndex < 0) {
                    selectIndex = titleItemIndex.length - 1;
                }

            } else if (keyState == GameCanvas.KEY_RIGHT) {
                if (++selectIndex >= titleItemIndex.length) {
                    selectIndex = 0;
                }
            } else if (keyState == GameCanvas.KEY_FIRE
                    || keyState == GameCanvas.KEY_CMD_LEFT) {
                dealSelected(titleItemIndex[selectIndex]);
            }
            // Clears the key so a single press is handled once, not again on the next frame.
            GameCanvas.instance.resetKeyState();
        }
    }

    /**
     * Draws the background, the flames, then either the prompt or the menu. Every call draws the
     * menu from the stored layout without recomputing it.
     */
    public void draw(Graphics g) {
        g.setClip(0, 0, width, height);

        if (Resource.imgTitleBg != null) {
            g.drawImage(Resource.imgTitleBg, this.width >> 1, this.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (flames != null) {
            for (int i = 0, n = flames.length; i < n; i++) {
                flames[i].draw(g);
            }
        }
        g.setClip(0, 0, this.width, this.height);
        //绘制可选项
        if (isPressAnyKey) {
            // The prompt text blinks on a 20-frame cycle through delay.
            if (!delay(20)) {
                GameCanvas.drawBoldString("按任意键继续", this.width >> 1, this.height - (GameCanvas.FONT_HEIGHT << 1), 0xffffff, 0x000000, Graphics.HCENTER | Graphics.BOTTOM, g);
            }
        } else {
            /*首先绘制背景图*/
            int drawX = nSelectBgDrawX;
            int drawY = nSelectBgDrawY;
            // The selected entry uses the highlight text image and the others use the plain one.
            // The background images are the same object, so only the text changes.
            for (int i = 0, n = titleItemIndex.length; i < n; i++) {
                if (i == selectIndex) {
                    g.drawImage(imgSelectBg, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    // The text is centred in its background and then shifted 15 pixels left. With
                    // the default sizes the offset is (146-92)>>1-15 = 12 in x and (41-22)>>1 = 9
                    // in y.
                    g.drawImage(imgSelectTexts[i], drawX + ((nSelectBgWidth - nSelectTextWidth) >> 1) - 15, drawY + ((nSelectBgHeight - nSelectTextHeight) >> 1),
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(imgNoSelectBg, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgNoSelectTexts[i], drawX + ((nSelectBgWidth - nSelectTextWidth) >> 1) - 15, drawY + ((nSelectBgHeight - nSelectTextHeight) >> 1),
                            Graphics.TOP | Graphics.LEFT);
                }

                drawY += nSelectBgHeight + nSelectBgOffsetY;
            }
        }
    }

    /**
     * Counts frames in nowFrame and reports true for the first half of each period. With time 20,
     * frames 1 to 10 return true and frames 11 to 20 return false, and frame 20 resets the
     * counter.
     */
    public boolean delay(int time) {
        boolean result = false;
        if (++nowFrame > time >> 1) {
            if (nowFrame >= time) {
                nowFrame = 0;
            }
        } else {
            result = true;
        }
        return result;
    }
    /*保存当前帧值*/
    int nowFrame;

    /**
     * Each hit box covers an entry's background plus the gap below it, scaled to touch
     * coordinates. Boxes never overlap, so at most one entry matches.
     */
    public boolean pointerPressed(int x, int y) {
        if (!isPressAnyKey) {
            for (int i = 0; i < 6; i++) {
                if (GameCanvas.IsTouchInRegion(x, y, nItemScreenPositions_touch[i << 1], nItemScreenPositions_touch[(i << 1) + 1], nItemScreenPositions_touch[i << 1] + (int) (nSelectBgWidth * GameCanvas.scaleW), nItemScreenPositions_touch[(i << 1) + 1] + (int) ((nSelectBgHeight + nSelectBgOffsetY) * GameCanvas.scaleH))) {
                    selectIndex = i;
                    // A tap on a new entry only moves the highlight and clicks. A tap on the entry
                    // last chosen writes KEY_FIRE into GameCanvas.nKeyState, the code update
                    // compares against to open it.
                    if (nLastSelected != selectIndex) {
                        nLastSelected = selectIndex;
                        Sound.PlaySound("attack_1", Static.GetSoundVolume());
                    } else {
                        GameCanvas.nKeyState = GameCanvas.KEY_FIRE;
                    }
                    break;
                }
            }
        } else {
            // While the prompt is shown, any touch dismisses it without selecting anything.
            isPressAnyKey = false;
        }
        return false;
    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    /**
     * Forwards touches on an overlay to that overlay and reports them unconsumed.
     */
    public boolean pointerPressed(Component cpt, int x, int y) {
        cpt.pointerPressed(x, y);
        return false;
    }

    /**
     * Releases everything init and the overlays created and clears the static instance. The image
     * loop dereferences both text arrays without null checks, so init must have run first.
     */
    public void destroy() {
        titleItemIndex = null;
        instance = null;
        if (tabbedPanel != null) {
            tabbedPanel.destroy();
            tabbedPanel = null;
        }
        if (settingList != null) {
            settingList.destroy();
            settingList = null;
        }
        if (loadingList != null) {
            loadingList.destroy();
            loadingList = null;
        }
        // init fills every slot item, so each element is released without a null check.
        if (slotListItem != null) {
            for (int i = 0, n = slotListItem.length; i < n; i++) {
                slotListItem[i].destroy();
                slotListItem[i] = null;
            }
            slotListItem = null;
        }
        slotListValue = null;
        if (soundSetting != null) {
            soundSetting.destroy();
            soundSetting = null;
        }
        if (alert_exit != null) {
            alert_exit.destroy();
            alert_exit = null;
        }
        if (alert_loadGame != null) {
            alert_loadGame.destroy();
            alert_loadGame = null;
        }
        if (alert_openMIDI != null) {
            alert_openMIDI.destroy();
            alert_openMIDI = null;
        }

        // Releases the shared sprite and flame data and the title resources along with this
        // screen's own references.
        Sprite.Destroy(true);
        if (flames != null) {
            for (int i = 0, n = flames.length; i < n; i++) {
                flames[i] = null;
            }
            flames = null;
        }
        Flame.Destroy();
        Resource.DestoryTitleResource();
        // Empties the shared string builder from Static.
        Static.strb.setLength(0);
        imgNoSelectBg = null;
        imgSelectBg = null;
        for (int i = 0, n = imgNoSelectTexts.length; i < n; i++) {
            imgNoSelectTexts[i] = null;
            imgSelectTexts[i] = null;
        }
        imgNoSelectTexts = null;
        imgSelectTexts = null;
        nItemScreenPositions = null;
        nItemScreenPositions_touch = null;
        System.out.println("Destroy Title");
    }

    public void moreGame() {
    }
}
