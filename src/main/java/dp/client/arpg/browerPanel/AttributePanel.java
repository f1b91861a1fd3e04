/*
 * Shows the main role's level, HP, MP, attack and defence, an animated role sprite and a three-row
 * list where each confirm spends one of Static.rMainRole.nMainRoleAttributePoint on the selected
 * attribute. The constructor loads images and allocates strAttributeValue, which init's first call
 * to resetAttribute needs, and init builds the list that update, draw and destroy use.
 * dealSelected writes each increment back into MainRole.curAttributePoint, the role's point pool
 * and Text.strAttributePoint, and opens an Alert when no points remain or the attribute is at its
 * maximum. The KeyPressListener methods close those alerts by removing the top component of
 * GameCanvas.instance.
 */
package dp.client.arpg.browerPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.listItem.AttributeListItem;
import dp.client.arpg.role.MainRole;
import dp.client.arpg.tabbedPanel.SystemMenu;
import dp.client.gui.Alert;
import dp.client.gui.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 属性窗口
 *
 */
public class AttributePanel extends Component implements KeyPressListener{
	/**等级,血量,蓝,攻击,防御 属性*/
	final byte Attr_LV = 0;
	/**
	 * Indexes into strAttributeValue and imgAttribute; draw shows index 0 beside the role name and
	 * indexes 1 to 4 in the groove column.
	 */
	final byte Attr_HP = 1;
	final byte Attr_MP = 2;
	final byte Attr_ATK = 3;
	final byte Attr_DEF = 4;
	
	/////////////人物动画帧//////////////////
	byte roleCurFrame = 0;
	/**
	 * Time of the last sprite frame step, read and set by nextSpriteTime; starting at 0 makes the
	 * first check true.
	 */
	long lastTime;
	
	/**
	 * Row indexes of attributeList, used as the cases in dealSelected.
	 */
	final byte ATTR_STR = 0;
	final byte ATTR_PHY = 1;
	final byte ATTR_AGI = 2;
	
	SystemMenu systemMenu;
	
	/**属性图标图片组*/
	Image[] imgAttribute;
	/**相关属性值*/
	String[] strAttributeValue;
	 /**系统属性点*/	
	Image imgAttrPointText;//属性点
	int nAttrPointTextImgWidth;
	
	Image imgRoleName;
	int nRoleNameHeight;
	
	List attributeList;
	AttributeListItem[] attributeListItem;
	/**最大属性点提示*/
	Alert alertMaxAttr;	
	/**属性点不足提示*/
	Alert alertNoEnoughPoint;
	int drawX;
	int drawY;
	
	public AttributePanel(SystemMenu systemMenu) {
		super();
		this.systemMenu = systemMenu;
		
		if(imgAttribute==null) {
			// This is systemMenu's own array object, not a copy, so a change to any slot is seen
			// through both references.
			imgAttribute = systemMenu.imgAttribute;
		}
		if(strAttributeValue==null) {
			strAttributeValue = new String[5];
		}
		
		if(imgRoleName==null) {
			imgRoleName = GameCanvas.LoadImage("/ui/role_name.bin");
			nRoleNameHeight = imgRoleName.getHeight();
		}
		
		if(imgAttrPointText == null){
			imgAttrPointText = GameCanvas.LoadImage("/ui/attr_point_text.bin");
			nAttrPointTextImgWidth = imgAttrPointText.getWidth();
		}
	}

	@Override
	public void init() {
		resetAttribute();
		
		//属性列表
		Image[] imgTitle = GameCanvas.CutImage("/ui/attribute_list_item.bin",26,13);
		// Each item starts from the role's current and maximum points for its row and uses
		// systemMenu's groove image; the title images are slices of one sheet, one per row.
		attributeListItem = new AttributeListItem[3];
		attributeListItem[0] = new AttributeListItem(Text.strAttribute[0],MainRole.curAttributePoint[0],MainRole.maxAttributePoint[0]);
		attributeListItem[0].setImage(systemMenu.imgGrooveCombination);
		attributeListItem[0].setTitleImage(imgTitle[0]);
		
		attributeListItem[1] = new AttributeListItem(Text.strAttribute[1],MainRole.curAttributePoint[1],MainRole.maxAttributePoint[1]);
		attributeListItem[1].setImage(systemMenu.imgGrooveCombination);
		attributeListItem[1].setTitleImage(imgTitle[1]);
		
		attributeListItem[2] = new AttributeListItem(Text.strAttribute[2],MainRole.curAttributePoint[2],MainRole.maxAttributePoint[2]);
		attributeListItem[2].setImage(systemMenu.imgGrooveCombination);
		attributeListItem[2].setTitleImage(imgTitle[2]);
		
		// The list fills the panel below its top 120 pixels.
		attributeList = new List(x,y+120,width,height-120,List.BG_LIST);
		attributeList.addItems(attributeListItem);
	}

