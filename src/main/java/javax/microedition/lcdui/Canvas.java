package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import javax.microedition.midlet.MIDlet;

/**
 * A MIDP Canvas on an Android SurfaceView. paint() runs synchronously in serviceRepaints() on the
 * calling thread, into a bitmap of the view's size, which is then posted to the surface when the
 * holder gives a canvas; draw() shows the last painted frame.
 *
 * As in MIDP, a new Canvas reports the screen's size from the start: the constructor lays the view
 * out at the display's size, since getWidth()/getHeight() are View's final methods (PayPanel reads
 * them in its constructor).
 */
public abstract class Canvas extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Guards frame: serviceRepaints() replaces and paints it on the calling thread, while draw()
     * and surfaceCreated() read it on the UI thread.
     */
    private final Object frameLock = new Object();
    private Bitmap frame;
    /**
     * Set by repaint() and cleared by serviceRepaints(); repaint() alone never paints anything.
     */
    private boolean repaintPending;

    protected Canvas() {
        super(MIDlet.instance.getContext());
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        layout(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    /** Called when the Canvas is attached to the window (shown). */
    protected void showNotify() {
    }

    /** Called when the Canvas is detached from the window (hidden). */
    protected void hideNotify() {
    }

    protected void setFullScreenMode(boolean mode) {
        // The cast holds because the constructor passed MIDlet.getContext(), which is the
        // Activity. Window flags are changed on the UI thread.
        Activity activity = (Activity) getContext();
        activity.runOnUiThread(() -> {
            if (mode) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /** Requests a repaint; serviceRepaints() performs it. */
    protected final void repaint() {
        repaintPending = true;
    }

    /** Performs a pending repaint now, on the calling thread. */
    protected final void serviceRepaints() {
        if (!repaintPending) {
            return;
        }
        // Cleared before paint() runs, so a repaint() made during paint() stays pending for the
        // next serviceRepaints().
        repaintPending = false;
        synchronized (frameLock) {
            // createBitmap rejects a zero size, so a view that reports 0 still gets a 1x1 bitmap.
            int w = Math.max(1, getWidth());
            int h = Math.max(1, getHeight());
            // The bitmap is reused while the size matches. A size change allocates a new,
            // transparent one.
            if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
                frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            // The frame is not cleared first, so pixels that paint() does not touch keep the
            // previous frame.
            paint(new Graphics(frame));
            postFrame(getHolder());
        }
    }

    /** Maps the DPAD codes -1..-5 made by the key translation to 19..23 (up, down, left, right, fire). */
    protected int getGameAction(int keyCode) {
        // For example, -1 (up) gives 19 and -5 (fire) gives 23. Every other code, including -6 and
        // -7, gives 0.
        return keyCode <= -1 && keyCode >= -5 ? 18 - keyCode : 0;
    }

    /** Shows the last painted frame on the new surface. */
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (frameLock) {
            postFrame(holder);
        }
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        // The view's own content is drawn first and the frame on top, under frameLock so a
        // half-painted frame is never read.
        super.draw(canvas);
        synchronized (frameLock) {
            if (frame != null) {
                canvas.drawBitmap(frame, 0, 0, null);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showNotify();
    }

    @Override
    protected void onDetachedFromWindow() {
        // hideNotify() runs before super, while the view is still attached.
        hideNotify();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = translateKey(keyCode);
        if (code == 0) {
            // A code of 0 falls back to View's handling, so keys the game does not use keep their
            // system behaviour.
            return super.onKeyDown(keyCode, event);
        }
        // Auto-repeat downs are consumed but not passed on, so a held key gives exactly one
        // keyPressed() and one keyReleased().
        if (event.getRepeatCount() == 0) {
            keyPressed(code);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = translateKey(keyCode);
        if (code == 0) {
            return super.onKeyUp(keyCode, event);
        }
        keyReleased(code);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pointerPressed((int) event.getX(), (int) event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            pointerReleased((int) event.getX(), (int) event.getY());
        }
        // Returning true for every action keeps the rest of a gesture, including its UP, coming to
        // this view after DOWN.
        return true;
    }

    /** Android key code to the code the game expects; 0 for keys the game does not use. */
    private static int translateKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return -5;
            case KeyEvent.KEYCODE_MENU:
                return -6;
            case KeyEvent.KEYCODE_BACK:
                return -7;
            default:
                break;
        }
        // Digits, STAR and POUND are passed on as their Android key codes, unchanged.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_POUND) {
            return keyCode;
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letters become lowercase ASCII: KEYCODE_A gives 'a' (97) and KEYCODE_Z gives 'z'
            // (122).
            return 'a' + keyCode - KeyEvent.KEYCODE_A;
        }
        return 0;
    }

    /** Draws the current frame on the surface if the holder gives a canvas; call with frameLock held. */
    private void postFrame(SurfaceHolder holder) {
        // Nothing has been painted before the first serviceRepaints().
        if (frame == null) {
            return;
        }
        // lockCanvas() gives null while there is no surface. The frame then reaches the screen
        // later through surfaceCreated() or draw().
        android.graphics.Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(frame, 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
