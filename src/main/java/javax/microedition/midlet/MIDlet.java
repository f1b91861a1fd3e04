package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * The MIDlet life cycle on Android: a plain object that MIDletActivity creates and drives.
 */
public abstract class MIDlet {

    /**
     * Set by the constructor, so it is the most recently created MIDlet. Canvas, Image, Manager
     * and RecordStore reach the app through it.
     */
    public static MIDlet instance;
    public Resources resource;
    public ApplicationInfo appInfo;
    /**
     * Set by MIDletActivity only after the constructor has returned, so getContext() gives null
     * inside a subclass constructor.
     */
    Activity activity;

    public MIDlet() {
        instance = this;
    }

    public Context getContext() {
        return activity;
    }

    /** Opens an asset by its path without the leading slash. */
    public InputStream openAssertFile(String name) throws IOException {
        return activity.getAssets().open(name);
    }

    public final void notifyDestroyed() {
        // finish() is posted to the UI thread, so this can be called from the game thread.
        activity.runOnUiThread(activity::finish);
    }

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);
}
