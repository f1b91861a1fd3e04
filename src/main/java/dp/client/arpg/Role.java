/*
 * Base state and behaviour for map actors, whose kind is chosen by the style byte: main role,
 * NPCs, enemies, bosses, the two ADC styles, turrets, items and buildings. Movement runs from
 * command records that the addPath methods push onto a queue. dealStand takes them one at a time,
 * and walking then advances pixel by pixel in dealStateMoving, which also updates grid occupancy
 * and the camera. Combat starts in startByAttack, which rolls dodge, damage and critical hits,
 * then hands off to knockback, float-up or a flinch, each stepped by its own per-tick deal method.
 * Roles form a singly linked list through next, which paint and startByAttack walk recursively.
 * Much of the state is global in Static, Map and GameLogic, including the shared string builder,
 * the screen origin and the item counts.
 */
package dp.client.arpg;

import dp.client.GameCanvas;
import dp.client.Sprite;
import dp.client.arpg.role.Crown;
import dp.client.arpg.role.MainRole;
import dp.client.util.Queue;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Sound;

/**
 * 角色类
 */
public abstract class Role
{

    /**
     * An _id of 0 is treated as the main role in several places (sprite lookup in dealStand, HUD
     * updates in startByAttack, skill-use guards), separately from style.
     */
    public int             _id;
    public byte            icon;
    public byte            tableIconId;
    public byte            job;
    public byte            style;
    public String          _strName;
    public byte            faceIcon;
    /**
     * Scratch 9x2 table filled by getAroundPos; the row it returns belongs to this table and is
     * overwritten by the next call.
     */
    byte[][]               aroundPos;
    /**
     * Skill ids by slot, where 0 marks an empty slot. skillslevel holds the level for the same
     * slot index, so at most ten slots have a level entry.
     */
    protected byte[]       skills;
    public byte            skillNum;
    protected byte[]       skillslevel = new byte[10];
    protected int          _hp;
    protected int          max_hp;
    protected short        _mp;
    protected short          max_mp;
    protected int          _uplevel_exp;
    /**
     * Level for which _uplevel_exp was last computed. It starts at 0 while level starts at 1, so
     * the first getUpLevelRequestExp call always computes.
     */
    protected byte         lastlevel;
    protected int          _exp;
    protected short          _pact;
    protected short          _mact;
    protected short          _pdef;
    protected short          _mdef;
    protected short          _pow;                               // 力量
    protected short          _phy;                                 // 体质
    protected short          _agi;                                 // 敏捷
    protected short          _int;
    protected long            refreshTime;
    protected boolean         canMove = true;
    protected byte            maxAutoMoveStep;
    protected byte            level = 1;
    public int             reliveTimes = -1;
    /**
     * Shared by all roles and loaded by whichever constructor runs first; paint draws it only
     * while the role is floating.
     */
    public static Image           imgShadow;
    /**
     * The style code selects behaviour throughout: which queues and text pools init creates, who
     * may damage whom in startByAttack, and whether the stat getters add main-role bonuses.
     */
    public final static byte   STYLE_MAIN_ROLE  = 0;
    public final static byte   STYLE_ROAD_BLOCK = 12;
    public final static byte   STYLE_CASTLE     = 13;
    public final static byte   STYLE_FIXITY     = 11;
    public final static byte   STYLE_SUPPLY     = 10;
    public final static byte   STYLE_ROAD_SIGN  = 8;

    /**
     * Several state values equal a Frame block offset (8, 12, 16, 20). State bytes are also pushed
     * into path as indices into Static.ByteArrayObject, so that array must reach the largest tag
     * used as a command, 82.
     */
    public final static byte   STATE_STAND      = 0;
    protected final static byte   STATE_MOVING     = 1;
    protected final static byte   STATE_TALKING     = 2;
    protected final static byte   STATE_END_SKILL = 54;
    public final static byte   STYLE_NPC = 1;
    public final static byte   STYLE_ENEMY = 2;
    public final static byte   STYLE_BOSS = 3;
    public final static byte   STYLE_ADC_WARRIOR = 4;
    public final static byte   STYLE_ADC_HUNTER = 5;
    public final static byte   STYLE_ITEM = 6;
    public final static byte   STYLE_TURRET = 7;
    public final static byte   STYLE_FLOATER = 9;
    /**
     * Each action's sprites fill a block of four entries in sprites, and setSprite adds curDir to
     * the block offset to pick the facing; that is why the offsets step by 4.
     */
    public final static byte   Frame_Stand        = 0x00;
    public final static byte   Frame_Move         = 0x04;
    public final static byte   Frame_Injure       = 0x08;
    public final static byte   Frame_Conversely   = 0x0c;
    public final static byte   Frame_Faint        = 0x14;
    public final static byte   Frame_StandUp      = 0x10;
    public final static byte   Frame_CommonAttack_1 = 0x18;
    public final static byte   Frame_CommonAttack_2 = 0x1c;
    public final static byte   Frame_CommonAttack_3 = 0x20;
    public final static byte   Frame_CommonAttack_4 = 0x24;

    /**
     * Frame delays in milliseconds. The frame-advance methods add each one to
     * Static.setGameDelayEffect_FrameTime: 90 for nextSpriteFrame, 60 for walking, 200 for
     * standing.
     */
    static final int FRAME_DEALY_TIME_ALL = 90;
    static final int FRAME_DEALY_TIME_MOVE = 60;
    static final int FRAME_DEALY_TIME_STAND = 200;

    public static final byte REFRESH_REPEAT = 0;
    public static final byte REFRESH_NEXT = 1;
    public static final byte REFRESH_NEVER = 2;

    /**
     * Restored into curHitValue by both constructors and by resetHit.
     */
    protected static final byte  HitValue        = 41;
    protected final static byte STATE_BY_ATTACK  = 8;
    protected final static byte STATE_ATTACK     = 3;
    protected final static byte STATE_CONVERSELY = 12;
    protected final static byte STATE_STAND_UP   = 16;
    protected final static byte STATE_FAINT      = 20;
    protected final static byte STATE_LIE        = 24;
    protected final static byte STATE_FLY_AWAY   = 28;
    protected final static byte STATE_PLAY_ACTION = 32;
    protected final static byte STATE_UP_LEVEL = 36;
    protected final static byte STATE_CHANGE_SURFACE = 38;
    protected final static byte STATE_PICK_UP    = 50;
    protected final static byte STATE_FLOAT_UP   = 52;
    final static byte STATE_MOVE_EVENT = 74;
    protected final static byte STATE_REFRESH   = 46;
    protected final static byte STATE_MARCH_OUT =48;
    protected final static byte STATE_BOSS_DEAD = 42;
    protected final static byte STATE_POWER_MAX = 56;
    protected final static byte STATE_PREPARE_FOR_ATTACK = 58;
    final static byte STATE_SET_DIRECTION = 70;
    final static byte STATE_MOVE_DIR_EVENT = 78;
    protected final static byte STATE_STAND_DO_NOTHING = 82;
    
    protected final static byte[][]   RoleBaseAttribute       = {
            { 35, 23, 18, 22 }, { 30, 25, 15, 20 }, { 30, 22, 20, 25 }, { 25, 25, 30, 22 }
                                                              };
    protected int          curHitValue   = HitValue;
    /**
     * Facing and walking direction. It is also the offset added to a Frame block, so it must be a
     * valid position within a block of four.
     */
    public int             curDir;
    public boolean         isVisible     = true;
    /**
     * Pixels moved per tick while walking. startMoving sets it from its own argument and makes it
     * positive, independently of speed.
     */
    protected int            moveSpeed;
    protected int            speed         = 2;
    public int             deadStyle;
    /**
     * Attack-move state: the number of tiles to travel, the tiles done, pixels per tick,
     * direction, and copies of the screen buffer taken at the start.
     */
    int             needAttackMove_Step;
    int             curFinishAttackMove_Step;
    int             AttackMove_Speed;
    int             AttackMove_Dir;
    int             attackMove_InScreenBuf_x;
    int             attackMove_InScreenBuf_y;
    /**
     * True while dealAttackMove should run; startByAttack ignores a role in this state and
     * startRepulse refuses to start a new push.
     */
    protected boolean         isAttackMove;
    protected boolean         isDead;
    /**
     * When set, walking and attack moves also scroll the camera. Each clears it when its move
     * ends.
     */
    protected boolean         isMoveScreen;
    protected boolean         isByAttackToFloatUp;
    protected boolean         isByAttack;
    boolean         isIgnoreMap;
    boolean         isIgnoreRole;
    /**
     * Start of the wind-up shown by the loading bar in paint; the bar grows by one pixel per 16
     * ms.
     */
    protected long            startPrepareForAttackTime;
    protected static int           AttackLoadingBarDealyTime = 512;
    protected long            startSummerTime;
    protected long            deadStartTime;
    protected long            lastStandFrameTime;
    protected long            lastMoveFrameTime;
    protected long            lastCommonAttackTime;
    protected byte            commonAttackOrder;
    protected int             CommonAttackTime;
    protected int            nCurStandFrame;
    /**
     * Pixels covered inside the current tile of an attack move; reset to 0 at each tile boundary.
     */
    int             curFinishAttackMove_Value;
    protected int            curHitStep;
    protected long            lastEffectFrameTime;
    protected int            remainSummerTime;
    /**
     * Denominator for the entry bar in paint, which scales remainSummerTime/totalSummerTime to 32
     * pixels.
     */
    protected int             totalSummerTime        = 60;
    /**
     * Pixels covered inside the current tile walk. A nonzero value means the role is between
     * tiles, and the knockback starters then save curDir in keepMoveDir.
     */
    protected int            hasMoveStep;
    protected boolean         isFallBuff;
    protected byte            pre_state;
    /**
     * Pixels the body sprite is lifted in paint; startHangInTheAir sets it to 8 for styles other
     * than turret.
     */
    protected byte            floatHeight;
    /**
     * Mirrors vPateInfo.size(). paint skips the overhead-text loop while it is 0 and resyncs it
     * after each pass.
     */
    protected int             vPateInfoSize;
    protected boolean         isStanding;
    protected long            lieTime;
    protected boolean         isFloatUpNow;
    /**
     * Rise per tick during float-up. -1 means unset, in which case startFloatUp takes its
     * firstHight argument.
     */
    protected int             perFloatStep  = -1;
    protected int             totalFloatStep;
    public boolean         isPoison;
    protected boolean         isKeepMoving;
    protected boolean         isKeepLastFrame;
    protected int             keepMoveDir;
    public boolean         isByCatch;
    /**
     * Offset of the role from the screen centre that the camera has not followed yet.
     * centerElement sets it, and walking grows or shrinks it whenever the view cannot scroll.
     */
    protected int             inScreenBuf_x;
    protected int             inScreenBuf_y;
    protected Role          rCatch;
    /**
     * HP bar fill in pixels, 0 to 32 (the castle uses a 0 to 128 scale). -1 means not set, and
     * paint then draws it full.
     */
    public int             showTargetHp    = -1;
    /**
     * Ground y saved when a fresh float-up starts. Landing snaps back to it, and the shadow stays
     * drawn there.
     */
    protected int             lastRoleDrawY;
    protected boolean isPdir;
    /**
     * Frame count a STAND_DO_NOTHING command waits for; dealStand resets nCurStandFrame to 0 when
     * it starts one.
     */
    protected int             nNeedStandFrame;
    protected int             lastDir;
    protected int             nRoleHeight;
    public boolean         isOpenAboveRoleEffect = false;
    int            AboveRoleEffect_drawX;
    int            AboveRoleEffect_drawY;
    byte           AboveRoleEffect_curframe;
    Sprite         sAboveRoleEffect;
    int            AboveRoleEffect_delayTime;
    
