/*
 * Shows a list of achievement names, marking as complete each one whose entry in
 * Static.achievementCompleteRMS is not -1, with a condition text box and a reward text box below
 * that follow the selected row. init must run before update, draw or pointerPressed, since it
 * builds the list and both boxes. Key input in update and taps in pointerPressed both read the
 * list's selected index and load the matching Text.strAchievementCondition and strAchievementBouns
 * entries into the boxes. Both share selectedIndex_touch_last so a tap on the row already shown
 * does not reload the boxes.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.List;
import dp.client.gui.TextExplorer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AchievementPanel extends Component{
	/**奖励类型*/
	public static final byte BOUNS_STYLE_MONEY = 0;//金钱
	/**
	 * Style codes used by achievementBounsStyle; entry i of achievementBouns,
	 * achievementBounsStyle and strAchievementBouns describe the same achievement, e.g. index 8
	 * has style 0 and amount 50, matching its money text.
	 */
	public static final byte BOUNS_STYLE_STONE = 1;//宝石
	
	/**成就条件数量*/
	public static int[] nAchievementConditionNum = {
		10, 80, 200, 300, 30, 50, 80, 100, 25, 100, 200, 300
	};
	/**成就奖励数量*/
	public static int[] achievementBouns = {
		10, 20, 30, 50, 10, 20, 30, 50, 50, 100, 150, 200
	};
	/**成就奖励类型*/
	public static byte[] achievementBounsStyle = {
		1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0
	};
	
	/**成就列表*/
	List achievementList;
	
	/**成就条件说明*/
	TextExplorer achievementConditionInfo;
	
	/**成就奖励描述*/
	TextExplorer achievementBounsInfo;
	
	/**触屏记录*/
	int selectedIndex_touch;
	/**
	 * Last index loaded into the text boxes; it starts at 0, matching the entry init shows, so a
	 * tap on the first row causes no reload.
	 */
	int selectedIndex_touch_last;
	
	/**成就奖励*/
	String[] strAchievementBouns = {
		"蓝宝石10个", "蓝宝石20个", "蓝宝石30个", "蓝宝石50个",
		"蓝宝石10个", "蓝宝石20个", "蓝宝石30个", "蓝宝石50个",
		"奖励金钱50", "奖励金钱100", "奖励金钱150", "奖励金钱200"
	};
	
	String strCondition = "成就描述:";
	String strBouns = "成就奖励:";
	String strComplete = "(完成)";
	
	/**成就窗口系统菜单*/
	SystemMenu systemMenu;
	
	final byte DESCRIBE = 0;
	final byte BOUNS = 1;
	
	Image[] imgStrAchievement;
	
	public AchievementPanel(SystemMenu systemMenu) {
		super();
		this.systemMenu = systemMenu;
		
		// The first slice labels the condition box and the second labels the reward box in draw;
		// destroy clears the array.
		if(imgStrAchievement==null)
			imgStrAchievement = GameCanvas.CutImage("/ui/achievement_text.bin",56,13);
	}

	
	/**
	 * 初始化
	 */
	@Override
	public void init(){
		int offsetX = 8;
		int offsetY = 20;
		
		int y = this.y + offsetY;
		
		//---------------成就列表---------------------
		achievementList = new List(x+offsetX,y,width-offsetX*2,(GameCanvas.FONT_HEIGHT+8)*3,List.BG_LIST);
		
		// Each name index also indexes Static.achievementCompleteRMS, Text.strAchievementCondition
		// and strAchievementBouns, so those must be at least as long as Text.strAchievementName
		// (strAchievementBouns holds 12).
		int n = Text.strAchievementName.length;
		for(int i=0;i<n;i++){
			if(Static.achievementCompleteRMS[i]!=-1)
				achievementList.addItem(Text.strAchievementName[i]+strComplete);
			else
				achievementList.addItem(Text.strAchievementName[i]);
		}
		
		// The extra 19 pixels leave room for the label image that draw places just below the list.
		y += achievementList.getHeight()+19;
		
		//-----------------成就条件描述------------------
		achievementConditionInfo = new TextExplorer(x+3+offsetX, y, width-6-offsetX*2, (GameCanvas.FONT_HEIGHT+2)*2 + 8+6);
		// Starts on entry 0, matching the initial value of selectedIndex_touch_last.
		achievementConditionInfo.setMessage(Text.strAchievementCondition[0]);
		achievementConditionInfo.setStyle(TextExplorer.STYLE_MSG_PANEL);
		achievementConditionInfo.openAutoScroll(5000);
		achievementConditionInfo.closeScrollBar();
		
		y += achievementConditionInfo.getHeight()+21;
		
		//------------------成就奖励描述--------------------
		achievementBounsInfo = new TextExplorer(x+3+offsetX,y,width-6-offsetX*2,GameCanvas.FONT_HEIGHT+2+8+6);
		achievementBounsInfo.setMessage(strAchievementBouns[0]);
		achievementBounsInfo.setStyle(TextExplorer.STYLE_MSG_PANEL);
	}

	@Override
	public void update(int keyState) {
		// Updated with KEY_NONE so the box runs its own scrolling without reacting to the player's
		// keys, which go to the list.
		achievementConditionInfo.update(GameCanvas.KEY_NONE);
		
		// The list must update first so getSelectedIndex below already reflects this key press.
		achievementList.update(keyState);
		if(keyState == GameCanvas.KEY_UP || keyState == GameCanvas.KEY_DOWN){
			int index = achievementList.getSelectedIndex();
			
			achievementConditionInfo.setMessage(Text.strAchievementCondition[index]);	
				
			achievementBounsInfo.setMessage(strAchievementBouns[index]);
			// Recording the index here stops the next tap on the same row from reloading both
			// boxes.
			selectedIndex_touch_last = index;
		}
	}
	
	@Override
	public void draw(Graphics g) {
		//绘制边框
		DrawMakeUpFrame(g,Resource.imgListFrame,x,y,width,height,Resource.nListFrameWidth,Resource.nListFrameHeight);
		
		int wingWidth = 30;
		int flagWidth = 12;
		int offsetY = 4;
		g.drawImage(systemMenu.imgWing_Left,x-wingWidth/3,y-wingWidth/3,Graphics.LEFT|Graphics.TOP);
		g.drawImage(systemMenu.imgWing_Left,x-wingWidth/3,y+height+flagWidth/3,Graphics.LEFT|Graphics.BOTTOM);
		g.drawImage(systemMenu.imgWing_Right,x+width+wingWidth/3,y-wingWidth/3,Graphics.RIGHT|Graphics.TOP);
		g.drawImage(systemMenu.imgWing_Right,x+width+wingWidth/3,y+height+flagWidth/3,Graphics.RIGHT|Graphics.BOTTOM);
		
		g.drawImage(systemMenu.imgTitleFrame_Left,x+(width>>1),y-flagWidth/3,Graphics.RIGHT|Graphics.VCENTER);
		g.drawImage(systemMenu.imgTitleFrame_Right,x+(width>>1),y-flagWidth/3,Graphics.LEFT|Graphics.VCENTER);
		g.drawImage(systemMenu.imgTitleText[3],x+(width>>1),y+offsetY-flagWidth/3,Graphics.HCENTER|Graphics.VCENTER);
		
		//绘制成就列表
		achievementList.draw(g);
		
		// These repeat init's offsets, so drawY comes to y + list height + 22; init puts the list
		// top at y + 20 and the condition box at y + list height + 39, so the label sits 2 pixels
		// below the list and 17 above the box.
		int offsetX = 8;
		int offsetY1 = 20;
		//绘制成就描述信息
		int drawY = y+achievementList.getHeight()+2+offsetY-flagWidth/3+offsetY1;
		g.setClip(x, y, width, height);
		g.drawImage(imgStrAchievement[0], x+5+offsetX, drawY, Graphics.LEFT|Graphics.TOP);
		achievementConditionInfo.draw(g);
		
		//绘制成就奖励描述信息
		drawY += achievementConditionInfo.getHeight()+15+4+2;
		// drawY has just advanced by the condition box height + 21, the same step init used, so
		// the reward label keeps the same 17-pixel gap above its box; the clip is reset to the
		// whole panel before each label.
		g.setClip(x, y, width, height);
		g.drawImage(imgStrAchievement[1], x+5+offsetX, drawY, Graphics.LEFT|Graphics.TOP);
		achievementBounsInfo.draw(g);
	}
	
	@Override
	public void destroy() {
		systemMenu = null;
		strAchievementBouns = null;
		strCondition = null;
		strBouns = null;
		strComplete = null;
		achievementList = null;
		achievementConditionInfo = null;
		achievementBounsInfo = null;
		
		if(imgStrAchievement!=null){
			for(int i=0,n=imgStrAchievement.length;i<n;i++)
				imgStrAchievement[i] = null;
			imgStrAchievement = null;
		}
	}

	@Override
	public void hideNotify() {
	}

	/**
	 * Forwards the tap to the list and reloads both boxes only when the selected row differs from
	 * the last one loaded; always returns false.
	 */
	@Override
	public boolean pointerPressed(int x, int y) {
		achievementList.pointerPressed(x, y);
		selectedIndex_touch = achievementList.getSelectedIndex();

		if(selectedIndex_touch_last != selectedIndex_touch) {			
			achievementConditionInfo.setMessage(Text.strAchievementCondition[selectedIndex_touch]);			
			achievementBounsInfo.setMessage(strAchievementBouns[selectedIndex_touch]);
			selectedIndex_touch_last = selectedIndex_touch;
		}

		return false;
	}

	@Override
	public void showNotify() {
	}


	public void dealSelected() {
	}
}
