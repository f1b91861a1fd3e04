package dp.client;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDletActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a device would do it: starts the launcher Activity, calls the SurfaceHolder
 * callbacks once the view is laid out, and sends Android key and touch events through the Activity.
 */
public class Host {

    /**
     * Used by key() and step(). A name missing here makes key() throw NullPointerException when it
     * unboxes the code.
     */
    static final Map<String, Integer> KEYS = new HashMap<String, Integer>();

    static {
        KEYS.put("MENU", KeyEvent.KEYCODE_MENU);
        KEYS.put("BACK", KeyEvent.KEYCODE_BACK);
        KEYS.put("UP", KeyEvent.KEYCODE_DPAD_UP);
        KEYS.put("DOWN", KeyEvent.KEYCODE_DPAD_DOWN);
        KEYS.put("LEFT", KeyEvent.KEYCODE_DPAD_LEFT);
        KEYS.put("RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT);
        KEYS.put("FIRE", KeyEvent.KEYCODE_DPAD_CENTER);
        KEYS.put("STAR", KeyEvent.KEYCODE_STAR);
        KEYS.put("POUND", KeyEvent.KEYCODE_POUND);
        for (int i = 0; i <= 9; i++) {
            // KEYCODE_0..KEYCODE_9, which Canvas passes to the game unchanged.
            KEYS.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
        }
    }

    /** The global data (volume, potion keys) as a new process has them before the record store is read. */
    static final byte[] FRESH_GLOBAL_DATA = dp.client.arpg.Static.RMS_GLOBAL_DATA.clone();

    /** Static arrays that a new game keeps, and copies of them as a new process has them. */
    static final Object[] KEPT = {dp.client.arpg.role.MainRole.attackSkillLevel, dp.client.arpg.role.MainRole.attackSkillExp,
            dp.client.arpg.role.MainRole.curAttributePoint, dp.client.arpg.role.MainRole.equipSkillLevel,
            dp.client.arpg.role.MainRole.equipSkillExp, dp.client.arpg.Static.achievementCompleteRMS};
    /**
     * Filled once, at class load, before any test has changed the arrays in KEPT.
     */
    static final Object[] FRESH_KEPT = new Object[KEPT.length];

    static {
        for (int i = 0; i < KEPT.length; i++) {
            // The copy keeps the component type, so it works for arrays of any primitive type.
            FRESH_KEPT[i] = Array.newInstance(KEPT[i].getClass().getComponentType(), Array.getLength(KEPT[i]));
            System.arraycopy(KEPT[i], 0, FRESH_KEPT[i], 0, Array.getLength(KEPT[i]));
        }
    }

    public final ActivityController<MIDletActivity> controller;
    public final MIDletActivity activity;
    public final GameCanvas canvas;

    /** Starts the game as a new process would: the game's one-per-process objects are dropped first. */
    public Host() {
        if (GameCanvas.instance != null) {
            // The previous run's canvas gets endGame() before its static references are dropped.
            GameCanvas.instance.endGame();
        }
        // reset() sets a static field to null.
        reset(ObneVex.dp.GameMIDlet.class, "game");
        GameCanvas.instance = null;
        reset(com.brariria.adsdk.UUAppConnect.class, "instance");
        set(dp.client.arpg.Title.class, "OPEN_SOUND", (byte) 0);
        set(dp.client.arpg.Static.class, "isGameOver", false);
        set(dp.client.arpg.Static.class, "isBackToTitle", false);
        set(dp.client.arpg.Event.class, "isDoingEvent", false);
        GameCanvas.isPressAnyKey = false;
        MusicEffect.strCurPlaying = null;
        // Copied into the same arrays rather than replacing them, so the static fields keep their
        // array objects.
        System.arraycopy(FRESH_GLOBAL_DATA, 0, dp.client.arpg.Static.RMS_GLOBAL_DATA, 0, FRESH_GLOBAL_DATA.length);
        for (int i = 0; i < KEPT.length; i++) {
            System.arraycopy(FRESH_KEPT[i], 0, KEPT[i], 0, Array.getLength(KEPT[i]));
        }
        // With the open stores forgotten, the next openRecordStore() reads the file again.
        dp.client.util.RecordStoreManager.rs = null;
        ((Map<?, ?>) get(javax.microedition.rms.RecordStore.class, "open")).clear();
        // The device plays every sound of res/raw. Music loops, and each loop of a looping player
        // doubles the shadow's pending events, so here a clip lasts longer than any test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        // setup() takes the Activity through create, start and resume, so startApp() runs here.
        controller = Robolectric.buildActivity(MIDletActivity.class).setup();
        activity = controller.get();
        // Runs the work posted to the UI thread, such as the runnable of Display.setCurrent().
        idle();
        canvas = GameCanvas.instance;
        canvas.surfaceCreated(canvas.getHolder());
        canvas.surfaceChanged(canvas.getHolder(), PixelFormat.RGB_565, canvas.getWidth(), canvas.getHeight());
        // draw() shows only a painted frame. A pixel that is 0 (transparent) means nothing has
        // been painted yet.
        until(() -> active() != null && screen().getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2) != 0, 30000);
        waitMs(300);
    }

