/*
 * Fades the screen by tiling an 80x80 image of one colour at a fixed alpha, with frame as a
 * countdown. In dark mode each draw tiles the image once, and a black fill replaces it when frame
 * is 0. Otherwise each draw tiles it frame times, so the stacked tint thins out as frame falls.
 * update counts frame down, and once frame is below zero it removes the component, clears its
 * event-cache entry and resets the shared flag.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Event;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Shade extends Component {

	Image imgShade;

	/**
	 * 影响的动作帧数
	 */
	int frame;

	int imgWidth, imgHeight;
	
	// 是否连续渐变还是一次渐变
	boolean isShadeDark;
	/**
	 * 新建一个渐变色对象
	 * 
	 * @param color
	 *            用于渐变成的颜色
	 * @param f
	 *            多少针的动画
	 */
	public Shade(int color, int f, boolean isShadeDark) {
		frame = f;
		// f must be positive because it divides 255. For f = 10 the alpha is 25 << 1 = 50.
		imgShade = createTranslucentImage(80, 80, color, ((255 / frame) << 1));
		imgWidth = imgShade.getWidth();
		imgHeight = imgShade.getHeight();
		this.isShadeDark = isShadeDark;
		if (!this.isShadeDark) {
			GameLogic.instance.setForceUpdate(true) ;
		}
		
		// 不用绘制虚拟按键
		this.isDrawKeyPad = false;
	}

	@Override
	public void init() {

	}

	@Override
	public void update(int param) {
		// 删除这个对象，delete this
		if (frame < 0) {
			GameCanvas.instance.removeComponent(false);
			Component c = GameCanvas.instance.getActiveComponent();
			c.setForceUpdate(false);
			Event.RemoveEventFromEventCache("渐变颜色");
			System.out.println("finish shadeColor");
			c.setSkipNoPaint(true);
			Static.isShadeColorScreenEffect = false;
		}

		frame--;
	}

	@Override
	public void draw(Graphics g) {
		g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
		int screenWidth = Static.SCREEN_WIDTH;
		int screenHeight = Static.SCREEN_HEIGHT;
		int img_width = imgWidth;
		int img_height = imgHeight;
		
		if (isShadeDark) {
			if (frame == 0) {
				
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
			} else {
			 
				for (int drawY = 0; drawY < screenHeight; drawY += img_height) {
					for (int drawX = 0; drawX < screenWidth; drawX += img_width) {
						g.drawImage(imgShade, drawX, drawY, Graphics.LEFT
								| Graphics.TOP);
					}
				}

			}
		} else {
			 // Stacks frame layers of the tile grid. At frame 10 with alpha 50 the tint is much
			 // stronger than at frame 1.
			 for (int i = 0; i < frame; i++) {
			for (int drawY = 0; drawY < screenHeight; drawY += img_height) {
				for (int drawX = 0; drawX < screenWidth; drawX += img_width) {
					g.drawImage(imgShade, drawX, drawY, Graphics.LEFT
							| Graphics.TOP);
				}

			}
			 }
		}
	}

	public Image createTranslucentImage(int width, int height, int color,
			int translucentValue) {
		int[] imgArray = new int[width * height];
		// Alpha goes in the top byte, so color is used as 0xRRGGBB.
		Static.FillColor(imgArray, color | (translucentValue << 24));

		Image img = Image.createRGBImage(imgArray, width, height, true);
		imgArray = null;
		return img;
	}

	@Override
	public boolean pointerPressed(int x, int y) {

		return false;
	}

	@Override
	public void showNotify() {

	}

	@Override
	public void hideNotify() {

	}

	@Override
	public void destroy() {
		imgShade = null;
	}
}
