/*
 * Implements a monster that stays on one tile and plays standing, hurt and dying animations there.
 * The constructor loads or shares sprites, picks the standing frame, places the monster on its
 * tile and reads its stats, drop items and skills from the monster table row for its type.
 * startByAttack switches it to the hurt or lying state. update returns it from hurt when the clip
 * ends; when HP is exactly 0 it blinks the body, then removes the monster, drops one of three
 * items, clears it and advances the first matching kill counter in Static.monsterkill.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;
import dp.client.arpg.browerPanel.MessagePanel;

import java.util.Hashtable;

/**
 * <p>固定点不能移动的怪</p>
 *  
 */
public class Fixity extends Role
{
	/**
	 * Three item ids from columns 11..13; one is picked at random when the monster is removed.
	 */
	byte[] item;

	/**
	 * Counts updates for the blink while the dead body is still shown.
	 */
	int lieFrame;
	
	public Fixity( byte id, byte type, byte col, byte row,
                    String name )
	{
                     super.init();
                    _id=id;
                    this.icon=type;
                    this.style=STYLE_FIXITY;
                    super._strName=name;
		// Sprites must load before setDirection, which reads sprites[0]; initAttribute then
		// overwrites icon with column 1 of the row for type.
		Fixity.this.loadSprite();
                Fixity.this.setDirection( 0 );
                Fixity.this.setPosition( col, row );
                Monster.OpenMonsterTable();
                Fixity.this.initAttribute( Monster.GetMonsterData(type));
	}
    
	
    
	/**
	 * Needs at least 17 columns: 1..10 are stats, 11..13 drop items and 14..16 skill ids. HP and
	 * MP start at getMaxHP and getMaxMP.
	 */
	void initAttribute( String[] data )
	{
		icon = Byte.parseByte( data[1] );
		job = Byte.parseByte( data[2] );
		max_hp = Integer.parseInt( data[3] );
		max_mp = Short.parseShort( data[4] );
		_pact = Short.parseShort( data[5] );
		_mact = Short.parseShort( data[6] );
		_pdef = Short.parseShort( data[7] );
		_mdef = Short.parseShort( data[8] );
		_agi = Short.parseShort( data[9] );
                _exp = Short.parseShort( data[10] );
                item = new byte[3];
                item[0]= Byte.parseByte( data[11] );
                item[1]= Byte.parseByte( data[12] );
                item[2]= Byte.parseByte( data[13] );
                skills = new byte[3];
                skills[0]= Byte.parseByte( data[14] );
                skills[1]= Byte.parseByte( data[15] );
                skills[2]= Byte.parseByte( data[16] );
                String[] ai = null;
                _hp =this.getMaxHP();
		_mp = this.getMaxMP();
	}