    /**
     * From the launch: FIRE on the music question, on "press any key" and on 新的开始, then through
     * the opening scene (untilFree).
     */
    public void newGame() {
        // The first three tries check once without waiting, and later ones wait up to 30 s. After
        // six FIREs the next failed wait throws.
        for (int i = 0; !waitFor(() -> active() instanceof dp.client.arpg.GameLogic, i < 3 ? 0 : 30000); i++) {
            if (i == 6) {
                throw new AssertionError("no new game");
            }
            key("FIRE");
        }
        untilFree();
    }

    /** FIRE on each page of a scene until the map is loaded and has run no event for 1.5 s. */
    public void untilFree() {
        long end = System.currentTimeMillis() + 300000;
        // free counts consecutive idle milliseconds. Any non-idle check sets it back to 0.
        for (long free = 0; free < 1500; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the scene did not end");
            }
            boolean idle = active() instanceof dp.client.arpg.GameLogic && active().isDrawKeyPad
                    && !dp.client.arpg.Event.IsDoingEvent();
            if (idle) {
                waitMs(100);
                free += 100;
            } else {
                free = 0;
                if (active() instanceof dp.client.arpg.GameLogic) {
                    waitMs(100);
                } else {
                    // Outside GameLogic, FIRE advances the scene. Inside it, the loop waits for
                    // the event to end.
                    key("FIRE");
                }
            }
        }
    }

    /** Runs the code on the test thread while the game loop holds between two frames. */
    public void betweenFrames(Runnable code) {
        canvas.isNotify = true;
        long s = canvas.startTime;
        try {
            // startTime changing shows that the game loop has reached the hold.
            until(() -> canvas.startTime != s, 5000);
            code.run();
        } finally {
            // Cleared even when code throws, so the game loop is never left holding.
            canvas.isNotify = false;
        }
    }

    /** Waits until the condition holds, at most timeoutMs; fails after that. */
    public void until(BooleanSupplier condition, long timeoutMs) {
        if (!waitFor(condition, timeoutMs)) {
            throw new AssertionError("timed out waiting");
        }
    }

    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 10 ms while the main looper is idled. With timeoutMs 0 the condition is
        // still checked at least once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitMs(10);
        }
        return true;
    }

    /** Holds an input until a whole frame of the game loop has run with it, as a press on a device does. */
    void holdAFrame() {
        long t = System.currentTimeMillis();
        // Waits for a frame that started after the input, then for the next one to start, so one
        // whole frame ran with it. After 5 s without a frame it goes on anyway.
        if (waitFor(() -> canvas.startTime > t, 5000)) {
            long s = canvas.startTime;
            waitFor(() -> canvas.startTime != s, 5000);
        }
    }

    static void reset(Class<?> c, String field) {
        set(c, field, null);
    }

    public static void set(Class<?> c, String field, Object value) {
        try {
            // The fields are static, so the target object is null.
            field(c, field).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object get(Class<?> c, String field) {
        try {
            return field(c, field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            // SystemClock is Robolectric's own clock here: a real pause lets the game thread run
            LockSupport.parkNanos(10_000_000L);
        }
        idle();
    }

    /** A key by name (see KEYS), pressed and released as a quick press on a device. */
    public void key(String name) {
        int code = KEYS.get(name);
        // These events have a repeat count of 0, so each down reaches keyPressed(). They go to the
        // focused view.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        holdAFrame();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        waitMs(200);
    }

    /** A tap at screen pixels. */
    public void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Both events share one down time, and the UP carries an event time 60 ms later.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        holdAFrame();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        waitMs(200);
    }

    public Component active() {
        return canvas.getActiveComponent();
    }

    /** The screen as the Canvas view draws it. */
    public Bitmap screen() {
        Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // Calls Canvas.draw() directly, so the result is the last painted frame, with no real
        // surface involved.
        canvas.draw(new android.graphics.Canvas(b));
        return b;
    }

    public void shot(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The steps of a play list, separated by spaces. */
    public void keys(String steps) {
        // Two spaces in a row give an empty step, which is taken as a key name that KEYS does not
        // hold.
        for (String s : steps.split(" ")) {
            step(s);
        }
    }

    /** One step of a play list: a key name, "tap:x,y" or "wait:ms". */
    public void step(String s) {
        if (s.startsWith("tap:")) {
            // For example, "tap:120,80" taps at (120, 80).
            String[] xy = s.substring(4).split(",");
            tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        } else if (s.startsWith("wait:")) {
            // For example, "wait:500" waits 500 ms.
            waitMs(Long.parseLong(s.substring(5)));
        } else {
            key(s);
        }
    }
}
