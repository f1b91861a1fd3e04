/*
 * The in-game system menu: a TabbedPanel with six pages, created in init, under a row of image
 * tabs. The constructor loads every shared image, including title, groove and diamond pictures
 * kept in public fields, and computes the tab origin. init must be called afterwards, because
 * addComponent depends on that origin and on the tab height. Key input comes back to this panel as
 * listener and either runs the active page's dealSelected or closes the menu. Touches select tabs
 * or are forwarded to the active page.
 */
package dp.client.arpg.tabbedPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.browerPanel.AchievementPanel;
import dp.client.arpg.browerPanel.AttributePanel;
import dp.client.arpg.browerPanel.CastlePanel;
import dp.client.arpg.browerPanel.ItemPanel;
import dp.client.arpg.browerPanel.SkillPanel;
import dp.client.arpg.browerPanel.SystemSettingPanel;
import dp.client.gui.TabbedPanel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SystemMenu extends TabbedPanel implements KeyPressListener{

    /** 属性界面 */
    public AttributePanel attributePanel;
    /** 道具界面 */
    private ItemPanel itemPanel;
    /** 技能界面 */
    private SkillPanel skillPanel;
    /** 成就页面 */
    private AchievementPanel achievementPanel;
    /** 城池页面 */
    private CastlePanel castlePanel;
    /** 系統设置页面 */
    public SystemSettingPanel systemSettingPanel;
    
    /** 系统按钮文字宽度 */
    final int nSystemMenuTextWidth = 14;
    /** 系统按钮文字高度 */
    final int nSystemMenuTextHeight = 25;   
    /** 标题按钮文字宽度 */
    public final int nTitleTextWidth = 33;
    /** 标题按钮文字高度 */
    public final int nTitleTextHeight = 12;
    
    /** 系统按钮文字 */
    Image[] imgSystemMenuText;
    /** 系统按钮文字背景 */
    Image imgSystemMenuTextBg;
    /** 系统按钮文字背景宽高 */
    int nSystemMenuTextBgWidth, nSystemMenuTextBgHeight;
    /** 装饰花纹 */
    Image imgDecorate;

    /** 分页索引 */
    public final static byte ATTRIBUTE = 0;
    /**
     * Page indices follow the order in which init adds pages, so each constant is both the title
     * index into Text.strSystemMenu and the selectIndex of its page.
     */
    public final static byte ITEM = 1;
    public final static byte SKILL = 2;
    public final static byte ACHIEVEMENT = 3;
    public final static byte CASTLE = 4;
    public final static byte SYSTEM = 5;
    
    /** 系统按钮开始的位置 */
    int nTitleTextBgStartX;

    /** 二级页面标题*/
    public Image imgTitleFrame_Left, imgTitleFrame_Right;
    public int nTitleFrameWidth, nTitleFrameHeight;
    public Image[] imgTitleText;
    public Image imgWing_Left, imgWing_Right;
    public Image imgGroove_Bg, imgGroove_Top, imgGroove_Bottom, imgDiamond;
    public int nGrooveBgWidth, nGrooveBgHeight, nDiamondImgWidth;
    public Image[] imgAttribute, imgGrooveCombination;

    public SystemMenu(){
        super();

        this.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
        this.setKeyPressListener(this);
        
        if(imgSystemMenuText == null)
            imgSystemMenuText = GameCanvas.CutImage("/ui/sytem_menu_text.bin", this.nSystemMenuTextWidth, this.nSystemMenuTextHeight);

        if(imgSystemMenuTextBg == null){
            imgSystemMenuTextBg = GameCanvas.LoadImage("/ui/system_menu_textbg.bin");
            nSystemMenuTextBgWidth = imgSystemMenuTextBg.getWidth();
            nSystemMenuTextBgHeight = imgSystemMenuTextBg.getHeight();
        }

        if(imgDecorate == null)
            imgDecorate = GameCanvas.LoadImage("/ui/decorate.bin");

        if(imgTitleFrame_Left == null){
            imgTitleFrame_Left = GameCanvas.LoadImage("/ui/title_frame.bin");
            // The right frame is a mirrored copy of the left one, so only one image is loaded.
            imgTitleFrame_Right = Image.createImage(imgTitleFrame_Left, 0, 0, imgTitleFrame_Left.getWidth(), imgTitleFrame_Left.getHeight(), Sprite.TRANS_MIRROR);
        }

        if(imgTitleText == null)
            imgTitleText = GameCanvas.CutImage("/ui/title_text.bin", this.nTitleTextWidth, this.nTitleTextHeight);

        if(imgWing_Left == null){
            imgWing_Left = GameCanvas.LoadImage("/ui/wing.bin");
            imgWing_Right = Image.createImage(imgWing_Left, 0, 0, imgWing_Left.getWidth(), imgWing_Left.getHeight(), Sprite.TRANS_MIRROR);
        }
        
        if(imgGroove_Bg == null){
            imgGroove_Bg = GameCanvas.LoadImage("/ui/shaft.bin");
            nGrooveBgWidth = imgGroove_Bg.getWidth();
            nGrooveBgHeight = imgGroove_Bg.getHeight();
        }

        // The groove tops and bottoms reuse the HP and MP groove images that Resource already
        // holds.
        if(imgGroove_Top == null)
            imgGroove_Top =  Resource.imgGroove_Hp;
        
        if(imgGroove_Bottom == null)
            imgGroove_Bottom =  Resource.imgGroove_Mp;

        if(imgDiamond == null){
            imgDiamond = GameCanvas.LoadImage("/ui/diamond.bin");
            nDiamondImgWidth = imgDiamond.getWidth();
        }
        
        if(imgAttribute == null)
            imgAttribute = GameCanvas.CutImage("/ui/attribute_text.bin", 26, 13);
        
        // Background, top and bottom groove images are grouped in this order.
        imgGrooveCombination = new Image[]{imgGroove_Bg, imgGroove_Top, imgGroove_Bottom};
        // Same centring as Shop: six tab backgrounds plus five 6 px gaps. For example, width 240
        // with 30 px tabs gives (240 - 180 - 30) >> 1 = 15.
        nTitleTextBgStartX = (this.width - nSystemMenuTextBgWidth * 6 - 30) >> 1;
    }
    
    /**
     * This must follow the constructor, since addComponent positions each page from
     * nTitleTextBgStartX and nSystemMenuTextBgHeight. The add order must match the index
     * constants, because draw and pointerPressed map tab positions to those indices.
     */
    public void init(){
        //设置Tab页
        attributePanel = new AttributePanel(this);
        addComponent(Text.strSystemMenu[ATTRIBUTE], attributePanel);
        attributePanel.init();
        attributePanel.setKeyPressListener(this);

        itemPanel = new ItemPanel(this);
        addComponent(Text.strSystemMenu[ITEM], itemPanel);
        itemPanel.init();
        itemPanel.setKeyPressListener(this);

        skillPanel = new SkillPanel(this);
        addComponent(Text.strSystemMenu[SKILL], skillPanel);
        skillPanel.init();
        skillPanel.setKeyPressListener(this);

        achievementPanel = new AchievementPanel(this);
        addComponent(Text.strSystemMenu[ACHIEVEMENT], achievementPanel);
        achievementPanel.init();
        achievementPanel.setKeyPressListener(this);


        castlePanel = new CastlePanel(this);
        addComponent(Text.strSystemMenu[CASTLE], castlePanel);
        castlePanel.init();
        castlePanel.setKeyPressListener(this);

        systemSettingPanel = new SystemSettingPanel(this);
        this.addComponent(Text.strSystemMenu[SYSTEM], systemSettingPanel);
        systemSettingPanel.init();
        systemSettingPanel.setKeyPressListener(this);
    }
    
    public void addComponent(String strTitle, Component c){
        
        int componentX = nTitleTextBgStartX;
        // Pages start 20 px below the tab row, which is drawn from y 15. Side margins equal the
        // tab origin, and 25 px stays free at the bottom.
        int componentY = nSystemMenuTextBgHeight + 15 + 20;
        int componentW = this.width - 2 * componentX;
        int componentH = this.height - componentY - 25;
        
        this.addComponent(strTitle, c, componentX, componentY, componentW, componentH);
        
    }
    
    public void addComponent(String strTitle, Component c, int x, int y, int width, int height){
    	c.setPosition(x, y);
        c.setSize(width, height);
        
        // The title and page take the next free slot, and size then counts the pages.
        componentsTitle[size] = strTitle;
        components[size] = c;
        size++;
    }
    
    public void dealLeftSoftkey( Component component ) {
        if(component == this){
            Component c = super.getActiveCompoent();
            // Dispatch goes by the active page's type, so the left softkey acts on whichever page
            // is selected.
            if(c instanceof AttributePanel) attributePanel.dealSelected();
            else if(c instanceof ItemPanel) itemPanel.dealSelected();
            else if(c instanceof SkillPanel) skillPanel.dealSelected();
            else if(c instanceof AchievementPanel) achievementPanel.dealSelected();
            else if(c instanceof CastlePanel) castlePanel.dealSelected();
            else if(c instanceof SystemSettingPanel) systemSettingPanel.dealSelected();
        }
    }

    public void dealRightSoftkey( Component component ) {
        if(component == this)
        {
            // Only a softkey event addressed to this panel closes it, through
            // GameCanvas.instance.removeComponent.
            GameCanvas.instance.removeComponent(false);
        }
    }

    public void dealFirekey( Component component ) {
        this.dealLeftSoftkey(component);
    }
    
    public void draw( Graphics g ) {

        g.setClip( 0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT );
        // The clip is reset to the whole screen first, so an earlier clip cannot cut off the frame
        // and tabs.
        Component.DrawMakeUpFrame(g, Resource.imgPanelFrame, x, y, width, height, Resource.nPanelFrameWidth, Resource.nPanelFrameHeight);


        g.drawImage(imgDecorate, 16, this.height - 12, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(imgDecorate, 0, 0, 94, 13, Sprite.TRANS_MIRROR, this.width - 16, this.height - 12, Graphics.BOTTOM | Graphics.RIGHT);

        int drawX = nTitleTextBgStartX, drawY = 15;

        //绘制Tab分页
        for ( int i = 0; i < this.size; i ++ ) {
            g.drawImage(imgSystemMenuTextBg, drawX, drawY, Graphics.TOP | Graphics.LEFT);

            // The text strip holds the six normal labels, then the six highlighted ones, so the
            // selected tab i uses index i + 6.
            if ( i == this.selectIndex )
                g.drawImage(imgSystemMenuText[i + 6], (nSystemMenuTextBgWidth >> 1) + drawX + 1 , drawY + 3, Graphics.HCENTER | Graphics.TOP);
            else
                g.drawImage(imgSystemMenuText[i],  (nSystemMenuTextBgWidth >> 1) + drawX + 1 , drawY + 3, Graphics.HCENTER | Graphics.TOP);

            drawX += nSystemMenuTextBgWidth + 6;
            
        }

        //绘制当前选中分页的组件
        this.components[this.selectIndex].draw( g );
        
    }

    public boolean pointerPressed(int x, int y){
        // The bottom 32 px are a softkey bar: the left 32 px act as the left softkey and the right
        // 32 px as the right one. Any touch in this bar returns true, even one between the two
        // softkey zones.
        if(y > Static.SCREEN_HEIGHT - 32){
            if ( x < 32)
            {
                if(this.keyPressListener != null )
                     keyPressListener.dealLeftSoftkey(this);
            } else if ( x > Static.SCREEN_WIDTH - 32)
            {
                if(this.keyPressListener != null )
                      keyPressListener.dealRightSoftkey(this);
            }
            return true;
        }

        // Tab hit boxes are 41 px wide, starting 15 px in, on rows 65 to 84 from the touch offset.
        // Shared edges go to the earlier tab because the tests run in order. Only the first five
        // tabs have regions, and every other touch is passed to the active page.
        if(GameCanvas.IsTouchInRegion(x, y, GameCanvas.touchOffsetX + 15, GameCanvas.touchOffsetY + 65, GameCanvas.touchOffsetX + 56, GameCanvas.touchOffsetY + 84))
            selectIndex = ATTRIBUTE;
        else if(GameCanvas.IsTouchInRegion(x, y, GameCanvas.touchOffsetX + 56, GameCanvas.touchOffsetY + 65, GameCanvas.touchOffsetX + 97, GameCanvas.touchOffsetY + 84))
            selectIndex = ITEM;
        else if(GameCanvas.IsTouchInRegion(x, y, GameCanvas.touchOffsetX + 97, GameCanvas.touchOffsetY + 65, GameCanvas.touchOffsetX + 138, GameCanvas.touchOffsetY + 84))
            selectIndex = SKILL;
        else if(GameCanvas.IsTouchInRegion(x, y, GameCanvas.touchOffsetX + 138, GameCanvas.touchOffsetY + 65, GameCanvas.touchOffsetX + 179, GameCanvas.touchOffsetY + 84))
            selectIndex = ACHIEVEMENT;
        else if(GameCanvas.IsTouchInRegion(x, y, GameCanvas.touchOffsetX + 179, GameCanvas.touchOffsetY + 65, GameCanvas.touchOffsetX + 220, GameCanvas.touchOffsetY + 84))
            selectIndex = CASTLE;
        else
            components[ selectIndex ].pointerPressed( x, y );

        // Returns false for every touch outside the softkey bar, including a tab selection.
        return false;
    }
    
    /**
     * Forwards straight to the given component and reports the touch as not consumed.
     */
    public boolean pointerPressed(Component component, int x, int y) {
        component.pointerPressed( x, y );
        return false;
    }

    public void destroy(){
        int i = 0, n = 0;

        if(imgSystemMenuText != null){
            for(i = 0, n = imgSystemMenuText.length; i < n; i++)
                imgSystemMenuText[i] = null;
            imgSystemMenuText = null;
        }

        imgSystemMenuTextBg = null;
        
        imgDecorate = null;

        imgTitleFrame_Left = null;
        imgTitleFrame_Right = null;
        
        if(imgTitleText != null){
            for(i = 0, n = imgTitleText.length; i < n; i++)
                imgTitleText[i] = null;
            imgTitleText = null;
        }

        imgWing_Left = null;
        imgWing_Right = null;
        imgGroove_Bg = null;
        imgGroove_Top = null;
        imgGroove_Bottom = null;
        imgDiamond = null;
                
        // Clearing the slots drops only this array's references, and the images held by Resource's
        // HP and MP fields stay as they are.
        if(imgGrooveCombination != null){
            for(i = 0, n = imgGrooveCombination.length; i < n; i++)
                imgGrooveCombination[i] = null;
            imgGrooveCombination = null;
        }

        if(imgAttribute != null){
            for(i = 0, n = imgAttribute.length; i < n; i++)
                imgAttribute[i] = null;
            imgAttribute = null;
        }
        
        // TabbedPanel teardown runs last, after this menu's own images are released.
        super.destroy();
    }
}
