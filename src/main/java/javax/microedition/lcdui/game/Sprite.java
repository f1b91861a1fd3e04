package javax.microedition.lcdui.game;

/**
 * Only the transform constant the game uses (MIDP numbering).
 */
public class Sprite {

    /**
     * Graphics.transform() draws 2 as a horizontal mirror.
     */
    public static final int TRANS_MIRROR = 2;
}
