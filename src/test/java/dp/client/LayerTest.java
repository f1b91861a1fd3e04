/*
 * Checks the Java ME graphics, input and record-store layer that the game draws, reads keys and
 * saves through, under Robolectric with native graphics so that drawn pixels can be read back from
 * Android bitmaps. Before each test, createMidlet lets the launcher Activity create the game's
 * MIDlet, which MIDlet.instance and the canvas test then use; each test otherwise builds its own
 * bitmap, canvas or store.
 */
package dp.client;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletActivity;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The rules of the Java ME layer that the game rests on. */
@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerTest {

    /**
     * Opaque ARGB values, because Bitmap.getPixel returns full ARGB; an untouched pixel of a new
     * ARGB_8888 bitmap reads as 0, which the checks below use for "not drawn".
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    @Before
    public void createMidlet() {
        // the launcher creates the game's MIDlet; it is not started
        Robolectric.buildActivity(MIDletActivity.class).create();
    }

    @Test
    public void anchorsTransformsAndClip() {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Graphics g = new Graphics(b);
        // 4x2: left half red, right half blue
        Image img = Image.createRGBImage(new int[] {RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE}, 4, 2, false);

        // BOTTOM|RIGHT makes (20,20) the image's bottom-right corner, so the 4x2 image covers x
        // 16..19 and y 18..19: (16,18) is in the red half, (19,19) in the blue half, and (20,20)
        // is just outside.
        g.drawImage(img, 20, 20, Graphics.BOTTOM | Graphics.RIGHT);
        assertEquals(RED, b.getPixel(16, 18));
        assertEquals(BLUE, b.getPixel(19, 19));
        assertEquals(0, b.getPixel(20, 20));

        // ROT90 turns it clockwise: 2 wide and 4 high, the red half on top
        g.drawRegion(img, 0, 0, 4, 2, 5, 0, 0, 0);
        // With anchor 0 at (0,0) the turned 2x4 result covers x 0..1 and y 0..3, so (1,1) is red,
        // (0,3) is blue and (2,0) lies outside.
        assertEquals(RED, b.getPixel(1, 1));
        assertEquals(BLUE, b.getPixel(0, 3));
        assertEquals(0, b.getPixel(2, 0));
        // MIRROR, centred: the blue half comes first
        g.drawRegion(img, 0, 0, 4, 2, 2, 30, 30, Graphics.VCENTER | Graphics.HCENTER);
        // Centred on (30,30), the 4x2 result covers x 28..31 and y 29..30; x 28..29 are blue and x
        // 30..31 are red.
        assertEquals(BLUE, b.getPixel(28, 29));
        assertEquals(RED, b.getPixel(31, 30));

        // a clip replaces the one before it, and colours are opaque
        g.setClip(0, 0, 5, 5);
        // If the clips intersected, the 0..4 and 10..14 squares would share nothing, so the fill
        // checks below tell a replaced clip from an intersected one.
        g.setClip(10, 10, 5, 5);
        assertEquals(10, g.getClipX());
        // setColor is given RGB with no alpha byte, yet the fill must still read back as fully
        // opaque white.
        g.setColor(0xFFFFFF);
        // The fill only reaches the 10..14 square: (12,12) turns white, (11,9) sits one row above
        // the clip and stays 0, and (1,1) keeps the red of the turned region.
        g.fillRect(0, 0, 40, 40);
        assertEquals(WHITE, b.getPixel(12, 12));
        assertEquals(0, b.getPixel(11, 9));
        assertEquals(RED, b.getPixel(1, 1));
    }

    @Test
    public void androidKeysReachTheGameAsItReadsThem() {
        // nKeyState is static, so the test reads it from the class rather than from this canvas.
        GameCanvas canvas = GameCanvas.newInstance(MIDlet.instance);
        // a touch before the game's first screen is added is let go
        canvas.pointerPressed(10, 10);
        // Pairs of an Android key code and the nKeyState value it must give; R gives the same
        // value as key 1, and G the same as the centre key.
        int[][] keys = {
            {KeyEvent.KEYCODE_DPAD_UP, 1}, {KeyEvent.KEYCODE_DPAD_DOWN, 2}, {KeyEvent.KEYCODE_DPAD_LEFT, 4},
            {KeyEvent.KEYCODE_DPAD_RIGHT, 8}, {KeyEvent.KEYCODE_DPAD_CENTER, 16}, {KeyEvent.KEYCODE_MENU, 25},
            {KeyEvent.KEYCODE_BACK, 64}, {KeyEvent.KEYCODE_1, 80}, {KeyEvent.KEYCODE_STAR, 86},
            {KeyEvent.KEYCODE_POUND, 87}, {KeyEvent.KEYCODE_R, 80}, {KeyEvent.KEYCODE_G, 16},
        };
        // Every press is followed by a release that must clear the state to 0, so a value left
        // over from one key cannot pass the next key's check.
        for (int[] k : keys) {
            canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k[0]));
            assertEquals("key " + k[0], k[1], GameCanvas.nKeyState);
            canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k[0]));
            assertEquals(0, GameCanvas.nKeyState);
        }
    }

    @Test
    public void recordIdsStartAtOneAndSurviveAReopen() throws Exception {
        // With create set to true, the store is made if it is absent.
        RecordStore rs = RecordStore.openRecordStore("layer", true);
        assertEquals(1, rs.addRecord(new byte[] {1}, 0, 1));
        // Only the slice at offset 1, length 1 of {9, 2, 9} is stored, so record 2 reads back as
        // {2}.
        assertEquals(2, rs.addRecord(new byte[] {9, 2, 9}, 1, 1));
        // Record 1 is replaced in place by two bytes; the count stays at 2.
        rs.setRecord(1, new byte[] {7, 7}, 0, 2);
        rs.closeRecordStore();

        // Reopening without create must find the closed store, so its records outlive
        // closeRecordStore.
        rs = RecordStore.openRecordStore("layer", false);
        assertEquals(2, rs.getNumRecords());
        assertArrayEquals(new byte[] {7, 7}, rs.getRecord(1));
        assertArrayEquals(new byte[] {2}, rs.getRecord(2));
        // Any Exception passes; the AssertionError thrown inside the try is an Error, not an
        // Exception, so it escapes the catch and fails the test.
        try {
            rs.getRecord(3);
            throw new AssertionError("record 3 does not exist");
        } catch (Exception expected) {
        }
        try {
            RecordStore.openRecordStore("none", false);
            throw new AssertionError("a store that is not there is not made without create");
        } catch (Exception expected) {
        }
    }

    /**
     * CutImage returns one Image per 9x9 cell, so four cells laid in a row come from a sheet 36
     * pixels wide.
     */
    @Test
    public void binImageLoadsThroughTheGame() {
        // the cursor is four 9x9 corners side by side
        Image[] cursor = GameCanvas.CutImage("/ui/cursor.bin", 9, 9);
        assertEquals(4, cursor.length);
        assertNotNull(cursor[3]);
        assertEquals(9, cursor[3].getWidth());
    }
}
