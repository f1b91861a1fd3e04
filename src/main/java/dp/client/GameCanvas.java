/*
 * Runs the game as a single canvas: a loop on its own thread, about every 20 ms, adds any pending
 * component, passes the shared key state to the head of a linked chain of UI components and
 * repaints. The head of the chain paints the scene. The last component in the chain takes touches
 * and decides which soft-key commands are shown. Everything is drawn into a 480x320 back buffer
 * that paint stretches over the real surface, while touches arrive in surface pixels and are
 * tested against key rectangles scaled to match. Surface callbacks must initialise graphics before
 * the loop starts; they also start and stop the loop and pause sound. Static helpers load, slice
 * and scale images, tile backgrounds, draw outlined text and wrap lines.
 */
package dp.client;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import dp.client.arpg.Event;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.gui.Alert;
import dp.client.util.Png;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * Component queued from outside; the game thread appends it and calls its init at the start of
     * its next tick, so the chain is only changed from the loop.
     */
    private Component pendingComponent;
    private boolean playGame;
    /**
     * Step codes WAIT to END_STATE.
     */
    static final byte WAIT = -1;
    static final byte INIT_STATE = 0;
    static final byte DOING_STATE = 1;
    static final byte END_STATE = 2;
    /**
     * Loop thread; run exits as soon as this no longer refers to the running thread, which is how
     * surfaceDestroyed and a later start stop an old loop.
     */
    Thread _gameThread;
    /**
     * Milliseconds the last tick spent working, used to size the sleep that pads each tick to
     * DELAY_TIME.
     */
    public long dTime;
    Display display;
    int drawDirHeight;
    int drawDirWidth;
    public int key5Height;
    public int key5Width;
    public MIDlet midlet;
    public int poundKeyHeight;
    public int poundKeyWidth;
    public int selectHeight;
    public int selectWidth;
    public int shadowKeyHeight;
    public int shadowKeyWidth;
    public long startTime;
    int touchDirHeight;
    int touchDirWidth;
    int touchSummerHeight;
    int touchSummerWidth;
    /**
     * Half the gap between the logical width and 240, so 120 for the fixed 480 width; half the gap
     * between the logical height and 320 for Y, so 0.
     */
    public static int touchOffsetX = 0;
    public static int touchOffsetY = 0;
    public static GameCanvas instance = null;
    /**
     * Set while paused: drawGUI shows the pause screen instead of the game, and the next keypad
     * touch only clears it.
     */
    public static boolean isPressAnyKey = false;
    public static boolean isTalk = false;
    /**
     * Real surface size divided by the logical 480x320; for example a 1280x720 surface gives
     * scaleW 2.666 and scaleH 2.25.
     */
    public static float scaleW = 1.0f;
    public static float scaleH = 1.0f;
    /**
     * Real surface size in pixels, as opposed to Static.SCREEN_WIDTH/HEIGHT, which initGraphics
     * fixes at 480x320 logical units.
     */
    public static int ScreenWidth;
    public static int ScreenHeight;
    /**
     * MIDP face system, plain style; size 8 is SIZE_SMALL and 16 is SIZE_LARGE.
     */
    public static final Font DEFAULT_FONT = Font.getFont(0, 0, 8);
    public static final Font LARGE_FONT = Font.getFont(0, 0, 16);
    /**
     * Head of the component chain; each component links to the one above it through next, and the
     * last link is the active one.
     */
    private Component component = null;
    /**
     * Text such as "37 fps", rebuilt once a second by run and drawn at the top of the screen.
     */
    String strFrame = "";
    int frame = 0;
    long frameTime = 0;
    private Image imgBuff = null;
    private Graphics gBuff = null;
    Bitmap bmpBuff = null;
    NinePatch np = null;
    boolean isInitGraphics = false;
    String[] info;
    static Png png;
    public static final int FONT_HEIGHT = DEFAULT_FONT.getHeight();
    /**
     * Half the font height, kept as a shift so callers can centre text vertically.
     */
    public static final int FONT_HEIGHT_C = FONT_HEIGHT >> 1;
    /**
     * Width of one wide character in the default font.
     */
    public static final int FONT_WIDTH = DEFAULT_FONT.stringWidth("\u4e00");
    Image imgScreenKeyPad_Dir = null;
    /**
     * One flag per direction (0 up, 1 down, 2 left, 3 right); 1 marks the pressed direction whose
     * shadow drawScreenKeyPad overlays.
     */
    byte[] screenDirIndex = null;
    Image imgScreenKeyPad_Dir_Shadow = null;
    Image[] imgScreenKeyPad_Solf = null;
    Image[] imgScreenKeyPad_Fire = null;
    Image imgTouchArrow;
    /**
     * One flag per on-screen skill slot, set when that slot is touched.
     */
    public static byte[] screenSkillIndex = null;
    byte screenFireIndex = 0;
    public int softKeyWidth = 0;
    public int softKeyHeight = 0;
    public int skillWidth = 0;
    public int skillHeight = 0;
    public int starKeyWidth = 0;
    public int starKeyHeight = 0;
    public static Image[] imgScreenKeyPad_Skill = null;
    public static Image[] imgScreenKeyPad_Select = null;
    public static Image[] imgScreenKeyPad_Star = null;
    public static Image[] imgScreenKeyPad_Pound = null;
    public static byte starKeyIndex = 0;
    public static byte poundKeyIndex = 0;
    /**
     * Top-left corners of the on-screen keys in logical pixels, stored as x,y pairs: slots 0-3 are
     * the four skills, 4 fire, 5 left soft key, 6 right soft key, 7 star, 8 pound, 9 and 10 the
     * alert select keys.
     */
    public static int[] drawScreenKeyPos = null;
    /**
     * Same pairs as drawScreenKeyPos, scaled to surface pixels so they can be compared with raw
     * pointer coordinates.
     */
    public static int[] touchScreenKeyPos = null;
    /**
     * Command codes (CMD_*) of the active component, which decide which soft-key images
     * drawScreenKeyPad shows.
     */
    private byte cmdRight;
    private byte cmdLeft;
    public static final byte CMD_NONE = -1;
    public static final byte CMD_OK = 0;
    public static final byte CMD_CANCEL = 1;
    public static final byte CMD_MENU = 2;
    public static final byte CMD_BUY = 3;
    private static final int CMD_LEFT_CODE1 = -21;
    private static final int CMD_LEFT_CODE2 = -202;
    private static final int CMD_LEFT_CODE3 = 21;
    private static final int CMD_LEFT_CODE4 = -11;
    private static final int CMD_LEFT_CODE = -6;
    private static final int CMD_RIGHT_CODE1 = -22;
    private static final int CMD_RIGHT_CODE2 = -203;
    private static final int CMD_RIGHT_CODE3 = 22;
    private static final int CMD_RIGHT_CODE4 = -8;
    private static final int CMD_RIGHT_CODE = -7;
    /**
     * Single current input value read by the loop; each press overwrites it and each release
     * resets it to KEY_NONE, so only one key is seen at a time.
     */
    public static int nKeyState = 0;
    public static final int KEY_NONE = 0;
    /**
     * Directions and fire are distinct bit values, but they are stored one at a time rather than
     * combined.
     */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 4;
    public static final int KEY_RIGHT = 8;
    public static final int KEY_FIRE = 16;
    public static final int KEY_NUM_1 = 80;
    public static final int KEY_NUM_3 = 81;
    public static final int KEY_NUM_7 = 83;
    public static final int KEY_NUM_9 = 84;
    public static final int KEY_NUM_0 = 85;
    public static final int KEY_STAR_CUSTOM = 86;
    public static final int KEY_POUND_CUSTOM = 87;
    public static final int KEY_CMD_LEFT = 25;
    public static final int KEY_CMD_RIGHT = 64;
    public static final int KEY_FREE_FOR_TALK = 256;
    public static final int Custom_KEY_1 = 114;
    public static final int Custom_KEY_3 = 121;
    public static final int Custom_KEY_7 = 118;
    public static final int Custom_KEY_9 = 110;
    public static final int Custom_KEY_0 = 119;
    public static final int Custom_KEY_5 = 103;
    public static final int Custom_KEY_4 = 102;
    public static final int Custom_KEY_6 = 104;
    public static final int Custom_KEY_2 = 116;
    public static final int Custom_KEY_8 = 98;
    public static final int Custom_KEY_Star = 117;
    public static final int Custom_KEY_Pound = 116;
    public static final byte SCREEN_KEY_SOFT_LEFT = 10;
    public static final byte SCREEN_KEY_SOFT_RIGHT = 12;
    public static final byte SCREEN_KEY_OK = 18;
    public static final byte SCREEN_KEY_BACK = 20;
    public static final byte SCREEN_KEY_UP = 0;
    public static final byte SCREEN_KEY_DOWN = 1;
    public static final byte SCREEN_KEY_7 = 4;
    public static final byte SCREEN_KEY_9 = 6;
    public static final byte SCREEN_KEY_S7 = 28;
    public static final byte SCREEN_KEY_S9 = 30;
    public static final byte SCREEN_KEY_1 = 0;
    public static final byte SCREEN_KEY_3 = 2;
    public static final byte SCREEN_KEY_S1 = 24;
    public static final byte SCREEN_KEY_S3 = 26;
    public static final byte SCREEN_KEY_5 = 8;
    public static final byte SCREEN_KEY_STAR = 14;
    public static final byte SCREEN_KEY_0 = 22;
    public static final byte SCREEN_KEY_POUND = 16;
    /**
     * Values match the MIDP Sprite transform constants, so they can be passed straight to
     * drawRegion and createImage.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_MIRROR_ROT90 = 7;
    /**
     * Sums of MIDP Graphics anchor bits (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32,
     * BASELINE 64); for example 36 is BOTTOM|LEFT.
     */
    public static final int G_BOTTOM_LEFT = 36;
    public static final int G_TOP_LEFT = 20;
    public static final int G_VCENTER_LEFT = 6;
    public static final int G_BOTTOM_RIGHT = 40;
    public static final int G_TOP_RIGHT = 24;
    public static final int G_VCENTER_RIGHT = 10;
    public static final int G_BOTTOM_HCENTER = 33;
    public static final int G_TOP_HCENTER = 17;
    public static final int G_VCENTER_HCENTER = 3;
    public static final int G_LEFT_BOTTOM = 36;
    public static final int G_BASELINE_HCENTER = 65;
    /**
     * Target length of one loop tick in milliseconds, about 50 ticks a second when a tick's work
     * finishes early.
     */
    public static final long DELAY_TIME = 20;
    static Graphics gp = null;
    /**
     * Result holder shared by every CreateRegionImage call.
     */
    static Image imgTmp = null;
    /**
     * Destination rectangle of the whole real surface, used by paint to stretch the back buffer.
     */
    Rect drawRect = null;
    public static boolean resumeNotify = false;
    /**
     * Paused flag: true after hideNotify, false again after showNotify; while true the loop
     * neither adds components nor paints.
     */
    boolean isNotify;

    /**
     * Creates the singleton on the first call; later calls return the existing canvas and ignore
     * the argument.
     */
    public static GameCanvas newInstance(MIDlet game) {
        if (instance == null) {
            instance = new GameCanvas(game);
        }
        return instance;
    }

    private GameCanvas(MIDlet game) {
        this.midlet = game;
        setFullScreenMode(true);
    }

    public void start() {
        this._gameThread = new Thread(this);
        this._gameThread.start();
    }

    /**
     * Must run after Static.SCREEN_WIDTH/HEIGHT hold the surface size: it saves them as the real
     * size and then replaces them with the fixed 480x320 logical size. Scale factors, the RGB_565
     * back buffer and the keypad layout all derive from that pair, so the order of these
     * assignments matters.
     */
    void initGraphics() {
        ScreenWidth = Static.SCREEN_WIDTH;
        ScreenHeight = Static.SCREEN_HEIGHT;
        Static.SCREEN_WIDTH = 480;
        Static.SCREEN_HEIGHT = 320;
        touchOffsetX = Static.SCREEN_WIDTH - 240;
        touchOffsetX >>= 1;
        touchOffsetY = Static.SCREEN_HEIGHT - 320;
        touchOffsetY >>= 1;
        scaleW = (float) ScreenWidth / Static.SCREEN_WIDTH;
        scaleH = (float) ScreenHeight / Static.SCREEN_HEIGHT;
        this.bmpBuff = Bitmap.createBitmap(Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT, Bitmap.Config.RGB_565);
        this.gBuff = new Graphics(this.bmpBuff);
        this.gBuff.setFont(DEFAULT_FONT);
        initScreenKeyPad();
        if (this.drawRect == null) {
            this.drawRect = new Rect(0, 0, ScreenWidth, ScreenHeight);
        }
    }

    /**
     * Loads the keypad art and lays out each key's corner in logical pixels. With 480x320 the
     * skill slots sit at x 129, 185, 241 and 296, all at y 254. Fire sits at (365,204), the soft
     * keys at (80,65) and (370,65), star at (414,144), pound at (414,84) and the alert select keys
     * at (125,194) and (305,194).
     */
    void initScreenKeyPad() {
        this.imgScreenKeyPad_Dir = LoadImage("/keypad/dir");
        this.screenDirIndex = new byte[4];
        this.drawDirWidth = 100;
        this.drawDirHeight = 100;
        this.touchDirWidth = this.drawDirWidth;
        this.touchDirHeight = this.drawDirHeight;
        this.shadowKeyWidth = 69;
        this.shadowKeyHeight = 49;
        this.imgScreenKeyPad_Dir_Shadow = LoadImage("/keypad/shadow");
        this.softKeyWidth = 30;
        this.softKeyHeight = 30;
        this.imgScreenKeyPad_Solf = CutImage("/keypad/softkey", this.softKeyWidth, this.softKeyHeight);
        this.key5Width = 100;
        this.key5Height = 100;
        this.imgScreenKeyPad_Fire = CutImage("/keypad/key5", this.key5Width, this.key5Height);
        this.skillWidth = 55;
        this.skillHeight = 55;
        imgScreenKeyPad_Skill = CutImage("/keypad/key1379", this.skillWidth, this.skillHeight);
        screenSkillIndex = new byte[4];
        this.starKeyWidth = 55;
        this.starKeyHeight = 55;
        imgScreenKeyPad_Star = CutImage("/keypad/key_star", this.starKeyWidth, this.starKeyHeight);
        this.poundKeyWidth = 55;
        this.poundKeyHeight = 55;
        imgScreenKeyPad_Pound = CutImage("/keypad/key_pound", this.poundKeyWidth, this.poundKeyHeight);
        this.selectWidth = 50;
        this.selectHeight = 50;
        imgScreenKeyPad_Select = CutImage("/select", this.selectWidth, this.selectHeight);
        drawScreenKeyPos = new int[]{((Static.SCREEN_WIDTH >> 1) - (this.skillWidth << 1)) - 1, ((Static.SCREEN_HEIGHT - 1) - this.skillHeight) - 10, (Static.SCREEN_WIDTH >> 1) - this.skillWidth, ((Static.SCREEN_HEIGHT - 1) - this.skillHeight) - 10, (Static.SCREEN_WIDTH >> 1) + 1, ((Static.SCREEN_HEIGHT - 1) - this.skillHeight) - 10, (Static.SCREEN_WIDTH >> 1) + this.skillWidth + 1, ((Static.SCREEN_HEIGHT - 1) - this.skillHeight) - 10, (Static.SCREEN_WIDTH - 15) - this.key5Width, ((Static.SCREEN_HEIGHT - 1) - this.key5Height) - 15, (this.drawDirWidth + 10) - this.softKeyWidth, 65, (Static.SCREEN_WIDTH - 10) - this.drawDirWidth, 65, ((Static.SCREEN_WIDTH - 1) - this.starKeyWidth) - 10, (((Static.SCREEN_HEIGHT - 1) - this.key5Height) - 20) - this.starKeyHeight, ((Static.SCREEN_WIDTH - 1) - this.poundKeyWidth) - 10, ((((Static.SCREEN_HEIGHT - 1) - this.key5Height) - 25) - this.starKeyHeight) - this.poundKeyHeight, this.drawDirWidth + 10 + 15, (((Static.SCREEN_HEIGHT - 1) - this.skillHeight) - 20) - this.selectHeight, (((Static.SCREEN_WIDTH - 15) - this.key5Width) - this.selectWidth) - 10, (((Static.SCREEN_HEIGHT - 1) - this.skillHeight) - 20) - this.selectHeight};
        // The touch copy starts equal to the draw positions and is only rescaled below.
        touchScreenKeyPos = new int[drawScreenKeyPos.length];
        System.arraycopy(drawScreenKeyPos, 0, touchScreenKeyPos, 0, drawScreenKeyPos.length);
        // Scaling happens only when both factors differ from 1; a surface that matches the logical
        // size in one axis keeps unscaled touch boxes.
        if (scaleW != 1.0d && scaleH != 1.0d) {
            this.key5Width = (int) (this.key5Width * scaleW);
            this.key5Height = (int) (this.key5Height * scaleH);
            this.softKeyWidth = (int) (this.softKeyWidth * scaleW);
            this.softKeyHeight = (int) (this.softKeyHeight * scaleH);
            this.touchDirWidth = (int) (this.touchDirWidth * scaleW);
            this.touchDirHeight = (int) (this.touchDirHeight * scaleH);
            this.touchSummerWidth = (int) (this.touchSummerWidth * scaleW);
            this.touchSummerHeight = (int) (this.touchSummerHeight * scaleH);
            this.skillWidth = (int) (this.skillWidth * scaleW);
            this.skillHeight = (int) (this.skillHeight * scaleH);
            this.starKeyWidth = (int) (this.starKeyWidth * scaleW);
            this.starKeyHeight = (int) (this.starKeyHeight * scaleH);
            this.poundKeyWidth = (int) (this.poundKeyWidth * scaleW);
            this.poundKeyHeight = (int) (this.poundKeyHeight * scaleH);
            this.selectWidth = (int) (this.selectWidth * scaleW);
            this.selectHeight = (int) (this.selectHeight * scaleH);
            int len = touchScreenKeyPos.length;
            // Even entries are X and odd entries are Y, so each coordinate is multiplied by its
            // own axis factor; for example (365,204) becomes (973,459) at 1280x720.
            for (int i = 0; i < len; i += 2) {
                touchScreenKeyPos[i] = (int) (touchScreenKeyPos[i] * scaleW);
                touchScreenKeyPos[i + 1] = (int) (touchScreenKeyPos[i + 1] * scaleH);
            }
        }
    }

    public Display getGameDisplay() {
        return this.display;
    }

    public MIDlet getGameMIDlet() {
        return this.midlet;
    }

    /**
     * An empty chain takes the component as its head; otherwise the head is asked to add it.
     * Either way pending input is dropped and the new component's commands replace the current
     * ones, which assumes it ends up last in the chain.
     */
    public void addComponent(Component component, boolean isRefresh) {
        if (this.component == null) {
            this.component = component;
        } else {
            this.component.addComponent(component, isRefresh);
        }
        resetKeyState();
        removeCommand();
        addCommand(component.cmdLeft, component.cmdRight);
    }

    /**
     * Only one component can wait; a second call before the next tick replaces the first.
     */
    public void addPendingComponent(Component component) {
        this.pendingComponent = component;
    }

    /**
     * Pops the last component until the head itself has been destroyed and the chain is empty.
     */
    public void removeAllComponent() {
        while (this.component != null) {
            removeComponent(false);
        }
    }

    /**
     * Walks to the last component, marking every one below it with isRefresh on the way. With a
     * single component the head is destroyed and the chain becomes empty. Otherwise the last one
     * is destroyed, unlinked, and the commands of the component now on top are restored. Any open
     * alert is closed and pending input is cleared either way.
     */
    public void removeComponent(boolean isRefresh) {
        if (this.component != null) {
            Alert.isShowAlert = false;
            Component last = this.component;
            Component prev = null;
            while (last.next != null) {
                prev = last;
                prev.setRefresh(isRefresh);
                last = last.next;
            }
            resetKeyState();
            removeCommand();
            if (prev == null) {
                this.component.destroy();
                this.component = null;
            } else {
                last.destroy();
                prev.next = null;
                addCommand(prev.cmdLeft, prev.cmdRight);
            }
            System.gc();
        }
    }

    /**
     * Follows next links from the head and returns the last component, or null when the chain is
     * empty.
     */
    public Component getActiveComponent() {
        Component temp;
        if (this.component == null) {
            temp = null;
        } else {
            temp = this.component;
            int count = 1;
            while (temp.next != null) {
                temp = temp.next;
                count++;
            }
        }
        return temp;
    }

    public void reFreshAllComponent() {
        if (this.component != null) {
            // the last component in the chain is not refreshed
            for (Component temp = this.component; temp.next != null; temp = temp.next) {
                temp.setRefresh(true);
            }
        }
    }

    public int getGameScreenWidth() {
        return ScreenWidth;
    }

    public int getGameScreenHeight() {
        return ScreenHeight;
    }

    /**
     * Each tick handles, in order, a pending component or one input/paint pass, then sleeps out
     * the rest of DELAY_TIME. While paused nothing is processed but the timing still runs. frame
     * counts ticks, and once at least a second has passed since frameTime its total becomes
     * strFrame. Any exception prints and ends the thread for good.
     */
    @Override // java.lang.Runnable
    public void run() {
        while (this.playGame && this._gameThread == Thread.currentThread()) {
            try {
                this.startTime = System.currentTimeMillis();
                if (!this.isNotify) {
                    // A pending component uses up the whole tick: it is linked first so its
                    // commands are set, initialised second, and gets no key state or paint until
                    // the next tick.
                    if (this.pendingComponent != null) {
                        addComponent(this.pendingComponent, false);
                        this.pendingComponent.init();
                        this.pendingComponent = null;
                    } else if (this.component != null) {
                        this.component.receiveKeyState(nKeyState);
                        flushGraphics();
                    }
                }
                this.dTime = System.currentTimeMillis() - this.startTime;
                if (this.dTime < DELAY_TIME) {
                    Thread.sleep(DELAY_TIME - this.dTime);
                }
                long nowTime = System.currentTimeMillis();
                if (nowTime - this.frameTime >= 1000) {
                    this.strFrame = null;
                    this.strFrame = this.frame + " fps";
                    this.frame = 0;
                    this.frameTime = nowTime;
                } else {
                    this.frame++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Stops the loop first so it cannot touch components while they are being destroyed, then
     * releases buffers and sound and asks the MIDlet to end.
     */
    public void endGame() {
        this.playGame = false;
        removeAllComponent();
        this._gameThread = null;
        this.imgBuff = null;
        this.gBuff = null;
        MusicEffect.CloseSound();
        this.midlet.notifyDestroyed();
    }

    public int getKeyState() {
        return nKeyState;
    }

    public void resetKeyState() {
        nKeyState = KEY_NONE;
    }

    /**
     * Turns a hardware key into one nKeyState value. The two soft keys each accept five codes.
     * Next, the Android D-pad keycodes 19 to 23 that getGameAction returns are checked. Last come
     * the digit keycodes 7 to 16, star 17 and pound 18, plus the Custom_KEY_* codes. For example
     * keycode 9, the Android digit 2, gives KEY_UP. A code that matches nothing is stored as it
     * is.
     */
    @Override // javax.microedition.lcdui.Canvas
    public void keyPressed(int keyCode) {
        if (keyCode == 0) {
            nKeyState = KEY_NONE;
        } else if (keyCode == CMD_LEFT_CODE || keyCode == CMD_LEFT_CODE1 || keyCode == CMD_LEFT_CODE2 || keyCode == CMD_LEFT_CODE3 || keyCode == CMD_LEFT_CODE4) {
            nKeyState = KEY_CMD_LEFT;
        } else if (keyCode == CMD_RIGHT_CODE || keyCode == CMD_RIGHT_CODE1 || keyCode == CMD_RIGHT_CODE2 || keyCode == CMD_RIGHT_CODE3 || keyCode == CMD_RIGHT_CODE4) {
            nKeyState = KEY_CMD_RIGHT;
        } else {
            int code = getGameAction(keyCode);
            if (code == 19) {
                nKeyState = KEY_UP;
            } else if (code == 20) {
                nKeyState = KEY_DOWN;
            } else if (code == 21) {
                nKeyState = KEY_LEFT;
            } else if (code == 22) {
                nKeyState = KEY_RIGHT;
            } else if (code == 23) {
                nKeyState = KEY_FIRE;
            } else if (keyCode == 9 || keyCode == Custom_KEY_2) {
                nKeyState = KEY_UP;
            } else if (keyCode == 15 || keyCode == Custom_KEY_8) {
                nKeyState = KEY_DOWN;
            } else if (keyCode == 11 || keyCode == Custom_KEY_4) {
                nKeyState = KEY_LEFT;
            } else if (keyCode == 13 || keyCode == Custom_KEY_6) {
                nKeyState = KEY_RIGHT;
            } else if (keyCode == 12 || keyCode == Custom_KEY_5) {
                nKeyState = KEY_FIRE;
            } else if (keyCode == 8 || keyCode == Custom_KEY_1) {
                nKeyState = KEY_NUM_1;
            } else if (keyCode == 10 || keyCode == Custom_KEY_3) {
                nKeyState = KEY_NUM_3;
            } else if (keyCode == 14 || keyCode == Custom_KEY_7) {
                nKeyState = KEY_NUM_7;
            } else if (keyCode == 16 || keyCode == Custom_KEY_9) {
                nKeyState = KEY_NUM_9;
            } else if (keyCode == 7 || keyCode == Custom_KEY_0) {
                nKeyState = KEY_NUM_0;
            } else if (keyCode == 18 || keyCode == Custom_KEY_Pound) {
                nKeyState = KEY_POUND_CUSTOM;
            } else if (keyCode == 17 || keyCode == Custom_KEY_Star) {
                nKeyState = KEY_STAR_CUSTOM;
            } else {
                nKeyState = keyCode;
            }
        }
    }

    /**
     * Touches go to the active component unless it asks for the on-screen keypad, in which case
     * they are turned into key states; nothing happens with an empty chain.
     */
    @Override // javax.microedition.lcdui.Canvas
    public void pointerPressed(int x, int y) {
        if (getActiveComponent() == null) {
            return;
        }
        if (!getActiveComponent().isDrawKeyPad) {
            getActiveComponent().receivePointerPressed(x, y);
        } else {
            pointerPressedByKeyPad(x, y);
        }
    }

    /**
     * Any release clears the key state and the pressed highlights of the d-pad, fire, star and
     * pound keys.
     */
    @Override // javax.microedition.lcdui.Canvas
    public void pointerReleased(int x, int y) {
        nKeyState = KEY_NONE;
        int len = this.screenDirIndex.length;
        for (int i = 0; i < len; i++) {
            this.screenDirIndex[i] = 0;
        }
        this.screenFireIndex = 0;
        starKeyIndex = 0;
        poundKeyIndex = 0;
    }

    /**
     * The first touch after a pause only dismisses the pause screen. After that, buttons are
     * tested in priority order and the first hit wins: alert select keys, soft keys (with a padded
     * hit area), skills, fire, star, pound, then the d-pad region in the bottom-left.
     */
    void pointerPressedByKeyPad(int x, int y) {
        // Select keys are padded by 10 pixels on each side (only 5 on the right of the second), so
        // with unscaled layout the first one answers for x 115 to 185 and y 184 to 254.
        if (isPressAnyKey) {
            isPressAnyKey = false;
        } else if (Alert.isShowAlert && IsTouchInRegion(x, y, touchScreenKeyPos[18] - 10, touchScreenKeyPos[19] - 10, touchScreenKeyPos[18] + this.selectWidth + 10, touchScreenKeyPos[19] + this.selectHeight + 10)) {
            nKeyState = KEY_CMD_LEFT;
        } else if (Alert.isShowAlert && IsTouchInRegion(x, y, touchScreenKeyPos[20] - 10, touchScreenKeyPos[21] - 10, touchScreenKeyPos[20] + this.selectWidth + 5, touchScreenKeyPos[21] + this.selectHeight + 10)) {
            nKeyState = KEY_CMD_RIGHT;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[10] - 10, touchScreenKeyPos[11] - 10, touchScreenKeyPos[10] + this.softKeyWidth + 10, touchScreenKeyPos[11] + this.softKeyHeight + 30)) {
            nKeyState = KEY_CMD_LEFT;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[12] - 10, touchScreenKeyPos[13] - 10, touchScreenKeyPos[12] + this.softKeyWidth + 10, touchScreenKeyPos[13] + this.softKeyHeight + 30)) {
            nKeyState = KEY_CMD_RIGHT;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[0], touchScreenKeyPos[1], touchScreenKeyPos[0] + this.skillWidth, touchScreenKeyPos[1] + this.skillHeight)) {
            nKeyState = KEY_NUM_1;
            screenSkillIndex[0] = 1;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[2], touchScreenKeyPos[3], touchScreenKeyPos[2] + this.skillWidth, touchScreenKeyPos[3] + this.skillHeight)) {
            nKeyState = KEY_NUM_3;
            screenSkillIndex[1] = 1;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[4], touchScreenKeyPos[5], touchScreenKeyPos[4] + this.skillWidth, touchScreenKeyPos[5] + this.skillHeight)) {
            nKeyState = KEY_NUM_7;
            screenSkillIndex[2] = 1;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[6], touchScreenKeyPos[7], touchScreenKeyPos[6] + this.skillWidth, touchScreenKeyPos[7] + this.skillHeight)) {
            nKeyState = KEY_NUM_9;
            screenSkillIndex[3] = 1;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[8], touchScreenKeyPos[9], touchScreenKeyPos[8] + this.key5Width, touchScreenKeyPos[9] + this.key5Height)) {
            nKeyState = KEY_FIRE;
            this.screenFireIndex = 1;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[14], touchScreenKeyPos[15], touchScreenKeyPos[14] + this.starKeyWidth, touchScreenKeyPos[15] + this.starKeyHeight)) {
            nKeyState = KEY_STAR_CUSTOM;
            starKeyIndex = 1;
        } else if (IsTouchInRegion(x, y, touchScreenKeyPos[16], touchScreenKeyPos[17], touchScreenKeyPos[16] + this.poundKeyWidth, touchScreenKeyPos[17] + this.poundKeyHeight)) {
            nKeyState = KEY_POUND_CUSTOM;
            poundKeyIndex = 1;
        } else if (IsTouchInRegion(x, y, 0, ((ScreenHeight - 15) - this.touchDirHeight) - 15, (this.touchDirWidth + 15) + 15, ScreenHeight)) {
            switch (getTouchDir(x, y, (this.touchDirWidth >> 1) + 15, (ScreenHeight - 15) - (this.touchDirHeight >> 1))) {
                case 0:
                    nKeyState = KEY_UP;
                    this.screenDirIndex[0] = 1;
                    return;
                case 1:
                    nKeyState = KEY_DOWN;
                    this.screenDirIndex[1] = 1;
                    return;
                case 2:
                    nKeyState = KEY_LEFT;
                    this.screenDirIndex[2] = 1;
                    return;
                case 3:
                    nKeyState = KEY_RIGHT;
                    this.screenDirIndex[3] = 1;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Returns 0 up, 1 down, 2 left or 3 right by comparing the offset from the centre in each
     * axis. The larger offset wins and a tie goes vertical: (80,240) against centre (65,255) gives
     * offsets 15 and -15, so the result is up. A point on the vertical line through the centre,
     * including the centre itself, gives up unless it is below.
     */
    int getTouchDir(int x, int y, int centerX, int centerY) {
        int dir = 0;
        int dx = Math.abs(x - centerX);
        int dy = Math.abs(y - centerY);
        int k1 = x - centerX;
        int k2 = y - centerY;
        if (k1 < 0 && k2 < 0) {
            if (dx <= dy) {
                dir = 0;
            } else {
                dir = 2;
            }
        } else if (k1 > 0 && k2 < 0) {
            if (dx <= dy) {
                dir = 0;
            } else {
                dir = 3;
            }
        } else if (k1 < 0 && k2 > 0) {
            if (dx <= dy) {
                dir = 1;
            } else {
                dir = 2;
            }
        } else if (k1 > 0 && k2 > 0) {
            if (dx <= dy) {
                dir = 1;
            } else {
                dir = 3;
            }
        } else if (k1 == 0) {
            dir = y > centerY ? 1 : 0;
        } else if (k2 == 0) {
            if (x <= centerX) {
                dir = 2;
            } else {
                dir = 3;
            }
        }
        return dir;
    }

    /**
     * Releasing any key clears the whole state, since only one key is held in nKeyState.
     */
    @Override // javax.microedition.lcdui.Canvas
    public void keyReleased(int keyCode) {
        nKeyState = KEY_NONE;
    }

    public void addCommand(byte commandLeft, byte commandRight) {
        this.cmdLeft = commandLeft;
        this.cmdRight = commandRight;
    }

    public void removeCommand() {
        this.cmdLeft = CMD_NONE;
        this.cmdRight = CMD_NONE;
    }

    /**
     * Cuts a sprite sheet into tiles row by row, left to right; partial tiles at the right or
     * bottom edge are dropped. A 110x100 sheet cut at 55x55 gives 2 tiles and loses the bottom 45
     * rows.
     */
    public static Image[] CutImage(Image img, int width, int height) {
        int owidth = img.getWidth();
        int oheight = img.getHeight();
        int xpieces = owidth / width;
        int ypieces = oheight / height;
        Image[] tmp = new Image[xpieces * ypieces];
        int k = 0;
        int tmpy = 0;
        for (int i = 0; i < ypieces; i++) {
            int tmpx = 0;
            for (int j = 0; j < xpieces; j++) {
                tmp[k] = Image.createImage(img, tmpx, tmpy, width, height, TRANS_NONE);
                tmpx += width;
                k++;
            }
            tmpy += height;
        }
        return tmp;
    }

    /**
     * Same tiling as above, but each tile is rebuilt from its pixels so processAlpha decides
     * whether the alpha channel is kept; one pixel buffer is reused for every tile.
     */
    public static Image[] CutImage(Image img, int width, int height, boolean processAlpha) {
        int owidth = img.getWidth();
        int oheight = img.getHeight();
        int xpieces = owidth / width;
        int ypieces = oheight / height;
        Image[] tmp = new Image[xpieces * ypieces];
        int[] data = new int[width * height];
        int k = 0;
        for (int i = 0; i < ypieces; i++) {
            for (int j = 0; j < xpieces; j++) {
                img.getRGB(data, 0, width, j * width, i * height, width, height);
                tmp[k] = Image.createRGBImage(data, width, height, processAlpha);
                k++;
            }
        }
        data = null;
        return tmp;
    }

    /**
     * Returns null after printing the stack trace if loading or cutting fails, including when
     * LoadImage itself returned null.
     */
    public static Image[] CutImage(String fileName, int width, int height) {
        Image[] img = null;
        try {
            img = CutImage(LoadImage(fileName), width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    static Image imgBg = null;

    /**
     * Fills a rectangle with the /uibg tile in 16-pixel steps, rounding the count up so the edge
     * is covered: w 40 gives 3 columns, and the clip trims the overflow. The caller's clip is
     * saved first and restored at the end.
     */
    public static void DrawImageBg(int x, int y, int w, int h, Graphics g) {
        if (imgBg == null) {
            imgBg = LoadImage("/uibg");
        }

        int areaX = g.getClipX();
        int areaY = g.getClipY();
        int areaW = g.getClipWidth();
        int areaH = g.getClipHeight();

        g.setClip(x, y, w, h);

        int xnum = w / 16;
        if (w % 16 != 0) {
            xnum++;
        }

        int ynum = h / 16;
        if (h % 16 != 0) {
            ynum++;
        }

        for (int j = 0; j < ynum; j++) {
            int drawx = x;
            for (int i = 0; i < xnum; i++) {
                g.drawImage(imgBg, drawx, y, Graphics.TOP | Graphics.LEFT);
                drawx += 16;
            }
            y += 16;
        }

        g.setClip(areaX, areaY, areaW, areaH);
    }

    /**
     * Draws the text four times in bColor, offset by one pixel left, up, right and down-right, and
     * then once in fColor on top, which leaves an outline.
     */
    public static void drawBoldString(String str, int x, int y, int fColor, int bColor, int style, Graphics g) {
        g.setColor(bColor);
        g.drawString(str, x - 1, y, style);
        g.drawString(str, x, y - 1, style);
        g.drawString(str, x + 1, y, style);
        g.drawString(str, x + 1, y + 1, style);
        g.setColor(fColor);
        g.drawString(str, x, y, style);
    }

    /**
     * One copy in bColor one pixel down and right, then the text in fColor over it.
     */
    public static void drawShadownString(String str, int x, int y, int fColor, int bColor, int style, Graphics g) {
        g.setColor(bColor);
        g.drawString(str, x + 1, y + 1, style);
        g.setColor(fColor);
        g.drawString(str, x, y, style);
    }

    /**
     * Draws the same outline as drawBoldString.
     */
    public static void drawMapNameString(String str, int x, int y, int fColor, int bColor, int style, Graphics g) {
        g.setColor(bColor);
        g.drawString(str, x - 1, y, style);
        g.drawString(str, x, y - 1, style);
        g.drawString(str, x + 1, y, style);
        g.drawString(str, x + 1, y + 1, style);
        g.setColor(fColor);
        g.drawString(str, x, y, style);
    }

    public static Image createTransparenceBg(int newW, int newH) {
        return Image.createImage(newW, newH);
    }

    /**
     * Creates a blank image of the given size and passes it through createAlphaImage with rgb as
     * the mask.
     */
    public static Image alphabg(int rgb, int newW, int newH) {
        return createAlphaImage(Image.createImage(newW, newH), rgb);
    }

    /**
     * Every pixel whose bits contain all the bits of alphaColor is set to exactly alphaColor,
     * since pixel & alphaColor then equals alphaColor. Other pixels are kept, and the result is
     * built with alpha processing on. For example mask 0x80000000 turns every pixel with the top
     * alpha bit set into 0x80000000.
     */
    public static Image createAlphaImage(Image originalImg, int alphaColor) {
        short w = (short) originalImg.getWidth();
        short h = (short) originalImg.getHeight();
        int[] imgData = new int[w * h];
        originalImg.getRGB(imgData, 0, w, 0, 0, w, h);
        for (int i = 0; i < imgData.length; i++) {
            if ((imgData[i] & alphaColor) == alphaColor) {
                imgData[i] = imgData[i] & alphaColor;
            }
        }
        return Image.createRGBImage(imgData, w, h, true);
    }

    public static Image createAlphaImage1(Image originalImg, int alphaColor) {
        return originalImg;
    }

    /**
     * Maps dir -6 to ROT270, -5 to ROT180, -4 to ROT90, -3 to MIRROR_ROT180, -2 to MIRROR and -1
     * to none. Any other dir, or a failing createImage, returns whatever the shared imgTmp held
     * from an earlier call.
     */
    public static Image CreateRegionImage(Image srcImg, int x, int y, int w, int h, int dir, boolean ismirror) {
        switch (dir) {
            case -6:
                try {
                    imgTmp = Image.createImage(srcImg, x, y, w, h, TRANS_ROT270);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case -5:
                try {
                    imgTmp = Image.createImage(srcImg, x, y, w, h, TRANS_ROT180);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case -4:
                try {
                    imgTmp = Image.createImage(srcImg, x, y, w, h, TRANS_ROT90);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case -3:
                try {
                    imgTmp = Image.createImage(srcImg, x, y, w, h, TRANS_MIRROR_ROT180);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case -2:
                try {
                    imgTmp = Image.createImage(srcImg, x, y, w, h, TRANS_MIRROR);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case -1:
                try {
                    imgTmp = Image.createImage(srcImg, x, y, w, h, TRANS_NONE);
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
        }
        return imgTmp;
    }

    /**
     * Draws a w by h region of srcImg at (transx,transy) using the same dir codes as
     * CreateRegionImage, with ismirror adding a horizontal flip to each. For -3 and -2 the flip is
     * already in the code, so ismirror cancels it. The quarter turns swap the box to h wide and w
     * tall, and their mirrored forms move it right by w-h. The clip is left set to the drawn box.
     */
    public static void DrawRegionImage(Image srcImg, int x, int y, int w, int h, int dir, boolean ismirror, int transx, int transy, Graphics g) {
        switch (dir) {
            case -6:
                if (ismirror) {
                    g.setClip(transx + w - h, transy, h, w);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_MIRROR_ROT90, transx + w - h, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                } else {
                    g.setClip(transx, transy, h, w);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_ROT270, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                }
            case -5:
                if (ismirror) {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_MIRROR_ROT180, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                } else {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_ROT180, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                }
            case -4:
                if (ismirror) {
                    g.setClip(transx + w - h, transy, h, w);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_MIRROR_ROT270, transx + w - h, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                } else {
                    g.setClip(transx, transy, h, w);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_ROT90, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                }
            case -3:
                if (ismirror) {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_ROT180, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                } else {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_MIRROR_ROT180, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                }
            case -2:
                if (ismirror) {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_NONE, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                } else {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_MIRROR, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                }
            case -1:
                if (ismirror) {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_MIRROR, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                } else {
                    g.setClip(transx, transy, w, h);
                    g.drawRegion(srcImg, x, y, w, h, TRANS_NONE, transx, transy, Graphics.LEFT | Graphics.TOP);
                    break;
                }
        }
    }

    /**
     * Shows the clipWidth by clipHeight part of image that starts at (clipX,clipY) at screen point
     * (x,y). It shifts the whole image by that offset and clips to the box, then restores the
     * caller's clip. Anchor 0 acts as TOP|LEFT. For example clipX 32 draws the image's left edge
     * at x-32, so source column 32 lands on x.
     */
    public static void drawClipImage(Graphics g, Image image, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) {
        int _clipX = g.getClipX();
        int _clipY = g.getClipY();
        int _clipWidth = g.getClipWidth();
        int _clipHeight = g.getClipHeight();
        g.setClip(x, y, clipWidth, clipHeight);
        g.drawImage(image, x - clipX, y - clipY, 0);
        g.setClip(_clipX, _clipY, _clipWidth, _clipHeight);
    }

    /**
     * Resumes sound only after a matching hideNotify; isPressAnyKey stays set, so the pause screen
     * remains until the first keypad touch.
     */
    @Override
    public void showNotify() {
        if (this.isNotify) {
            MusicEffect.Replay();
            this.isNotify = false;
        }
    }

    /**
     * Guarded so repeated hide calls close sound once. It sets the flag that freezes the loop and
     * raises the pause screen.
     */
    @Override
    public void hideNotify() {
        if (!this.isNotify) {
            MusicEffect.CloseSound();
            this.isNotify = true;
            isPressAnyKey = true;
        }
    }

    public static int GetStringWidth(String string) {
        return DEFAULT_FONT.stringWidth(string);
    }

    /**
     * Appends ".png" to any name that does not end in ".bin". A ".bin" file is read whole, turned
     * into PNG bytes by Png.ConvertBinToPng and decoded from memory; other names are loaded as
     * resources. Any failure logs the file name and returns null, so callers must handle null.
     */
    public static Image LoadImage(String filename) {
        Image image;
        try {
            if (!filename.endsWith(".bin")) {
                // Outside initial loading the name is built in the shared Static.strb builder,
                // which is cleared first because other code also writes to it.
                if (GameLogic.isInitLoading) {
                    filename = filename + ".png";
                } else {
                    Static.strb.setLength(0);
                    filename = Static.strb.append(filename).append(".png").toString();
                }
            }
            if (filename.endsWith(".bin")) {
                DataInputStream dis = new DataInputStream(Static.GetFileInputStream(filename));
                byte[] tmpimg = new byte[dis.available()];
                dis.read(tmpimg);
                dis.close();
                byte[] tmpimg2 = Png.ConvertBinToPng(tmpimg, false);
                tmpimg = null;
                image = Image.createImage(tmpimg2, 0, tmpimg2.length);
                tmpimg2 = null;
            } else {
                image = Image.createImage(filename);
            }
        } catch (Exception e) {
            System.out.println("=====Error on loadImage======");
            System.out.println("image file is: " + filename);
            e.printStackTrace();
            image = null;
        }
        return image;
    }

    /**
     * Nearest-neighbour resize. tabY and tabX map each destination row and column to a source
     * index by stepping two counters against the larger of the two lengths. For srcH 2 and desH 4,
     * tabY comes out as [0,0,1,1]. A destination row that maps to the same source row as the row
     * above is copied from the row above instead of being sampled again.
     */
    public static Image ZoomImage(Image src, int desW, int desH, boolean isBackgroundTrans, boolean isTrans) {
        int distance;
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] srcBuf = new int[srcW * srcH];
        src.getRGB(srcBuf, 0, srcW, 0, 0, srcW, srcH);
        int[] tabY = new int[desH];
        int[] tabX = new int[desW];
        int sb = 0;
        int db = 0;
        int tems = 0;
        int temd = 0;
        if (srcH > desH) {
            distance = srcH;
        } else {
            distance = desH;
        }
        for (int i = 0; i <= distance; i++) {
            tabY[db] = sb;
            tems += srcH;
            temd += desH;
            if (tems > distance) {
                tems -= distance;
                sb++;
            }
            if (temd > distance) {
                temd -= distance;
                db++;
            }
        }
        int sb2 = 0;
        int db2 = 0;
        int tems2 = 0;
        int temd2 = 0;
        if (srcW > desW) {
            distance = srcW;
        } else {
            distance = desW;
        }
        for (int i2 = 0; i2 <= distance; i2++) {
            tabX[db2] = (short) sb2;
            tems2 += srcW;
            temd2 += desW;
            if (tems2 > distance) {
                tems2 -= distance;
                sb2++;
            }
            if (temd2 > distance) {
                temd2 -= distance;
                db2++;
            }
        }
        int[] desBuf = new int[desW * desH];
        int dy = 0;
        int sy = 0;
        int oldy = -1;
        for (int i3 = 0; i3 < desH; i3++) {
            if (oldy != tabY[i3]) {
                int dx = 0;
                // sy is the offset of the source row that this destination row maps to.
                sy = tabY[i3] * srcW;
                for (int j = 0; j < desW; j++) {
                    desBuf[dy + dx] = srcBuf[tabX[j] + sy];
                    dx++;
                }
            } else {
                System.arraycopy(desBuf, dy - desW, desBuf, dy, desW);
            }
            oldy = tabY[i3];
            dy += desW;
        }
        // Every pixel other than 0x00FFFFFF gets alpha 101 if its alpha was nonzero and 1 if it
        // was zero: + binds tighter than <<, so the shift applies to 100+1 or 0+1. For example
        // 0xFF123456 becomes 0x65123456.
        if (isTrans) {
            for (int i4 = 0; i4 < desBuf.length; i4++) {
                if (desBuf[i4] != 16777215) {
                    desBuf[i4] = (desBuf[i4] & 0xffffff) | ((((desBuf[i4] & 0xff000000) >>> 24) == 0 ? 0 : 100) + 1 << 24);
                }
            }
        }
        if (isBackgroundTrans) {
            return Image.createRGBImage(desBuf, desW, desH, true);
        }
        return Image.createRGBImage(desBuf, desW, desH, false);
    }

    public void sceanMsg(String msg, long showTime) {
    }

    /**
     * Returns how many leading characters make the first line, or 0 when the whole string fits on
     * one line. len holds the index of the last character that fit, so hitting the width at index
     * i returns i. A newline at index i returns i+1 so the newline is included. When even the
     * first character is too wide it still returns 1, so each call consumes at least one
     * character.
     */
    static int GetInString(String str, int linewd, boolean fullword) {
        int len = 0;
        int wd = 0;
        int i = 0;
        while (i < str.length()) {
            if (str.charAt(i) == '\n') {
                return i == 0 ? len + 1 : len + 2;
            }
            wd += DEFAULT_FONT.charWidth(str.charAt(i));
            if (wd > linewd) {
                // fullword backs the cut up to the nearest earlier character below '0' or at 128
                // and above, a point where a break may fall.
                if (fullword) {
                    for (int j = len; j >= 0; j--) {
                        if (str.charAt(j) < '0' || str.charAt(j) >= 128) {
                            len = j;
                            break;
                        }
                    }
                }
                return len + 1;
            }
            len = i;
            i++;
        }
        return 0;
    }

    /**
     * Wraps msg to lines no wider than width pixels and returns them as an array; an empty message
     * gives one empty line.
     */
    public static String[] ChangeLine(String msg, int width) {
        Vector<String> v = new Vector<>();
        ChangeLine(v, msg, width);
        String[] msgs = new String[v.size()];
        v.copyInto(msgs);
        return msgs;
    }

    /**
     * Repeatedly cuts the first line off str and appends it, dropping a trailing newline from the
     * piece, until GetInString reports that the rest fits. The rest is then appended as the last
     * line, so text ending in a newline adds a final empty line. Lines already added stay in
     * dealedText if an exception stops the loop.
     */
    public static void ChangeLine(Vector<String> dealedText, String str, int width) {
        try {
            while (true) {
                int cut = GetInString(str, width, false);
                if (cut == 0) {
                    dealedText.addElement(str);
                    return;
                }
                dealedText.addElement(str.charAt(cut - 1) == '\n' ? str.substring(0, cut - 1) : str.substring(0, cut));
                str = str.substring(cut, str.length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for a repaint and waits for it, so painting happens on the loop thread within the tick
     * that changed the state.
     */
    public void flushGraphics() {
        repaint();
        serviceRepaints();
    }

    /**
     * Renders the frame into the 480x320 back buffer, then stretches the bitmap onto the whole
     * surface through drawRect; initGraphics must have run first.
     */
    @Override // javax.microedition.lcdui.Canvas
    public void paint(Graphics g) {
        drawGUI(this.gBuff);
        g.setClip(0, 0, ScreenWidth, ScreenHeight);
        g.getGraphics().drawBitmap(this.bmpBuff, null, this.drawRect, g.getPaint());
    }

    /**
     * While paused it fills the buffer black and writes the pause message in white instead of the
     * game. Otherwise the head component paints and the fps text is drawn over the top strip.
     * Nothing is drawn when the chain is empty.
     */
    public void drawGUI(Graphics g) {
        if (this.component != null) {
            if (isPressAnyKey) {
                g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
                g.setColor(0);
                g.fillRect(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
                g.setColor(16777215);
                g.drawString("游戏暂停", Static.SCREEN_WIDTH >> 1, Static.SCREEN_HEIGHT >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("按任意键继续", Static.SCREEN_WIDTH >> 1, Static.SCREEN_HEIGHT - (Static.SCREEN_HEIGHT >> 3), Graphics.TOP | Graphics.HCENTER);
                return;
            }
            this.component.paint(g);
            g.setClip(0, ScreenHeight - 50, ScreenWidth, ScreenHeight);
            // The clip is narrowed to a strip one line high at the top before the fps text is
            // drawn.
            g.setClip(0, 5, ScreenWidth, FONT_HEIGHT + 2);
            drawBoldString(this.strFrame, Static.SCREEN_WIDTH >> 1, 5, 16777215, 0, Graphics.TOP | Graphics.HCENTER, g);
        }
    }

    /**
     * Draws the soft-key label image at index stringIndex only for BOTTOM|LEFT or BOTTOM|RIGHT
     * anchors; -1 or any other anchor draws nothing.
     */
    void drawSoftKeyButtom(Graphics g, int stringIndex, int drawX, int drawY, int anchor) {
        if (stringIndex != -1) {
            switch (anchor) {
                case Graphics.BOTTOM | Graphics.LEFT:
                    g.drawImage(Resource.imgSoftKeyText[stringIndex], drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);
                    return;
                case Graphics.BOTTOM | Graphics.RIGHT:
                    g.drawImage(Resource.imgSoftKeyText[stringIndex], drawX, drawY, Graphics.BOTTOM | Graphics.RIGHT);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Select keys are shown only while an alert is open, the soft keys only when none is. The left
     * key needs any command, the right one only CMD_CANCEL, and the left soft key is also hidden
     * while an event runs. The d-pad is always drawn, with one shadow rotated to point out from
     * its centre toward the pressed direction. Fire uses tile 1 while pressed and tile 0
     * otherwise.
     */
    public void drawScreenKeyPad(Graphics g) {
        if (Alert.isShowAlert && this.cmdLeft != CMD_NONE) {
            g.setClip(drawScreenKeyPos[18], drawScreenKeyPos[19], this.selectWidth, this.selectHeight);
            g.drawImage(imgScreenKeyPad_Select[0], drawScreenKeyPos[18], drawScreenKeyPos[19], Graphics.TOP | Graphics.LEFT);
        }
        if (Alert.isShowAlert && this.cmdRight == CMD_CANCEL) {
            g.setClip(drawScreenKeyPos[20], drawScreenKeyPos[21], this.selectWidth, this.selectHeight);
            g.drawImage(imgScreenKeyPad_Select[1], drawScreenKeyPos[20], drawScreenKeyPos[21], Graphics.TOP | Graphics.LEFT);
        }
        if (!Event.IsDoingEvent() && !Alert.isShowAlert && this.cmdLeft != CMD_NONE) {
            g.setClip(drawScreenKeyPos[10], drawScreenKeyPos[11], this.softKeyWidth, this.softKeyHeight);
            g.drawImage(this.imgScreenKeyPad_Solf[0], drawScreenKeyPos[10], drawScreenKeyPos[11], Graphics.TOP | Graphics.LEFT);
        }
        if (!Alert.isShowAlert && this.cmdRight == CMD_CANCEL) {
            g.setClip(drawScreenKeyPos[12], drawScreenKeyPos[13], this.softKeyWidth, this.softKeyHeight);
            g.drawImage(this.imgScreenKeyPad_Solf[1], drawScreenKeyPos[12], drawScreenKeyPos[13], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(15, (Static.SCREEN_HEIGHT - 15) - this.drawDirHeight, this.drawDirWidth, this.drawDirHeight);
        g.drawImage(this.imgScreenKeyPad_Dir, 15, (Static.SCREEN_HEIGHT - 15) - this.drawDirHeight, Graphics.TOP | Graphics.LEFT);
        int drawDirCenterX = 15 + (this.drawDirWidth >> 1);
        int drawDirCenterY = (Static.SCREEN_HEIGHT - 15) - (this.drawDirHeight >> 1);
        if (screenDirIndex[0] == 1) {
            g.drawRegion(this.imgScreenKeyPad_Dir_Shadow, 0, 0, this.shadowKeyWidth, this.shadowKeyHeight, TRANS_ROT180, drawDirCenterX, drawDirCenterY, Graphics.BOTTOM | Graphics.HCENTER);
        } else if (screenDirIndex[1] == 1) {
            g.drawImage(this.imgScreenKeyPad_Dir_Shadow, drawDirCenterX, drawDirCenterY, Graphics.TOP | Graphics.HCENTER);
        } else if (screenDirIndex[2] == 1) {
            g.drawRegion(this.imgScreenKeyPad_Dir_Shadow, 0, 0, this.shadowKeyWidth, this.shadowKeyHeight, TRANS_ROT90, drawDirCenterX, drawDirCenterY, Graphics.VCENTER | Graphics.RIGHT);
        } else if (screenDirIndex[3] == 1) {
            g.drawRegion(this.imgScreenKeyPad_Dir_Shadow, 0, 0, this.shadowKeyWidth, this.shadowKeyHeight, TRANS_ROT270, drawDirCenterX, drawDirCenterY, Graphics.VCENTER | Graphics.LEFT);
        }
        g.setClip(drawScreenKeyPos[8], drawScreenKeyPos[9], this.key5Width, this.key5Height);
        g.drawImage(this.imgScreenKeyPad_Fire[this.screenFireIndex != 0 ? 1 : 0], drawScreenKeyPos[8], drawScreenKeyPos[9], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Edges are excluded: a point must lie strictly inside, so for a box from 10 to 20 the values
     * 10 and 20 miss and 11 hits.
     */
    public static boolean IsTouchInRegion(int pointX, int pointY, int regionStartX, int regionStartY, int regionEndX, int regionEndY) {
        return pointX > regionStartX && pointX < regionEndX && pointY > regionStartY && pointY < regionEndY;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only the first creation records the surface size and builds graphics. Every creation then
     * resumes sound and starts a fresh loop thread, which replaces any older one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!this.isInitGraphics) {
            super.surfaceCreated(holder);
            Static.SCREEN_WIDTH = super.getWidth();
            Static.SCREEN_HEIGHT = super.getHeight();
            initGraphics();
            this.isInitGraphics = true;
        }
        this.playGame = true;
        showNotify();
        start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.playGame = false;
        this._gameThread = null;
        hideNotify();
    }
}
