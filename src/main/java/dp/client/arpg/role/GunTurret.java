/*
 * A stationary turret enemy: the constructor reads its stats from the monster table, shares or
 * loads ten sprite frames, blocks its map cell and may choose a drop item. Each update dispatches
 * on state. While standing, it fires a bullet at the main role when that role is within four cells
 * on both axes and the attack delay has passed. A hit plays a hurt animation matched to remaining
 * HP, then returns to standing. At zero HP the death animation runs, after which the turret lies
 * as ruins, releases its drop and unblocks its cell.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;

import java.util.Hashtable;

/**
 * 炮台
 * */

public class GunTurret extends Role {

	/**
	 * startByAttack indexes these as FRAME_BY_ATTACK_100 plus the live step, so frames 4 to 7 must
	 * stay consecutive and in live-step order.
	 */
	static final byte	FRAME_BY_ATTACK_100	= 4;	// 100% 动画的帧
	static final byte	FRAME_BY_ATTACK_75	= 5;	// 75%
														// 动画的帧
	static final byte	FRAME_BY_ATTACK_50	= 6;	// 50%
														// 动画的帧
	static final byte	FRAME_BY_ATTACK_25	= 7;	// 25%
														// 动画的帧
	static final byte	FRAME_DEATH			= 8;	// 死亡 动画的帧
	/**
	 * Resting sprite once the live step is LIVE_STEP_DEATH.
	 */
	static final byte	FRAME_RUIN			= 9;	// 1 死亡后的第一帧 动画的帧
													// 静止

	static final byte	FRAME_STAND_100		= 0;	// 100% 动画的帧
	static final byte	FRAME_STADN_75		= 1;	// 75% 动画的帧
	static final byte	FRAME_STADN_50		= 2;	// 50% 动画的帧
	static final byte	FRAME_STADN_25		= 3;	// 25% 动画的帧

	public static final byte LIVE_STEP_100		= 0;
	public static final byte LIVE_STEP_75		= 1;
	public static final byte LIVE_STEP_50		= 2;
	public static final byte LIVE_STEP_25		= 3;
	public static final byte LIVE_STEP_DEATH	= 4;

	//按大小顺序 HP_75 > HP_50 > HP_25
	public int 				HP_25;					// 当自身HP达到此百分比时，动画改变
	int				HP_50;					// 当自身HP达到此百分比时，动画改变
	int				HP_75;					// 当自身HP达到此百分比时，动画改变


	/**
	 * Three candidate drop ids from the monster row; initMapItem treats 0 and 127 as no drop.
	 */
	byte[]				item;

	/**
	 * Placed on the map when the death animation ends, then set to null so it drops only once.
	 */
	MapItem			mapItem;

	byte viewStep=6;	//视野

	/**
	 * Minimum milliseconds between bullets, checked against lastCommonAttackTime in startAttack.
	 */
	int attackDelayTime=3000;// 防止连发太频繁

	public GunTurret(byte _id, byte _icon, byte _col, byte _row, String _name) {
		super(_id, _icon, STYLE_TURRET, _name);
		super.init();

		Monster.OpenMonsterTable();
		String[] data = Monster.GetMonsterData(_icon);
		// Must run before loadSprite and initMapItem, because it overwrites icon and fills item.
		initAttribute(data);

		loadSprite();

		setPosition(_col, _row);
		// Stays blocked until dealStateConversely reopens the cell after death.
		Static.SetMapPass(_col, _row, false);// 挡住逻辑路点

		bornCol = _col;
		bornRow = _row;

		state = STATE_STAND;
		nRoleHeight = super.getRoleHeight();

		initMapItem();
	}
	
	void initMapItem() {
		int tmpNum = Math.abs(Static.rnd.nextInt()) % 3;
		if (item[tmpNum] != 0 &&
				item[tmpNum] != 127) {
			// 随机掉的物品
			Item _item = Item.GetItem(item[tmpNum]);
			if (_item != null) {
				mapItem = new MapItem(100, _item.getName(), _item
						.getIcon(), (byte) col, (byte) row, _item);
			}
		}
	}

