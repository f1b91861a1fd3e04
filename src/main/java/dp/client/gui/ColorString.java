/*
 * Splits text marked with #x...# colour tags into coloured runs, word-wraps each run, and lays the
 * runs out as one flowing paragraph. GetColorString scans the string and builds one ColorString
 * per run, in order. It passes each run the space the previous run left on its last line, so a run
 * can continue on that line, then numbers every line with setLineNo. Draw later walks the same
 * Vector, prints only the lines inside a scroll window, and carries the pen position from one run
 * to the next. setLineNo must run before Draw or toString, because both read lineNo.
 */
package dp.client.gui;

import dp.client.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ColorString 
{
	/**
	 * Wrapped lines of this run. The first line may continue the previous run's last line.
	 */
	String[] strings;
	
	/**phần còn lại --> số column còn trống*/
	int leaveLineWidth;
	/**
	 * Pixel width used on this run's last line, including any earlier runs that share that line.
	 * It is zeroed together with leaveLineWidth when too little space is left.
	 */
	int lastLineWidth;
	int color;
	/**
	 * Line number of each entry in strings, filled in by setLineNo.
	 */
	int[] lineNo;
	/**
	 * Narrowest space, in pixels, that a line may be continued into.
	 */
	final int minWordWidth = 12;
	
	/**
	 * prevLeaveLineWidth is the width left on the previous run's last line. If it is below
	 * minWordWidth, the run starts on a fresh line.
	 */
	ColorString(int color, String str, int prevLeaveLineWidth, int lastLineWidth, int fullWidth, int textDrawWidth) {
		this.color = color;
		Vector tmp = new Vector();
		 String firstLine = null;
		 // The full wrap width leaves a textDrawWidth margin on each side, e.g. 176 - (4 << 1) =
		 // 168.
		 if(prevLeaveLineWidth < minWordWidth)
		 {
			 GameCanvas.ChangeLine(tmp, str, fullWidth - (textDrawWidth << 1));
		 }
		 else
		 {
			 // Wraps into the leftover space only to find the first line that fits there.
			 GameCanvas.ChangeLine(tmp, str, prevLeaveLineWidth);
			 firstLine = (String) tmp.elementAt(0);
		 }
		if (prevLeaveLineWidth < minWordWidth)
		{//không đủ chiều rộng
			strings = new String[tmp.size()];
			tmp.copyInto(strings);
		} else if (tmp.size() > 1) {//nhiều dòng hơn 1
			// Cutting by the first line's length relies on ChangeLine returning lines that are
			// exact prefixes of the text. The rest of the text is then re-wrapped at full width
			// after that first line.
			str = str.substring(firstLine.length(), str.length());
			tmp.removeAllElements();
			tmp.addElement(firstLine);//add dòng đầu tiên
			GameCanvas.ChangeLine(tmp, str, fullWidth - (textDrawWidth << 1));
			strings = new String[tmp.size()];//tạo mảng định dạng cho dòng chữ
			tmp.copyInto(strings);
		}
		else
		{
			strings = new String[] {firstLine};
		}
		tmp.removeAllElements();
		// A run that ends in a newline claims the whole width. This pushes leaveLineWidth below
		// zero and so to 0, forcing the next run onto a new line.
		if (str.length() > 0 && str.charAt(str.length() - 1) == '\n'){
			this.lastLineWidth = fullWidth;
		} else {
			if (strings.length == 1){
				
				// A single-line run shares its line with earlier runs, so their widths add up.
				this.lastLineWidth = GameCanvas.GetStringWidth(strings[strings.length - 1])
											+ (lastLineWidth);
			} else {
			this.lastLineWidth = GameCanvas.GetStringWidth(strings[strings.length - 1]);
			}
		}
		leaveLineWidth = fullWidth - this.lastLineWidth - (textDrawWidth << 1) - 2;
		if (leaveLineWidth < minWordWidth) {
			leaveLineWidth = 0;
			this.lastLineWidth = 0;
		}
	}
	
	/**
	 * Maps the letter after '#': r, b and o give fixed colours, and any other character gives
	 * 0xffffff.
	 */
	static int getColor(char colorCharacter){
		int color =  0xffffff;
		if(colorCharacter == 'r')
			color = 0xff0000;
		else if(colorCharacter == 'b')
			color=0x000000;
		else if(colorCharacter == 'o')
			color=0xff6600;
		return color;
	}
	
	@Override
	public String toString() {
		// Produces one "number:text" line per wrapped line, followed by a trailing space.
		String str = lineNo[0] + ":" + strings[0];
		for (int i = 1; i < strings.length; i++) {
			str += "\n" + lineNo[i] + ":" + strings[i];
		}
		str += " ";
		return str;
	}

	int setLineNo(int zeroLineNo){
		lineNo = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			lineNo[i] = zeroLineNo++;
		}
		// When space is left, the next run continues on this run's last line, so that line's
		// number is returned instead of the next one. Example: start 0, three lines and
		// leaveLineWidth 20 give lineNo {0, 1, 2} and return 2. With leaveLineWidth 0 the call
		// returns 3.
		if (leaveLineWidth != 0)
			zeroLineNo--;
		return zeroLineNo;
	}
	
	/**
	 * Only lines numbered firstLine to firstLine + numLine - 1 are drawn, so firstLine scrolls the
	 * text. y starts at the window top, and x returns to the left edge after each line.
	 */
	static void Draw(int x, int y, int firstLine, int numLine,int lineHeight,Vector ColorStringVT,Graphics g){
		int mX=x;
		for(int i=0,m=ColorStringVT.size();i<m;i++)
		{
			ColorString tmpString = (ColorString) ColorStringVT.elementAt(i);
			int ln=tmpString.lineNo.length;
			g.setColor(tmpString.color);
			boolean isDFL = false;
			int mXPre=0;
			
			for(int j=0;j<ln;j++)
			{
				int lNLine = tmpString.lineNo[j];
				if (lNLine >= firstLine && lNLine < firstLine + numLine) 
				{
					g.drawString(tmpString.strings[j], x, y, Graphics.TOP | Graphics.LEFT);
					mXPre=x;
					x=mX;
					// An empty line does not advance y.
					if(tmpString.strings[j].length()!=0)
					{
						y+=lineHeight;
					}
					isDFL=true;
				}
			}
			// If this run leaves space and drew something, step back up one line and move x past
			// the last drawn text, so the next run continues on that line.
			if (isDFL&&tmpString.leaveLineWidth>0) {
				y-=lineHeight;
				x=mXPre+GameCanvas.GetStringWidth(tmpString.strings[ln - 1]);
				
			}
		}
	}
	
	/**
	 * Example: "Hi #rred# ok" gives three runs: "Hi " in color, "red" in 0xff0000 and " ok" in
	 * color. Returns the total number of lines.
	 */
	static int GetColorString(String str, int color,int textDrawWidth, int fullWidth,Vector vtData){
		
		String Data = new String(str);
		ColorString colorStrs = null;
		int zeroLineNo = 0; 
		try {
			try {
				int indexStart=0;
				while ((indexStart=str.indexOf('#'))!= -1) {
					if(indexStart != 0)
					{
					// zeroLineNo briefly holds the previous run's leftover width, which is passed
					// as prevLeaveLineWidth.
					zeroLineNo = (colorStrs != null) ? colorStrs.leaveLineWidth
								: 0;
					int lastLineWidth = (colorStrs != null) ? colorStrs.lastLineWidth : 0;
					 colorStrs = new ColorString(color, str.substring(0, indexStart),
									zeroLineNo ,lastLineWidth,fullWidth,textDrawWidth);
					vtData.addElement(colorStrs);
					}
					
					// A '#' as the last character throws here. The inner catch ends the scan, and
					// the remaining text, '#' included, becomes a plain run below.
					int markColor = getColor( str.charAt(indexStart + 1));
					str = str.substring( (indexStart + 2), str.length());
					indexStart = str.indexOf('#');
					
					zeroLineNo = (colorStrs != null) ? colorStrs.leaveLineWidth
							: 0;
					int lastLineWidth = (colorStrs != null) ? colorStrs.lastLineWidth : 0;
					// With no closing '#', indexStart is -1 and substring throws. The inner catch
					// then keeps the text after the tag as a plain run in color.
					colorStrs = new ColorString(markColor, str.substring(0, indexStart),
								zeroLineNo,lastLineWidth,fullWidth,textDrawWidth );
					vtData.addElement(colorStrs);
					// Skips the closing '#'.
					str = str.substring(indexStart+1 , str.length());
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (str != null && str.length() > 0) {
				zeroLineNo = (colorStrs != null) ? colorStrs.leaveLineWidth
						: 0;
				int lastLineWidth = (colorStrs != null) ? colorStrs.lastLineWidth : 0;
				colorStrs = new ColorString(color, str, zeroLineNo,lastLineWidth,fullWidth,textDrawWidth );
				vtData.addElement(colorStrs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any later failure clears all of vtData and falls back to the whole original string
			// as a single run in color.
			vtData.removeAllElements();
			colorStrs = new ColorString(color, Data, 0,0,fullWidth,textDrawWidth);
			vtData.addElement(colorStrs);
		}
		zeroLineNo = 0;
		colorStrs = null;
		for (int i = 0; i < vtData.size(); i++) {
			colorStrs = (ColorString) vtData.elementAt(i);
			zeroLineNo = colorStrs.setLineNo(zeroLineNo);
		}
		// The last run's line still has room and its number was returned as a shared one, so one
		// is added to count that line.
		if (colorStrs != null && colorStrs.leaveLineWidth > 0)
			return zeroLineNo+1;

		return zeroLineNo;
	}

}
