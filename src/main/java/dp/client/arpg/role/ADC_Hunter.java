/*
 * A summoned ranged companion role with a limited lifetime that follows the main role, looks for
 * enemies in growing square rings around itself, and attacks them. Each update counts
 * remainSummerTime down once per second while the role is in the procession. With icon 1 it also
 * runs a timed healing aura. Then it dispatches on state. When standing, it shoots the cached
 * target (oldMonster); if there is no target and the main role is more than 4 cells away, it paths
 * with A* to a free cell two columns beside the main role. Attack frames hit enemies inside the
 * sprite's per-frame collision box, and clear notifies EventInstructions.LeaveAdc.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.EventInstructions;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ADC_Hunter extends Role {

	static final byte CommonAttack_First = 0;
	static final byte CommonAttack_Second = CommonAttack_First + 1;
	static final byte CommonAttack_Third = CommonAttack_Second + 1;
	static final byte CommonAttack_Fourth = CommonAttack_Third + 1;


	static Sprite sSKillFireBall;

	Role oldMonster;
	/**
	 * Largest ring radius, in cells, for the enemy search, and the box size used for the main
	 * role's distance checks.
	 */
	byte viewStep = 12;

	Bullet bullet;

	private long lastCommonAttackTime;
	private long CommonAttackDealyTime;
	private Skill curSkill;

	public ADC_Hunter(String name, byte id, byte col, byte row, byte dir,
			String[] strData, boolean isRole) {
		super(id, Byte.parseByte(strData[0x01]), STYLE_ADC_HUNTER, name);
		super.init();
		speed = 2;
		if (isRole) {
			loadSprite();
			setDirection(dir);
			marchOut();
		}
		setPosition(col, row);
		initAttribute(strData);
		// strRoleID becomes "r" plus the id; dealStateStand uses it as the key into the event
		// cache.
		Static.strb.delete(0, Static.strb.length());
		strRoleID = Static.strb.append('r').append(id).toString();
		// The static sprite is loaded from "ef22" into MainRole.efBuffer only once and shared by
		// all instances.
		if (sSKillFireBall == null) {
			Sprite.LoadSprite("ef22", MainRole.efBuffer);
			sSKillFireBall = (Sprite) MainRole.efBuffer.get("ef22_0");
		}

		// Lifetime in seconds; update subtracts one each second and switches to STATE_DEATH at
		// zero.
		totalSummerTime = 30;
		remainSummerTime = totalSummerTime;
	}

	void initAttribute(String[] data) {
		icon = Byte.parseByte(data[1]);
		job = Byte.parseByte(data[2]);
		max_hp = Integer.parseInt(data[3]);
		max_mp = Short.parseShort(data[4]);
		_pact = Short.parseShort(data[5]);
		_mact = Short.parseShort(data[6]);
		_pdef = Short.parseShort(data[7]);
		_mdef = Short.parseShort(data[8]);
		_agi = Short.parseShort(data[9]);
		_exp = Short.parseShort(data[10]);
		skills = new byte[3];
		skills[0] = Byte.parseByte(data[14]);
		skills[1] = Byte.parseByte(data[15]);
		skills[2] = Byte.parseByte(data[16]);

		_hp = super.getMaxHP();
		_mp = super.getMaxMP();

	}

	/**
	 * Box test: the column distance must be at most viewStep and the row distance at most
	 * viewStep2. isBeeline also requires the same row or the same column. Always false while an
	 * event is running.
	 */
	private boolean isInMyView(Role role, int viewStep, int viewStep2,
			boolean isBeeline) {
		boolean ret = false;
		if (!Event.IsDoingEvent()) {
			int dis_col = Math.abs(this.col - role.col);
			int dis_row = Math.abs(this.row - role.row);

			if (dis_col <= viewStep && dis_row <= viewStep2) {
				if (isBeeline) {
					if (role.col == this.col || role.row == this.row) {
						ret = true;
					}
				} else
					ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns the cached oldMonster if one is set. Otherwise it tests rings of radius 1 up to
	 * viewStep, so a nearer ring wins.
	 */
	Role isMonsterInMyView() {
		if (oldMonster == null) {
			Role monster;
			int step = 1;
			while (step <= viewStep) {
				monster = findMonsterInSquareRegion(step);
				if (monster != null) {
					return monster;
				}
				step++;
			}
			return null;
		} else {
			return oldMonster;
		}

	}


	/**
	 * Visits only the border of the square of radius step around this role: every column on the
	 * top and bottom rows, and the two side columns on every row. A hit must be an enemy, boss or
	 * turret that is neither lying nor overturned, and it must be within viewStep of the main
	 * role, not of this hunter. For example, step 1 at (5,5) checks row 4 at cols 4–6, row 5 at
	 * cols 4 and 6, and row 6 at cols 4–6.
	 */
	Role findMonsterInSquareRegion(int step) {
		int rowtemp;
		int coltemp;
		Role role;
		if (step > 0) {
			rowtemp = this.row - step;
			while (rowtemp <= this.row + step) {
				if (rowtemp < 0 || rowtemp >= Map.rows) {
					rowtemp += 1;
					continue;
				}
				if (rowtemp == this.row - step || rowtemp == this.row + step) {
					coltemp = this.col - step;
					while (coltemp <= this.col + step) {
						if (coltemp < 0 || coltemp >= Map.cols) {
							coltemp += 1;
							continue;
						}
						role = Static.mapRole[rowtemp][coltemp];

						if (role != null
								&& (role.style == STYLE_ENEMY || role.style == STYLE_BOSS || role.style == STYLE_TURRET)
								&& role.state != STATE_LIE && role.state != STATE_CONVERSELY) {
							int dis_col = Math
									.abs(Static.rMainRole.col - role.col);
							int dis_row = Math
									.abs(Static.rMainRole.row - role.row);

							if (dis_col <= viewStep && dis_row <= viewStep) {
								return role;
							}
						}

						coltemp += 1;
					}

				}

				// The side columns are checked on every row, including the top and bottom rows, so
				// corner cells already scanned there are tested again.
				if (this.col - step >= 0) {
					role = Static.mapRole[rowtemp][this.col - step];

					if (null != role
							&& (role.style == STYLE_ENEMY || role.style == STYLE_BOSS || role.style == STYLE_TURRET)
							&& role.state != STATE_LIE && role.state != STATE_CONVERSELY) {
						int dis_col = Math.abs(Static.rMainRole.col - role.col);

						int dis_row = Math.abs(Static.rMainRole.row - role.row);
						if (dis_col <= viewStep && dis_row <= viewStep) {
							return role;
						}
					}
				}


				if (this.col + step < Map.cols) {
					role = Static.mapRole[rowtemp][this.col + step];
					if (null != role
							&& (role.style == STYLE_ENEMY || role.style == STYLE_BOSS || role.style == STYLE_TURRET)
							&& role.state != STATE_LIE && role.state != STATE_CONVERSELY) {
						int dis_col = Math.abs(Static.rMainRole.col - role.col);
						int dis_row = Math.abs(Static.rMainRole.row - role.row);
						if (dis_col <= viewStep && dis_row <= viewStep) {
							return role;
						}
					}
				}

				rowtemp += 1;
			}

		}
		return null;
	}

	/**
	 * Six candidate cells lie two columns left or right of the target, at rows -1, 0 and +1,
	 * stored as col,row pairs in targetRoundPos. It picks the in-bounds, walkable (mapData ≥ 0)
	 * cell that is empty, holds this role or holds an item, and is closest to this role by squared
	 * distance. It returns noPoint if none fits. For example, with the target at (10,5) and self
	 * at (7,5), it picks (8,5) at distance 1.
	 */
	byte[] getShortPoint(byte target_col, byte target_row)
	{
		targetRoundPos[0] = (byte) (target_col - 2);
		targetRoundPos[1] = (byte) (target_row - 1);
		targetRoundPos[2] = (byte) (target_col - 2);
		targetRoundPos[3] = target_row;
		targetRoundPos[4] = (byte) (target_col - 2);
		targetRoundPos[5] = (byte) (target_row + 1);

		targetRoundPos[6] = (byte) (target_col + 2);
		targetRoundPos[7] = (byte) (target_row - 1);
		targetRoundPos[8] = (byte) (target_col + 2);
		targetRoundPos[9] = target_row;
		targetRoundPos[10] = (byte) (target_col + 2);
		targetRoundPos[11] = (byte) (target_row + 1);

		int temp_col;
		int temp_row;
		int index = -1;
		int dis = 10000;
		int currentLength;
		int end = 6;

		for (int i = 0; i < end; i++) {
			temp_col = targetRoundPos[i << 1];
			temp_row = targetRoundPos[(i << 1) + 1];

			if (!(temp_col < 0 || temp_col >= Map.cols || temp_row < 0 || temp_row >= Map.rows)) {
				if (Map.mapData[temp_row][temp_col] >= 0) {
					if (Static.mapRole[temp_row][temp_col] == null
							|| Static.mapRole[temp_row][temp_col] == this
							|| Static.mapRole[temp_row][temp_col].style == STYLE_ITEM) {
						currentLength = (temp_col - col) * (temp_col - col)
								+ (temp_row - row) * (temp_row - row);
						if (currentLength < dis) {
							dis = currentLength;
							index = i;
						}
					}
				}
			}

		}

		return index == -1 ? noPoint : new byte[] {
				targetRoundPos[index << 1], targetRoundPos[(index << 1) + 1] };
	}

	/**
	 * Returns false when the role is already on the target. If a path is already queued, returns
	 * true without recomputing. Otherwise it builds the path from Map.aStar, turning each element
	 * after the first into a direction from the previous cell. An empty A* result sets isStanding
	 * and returns false.
	 */
	boolean isNearToPos(byte target_col, byte target_row) {
		boolean result = false;
		byte td;
		if (target_col != col || target_row != row) {
			if (path.isEmpty()) {

				Vector v = Map.aStar(col, row, target_col, target_row, true);
				int n = v.size();
				if (n > 0) {
					int next_Col = col;
					int next_Row = row;
					byte[] data;
					for (int i = 1; i < n; i++) {
						data = (byte[]) v.elementAt(i);
						td = Static.GetDirection(next_Col, next_Row, data[0],
								data[1]);
						super.addPathMoveDir(speed, td, false, false, path);
						next_Col = data[0];
						next_Row = data[1];
					}
					result = true;
				} else {
					isStanding = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}


	public void marchOut() {
		state = STATE_MARCH_OUT;
	}

	public void setDirection(int direction) {
		curDir = direction;
		super.setSprite(Frame_Stand, true);
		state = STATE_STAND;
		this.isKeepLastFrame = false;
	}

	/**
	 * Aura radius in cells and the heal interval in milliseconds.
	 */
	int cureStep = 10;
	long cureDelayTime = 3000;
	long lastCureTime;
	long curCureTimeDealy;

	/**
	 * Once every cureDelayTime ms it scans a (2·cureStep+1)² square (21×21 cells by default) and
	 * heals each main-role-style role that is below max HP by maxHP >> 3, one eighth.
	 * curCureTimeDealy is kept so paint can draw the charge bar.
	 */
	void dealCureArua() {
		final long nowTime = System.currentTimeMillis();
		curCureTimeDealy = nowTime - lastCureTime;

		if (curCureTimeDealy > cureDelayTime) {
			int range = (cureStep << 1) + 1;
			System.out.println("治疗光环");
			int temp_row = this.row - cureStep;
			int r = temp_row + range;
			for (; temp_row < r; temp_row++) {
				if (temp_row < 0 || temp_row >= Map.rows) {
					continue;
				}
				int temp_col = this.col - cureStep;
				int c = temp_col + range;
				for (; temp_col < c; temp_col++) {
					if (temp_col < 0 || temp_col >= Map.cols) {
						continue;
					}
					Role r2 = Static.mapRole[temp_row][temp_col];
					if (r2 != null && r2.style == STYLE_MAIN_ROLE
							&& r2.getCurHP() < r2.getMaxHP()) {
						r2.addHp(r2.getMaxHP() >> 3, true);
						Static.UpdateMainRoleShowHpMp();
					}

				}
			}
			lastCureTime = nowTime;
		}

	}

	public void paint(Graphics g) {
		if (icon == 1) {
			int x = this.x - Static.screenX;
			int y = this.y - Static.screenY;
			final int w = 32;
			final int h = 2;
			x -= 16;
			y += 12 + 8;
			g.setClip(x, y, w, h);
			g.setColor(0);
			g.fillRect(x, y, w, h);
			// Works out to floor(elapsed·32 / cureDelayTime), since <<5<<4 then >>4 gives a scale
			// of 32. For example, 1500 ms of 3000 gives 16 of 32 pixels; the clip keeps longer
			// values inside the bar.
			int length = (int) ((curCureTimeDealy << 5 << 4) / cureDelayTime >> 4);
			g.setColor(0x006600);
			g.fillRect(x, y, length, h);

			g.setColor(0x99FF99);
			g.fillRect(x, y, length, h - 1);
		}
		super.paint(g);
	}

	public void update(int key) {
		if (!Event.IsDoingEvent() && isInProcession && (state != STATE_MARCH_OUT)) {

			long curTime = System.currentTimeMillis();
			if (curTime - startSummerTime >= 1000) {
				remainSummerTime -= 1;

				if (remainSummerTime <= 0) {
					state = STATE_DEATH;
				}
				startSummerTime = curTime;
			}
		}

		if (isAttackMove)
			super.dealAttackMove();

		if (icon == 1) {
			dealCureArua();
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
		case STATE_PLAY_ACTION:
			dealStatePlayAction();
			break;
		case STATE_MARCH_OUT:
			dealStateMarchOut();
			break;
		}
	}

	/**
	 * If the main role is inside the viewStep box, it tries to shoot a target. If there is no
	 * target and the main role is outside 4 cells, it walks beside it. Outside the box it drops
	 * the target and walks. Queued path steps run first, then event instructions, then the
	 * event-cache entry, then idling.
	 */
	void dealStateStand() {
		if (!Event.IsDoingEvent() && isInProcession) {

			if (isInMyView(Static.rMainRole, viewStep, viewStep, false)) {

				oldMonster = isMonsterInMyView();
				if (oldMonster != null) {
					// Shoot returns true only when an attack starts; returning early skips this
					// tick's movement handling.
					if (Shoot())
						return;
				} else if (!isInMyView(Static.rMainRole, 4, 4, false)) {
					oldMonster = null;
					byte[] pos = getShortPoint((byte) Static.rMainRole.col,
							(byte) Static.rMainRole.row);
					if (pos[0] != -1) {
						isNearToPos(pos[0], pos[1]);
					}
				}
			} else {
				oldMonster = null;

				byte[] pos = getShortPoint((byte) Static.rMainRole.col,
						(byte) Static.rMainRole.row);

				if (pos[0] != -1) {
					isNearToPos(pos[0], pos[1]);
				}
			}
		}

		if (!path.isEmpty()) {
			super.dealStand(path);
		}
		else if (!eventInstruction.isEmpty()) {
			super.dealStand(eventInstruction);
		} else if (Event.ContainEventWithEventCache(strRoleID)) {
			Event.RemoveEventFromEventCache(strRoleID);
		} else if (!isKeepLastFrame) {
			if (!isStanding) {
				MovingToStand();
				path.clear();
			} else {
				super.nextSpriteFrameStand();
			}
		}
	}


	void dealStateMove() {
		super.dealStateMoving();
	}

	/**
	 * Frames advance every CommonAttackDealyTime ms. On the last frame the role returns to
	 * standing; every other frame tests for hits, and the target is dropped once its HP reaches
	 * zero.
	 */
	void dealStateAttack() {
		if (nextCommonAttackFrame(CommonAttackDealyTime)) {
			if (curframe == sprite.frameLength) {
				setDirection(curDir);
				state = STATE_STAND;
			} else {
				if (bullet != null) {
					switch (icon) {
					case 1:
						if (curframe == 3) {
							Static.AddBullets(bullet);
							break;
						}
						break;
					}
				}
				
				boolean conversely = false;
				boolean isRepulse = false;
				boolean isFloatUp = false;
				FindRoleCanHit(conversely, isRepulse, isFloatUp);
				if (oldMonster != null) {
					if (oldMonster.getCurHP() <= 0) {
						oldMonster = null;
					}
				}
			}

		}
	}

	void dealStateConversely() {
		nextSpriteFrame();
		if (curframe >= sprite.frameLength() - 1) {
			curframe = 0;
			state = STATE_LIE ;
			lieTime = System.currentTimeMillis() ;
		}
	}

	void dealStateLie() {
		// The role stays down for at least 500 ms and gets up only if _hp is nonzero.
		if (System.currentTimeMillis() - lieTime >= 500 && this._hp != 0) {
			endConversely();
			commonAttackOrder = CommonAttack_First;
		}
	}

	void dealStateDeath() {
		// With no smoke sprite the role is removed at once. Otherwise it is removed after
		// sSmoke.frameLength() ticks in which nextSpriteFrame returned true.
		if (sSmoke == null || nextSpriteFrame() && ++curSmokeFrame >= sSmoke.frameLength()) {
			clear() ;
			Static.DeleteRole(this);
		}
	}

	void dealStatePlayAction() {
		super.nextSpriteFrameOnce(120);
		if (curframe >= sprite.frameLength() - 1) {
			state = STATE_STAND;
			this.isKeepLastFrame = true;
		}
	}

	void dealStateMarchOut() {
		nextSpriteFrame();
		if (curframe >= sprite.frameLength() - 1) {
			// The lifetime countdown starts only when the march-out animation ends.
			startSummerTime = System.currentTimeMillis();
			setDirection(curDir);
		}
	}

	void dealStateStandUp() {
		nextSpriteFrame();
		if (curframe >= sprite.frameLength() - 1) {
			setDirection(curDir);
		}
	}

	public void startAction(byte state) {
		super.setSprite(state, true);
		this.isByAttack = false;
	}

	/**
	 * Cells are 12 pixels; x is the horizontal centre of the cell (+6) and y is its top edge.
	 */
	public void setPosition(byte col, byte row) {
		this.col = col;
		this.row = row;
		this.x = (col) * 12 + 6;
		this.y = (row) * 12;
	}

	/**
	 * Converts the current frame's collision box from pixel offsets into cell offsets. x is pushed
	 * 6 away from zero and then divided by 12, which truncates toward zero; non-negative y gets
	 * +12. For example, x1=-20 gives -26/12 = -2 and x2=20 gives 26/12 = 2, so the box spans col-2
	 * to col+2. An all-zero box means this frame hits nothing.
	 */
	public void FindRoleCanHit(boolean flyAway, boolean isRepulse,
			boolean isFloatUp) {
		int x1 = sprite.frameCollideVetrex[curframe][0];
		int x2 = sprite.frameCollideVetrex[curframe][1];
		int y1 = sprite.frameCollideVetrex[curframe][2];
		int y2 = sprite.frameCollideVetrex[curframe][3];
		if (x1 != 0 || x2 != 0 || y1 != 0 || y2 != 0) {
			int startCol = (x1 < 0 ? x1 - 6 : x1 + 6) / 12 + col;
			int endCol = (x2 < 0 ? x2 - 6 : x2 + 6) / 12 + col;
			int startRow = (y1 < 0 ? y1 : y1 + 12) / 12 + row;
			int endRow = (y2 < 0 ? y2 : y2 + 12) / 12 + row;

			Role roleEnemy;
			for (int j = startRow; j <= endRow && j < Map.rows; j++) {
				if (j < 0) {
					continue;
				}
				for (int i = startCol; i <= endCol && i < Map.cols; i++) {
					if (i < 0) {
						continue;
					}
					roleEnemy = Static.mapRole[j][i];
					if (roleEnemy != null
							&& (roleEnemy.style == STYLE_ENEMY || roleEnemy.style == STYLE_BOSS || roleEnemy.style == STYLE_TURRET)) {
						System.out.println("startByAttack");
						roleEnemy.startByAttack(this, Static.GetRoleDir(
								roleEnemy, this, true), curSkill, flyAway,
								isRepulse, isFloatUp);
					}
				}
			}
		}
	}

	/**
	 * Shares the sprite tables of another role with the same icon if one exists. Otherwise it
	 * loads the file "r"+icon and fills 14 slots.
	 */
	public void loadSprite() {
		int _icon = icon < 0 ? -icon : icon;
		Role role = Static.GetSameIconRole(_icon);
		if (role != null) {
			this.spriteHashtable = role.spriteHashtable;
			this.sprites = role.sprites;
			this.skillNum = role.skillNum;
		} else {
			int nSprite = 14;

			this.skillNum = 3;
			// The line above set skillNum to 3; this line overwrites it with getRoleSkillNum.
			this.skillNum = getRoleSkillNum(icon);
			this.sprites = new Sprite[nSprite];
			spriteHashtable = new Hashtable<String, Sprite>();

			Static.strb.setLength(0);
			Sprite.LoadSprite(Static.strb.append('r').append(this.icon)
					.toString(), spriteHashtable);

			// Loads sprites in pairs: an even index from the file and the next as its mirrored
			// copy, stored in the table too. Index 8 starts a pair that is skipped.
			int i = 0;
			while (i < nSprite) {
				if (i == 8)
					i += 2;
				else
					i = loadSprite(i);
			}
		}
	}

	/**
	 * Loads "r<icon>_<index>" into sprites[index], stores its mirrored copy at index+1 under that
	 * key as well, and returns index+2.
	 */
	int loadSprite(int index) {
		Static.strb.setLength(0);
		sprites[index] = spriteHashtable.get(Static.strb.append('r')
				.append(this.icon).append('_').append(index).toString());
		index += 1;
		sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1],
				Static.TRANS_MIRROR, false);
		Static.strb.setLength(0);
		spriteHashtable.put(Static.strb.append('r').append(this.icon)
				.append('_').append(index).toString(), sprites[index]);
		return index + 1;
	}

	/**
	 * Needs a non-null oldMonster. It fires at most once per 5000 ms while standing: it faces the
	 * target via Bullet.GetDir, sets a 120 ms frame delay and starts the attack at frame 0. Icon 1
	 * falls through to the default branch. If it cannot fire and the role is not standing, it
	 * stops moving and drops the path.
	 */
	boolean Shoot() {
		boolean result = false;
		if (this.state == STATE_STAND
				&& System.currentTimeMillis() - lastCommonAttackTime >= 5000) {
			int dir = Bullet
					.GetDir(this.x, this.y, oldMonster.x, oldMonster.y);
			lastCommonAttackTime = System.currentTimeMillis();
			CommonAttackDealyTime = 120;
			setDirection(dir);
			if (this.x < Static.rMainRole.x) {
			}


			this.bullet = null;
			switch (icon) {
			case 1:


			default:
				curframe = 0;
				state = STATE_ATTACK;
				result = true;
				break;
			}
		} else if (!isStanding) {
			MovingToStand();
			path.clear();
		}
		return result;
	}

	String strRoleID;

	/**
	 * Reports this role's id to EventInstructions.LeaveAdc before dropping references and calling
	 * super.clear(false).
	 */
	public void clear() {
		System.out.println("adc clear");
		EventInstructions.LeaveAdc((byte)this._id);
		strRoleID = null;
		curSkill = null;
		super.clear(false);
	}
}