	public void loadSprite() {
		// Turrets with the same icon share one sprite table and frame array, so the files for an
		// icon load only once.
		Role role = Static.GetSameIconRole(icon);
		if (role != null) {
			spriteHashtable = role.spriteHashtable;
			skillNum = role.skillNum;
			sprites = role.sprites;

		} else {	// 真正From Sprite的创建动画
			int tmppos = 0;
			int frameNum = 10;
			sprites = new Sprite[frameNum];
			spriteHashtable = new Hashtable<>();
			Static.strb.setLength(0);
			// Frames are then looked up by the key "r" + icon + "_" + frame; for example, icon 3
			// and frame 5 give "r3_5". The fill order below makes sprites[n] hold frame n.
			Sprite.LoadSprite(Static.strb.append('r').append(icon).toString(), spriteHashtable);

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_STAND_100).toString());
			
			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_STADN_75).toString());
			
			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_STADN_50).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_STADN_25).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_BY_ATTACK_100).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_BY_ATTACK_75).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_BY_ATTACK_50).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_BY_ATTACK_25).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_DEATH).toString());

			Static.strb.setLength(0);
			sprites[tmppos++] = spriteHashtable
					.get(Static.strb.append('r').append(icon).append('_').append(FRAME_RUIN).toString());
		}
	}

	/**
	 * Fills one slot with the same key scheme and returns the next index, so it can be chained.
	 */
	int loadSprite(int pos) {
		Static.strb.setLength(0);
		sprites[pos] = spriteHashtable.get(Static.strb.append('r').append(icon)
				.append('_').append(pos).toString());
		pos++;
		return pos;
	}

	void initAttribute(String[] datas) {
		// Column 0 of the row is skipped; the fields are read in fixed column order from index 1.
		int pos = 1;
		icon = Byte.parseByte(datas[pos++]);
		job = Byte.parseByte(datas[pos++]);

		max_hp = Integer.parseInt(datas[pos++]);
		max_mp = Short.parseShort(datas[pos++]);

		_pact = Short.parseShort(datas[pos++]);
		_mact = Short.parseShort(datas[pos++]);

		_pdef = Short.parseShort(datas[pos++]);
		_mdef = Short.parseShort(datas[pos++]);

		_agi = Short.parseShort(datas[pos++]);
		_exp = Short.parseShort(datas[pos++]);

		item = new byte[3];
		item[0] = Byte.parseByte(datas[pos++]);
		item[1] = Byte.parseByte(datas[pos++]);
		item[2] = Byte.parseByte(datas[pos++]);

		skills = new byte[3];
		skills[0] = Byte.parseByte(datas[pos++]);
		skills[1] = Byte.parseByte(datas[pos++]);
		skills[2] = Byte.parseByte(datas[pos++]);

		
		// With max_hp 200, HP_50 is 100, HP_25 is 50 and HP_75 is 150. For odd values the shifts
		// truncate, so 201 gives 100, 50 and 151.
		HP_50 = max_hp>>1;
		HP_25 = max_hp>>2;
		HP_75 = max_hp - HP_25;

		_hp = getMaxHP();
		_mp = getMaxMP();
	}
	public void resetSprite() {
		setLiveStepSprite(getLiveStep());
	}

	void setLiveStepSprite(byte liveStep) {
		if (liveStep == LIVE_STEP_DEATH) {
			sprite = sprites[FRAME_RUIN];
			isDead = true;
		} else {
			sprite = sprites[ liveStep];
		}
		curframe = 0;
	}

	/**动画帧*/
	byte getLiveStep() {
		// With max_hp 200, _hp 150 is not above 150 but is above 100, which gives LIVE_STEP_75. An
		// _hp of 30 gives LIVE_STEP_25 and an _hp of 0 gives death.
		return (_hp > HP_75)?
				LIVE_STEP_100:
					(_hp > HP_50)?
					LIVE_STEP_75:
						(_hp > HP_25)?
						LIVE_STEP_50:
							(_hp <= 0)?
									LIVE_STEP_DEATH:
									LIVE_STEP_25;
	}

	public void setDirection(int direction) {
		// The direction is ignored; the turret always shows the full-health stand frame.
		sprite = sprites[FRAME_STAND_100];
		curframe = 0;
	}
	
	public void setPosition(byte colCell, byte rowCell) {
		col = colCell;
		row = rowCell;
		// Centres x horizontally in the tile using TILED_WIDTH_C; y is the row's top edge.
		x = Map.TILED_WIDTH * colCell + Map.TILED_WIDTH_C;
		y = Map.TILED_HEIGHT * rowCell;
	}

	public void startAction(byte action) {
	}

	public void update(int delta) {
		switch (state) {
		case STATE_BY_ATTACK:
			dealStateByAttack();
			break;
		case STATE_LIE:
			dealStateLie();
			break;
		case STATE_STAND:
			dealStateStand();	//攻击玩家
			break;
		case STATE_CONVERSELY:
			dealStateConversely();
			break;
		case STATE_ATTACK:
			dealStateAttack();
			break;
		default:
			break;
		}
	}

	void dealStateStand() {
		//X: 4 Y: 4
		//判断是否在范围内，
		if ( isInMyView(Static.rMainRole, 4, 4, false)) {
				startAttack();
		}
	}
	
	void dealStateAttack() {
	}

	void dealStateByAttack() {
		super.nextSpriteFrame();
		// Only after the hurt animation finishes does the sprite switch to the one for the new HP
		// level.
		if (curframe >= sprite.frameLength()) {
			state = STATE_STAND;
			curframe = 0;
			byte tmpLiveStep = getLiveStep();
			setLiveStepSprite(tmpLiveStep);
			// Stores the live step for this map cell through Static.
			Static.SetBuildingState((byte) Static.curMapID, (byte) col,
					(byte) row, tmpLiveStep);
		}
	}

	void dealStateConversely() {
		super.nextSpriteFrame();
		if (curframe >= sprite.frameLength()) {
			state = STATE_LIE;
			curframe = 0;
			byte tmpLiveStep = getLiveStep();
			setLiveStepSprite(tmpLiveStep);
			Static.SetBuildingState((byte) Static.curMapID, (byte) col,
					(byte) row, tmpLiveStep);
			// The drop appears on the turret's own cell.
			if (mapItem != null) {
				mapItem.addRole((byte) col, (byte) row);
				mapItem = null;
			}
			Static.SetMapPass((byte) col, (byte) row, true);
		}
	}

	void dealStateLie() {
	}

	/**
	 * 判断主角是否在炮台视野范围里
	 */
	private boolean isInMyView(Role player, int viewShu, int viewHeng, boolean isBeeLine){
		boolean bInMyView = false;
		// Nothing counts as in view while an event runs, so the turret does not fire then.
		if(!Event.IsDoingEvent())
		{
			int ncol = Math.abs(this.col- player.col) ;
			int nrow = Math.abs(this.row- player.row) ;
			if (ncol <= viewShu && nrow<= viewHeng ) {
				if ( isBeeLine ) {
					if ( player.col== this.col || player.row== this.row ) {
						bInMyView = true;
					}
				} else {
					bInMyView = true;
				}
			}
		}
		return bInMyView;
	}

	private void startAttack() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastCommonAttackTime >= attackDelayTime) {
			int dir = Bullet.GetDir(x, y, Static.rMainRole.x, Static.rMainRole.y);
			int xoff = 0, yoff = 0;
			// Shifts the muzzle 12 pixels sideways for left or right; other directions keep the
			// centre. yoff stays 0, and y - 24 raises the spawn point.
			switch (dir) {
			case Static.LEFT:
				xoff = -12;
				break;
			case Static.RIGHT:
				xoff = 12;
				break;
			}
			Bullet bullet = new Bullet(x + xoff, y - 24 + yoff, Static.rMainRole.x,
					Static.rMainRole.y, Bullet.STYLE_BULLET, this, Static.rMainRole);
			Static.AddBullets(bullet);
			// Setting the time only when a shot is fired enforces the delay between consecutive
			// bullets.
			lastCommonAttackTime = nowTime;
		}
	}

	public boolean startByAttack(Role rAttacker, int dir, Skill skill,
			boolean isConversely, boolean isRepulse, boolean isFloatUp) {
		boolean result = true;

		// The superclass decides whether the attack hits and applies the damage, so the _hp read
		// below already reflects this attack.
		boolean isHit = super.startByAttack(rAttacker, dir, skill, isConversely, isRepulse,
				isFloatUp);

		if (!isHit) {
			result = false;
		} else if (_hp <= 0) {
			state = STATE_CONVERSELY;
			sprite = sprites[FRAME_DEATH];
			isDead = true;
		} else {
			state = STATE_BY_ATTACK;
			// For example, live step 2 (HP at or below half) selects frame 6.
			sprite= sprites[FRAME_BY_ATTACK_100 + getLiveStep()];
		}
		return result;
	}
	void clear() {
		// Delegates to Role.clear with false.
		super.clear(false);
	}

}
