package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP Graphics over an android.graphics.Canvas: anchor bits, a clip that replaces the previous
 * one, opaque 0xRRGGBB colours and the Sprite transforms 0..7.
 */
public class Graphics {

    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    /**
     * SYSTEM face, plain style, MEDIUM size, which is 14 px.
     */
    private static final Font DEFAULT_FONT = Font.getFont(0, 0, 0);

    private final Canvas canvas;
    /**
     * The save count before any clip. setClip() restores to it, so clips never stack.
     */
    private final int baseSave;
    /**
     * Smooths bitmaps that drawRegion() draws through a rotation or mirror matrix.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Carries the font's typeface, size and underline. setFont() and setColor() keep its colour
     * equal to paint's.
     */
    private final Paint textPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private Font font;
    /**
     * These mirror the last setClip(). Before any setClip() they are 0, 0 and the canvas size.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    /** Draws into the bitmap, which must be mutable. */
    public Graphics(Bitmap bitmap) {
        this(new Canvas(bitmap));
    }

    /** Layer-internal: draws on an Android canvas; the clip starts as the whole canvas. */
    Graphics(Canvas canvas) {
        this.canvas = canvas;
        baseSave = canvas.save();
        clipWidth = canvas.getWidth();
        clipHeight = canvas.getHeight();
        setFont(DEFAULT_FONT);
        setColor(0);
    }

    public Canvas getGraphics() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setFont(Font f) {
        font = f;
        // set() also copies the font paint's colour, so the current drawing colour is put back
        // afterwards.
        textPaint.set(f.paint);
        textPaint.setColor(paint.getColor());
    }

    public void setColor(int rgb) {
        // The alpha is always forced to FF: 0x123456 becomes 0xFF123456, and any alpha byte given
        // in rgb is overwritten.
        paint.setColor(0xFF000000 | rgb);
        textPaint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int r, int g, int b) {
        // Each component is masked to 0..255. For example, (255, 128, 0) gives 0xFF8000.
        setColor((r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
    }

    /** Replaces the clip (MIDP), it does not intersect with the previous one. */
    public void setClip(int x, int y, int w, int h) {
        // Going back to baseSave drops the previous clip. The new save then holds the new one, so
        // clipRect starts from the full canvas.
        canvas.restoreToCount(baseSave);
        canvas.save();
        // A negative width or height gives an empty clip, while getClipWidth() and getClipHeight()
        // still return the values given.
        canvas.clipRect(x, y, x + Math.max(w, 0), y + Math.max(h, 0));
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        Bitmap b = img.bitmap;
        // Anchor example: an image 20 wide drawn with HCENTER at x = 50 has its left edge at 40.
        canvas.drawBitmap(b, left(x, b.getWidth(), anchor), top(y, b.getHeight(), anchor), paint);
    }

    /** For transforms 4..7 the region appears h wide and w high; the anchor applies to that size. */
    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDst, int yDst, int anchor) {
        // Transforms 4..7 swap the axes, so the anchor must use the region's size on screen.
        boolean swap = transform >= 4;
        int x = left(xDst, swap ? h : w, anchor);
        int y = top(yDst, swap ? w : h, anchor);
        srcRect.set(xSrc, ySrc, xSrc + w, ySrc + h);
        dstRect.set(0, 0, w, h);
        // save() and restore() keep the translation and the matrix from affecting later draws,
        // while the clip stays in force.
        canvas.save();
        canvas.translate(x, y);
        canvas.concat(transform(matrix, transform, w, h));
        canvas.drawBitmap(src.bitmap, srcRect, dstRect, paint);
        canvas.restore();
    }

    public void drawString(String s, int x, int y, int anchor) {
        // BASELINE uses y as is. Otherwise the top edge comes from the anchor, plus the ascent:
        // TOP at y = 10 with ascent 13 gives baseline 23.
        int baseline = (anchor & BASELINE) != 0 ? y : top(y, font.getHeight(), anchor) + font.ascent;
        canvas.drawText(s, left(x, font.stringWidth(s), anchor), baseline, textPaint);
    }

    /** Both end points included, as in MIDP; a hairline leaves one of them out. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
        // One-pixel squares at both ends make sure each end point is drawn.
        canvas.drawRect(x1, y1, x1 + 1, y1 + 1, paint);
        canvas.drawRect(x2, y2, x2 + 1, y2 + 1, paint);
    }

    /** Outline covering (w+1) x (h+1) pixels, as in MIDP. */
    public void drawRect(int x, int y, int w, int h) {
        // A negative size draws nothing. With w = 0 and h = 0 a single pixel is drawn.
        if (w < 0 || h < 0) {
            return;
        }
        // The top and bottom edges span w+1 pixels and the sides fill only the rows between, so no
        // pixel is drawn twice. For example, w = h = 2 gives a 3x3 outline with its centre empty.
        canvas.drawRect(x, y, x + w + 1, y + 1, paint);
        canvas.drawRect(x, y + h, x + w + 1, y + h + 1, paint);
        canvas.drawRect(x, y + 1, x + 1, y + h, paint);
        canvas.drawRect(x + w, y + 1, x + w + 1, y + h, paint);
    }

    public void fillRect(int x, int y, int w, int h) {
        // Fills exactly w x h pixels, one fewer each way than drawRect(). A size of zero or less
        // draws nothing.
        if (w > 0 && h > 0) {
            canvas.drawRect(x, y, x + w, y + h, paint);
        }
    }

    /**
     * Sets m to map the w x h region at the origin onto its MIDP-transformed place at the origin
     * (h x w for transforms 4..7).
     */
    static Matrix transform(Matrix m, int transform, int w, int h) {
        switch (transform) {
            case 1: // MIRROR_ROT180
                // Each array is a row-major 3x3 matrix. Here y' = h - y, which flips the region
                // vertically within 0..h.
                m.setValues(new float[] {1, 0, 0, 0, -1, h, 0, 0, 1});
                break;
            case 2: // MIRROR
                m.setValues(new float[] {-1, 0, w, 0, 1, 0, 0, 0, 1});
                break;
            case 3: // ROT180
                m.setValues(new float[] {-1, 0, w, 0, -1, h, 0, 0, 1});
                break;
            case 4: // MIRROR_ROT270
                // x' = y and y' = x: a transpose, which turns w x h into h x w.
                m.setValues(new float[] {0, 1, 0, 1, 0, 0, 0, 0, 1});
                break;
            case 5: // ROT90
                // x' = h - y and y' = x. For example, source (0, 0) lands at (h, 0).
                m.setValues(new float[] {0, -1, h, 1, 0, 0, 0, 0, 1});
                break;
            case 6: // ROT270
                m.setValues(new float[] {0, 1, 0, -1, 0, w, 0, 0, 1});
                break;
            case 7: // MIRROR_ROT90
                m.setValues(new float[] {0, -1, h, -1, 0, w, 0, 0, 1});
                break;
            // Any value outside 1..7 is drawn untransformed.
            default: // NONE
                m.reset();
                break;
        }
        return m;
    }

    private static int left(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            // HCENTER wins over RIGHT. Integer division applies: w = 5 at x = 10 gives a left edge
            // of 8.
            return x - w / 2;
        }
        return (anchor & RIGHT) != 0 ? x - w : x;
    }

    private static int top(int y, int h, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - h : y;
    }
}