	public void loadSprite( )
	{
                  			int iconID = icon;
			// A negative icon uses its absolute value for the sprite lookup and the file names.
			if(iconID<0)
			{
				iconID = -icon;
			}

			// A role already using this icon lends its table and array, so both roles share the
			// same Sprite objects.
			Role role = Static.GetSameIconRole( iconID );
			if( role != null )
			{
				spriteHashtable = role.spriteHashtable;
				sprites = role.sprites;
                                
			}
			else
			{
				this.skillNum = 0 ;
                                this.skillNum =Role.getRoleSkillNum( this.icon );
                                // Eight slots are filled, each pair reusing one sprite: 0 and 1 are
                                // from _0 (standing), 2 and 3 from _2 (hurt), 4 and 5 from _4
                                // (dying) and 6 and 7 from _6; 8..11 stay for Role's hurt frame.
                                this.sprites = new Sprite[ 12];
                                this.spriteHashtable = new Hashtable();
                                Sprite.LoadSprite( "r" + iconID, this.spriteHashtable );
                                int index = 0;
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_0");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_0");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_2");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_2");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_4");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_4");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_6");
                                sprites[index ++] = spriteHashtable.get( "r"+iconID+"_6");
                            
			}
	}

	/**
	 * dir is stored, but the sprite is always the standing one in slot 0.
	 */
	public void setDirection( int dir )
	{
		this.curDir = dir;
		this.setSprite( Frame_Stand, true );
		sprite = sprites[ 0 ];
		curframe =0;
		isKeepLastFrame=false;
	}

	/**
	 * x = col*TILED_WIDTH + TILED_WIDTH_C and y = row*TILED_HEIGHT.
	 */
	public void setPosition( byte col, byte row )
	{
		this.col = col;
		this.row = row;
		x = this.col*Map.TILED_WIDTH+Map.TILED_WIDTH_C;
                
                y = this.row*Map.TILED_HEIGHT;
	}

        public void startAction( byte type )
	{}
    public boolean startByAttack(Role attacker,int dir,
			Skill skill, boolean isConversely, boolean isRepulse,
			boolean isFloatUp) {
		boolean isFirst =super.startByAttack(attacker,dir,  skill, isConversely,
				isRepulse, isFloatUp);    
		// Only a hit that the base class reports as first changes state.
		if( !isFirst )
                {
                    return false;
                }
                System.out.println("ddd");
		// Zero or less HP switches to lying with the dying sprite; otherwise the hurt sprite
		// plays.
		if( _hp <= 0 )
		{
			state = STATE_LIE;
                        sprite = sprites[ 4 ];
		}
		else
		{
			state = STATE_BY_ATTACK;// '被打
                        sprite = sprites[ 2];
		}

		return true;
	}
       
        
         public void update(int keyState)
	{

                switch( state )
                {
                        case STATE_STAND :// 站立
                                // Standing loops its frames, with 120 passed to
                                // nextSpriteFrameLoop.
                                super.nextSpriteFrameLoop( 120 );
                                break;
                             
                            case STATE_BY_ATTACK :
                            // Hurt plays once, one frame per update, then returns to frame 0 of
                            // the standing sprite.
                            this.nextSpriteFrame();
                            if (this.curframe>= this.sprite.frameLength)
                                {                          
                                    state = STATE_STAND;
                                    this.curframe = 0;
                                    this.sprite = sprites[0];
                                }
                            break;
                        case STATE_LIE :// 死亡
                           
                            
                            // Nothing happens for the first 800 ms after lieTime.
                            if( System.currentTimeMillis() - lieTime >= 800 )
				{
                                    //终于还是死掉了
                                    if(_hp==0)
                                    {
                                      // Reached only when HP is exactly 0: from 3000 ms after
                                      // lieTime the monster is deleted and drops its item; before
                                      // that it blinks.
                                      if( System.currentTimeMillis() - lieTime >= 3000 )
                                        { 
					Static.DeleteRole( this );
                                        // Picks item slot 0, 1 or 2; if Item.GetItem returns null
                                        // nothing drops. A drop is placed on the monster's tile.
                                        int r =Math.abs(Static.rnd.nextInt())%3;
                                        MapItem mapItem;
                                        Item _item = Item.GetItem(item[r]);
					if(_item !=null )
					{
						mapItem = new MapItem(
								100, _item.getName(), _item.getIcon(),
								(byte) col, (byte) row, _item);
						mapItem.addRole( (byte) col, (byte) row );          
					}
        					
                                        clear();
                                        int monsterAIIndex;
                                        
                                        // monsterkill[0] holds the entry count n, followed from
                                        // index 1 by n triples of monster id, current kills and
                                        // target kills, spanning 1..3n. k runs up to 3n-1, and
                                        // k%3==1 selects the start of each triple: with n=2 these
                                        // are 1 and 4, and the second triple's target sits at
                                        // index 6.
                                        int _length = Static.monsterkill[0]+(Static.monsterkill[0]<<1);
                                        for( int k = 1;k<_length;k++ )
                                        {
                                            if(k%3==1&&Static.monsterkill[k]==this.icon)
                                            {
                                                // The count grows only while it is below 126. The
                                                // message caps the shown count at the target,
                                                // appends 完成 when they are equal, and looks up the
                                                // name at the icon minus 31. Only the first matching
                                                // triple is updated.
                                                if(Static.monsterkill[k+1]<126)
                                                {
                                                     Static.monsterkill[k+1]++;
                                                     monsterAIIndex =Static.monsterkill[k+0];
                                                     int curNum = Static.monsterkill[k+1];
                                                     int targetNum = Static.monsterkill[k+2];
                                                     if(curNum>targetNum)
                                                     {
                                                         curNum = targetNum;
                                                     }
                                                      MessagePanel.AddMessage("[任务]"+"杀死"+GameLogic.AllMonsterName[monsterAIIndex-31]+":"+curNum+"/"+targetNum+(curNum==targetNum?"完成":""));
                                                }
                                                break;
                                            }
                                        }
                                      }//end if
                                      else
                                      {
                                        // Blink before removal: lieFrame 1..8 shows the body,
                                        // 9..15 hides it, and 16 shows it again and restarts the
                                        // cycle.
                                        if(++lieFrame>8)
                                        {
                                            this.isVisible =false;
                                            if( lieFrame>=16  )
                                            {
                                                this.isVisible =true;
                                                lieFrame=0;
                                            }
                                        }
                                      }
                                    }
                                    else
                                    {
                                        // An HP other than exactly 0 keeps the monster lying but
                                        // resets it to the first standing frame.
                                        this.curframe = 0;
                                        this.sprite = sprites[0];
                                    }//end if
				}
                            break;
		}
}
	
         void clear()
	{
		super.clear(false);
	}
    
}
