/*
 * Models a castle as a fixed Role, built either from a table row of strings or from a byte stream
 * that writeObject and readData write and read in one shared field order. Its max HP and physical
 * defence grow with curAttributeLevel[LVL]. Each update heals it every three seconds, turns one
 * queued hurt entry into a floating text on every third call, and plays an eight-update hurt state
 * that ends the game once HP is gone. paint draws the floating texts and a 128-step HP bar whose
 * width update keeps in showTargetHp. setPosition must run before CastleByAttackPos holds the
 * tiles from which the castle can be hit.
 */
package dp.client.arpg.role;

import dp.client.arpg.Event;
import dp.client.arpg.ImageString;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;
import dp.client.util.Queue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * <p> 城堡的属性状态 </P>
 */
public class Castle extends Role
{
    
    static final byte LVL = 0;
    static final byte HP = 1;
    static final byte DEF = 2;
    public static final byte MAX_LEVEL = 5;
    /**
     * Per-level bonuses: each castle level above 1 adds 50 physical defence in getPDef and 1500
     * max HP in getMaxHP.
     */
    public static final short P_LVL_DEF = (short)50;
    public static final short P_LVL_HP = (short)1500;

    /**
     * Static, so every castle shares this table, and each readData overwrites it with the three
     * bytes it reads.
     */
    public static byte[] attributeUpgradeNeedExp = {100,30,30};//城堡各等每提升一级HP,PDEF需要消耗的城堡经验

    /**
     * Twelve (col,row) byte pairs filled by setByAttackPos; null until setPosition first runs.
     */
    public byte[] CastleByAttackPos;  //城堡周围可被攻击的位置，（用于打城堡时客户端移动用）

    public byte[] curAttributeLevel={1,0,0};   //0,等级;1,hp等级;2,物防等级;

    public byte[] curAttributeExp=new byte[3];
    /**
     * Static, so all castles share one regeneration timer; starting at 0 makes the first heal
     * happen on the first update that finds HP below the maximum.
     */
    public static long lastRevertTime=0;  //最后城堡开始回血时间                   
    
    //构造函数，应该有ID和城堡类型ID
    public Castle( byte id,String[] data, byte col, byte row, byte direction
                 ,String name) 
    {
        // data[1] is passed here as the icon and parsed again in initAttribute; the row needs at
        // least eleven entries, and non-numeric text throws NumberFormatException.
        super( id,Byte.parseByte(data[1]), STYLE_CASTLE, name );        
        super.init();
        initAttribute( data );
        super.bornCol = col;
        super.bornRow = row;
        this.nRoleHeight=105;
        qHurtInfo=new Queue();                         
    }

    /**
     * The array fields already exist when readData runs, because field initializers execute before
     * the constructor body.
     */
    public Castle(DataInputStream dis) throws IOException
    {
        // Fields are read before init(); readData sets the level through setBaseAttribute.
        readData(dis);
        this.style=STYLE_CASTLE;
        super.init();
        // Six slots each for normal and critical attack texts are allocated here; the table-row
        // constructor does not allocate them.
        super.imgStr_Nomal_Attack=new ImageString[6];
        super.imgStr_Critical_Attack=new ImageString[6];
        this.nRoleHeight=105;
        qHurtInfo=new Queue();
    }
    
    