    public boolean         isOpenBelowRoleEffect = false;
    int            BelowRoleEffect_drawX;
    int            BelowRoleEffect_drawY;
    byte           BelowRoleEffect_curframe;
    Sprite         sBelowRoleEffect;
    int            BelowRoleEffect_delayTime;
    
    /**
     * Trailing HP bar that updateShowShadowHp lowers one pixel per call toward showTargetHp; -1
     * means not set.
     */
    int            curShowShadowHp      = -1;
    int            colorShadowHp_red;
    int            colorShadowHp_green;
    int            colorShadowHp_blue;
    public Sprite[]   sprites;
    /**
     * Action sprites of a role other than the main role, keyed "r<icon>_<action>"; dealStand looks
     * PLAY_ACTION names up here.
     */
    public Hashtable<String, Sprite>           spriteHashtable;  
    protected Sprite        sprite;
    /**
     * Pixel position in map coordinates; paint subtracts the screen origin. col and row hold the
     * grid tile.
     */
    public int             x;
    public int             y;
    public byte            state;
    public byte            curframe      = 0;
    protected byte            lastframe     = 0;
    /**
     * -1 is a sentinel that endByAttack restores so that no real frame number matches it.
     */
    protected byte            lastCollideFrame = -1;
    public byte            curSmokeFrame;
    protected long            lastFrameTime;
    public int             col;
    public int             row;
    protected int             bornCol;
    protected int             bornRow;
    protected int             followRoleID  = 0;
    /**
     * When not -1, startMoving uses this fixed facing for the walk sprite instead of curDir.
     */
    protected int             keepDir       = -1;
    /**
     * Next role in a singly linked list. connectRole appends at the tail, disconnectRole unlinks,
     * and paint and startByAttack recurse along it.
     */
    public Role          next;
    /**
     * Each record is a state tag followed by that command's operands; dealStand reads one record
     * per call.
     */
    protected Queue          path; // 存放角色移动Action
    protected Queue          eventInstruction;
    /**
     * Shared boxed flags pushed as queue operands, so a push does not create a new Boolean.
     */
    public static final Boolean bTrue = new Boolean(true);
    public static final Boolean bFalse = new Boolean(false);
    protected static final byte[] noPoint = {-1, -1};
    protected static byte[] targetRoundPos = new byte[12];
    
    Crown crown;
    public boolean isShowCrown = false;
    
    protected boolean isUseSkill;   
    public Sprite sSmoke;
    
    protected Vector vPateInfo = null; // 用于存放头顶信息
    /**
     * Timestamp that throttles walking, floating and attack-move ticks while
     * Static.startGameDelayEffect is on.
     */
    long lastGameDelayTime;
    /**
     * Overhead-text pools reused by addPateInfo. init creates them for some styles and leaves them
     * null for the rest.
     */
    public ImageString[] imgStr_MapItem_Diamod;
    public ImageString[] imgStr_Nomal_Attack;
    public ImageString[] imgStr_Critical_Attack;
    protected boolean isShowAttackLoadingBar;
    protected boolean isInProcession;
    protected boolean isShowDeadEffect;

	/**
	 * Stat multipliers used by the getters. resetBaseAttribute applies the same values 6, 3 and 1
	 * to intelligence as literals.
	 */
	public static final byte P_INT_MACT = 3;       // 魔攻的加点公式参数:Int属性点
	public static final byte P_INT_MDEF = 1;       // 魔防的加点公式参数:Int属性点
	public static final byte P_INT_MP = 6;       // 魔法值的加点公式参数:Int属性点
    public static final byte P_POW_PACT = 3;       // 物攻的加点公式参数:pow属性点
	public static final byte P_PYH_HP = 8;       // 生命的加点公式参数:pyh属性点
	public static final byte P_PYH_PDEF = 3;       // 物防的加点公式参数:pyh属性点
	/**
	 * addHp, addMp and startByAttack check this state to ignore a dead role.
	 */
	public static final byte STATE_DEATH = 5;       // 死亡
    public static final byte JOB_WARRIOR = 0;       // 职业：剑士类
    public static final byte JOB_HUNTER = 1;       // 职业：弓兵类
    
