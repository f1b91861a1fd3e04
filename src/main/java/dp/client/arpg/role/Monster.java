/*
 * Runs one enemy monster, built from a row of monster-table strings, with sprites loaded once per
 * icon or shared with a role that already has that icon. Each tick, update() plays the hit
 * reaction or dispatches on the role state. The standing state chooses between attacking the main
 * role or the castle, following a path or event instructions, and wandering near its anchor tile.
 * An attack runs STATE_STAND, then STATE_PREPARE_FOR_ATTACK while the loading bar shows, then
 * STATE_ATTACK with per-frame hit checks, then back to STATE_STAND. The lie and death states
 * remove the monster, drop items, and either queue it for refresh or record it in map state.
 * OpenMonsterTable must run before GetMonsterData.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;
import dp.client.util.Bundle;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Monster extends Role{

	/**
	 * Tile radius in both columns and rows used to notice the main role; dealStateStand also uses
	 * it to stop wandering while the main role is that close.
	 */
	byte viewStep = 3;



	/** 掉落物品ID */
	public byte[]		item	= null;

	Bullet[]			bullet;

	/** 怪物表 */
	public static Bundle	monsterTable;
	
	static final byte CommonAttack_None = 0;
	static final byte CommonAttack_First = 1;
	static final byte CommonAttack_Second = 2;
	static final byte CommonAttack_Third = 3;
	static final byte CommonAttack_Fourth = 4;

	/**
	 * Passed as the skill to startByAttack when this monster hits a target; reset when the attack
	 * animation ends and in clear().
	 */
	private Skill curSkill;
	/**
	 * Key of the form "r" plus the role ID, used to find and remove this monster's entry in the
	 * event cache.
	 */
	String strRoleID;
	Sprite sprite;
	/**
	 * Frame delay handed to nextCommonAttackFrame during STATE_ATTACK; startCommonAttack sets it
	 * to 120.
	 */
	private long CommonAttackDealyTime;
	/**
	 * Drop picked at construction; dealStateLie places it on the map when the monster dies.
	 */
	MapItem mapItem;
	/** 构造方法 */
	public Monster(byte roleID, String[] strsRoleProp, byte col, byte row, byte dir, boolean isCanMove,byte faceIcon, int deadStyle, String strRoleName) {
		// Index 1 of the property row is the icon. initAttribute must run before loadSprite, which
		// reads icon, and before initMapItem, which reads item. setPosition must come before
		// initMapItem so the drop gets the spawn tile.
		super(roleID, Byte.parseByte(strsRoleProp[1]), STYLE_ENEMY, strRoleName);
		init();
		this.faceIcon = faceIcon;
		this.canMove=isCanMove;
		super.setSpeed(2) ;
		initAttribute(strsRoleProp);//从数组中导入怪物属性
		loadSprite();
		setDirection(dir);
		setPosition(col, row);
		bornCol=col;
		bornRow=row;
		this.deadStyle = deadStyle;
		// Static.strb is a shared builder, so it is emptied before building strRoleID.
		Static.strb.delete(0,Static.strb.length());
		Static.strb.append("r").append(roleID);
		strRoleID = Static.strb.toString();
		initMapItem();
		nRoleHeight = super.getRoleHeight() ;
		System.gc();
	}

	/** 初始化掉落物品 */
	void initMapItem() {
		// 随机选取三件物品中的一件,0和127表示不掉落
		int tmpNum = Math.abs(Static.rnd.nextInt() % 3);
		if (item[tmpNum] != 0 && item[tmpNum] != 127) {
			// If GetItem finds nothing, mapItem stays null and the monster drops nothing.
			Item _item = Item.GetItem(item[tmpNum]);
			if (_item != null)
				mapItem = new MapItem(100, _item.getName(), _item.getIcon(), (byte) col, (byte) row, _item);
		}
	}

	/** 初始化怪物属性 */
	void initAttribute(String[] strsRoleProp) {
		// The row must hold at least 17 entries (indexes 1..16 are read); a malformed number
		// throws from the constructor.
		icon = Byte.parseByte(strsRoleProp[1]);				// 图标
		job = Byte.parseByte(strsRoleProp[2]);				// 职业
		this.max_hp = Integer.parseInt(strsRoleProp[3]);	// 最大HP
		this.max_mp = Short.parseShort(strsRoleProp[4]);			// 最大MP
		_pact = Short.parseShort(strsRoleProp[5]);				// 物理攻击力
		_mact = Short.parseShort(strsRoleProp[6]);				// 魔法攻击力
		_pdef = Short.parseShort(strsRoleProp[7]);				// 物理防御力
		_mdef = Short.parseShort(strsRoleProp[8]);				// 魔法防御
		_agi = Short.parseShort(strsRoleProp[9]);				// 敏捷
		_exp = Short.parseShort(strsRoleProp[10]);				// 经验
		item=new byte[3];
		item[0] = Byte.parseByte(strsRoleProp[11]);			// 物品ID 127表示空
		item[1] = Byte.parseByte(strsRoleProp[12]);
		item[2] = Byte.parseByte(strsRoleProp[13]);
		skills=new byte[3];
		skills[0] = Byte.parseByte(strsRoleProp[14]);		// 技能ID
		skills[1] = Byte.parseByte(strsRoleProp[15]);
		skills[2] = Byte.parseByte(strsRoleProp[16]);
		// HP and MP start full.
		_hp = super.getMaxHP();
		_mp = super.getMaxMP();
		System.out.println("_hp: "+_hp);
	}

	
	@Override
	public void loadSprite() {
		// The lookup uses the icon's absolute value, while the resource names below use this.icon
		// as it is.
		int icon=this.icon<0?-this.icon:this.icon;
		// Reusing another role's table and array means both roles hold the same sprite objects, so
		// a change to one is seen by the other.
		Role r= Static.GetSameIconRole(icon);
		if(r!=null){
			spriteHashtable=r.spriteHashtable;
			sprites=r.sprites;
			skillNum=r.skillNum;
		}
		else {
			skillNum = 1;
			// 32 slots are filled four at a time by loadSprite(int), which takes eight calls.
			int spriteNum = 32;
			skillNum=getRoleSkillNum(this.icon);
			sprites = new Sprite[spriteNum];
			spriteHashtable = new Hashtable<String, Sprite>();
			Static.strb.setLength(0);
			Sprite.LoadSprite(Static.strb.append("r").append(this.icon).toString(), spriteHashtable);
			// Each call returns the next free slot, so index runs 0, 4, 8 … 32 and the loop ends.
			for (int index = 0; index < spriteNum; index=loadSprite(index)) {
			}
		}
	}
	/**
	 * Fills four slots from index: three are read from the table under names "r<icon>_<n>", and
	 * the fourth is a mirrored copy of the third, stored back under its own name. Starting at 0,
	 * slots 0–2 come from "r<icon>_0".."r<icon>_2" and slot 3 becomes the mirror, stored as
	 * "r<icon>_3".
	 */
	int loadSprite(int index){
		Static.strb.setLength(0);
		sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
		index++;

		Static.strb.setLength(0);
		sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
		index++;

		Static.strb.setLength(0);
		sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
		index++;

		sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1], Static.TRANS_MIRROR, false);
		Static.strb.setLength(0);
		spriteHashtable.put(Static.strb.append("r").append(icon).append("_").append(index).toString(), sprites[index]);
		index++;

		return index;
	}
	
	/** 读取存档 */
	public void readData(DataInputStream dis) {
	}

	/** 打开所有怪物表 */
	public static void OpenMonsterTable() {
		// Opens the table only once; if opening fails the trace is printed and monsterTable stays
		// null.
		try {
			if (monsterTable == null) {
				System.out.println("OpenMonsterTable");
				monsterTable = new Bundle("/monster.dat");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获得怪物配置表信息
	 * @param roleID  怪物配置表中ID
	 * */
	public static String[] GetMonsterData(int roleID) {
		// Looks up the row by the decimal string of roleID.
		return monsterTable.getArray("" + roleID);
	}

	/**
	 * A second call finds monsterTable null and does nothing.
	 */
	public static void DestroyMonsterTable() {
		if (monsterTable != null) {
			monsterTable.hash.clear();
			monsterTable.hash = null;
			monsterTable = null;
		}
	}

	// ===================================
	// 方法
	// ===================================
	/**
	 * 方向设置
	 * @param dir 方向
	 */
	@Override
	public void setDirection(int dir) {
		curDir = dir;
		// Reselects the standing sprite for the new direction; clearing isKeepLastFrame lets the
		// idle animation run again.
		super.setSprite(Frame_Stand,true);// 站立精灵再赋值
		isKeepLastFrame = false;
	}

	/** 更新怪物 */
	@Override
	public void update(int _keys) {
		// 被攻击浮动
		if (isAttackMove) {
			super.dealAttackMove();
		}
		// 受击
		if (isByAttack && state != STATE_DEATH) {
			super.nextSpriteFrame();
			if (curframe >= super.sprite.frameLength) {
				curframe = 0;
				endByAttack();
				commonAttackOrder=CommonAttack_None;
			}
		} else { // 状态
			// A pending move becomes STATE_MOVING only outside the knock-down states and not right
			// after flying away, so knock-downs finish first.
			if (isKeepMoving && state != STATE_CONVERSELY && state != STATE_FLY_AWAY && pre_state != STATE_FLY_AWAY && state != STATE_LIE
					&& state != STATE_FLOAT_UP) {
				curDir = keepMoveDir;
				state = STATE_MOVING;
				setSprite(Frame_Move, true);
				isKeepMoving = false;
			}
			switch (state) {
			case STATE_STAND:
				dealStateStand();
				break;
			case STATE_MOVING:
				dealStateMove();
				break;
			case STATE_ATTACK:
				dealStateAttack();
				break;
			case STATE_DEATH:
				dealStateDeath();
				break;
			case STATE_CONVERSELY:
				dealStateConversely();
				break;
			case STATE_LIE:
				dealStateLie();
				break;
			case STATE_STAND_UP:
				dealStateStandUp();
				break;
			case STATE_FLY_AWAY:
				dealStateFlyAway();
				break;
			case STATE_FLOAT_UP:
				dealStateFloatUp();
				break;
			case STATE_REFRESH:
				dealStateRefresh();
				break;
			case STATE_PREPARE_FOR_ATTACK:
				dealStatePrepareForAttack();
				break;
			case STATE_PLAY_ACTION:
				dealStatePlayAction();
				break;
			case STATE_STAND_DO_NOTHING:
				dealStateStandDoNothing();
				break;
			}
		}
	}
	
	/**
	 * Checks in priority order: attack the main role, then attack the castle, then follow a path,
	 * then event instructions, then clear the event cache, then idle or wander. Each attack branch
	 * returns right away.
	 */
	void dealStateStand(){
		if (isInMyView(Static.rMainRole, viewStep, viewStep, false)) {
			// Attacks straight away only when the main role is at most 2 tiles off along a shared
			// row or column.
			if(isInMyView(Static.rMainRole, 2, 2, true)){
				curDir = Static.GetRoleDir(this, Static.rMainRole, true);
				startCommonAttack();
				return;
			}else if(System.currentTimeMillis() - lastCommonAttackTime > 3000){
				byte[] pos=getRoleShortPoint((byte) Static.rMainRole.col, (byte) Static.rMainRole.row);
				// isNearToPos returns false only when the monster already stands on that tile;
				// otherwise it queues path steps and returns true.
				if(pos[0]!=-1&&!isNearToPos(pos[0], pos[1])){
					pos = null;//帮助GC
					curDir = Static.GetRoleDir(this, Static.rMainRole, true);
					startCommonAttack();
					return;
				}
			}
		}else if (!Event.IsDoingEvent()&&Static.rCastle.isVisible) {
			if(isInMyView(Static.rCastle, 2, 2,false)){
				curDir = Static.GetRoleDir(this, Static.rCastle, false);
				startCommonAttack();
				return;
			}else if(System.currentTimeMillis() - lastCommonAttackTime > 3000){
				// If the monster already stands on one of the castle's attack tiles, it faces the
				// castle from there.
				if(isNearCastle(col,row)){
					curDir = Static.GetSurroundCastleDir(this);
					startCommonAttack();
					return;
				}else{
					byte[] pos=getCastlShortPoint();
					if(pos[0]!=-1&&!isNearToPos(pos[0], pos[1])){
						pos = null;//帮助GC
						curDir = Static.GetRoleDir(this, Static.rCastle, false);
						startCommonAttack();
						return;
					}
				}
			}
		}
		// 处理路径
		if (!path.isEmpty()) {
			super.dealStand(path);
		}
		// 处理剧情指令
		else if (!eventInstruction.isEmpty()) {
			super.dealStand(eventInstruction);
		}
		// 删除事件缓存
		else if (Event.ContainEventWithEventCache(strRoleID)) {
			Event.RemoveEventFromEventCache(strRoleID);
		}
		// 保持最后一帧
		else if (!isKeepLastFrame) {
			if (!isStanding) {
				MovingToStand();
			}
			// Wandering needs a speed, canMove, and the main role out of view.
			if (speed != 0 && canMove && !isInMyView(Static.rMainRole, viewStep, viewStep, false)) {
				// Drifting 5 or more tiles from the anchor on either axis moves the anchor to the
				// current tile instead of creating a path this tick. Born at (10,10) and now at
				// (15,12), the column gap is 5, so the anchor becomes (15,12).
				if (Math.abs(bornCol - col) >= 5 || Math.abs(bornRow - row) >= 5) {
					bornCol = col;
					bornRow = row;
				}
				else
					Static.CreateRolePath(this);
			}
			else{
				if(isStanding){
					super.nextSpriteFrameStand();
				}
			}
		}
	}
	
	void dealStateMove(){
		super.dealStateMoving();
	}
	
	void dealStateAttack(){
		// Proceeds only on ticks where nextCommonAttackFrame returns true.
		if(super.nextCommonAttackFrame(CommonAttackDealyTime)){//timeDelay
			// For icon 43 the screen shakes when frame 2 is reached; lastframe stops a repeat on
			// later ticks at that frame.
			if (icon == 43) {
				if (curframe == 2 && curframe != lastframe) {
					Static.ShakeScreen(Map.ShakeStyle_UpDown);
					lastframe = curframe;
				}
			}
			// When the animation ends, the monster returns to standing and clears its skill flags.
			if (curframe == super.sprite.frameLength) {
				if(bullet!=null){
					for(int i=0,n=bullet.length;i<n;i++)
						bullet[0]=null;
					bullet=null;
				}
				curframe = 0;
				setDirection(curDir);
				state = STATE_STAND;
				curSkill = null;
				isUseSkill = false;
			}else{
				// All knock flags are false, so these hits cause no knock-down, repulse or float.
				boolean isConversely = false, isRepulse = false, isFloatUp = false;
				FindRoleCanHit(isConversely, isRepulse, isFloatUp);
			}
		}
	}
	
	void dealStateConversely(){
		nextSpriteFrame();
		// The check uses frameLength() - 1, so the branch fires on the last frame.
		if (curframe >= super.sprite.frameLength() - 1) {
			if (isByAttackToFloatUp) {
				state = STATE_FLOAT_UP;
				pre_state = STATE_LIE;
				path.clear();
			}
			else if (pre_state == STATE_FLY_AWAY) {
				state = STATE_FLY_AWAY;
			}
			else {
				state = STATE_LIE;
				lieTime = System.currentTimeMillis();
			}
		}
	}
	
	int lieFrame;
	/**
	 * Nothing happens until the monster has lain for 1500 ms.
	 */
	void dealStateLie(){
		if (System.currentTimeMillis() - lieTime >= 1500) {
			// 已死掉就刷新怪物
			if (_hp == 0) {
				if (System.currentTimeMillis() - lieTime >= 1500) {
					Static.DeleteRole(this);
					pre_state = -1;

					if (mapItem != null) {
						mapItem.addRole((byte) col, (byte) row);
						mapItem = null;
					}
					if (deadStyle == 0) {
						if (reliveTimes == -1 || reliveTimes > 0) {
							Static.AddRefreshMonsters(this);
						}
						else
							clear();
					}
					else {
						Static.SetMapStateValue((byte) Static.curMapID, (byte) col, (byte) row, Static.MAP_STATE_EMENY, (byte) _id);
						clear();
					}
				}
				else {
					if (++lieFrame > 8) {
						isVisible = false;
						if (lieFrame >= 16) {
							isVisible = true;
							lieFrame = 0;
						}
					}
				}
			}
			else{
				// A monster still alive gets up.
				endConversely();
				commonAttackOrder=CommonAttack_None;
			}
		}
	}
	
	void dealStateStandUp(){
		nextSpriteFrame();
		if (curframe >= super.sprite.frameLength()) {
			state = STATE_STAND;
			setDirection(curDir);
			pre_state = -1;
		}
	}
	
	/**
	 * Runs only while sSmoke is set; the role is removed once the smoke frames are used up.
	 */
	void dealStateDeath(){
		if (sSmoke != null) {
			if (super.nextSpriteFrame()) {
				if (++curSmokeFrame >= sSmoke.frameLength()) {
					Static.DeleteRole(this);
					// Drops attackSkillLevel[0] + 2 copies of item 1 on tiles around the monster;
					// level 0 gives 2 items.
					for (int i = 0; i < MainRole.attackSkillLevel[0] + 2; i++) {
						Item _item = Item.GetItem((short) 1);
						if (_item != null) {
							byte[] pos = getAroundPos((byte) col, (byte) row);
							MapItem mItem = new MapItem(100, _item.getName(), _item.getIcon(), pos[0], pos[1], _item);
							mItem.addRole(pos[0], pos[1]);
						}
					}
					if (deadStyle == 0) {
						if (reliveTimes == -1 || reliveTimes > 0) {
							Static.AddRefreshMonsters(this);
						}
						else
							clear();
					}
					else {
						Static.SetMapStateValue((byte) Static.curMapID, (byte) col, (byte) row, Static.MAP_STATE_EMENY, (byte) _id);
						clear();
					}
				}
			}
		}
	}
	
	void dealStatePlayAction(){
		// Plays once and holds the last frame through isKeepLastFrame.
		super.nextSpriteFrameOnce(90);
		if (curframe >= super.sprite.frameLength() - 1) {
			state = STATE_STAND;
			isKeepLastFrame = true;
		}
	}
	
	void dealStateFlyAway(){
		// floatHeight drops by 1 on each tick that nextFrameTime(30) allows; at 0 the monster lies
		// down and the lie timer starts.
		if (GameLogic.instance.nextFrameTime(30)) {
			if (floatHeight <= 0) {
				System.out.println("结束STATE_HANG_IN_THE_AIR");
				floatHeight = 0;
				state = STATE_LIE;
				lieTime = System.currentTimeMillis();
			}
			else {
				floatHeight--;
			}
		}
	}
	
	void dealStateFloatUp(){
		super.dealFloatUp();
	}
	
	void dealStateRefresh(){
		nextSpriteFrameStand();
		// Keeps the idle animation until the effect above the role closes.
		if (!isOpenAboveRoleEffect) {
			state = STATE_STAND;
		}
	}
	
	void dealStatePrepareForAttack(){
		long nowTime=System.currentTimeMillis();
		// lastCommonAttackTime is set here, so the 2000 ms and 3000 ms gaps are measured from when
		// the attack starts, not from when it was requested.
		if(nowTime-startPrepareForAttackTime>=Role.AttackLoadingBarDealyTime){
			lastCommonAttackTime=nowTime;
			state = STATE_ATTACK;
			isShowAttackLoadingBar = false;
		}
	}
	
	void dealStateStandDoNothing(){
		super.nextSpriteFrameStand();
		// Idles for nNeedStandFrame frames, then resumes normal standing.
		if (++nCurStandFrame >= nNeedStandFrame) {
			state = STATE_STAND;
			nCurStandFrame = 0;
		}
	}
	
	
	public void startCommonAttack() {
		long nowTime = System.currentTimeMillis();
		// Starts only if at least 2000 ms have passed and the monster is standing; otherwise it
		// just keeps standing.
		if (nowTime - lastCommonAttackTime >= 2000 && state == STATE_STAND) {
			// Chooses 0 or 1 at random; &1 keeps the bit even when the absolute value stays
			// negative. With skillNum of 1, choice 1 falls back to 0.
			commonAttackOrder=(byte) (Math.abs(Static.rnd.nextInt())&1);
			if(commonAttackOrder>=skillNum){
				commonAttackOrder=CommonAttack_None;
			}
			Skill skill = null;
			switch (commonAttackOrder) {
			case CommonAttack_None:
				startAction(Frame_CommonAttack_1);
				break;
			case CommonAttack_First:
				startAction(Frame_CommonAttack_2);
				break;
			}
			CommonAttackDealyTime = 120;
			state = STATE_PREPARE_FOR_ATTACK;
			isShowAttackLoadingBar = true;
			startPrepareForAttackTime = nowTime;
			isUseSkill = true;
			curSkill = skill;
			// Clearing the path stops any queued movement during the attack.
			path.clear();
		} else {
			if (!isStanding) {
				MovingToStand();
			} else {
				nextSpriteFrameStand();
			}
		}
	}

	
	@Override
	public void startAction(byte spriteIndex) {
		setSprite(spriteIndex, true);
		isByAttack = false;
	}
	
	@Override
	public void setPosition(byte c, byte r) {
		col = c;
		row = r;
		// Converts a tile to pixels: x is the tile's left edge plus TILED_WIDTH_C, y is the tile's
		// top.
		x = Map.TILED_WIDTH * c + Map.TILED_WIDTH_C;
		y = Map.TILED_HEIGHT * r;
	}

	
	/**
	 * Always false while an event runs. Otherwise the target must lie within the box; in bee-line
	 * mode it must also share a row or column. From (5,5) with limits 2,2 and bee-line, (7,5)
	 * passes but (6,6) fails.
	 */
	private boolean isInMyView(Role role,int colNum,int rowNum,boolean isBeeLine){
		boolean result = false;
		if (!Event.IsDoingEvent()) {
			int deltaCol =Math.abs(col-role.col), deltaRow = Math.abs(row-role.row);
			if (deltaCol <=colNum && deltaRow <= rowNum) 
				// 直线上攻击,无论围多大,都只是直线上
				if (isBeeLine)
					return role.col == col || role.row == row;
				else
					return true;
			else
				return false;
		}
		return result;
	}
	
	/** 获得离玩家人物最近点
	 * @param c 人物所在列
	 * @param r 人物所在行
	 */
	byte[] getRoleShortPoint(byte c, byte r) {
		targetRoundPos[0]=(byte) (c - 1);
		targetRoundPos[1]=r;
		targetRoundPos[2]=(byte) (c + 1);
		targetRoundPos[3]=r;
		targetRoundPos[4]=c;
		targetRoundPos[5]=(byte) (r - 1);
		targetRoundPos[6]=(c);
		targetRoundPos[7]=(byte) (r + 1);
		
		int index = -1, minLength = 10000;
		for (int i = 0, n = 4; i < n; i++) {
			int _c=targetRoundPos[i<<1];
			int _r=targetRoundPos[(i<<1)+1];
			if (_c >= 0 && _c < Map.cols && _r >= 0 && _r < Map.rows) {
				Role role = Static.mapRole[_r][_c];
				if (Map.mapData[_r][_c] < 0 || (role != null && role.style != STYLE_ITEM))
					continue;
				int curLength = (_c - col) * (_c - col) + (_r - row) * (_r - row);
				if (curLength < minLength) {
					index = i;
					minLength = curLength;
				}
			}
		}
		return index == -1 ? noPoint : new byte[] { targetRoundPos[index<<1], targetRoundPos[(index<<1)+1] };
	}
	
	/** 获得离城门最近点 */
	public byte[] getCastlShortPoint() {
		int index = -1, minLength = 10000;
		byte[] pos=Static.rCastle.CastleByAttackPos;
		for (int i = 0, n = pos.length>>1; i < n; i++) {
			int _c=pos[i<<1];
			int _r=pos[(i<<1)+1];
			if (_c >= 0 && _c < Map.cols && _r >= 0 && _r < Map.rows) {
				Role role = Static.mapRole[_r][_c];
				if (Map.mapData[_r][_c] < 0 || (role != null && role.style != STYLE_ITEM))
					continue;
				int curLength = (_c - col) * (_c - col) + (_r - row) * (_r - row);
				if (curLength < minLength) {
					index = i;
					minLength = curLength;
				}
			}
		}
		return index == -1 ? noPoint : new byte[] { pos[index<<1], pos[(index<<1)+1] };
	}

	/**
	 * When no path is queued, runs A* and queues moves for at most elements 1 and 2, skipping
	 * element 0. An empty result queues a stand of 40 instead. An existing path is left as it is.
	 */
	public boolean isNearToPos(byte goalCol,byte goalRow) {
		boolean result = false;
		if (goalCol == col&& goalRow == row) {
			System.out.println("Arrive");
		}
		else if (path.isEmpty()) {
			Vector v = Map.aStar(col, row, goalCol, goalRow, true);
			int size=v.size();
			if (size > 0) {
				int c = col ;
				int r = row ;
				// For a size of 5, i runs 1..2, giving two steps; for a size of 2, only one step.
				for (int i = 1,n=Math.min(3, size); i < n; i++) {
					byte[] data = (byte[]) v.elementAt(i);
					int dir = Static.GetDirection(c, r, data[0], data[1]);
					super.addPathMoveDir(speed, (byte) dir, false, false, path);
					c = data[0];
					r = data[1];
				}
				result = true;
			}
			else {
				System.out.println("寻路失败，原地站立");
				super.addPathStand((byte) 40);
				result = true;
			}
		}
		else{
			result=true;
		}
		return result;
	}

	public void FindRoleCanHit(boolean isConversely, boolean isRepulse, boolean isFloatUp) {
		// Reads the current frame's collision box; an all-zero box means the frame cannot hit.
		int x1 = super.sprite.frameCollideVetrex[curframe][0];
		int x2 = super.sprite.frameCollideVetrex[curframe][1];
		int y1 = super.sprite.frameCollideVetrex[curframe][2];
		int y2 = super.sprite.frameCollideVetrex[curframe][3];
		// 当前帧没有碰撞框时不检测
		if (x1 != 0 || x2 != 0 || y1 != 0 || y2 != 0) {
			if (super.isCollidesWidthTarget(Static.rMainRole)) {
				Static.rMainRole.startByAttack(this, Static.GetRoleDir(Static.rMainRole, this, false), curSkill, isConversely, isRepulse, isFloatUp);
			}

			// The main role and the castle are checked separately, so one frame can hit both.
			if (super.isCollidesWidthTarget(Static.rCastle, 0, 72, 0, 24)) {
				Static.rCastle.startByAttack(this, Static.GetRoleDir(Static.rCastle, this, false), curSkill, isConversely, isRepulse, isFloatUp);
			}
		}

	}

	public void loadSmallSprite() {

	}
	/**
	 * True when (c, r) equals any column/row pair in CastleByAttackPos.
	 */
	boolean isNearCastle(int c,int r){
		byte[] pos=Static.rCastle.CastleByAttackPos;
		for(int i=0,n=pos.length;i<n;i+=2){
			if(c==pos[i]&&r==pos[i+1]){
				return true;
			}
		}
		return false;
	}
	/**
	 * Drops references, hides the monster and sets STATE_DEATH before the base class clears its
	 * own state.
	 */
	void clear() {
		bullet = null;// 子弹
		sprite = null;// 效果
		curSkill = null;
		item = null;
		strRoleID=null;
		isKeepMoving = false;
		isVisible = false;
		state = STATE_DEATH;
		super.clear(false);
	}

}
