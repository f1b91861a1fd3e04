package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * A MIDP image kept as an Android Bitmap. Images from createImage(int,int) are mutable (drawable
 * through getGraphics()); all others are immutable.
 */
public class Image {

    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Decodes a PNG asset; the name's leading '/' is dropped. */
    public static Image createImage(String name) throws IOException {
        Bitmap b;
        // try-with-resources closes the asset stream even when decoding throws.
        try (InputStream in = MIDlet.instance.openAssertFile(name.startsWith("/") ? name.substring(1) : name)) {
            b = BitmapFactory.decodeStream(in);
        }
        // decodeStream() returns null for data it cannot decode, so the null is turned into an
        // exception here.
        if (b == null) {
            throw new IOException("cannot decode image " + name);
        }
        return new Image(b);
    }

    /** Decodes PNG bytes. */
    public static Image createImage(byte[] data, int off, int len) {
        // decodeByteArray() returns null on undecodable data, hence the check.
        Bitmap b = BitmapFactory.decodeByteArray(data, off, len);
        if (b == null) {
            throw new IllegalArgumentException("cannot decode image data");
        }
        return new Image(b);
    }

    /** A mutable image, initially opaque white. */
    public static Image createImage(int w, int h) {
        // A bitmap made by createBitmap(w, h, config) is mutable, which getGraphics() requires.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        return new Image(b);
    }

    /** The region of src with a MIDP transform 0..7 applied (h x w for transforms 4..7). */
    public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
        // The matrix's translation puts the result at the origin. With filtering off, the pixels
        // are copied without smoothing.
        Matrix m = Graphics.transform(new Matrix(), transform, w, h);
        return new Image(Bitmap.createBitmap(src.bitmap, x, y, w, h, m, false));
    }

    /** From 0xAARRGGBB pixels, row by row; without processAlpha the image is opaque. */
    public static Image createRGBImage(int[] argb, int w, int h, boolean processAlpha) {
        int[] pixels = argb;
        if (!processAlpha) {
            // Without processAlpha, a copy is made so the caller's array is left as it is. With
            // processAlpha, argb is used directly. argb must hold at least w*h values either way.
            pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                // For example, 0x00FF0000 becomes 0xFFFF0000.
                pixels[i] = argb[i] | 0xFF000000;
            }
        }
        return new Image(Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888));
    }

    /** Only for mutable images: Android refuses a Canvas on an immutable bitmap. */
    public Graphics getGraphics() {
        // Each call gives a new Graphics, with the clip reset to the whole image and the colour
        // reset to black.
        return new Graphics(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** Copies the region as 0xAARRGGBB pixels into argb, scanlength apart per row. */
    public void getRGB(int[] argb, int off, int scanlength, int x, int y, int w, int h) {
        // scanlength must be at least w.
        bitmap.getPixels(argb, off, scanlength, x, y, w, h);
    }
}
