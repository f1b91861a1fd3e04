/*
 * Draws a marker either as a frame image with a number string inside or as an animated sprite,
 * depending on which constructor built it. update advances a bobbing offset and, for sprites, the
 * frame on a millisecond delay. canDestroy then rewinds a looping sprite or reports a one-shot
 * sprite as finished, and draw paints at the current offset.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Resource;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p> 标识（冠冕、数字） </p>
 */
public class Crown {
    public static final byte STYLE_IMG=0;  //图片类型
    public static final byte STYLE_SPRITE=1;//精灵类型
    public byte style=STYLE_IMG;
    int offsetY;//上下移动的值
    int counter;
    byte curframe;
    /**
     * Time of the last frame advance, used by nextSpriteTime; starting at 0 lets the first check
     * pass.
     */
    long lastTime;
    String strNum;
    /** 是否在纵向运动 true 运动*/
    boolean isUpDownMove;
    Image imgCrown;//标识的图片形象
    Sprite sCrown;//标识的精灵形象
    /** 标识是否循环 true 循环*/
    boolean isLoop;  
    /** 延时时间 可不填 */
    int delayTime;
    /** 标识的绘制x*/
    int drawX;
    /** 标识的绘制y*/
    int drawY;
    
    int imgWidth;
    int imgHeight;
   
    
    //图片用这个
    public Crown( String strNum,boolean isUpDownMove)
    {
        style=STYLE_IMG;
        this.strNum=strNum;
        this.isUpDownMove=isUpDownMove;
        // Size of the number frame image, used for anchor adjustment and clipping; the sprite
        // constructor leaves both at 0.
        imgWidth=Resource.imgNumFrame.getWidth();
        imgHeight=Resource.imgNumFrame.getHeight();
    }
    
    //精灵用这个
    public Crown( Sprite sCrown,boolean isLoop,boolean isUpDownMove,int delayTime  )
    {
        style=STYLE_SPRITE;
        this.sCrown=sCrown;
        this.isLoop=isLoop;
        this.isUpDownMove=isUpDownMove;
        this.delayTime=delayTime;
    }


    /**
     * Replaces only the text and the bobbing flag; style stays as constructed.
     */
    public void changeNumIndex(String num,boolean isUpDownMove )
    {
        this.strNum=null;
        this.strNum=num;
        this.isUpDownMove=isUpDownMove;
    }
    
    public void changeSprite(Sprite sCrown,boolean isLoop,boolean isUpDownMove,int delayTime)
    {
        this.sCrown=null;
        this.sCrown=sCrown;
        // The new sprite starts from its first frame.
        this.curframe=0;
        this.isLoop=isLoop;
        this.isUpDownMove=isUpDownMove;
        this.delayTime=delayTime;
    }
    
    
    /**检测精灵是否结束有效
     */
    public boolean canDestroy()
    {
      // Image markers always return false. A looping sprite whose curframe has run past its last
      // frame is rewound to 0 here and is never reported finished, so without this call its frame
      // keeps counting upward. A one-shot sprite reports true once curframe reaches frameLength.
      boolean canDestory=false;
      switch(style)
      {
          case STYLE_SPRITE:
            if (this.isLoop)
            {
               if (this.curframe >= this.sCrown.frameLength())
                {
                    this.curframe =0;
                }
            }
            else
            {
                if (this.curframe >= this.sCrown.frameLength())
                {
                    canDestory = true;
                }
            }
                     
          break;
      }
      
      return canDestory;
    }
    
    public void update()
    {
        if( this.isUpDownMove)
        {   
            // The bob cycle is 17 updates: counter 1..7 lifts the marker 2 pixels, counter 8..17
            // rests at 0, and at 17 the counter resets to 0.
            counter++;
            if(counter<8)
            {
                this.offsetY=-2;
            }
            else
            {
                this.offsetY =0;
                if(counter>16)
                {
                    counter=0;
                }
               
            }
        }
        
        switch(style)
        {
            case STYLE_SPRITE:
                // Advances one frame only when more than delayTime ms have passed since the last
                // advance.
                if (nextSpriteTime(this.delayTime))
                {
                    curframe++;
                }
            break;
        }
     
    }
    
    
    public void draw(Graphics g,int drawX,int drawY,int anchor)
    {
        
        switch(this.style)
        {
            case STYLE_IMG:
              
                // Converts the anchor to a top-left point, and any anchor not listed is used as
                // top-left. Example: HCENTER|TOP with a 40-pixel-wide image moves drawX left by
                // 20.
                switch( anchor)
                {
                    case Graphics.LEFT|Graphics.TOP:
                     
                    break;
                    case Graphics.HCENTER|Graphics.TOP:
                        drawX-= imgWidth>>1;                        
                    break;
                    case Graphics.RIGHT|Graphics.TOP:
                        drawX-= imgWidth;                      
                    break;
                    case Graphics.BOTTOM|Graphics.HCENTER:
                        drawX-= imgWidth>>1;
                        drawY-=imgHeight;                        
                    break;
                    case Graphics.BOTTOM|Graphics.LEFT:
                       drawY-=imgHeight;
                    break;
                    case Graphics.BOTTOM|Graphics.RIGHT:
                        drawX-= imgWidth;
                        drawY-=imgHeight;
                    break;
                    case Graphics.HCENTER|Graphics.VCENTER:
                        drawX-= imgWidth>>1;
                        drawY-= imgHeight>>1;
                    break;
                }//end switch
            
            
                {
                    g.setClip(drawX,drawY+offsetY,imgWidth,imgHeight);
                    g.drawImage(Resource.imgNumFrame,drawX,drawY+offsetY,Graphics.LEFT|Graphics.TOP);
                    // The number is drawn 8 pixels right and 6 down inside the frame, using 9x11
                    // digit cells from imgKeyNum. The clip set above stays in place afterwards.
                    drawX += 7;
                    drawY += 6;
                    drawX += 1;
                    Static.DrawNumString(strNum, Resource.imgKeyNum, drawX, drawY + offsetY, 9, 11, Graphics.LEFT | Graphics.TOP, g);
                }
               
            break;
            case STYLE_SPRITE:
                // Sprite markers ignore the anchor and draw at the given point plus the bob
                // offset.
                this.sCrown.paint(this.curframe,drawX,drawY+offsetY,g);
            break;
        }
      
    }
    
    /**
     * Draws a frame chosen by the caller, with no bob offset and without touching curframe; image
     * markers draw nothing.
     */
    public void draw(Graphics g,byte frame,int drawX,int drawY)
    {
        if(this.style==STYLE_SPRITE)
        {
            this.sCrown.paint(frame,drawX,drawY,g);
        }
    }
    
    
    /*是否可以播放精灵(精灵，很多都有播放频率。所以延时用 不用精灵的相对应就不用延时) */
    public boolean nextSpriteTime(int timeSlice)
    {
        long nowMillis;
        boolean IsNext = false;
        nowMillis = System.currentTimeMillis();
        // The test is strictly greater than, so with a delay of 0 a frame advances on any call at
        // least 1 ms after the last.
        if (nowMillis - this.lastTime > timeSlice)
        {
            this.lastTime = nowMillis;
            IsNext = true;
        }
        else
        {
            IsNext = false;
        }
        return IsNext;
    }
    
    public void destroy()
    {
        // A sprite marker cannot be drawn after this, since sCrown is dropped.
        imgCrown=null;
        sCrown=null;
    }
    
}
