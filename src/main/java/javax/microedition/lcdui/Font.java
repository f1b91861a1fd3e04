package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP font as an Android text Paint. SIZE_SMALL (8), SIZE_MEDIUM (0) and SIZE_LARGE (16) are
 * 12, 14 and 16 px, suited to the 480x320 logical screen. Needs no View.
 */
public class Font {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Distance from the top of the font to its baseline. */
    final int ascent;
    private final int height;

    private Font(int face, int style, int size) {
        // style & 3 keeps BOLD and ITALIC, which match Typeface's BOLD 1 and ITALIC 2. SYSTEM and
        // PROPORTIONAL both get DEFAULT.
        paint.setTypeface(Typeface.create(face == 32 ? Typeface.MONOSPACE : Typeface.DEFAULT, style & 3));
        paint.setUnderlineText((style & 4) != 0);
        // Any size other than 8 or 16 gets 14 px.
        paint.setTextSize(size == 8 ? 12 : size == 16 ? 16 : 14);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Android's ascent is negative (above the baseline). For example, ascent -13 and descent 4
        // give ascent 13 and height 17.
        ascent = -fm.ascent;
        height = fm.descent - fm.ascent;
    }

    /** MIDP values: face SYSTEM 0 / MONOSPACE 32 / PROPORTIONAL 64, style bits BOLD 1 / ITALIC 2 / UNDERLINED 4. */
    public static Font getFont(int face, int style, int size) {
        return new Font(face, style, size);
    }

    public int getHeight() {
        return height;
    }

    public int stringWidth(String s) {
        return Math.round(paint.measureText(s));
    }

    public int charWidth(char c) {
        return Math.round(paint.measureText(String.valueOf(c)));
    }
}
