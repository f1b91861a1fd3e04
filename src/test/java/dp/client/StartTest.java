package dp.client;

import android.graphics.Bitmap;

import dp.client.arpg.Title;
import dp.client.gui.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTheTitleWithItsMusicQuestion() {
        Host host = new Host();
        // The music question that is active is the component chained after the title.
        assertTrue(((Component) Title.instance).next == host.active());
        assertTrue(host.active() instanceof Alert);
        Bitmap screen = host.screen();
        assertEquals(800, screen.getWidth());
        // the question's frame stands across the middle of the screen, over the title's background
        assertNotEquals(screen.getPixel(400, 5), screen.getPixel(400, 200));
        // a surface made again runs one game loop: the old one ends
        Thread loop = host.canvas._gameThread;
        // The first loop thread is held here, because making the surface again replaces
        // _gameThread.
        host.canvas.surfaceDestroyed(host.canvas.getHolder());
        host.canvas.surfaceCreated(host.canvas.getHolder());
        // The wait gives the old loop time to see its surface gone and end.
        host.waitMs(300);
        assertFalse(loop.isAlive());
        assertTrue(host.canvas._gameThread.isAlive());
    }
}
