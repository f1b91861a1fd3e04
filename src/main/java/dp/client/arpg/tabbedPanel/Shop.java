/*
 * A two-page shop window built on TabbedPanel: a buy page fed with the goods vector and a sell
 * page, each placed below a row of image tabs. The constructor loads the shared images, which
 * fixes the tab origin and tab height that addComponent uses for page layout. It then registers
 * itself as key listener for the panel and both pages. The left softkey and fire run the active
 * page's dealSelected, and the right softkey removes the panel from GameCanvas.
 */
package dp.client.arpg.tabbedPanel;

import dp.client.Component;
import dp.client.GameCanvas;
import dp.client.KeyPressListener;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.browerPanel.BuyPanel;
import dp.client.arpg.browerPanel.SalePanel;
import dp.client.gui.TabbedPanel;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Shop extends TabbedPanel implements KeyPressListener{
    
    public BuyPanel buyPanel;
    public SalePanel salePanel;
    
    /** 系统按钮文字宽度 */
    final int nShopTextWidth = 14;
    /** 系统按钮文字高度 */
    final int nShopTextHeight = 25;

    /** 系统按钮文字 */
    Image[] imgShopTexts;
    /** 系统按钮文字背景 */
    Image imgShopTextBg;
    /** 系统按钮文字背景宽高 */
    int nShopTextBgWidth, nShopTextBgHeight;
    /** 装饰花纹 */
    Image imgDecorate;

    /** 分页索引 */
	final static byte BUY = 0;
	final static byte SALE = 1;
	
    /** 系统按钮开始的位置 */
    int nShopTextBgStartX;

    /** 贩卖页面*/
    public Image imgWing_Left, imgWing_Right;
    
    /** 商品数组 */
    Vector vGoods;
    
    public Shop(Vector v){
        super();

        // This must run before the pages are added, because addComponent reads nShopTextBgStartX
        // and nShopTextBgHeight, which init computes.
        init();
        
        vGoods = v;
    	
    	super.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
        super.setKeyPressListener(this);
        
        //设置Tab页
        buyPanel = new BuyPanel(this, vGoods);
        addComponent(Text.strShop[BUY], buyPanel);
        buyPanel.init();
        buyPanel.setKeyPressListener(this);
        
        salePanel = new SalePanel(this);
        addComponent(Text.strShop[SALE], salePanel);
        salePanel.init();
        salePanel.setKeyPressListener(this);

    }
    
    public void init(){
    	if(imgShopTexts == null)
            imgShopTexts = GameCanvas.CutImage("/ui/shop_text.bin", this.nShopTextWidth, this.nShopTextHeight);

        if(imgShopTextBg == null){
            imgShopTextBg = GameCanvas.LoadImage("/ui/system_menu_textbg.bin");
            nShopTextBgWidth = imgShopTextBg.getWidth();
            nShopTextBgHeight = imgShopTextBg.getHeight();
        }

        if(imgDecorate == null)
            imgDecorate = GameCanvas.LoadImage("/ui/decorate.bin");
        
        if(imgWing_Left == null){
            imgWing_Left = GameCanvas.LoadImage("/ui/wing.bin");
            imgWing_Right = Image.createImage(imgWing_Left, 0, 0, imgWing_Left.getWidth(), imgWing_Left.getHeight(), Sprite.TRANS_MIRROR);
        }

        // Centres a row sized for six tabs with five 6 px gaps (30 px). With width 240 and a 30 px
        // tab background, (240 - 180 - 30) >> 1 = 15. SystemMenu uses the same formula and
        // background image, so both menus place their first tab at the same x.
        nShopTextBgStartX = (this.width - nShopTextBgWidth * 6 - 30) >> 1;
    }
    
    public void addComponent(String strTitle, Component c){
        
        int componentX = nShopTextBgStartX;
        // Pages start 5 px below the tab row, which is drawn from y 15. The tab origin is kept as
        // a symmetric side margin, and 25 px stays free at the bottom.
        int componentY = nShopTextBgHeight + 15 + 5;
        int componentW = this.width - 2 * componentX;
        int componentH = this.height - componentY - 25;
        
        this.addComponent(strTitle, c, componentX, componentY, componentW, componentH);
        
    }
    
    public void addComponent(String strTitle, Component c, int x, int y, int width, int height){
    	c.setPosition(x, y);
        c.setSize(width, height);
        
        // The title and page share the index size, which becomes the tab index used by selectIndex
        // and by the draw loop.
        componentsTitle[size] = strTitle;
        components[size] = c;
        size++;
    }
    
    public void dealLeftSoftkey( Component component ) {
        if(component == this){
            Component c = super.getActiveCompoent();
            if(c instanceof BuyPanel) buyPanel.dealSelected();
            else if(c instanceof SalePanel) salePanel.dealSelected();
        }
    }

    public void dealRightSoftkey( Component component ) {
        if(component == this)
            GameCanvas.instance.removeComponent(false);
    }

    public void dealFirekey( Component component ) {
        this.dealLeftSoftkey(component);
    }
    
    public void draw( Graphics g ) {
        g.setClip( 0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT );
        Component.DrawMakeUpFrame(g, Resource.imgPanelFrame, x, y, width, height, Resource.nPanelFrameWidth, Resource.nPanelFrameHeight);


        g.drawImage(imgDecorate, 16, this.height - 12, Graphics.BOTTOM | Graphics.LEFT);
        // The right ornament is the first 94 x 13 region of the same image, mirrored and anchored
        // 16 px from the right edge.
        g.drawRegion(imgDecorate, 0, 0, 94, 13, Sprite.TRANS_MIRROR, this.width - 16, this.height - 12, Graphics.BOTTOM | Graphics.RIGHT);

        int drawX = nShopTextBgStartX, drawY = 15;

        //绘制Tab分页
        for ( int i = 0; i < this.size; i ++ ) {
            g.drawImage(imgShopTextBg, drawX, drawY, Graphics.TOP | Graphics.LEFT);

            // The text strip holds the normal labels first and the highlighted ones two slots
            // later, so the selected tab i uses index i + 2.
            if ( i == this.selectIndex )
                g.drawImage(imgShopTexts[i + 2], (nShopTextBgWidth >> 1) + drawX + 1 , drawY + 3, Graphics.HCENTER | Graphics.TOP);
            else
                g.drawImage(imgShopTexts[i],  (nShopTextBgWidth >> 1) + drawX + 1 , drawY + 3, Graphics.HCENTER | Graphics.TOP);

            // The 6 px step matches the gaps assumed when nShopTextBgStartX was computed.
            drawX += nShopTextBgWidth + 6;
            
        }

        //绘制当前选中分页的组件
        this.components[this.selectIndex].draw( g );
    }

    public boolean pointerPressed(Component component, int x, int y) {
        return false;
    }

    public void destroy(){
        if(imgShopTexts != null){
            for(int i = 0, n = imgShopTexts.length; i < n; i++)
                imgShopTexts[i] = null;
            imgShopTexts = null;
        }

        imgShopTextBg = null;

        imgWing_Left = null;
        imgWing_Right = null;
        imgDecorate = null;
        
        super.destroy();
        
    }
}
