package javax.microedition.media;

/**
 * A MIDP player: plays one sound, stop() pauses it, close() releases it.
 */
public interface Player {

    /** -1 loops for ever. */
    void setLoopCount(int count);

    /**
     * Starts, or resumes after stop(). MediaPlayerPlayer resets the remaining loops on each call.
     */
    void start();

    void stop();

    void close();

    /** "VolumeControl" gives a javax.microedition.media.control.VolumeControl. */
    Object getControl(String type);
}
