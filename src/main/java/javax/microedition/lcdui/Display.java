package javax.microedition.lcdui;

import android.app.Activity;

import javax.microedition.midlet.MIDlet;

/**
 * Shows a Canvas as the content of the MIDlet's Activity.
 */
public class Display {

    private final Activity activity;

    private Display(Activity activity) {
        this.activity = activity;
    }

    public static Display getDisplay(MIDlet m) {
        // The MIDlet's context is its Activity. Each call wraps it in a new Display.
        return new Display((Activity) m.getContext());
    }

    /** Safe from any thread: the view is set on the UI thread, and takes the focus for keys. */
    public void setCurrent(Canvas c) {
        activity.runOnUiThread(() -> {
            activity.setContentView(c);
            // The focus lets Canvas.onKeyDown and onKeyUp receive the keys.
            c.requestFocus();
        });
    }
}