    /**
     * Needs col and row set first. It writes 12 pairs: five tiles two rows above (col-2..col+2),
     * the tiles three columns left and right on the castle's row, and five tiles one row below.
     * Example col=10, row=8: the first pair is (8,6), the pair at index 10 is (7,8), the last is
     * (12,9). Values are cast to byte, so coordinates outside -128..127 wrap. Later calls reuse
     * the array.
     */
    public void setByAttackPos()
    {
        if(CastleByAttackPos==null)
        {
            CastleByAttackPos=new byte[24];
        }
        CastleByAttackPos[0]=(byte)(this.col-2);
        CastleByAttackPos[1]=(byte)(this.row-2);
        CastleByAttackPos[2]=(byte)(this.col-1);
        CastleByAttackPos[3]=(byte)(this.row-2);
        CastleByAttackPos[4]=(byte)this.col;
        CastleByAttackPos[5]=(byte)(this.row-2);
        CastleByAttackPos[6]=(byte)(this.col+1);
        CastleByAttackPos[7]=(byte)(this.row-2);
        CastleByAttackPos[8]=(byte)(this.col+2);
        CastleByAttackPos[9]=(byte)(this.row-2);
        CastleByAttackPos[10]=(byte)(this.col-3);
        CastleByAttackPos[11]=(byte)this.row;
        CastleByAttackPos[12]=(byte)(this.col+3);
        CastleByAttackPos[13]=(byte)this.row;
        CastleByAttackPos[14]=(byte)(this.col-2);
        CastleByAttackPos[15]=(byte)(this.row+1);
        CastleByAttackPos[16]=(byte)(this.col-1);
        CastleByAttackPos[17]=(byte)(this.row+1);
        CastleByAttackPos[18]=(byte)this.col;
        CastleByAttackPos[19]=(byte)(this.row+1);
        CastleByAttackPos[20]=(byte)(this.col+1);
        CastleByAttackPos[21]=(byte)(this.row+1);
        CastleByAttackPos[22]=(byte)(this.col+2);
        CastleByAttackPos[23]=(byte)(this.row+1);
    }


    /**
     * Reads columns 1..10 in order: icon, job, max HP, max MP, physical attack, magic attack,
     * physical defence, magic defence, agility and exp. HP starts at the base max_hp, without the
     * level bonus that getMaxHP adds.
     */
    void initAttribute(String[] data)
    {
        icon=Byte.parseByte(data[1]);
        job=Byte.parseByte(data[2]);
        max_hp=Integer.parseInt(data[3]);
        max_mp=Short.parseShort(data[4]);
        _pact=Short.parseShort(data[5]);
        _mact=Short.parseShort(data[6]);
        _pdef=Short.parseShort(data[7]);
        _mdef=Short.parseShort(data[8]);
        _agi=Short.parseShort(data[9]);
        _exp=Short.parseShort(data[10]);
        _hp=max_hp;
    }

    /**
     * Takes the level from curAttributeLevel; the level bonus stays out of the stored _pdef and
     * max_hp, since getPDef/getMaxHP add it.
     */
    void setBaseAttribute()
    {
         level=curAttributeLevel[LVL];
    }

    /**
     * The field order must match readData exactly, ending with the three 3-byte attribute arrays;
     * the shared upgrade-cost table is written out with each castle.
     */
    public void writeObject(DataOutputStream dos) throws java.io.IOException
    {
        dos.writeByte(_id);
        dos.writeByte(icon );
        dos.writeUTF(_strName);
        dos.writeByte(level);
        dos.writeByte(job);
        dos.writeInt(max_hp);
        dos.writeInt(_hp);
        dos.writeShort(max_mp);
        dos.writeShort(_mp);
        dos.writeShort(_pact);
        dos.writeShort(_pdef);
        dos.writeShort(_mact);
        dos.writeShort(_mdef);
        dos.writeShort(_pow);
        dos.writeShort(_phy);
        dos.writeShort(_agi);
        dos.writeShort(_int);
        dos.writeInt(_exp);
        dos.writeByte(col);
        dos.writeByte(row);
        dos.writeByte(curDir);
        dos.writeByte(faceIcon);
        dos.write(curAttributeLevel);
        dos.write(curAttributeExp);
        dos.write(attributeUpgradeNeedExp);
    }