	/**
	 * This constructor does not create path, eventInstruction or vPateInfo; init creates them only
	 * for the styles it lists. Setting speed to 1 overrides the field initializer of 2, and
	 * canMove false overrides true.
	 */
	protected Role(int id, byte icon, byte style, String name) {
		speed = 1;
		isVisible = true;
		refreshTime = 10000;
		canMove = false;
		maxAutoMoveStep = 5;
		// moveSpeed mirrors speed, so a walk started before any setMoveSpeed moves 1 pixel per
		// tick.
		moveSpeed = speed;

		_id = id;
		this.icon = icon;
		this.style = style;
		_strName = name;

		curHitValue = HitValue;

		if (imgShadow == null)
			imgShadow = GameCanvas.LoadImage("/ui/0.bin");

		state = Role.STATE_STAND;
	}
    
    
    /**
     * Unlike the other constructor, this one creates all three containers, so reset and
     * addPateInfo work without init; init would still replace them.
     */
    protected Role()
    {
        speed = 1;
        isVisible = true;
        refreshTime = 10000;
        canMove = false;
        maxAutoMoveStep = 5;
        moveSpeed = speed;
        
        path = new Queue();
        eventInstruction = new Queue();
        vPateInfo = new Vector();
        
        curHitValue = HitValue;
        
        if (imgShadow == null)
            imgShadow = GameCanvas.LoadImage("/ui/0.bin");
        
        state = Role.STATE_STAND;
    }
    
    
    /**
     * Call after style is set. Any queue or pool the role already holds is dropped and replaced
     * with an empty one.
     */
    protected void init()
    {
        switch (style)
        {
            case Role.STYLE_MAIN_ROLE:
            // Main role and NPC fall through into the enemy block, so all six styles get the same
            // fresh queues.
            case Role.STYLE_NPC:
                
            case Role.STYLE_ENEMY:
            case Role.STYLE_BOSS:
            case Role.STYLE_ADC_WARRIOR:
            case Role.STYLE_ADC_HUNTER:
            {
                path = null;
                path = new Queue();
                eventInstruction = null;
                eventInstruction = new Queue();
            }
                break;
        }

        // Styles not listed (NPC, item, supply, road sign, floater) keep whatever vPateInfo they
        // already had; addPateInfo and a displayed addHp need it to be non-null.
        switch (style) {
            case STYLE_MAIN_ROLE: {
            	vPateInfo = null;
                vPateInfo = new Vector();
                
        		imgStr_MapItem_Diamod = null;
        		imgStr_MapItem_Diamod = new ImageString[4];

        		imgStr_Nomal_Attack = null;
        		imgStr_Nomal_Attack = new ImageString[4];

        		imgStr_Critical_Attack = null;
        		imgStr_Critical_Attack = new ImageString[4];
        	}break;

        	case STYLE_ENEMY:
        	case STYLE_BOSS:
            case STYLE_ADC_WARRIOR:
            case STYLE_ADC_HUNTER:
        	case STYLE_TURRET:
        	case STYLE_FIXITY:
        	case STYLE_ROAD_BLOCK:
        	case STYLE_CASTLE: {
                vPateInfo = null;
                vPateInfo = new Vector();
        		
        		imgStr_Nomal_Attack = null;
        		imgStr_Nomal_Attack = new ImageString[6];

        		imgStr_Critical_Attack = null;
        		imgStr_Critical_Attack = new ImageString[6];
        	}break;
        }
    }
    
    
    /**
     * Runs one command record from queue: it pops the state tag, then that command's operands in
     * exactly the order the matching addPath method pushed them. A change to a record's layout
     * must therefore be made on both sides. A command whose check fails is still consumed.
     */
    protected void dealStand(Queue queue)
    {
        byte _state = ((Byte)queue.pop()).byteValue();
        // STATE_STAND records carry no operands and do nothing.
        if (_state == STATE_STAND)
        {
        
        }
        else if (_state == STATE_MOVING)
        {
            byte _speed = ((Byte)queue.pop()).byteValue();
            byte _dir = ((Byte)queue.pop()).byteValue();
            boolean _isMoveScreen = ((Boolean)queue.pop()).booleanValue();
            boolean _isIgnoreRole = ((Boolean)queue.pop()).booleanValue();
            // The first tile must be passable. Otherwise the record is discarded and the role
            // stays where it is.
            if (Static.CanMove(col, row, _dir, _isIgnoreRole, false))
            {
                // The flag is only ever set here; an earlier true stays until the walk ends.
                if (_isMoveScreen)
                    isMoveScreen = _isMoveScreen;
                // The first tick runs at once, so movement starts in the same frame as the
                // command.
                startMoving(_speed, _dir);
                dealStateMoving();
                isStanding = false;
            }
        }
        else if (_state == STATE_SET_DIRECTION)
        {
            byte _dir = ((Byte)queue.pop()).byteValue();
            lastDir = _dir;
            setDirection(_dir);
            
        }
        else if (_state == STATE_MOVE_EVENT)
        {
            byte _col = ((Byte)queue.pop()).byteValue();
            byte _row = ((Byte)queue.pop()).byteValue();
            byte _speed = ((Byte)queue.pop()).byteValue();
            boolean _isMoveScreen = ((Boolean)queue.pop()).booleanValue();

            // Already on the target: the record is consumed and nothing else is queued.
            if (_col == col && _row == row)
            {
                // 不移动
            }
            else
            {
                    // Plans again with A* for each tile, treating element 1 as the next tile, so
                    // only one step is queued each time, followed by the same event while the
                    // target is still ahead. If A* returns [(2,5),(3,5),(4,5)], a step toward
                    // (3,5) and the event are queued; next time from (3,5) the next tile is the
                    // target, so no event follows.
                    Vector vector = Map.aStar(col, row, _col, _row, false);
                    byte[] pos;
                    if (vector.size() <= 1)
                    {
                        // With no step available the event is queued again unchanged, so the role
                        // retries on a later record.
                        addPathMoveEvent(_col, _row, _speed, _isMoveScreen, path);
                    }
                    else
                    {
                        pos = (byte[])vector.elementAt(1);
                        byte dir = Static.GetDirection(col, row, pos[0], pos[1]);
                        // New records always go onto path, even when the record being run came
                        // from another queue; the single step ignores other roles.
                        addPathMoveDir(_speed, dir, _isMoveScreen, true, path);

                        if (pos[0] != _col || pos[1] != _row)
                            addPathMoveEvent(_col, _row, _speed, _isMoveScreen, path);
                    }
                
            }
        }
        else if (_state == STATE_MOVE_DIR_EVENT)
        {
            // The step count counts down through repeated records: 3 queues a step and the event
            // with 2, then with 1, giving three steps in all. A count of 1 or less gives exactly
            // one step.
            byte _dir = ((Byte)queue.pop()).byteValue();
            byte _step = ((Byte)queue.pop()).byteValue();
            byte _speed = ((Byte)queue.pop()).byteValue();
            boolean _isMoveScreen = ((Boolean)queue.pop()).booleanValue();
            addPathMoveDir(_speed, _dir, _isMoveScreen, true, path);
            _step = (byte)(_step-1);
            if (_step > 0)
            addPathMoveDirEvent(_dir, _step, _speed, _isMoveScreen, path);
        }
        else if (_state == STATE_PLAY_ACTION)
        {
            Sprite _sprite = null;
            String strActionName = (String)queue.pop();
            byte times = ((Byte)queue.pop()).byteValue();

            // Static.strb is shared across the program, so it is emptied before the key is built.
            Static.strb.delete(0, Static.strb.length());
            Static.strb.append("r").append(icon).append("_").append(strActionName);
            // The main role looks the sprite up in the global Sprite registry; other roles use
            // their own spriteHashtable, which must then be non-null.
            if (_id == 0)
            {
                _sprite = Sprite.GetSprite(Static.strb.toString(), false);
            }
            else
            {
                _sprite = spriteHashtable.get(Static.strb.toString());
            }
            // If no sprite exists for the name, the command is dropped silently.
            if (_sprite != null)
            {
                state = Role.STATE_PLAY_ACTION;
                isKeepLastFrame = false;
                sprite = null;
                sprite = _sprite;
                curframe = 0;
                // times counts the plays still to do: 3 plays now and queues the action again with
                // 2, then 1, for three plays in total.
                times--;
                if (times > 0)
                    addPathPlayAction(strActionName, times, path);
            }
        }
        else if (_state == STATE_STAND_DO_NOTHING)
        {
            nNeedStandFrame = ((Byte)queue.pop()).byteValue();
            state = STATE_STAND_DO_NOTHING;
            nCurStandFrame = 0;
            
            // The facing is refreshed only on the transition into standing, not on each
            // consecutive stand command.
            if (!isStanding)
            {
                setDirection(curDir);
                isStanding = true;
            }
        }
    }
    
    
    /**
     * Always queues on this role's own path. frame must be a valid index into
     * Static.ByteArrayObject.
     */
    protected void addPathStand(byte frame)
    {
        path.push(Static.ByteArrayObject[STATE_STAND_DO_NOTHING]);
        path.push(Static.ByteArrayObject[frame]);
    }
    
    
    /**
     * Pushes a five-item STATE_MOVING record: tag, speed, dir and two flags. speed and dir are
     * used as indices into Static.ByteArrayObject, so they must be non-negative and in range.
     */
    protected void addPathMoveDir(int speed, int dir, boolean isMoveScreen, boolean isIgnoreRole, Queue path)
    {
        path.push(Static.ByteArrayObject[STATE_MOVING]);
        path.push(Static.ByteArrayObject[speed]);
        path.push(Static.ByteArrayObject[dir]);
        if (isMoveScreen)
            path.push(bTrue);
        else
            path.push(bFalse);
        if (isIgnoreRole)
            path.push(bTrue);
        else
            path.push(bFalse);
    }
    
    
    /**
     * Two-item record: tag and direction.
     */
    protected void addPathDirection(int dir, Queue path)
    {
        path.push(Static.ByteArrayObject[STATE_SET_DIRECTION]);
        path.push(Static.ByteArrayObject[dir]);
    }
    
    
    /**
     * Five-item record: tag, target col, target row, speed and camera flag, matching the
     * STATE_MOVE_EVENT branch of dealStand.
     */
    protected void addPathMoveEvent(byte col, byte row, byte speed, boolean isMoveScreen, Queue path)
    {
        path.push(Static.ByteArrayObject[STATE_MOVE_EVENT]);
        path.push(Static.ByteArrayObject[col]);
        path.push(Static.ByteArrayObject[row]);
        path.push(Static.ByteArrayObject[speed]);
        if (isMoveScreen)
            path.push(bTrue);
        else
            path.push(bFalse);
    }
    
    
    /**
     * Five-item record: tag, direction, remaining step count, speed and camera flag.
     */
    protected void addPathMoveDirEvent(byte dir, byte step, byte speed, boolean isMoveScreen, Queue path)
    {
        path.push(Static.ByteArrayObject[STATE_MOVE_DIR_EVENT]);
        path.push(Static.ByteArrayObject[dir]);
        path.push(Static.ByteArrayObject[step]);
        path.push(Static.ByteArrayObject[speed]);
        if (isMoveScreen)
            path.push(bTrue);
        else
            path.push(bFalse);
    }
    
    
    /**
     * Three-item record; the action name is pushed as the String itself.
     */
    protected void addPathPlayAction(String strActionName, byte times, Queue path)
    {
        path.push(Static.ByteArrayObject[STATE_PLAY_ACTION]);
        path.push(strActionName);
        path.push(Static.ByteArrayObject[times]);
    }
    
    
    /**
     * Changes only the stored speed. Walking uses moveSpeed, which startMoving sets from its own
     * argument.
     */
    protected void setSpeed(int speed)
    {
        this.speed = speed;
    }
    
    
    protected void setMoveSpeed(int speed)
    {
        moveSpeed = speed;
    }
    
    
    public byte getCurFrame()
    {
        return curframe;
    }
    
    
    /**
     * data[1] to data[4] are pow, phy, int and agi; data[0] is not read. Nothing changes above
     * level 80. Example: data[3] = 20 gives max_mp 120, _mact 60 and _mdef 20.
     */
    protected void resetBaseAttribute(byte[] data)
    {
        if (level <= 80)
        {
			_pow = data[1];
			_phy = data[2];
			_int = data[3];
			_agi = data[4];

			max_hp = 1000;
			// For the main role, getMaxHP adds potion and physique bonuses, so _hp can start above
			// the fixed base of 1000.
			_hp = getMaxHP();

			max_mp = (short) (data[3] * 6);
			_mp = getMaxMP();

			_pact = _pow;
			_pdef = _phy;
			_mact = (short) (data[3] * 3);
			_mdef = (short) (data[3] * 1);
        }
    }
    
    
    /**
     * Works out to 4L² + 16L. Level 3: (12 + 8) × 3 + 6 × 4 = 84; level 10: 480 + 80 = 560.
     */
    int getUplevelRequestExp()
    {
        return (level * 4 + 8) * level + (level << 1) * 4;
    }
    
    
    /**
     * Ids of 0 or less are ignored. The scan stops at an existing copy, or else fills the first
     * empty slot; a full table leaves things unchanged. A nonzero old level in that slot is kept,
     * otherwise the level becomes 1.
     */
    protected void addSkill(byte id)
    {
        if (id > 0)
        {
            for (int i = 0, length = skills.length; i < length; i++)
            {
                if (skills[i] == id)
                    break;
                if (skills[i] == 0)
                {
                    skills[i] = id;
                    if (skillslevel[i] == 0)
                        skillslevel[i] = 1;
                    break;
                }
            }
        }
    }
    
    
    /**
     * Only the first match is removed: later ids shift left one place and the last slot becomes 0,
     * so [3,5,7,0] minus 5 gives [3,7,0,0]. skillslevel entries stay at their own indices.
     */
    protected void forgetSkill(byte id)
    {
        for (int i = 0, length = skills.length; i < length; i++)
        {
            if (skills[i] == id)
            {
                for (int j = i, _length = skills.length - 1; j < _length; j++)
                {
                    skills[j] = skills[j + 1];
                }
                skills[skills.length - 1] = 0;
                break;
            }
        }
    }
    
    
    /**
     * Returns -1 when the skill is not held. The local variable shadows the level field.
     */
    protected byte getSkillLevel(byte skillId)
    {
        byte level = -1;
        for (int i = 0, length = skills.length; i < length; i++)
        {
            if (skills[i] == skillId)
            {
                level = skillslevel[i];
                break;
            }
        }
        return level;
    }
    
    
    /**
     * No bounds check, and the slot's level is left unchanged.
     */
    protected void setSkill(int index, byte gid)
    {
        skills[index] = gid;
    }
    
    
    protected void SkillLevelUp(byte skillId, byte stoneCount)
    {
        // Levels are kept per slot and capped at 5. The stones are taken from the shared item
        // counts only when a level is actually gained.
        for (int i = 0, length = skills.length; i < length; i++)
        {
            if (skills[i] == skillId && skillslevel[i] < 5)
            {
                skillslevel[i]++;
                Static.items[Item.Item_skill_stone] -= stoneCount;
                break;
            }
        }
    }
    
    
    /**
     * Loads the sprite set "bqr<_id>" first, then returns its member "bqr<_id>_<pos>".
     * Static.strTemp is left holding the last key.
     */
    protected Sprite getFaceSprite(byte pos)
    {
        Static.strb.setLength(0);
        Static.strb.append("bqr");
        Static.strb.append(Integer.toString(_id));
        Static.strTemp = null;
        Static.strTemp = Static.strb.toString();
        Sprite.LoadSprite(Static.strTemp, null);
        Static.strb.setLength(0);
        Static.strb.append("bqr");
        Static.strb.append(Integer.toString(_id));
        Static.strb.append("_");
        Static.strb.append(Integer.toString(pos));
        Static.strTemp = null;
        Static.strTemp = Static.strb.toString();
        return Sprite.GetSprite(Static.strTemp, false);
    }
    
    
    /**
     * Needs non-null path, eventInstruction and vPateInfo. The current tile becomes the spawn
     * tile, and the HP bar is set to full width (32). state and HP are not touched.
     */
    protected void reset()
    {
        inScreenBuf_x = inScreenBuf_y = 0;
        path.clear();
        eventInstruction.clear();
        hasMoveStep = 0;
        vPateInfo.removeAllElements();
        floatHeight = 0;
        isDead = false;
        bornCol = col;
        bornRow = row;
        curSmokeFrame = 0;
        showTargetHp = 32;
        resetHit();
    }
    
    
    /**
     * Appends at the tail recursively, keeping role's own next, so a whole chain can be appended
     * at once.
     */
    protected void connectRole(Role role)
    { 
        if (next != null)
            next.connectRole(role);
        else
            next = role;
    }
    
    
    /**
     * Returns the list head after curRole is removed; the caller stores it, as in head =
     * head.disconnectRole(head, r). Each level of recursion rewrites one next link: for A→B→C,
     * removing B sets A.next to C and returns A.
     */
    protected Role disconnectRole(Role rFather, Role curRole)
    {        
            if (rFather != curRole)
            {
                rFather.next = disconnectRole(rFather.next, curRole);
            }
            else
                rFather = curRole.next;
        return rFather;
    }
    
    
    /**
     * One tick of a tile walk. While the global delay effect is on, it runs at most once per
     * Static.setGameDelayEffect_FrameTime ms.
     */
    protected void dealStateMoving()
    {
        if (Static.startGameDelayEffect)
        {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastGameDelayTime < Static.setGameDelayEffect_FrameTime)
                return;
            else
                lastGameDelayTime = nowTime;
        }
        // Each tick moves the role moveSpeed pixels toward the next tile.
        hasMoveStep += moveSpeed;
        if (curDir == Static.UP)
        {
            y -= moveSpeed;
            // Grid occupancy moves on the first sub-step, so the destination tile counts as taken
            // from the start of the walk.
            if (hasMoveStep == moveSpeed)
                Static.MoveRoleInMap(this, col , row - 1);
            // The camera follows only when the map can scroll that way and the role is at or past
            // the screen centre in that direction. Otherwise inScreenBuf_y shifts instead, so the
            // role moves on screen back toward the centre.
            if (isMoveScreen)
            {
                int sy = Static.screenY - moveSpeed;
                if (Map.canMoveMapY(sy) && inScreenBuf_y <= 0)
                    Map.SetViewWindow(Static.screenX, sy);
                else
                    inScreenBuf_y -= moveSpeed;
            }
        }
        else if (curDir == Static.DOWN)
        {
            y += moveSpeed;
            if (hasMoveStep == moveSpeed)
                Static.MoveRoleInMap(this,col , row + 1 );
            if (isMoveScreen)
            {
                int sy = Static.screenY + moveSpeed;
                if (Map.canMoveMapY(sy) && inScreenBuf_y >= 0)
                    Map.SetViewWindow(Static.screenX, sy);
                else
                    inScreenBuf_y += moveSpeed;
            }
        }
        else if (curDir == Static.LEFT)
        {
            x -= moveSpeed;
            if (hasMoveStep == moveSpeed)
                Static.MoveRoleInMap(this, col - 1 , row  );
            if (isMoveScreen)
            {
                int sx = Static.screenX - moveSpeed;
                if (Map.canMoveMapX(sx) && inScreenBuf_x <= 0)
                    Map.SetViewWindow(sx, Static.screenY);
                else
                    inScreenBuf_x -= moveSpeed;
            }
        }
        else if (curDir == Static.RIGHT)
        {
            x += moveSpeed;
            if (hasMoveStep == moveSpeed)
                Static.MoveRoleInMap(this, col + 1, row );
            if (isMoveScreen)
            {
                int sx = Static.screenX + moveSpeed;
                if (Map.canMoveMapX(sx) && inScreenBuf_x >= 0)
                    Map.SetViewWindow(sx, Static.screenY);
                else
                    inScreenBuf_x += moveSpeed;
            }
        }

