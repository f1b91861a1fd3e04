/*
 * Turns a locator such as "/name" into the raw resource "name" in the app's package and wraps a
 * MediaPlayer created on it in a Player that is also its own VolumeControl. Play counts live in
 * the wrapper: start() resets the count, and a completion listener restarts the sound while plays
 * remain.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Creates players for sounds in res/raw, played with Android's MediaPlayer.
 */
public class Manager {

    /** "/name" plays res/raw/name. */
    public static Player createPlayer(String locator) throws IOException {
        String name = locator.startsWith("/") ? locator.substring(1) : locator;
        MIDlet m = MIDlet.instance;
        // getIdentifier returns 0 when the package has no raw resource of that name, so a missing
        // sound fails here as an IOException.
        int id = m.resource.getIdentifier(name, "raw", m.appInfo.packageName);
        if (id == 0) {
            throw new IOException("no raw resource " + name);
        }
        MediaPlayer mp = MediaPlayer.create(m.getContext(), id);
        if (mp == null) {
            throw new IOException("cannot play raw resource " + name);
        }
        return new MediaPlayerPlayer(mp);
    }

    /** A Player on a prepared MediaPlayer; it is its own VolumeControl. */
    private static final class MediaPlayerPlayer implements Player, VolumeControl {

        private final MediaPlayer mp;
        private int loopCount = 1;
        private int playsLeft;

        MediaPlayerPlayer(MediaPlayer mp) {
            this.mp = mp;
            mp.setOnCompletionListener(p -> {
                // With a loop count of 3, start() sets playsLeft to 3, and each completion counts
                // down, 2 and then 1, restarting each time, then 0 and stopping: three plays in
                // all.
                if (--playsLeft > 0) {
                    p.start();
                }
            });
        }

        public void setLoopCount(int count) {
            loopCount = count;
            mp.setLooping(count == -1);
        }

        public void start() {
            playsLeft = loopCount;
            mp.start();
        }

        public void stop() {
            mp.pause();
        }

        public void close() {
            mp.release();
        }

        public Object getControl(String type) {
            return type.endsWith("VolumeControl") ? this : null;
        }

        public int setLevel(int level) {
            // The level is clamped before use, so 150 sets and returns 100 and -5 sets and returns
            // 0.
            level = Math.max(0, Math.min(100, level));
            mp.setVolume(level / 100f, level / 100f);
            return level;
        }
    }
}