    /**
     * Reads in writeObject's order and sets the birth tile to the saved tile. The final
     * setBaseAttribute replaces the level byte read earlier with curAttributeLevel[LVL].
     */
    public void readData(DataInputStream dis) throws IOException
    {
        this._id= dis.readByte();
        this.icon= dis.readByte();
        this._strName= dis.readUTF();
        this.level= dis.readByte();
        this.job= dis.readByte();
        this.max_hp= dis.readInt();
        this._hp= dis.readInt();
        this.max_mp= dis.readShort();
        this._mp= dis.readShort();
        this._pact= dis.readShort();
        this._pdef= dis.readShort();
        this._mact= dis.readShort();
        this._mdef= dis.readShort();
        this._pow= dis.readShort();
        this._phy= dis.readShort();
        this._agi= dis.readShort();
        this._int= dis.readShort();
        this._exp= dis.readInt();
        this.col= dis.readByte();
        this.row= dis.readByte();
        this.curDir= dis.readByte();
        this.faceIcon= dis.readByte();
        super.bornCol = col;
        super.bornRow = row;
        dis.read(curAttributeLevel);
        dis.read(curAttributeExp);
        dis.read(attributeUpgradeNeedExp);
        setBaseAttribute();
    }

    public void loadSprite() {
    }

    public void setDirection(int direction) {
    }

    /**
     * x = col*TILED_WIDTH + TILED_WIDTH_C and y = row*TILED_HEIGHT; the attack-position list is
     * rebuilt from the new tile.
     */
    public void setPosition(byte x, byte y) {
        col=x;
        row=y;

        this.x =col*Map.TILED_WIDTH+Map.TILED_WIDTH_C;
        this.y =row*Map.TILED_HEIGHT;
        setByAttackPos();
    }
    
    public void startAction(byte action) {
    
    }

    /** 城堡属性更新 */
    public void update(int keyState )
    {
        // Healing pauses while an event runs, but the hurt queue and the state below still
        // advance.
        if( !Event.IsDoingEvent() )
        {
            //每隔3秒回复一次血量，并且刷新到界面上
            if( _hp<super.getMaxHP())
            {
                long curTime=System.currentTimeMillis();
                if( curTime-lastRevertTime> 3*1000)
                {
                    // Heals super.getMaxHP() shifted right by 7, i.e. 1/128 rounded down, so a
                    // 1500 maximum gives 11 HP per tick. showTargetHp then rescales HP to 0..128,
                    // so 750 of 1500 gives 64, the bar width that paint uses.
                    addHp(super.getMaxHP()>>7,false);
                    lastRevertTime =curTime;
                    showTargetHp=(_hp<<7)/super.getMaxHP();
                    Static.UpdateCastleShowHp();
                }
            }
        }//end if

        // timeHurtInfo counts calls, and one style/value pair is popped on every third update, so
        // several hits queued together are shown one after another.
        if( qHurtInfo.isEmpty()==false  )
        {
            timeHurtInfo++;
            if (timeHurtInfo == 3)
            {
                // Pops the style before the value, the same order addHurtInfo pushes them, so the
                // queue must always hold whole pairs.
                byte hurt_style = ((Byte)qHurtInfo.pop()).byteValue();
                int hurt_val = ((Integer)qHurtInfo.pop()).intValue();
                super.addPateInfo(hurt_style, hurt_val, null, 0);
                timeHurtInfo = 0;
            }
        }
        switch (state)
        {
            case STATE_STAND:
                break;
            case 4:
                break;
            // While HP remains, the hurt state lasts eight updates and then returns to standing.
            // At zero or below, the castle is removed and the game ends.
            case STATE_BY_ATTACK://受伤
                if (_hp > 0)
                {
                    if (++_nHurtFrame >= 8)
                    {
                        _nHurtFrame = 0;
                        state = STATE_STAND;
                    }
                }
                else
                {
                    Static.DeleteRole(this);
                    Static.GameOver();
                }
                break;
        }
    }

