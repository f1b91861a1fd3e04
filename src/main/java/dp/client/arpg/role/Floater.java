/*
 * Implements a scenery role that drifts horizontally across the map and wraps at the edges. update
 * adds speed to x each call, and moveDir only chooses which edge triggers the wrap. It shows a
 * single sprite, shared with any role already using the same icon.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Static;

import java.util.Hashtable;

public class Floater extends Role
{
    /**
     * 0 wraps at the right edge and 1 at the left; any other value never wraps.
     */
    byte moveDir;
    
    final byte DIR_LEFT_TO_RIGHT=0;
   
    final byte DIR_RIGHT_TO_LEFT=1;
    
    public Floater( byte id, byte icon,byte col,
                    byte row,byte dir,byte speed,boolean canMove,String strName )
    {
         super.init();
        _id=id;
        this.icon=icon;
        _strName=strName;
        this.speed=speed;
        this.style=STYLE_FLOATER;
        // Must run before sprites[0] is read below.
        this.loadSprite();//加载了精灵和状态精灵
        this.moveDir=dir;      
        this.sprite=sprites[0];
        this.setPosition( col, row );
        super.bornCol = col;
        super.bornRow = row;
        
    }

    public void loadSprite( )
    {
 
        //在实际中角色放置的图片时看哪个同样的ICON号已经被加载了
		int iconID = icon;
		if(iconID<0)
		{
			iconID = -icon;
		}

		Role role = Static.GetSameIconRole( iconID );
		if( role != null )
		{
                    this.spriteHashtable = role.spriteHashtable;
			sprites = role.sprites;
                     
		}
		else
		{
	            int index = 0;
                     this.skillNum = 0 ;
                     this.skillNum =Role.getRoleSkillNum( this.icon );
                     // Only the standing sprite is loaded.
                     this.sprites = new Sprite[ 1 ];
                     this.spriteHashtable = new Hashtable();
                     Sprite.LoadSprite( "r" + this.icon, this.spriteHashtable );
                     sprites[index ++] = spriteHashtable
					.get( "r"+this.icon+"_0");
		}

    
      
    }

    public void setDirection( int direction )
    {
        this.curDir = direction;
        this.setSprite( Frame_Stand, true );
        sprite = sprites[0];
        this.curframe = 0;
        this.isKeepLastFrame = false;
    }

    
    
    public void setPosition( byte col, byte row )
    {
        this.col = col;
		this.row = row;
		x = this.col*Map.TILED_WIDTH+Map.TILED_WIDTH_C;
                y = this.row*Map.TILED_HEIGHT;
    }

    public void startAction( byte i )
    {
        
    }
    
    
    
    /**
     * speed is added whatever moveDir is, so a right-to-left floater needs a negative speed;
     * otherwise x never drops below -250 and it never wraps.
     */
    public void update(int keyState)
    {
        //根据运动规则运动
       
        x+=this.speed;
        switch(this.moveDir)
        {
            case DIR_LEFT_TO_RIGHT:
               
                // Past the map width it restarts 250 pixels left of the map: with width 960 and
                // speed 3, x 963 becomes -250.
                if(x>Map.mapWidth)
                {
                    x=-250;
                }
            break;

            case DIR_RIGHT_TO_LEFT:
                if(x<-250)
                {
                  
                    // Below -250 it restarts at the map's right edge.
                    x=Map.mapWidth;
                }
            break;
        }
    
    }
    
   
   
    public void clear() {}
}
