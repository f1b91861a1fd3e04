/*
 * A scrollable list component driven by keys and touch. Its rows are ListItem objects in vItems,
 * with an optional vValue of integers indexed the same way. update moves selectIndex on up and
 * down, skipping rows marked isIgnore, wrapping at both ends and moving startLine to keep the
 * selection visible. draw paints the frame for the style, any wrapped title lines, as many rows as
 * fit from startLine, and a scroll bar; it also recounts showLine, which update and pointerPressed
 * read, so scrolling relies on a draw having run. ShowDefaultMenu runs a blocking loop and returns
 * the chosen index.
 */
package dp.client.gui;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class List extends Component {

	Vector vItems;
	int selectIndex;
	/**
	 * Row index of the previous tap, -1 until the first tap. A row needs two taps on the same
	 * index before its own pointerPressed is called.
	 */
	int selectIndex_last = -1;
	/**
	 * Index of the first row drawn; update keeps it no later than selectIndex.
	 */
	int startLine;
	/**
	 * Number of rows that fit during the last draw; it stays 0 until draw first runs.
	 */
	int showLine;
	byte style;
	String[] strTitle;
	/**
	 * Created on first use by addItemValue and filled only in call order, so callers add one value
	 * per row in row order; getSelectedValue and deleteItem rely on the indices matching.
	 */
	Vector vValue;
	/**
	 * When false, draw leaves out the bar and getTextAreaWidth gains 2 pixels.
	 */
	boolean isShowScrollBar;

	public final static byte BG_MENU = 0;
	public final static byte BG_LIST = 1;
	public final static byte BG_PANEL = 2;

	final int titleColor = 0xffffff;
	/**
	 * 每行行高
	 */
	final int lineStep = GameCanvas.FONT_HEIGHT + 2;
	public final static byte TOP_LEFT = 0;
	public final static byte TOP_RIGHT = 1;
	public final static byte BOTTOM_LEFT = 2;
	public final static byte BOTTOM_RIGHT = 3;

	/**
	 * BG_MENU and BG_PANEL get a frame in draw; any other value, BG_LIST included, draws none.
	 */
	public List(int x, int y, int width, int height, byte style) {
		this.style = style;
		vItems = new Vector();
		super.setPosition(x, y);
		super.setSize(width, height);
		isShowScrollBar = true;
	}

	@Override
	public void init() {

	}

	public void addItems(ListItem[] listItem) {
		for (int i = 0; i < listItem.length; i++) {
			vItems.addElement(listItem[i]);
		}
	}

	public void addItems(String strResource[]) {
		int n = strResource.length;
		for (int i = 0; i < n; i++) {
			// Each string is wrapped once, here, at the width getTextAreaWidth gives now, so a
			// later resize does not rewrap existing rows.
			DefaultListItem item = new DefaultListItem(strResource[i]);
			vItems.addElement(item);
		}
	}

	public void addItem(ListItem listItem) {
		vItems.addElement(listItem);
	}

	public void addItem(String strResource) {
		DefaultListItem item = new DefaultListItem(strResource);
		vItems.addElement(item);
	}

	public void addItemValue(int value) {
		if (vValue == null) {
			vValue = new Vector();
		}
		// Values are tied to rows only by order; no row index is passed.
		vValue.addElement(new Integer(value));
	}

	public void changeItem(int index, ListItem listItem) {
		// Only the row is replaced; its value in vValue stays.
		vItems.setElementAt(listItem, index);
	}

	/**
	 * Removes the row and its value at the same index. Deleting the last row of a one-row list
	 * leaves selectIndex at 0, ready for rows added later.
	 */
	public void deleteItem(int pos) {
		vItems.removeElementAt(pos);

		if (vValue != null) {
			vValue.removeElementAt(pos);

		}

		if (selectIndex >= vItems.size()) {
			selectIndex = Math.max(vItems.size() - 1, 0);
		}

		// Only one step back is taken, which keeps the first visible row no later than the clamped
		// selection.
		if (startLine > selectIndex) {
			startLine--;
		}

	}

	/**
	 * Clears the items and their values, and goes back to the first row.
	 */
	public void deleteAll() {
		if (vItems != null)
			vItems.removeAllElements();
		if (vValue != null)
			vValue.removeAllElements();
		resetSelectIndex();
	}

	public ListItem getListItem(int index) {
		return (ListItem) vItems.elementAt(index);
	}

	public void setItemIgnore(int pos, boolean ignore) {

		ListItem item = getListItem(pos);
		item.isIgnore = ignore;
	}

	public ListItem getSelectedItem() {
		return (ListItem) vItems.elementAt(this.selectIndex);
	}

	/**
	 * @Title: getSelectedValue
	 * @Description: 获得选中值
	 * @return 选中值
	 */
	public int getSelectedValue() {
		if (vValue != null && getSelectedIndex() != -1)
			return ((Integer) vValue.elementAt(this.selectIndex)).intValue();

		return -1;

	}

	/**
	 * @Title: getSelectedIndex
	 * @Description: 获得选中item的index
	 * @return
	 */
	public int getSelectedIndex() {

		// Returns -1 for an empty list or an ignored selected row. A selectIndex past the end
		// skips the ignore check and is returned as it is.
		int ret = -1;
		if (vItems.size() != 0) {
			if (selectIndex < vItems.size()) {
				ListItem item = (ListItem) vItems.elementAt(this.selectIndex);
				if (item.isIgnore) {
					return ret;
				}
			}
			ret = this.selectIndex;
		}

		return ret;

	}

	public int getItemSize() {
		return vItems.size();
	}

	public void setTitle(String str) {
		// The title wraps at width - 6, wider than the row text area.
		if (str != null)
			strTitle = GameCanvas.ChangeLine(str, width - 6);
	}

	private int getTextAreaWidth() {
		// Leaves 6 pixels on each side, plus 2 more for the scroll bar gap when the bar is shown.
		return isShowScrollBar ? width - 6 - 6 - 2 : width - 6 - 6;
	}

	/**
	 * 重置默认选中项
	 */
	public void resetSelectIndex() {
		this.selectIndex = 0;
		this.startLine = 0;
	}

	/**
	 * @param param
	 *            (键)
	 */
	@Override
	public void update(int param) {

		// Any key the inherited keyDelay check reports as true is dropped.
		if (super.keyDelay(param))
			return;

		int size = vItems.size();

		if (size == 0)
			return;

		switch (param) {

		case GameCanvas.KEY_UP:
			// At most size steps are taken, so if every row is ignored the loop ends back on the
			// starting row instead of looping for ever.
			for (int i = 0; i < size; i++) {
				selectIndex--;

				if (startLine > selectIndex) {
					startLine--;
				}

				// Wraps to the last row and scrolls to the last page; with size 10 and showLine 4,
				// startLine becomes 6.
				if (selectIndex < 0) {
					selectIndex = size - 1;
					startLine = size - showLine;
				}

				if (!getSelectedItem().isIgnore)
					break;
			}
			break;


		case GameCanvas.KEY_DOWN:
			for (int i = 0; i < size; i++) {

				selectIndex++;
				// Scrolls by one once the selection passes the last visible row; with startLine 0
				// and showLine 4, reaching index 4 sets startLine to 1.
				if (selectIndex >= startLine + showLine) {
					startLine++;
				}

				if (selectIndex >= size) {
					selectIndex = 0;
					startLine = 0;
				}

				if (!getSelectedItem().isIgnore)
					break;

			}
			break;

		// Left, right and all other keys go to the selected row even if it is ignored.
		case GameCanvas.KEY_LEFT:

			((ListItem) vItems.elementAt(selectIndex)).keyLeft();

			break;

		case GameCanvas.KEY_RIGHT:

			((ListItem) vItems.elementAt(selectIndex)).keyRight();

			break;

		default:

			((ListItem) vItems.elementAt(selectIndex)).update(param);

		}
	}

	/**
	 * @Title: autoResize
	 * @Description: 自动改变大小
	 * @param changeSize
	 *            是否重置大小
	 */
	public void autoResize(boolean changeSize) {
		// 一行的像素
		final int OneLinePixel = lineStep;
		/*
		 * 1.当前Y的坐标是这个页面的起始Y抽
		 */
		int countLength = y + 3 + 1;
		int startY = 0;

		if (strTitle != null) {
			for (int i = 0; i < strTitle.length; i++) {
				countLength += OneLinePixel;
				startY += OneLinePixel;
			}
		}

		// Adds up row heights from startLine while the next row, measured by preHeight, still fits
		// above y + height; countLength ends at the bottom of the last row that fits.
		int startIndex = startLine;
		int sizeItem = vItems.size();

		int preHeight = OneLinePixel;
		while (startIndex < sizeItem && countLength <= y + height - preHeight) {
			ListItem itemTemp = (ListItem) vItems.elementAt(startIndex);
			countLength += itemTemp.getLineHeight();
			startIndex++;
			if (startIndex >= sizeItem)
				break;
			preHeight = ((ListItem) vItems.elementAt(startIndex)).getLineHeight();
		}

		// The bar is switched off here, so the branch below always runs.
		isShowScrollBar = false;

		if (!isShowScrollBar) {
			if (changeSize) {
				// setSize comes first so that the centring uses the new height. With one-line rows
				// 18 pixels tall (lineStep 14 + 4), no title and three rows fitting, countLength
				// is y + 4 + 54, giving a height of 68.
				setSize(width, countLength - y + 10);
				setPosition((Static.SCREEN_WIDTH - width) >> 1,
						(Static.SCREEN_HEIGHT - height) >> 1);
			}
		}
	}

	/**
	 * @param g画笔
	 */
	@Override
	public void draw(Graphics g) {

		g.setClip(x, y, width, height);
		/**
		 * 列表左边起始坐标
		 */
		int startX = x + 3 + 2;
		/**
		 * 列表的上边起始坐标
		 */
		int startY = y + 3;

		// The menu frame pushes the content down 5 more pixels and the panel frame 15 more.
		if (style == List.BG_MENU) {
			DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, height,
					Resource.nListFrameWidth, Resource.nListFrameHeight);
			startY += 5;
		} else
			if (style == List.BG_PANEL) {
				DrawMakeUpFrame(g, Resource.imgPanelFrame, x, y, width, height,
						Resource.nPanelFrameWidth, Resource.nPanelFrameHeight);

				startY += 15;
			}

		int applyWidth;
		int deltaY = 0;
		if (strTitle != null) {
			if (this.style == BG_PANEL) {
				g.setColor(0);
			} else {
				g.setColor(titleColor);
			}

			int n = strTitle.length;
			for (int i = 0; i < n; i++) {

				g.drawString(strTitle[i], x + (width >> 1), startY,
						Graphics.TOP | Graphics.HCENTER);
				startY += lineStep;
				// deltaY keeps the title's pixel height so the scroll bar can start below the
				// title.
				deltaY += lineStep;
			}
		}

		/**
		 * 第一项索引
		 */
		int startItem = startLine;

		int size = vItems.size();

		int preHeight = lineStep;

		applyWidth = getTextAreaWidth();

		// 面板背景下文字区域两侧各留15像素并居中
		if (this.style == BG_PANEL) {
			applyWidth = (width - 15 * 2) - 2;
			startX = x + ((width - applyWidth) >> 1);
		}

		showLine = 0;

		// Each drawItem returns the y where the next row starts. Drawing stops once the next row's
		// height would pass the bottom edge.
		if (size > 0)
			while (startY <= y + height - preHeight) {

				ListItem item = (ListItem) vItems.elementAt(startItem);

				startY = item.drawItem(g, startX, startY, applyWidth,
						startItem == selectIndex);

				startItem++;

				showLine++;

				if (startItem >= size)
					break;

				preHeight = ((ListItem) vItems.elementAt(startItem)).getLineHeight();
			}

		// The bar is drawn only when it is enabled and some rows did not fit.
		if (!isShowScrollBar || size <= showLine) {
			return;
		}
		{
			int scrollBarHeight = height - 3 - 3 - deltaY;
			int scrollBarWidth = 6;
			int scrollBarX = x + width - 6 - 3 - 1;

			// The track sits 2 pixels right of the text area, so its x follows applyWidth.
			int translateX = startX + applyWidth + 2;
			int translateY = y + 3 + deltaY;
			// The thumb height is showLine/size of the track in 10-bit fixed point. With showLine
			// 4, size 10 and a track of 102: 4096/10 = 409, 409*100 >> 10 = 39. It is never less
			// than one font height.
			g.setColor(0x000000);
			g.fillRect(translateX, translateY, scrollBarWidth,
					scrollBarHeight + 1);
			// 滑块
			int boxHeight = (showLine << 10) / size
					* (scrollBarHeight - 2) >> 10;
			int boxWidth = 4;

			if (boxHeight < GameCanvas.FONT_HEIGHT) {
				boxHeight = GameCanvas.FONT_HEIGHT;
			}

			// size > showLine holds here because of the earlier return, so the divisor is never 0.
			// With startLine 6, size 10 and showLine 4: 6144/6 = 1024, *(100-39) >> 10 = 61, which
			// puts the thumb at the bottom.
			int boxY = (startLine << 10) / (size - showLine)
					* (scrollBarHeight - 2 - boxHeight) >> 10;

			startY = translateY + boxY;
			g.setColor(0xf89404);
			g.fillRect(translateX + 1, startY, boxWidth, boxHeight);

		}
	}

	/**
	 * Blocks until a key ends it, polling about every 30 ms. Fire or the left soft key returns
	 * getSelectedIndex (-1 for an ignored row); the right soft key returns -1. Each key counts
	 * only if the list has that command set.
	 */
	public static int ShowDefaultMenu(List list) {
		int selectIndex = -1;

		GameCanvas.instance.addComponent(list, false);
		byte cmdLeft = list.getCmdLeft();
		byte cmdRight = list.getCmdRight();
		GameCanvas.instance.flushGraphics();
		while (true) {
			int keystate = GameCanvas.instance.getKeyState();
			if (cmdLeft != GameCanvas.CMD_NONE
					&& (keystate == GameCanvas.KEY_FIRE || keystate == GameCanvas.KEY_CMD_LEFT)) {
				selectIndex = list.getSelectedIndex();
				break;
			} else if (cmdRight != GameCanvas.CMD_NONE && keystate == GameCanvas.KEY_CMD_RIGHT) {
				break;
			}

			// Keys that do not end the loop, fire included when there is no left command, go to
			// update.
			list.update(keystate);
			GameCanvas.instance.flushGraphics();
			Static.DelayTime(30);
		}
		GameCanvas.instance.removeComponent(false);
		return selectIndex;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The 32-pixel corners of the bottom strip act as soft keys when a listener is set;
		// touches there return false.
		if (y > Static.SCREEN_HEIGHT - 32) {
			if (x < 32) {
				if (this.keyPressListener != null)
					keyPressListener.dealLeftSoftkey(this);
			} else if (x > Static.SCREEN_WIDTH - 32) {
				if (this.keyPressListener != null)
					keyPressListener.dealRightSoftkey(this);
			}
		} else {
			// Makes y relative to the list and subtracts a single lineStep, however many title
			// lines there are.
			int deltaY = 0;
			if (strTitle != null) {
				y -= this.lineStep;
				deltaY = this.lineStep;
			}
			y -= this.y;

			if (y <= 0 || y >= height - deltaY)
				return false;

			int size = vItems.size();

			if (size == 0)
				return false;
			int scrollBarX = this.x + width + GameCanvas.touchOffsetX - 6 - 3 - 1;

			// A touch in the right-hand strip scrolls through update, so keyDelay applies: the
			// upper half acts as up and the lower half as down.
			if (isShowScrollBar && size > showLine && x > scrollBarX) {

				if (y < ((height - deltaY) >> 1)) {
					update(GameCanvas.KEY_UP);
				} else {
					update(GameCanvas.KEY_DOWN);
				}

				return true;
			} else {
				// Treats every row as being as tall as row 0. With rows 18 pixels tall and y 40,
				// the row is 2 + startLine.
				int id = y / ((ListItem) vItems.elementAt(0)).getLineHeight()
						+ startLine;

				if (id >= 0 && id < size) {
					 selectIndex = id;
						if (selectIndex >= size) {
							selectIndex = 0;
							startLine = 0;
						} else if (selectIndex < 0) {
							selectIndex = size - 1;
							startLine = size - showLine;
						}

					// The first tap on a row only selects it. A second tap on the same row passes
					// the touch, with list-relative y, to the row.
					if (selectIndex_last == -1 || selectIndex_last != selectIndex) {
						selectIndex_last = selectIndex;

					} else if (selectIndex_last == selectIndex) {

						((ListItem) vItems.elementAt(selectIndex)).pointerPressed(
								x, y);
						return true;
					}
					

				}
			}
		}

		return false;

	}

	@Override
	public void destroy() {

		// After destroy, vItems is null, so the list must not be updated or drawn again.
		if (vItems != null) {
			vItems.removeAllElements();
			vItems = null;
		}

		if (strTitle != null) {
			for (int i = 0, n = strTitle.length; i < n; i++) {
				strTitle[i] = null;
			}

			strTitle = null;
		}

		if (vValue != null) {
			vValue.removeAllElements();
			vValue = null;
		}

	}

	@Override
	public void hideNotify() {

	}

	@Override
	public void showNotify() {

	}

	/**
	 * A plain text row. As an inner class it uses the enclosing list's lineStep and text width.
	 */
	class DefaultListItem extends ListItem {
		String strItem[];

		public DefaultListItem(String str) {

			strItem = GameCanvas.ChangeLine(str, getTextAreaWidth());
		}

		@Override
		public void destroy() {
			if (strItem != null) {

				for (int i = 0, n = strItem.length; i < n; i++) {
					strItem[i] = null;
				}
				strItem = null;
			}

		}

		@Override
		public int getLineHeight() {

			// Matches what drawItem adds: lineStep for each line, plus 4. This keeps draw and
			// autoResize in agreement.
			return strItem.length * lineStep + 4;
		}

		@Override
		public int drawItem(Graphics g, int x, int y, int applyWidth, boolean focus) {

			int line = strItem.length;

			// The box is inset 4 pixels on each side, which the corner images then fill.
			int itemWidth = applyWidth - 8;
			int itemHeight = line * lineStep;

			x += 4;

			// Ignored rows are drawn grey and never highlighted, even when they have the focus.
			if (isIgnore) {

				g.setColor(COLOR_IGNORE_FONT);
			} else {
				// The focused row gets a black shadow offset by 1 pixel, a highlight box, and a
				// cursor image at each corner 4 pixels outside the box.
				if (focus) {
					g.setColor(0);
					g.fillRect(x + 1, y + 1, itemWidth, itemHeight);
					g.setColor(COLOR_SELECT_BG);
					g.fillRect(x, y, itemWidth, itemHeight);

					g.drawImage(Resource.imgCursor[0], x - 4, y - 4, Graphics.LEFT | Graphics.TOP);
					g.drawImage(Resource.imgCursor[1], x + itemWidth + 4,
							y - 4, Graphics.RIGHT | Graphics.TOP);
					g.drawImage(Resource.imgCursor[2], x - 4, y + itemHeight
							+ 4, Graphics.LEFT | Graphics.BOTTOM);
					g.drawImage(Resource.imgCursor[3], x + itemWidth + 4, y
							+ itemHeight + 4, Graphics.RIGHT | Graphics.BOTTOM);
					g.setColor(COLOR_SELECT_FONT);
				} else {
					g.setColor(0);
				}
			}

			for (int i = 0; i < line; i++) {

				// Each line is centred in the box and drawn 1 pixel above y.
				g.drawString(strItem[i], x + (itemWidth >> 1), y - 1,
						Graphics.HCENTER | Graphics.TOP);
				y += lineStep;
			}

			return y + 4;
		}

		@Override
		public void update(int key) {

		}

		@Override
		public void keyLeft() {

		}

		@Override
		public void keyRight() {

		}

		@Override
		public boolean pointerPressed(int x, int y) {

			return false;
		}

	}

}