    private int _nHurtFrame=0;
    int timeHurtInfo = 0;//受伤信息延时显示的计数
    private Queue qHurtInfo;

    
    public void paint(Graphics g) 
    {  
        int nScreenX = x - Static.screenX;
        int nScreenY = y - Static.screenY;

        // When draw returns true the text is finished: it is destroyed and removed without
        // advancing index, because the next element shifts into that slot. vPateInfoSize is then
        // resynced to the list size.
        if( super.vPateInfoSize!=0)
        {
            int index=0;
            ImageString strImg;
            while( index<super.vPateInfo.size() )
            {
                strImg=(ImageString) super.vPateInfo.elementAt(index);
                if(  strImg.draw( g,nScreenX,nScreenY-strImg.y-Map.TILED_HEIGHT,Graphics.HCENTER|Graphics.TOP ) )
                {
                    strImg.destory();
                    super.vPateInfo.removeElementAt(index);
                }
                else
                {
                    index++;
                }
            }
            super.vPateInfoSize =super.vPateInfo.size();

        }//end if

        if( Event.IsDoingEvent()==false )
        {
            // The bar is 130 pixels wide, centred by the 65-pixel offset, and sits above
            // nRoleHeight. A showTargetHp of -1 means update has not computed it yet, so the bar
            // is drawn full. The fill starts one pixel inside the border, so a value of 128 fills
            // it exactly. The clip is left set to the bar.
            int xx =nScreenX-64-1;
            int yy =nScreenY+Map.TILED_HEIGHT-this.floatHeight+Map.shakeScreen_OffsetY-(this.nRoleHeight)-3;
            if( showTargetHp==-1)
            {
                showTargetHp=128;
            }
            g.setClip(xx,yy,130,3);
            //边框
            g.setColor(0x000000);            
            g.drawRect(xx,yy,129,2);
            //格子
            g.setColor(0x33CC33);
            g.fillRect(xx+1,yy+1,showTargetHp,1);
      
        }
    }
    /**
     * Raises only level; getMaxHP and getPDef read curAttributeLevel[LVL], so their bonuses do not
     * change here.
     */
    public void levelUp()
    {
        this.level+=1;
    }

    /**
    *得到最大血量
    *
    */
   public int getMaxHP()
   {
       // At castle level 1 no bonus is added; at level 3 the result is max_hp + 3000.
       return super.max_hp+(curAttributeLevel[LVL]-1)*P_LVL_HP;    
   }
    /**
    *得到物防
    *
    * @return short
    */
   public short getPDef( )
   {
       // At level 3 the result is _pdef + 100, cast back to short.
       return (short)(_pdef+(curAttributeLevel[LVL]-1)*P_LVL_DEF);
   }
    
    
    /**
     * Queues one pair for update to show later. The style is boxed through Static.ByteArrayObject,
     * so hurt_style must be a valid index into it.
     */
    public void addHurtInfo(byte hurt_style, int hurt_val)
    {
        qHurtInfo.push(Static.ByteArrayObject[hurt_style]);
        qHurtInfo.push(new Integer(hurt_val));
    }

    /** 被攻击时进入受伤状态 */
    public boolean startByAttack( Role rAttacker,int dir, Skill skill, boolean isConversely, boolean isRepulse, boolean isFloatUp)
    {
        boolean isFirst=false, hit = false;
        // Only a hit that the base class reports as first restarts the hurt animation, and the
        // return value mirrors that.
        isFirst = super.startByAttack( rAttacker,dir, skill, isConversely, isRepulse, isFloatUp);
        if (isFirst)
        {
            state = STATE_BY_ATTACK;//被打
            _nHurtFrame = 0;
            hit = true;
        }
        return hit;
    }

    //清空城堡
    public void clear()
    {
        // After this the level array is null, so getMaxHP, getPDef and writeObject must not be
        // called on this castle again.
        curAttributeLevel=null;
        curAttributeExp=null;
        CastleByAttackPos=null;
        super.clear(false);
    }
}
