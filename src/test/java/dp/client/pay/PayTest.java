/*
 * Tests the pay panel, the payment records kept by Rms, and the exchange of ad points for gold.
 * PayPanel.Charge blocks until the panel closes, so the first test calls it on its own thread,
 * presses keys through Host and joins that thread to read the returned state. The other tests call
 * Rms, PayPanel.Charge and the Static constructor directly once an activity exists. Reflection
 * reads the SDK's point balance and the panel's text.
 */
package dp.client.pay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.brariria.adsdk.UUAppConnect;

import dp.client.Host;
import dp.client.arpg.Static;
import dp.client.gui.ColorString;
import dp.client.gui.TextExplorer;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletActivity;

import ObneVex.dp.GameMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The pay screen and the ad-point exchange, through the game, then the rules they rest on. */
@RunWith(dp.client.GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {

    /**
     * Written by the charge thread when Charge returns; it stays -1 until then and is read only
     * after a join.
     */
    byte result = -1;

    @Test
    public void chargeSendsRecordsThePaymentAndShowsTheGameAgain() throws Exception {
        Host host = new Host();
        PayPanel.AddPayType((byte) 3, (byte) 2, "复活", "花#money元,分#needtimes次,发往#phone");
        Thread game = charge(host, (byte) 3);
        PayPanel panel = (PayPanel) shown(host);
        // The filled text shows that #money and #needtimes both became 2 for this type.
        assertEquals("花2元,分2次,发往13800138000", text(panel.textExplorer));
        assertEquals(1, panel.textExplorer.lineNum);
        // An opaque black pixel in the middle shows that nothing else is drawn over the panel's
        // text area.
        assertEquals(0xFF000000, screen(panel).getPixel(400, 250)); // nothing over the text
        send(host, panel);
        // After the first of two sends succeeds, the soft key returns to the information state
        // because one payment remains.
        host.key("MENU"); // 1 of 2 paid: the information again
        assertEquals(PayPanel.PAY_STATE_INFO, panel.getPayState());
        send(host, panel);
        host.key("MENU"); // all paid: the panel closes
        game.join(2000);
        // The join can time out at 2000 ms; the short wait lets the game's canvas go back on
        // screen before the checks below.
        host.waitMs(100);
        assertEquals(PayPanel.PAY_STATE_SUC, result);
        // Two sends were made, and the first byte of the stored record matches that count.
        assertArrayEquals(new byte[] {2, 1}, Rms.GetPayRecord(3));
        assertSame(host.canvas, shown(host));

        PayPanel.AddPayType((byte) 4, (byte) 1, "礼包", "花#money元");
        game = charge(host, (byte) 4);
        // Backing out ends the charge in the information state with an all-zero record.
        host.key("BACK");
        game.join(2000);
        assertEquals(PayPanel.PAY_STATE_INFO, result);
        assertArrayEquals(new byte[] {0, 0}, Rms.GetPayRecord(4));
    }

    @Test
    public void enteringAGameExchanges200PointsForGold() throws Exception {
        Host host = new Host();
        // Reflection sets the private balance to 250 before the game starts.
        points().setInt(UUAppConnect.getInstance(MIDlet.instance), 250);
        // Fresh items make item 0 start at 0, so the wait below ends only once gold arrives.
        Static.items = new int[128];
        host.keys("FIRE 5 FIRE");                        // music on, any key, 新的开始
        host.until(() -> Static.items[0] != 0, 30000);
        assertEquals(200, Static.items[0]);
        assertEquals(50, points().getInt(UUAppConnect.getInstance(MIDlet.instance)));
    }

    @Test
    public void remainingPaymentsComeFromTheRecordStore() {
        // Creating the activity gives MIDlet.instance a value for the Charge call below.
        Robolectric.buildActivity(MIDletActivity.class).create();
        // With no record for the type, all 3 payments remain.
        assertEquals(3, Rms.GetRemainTimes(5, 3, 1));
        Rms.SavePayRecord(5, 2, 1);
        assertEquals(1, Rms.GetRemainTimes(5, 3, 1));
        // Records are kept per money type, so type 2 still has all 3 left.
        assertEquals(3, Rms.GetRemainTimes(5, 3, 2)); // paid in another money type
        assertEquals(3, Rms.GetRemainTimes(6, 3, 1));
        Rms.SavePayRecord(5, 3, 1);
        PayPanel.AddPayType((byte) 5, (byte) 3, "礼包", "花#money元");
        // No payments remain, so Charge returns success without making the user pay again.
        assertEquals(PayPanel.PAY_STATE_SUC, PayPanel.Charge((byte) 5, MIDlet.instance, false)); // nothing left to pay
    }

    @Test
    public void pointsAreExchangedForGoldOnlyFrom200() throws Exception {
        Robolectric.buildActivity(MIDletActivity.class).create();
        UUAppConnect ads = UUAppConnect.getInstance(MIDlet.instance);
        // Each case is {points, gold expected, points left}: 250 exchanges 200 and keeps 50, 199
        // exchanges nothing, and 0 stays 0.
        for (int[] c : new int[][] {{250, 200, 50}, {200, 200, 0}, {199, 0, 199}, {0, 0, 0}}) {
            points().setInt(ads, c[0]);
            Static.items = new int[128];
            // The exchange runs when Static is constructed, so each case builds a new one against
            // a fresh item array.
            new Static();
            assertEquals(c[1], Static.items[0]);
            assertEquals(c[2], points().getInt(ads));
        }
    }

    /** Charge on a thread of its own, as the game's thread would call it; the panel is then shown. */
    Thread charge(Host host, byte type) {
        Thread t = new Thread(() -> result = PayPanel.Charge(type, GameMIDlet.instance, false));
        t.start();
        // Charge adds the panel to the content view; the test waits up to 10 s for it to become
        // the first child.
        host.until(() -> shown(host) instanceof PayPanel, 10000);
        return t;
    }

    /** The panel as its view draws it. */
    static Bitmap screen(PayPanel p) {
        // 800 by 480 matches the screen size in the test's configuration.
        Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        p.draw(new Canvas(b));
        return b;
    }

    /** The left soft key on the information sends; 发送成功! follows. */
    static void send(Host host, PayPanel panel) {
        host.key("MENU");
        host.until(() -> panel.getPayState() == PayPanel.PAY_STATE_SUC, 5000);
    }

    static Object shown(Host host) {
        // The first child of the content view is whatever view the activity is showing.
        return ((ViewGroup) host.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String text(TextExplorer t) throws Exception {
        StringBuilder s = new StringBuilder();
        // Joins the text parts of every line while ignoring colours, by reading the private data
        // vector and each line's strings array.
        for (Object line : (Vector<?>) field(TextExplorer.class, "data").get(t)) {
            for (String part : (String[]) field(ColorString.class, "strings").get(line)) {
                s.append(part);
            }
        }
        return s.toString();
    }

    static Field points() throws Exception {
        return field(UUAppConnect.class, "points");
    }

    static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds private fields too, and setAccessible lets the test read and
        // write them.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
