/*
 * Draws a world map grid from Map.worldMapValue as 24-pixel tiles, puts boss, elite and player
 * icons on their cells, and adds a three-line icon legend below the grid. Tile and icon frames are
 * cut when the panel is constructed. init must run once position and size are set. draw advances a
 * frame counter that makes the player icon bob. Input methods do nothing, and destroy releases the
 * frames.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Map;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapPanel extends Component {

	int floatUpY;
	byte frame;

	int mapDrawX;
	int mapDrawY;

	final int segment_width = 24;
	final int segment_height = 24;

	final byte roleIcon_mainrole = 0;
	final byte roleIcon_elite = 1;
	final byte roleIcon_boss = 2;

	/**
	 * Grid size and pixel extent are taken from Map at construction, so later changes to the world
	 * map dimensions are not seen by this panel.
	 */
	int mapRows = Map.worldMap_row;
	int mapCols = Map.worldMap_col;
	int mapWidth = mapCols * segment_width;
	int mapHeight = mapRows * segment_height;

	/**
	 * Cell index of the player marker. It is read once at construction and never reassigned here,
	 * so the marker stays where it was when the panel was built.
	 */
	int roleInMapIndex = Static.missions[100];

	Image imgSegment_Ui15[] = GameCanvas.CutImage("/ui_15.bin", 24, 24);
	Image imgRoleIcon_Ui16[] = GameCanvas.CutImage("/ui_16.bin", 25, 20);

	int iconWidth = imgRoleIcon_Ui16[0].getWidth();
	int textWidth = GameCanvas.GetStringWidth("玩家房间");

	public void init() {
		// Centres the map horizontally in the component and vertically within a 120-pixel band at
		// the top; the legend in draw starts right below that band.
		mapDrawX = x + ((width - mapWidth) >> 1);
		mapDrawY = y + ((120 - mapHeight) >> 1);
	}

	public void dealSelected() {

	}

	public void update(int keyactionCode) {

	}

	public void draw(Graphics g) {
		int tempMapX = mapDrawX;
		int tempMapY = mapDrawY;
		int tempDrawX = tempMapX;
		int tempDrawY = tempMapY;
		int i = 0;

		if (++floatUpY == 32) {
			floatUpY = 0;
		}

		for (int row = 0; row < mapRows; row++) {
			tempDrawX = tempMapX;
			for (int col = 0; col < mapCols; col++) {
				int index = Map.worldMapValue[i];
				// Values 0 and 50 draw no tile. Values above 50 use frame 15 + (value - 50), so 53
				// draws frame 18.
				if (index != 0 && index != 50) {
					if (index > 50) {
						index -= 50;
						g.drawImage(imgSegment_Ui15[15 + index], tempDrawX, tempDrawY, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(imgSegment_Ui15[index], tempDrawX, tempDrawY, Graphics.TOP | Graphics.LEFT);
					}
				}
				if (i == Map.worldMap_bossRoomIndex) {
					g.drawImage(imgRoleIcon_Ui16[roleIcon_boss], tempDrawX, tempDrawY, Graphics.TOP | Graphics.LEFT);
				}
				if (i == Map.worldMap_eliteRoomIndex) {
					g.drawImage(imgRoleIcon_Ui16[roleIcon_elite], tempDrawX, tempDrawY, Graphics.TOP | Graphics.LEFT);
				}
				if (i == roleInMapIndex) {
					int floatY = 0;
					// The bob offset rises from 0 to 4 as floatUpY reaches 16, then falls back. At
					// 20 it is (32-20)>>2 = 3, which lifts the icon 4 + 3 = 7 pixels above the
					// tile top.
					if (floatUpY <= 16) {
						floatY = floatUpY >> 2;
					} else {
						floatY = (32 - floatUpY) >> 2;
					}
					g.drawImage(imgRoleIcon_Ui16[roleIcon_mainrole], tempDrawX, tempDrawY - 4 - floatY, Graphics.TOP | Graphics.LEFT);
				}
				i++;
				tempDrawX += segment_width;
			}
			tempDrawY += segment_height;
		}
		
		int drawX = x + ((width - textWidth - iconWidth) >> 1);
		int drawY = y + 120;
		g.setColor(0xf89404);
		
		g.drawImage(imgRoleIcon_Ui16[roleIcon_mainrole], drawX, drawY, Graphics.TOP | Graphics.LEFT);
		g.drawString("玩家房间", drawX + 25 + 2, drawY, Graphics.TOP | Graphics.LEFT);
		drawY += GameCanvas.FONT_HEIGHT;
		g.drawImage(imgRoleIcon_Ui16[roleIcon_elite], drawX, drawY, Graphics.TOP | Graphics.LEFT);
		g.drawString("精英房间", drawX + 25 + 2, drawY, Graphics.TOP | Graphics.LEFT);
		drawY += GameCanvas.FONT_HEIGHT;
		g.drawImage(imgRoleIcon_Ui16[roleIcon_boss], drawX, drawY, Graphics.TOP | Graphics.LEFT);
		g.drawString("Boss房间", drawX + 25 + 2, drawY, Graphics.TOP | Graphics.LEFT);
	}

	public void destroy() {
		if (imgSegment_Ui15 != null) {
			for (int i = 0, size = imgSegment_Ui15.length; i < size; i++) {
				imgSegment_Ui15[i] = null;
			}
			imgSegment_Ui15 = null;
		}
		if (imgRoleIcon_Ui16 != null) {
			for (int i = 0, size = imgRoleIcon_Ui16.length; i < size; i++) {
				imgRoleIcon_Ui16[i] = null;
			}
			imgRoleIcon_Ui16 = null;
		}
	}

	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

}
