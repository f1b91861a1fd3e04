package javax.microedition.media.control;

/**
 * The volume of a player, 0..100.
 */
public interface VolumeControl {

    /** Sets the level (clamped to 0..100) and returns the level set. */
    int setLevel(int level);
}