        // Walk frames do not advance while the injure animation plays.
        if (!isByAttack)
            nextSpriteFrameMoving();

        // The walk ends on the tick where the distance covered reaches or passes TILED_HEIGHT, for
        // every direction. With moveSpeed 4 and a tile height of 16 that takes four ticks.
        if(hasMoveStep>=Map.TILED_HEIGHT)
        {
            state = Role.STATE_STAND;
            hasMoveStep = 0;
            if (isMoveScreen)
                isMoveScreen = false;
        }
    }
    
    
    /**
     * Subclasses supply per-tick logic, sprite loading, placement, facing and action start.
     */
    public abstract void update(int delta);
    public abstract void loadSprite();
    public abstract void setPosition(byte row, byte col);
    public abstract void setDirection(int dir);
    public abstract void startAction(byte framePos);
    

    public byte getLevel()
    {
        return level;
    }
    
    
    public int getExp()
    {
        return _exp;
    }
    
    
    /**
     * Computes (8L + 20) × L and caches it until level changes; level 3 gives 132.
     * getUplevelRequestExp uses a different formula.
     */
    public int getUpLevelRequestExp()
    {
        if (lastlevel != level)
        {
            _uplevel_exp = ((level << 3) + 20) * level;
            lastlevel = level;
        }
        return _uplevel_exp;
    }
    
    
    public int getCurHP()
    {
        return _hp;
    }
    
    
    /**
     * Only the main role gets bonuses: potion item 2's HP times the number owned, plus physique ×
     * 8. With max_hp 1000, pyh 25 and no potions, the result is 1200.
     */
    public int getMaxHP()
    {
        int hp = max_hp;
        if (style == STYLE_MAIN_ROLE)
        {
            // 血瓶
            byte itemID = 2;
            int num = Static.items[itemID];
            Item item = Item.GetItem(itemID);
            if (item != null && num > 0)
                hp += item.getHP() * num;
			hp += getPyh() * P_PYH_HP;
        }
        return hp;
    }

    public short getCurMP()
    {
        return _mp;
    }

    
    /**
     * The main role adds item 3's MP times the number owned; no attribute bonus is applied here.
     */
    public short getMaxMP()
    {
        short mp = max_mp;
        if (style == STYLE_MAIN_ROLE)
        {
            byte itemID = 3;
            int num = Static.items[itemID];
            Item item = Item.GetItem(itemID);
            if (item != null && num > 0)
                mp += item.getMP() * num;
        }
        return mp;
    }

    /**
     * The main role adds pow × 3 plus the attack of the item in equips[0] when that id is nonzero;
     * a nonzero id must resolve to an item. With _pact 20 and pow 20 the result is 80 before
     * equipment.
     */
    public short getPAct()
    {
        short act = _pact;
        if (style == Role.STYLE_MAIN_ROLE)
        {
            act += getPow() * P_POW_PACT;
            if (Static.equips[0] != 0)
                act += Item.GetItem(Static.equips[0]).getPAct();
        }
        return act;
    }


    /**
     * The same pattern for defence: pyh × 3 plus the item in equips[1].
     */
    public short getPDef()
    {
        short def = _pdef;
        if (style == Role.STYLE_MAIN_ROLE)
        {
            def += getPyh() * P_PYH_PDEF;
            if (Static.equips[1] != 0)
                def += Item.GetItem(Static.equips[1]).getPDef();
        }
        return def;
    }
    

    protected short getMAct()
    {
        return _mact;
    }
    
    
    protected short getMDef()
    {
        return _mdef;
    }
    
    
    protected short getInt()
    {
        return _int;
    }
    
    
    /**
     * The main role adds its spent attribute points: index 0 for pow, 1 for physique and 2 for
     * agility.
     */
    protected short getPow()
    {
        short pow = _pow;
        if (style == Role.STYLE_MAIN_ROLE)
            pow += MainRole.curAttributePoint[0];
        return pow;
    }
    
    
    protected short getPyh()
    {
        short pyh = _phy;
        if (style == Role.STYLE_MAIN_ROLE)
            pyh += MainRole.curAttributePoint[1];
        return pyh;
    }
    
    
    protected short getAgi()
    {
        short agi = _agi;
        if (style == Role.STYLE_MAIN_ROLE)
            agi += MainRole.curAttributePoint[2];
        return agi;
    }
    
    
    /**
     * Does nothing while already walking, so a repeated command does not restart the walk or its
     * sprite.
     */
    protected void startMoving(int speed, int dir)
    {
        if (state == Role.STATE_MOVING)
            return;
        state = Role.STATE_MOVING;
        curDir = dir;
        setMoveSpeed(speed);
        
        // A negative speed means moving backwards: the sprite faces the reverse direction while
        // the role moves along `dir`. The speed is stored again as a positive value.
        if (speed < 0)
        {
            isPdir = true;
            speed = -speed;
            setMoveSpeed(speed);
        }
        
        // keepDir forces one facing; a backward walk shows the reverse-direction sprite; otherwise
        // setSprite keeps the current frame number.
        if (keepDir != -1)
            sprite = sprites[Role.Frame_Move + keepDir];
        else
        {
            if (isPdir)
                sprite = sprites[Role.Frame_Move + Static.GetReverseDir(curDir)];
            else
                setSprite(Role.Frame_Move, false);
        }
        
        isStanding = false;
    }
    
    
    /**
     * Returns the actual change, with clamping applied only at the top. At 950/1000, adding 100
     * stores 1000, returns 50 and shows "+50". A dead role returns 0 and shows nothing.
     */
    public int addHp(int value, boolean isShow)
    {
        if (state == Role.STATE_DEATH)
            return 0;
        int oldhp = _hp;
        _hp += value;
        int max_hp = getMaxHP();
        if (_hp > max_hp)
            _hp = max_hp;
        if (isShow)
        {
            Static.strb.delete(0, Static.strb.length());
            Static.strb.append("+").append(_hp - oldhp);
            vPateInfo.addElement(new ImageString(ImageString.TYPE_ADD_HP, Static.strb.toString(), null));
            vPateInfoSize++;
        }
        return _hp - oldhp;
    }
    
    
    /**
     * The MP version of addHp, with the same rules: it clamps only at the top, returns the actual
     * change and shows "+n" on request.
     */
    public int addMp(int value, boolean isShow)
    {
        if (state == Role.STATE_DEATH)
            return 0;
        int oldmp = _mp;
        _mp += value;
        short max_mp = getMaxMP();
        if (_mp > max_mp)
            _mp = max_mp;
        if (isShow)
        {
            Static.strb.delete(0, Static.strb.length());
            Static.strb.append("+");
            Static.strb.append(_mp - oldmp);
            vPateInfo.addElement(new ImageString(ImageString.TYPE_ADD_MP, Static.strb.toString(), null));
            vPateInfoSize++;
        }
        return _mp - oldmp;
    }
    
    
    /**
     * Advances and wraps to frame 0 once the delay has passed. Raising the global delay slows
     * every frame-advance method together.
     */
    public void nextSpriteFrameLoop(long delayTime)
    {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastFrameTime >= Static.setGameDelayEffect_FrameTime + delayTime)
        {
            lastFrameTime = nowTime;
            curframe = ++curframe >= sprite.frameLength() ? 0 : curframe;
        }
    }
    
    
    /**
     * Increments without wrapping, so the caller must check curframe against the sprite length.
     */
    public void nextSpriteFrameOnce(long delayTime)
    {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastFrameTime >= Static.setGameDelayEffect_FrameTime + delayTime)
        {
            lastFrameTime = nowTime;
            curframe ++;
        }
    }
    
    
    /**
     * Uses its own timestamp, so the stand pace does not reset when other methods advance frames.
     */
    public void nextSpriteFrameStand()
    {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastStandFrameTime >= Static.setGameDelayEffect_FrameTime + FRAME_DEALY_TIME_STAND)
        {
            lastStandFrameTime = nowTime;
            curframe = ++curframe >= sprite.frameLength() ? 0 : curframe;
        }
    }
    
    
    protected void nextSpriteFrameMoving()
    {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastMoveFrameTime >= Static.setGameDelayEffect_FrameTime + FRAME_DEALY_TIME_MOVE)
        {
            lastMoveFrameTime = nowTime;
            curframe = ++curframe >= sprite.frameLength() ? 0 : curframe;
        }
    }
    

    /**
     * Returns true only on ticks where the frame advanced, so a caller can act on each new attack
     * frame.
     */
    protected boolean nextCommonAttackFrame(long dealyTime)
    {
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastCommonAttackTime >= Static.setGameDelayEffect_FrameTime + dealyTime)
        {
            lastCommonAttackTime = nowTime;
            curframe++;
            result = true;
        }
        return result;
    }

    
    /**
     * Shares lastFrameTime with nextSpriteFrameLoop and nextSpriteFrameOnce.
     */
    protected boolean nextSpriteFrame()
    {
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastFrameTime >= Static.setGameDelayEffect_FrameTime + FRAME_DEALY_TIME_ALL)
        {
            lastFrameTime = nowTime;
            curframe++;
            result = true;
        }
        return result;
    }

    
    /**
     * One timestamp serves both the above and below effects in paint.
     */
    private boolean nextEffectFrameTime(long t)
    {
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastEffectFrameTime >= Static.setGameDelayEffect_FrameTime + t)
        {
            lastEffectFrameTime = nowTime;
            result = true;
        }
        return result;
    }
    
    
    /**
     * Picks sprites[curDir + frameID]. When isResetFrame is false the current frame number carries
     * over to the new sprite.
     */
    protected void setSprite(byte frameID, boolean isResetFrame)
    {
        sprite = null;
        sprite = sprites[curDir + frameID];
        if (isResetFrame)
            curframe = 0;
        lastframe = -1;//初始化一个特殊值，当设置图片时，lastframe不可能会等于该值
    }
    
    
    /**
     * Applies a physical hit from rAttacker to this role and to every role after it in the list;
     * only this role's result is returned. Steps: exclusion checks, faction check, dodge, damage
     * with a random spread and a possible critical, hit display, combo count and MP gain for
     * main-role attacks, HP loss, then death or a reaction.
     */
    public boolean startByAttack(Role rAttacker, int dir, Skill skill, boolean isConversely, boolean isRepulse, boolean isFloatUp)
    {       
        // Roles further down the list are processed first, whatever happens to this one.
        if (next != null)
            next.startByAttack(rAttacker, dir, skill, isConversely, isRepulse, isFloatUp);
        
    	// Dead, lying, knocked-down and standing-up roles, items, signs, supplies, ADC styles and
    	// NPCs are never hit; neither are hidden roles, roles in an attack move, or the attacker
    	// itself.
    	if (state == Role.STATE_DEATH || state == Role.STATE_LIE
				|| state == Role.STATE_STAND_UP || state == Role.STATE_CONVERSELY
				|| style == Role.STYLE_ITEM || style == Role.STYLE_ROAD_SIGN
				|| style == STYLE_SUPPLY|| style == STYLE_ADC_WARRIOR || style == STYLE_ADC_HUNTER||style==STYLE_NPC || isDead || isAttackMove || !isVisible || rAttacker == this)
			return false;
        // A hit lands only when the styles differ and the pair is not on the same side. Boss,
        // enemy and turret do not hit each other or fixity and road-block roles, and the ADC
        // styles do not hit the main role or the castle.
        if(rAttacker.style != style && !(rAttacker.style == STYLE_BOSS &&(style == STYLE_ENEMY || style==STYLE_TURRET || style == STYLE_FIXITY||style==STYLE_ROAD_BLOCK)) && !(rAttacker.style ==STYLE_ENEMY && (style == STYLE_BOSS || style==STYLE_TURRET||style==STYLE_FIXITY||style==STYLE_ROAD_BLOCK)) &&
            !(rAttacker.style==STYLE_TURRET && (style==STYLE_BOSS || style==STYLE_ENEMY||style==STYLE_FIXITY||style==STYLE_ROAD_BLOCK)) &&
            !(((rAttacker.style==STYLE_ADC_WARRIOR || rAttacker.style == STYLE_ADC_HUNTER) && (style == STYLE_MAIN_ROLE|| style == STYLE_CASTLE))) )
        {
        	// 闪避
        	if(style != STYLE_CASTLE && style != STYLE_TURRET){
        		// Dodge chance is agi×128/(agi+100) out of 128. With agi 25: 3200/125 = 25, about
        		// 19.5%; it rises toward 128 but never reaches it. Castle and turret never dodge.
        		int agi = getAgi();
        		int pro = (agi << 7) / (agi + 100);
        		if ((Static.rnd.nextInt() & 0x7f) < pro) {
					addPateInfo(ImageString.TYPE_MISS, 0, null, 0);
					return false;
				}
			}
                
			// A skill's hp value adds to the attack.
			int pAct = rAttacker.getPAct();
			if (skill != null) {
				pAct += skill.hp;
			}

			// 避免攻击值相同
			int offsetAct = (Static.rnd.nextInt() & 0xf) + 1;
			// The spread is 1 to 16 with a random sign, so it is never zero.
			if ((Static.rnd.nextInt() & 1) == 0)
				offsetAct = -offsetAct;
			pAct += offsetAct;

			// 幸运暴击
			boolean isCritical = false;
			if (style != STYLE_CASTLE && style != STYLE_TURRET) {
				// Crit chance uses a quarter of the attacker's agility: agi 40 gives 10, then
				// 1280/110 = 11 out of 128, about 8.6%. Castle and turret are never crit.
				int attackerAgi = rAttacker.getAgi() >> 2;
				int pro = (attackerAgi << 7) / (attackerAgi + 100);
				if ((Static.rnd.nextInt() & 0x7f) < pro) {
					isCritical = true;
				}
			}

			int pDef = getPDef();

			// Damage never drops below 1: an attack of 30 against defence 45 deals 1.
			int injureValue = pAct - pDef;
			if (injureValue <= 0)
				injureValue = 1;

			// A critical adds half, rounded down: 30 becomes 45, while 1 stays 1.
			if (isCritical)
				injureValue += injureValue >> 1;

			// The main role and the castle show damage through their own hurt displays; other
			// roles use the overhead pools.
			if (isCritical) {
				if (style == STYLE_MAIN_ROLE) {
                    Static.rMainRole.addHurtInfo(ImageString.TYPE_BY_ATTACK_CRITICAL, injureValue);
				} else if (style == STYLE_CASTLE) {
                    Static.rCastle.addHurtInfo(ImageString.TYPE_BY_ATTACK_CRITICAL, injureValue);
				} else
					addPateInfo(ImageString.TYPE_BY_ATTACK_CRITICAL, injureValue, null, -1);
			} else {
				if (style == STYLE_MAIN_ROLE) {
                    Static.rMainRole.addHurtInfo(ImageString.TYPE_BY_ATTACK_NORMAL, injureValue);
				} else if (style == STYLE_CASTLE) {
                    Static.rCastle.addHurtInfo(ImageString.TYPE_BY_ATTACK_NORMAL, injureValue);
				} else
					addPateInfo(ImageString.TYPE_BY_ATTACK_NORMAL, injureValue, null, -1);
			}

			// 连击效果
			if (rAttacker.style == STYLE_MAIN_ROLE) {
				// The first main-role hit starts the combo counter and its effect; later hits go
				// through GameLogic.isContinueHit.
				if (GameLogic.continueHitNum == 0) {
					GameLogic.continueHitNum = 1;
					GameLogic.isShowContinueHitNum = true;
					GameLogic.strHitNum = null;
					GameLogic.strHitNum = Integer
							.toString(GameLogic.continueHitNum);
					GameLogic.isOpenHitNumEffect = true;
					GameLogic.hitNumFrame = 0;
					GameLogic.lastHitTime = System.currentTimeMillis();
				} else {
					GameLogic.isContinueHit();
				}

				// 增加魔法
				if (skill == null) {
					// MP comes back only on normal attacks: 2 below 20 combo hits, 3 from 20 to
					// 49, 4 from 50. It is added silently and the HUD is refreshed.
					byte replyMp = 0;
					if (GameLogic.continueHitNum < 20)
						replyMp = 2;
					else if (GameLogic.continueHitNum < 50)
						replyMp = 3;
					if (GameLogic.continueHitNum >= 50)
						replyMp = 4;
					rAttacker.addMp(replyMp, false);
					Static.UpdateMainRoleShowHpMp();
				}

			}

			// HP can go below zero here; only the styles handled in the next branch clamp it at 0.
			_hp -= injureValue;
			if (style == STYLE_MAIN_ROLE)
				GameLogic.isOpenInjureScreenEffect = true;

			// Turret, road block and castle skip death handling and reactions and only update
			// their bars.
			if (style != STYLE_TURRET && style != STYLE_ROAD_BLOCK
					&& style != STYLE_CASTLE) {
				if (_hp <= 0) {
					_hp = 0;
					// A main role at 0 HP is not sent to RoleDeath here. The isDead check stops a
					// role from being reported dead twice.
					if (style != Role.STYLE_MAIN_ROLE && !isDead) {
                        Static.RoleDeath(this);
						isDead = true;
						if (style == Role.STYLE_ENEMY
								|| style == Role.STYLE_BOSS)
							isShowDeadEffect = true;
						isShowCrown = false;
					}
				}

				// On a killing blow a fixity role lies down, an airborne role is knocked down, and
				// others fly away with the death flag, which shortens the slide.
				if (_hp == 0) {
					isByAttack = false;
					if (style == STYLE_FIXITY) {
						state = Role.STATE_LIE;
					} else {
						if (isByAttackToFloatUp) {
							startConversely(dir, true, false);
						} else {
							startHangInTheAir(dir, true, true);
						}
					}
					return true;
				} else {

					// Reactions in priority order: knockdown, then a one-tile push at speed 6,
					// then float-up only for main-role attacks (height 10, or 4 if already
					// airborne), else a flinch.
					if (isConversely) {
						if (style != STYLE_FIXITY) {
							if (isByAttackToFloatUp) {
								startConversely(dir, true, false);
							} else {
								startHangInTheAir(dir, true, false);
							}
							isByAttack = false;
						} else {
							reset();
						}
					} else if (isRepulse) {
						setSprite(Role.Frame_Injure, true);
						startRepulse(dir, 1, 6, false);
						isByAttack = false;
					} else if (isFloatUp && rAttacker.style == Role.STYLE_MAIN_ROLE) {
						perFloatStep = -1;
						if (isByAttackToFloatUp)
							startFloatUp(4, true);
						else
							startFloatUp(10, false);
						isByAttack = false;
					} else {
						// No flinch while using a skill. The role turns to dir unless it is
						// walking.
						if (!isUseSkill) {
							if (state != Role.STATE_MOVING)
								curDir = dir;

							// For an airborne target, a main-role attack lifts it again by 5, an
							// ADC attack only clears isByAttack, and other attackers change
							// nothing.
							if (isByAttackToFloatUp) {
								if (rAttacker.style == Role.STYLE_MAIN_ROLE) {
									perFloatStep = -1;
									startFloatUp(5, true);
								} else if (rAttacker.style == STYLE_ADC_HUNTER
										|| rAttacker.style == STYLE_ADC_WARRIOR)
									isByAttack = false;
							} else {
								// A critical from anyone but the main role also pushes the target
								// one tile away from the attacker.
								if (isCritical
										&& rAttacker.style != STYLE_MAIN_ROLE) {
									curDir = Static.GetRoleDir(this,
											rAttacker, true);
									startRepulse(curDir, 1, 6, false);
								}
								setSprite(Role.Frame_Injure, true);
								isByAttack = true;
							}
						}
					}

					// For the main role: refresh the HUD, switch its target to the attacker and
					// count hits taken. Others update their bar and play a hit sound.
					if (_id == 0) {
						Static.UpdateMainRoleShowHpMp();
						Static.ChangetAttackTarget(rAttacker, false);
						GameLogic.mainRoleByAttackTimes++;
					} else {
						updateShowTargetHp();
						resetShadowHpColor();
						Sound.PlaySound("attack_2", Static.GetSoundVolume());
					}
					return true;
				}
			} else {
				if (style == STYLE_CASTLE) {
					// The castle bar uses a 0 to 128 scale: 500 of 1000 HP gives 64.
					showTargetHp = (_hp << 7) / Static.rCastle.getMaxHP();
					Static.UpdateCastleShowHp();
				} else {
					updateShowTargetHp();
					Sound.PlaySound("attack_2", Static.GetSoundVolume());
				}
				return true;
			}
        }
        
        return false;
    }

    
    /**
     * With isIngore true, an airborne role is lifted again and keeps its saved ground y; bounces
     * and juggles use this. With false, a role already floating is left alone, and a fresh start
     * saves the ground y and arms one bounce.
     */
    void startFloatUp(int firstHight, boolean isIngore)
    {
        // 如果已经浮在空中了，则不允许重新设置isByAttackToFloatUp = true;
        if (isByAttackToFloatUp && !isIngore)
            return;

        isByAttackToFloatUp = true;
        // A walk interrupted between tiles is remembered so it can be resumed.
        if (hasMoveStep != 0 && !isKeepMoving)
        {
            keepMoveDir = curDir;
            isKeepMoving = true;
        }
        state = Role.STATE_FLOAT_UP;

        setSprite(Role.Frame_Conversely, false);
        // The last knockdown frame is held for the whole flight.
        curframe = (byte)(sprite.frameLength - 1);
        isFloatUpNow = true;
        
        if (!isIngore)
        {
            totalFloatStep = 0;
            isFallBuff = true;
            lastRoleDrawY = y;
        }
        
        // A caller must set perFloatStep to -1 first for firstHight to apply; otherwise the
        // current rise continues.
        if (perFloatStep == -1)
            perFloatStep = (byte)firstHight;

        isByAttack = false;
        isShowAttackLoadingBar = false;
    }
    
    
    /**
     * One tick of a float-up; it uses the same delay throttle as walking.
     */
    protected void dealFloatUp()
    {
        if (Static.startGameDelayEffect)
        {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastGameDelayTime < Static.setGameDelayEffect_FrameTime)
                return;
            else
                lastGameDelayTime = nowTime;
        }
        // Rising: firstHight 10 climbs 10 + 9 + … + 1 = 55 pixels over ten ticks and leaves
        // perFloatStep at 0.
        if (isFloatUpNow)
        {
            // 线性运动
            totalFloatStep += perFloatStep;
            y -= perFloatStep;
            perFloatStep--;
            if (perFloatStep <= 0)
            {
                isFloatUpNow = false;
                perFloatStep = 0;
            }

        }
        else
        {
            // Falling: each tick drops perFloatStep/2, then adds one to perFloatStep, giving drops
            // of 0, 0, 1, 1, 2, 2 and so on, accelerating until the total height climbed is used
            // up.
            totalFloatStep -= perFloatStep >> 1;
            y += perFloatStep >> 1;
            if (totalFloatStep <= 0)
            {
                y = lastRoleDrawY;
                totalFloatStep = 0;
                // A fresh launch bounces once at height 4 (4 + 3 + 2 + 1 = 10 pixels). The flag is
                // cleared first and the bounce uses isIngore true, so no second bounce is armed.
                if (isFallBuff)
                {
                    perFloatStep = -1;
                    isFallBuff = false;
                    startFloatUp(4, true);

                }
                else
                    endFloatUp();
            }
            else
                perFloatStep++;
        }
    }
    
    
    /**
     * Lands the role on the saved ground y in the lie state; lieTime records when it started
     * lying.
     */
    void endFloatUp()
    {
        totalFloatStep = 0;
        perFloatStep = -1;
        isByAttackToFloatUp = false;
        y = lastRoleDrawY;
        state = STATE_LIE;
        lieTime = System.currentTimeMillis();
    }

    /**
     * Pushes the role step tiles away from dir at speed pixels per tick, using the attack-move
     * machinery. It is refused while knocked down, lying, standing up or in an attack move, for
     * turrets, and for the main role while using a skill.
     */
    protected void startRepulse(int dir, int step, int speed, boolean isIgnoreRole)
    {
        if (state == Role.STATE_CONVERSELY || isAttackMove || state == Role.STATE_LIE || state == Role.STATE_STAND_UP || this.style == STYLE_TURRET||(_id == 0 && isUseSkill))
        	return;
        // Non-positive values are normalised: -3 becomes 3 and 0 becomes 1; the same applies to
        // speed.
        if (step <= 0)
        {
            step = -step;
            if (step == 0)
                step = 1;
        }
        if (speed <= 0)
        {
            speed = -speed;
            if (speed == 0)
                speed = 1;
        }
        if (hasMoveStep != 0 && !isKeepMoving)
        {
            keepMoveDir = curDir;
            isKeepMoving = true;
        }
        isAttackMove = false;
        curDir = dir;
        // The isIgnoreRole argument affects only this first-tile check; the push itself then
        // ignores roles. If the tile is blocked nothing moves, but curDir has already changed.
        if (Static.CanMove(col, row, Static.GetReverseDir(curDir), isIgnoreRole, false))
        {
            isAttackMove = true;
            isMoveScreen = (style == STYLE_MAIN_ROLE);
            needAttackMove_Step = step;
            curFinishAttackMove_Step = 0;
            this.isIgnoreRole = true;
            isIgnoreMap = false;
            AttackMove_Dir = Static.GetReverseDir(curDir);
            AttackMove_Speed = speed;
            attackMove_InScreenBuf_x = inScreenBuf_x;
            attackMove_InScreenBuf_y = inScreenBuf_y;
        }
    }
    
    
    /**
     * A walking role keeps its walk sprite and only restarts the frame; others return to standing.
     */
    protected void endByAttack()
    {
        isByAttack = false;
        if(state != Role.STATE_MOVING)
        {
            state = Role.STATE_STAND;
            setSprite(Role.Frame_Stand, true);
        }
        else
            curframe = 0;
        
        lastCollideFrame = -1;//初始化为特殊值
        lastframe = -1;
    }
    
    
    /**
     * Queues overhead text. Damage types reuse pooled objects: the first null slot gets a new
     * object, otherwise the first slot that has disappeared is reset. A role without a pool
     * allocates a new object each time. The map-item pool applies only when mapItemIcon is 0, and
     * reused entries keep the image they were made with.
     */
    protected void addPateInfo(byte type, int value, Image img, int mapItemIcon)
    {
        ImageString imgStr = null;
        switch (type)
        {
            case ImageString.TYPE_BY_ATTACK_NORMAL:
            {
                if (imgStr_Nomal_Attack != null) {
					for (int i = 0, n = imgStr_Nomal_Attack.length; i < n; i++) {
						if (imgStr_Nomal_Attack[i] == null) {
							imgStr_Nomal_Attack[i] = new ImageString(type,
									value + "", null);
							imgStr = imgStr_Nomal_Attack[i];
							break;
						} else if (imgStr_Nomal_Attack[i].isDisappear) {
							imgStr_Nomal_Attack[i].reset();
							imgStr_Nomal_Attack[i].setValue(type, value + "");
							imgStr = imgStr_Nomal_Attack[i];
							break;
						}
					}
					// When every slot is still showing, slot 0 is reset and reused.
					if(imgStr==null){
						imgStr_Nomal_Attack[0].reset();
						imgStr_Nomal_Attack[0].setValue(type, value + "");
						imgStr=imgStr_Nomal_Attack[0];
					}
				}
				else	imgStr = new ImageString(type, Integer.toString(value), null);
			} break;

        	case ImageString.TYPE_BY_ATTACK_CRITICAL:
			{
				if (imgStr_Critical_Attack != null) {
					for (int i = 0, n = imgStr_Critical_Attack.length; i < n; i++) {
						if (imgStr_Critical_Attack[i] == null) {
							imgStr_Critical_Attack[i] = new ImageString(type,
									value + "", null);
							imgStr = imgStr_Critical_Attack[i];
							break;
						} else if (imgStr_Critical_Attack[i].isDisappear) {
							imgStr_Critical_Attack[i].reset();
							imgStr_Critical_Attack[i].setValue(type, value + "");
							imgStr = imgStr_Critical_Attack[i];
							break;
						}
					}
					if(imgStr==null){
						imgStr_Critical_Attack[0].reset();
						imgStr_Critical_Attack[0].setValue(type, value + "");
						imgStr=imgStr_Critical_Attack[0];
					}
				}
				else imgStr = new ImageString(type, Integer.toString(value), null);
			} break;

            case ImageString.TYPE_MISS:
            {
                imgStr = new ImageString(type, null, null);
            }
            break;
            
            case ImageString.TYPE_HIT:
            {
                imgStr = new ImageString(type, Integer.toString(value), null);
            }
            break;
            
            case ImageString.TYPE_LEVEL_UP:
            {
                imgStr = new ImageString(type, null, null);
            }
            break;

            
            case ImageString.TYPE_MAP_ITEM:
            {
                // The diamond pool is used only for icon 0 and only on roles that have the pool
                // (the main role after init).
                if (mapItemIcon == 0 && imgStr_MapItem_Diamod != null)
                {
					for (int i = 0, n = imgStr_MapItem_Diamod.length; i < n; i++) {
						if (imgStr_MapItem_Diamod[i] == null) {
							imgStr_MapItem_Diamod[i] = new ImageString(type,
									null, img);
							imgStr = imgStr_MapItem_Diamod[i];
							break;
						} else if (imgStr_MapItem_Diamod[i].isDisappear) {
							imgStr_MapItem_Diamod[i].reset();
							imgStr = imgStr_MapItem_Diamod[i];
							break;
						}
					}
					if(imgStr == null){
						imgStr_MapItem_Diamod[0].reset();
						imgStr = imgStr_MapItem_Diamod[0];
					}
				}
				else			imgStr = new ImageString(type, null, img);
            }
            break;

        	case ImageString.TYPE_NO_MP:
        	case ImageString.TYPE_SKILL_CD:
            {
				imgStr = new ImageString(type, null, img);
			}break;
            
        }
        
        vPateInfo.addElement(imgStr);
        vPateInfoSize++;

    }
    
    
    /**
     * Switches to the stand sprite for the current facing at frame 0; it does nothing when no
     * sprite is set.
     */
    protected void MovingToStand()
    {
        if (sprite != null)
        {
            curframe = 0;
            sprite = sprites[curDir + Role.Frame_Stand];
            isStanding = true;
        }
    }

    
	/**
	 * x and y are map coordinates; paint subtracts the screen origin. isTranRight is set on the
	 * passed sprite object itself.
	 */
	public void setAboveRoleEffectParam(Sprite s, int x, int y, int delayTime, boolean isTranRight)
	{
        sAboveRoleEffect = s;
		AboveRoleEffect_drawX = x;
		AboveRoleEffect_drawY = y;
		AboveRoleEffect_curframe = 0;
		AboveRoleEffect_delayTime = delayTime;
		sAboveRoleEffect.isTranRight = isTranRight;
	}
	
	
	public void setBelowRoleEffectParam(Sprite s, int x, int y, int delayTime)
	{
        sBelowRoleEffect = s;
		BelowRoleEffect_drawX = x;
		BelowRoleEffect_drawY = y;
		BelowRoleEffect_delayTime = delayTime;
		BelowRoleEffect_curframe = 0;
	}

    
    /**
     * Draws in layers: below effect, shadow, body, above effect, overhead text, crown, entry bar
     * and wind-up bar, then the HP bar. Afterwards it recurses into next, so later roles in the
     * list are drawn over earlier ones.
     */
    public void paint(Graphics g)
    {
        int tx = x - Static.screenX;
        int ty = y - Static.screenY;
		if (isVisible) {
			// The effect frame advances after drawing; the effect closes itself once it passes its
			// last frame.
			if (isOpenBelowRoleEffect && sBelowRoleEffect != null) {
				sBelowRoleEffect.paint(BelowRoleEffect_curframe,
						BelowRoleEffect_drawX - Static.screenX,
						BelowRoleEffect_drawY - Static.screenY
								+ Map.TILED_HEIGHT, g);
				if (nextEffectFrameTime(BelowRoleEffect_delayTime))
					if (++BelowRoleEffect_curframe >= sBelowRoleEffect
							.frameLength()) {
						isOpenBelowRoleEffect = false;
						sBelowRoleEffect = null;
					}
			}

			int drawY;
			// While floating, the shadow stays at the saved ground line in a 24x9 clip centred on
			// the role.
			if (imgShadow != null && isByAttackToFloatUp) {
				drawY = lastRoleDrawY - Static.screenY + Map.TILED_HEIGHT;
				g.setClip(tx - 12, drawY - 9, 24, 9);
				g.drawImage(imgShadow, tx, drawY, Graphics.HCENTER | Graphics.BOTTOM);
			}

        // The body is anchored one tile below y, lifted by floatHeight and offset by the screen
        // shake.
        sprite.paint(curframe, tx, Map.TILED_HEIGHT + ty - floatHeight  + Map.shakeScreen_OffsetY, g);

			if (isOpenAboveRoleEffect && sAboveRoleEffect != null) {
				sAboveRoleEffect.paint(AboveRoleEffect_curframe,
						AboveRoleEffect_drawX - Static.screenX,
						AboveRoleEffect_drawY - Static.screenY
								+ Map.TILED_HEIGHT, g);
				if (nextEffectFrameTime(AboveRoleEffect_delayTime))
					if (++AboveRoleEffect_curframe >= sAboveRoleEffect
							.frameLength()) {
						isOpenAboveRoleEffect = false;
						sAboveRoleEffect = null;
					}
			}

			// Entries whose draw reports them finished are destroyed and removed; the index
			// advances only past entries that are kept.
			if (vPateInfoSize != 0) {
				for (int i = 0; i < vPateInfo.size();) {
					ImageString strImg = (ImageString) vPateInfo.elementAt(i);

					if (strImg.draw(g, tx, ty - strImg.y - Map.TILED_HEIGHT,
							Graphics.HCENTER | Graphics.TOP)) {
						strImg.destory();
						vPateInfo.removeElementAt(i);
					} else
						i++;
				}
				vPateInfoSize = vPateInfo.size();
			}

			if (crown != null && isShowCrown) {
				crown.draw(g, tx, Map.TILED_HEIGHT + ty - 60, Graphics.HCENTER | Graphics.BOTTOM);
				crown.update();
				if (crown.canDestroy()) {
					crown.destroy();
					crown = null;
					isShowCrown = false;
				}
			}

			// 画进场效果
			if (isInProcession && remainSummerTime > 0) {
				// The entry bar sits 70 pixels above the anchor line and is 32 pixels wide.
				drawY = Map.TILED_HEIGHT + ty - 70;
				int drawHeight = 3;
				g.setClip(tx - 16, drawY, 32, drawHeight);
				g.setColor(0);
				g.fillRect(tx - 16, drawY, 32, drawHeight);

				// Fixed-point scaling to 32 pixels: remaining 30 of 60 gives (30 << 15) / 60 =
				// 16384, and 16384 >> 10 = 16 pixels.
				int length = (remainSummerTime << 5 << 10) / totalSummerTime >> 10;
				g.setColor(0x9900);
				g.fillRect(tx - 16, drawY, length, drawHeight);
				g.setColor(0xff33);
				g.fillRect(tx - 16, drawY, length, 1);
			}

			// 画攻击前摇动画
			if (isShowAttackLoadingBar) {
				// Elapsed ms >> 4: 160 ms fills 10 pixels; the 18-pixel clip bounds what shows.
				int time = (int) (System.currentTimeMillis() - startPrepareForAttackTime);

				int drawX = tx - 10;
				drawY = Map.TILED_HEIGHT + ty - 3;
				int value = time >> 4;

				g.setClip(drawX, drawY, 18, 3);
				g.setColor(0xffffff);
				g.fillRect(drawX + 1, drawY + 1, value, 1);
				g.setColor(0);
				g.drawRect(drawX, drawY, 17, 2);
			}
		}

        
		// The HP bar for boss, enemy and turret is drawn outside the visibility check and hidden
		// during events or after death. It is a 34x3 frame placed nRoleHeight above the anchor
		// line.
		if (!Event.IsDoingEvent()
				&& !isDead
				&& (style == STYLE_BOSS || style == STYLE_ENEMY || style == STYLE_TURRET)) {
			int drawX = tx - 16 - 1;
			int drawY = Map.TILED_HEIGHT + ty - floatHeight  + Map.shakeScreen_OffsetY  - nRoleHeight - 3;

			if (showTargetHp == -1)
				showTargetHp = 32;

			g.setClip(drawX, drawY, 34, 3);
			g.setColor(0);
			g.drawRect(drawX, drawY, 33, 2);
			// The trailing part is drawn only while it is ahead of the current fill, which is then
			// drawn over it.
			if (curShowShadowHp > showTargetHp) {
				g.setColor(colorShadowHp_red, colorShadowHp_green,
						colorShadowHp_blue);
				g.fillRect(drawX + 1, drawY + 1, curShowShadowHp, 1);
			}
			g.setColor(0xff6600);
			g.fillRect(drawX + 1, drawY + 1, showTargetHp, 1);
		}
		

        if (next != null)
        {
            next.paint(g);
        }
    }
    
    
    /**
     * Static.allRoleID[0] holds the count, and entries 1 to count are keys into allRoleCache.
     * Every cached role except the main role is fully cleared. Afterwards allRoleCache and mapRole
     * are null and must be rebuilt before use, while allRoleID is replaced with an empty array.
     */
    static void destroy()
    {
        int length = Static.allRoleID[0].byteValue();
        for (int i = 1; i <= length; i++)
        {
            if (Static.allRoleID[i] != null)
            {
                Role r = (Role)Static.allRoleCache.get(Static.allRoleID[i]);
                if (r != null && r.style != STYLE_MAIN_ROLE)
                    r.clear(true);
            }
        }
        Static.allRoleCache.clear();
        Static.allRoleCache = null;

        for (int i = 0; i < Static.allRoleID_CountLimit; i++)
        {
            Static.allRoleID[i] = null;
        }
        Static.allRoleID = null;
        Static.allRoleID = new Byte[Static.allRoleID_CountLimit];
        
        for (int i = 0; i < Static.mapRole.length; i++)
        {
            for (int j = 0; j < Static.mapRole[i].length; j++)
            {
                Static.mapRole[i][j] = null;
            }
            Static.mapRole[i] = null;
        }
        Static.mapRole = null;
        System.gc();
    }
    
    
    /**
     * With allClear true, everything is dropped, including pools and queues. With false, only the
     * sprite references go and the overhead list is emptied, keeping its containers. Both forms
     * null skills and skillslevel, so the skill methods need new arrays before the role is reused.
     */
    public void clear(boolean allClear)
    {
        curShowShadowHp = -1;
        
        _strName = null;
        aroundPos = null;
        sprite = null;
        if (allClear)
        {
            int i;
            if (sprites != null)
            {
                int length = sprites.length;
                for (i = 0; i < length; i++)
                {
                    sprites[i] = null;
                }
                sprites = null;
            }
            
            if (spriteHashtable != null)
            {
                spriteHashtable.clear();
                spriteHashtable = null;
            }

        	if (imgStr_MapItem_Diamod != null) {
				i = 0;
				for (int n = imgStr_MapItem_Diamod.length; i < n; i++) {
					imgStr_MapItem_Diamod[i] = null;
				}
				imgStr_MapItem_Diamod = null;
			}
			if (imgStr_Nomal_Attack != null) {
				i = 0;
				for (int n = imgStr_Nomal_Attack.length; i < n; i++) {
					imgStr_Nomal_Attack[i] = null;
				}
				imgStr_Nomal_Attack = null;
			}
			if (imgStr_Critical_Attack != null) {
				i = 0;
				for (int n = imgStr_Critical_Attack.length; i < n; i++) {
					imgStr_Critical_Attack[i] = null;
				}
				imgStr_Critical_Attack = null;
			}

            if (path != null)
            {
                path.clear();
                path = null;
            }
            
            if (eventInstruction != null)
            {
                eventInstruction.clear();
                eventInstruction = null;
            }
            
            if (vPateInfo != null)
            {
                vPateInfo.removeAllElements();
                vPateInfo = null;
            }
        }
        else
        {
            sprites = null;
            spriteHashtable = null;
            
            if (vPateInfo != null)
            {
                vPateInfoSize = 0;
                vPateInfo.removeAllElements();
            }
        }
        skills = null;
        skillslevel = null;
        sAboveRoleEffect = null;
        sBelowRoleEffect = null;
        isShowCrown = false;
        crown = null;
        sSmoke = null;
    }

    /**
     * 角色发动位移攻击的动作。
     * @param targetDir 角色发动位移攻击的走动方向。
     * @param moveStep  角色发动位移攻击的走动步数。
     * @param moveSpeed 角色发动位移攻击的走动速度。
     * @param moveScreen        是否跟随移动屏幕。
     * @param ignoreRole 角色能不能穿过角色。
     * @param ignoreMap  角色能不能穿过地图。
     */
    protected void startAttackMove(int targetDir, int moveStep, int moveSpeed, boolean moveScreen, boolean ignoreRole, boolean ignoreMap)
    {
        // Starts only if the first tile is passable; otherwise nothing changes.
        if (Static.CanMove(col, row, targetDir, ignoreRole, ignoreMap))
        {
            AttackMove_Dir = targetDir;
            isAttackMove = true;
            isMoveScreen = moveScreen;
            needAttackMove_Step = moveStep;
            AttackMove_Speed = moveSpeed;
            isIgnoreRole = ignoreRole;
            isIgnoreMap = ignoreMap;

            curFinishAttackMove_Step = 0;
            attackMove_InScreenBuf_x = inScreenBuf_x;
            attackMove_InScreenBuf_y = inScreenBuf_y;

        }
    }
    
    
    /**
     * One tick of an attack move, throttled like walking.
     */
    protected void dealAttackMove()
    {
        if (Static.startGameDelayEffect)
        {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastGameDelayTime < Static.setGameDelayEffect_FrameTime)
                return;
            else
                lastGameDelayTime = nowTime;
        }
        // Grid occupancy moves on the first sub-step of each tile, because this value returns to 0
        // at every tile boundary.
        curFinishAttackMove_Value += AttackMove_Speed;
        switch (AttackMove_Dir)
        {
            case Static.UP:// U(向屏幕上方移动)
                {
                    y -= AttackMove_Speed;
                    if (curFinishAttackMove_Value == AttackMove_Speed)
                        Static.MoveRoleInMap(this, col, row - 1);
                    if (isMoveScreen)
                    {
                        int screenY = Static.screenY - AttackMove_Speed;
                        if (Map.canMoveMapY(screenY) && attackMove_InScreenBuf_y <= 0)
                            Map.SetViewWindow(Static.screenX, screenY);
                        else
                            attackMove_InScreenBuf_y -= AttackMove_Speed;
                    }
                    break;
                }
            case Static.DOWN:// D(向屏幕下方移动)
                {
                    y += AttackMove_Speed;
                    if (curFinishAttackMove_Value == AttackMove_Speed)
                        Static.MoveRoleInMap(this, col, row + 1);
                    if (isMoveScreen)
                    {
                        int screenY = Static.screenY + AttackMove_Speed;
                        if (Map.canMoveMapY(screenY) && attackMove_InScreenBuf_y >= 0)
                            Map.SetViewWindow(Static.screenX, screenY);
                        else
                            attackMove_InScreenBuf_y += AttackMove_Speed;
                    }
                    break;
                }
            case Static.LEFT:// L(向屏幕左方移动)
                {
                    x -= AttackMove_Speed;
                    if (curFinishAttackMove_Value == AttackMove_Speed)
                        Static.MoveRoleInMap(this, col - 1, row);
                    if (isMoveScreen)
                    {
                        int screenX = Static.screenX - AttackMove_Speed;
                        if (Map.canMoveMapX(screenX) && attackMove_InScreenBuf_x <= 0)
                            Map.SetViewWindow(screenX, Static.screenY);
                        else
                            attackMove_InScreenBuf_x -= AttackMove_Speed;
                    }
                    break;
                }
            case Static.RIGHT:// R(向屏幕右方移动)
                {
                    x += AttackMove_Speed;
                    if (curFinishAttackMove_Value == AttackMove_Speed)
                        Static.MoveRoleInMap(this, col + 1, row);
                    if (isMoveScreen)
                    {
                        int screenX = Static.screenX + AttackMove_Speed;
                        if (Map.canMoveMapX(screenX) && attackMove_InScreenBuf_x >= 0)
                            Map.SetViewWindow(screenX, Static.screenY);
                        else
                            attackMove_InScreenBuf_x += AttackMove_Speed;
                    }
                    break;
                }
        }
        // 走完一格
        if (curFinishAttackMove_Value >= Map.TILED_WIDTH)
        {
            // A tile is done once the distance reaches TILED_WIDTH, for every direction. Speed 8
            // over three tiles 16 pixels wide takes six ticks.
            curFinishAttackMove_Value = 0;
            curFinishAttackMove_Step++;
			// The move ends early when the next tile is blocked. When it ends, the main role has
			// the camera centred on it again.
			if (!Static.CanMove(col, row, AttackMove_Dir, isIgnoreRole, isIgnoreMap) || curFinishAttackMove_Step >= needAttackMove_Step)
            {
                endAttackMove();
                if (style == STYLE_MAIN_ROLE)
                    Map.CenterElement(this);
            }
        }
        
    }
    
    
    /**
     * Clears every attack-move flag and counter, so a new walk or push starts fresh.
     */
    void endAttackMove()
    {
        isAttackMove = false;
        isMoveScreen = false;
        isIgnoreRole = false;
        isIgnoreMap = false;
        curFinishAttackMove_Value = 0;
        curFinishAttackMove_Step = 0;
    }
    
    
    /**
     * pre_state is set even when startConversely refuses the knockdown.
     */
    void startHangInTheAir(int dir, boolean flyAway, boolean isDead)
    {
        if (style != STYLE_TURRET)
            floatHeight = 8;
        startConversely(dir, flyAway, isDead);
        pre_state = STATE_FLY_AWAY;
    }
    
    
    /**
     * Knocks the role down and slides it three tiles at 8 pixels per tick. A dying role slides two
     * tiles at 2 pixels and drops any remembered walk. The guard reduces to refusing the main role
     * while it uses a skill, along with the listed states and styles.
     */
    public void startConversely(int dir, boolean flyAway, boolean isDead)
    {
		if (state == Role.STATE_CONVERSELY || state == Role.STATE_LIE
				|| state == Role.STATE_STAND_UP || style == STYLE_TURRET
				|| style == STYLE_SUPPLY || style == STYLE_FIXITY
				|| !(_id != 0 || !isUseSkill))
			return;

        if (hasMoveStep != 0 && !isKeepMoving)
        {
            keepMoveDir = curDir;
            isKeepMoving = true;
        }
        curDir = dir;
        state = Role.STATE_CONVERSELY;
        isShowAttackLoadingBar = false;
        setSprite(Role.Frame_Conversely, true);
        isAttackMove = false;
        curDir = dir;
        // The slide ignores roles. If the first tile is blocked, the role is still knocked down in
        // place.
        if (Static.CanMove(col, row, Static.GetReverseDir(curDir), true, false))
        {
            isAttackMove = true;
            isMoveScreen = (style == STYLE_MAIN_ROLE);
            needAttackMove_Step = 3;
            curFinishAttackMove_Step = 0;
            AttackMove_Dir = Static.GetReverseDir(curDir);
            AttackMove_Speed = 8;
            attackMove_InScreenBuf_x = inScreenBuf_x;
            attackMove_InScreenBuf_y = inScreenBuf_y;
            if (isDead)
            {
                needAttackMove_Step = 2;
                AttackMove_Speed = 2;
                isKeepMoving = false;
            }
        }
    }
    
    
    /**
     * lastCommonAttackTime restarts so that attack frame timing counts from standing up.
     */
    public void endConversely()
    {
        state = Role.STATE_STAND_UP;
        setSprite(Role.Frame_StandUp, true);
        pre_state = -1;
        lastCommonAttackTime = System.currentTimeMillis();
    }
    
    
    protected void resetHit()
    {
        curHitValue = HitValue;
        curHitStep = 0;
        CommonAttackTime = 0;
    }
    
    
    /**
     * Only bosses enter the boss-death state; other styles are ignored.
     */
    protected void startBossDead()
    {
        if (style == Role.STYLE_BOSS)
        {
            state = Role.STATE_BOSS_DEAD;
            setSprite(Role.Frame_Injure, true);
            isByAttack = false;
            lieTime = System.currentTimeMillis();
        }
    }

    
    /**
     * Centre of the current frame's collision box, offset by the role's position.
     */
    protected int getCollidesCenterX()
    {
        return x + ((sprite.getCollideX1(curframe) + sprite.getCollideX2(curframe)) >> 1);
    }
    
    
    protected int getCollidesCenterY()
    {
        return y + ((sprite.getCollideY1(curframe) + sprite.getCollideY2(curframe)) >> 1);
    }
    
    
    protected int getBaseCollidesCenterX()
    {
        return x;
    }
    
    
    /**
     * Reference point of the target's base: its x, and y raised by TILED_HEIGHT_C.
     */
    protected int getBaseCollidesCenterY()
    {
        return y - Map.TILED_HEIGHT_C;
    }
    

    /**
     * Tests this role's box centre against the other role's base point, on each axis, with a
     * margin widened by TILED_HEIGHT_C.
     */
    protected boolean collidesWith(Role role)
    {
        return Math.abs(getCollidesCenterX() - role.getBaseCollidesCenterX()) < sprite.getCollidesWidthC(curframe) + Map.TILED_HEIGHT_C
            && Math.abs(getCollidesCenterY() - role.getBaseCollidesCenterY()) < sprite.getCollidesHeightC(curframe) + Map.TILED_HEIGHT_C;
    }

    
    /**
     * Scales HP to 32 pixels: 250 of 1000 gives 8. On first use the trailing bar starts level with
     * the fill, in red.
     */
    public void updateShowTargetHp()
    {
        showTargetHp = (_hp << 5) / getMaxHP();
        if (curShowShadowHp == -1)        // 未设置
        {
            curShowShadowHp = showTargetHp;
            resetShadowHpColor();
        }
    }


    /**
     * Lowers the trailing bar one pixel per call until it meets the fill.
     */
    void updateShowShadowHp()
    {
        if (curShowShadowHp != -1)      // 已设置
        {
            if (curShowShadowHp > showTargetHp)
            {
                if (curShowShadowHp > 0)
                {
                    if (--curShowShadowHp < 0)
                    {
                        if (colorShadowHp_green < 0x66)
                            colorShadowHp_green += 0x14;
                        curShowShadowHp = 0;
                    }
                }
            }
        }
    }


    void resetShadowHpColor()
    {
        colorShadowHp_red = 0xFF;
        colorShadowHp_green = 0x00;
        colorShadowHp_blue = 0x00;
    }

    
    /**
     * Role offset from the screen centre. With x = 200, screenX = 100 and a screen width of 176,
     * the offset is 200 - (100 + 88) = 12.
     */
    public void centerElement()
    {
        inScreenBuf_x = x - (Static.screenX + (Static.SCREEN_WIDTH >> 1));
        inScreenBuf_y = y - (Static.screenY + (Static.SCREEN_HEIGHT >> 1));
    }
    
    
    /**
     * Maps an icon to a skill count; icons not listed get 1.
     */
    protected static byte getRoleSkillNum(int icon)
    {
        byte skillNum = 1;
        switch (icon)
        {
            case 0:
                skillNum = 8;
                break;
            case 11: case 13: case 14:
                skillNum = 3;
                break;
            case 12: case 15:
                skillNum = 4;
                break;
            case 22: case 21:   case 31:case 33:   case 41:case 43:case 51:case 53:
            case 54:case 55:
                skillNum = 2;
                break;
            default:
                break;
        }
        return skillNum;
    }
    
    
    /**
     * A null role is ignored. The caught role's sprite is picked using its own curDir.
     */
    protected void setCatchRole(Role role, byte frameID, boolean isResetFrame)
    {
        if (role != null)
        {
            rCatch = role;
            rCatch.setSprite(frameID, isResetFrame);
        }
    }
    
    
    /**
     * Slot 0 is the role's own tile and slots 1 to 8 its neighbours. Returns a random neighbour
     * that is inside the map and whose mapData is not negative, or null.
     */
    public byte[] getAroundPos(int col, int row)
    {
        if (aroundPos == null)
        {
            int[] dims =
            {
                9, 2
            };
            aroundPos = (byte[][])Array.newInstance(byte.class, dims);
        }
        aroundPos[0][0] = ((byte)(col + 0));
        aroundPos[0][1] = ((byte)(row + 0));
        aroundPos[1][0] = ((byte)(col - 1));
        aroundPos[1][1] = ((byte)(row - 1));
        aroundPos[2][0] = ((byte)(col + 0));
        aroundPos[2][1] = ((byte)(row - 1));
        aroundPos[3][0] = ((byte)(col + 1));
        aroundPos[3][1] = ((byte)(row - 1));
        aroundPos[4][0] = ((byte)(col - 1));
        aroundPos[4][1] = ((byte)(row + 0));
        aroundPos[5][0] = ((byte)(col + 1));
        aroundPos[5][1] = ((byte)(row + 0));
        aroundPos[6][0] = ((byte)(col - 1));
        aroundPos[6][1] = ((byte)(row + 1));
        aroundPos[7][0] = ((byte)(col + 0));
        aroundPos[7][1] = ((byte)(row + 1));
        aroundPos[8][0] = ((byte)(col + 1));
        aroundPos[8][1] = ((byte)(row + 1));

        int n = aroundPos.length;
        int k;
        byte c, r;
        for (int i = 0; i < n; i++)
        {
            // k is always 1 to 8. The nine draws can repeat, so null may come back even when a
            // valid neighbour exists.
            k = (Static.rnd.nextInt() & 7) + 1;
            c = aroundPos[k][0];
            r = aroundPos[k][1];
            if (c >= 0 && c < Map.cols && r >= 0 && r < Map.rows && Map.mapData[r][c] >= 0)
                return aroundPos[k];
        }
        return null;
    }

    
    /**
     * 更换Role绘图
     * @param roleImgIndex Role模板第几张图
     * @param strImgName 资源名称
     */
    public void changeImage(int roleImgIndex, String strImgName)
    {
        // sprites[0]'s image array is the template. The copy is a new array, so the template array
        // itself is not changed.
        Image[] imgsTemp = sprites[0].imgs;
        // 拷贝数据
        Image[] imgs = new Image[imgsTemp.length];
        for(int i = 0, n = imgs.length; i < n; i++)
            imgs[i] = imgsTemp[i];

        imgs[roleImgIndex] = GameCanvas.LoadImage("/sprite/" + strImgName + ".bin");

        // Each slot is replaced by Sprite.CloneTheSameSprite's result and given the new image
        // array; null results are skipped. The stand sprite is then selected again.
        for(int i = 0, n = sprites.length; i < n; i++)
        {
            sprites[i] = Sprite.CloneTheSameSprite(sprites[i]);
            if (sprites[i] != null)
                sprites[i].imgs = imgs;
        }
        setSprite(Frame_Stand, false);
	}

    
    /**
     * Height taken from the stand sprite's first frame: the absolute value of its collision top.
     */
    public int getRoleHeight()
    {
        int height = sprites[0].getCollideY1(0);
        if (height < 0)
            height = -height;
        return height;
    }
    
    
    protected boolean isCollidesWidthTarget(Role rTarget)
    {
        boolean result = true;
        boolean collidesX, collidesY;

        // Like collidesWith but without the TILED_HEIGHT_C margin.
        collidesX = Math.abs(getCollidesCenterX() - rTarget.getBaseCollidesCenterX()) < sprite.getCollidesWidthC(curframe);
        collidesY = Math.abs(getCollidesCenterY() - rTarget.getBaseCollidesCenterY()) < sprite.getCollidesHeightC(curframe);
        if (!collidesX || !collidesY)
            result = false;
        return result;
    }
    
    
    protected boolean isCollidesWidthTarget(Role rTarget, int rTarget_collidesX1, int rTarget_collidesX2, int rTarget_collidesY1, int rTarget_collidesY2)
    {
        boolean result = true;
        boolean collidesX, collidesY;

        // Uses the full width and height of the supplied box as the tolerance, in place of this
        // sprite's collision size.
        collidesX = Math.abs(getCollidesCenterX() - rTarget.getBaseCollidesCenterX()) < Math.abs(rTarget_collidesX1 - rTarget_collidesX2);
        collidesY = Math.abs(getCollidesCenterY() - rTarget.getBaseCollidesCenterY()) < Math.abs(rTarget_collidesY1 - rTarget_collidesY2);
        if (!collidesX || !collidesY)
            result = false;
        return result;
    }
}
