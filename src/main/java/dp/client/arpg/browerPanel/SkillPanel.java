/*
 * Lists the main role's four attack skills and lets the player spend one diamond per confirm to
 * add one experience point to the selected skill, levelling it up when its bar fills. init must
 * run before update, draw, dealSelected or pointerPressed, because it builds the list items from
 * MainRole's static level and experience arrays and creates skillList. dealSelected writes
 * progress back into MainRole and the diamond count in Static.items[1], then pushes an Alert onto
 * GameCanvas with this panel as its key listener. The softkey handlers pop that alert again.
 * update notices selection changes so draw restarts the looping role animation at frame 0.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.listItem.SkillListItem;
import dp.client.arpg.role.MainRole;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;
import dp.client.gui.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as both the panel component and the key listener for the alerts it opens.
 */
public class SkillPanel extends Component implements KeyPressListener{
	public SkillPanel(SystemMenu systemMenu) {
		this.systemMenu=systemMenu;
	}
	//钻石不足提示框
	Alert alert_notEnoughStone;
	//技能提升提示框
	Alert alert_upGrade;
	/**
	 * Indexed by the ATTACK_1..ATTACK_4 constants (0 to 3) and added to skillList in that order,
	 * so the list's selected index is also the skill index.
	 */
	SkillListItem skillListItem[];
	List skillList;
	/**
	 * At this level a skill's bar maximum comes from SkillUpdateNeedExp[3]; below it, from
	 * SkillUpdateNeedExp[level-1].
	 */
	final byte MAX_LV=5;
	final byte ATTACK_1=0;
    final byte ATTACK_2=1;
    final byte ATTACK_3=2;
    final byte ATTACK_4=3;
    //技能名称图片
    Image imgTitleName[]=null;
    //技能名称图片框
    Image imgTitleNameFrame;
    /**
     * Selection index seen by the last update; starts at 0, matching the list's first item.
     */
    int nLastSkillIndex;
    SystemMenu systemMenu;
    /**
     * Current animation frame of the role sprite shown for the selected skill; lastTime is the
     * millisecond time of the last frame advance.
     */
    int nRoleCurFrame;
    long lastTime;
	public void init(){
		// The skill list's top edge sits 10 px below the panel top.
		int nTitleNameY=y+10;
		if (imgTitleName==null) {
            // Cut into 47x12 pieces; draw picks the piece by selected skill index.
            imgTitleName=GameCanvas.CutImage("/ui/skill_name.bin", 47, 12);
		}
		if (imgTitleNameFrame==null) {
			imgTitleNameFrame=GameCanvas.LoadImage("/ui/skill_name_frame.bin");
		}
		// The same four images are passed to every list item.
		Image[] imgInUse={systemMenu.imgGroove_Bg,systemMenu.imgGroove_Top,systemMenu.imgGroove_Bottom,systemMenu.imgAttribute[0]};
		skillListItem=new SkillListItem[4];
		// Levels are read as 1-based: level 1 picks strSkillLevel[0] and SkillUpdateNeedExp[0],
		// level 3 picks index 2, and level 5 uses SkillUpdateNeedExp[3].
		skillListItem[ATTACK_1]=new SkillListItem(Text.strSkillName[ATTACK_1]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_1]-1], MainRole.attackSkillExp[ATTACK_1], MainRole.attackSkillLevel[ATTACK_1]==MAX_LV?MainRole.SkillUpdateNeedExp[3]:MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_1]-1]);
		skillListItem[ATTACK_1].setImage(imgInUse);	
		skillListItem[ATTACK_1].setLevel(MainRole.attackSkillLevel[ATTACK_1]);
		skillListItem[ATTACK_2]=new SkillListItem(Text.strSkillName[ATTACK_2]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_2]-1], MainRole.attackSkillExp[ATTACK_2], MainRole.attackSkillLevel[ATTACK_2]==MAX_LV?MainRole.SkillUpdateNeedExp[3]:MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_2]-1]);		
		skillListItem[ATTACK_2].setImage(imgInUse);
		skillListItem[ATTACK_2].setLevel(MainRole.attackSkillLevel[ATTACK_2]);
		skillListItem[ATTACK_3]=new SkillListItem(Text.strSkillName[ATTACK_3]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_3]-1], MainRole.attackSkillExp[ATTACK_3], MainRole.attackSkillLevel[ATTACK_3]==MAX_LV?MainRole.SkillUpdateNeedExp[3]:MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_3]-1]);
		skillListItem[ATTACK_3].setImage(imgInUse);
		skillListItem[ATTACK_3].setLevel(MainRole.attackSkillLevel[ATTACK_3]);
		skillListItem[ATTACK_4]=new SkillListItem(Text.strSkillName[ATTACK_4]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_4]-1], MainRole.attackSkillExp[ATTACK_4], MainRole.attackSkillLevel[ATTACK_4]==MAX_LV?MainRole.SkillUpdateNeedExp[3]:MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_4]-1]);
		skillListItem[ATTACK_4].setImage(imgInUse);
		skillListItem[ATTACK_4].setLevel(MainRole.attackSkillLevel[ATTACK_4]);
		// The list fills the right side, starting 20 px left of centre. For example, width 200
		// gives a list at x+80 that is 125 px wide.
		skillList=new List(x+(width>>1)-20, nTitleNameY, (width>>1)+25, height, List.BG_LIST);
		skillList.addItems(skillListItem);
	}
	public void dealSelected(){
		// With no items there is nothing selected to upgrade.
		if (skillList.getItemSize()==0) {
			return;
		}

		// Static.items[1] holds the diamond count. With none left, only the alert is shown, so no
		// experience is added and nothing is spent.
		if (Static.items[1] <= 0) {
			alert_notEnoughStone = new Alert("钻石不足!\n温磬提示:可通过#r杀怪#获得", null,
					GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
			alert_notEnoughStone.setKeyPressListener(this);
			GameCanvas.instance.addComponent(alert_notEnoughStone, false);
			return;
		}
		// Clears the held key so one press spends exactly one diamond.
		GameCanvas.instance.resetKeyState();
		// Each case runs the same steps on its own skill index.
		switch (skillList.getSelectedIndex()) {
		case ATTACK_1:
			// A full bar refuses the press and spends no diamond. This is the case for a skill at
			// MAX_LV whose bar is full.
			if (skillListItem[ATTACK_1].nCurValue<skillListItem[ATTACK_1].nMaxValue) {
				skillListItem[ATTACK_1].nCurValue++;
				MainRole.attackSkillExp[ATTACK_1]=skillListItem[ATTACK_1].nCurValue;
				skillListItem[ATTACK_1].updateStrValue(skillListItem[ATTACK_1].nCurValue, skillListItem[ATTACK_1].nMaxValue);
				// Levels up only when this point fills the bar and the skill is still below
				// MAX_LV.
				if (skillListItem[ATTACK_1].nCurValue>=skillListItem[ATTACK_1].nMaxValue&&MainRole.attackSkillLevel[ATTACK_1]<MAX_LV) {
					MainRole.attackSkillLevel[ATTACK_1]++;
					// Called after the static level has been raised, so the role sees the new
					// level.
					Static.rMainRole.upGradeSkill(ATTACK_1);
					skillListItem[ATTACK_1].setTitle(Text.strSkillName[ATTACK_1]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_1]-1]);
					skillListItem[ATTACK_1].setLevel(MainRole.attackSkillLevel[ATTACK_1]);
					// Below the top level, the bar restarts at 0 against the next threshold. For
					// example, reaching level 3 shows 0 of SkillUpdateNeedExp[2]. At MAX_LV the
					// bar stays full.
					if (MainRole.attackSkillLevel[ATTACK_1]!=MAX_LV) {
						//重置
						skillListItem[ATTACK_1].nCurValue=0;
						MainRole.attackSkillExp[ATTACK_1]=skillListItem[ATTACK_1].nCurValue;
						skillListItem[ATTACK_1].updateStrValue(skillListItem[ATTACK_1].nCurValue, MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_1]-1]);
					}
					alert_upGrade = new Alert(Text.strSkillUpGrade[ATTACK_1], null,
							GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
					alert_upGrade.setKeyPressListener(this);					
					GameCanvas.instance.addComponent(alert_upGrade, true);
				}
				// One diamond is spent for every point added, including the point that triggers a
				// level-up. The cached count string is rebuilt for draw.
				Static.items[1]--;
				Text.strStoneNum=null;
				Text.strStoneNum=Static.items[1]+"";
			}
			break;
		// Same steps as the first skill, for the second.
		case ATTACK_2:
			if (skillListItem[ATTACK_2].nCurValue<skillListItem[ATTACK_2].nMaxValue) {
				skillListItem[ATTACK_2].nCurValue++;
				MainRole.attackSkillExp[ATTACK_2]=skillListItem[ATTACK_2].nCurValue;
				skillListItem[ATTACK_2].updateStrValue(skillListItem[ATTACK_2].nCurValue, skillListItem[ATTACK_2].nMaxValue);
				if (skillListItem[ATTACK_2].nCurValue>=skillListItem[ATTACK_2].nMaxValue&&MainRole.attackSkillLevel[ATTACK_2]<MAX_LV) {
					MainRole.attackSkillLevel[ATTACK_2]++;
					Static.rMainRole.upGradeSkill(ATTACK_2);
					skillListItem[ATTACK_2].setTitle(Text.strSkillName[ATTACK_2]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_2]-1]);
					skillListItem[ATTACK_2].setLevel(MainRole.attackSkillLevel[ATTACK_2]);
					if (MainRole.attackSkillLevel[ATTACK_2]!=MAX_LV) {
						//重置
						skillListItem[ATTACK_2].nCurValue=0;
						MainRole.attackSkillExp[ATTACK_2]=skillListItem[ATTACK_2].nCurValue;
						skillListItem[ATTACK_2].updateStrValue(skillListItem[ATTACK_2].nCurValue, MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_2]-1]);
					}
					alert_upGrade = new Alert(Text.strSkillUpGrade[ATTACK_2], null,
							GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
					alert_upGrade.setKeyPressListener(this);						
					GameCanvas.instance.addComponent(alert_upGrade, true);
				}
				Static.items[1]--;
				Text.strStoneNum=null;
				Text.strStoneNum=Static.items[1]+"";				
			}
			break;
		// Same steps as the first skill, for the third.
		case ATTACK_3:
			if (skillListItem[ATTACK_3].nCurValue<skillListItem[ATTACK_3].nMaxValue) {
				skillListItem[ATTACK_3].nCurValue++;
				MainRole.attackSkillExp[ATTACK_3]=skillListItem[ATTACK_3].nCurValue;
				skillListItem[ATTACK_3].updateStrValue(skillListItem[ATTACK_3].nCurValue, skillListItem[ATTACK_3].nMaxValue);
				if (skillListItem[ATTACK_3].nCurValue>=skillListItem[ATTACK_3].nMaxValue&&MainRole.attackSkillLevel[ATTACK_3]<MAX_LV) {
					MainRole.attackSkillLevel[ATTACK_3]++;
					Static.rMainRole.upGradeSkill(ATTACK_3);
					skillListItem[ATTACK_3].setTitle(Text.strSkillName[ATTACK_3]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_3]-1]);
					skillListItem[ATTACK_3].setLevel(MainRole.attackSkillLevel[ATTACK_3]);	
					if (MainRole.attackSkillLevel[ATTACK_3]!=MAX_LV) {
						//重置
						skillListItem[ATTACK_3].nCurValue=0;
						MainRole.attackSkillExp[ATTACK_3]=skillListItem[ATTACK_3].nCurValue;
						skillListItem[ATTACK_3].updateStrValue(skillListItem[ATTACK_3].nCurValue, MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_3]-1]);
					}
					alert_upGrade = new Alert(Text.strSkillUpGrade[ATTACK_3], null,
							GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);	
					alert_upGrade.setKeyPressListener(this);						
					GameCanvas.instance.addComponent(alert_upGrade, true);
				}
				Static.items[1]--;
				Text.strStoneNum=null;
				Text.strStoneNum=Static.items[1]+"";				
			}
			break;
		// Same steps as the first skill, for the fourth.
		case ATTACK_4:
			if (skillListItem[ATTACK_4].nCurValue<skillListItem[ATTACK_4].nMaxValue) {
				skillListItem[ATTACK_4].nCurValue++;
				MainRole.attackSkillExp[ATTACK_4]=skillListItem[ATTACK_4].nCurValue;
				skillListItem[ATTACK_4].updateStrValue(skillListItem[ATTACK_4].nCurValue, skillListItem[ATTACK_4].nMaxValue);
				if (skillListItem[ATTACK_4].nCurValue>=skillListItem[ATTACK_4].nMaxValue&&MainRole.attackSkillLevel[ATTACK_4]<MAX_LV) {
					MainRole.attackSkillLevel[ATTACK_4]++;
					Static.rMainRole.upGradeSkill(ATTACK_4);
					skillListItem[ATTACK_4].setTitle(Text.strSkillName[ATTACK_4]+Text.strSkillLevel[MainRole.attackSkillLevel[ATTACK_4]-1]);
					skillListItem[ATTACK_4].setLevel(MainRole.attackSkillLevel[ATTACK_4]);
					if (MainRole.attackSkillLevel[ATTACK_4]!=MAX_LV) {
						//重置
						skillListItem[ATTACK_4].nCurValue=0;
						MainRole.attackSkillExp[ATTACK_4]=skillListItem[ATTACK_4].nCurValue;
						skillListItem[ATTACK_4].updateStrValue(skillListItem[ATTACK_4].nCurValue, MainRole.SkillUpdateNeedExp[MainRole.attackSkillLevel[ATTACK_4]-1]);
					}
					alert_upGrade = new Alert(Text.strSkillUpGrade[ATTACK_4], null,
							GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
					alert_upGrade.setKeyPressListener(this);					
					GameCanvas.instance.addComponent(alert_upGrade, true);
				}
				Static.items[1]--;
				Text.strStoneNum=null;
				Text.strStoneNum=Static.items[1]+"";			
			}
			break;	
		default:
			break;
		}
	}
	/**
	 * The fire key on an alert behaves exactly like its left softkey.
	 */
	public void dealFirekey(Component component){
		dealLeftSoftkey(component);
	}
	/**
	 * Passes the press to the component and reports it as unhandled.
	 */
	public boolean pointerPressed(Component component, int x, int y) {
		component.pointerPressed(x, y);
		return false;
	}
	
	public void dealLeftSoftkey(Component component) {		
        // Closes only alerts this panel opened. Both references are cleared whichever one was
        // showing, and the global alert flag is reset.
        if(component==alert_notEnoughStone||component==alert_upGrade){
        	GameCanvas.instance.removeComponent(false);
        	alert_notEnoughStone = null;	
        	alert_upGrade=null;
        	Alert.isShowAlert=false;
        	return;
        }
	}
	/**
	 * Pops the top component regardless of which one sent the key.
	 */
	public void dealRightSoftkey(Component component) {	
		GameCanvas.instance.removeComponent(false);
		Alert.isShowAlert = false;		 		
	}
	public void update(int keyCode) {
		// Lets the list move its selection first, then compares against the previous index.
		skillList.update(keyCode);
		//刷新人物动作帧
		if (nLastSkillIndex != skillList.getSelectedIndex()) {
			nLastSkillIndex = skillList.getSelectedIndex();
			nRoleCurFrame = 0;
		}
	}
	public void draw(Graphics g) {
		int nClipX=g.getClipX();
		int nClipY=g.getClipY();
		int nClipWidth=g.getClipWidth();
		int nClipHeight=g.getClipHeight();
		// Frame, wings, title frame and title are drawn before the content so the content paints
		// over them.
		DrawMakeUpFrame(g, Resource.imgListFrame, x, y, width, height, Resource.nListFrameWidth, Resource.nListFrameHeight);
		//左右翅膀
		g.drawImage(systemMenu.imgWing_Left, x-10, y-10, Graphics.TOP|Graphics.LEFT);
		g.drawImage(systemMenu.imgWing_Left, x-10, y+height+4, Graphics.BOTTOM|Graphics.LEFT);
		g.drawImage(systemMenu.imgWing_Right, x+width+10, y-10, Graphics.TOP|Graphics.RIGHT);
		g.drawImage(systemMenu.imgWing_Right, x+width+10, y+height+4, Graphics.BOTTOM|Graphics.RIGHT);
		//左右标题框
		g.drawImage(systemMenu.imgTitleFrame_Left, x+(width>>1), y-4, Graphics.VCENTER|Graphics.RIGHT);
		g.drawImage(systemMenu.imgTitleFrame_Right, x+(width>>1), y-4, Graphics.VCENTER|Graphics.LEFT);
		//标题
		g.drawImage(systemMenu.imgTitleText[2], x+(width>>1),y+4-4,Graphics.VCENTER|Graphics.HCENTER);
		//绘制技能名称
		int index=skillList.getSelectedIndex();
		// The left column is centred at a quarter of the width minus 6 px.
		int drawX=x+(width>>2)-6;
		int drawY=y+30;
		//绘制技能名称框
		g.drawImage(imgTitleNameFrame,drawX,drawY,Graphics.TOP|Graphics.HCENTER);
		//绘制技能名称
		g.drawImage(imgTitleName[index],drawX,drawY+3,Graphics.TOP|Graphics.HCENTER);
    	//绘制人物角色
		int actionIndex=40+1+index*4;
		Static.rMainRole.sprites[actionIndex].paint((byte)nRoleCurFrame, drawX, drawY+110, g);
		// The frame advances at most once per 120 ms of wall time and wraps at the sprite's frame
		// count. The speed therefore depends on the clock, not on how often draw runs.
		if (nextSpriteTime(120)) {
			    nRoleCurFrame++;
		if (nRoleCurFrame >= Static.rMainRole.sprites[actionIndex].frameLength()) {
			   nRoleCurFrame = 0;
				}
			}
		skillList.draw(g);
		// Restores the clip saved on entry, because list drawing may narrow it before the diamond
		// count is painted.
		g.setClip(nClipX, nClipY, nClipWidth, nClipHeight);
		if (systemMenu.imgDiamond!=null) {
			g.drawImage(systemMenu.imgDiamond, x+20, y+height-10, Graphics.BOTTOM|Graphics.LEFT);
			// The count is drawn 2 px to the right of the diamond icon, using 7x10 digit cells.
			Static.DrawNumString(Text.strStoneNum, Resource.imgValue, x+systemMenu.nDiamondImgWidth+20+2, y+height-10, 7, 10, Graphics.BOTTOM|Graphics.LEFT, g);
		}
	}
	/**
	 * Returns true once more than delayTime ms have passed since the last true result. The first
	 * call returns true because lastTime starts at 0.
	 */
	boolean nextSpriteTime(long delayTime) {
		long now_t = System.currentTimeMillis();
		if (now_t - lastTime > delayTime) {
			lastTime = now_t;
			return true;
		}
		return false;
	}
	/**
	 * Drops every reference, so init must run again before the panel is shown.
	 */
	public void destroy() {
		systemMenu=null;
		if (skillListItem!=null) {
			for (int i = 0,len=skillListItem.length; i < len; i++) {
				skillListItem[i]=null;
			}
			skillListItem=null;
		}
		if (skillList!=null) {
			skillList.destroy();
			skillList=null;			
		}
		if(imgTitleName!=null){
			for(int i=0,len=imgTitleName.length;i<len;i++){
				imgTitleName[i]=null;
			}
			imgTitleName=null;
		}
		imgTitleNameFrame=null;	
	}
	public void showNotify() {
		
	}
	public boolean pointerPressed(int parentX, int parentY) {
		// A touch the list accepts spends a diamond just like the confirm key. The touch is still
		// reported as unhandled.
		if (skillList.pointerPressed(parentX, parentY)) {
			dealSelected();			
		}
		return false;
	}
	public void hideNotify() {
		
	}


}
