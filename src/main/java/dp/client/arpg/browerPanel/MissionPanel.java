/*
 * Provides a Component whose lifecycle, input and drawing methods all do nothing, and whose
 * pointerPressed always returns false.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;

import javax.microedition.lcdui.Graphics;

public class MissionPanel extends Component {

	public void init() {

	}

	public void dealSelected() {

	}

	public void update(int keyactionCode) {

	}

	public void draw(Graphics g) {

	}

	public void destroy() {

	}

	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public void showNotify() {

	}

	public void hideNotify() {

	}

}
