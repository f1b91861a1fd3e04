/*
 * Entry point that, on first start, resets global stored data, builds the one game canvas, queues
 * a Title component on it and makes the canvas current. A later start, after a pause, only
 * forwards a show notification. Pause and the hide and show hooks forward to the canvas, and
 * destroy just tells the platform it has ended.
 */
package ObneVex.dp;

import dp.client.GameCanvas;
import dp.client.arpg.Static;
import dp.client.arpg.Title;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    static GameCanvas game;
    public static GameMIDlet instance;
    Display display;
    public GameMIDlet() {
        GameMIDlet.instance = this;
    }

    protected void startApp() {
        try {
            if (game == null) {
            	// 全局数据管理重置
            	Static.InitGlobalRms();
            	display = Display.getDisplay(this);
                game = GameCanvas.newInstance(this);
                game.addPendingComponent(new Title());
                display.setCurrent(game);
            } else {
                // The canvas already exists here, so it is resumed rather than rebuilt.
                showNotify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void pauseApp() {
        hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public Display getDisplay() {
        return display;
    }

    protected void hideNotify() {
        game.hideNotify();
    }

    protected void showNotify() {
        game.showNotify();
    }

}