	/**
	 *  重置相关属性值
	 */
	public void resetAttribute() {
		// Rebuilds the display strings from Static.rMainRole; HP and MP read as current/max, e.g.
		// 50 of 120 gives "50/120", while level, attack and defence are cast to int before
		// formatting.
		strAttributeValue[Attr_LV] = null;
		strAttributeValue[Attr_LV] = (int)Static.rMainRole.getLevel()+"";			
		strAttributeValue[Attr_HP] = null;
		strAttributeValue[Attr_HP] = Static.rMainRole.getCurHP()+"/"+Static.rMainRole.getMaxHP();
		strAttributeValue[Attr_MP] = null;
		strAttributeValue[Attr_MP] = Static.rMainRole.getCurMP()+"/"+Static.rMainRole.getMaxMP();
		strAttributeValue[Attr_ATK] = null;
		strAttributeValue[Attr_ATK] = (int)Static.rMainRole.getPAct()+"";
		strAttributeValue[Attr_DEF] = null;
		strAttributeValue[Attr_DEF] = (int)Static.rMainRole.getPDef()+"";
	}
	
	public void dealSelected(){
		int index = 0;
		// Does nothing for an empty list; with no points left it shows an alert and returns before
		// reading the selection.
		if(attributeList.getItemSize()>0){
			
			if(Static.rMainRole.nMainRoleAttributePoint<=0){
				alertNoEnoughPoint = new Alert("没有更多的属性点,每次升级奖励#r3#个属性点", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
				alertNoEnoughPoint.setKeyPressListener(this);
				GameCanvas.instance.addComponent(alertNoEnoughPoint,false);	
				return ;
			}else {
					index = attributeList.getSelectedIndex();
				}
			
			switch(index){
			case ATTR_STR:{
				//力量
				//检查是否添加最大点数
					if(attributeListItem[0].nCurValue<attributeListItem[0].nMaxValue){
						attributeListItem[0].nCurValue++;
						
						// The byte cast keeps only the low 8 bits, so a value over 127 would be
						// stored as a negative number.
						MainRole.curAttributePoint[0] = (byte)attributeListItem[0].nCurValue;
						// Refreshes the row's text, then takes the point from the role's pool and
						// mirrors the new count into Text.strAttributePoint, which draw prints.
						attributeListItem[0].updateStrValue(attributeListItem[0].nCurValue, attributeListItem[0].nMaxValue);
						//减去主角属性点
						Static.rMainRole.nMainRoleAttributePoint--;
						Text.strAttributePoint = null;
						Text.strAttributePoint = Static.rMainRole.nMainRoleAttributePoint+"";
						
						//重置主角属性值
						resetAttribute();
						GameCanvas.instance.resetKeyState();
					}else{
						alertMaxAttr = new Alert("属性已满,请选择其他", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
						alertMaxAttr.setKeyPressListener(this);
						GameCanvas.instance.addComponent(alertMaxAttr,true);						
					}
					}
					break;
				case ATTR_PHY:{
					//体质
						if(attributeListItem[1].nCurValue<attributeListItem[1].nMaxValue){
							attributeListItem[1].nCurValue++;
							
							// Same steps as strength, but addHp(8, false) is called before
							// resetAttribute, so the HP string is rebuilt after that call.
							MainRole.curAttributePoint[1] = (byte)attributeListItem[1].nCurValue;
							attributeListItem[1].updateStrValue(attributeListItem[1].nCurValue, attributeListItem[1].nMaxValue);
							//减去主角属性点
							Static.rMainRole.nMainRoleAttributePoint--;
							Text.strAttributePoint = null;
							Text.strAttributePoint = Static.rMainRole.nMainRoleAttributePoint+"";
							
							//加血
							Static.rMainRole.addHp(8, false);
							
							//重置主角属性值
							resetAttribute();
							GameCanvas.instance.resetKeyState();
						}else{
							alertMaxAttr = new Alert("属性已满,请选择其他", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
							alertMaxAttr.setKeyPressListener(this);
							GameCanvas.instance.addComponent(alertMaxAttr,true);
							
						}
					}
					break;
				case ATTR_AGI:{
					//敏捷
						if(attributeListItem[2].nCurValue<attributeListItem[2].nMaxValue){
							// Spends a point like the other rows but calls neither addHp nor
							// resetAttribute.
							attributeListItem[2].nCurValue++;
							
							MainRole.curAttributePoint[2] = (byte)attributeListItem[2].nCurValue;
							attributeListItem[2].updateStrValue(attributeListItem[2].nCurValue, attributeListItem[2].nMaxValue);
							//减去主角属性点
							Static.rMainRole.nMainRoleAttributePoint--;
							Text.strAttributePoint = null;
							Text.strAttributePoint = Static.rMainRole.nMainRoleAttributePoint+"";
							
							GameCanvas.instance.resetKeyState();
						}else{
							alertMaxAttr = new Alert("属性已满,请选择其他", null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
							alertMaxAttr.setKeyPressListener(this);
							GameCanvas.instance.addComponent(alertMaxAttr,true);
							
						}						
					}
					break;
				default:
					break;
			}
			
		}
	}

	@Override
	public void update(int keyState) {
		attributeList.update(keyState);
	}

	@Override
	public void draw(Graphics g) {
		//绘制边框
		DrawMakeUpFrame(g,Resource.imgListFrame,x,y,width,height,Resource.nListFrameWidth,Resource.nListFrameHeight);
		
		int wingWidth = 30;
		int flageWidth = 12;
		int offsetY=4;
		g.drawImage(systemMenu.imgWing_Left,x-wingWidth/3,y-wingWidth/3,Graphics.LEFT|Graphics.TOP);
		g.drawImage(systemMenu.imgWing_Left,x-wingWidth/3,y+height+flageWidth/3,Graphics.LEFT|Graphics.BOTTOM);
		g.drawImage(systemMenu.imgWing_Right,x+width+wingWidth/3,y-wingWidth/3,Graphics.RIGHT|Graphics.TOP);
		g.drawImage(systemMenu.imgWing_Right,x+width+wingWidth/3,y+height+flageWidth/3,Graphics.RIGHT|Graphics.BOTTOM);
		
		g.drawImage(systemMenu.imgTitleFrame_Left,x+(width>>1),y-flageWidth/3,Graphics.RIGHT|Graphics.VCENTER);
		g.drawImage(systemMenu.imgTitleFrame_Right,x+(width>>1),y-flageWidth/3,Graphics.LEFT|Graphics.VCENTER);
		g.drawImage(systemMenu.imgTitleText[0],x+(width>>1),y+offsetY-flageWidth/3,Graphics.HCENTER|Graphics.VCENTER);
		
		String num;
		int drawX= x+(width>>2);
		int drawY= y+20;
		
		g.drawImage(imgRoleName, drawX-1, drawY+4,Graphics.RIGHT | Graphics.TOP);
		//绘制等级
		num = strAttributeValue[Attr_LV];
		g.drawImage(imgAttribute[Attr_LV], drawX, drawY+4, Graphics.LEFT|Graphics.TOP);
		Static.DrawNumString(num, Resource.imgValue,drawX+26+1,drawY+4+2, 7,10, Graphics.LEFT|Graphics.TOP, g);
		
		//绘制主角人物图像(等级底下)
		drawY= y+20+nRoleNameHeight+6+60;
		// Draws frame roleCurFrame of sprites[3], then steps the frame when more than 200 ms have
		// passed, wrapping to 0 once it reaches frameLength.
		Static.rMainRole.sprites[3].paint(roleCurFrame,drawX-6,drawY, g);
		if(nextSpriteTime(200)){
			roleCurFrame++;
			roleCurFrame = roleCurFrame>=Static.rMainRole.sprites[3].frameLength()?0:roleCurFrame;
		}
		
		//绘制属性槽
		int gx,gy,gwidth;
		// The groove column starts 5 pixels left of centre and is half of (width - 15) plus 5
		// wide; for width 200 that gives x + 95 and 97 pixels.
		drawX= x+(width>>1)-5;
		drawY= y+20;
		gwidth = ((width-15)>>1)+5;
		gx = drawX;
		// Clipping to the column trims the last tile, since tiles step by nGrooveBgWidth until
		// they pass drawX + gwidth.
		g.setClip(drawX, drawY, gwidth, height);
		g.setColor(0x000000);
		for(;gx<drawX+gwidth;gx+=systemMenu.nGrooveBgWidth){
			gy = drawY;
			// One groove row per icon except level, each nGrooveBgHeight + 3 apart with a 1-pixel
			// black line under it.
			for(int i=0,len=imgAttribute.length-1;i<len;i++){
				g.fillRect(gx, gy+systemMenu.nGrooveBgHeight, systemMenu.nGrooveBgWidth, 1);

				g.drawImage(systemMenu.imgGroove_Bg, gx, gy, Graphics.LEFT|Graphics.TOP);
				
				gy+=systemMenu.nGrooveBgHeight+3;
			}
		}
		
		//绘制属性图标,属性槽
		gx = drawX;
		gy = drawY+4;
		// Icon i is paired with strAttributeValue[i], so imgAttribute must hold no more than five
		// images; values are right-aligned 2 pixels inside the groove end.
		for(int i=1,len=imgAttribute.length;i<len;i++){
			g.drawImage(imgAttribute[i],gx+2, gy, Graphics.LEFT|Graphics.TOP);
			
			//绘制对应属性值
			num = strAttributeValue[i];
			Static.DrawNumString(num, Resource.imgValue,gx+gwidth-2,gy+2,7,10, Graphics.RIGHT|Graphics.TOP, g);
			
			gy+=systemMenu.nGrooveBgHeight+3;
		}
		
		// Restores the full-panel clip after the narrower groove clip.
		g.setClip(x, y, width, height);
		//绘制属性列表
		attributeList.draw(g);
		
		//绘制系统属性点
		g.setClip(x, y, width, height);
		
		//属性点绘制在词条左侧
		drawX=x+20;
		drawY=y+height-20;
		
		g.drawImage(imgAttrPointText, drawX, drawY,Graphics.LEFT | Graphics.TOP);

		// The point count sits 2 pixels right of the label image, using the width stored in the
		// constructor.
		Static.DrawNumString(Text.strAttributePoint, Resource.imgValue,nAttrPointTextImgWidth+drawX+2,drawY+2, 7,10, Graphics.LEFT|Graphics.TOP, g);
	}
	
	@Override
	public void destroy() {
		int i;
		
		// Since imgAttribute is systemMenu's array, nulling its slots also empties
		// systemMenu.imgAttribute.
		if(imgAttribute!=null){
			i=0;
			for(int len=imgAttribute.length;i<len;i++)
				imgAttribute[i] = null;
			imgAttribute = null;
		}
		
		if(strAttributeValue!=null){
			i=0;
			for(int len=strAttributeValue.length;i<len;i++)
				strAttributeValue[i] = null;
			strAttributeValue = null;
		}
		
		systemMenu = null;
		imgRoleName = null;
		
		if(attributeListItem!=null){
			i=0;
			for(int len=attributeListItem.length;i<len;i++)
				attributeListItem[i] = null;
			attributeListItem = null;
		}
		
		if(attributeList!=null){
			attributeList.destroy();
			attributeList = null;
		}
		
		imgAttrPointText = null;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		return false;
	}

	@Override
	public void hideNotify() {
	}

	@Override
	public void showNotify() {
	}
	
	/**
	 * Returns true and records the time only when more than delayTime milliseconds have passed
	 * since the last true result.
	 */
	boolean nextSpriteTime(long delayTime){
		long nowTime = System.currentTimeMillis();
		boolean flag = false;
		if (nowTime - lastTime > delayTime) {
			lastTime = nowTime;
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	public void dealFirekey(Component component) {
		// Confirm on an alert acts the same as its left soft key.
		dealLeftSoftkey(component);
	}

	@Override
	public void dealLeftSoftkey(Component component) {
		// Closes only the two alerts this panel opens; both references are cleared, whichever one
		// was shown.
		if(component==alertNoEnoughPoint||component==alertMaxAttr) {
			GameCanvas.instance.removeComponent(false);
			alertNoEnoughPoint = null;
			alertMaxAttr = null;
			Alert.isShowAlert = false;
		}
	}

	@Override
	public void dealRightSoftkey(Component component) {
		// Removes the top component whatever component is passed in.
		GameCanvas.instance.removeComponent(false);
		Alert.isShowAlert = false;
	}

	@Override
	public boolean pointerPressed(Component component, int x, int y) {
		// Forwards the tap to the component and always reports it as unhandled.
		component.pointerPressed(x, y);
		return false;
	}
}
