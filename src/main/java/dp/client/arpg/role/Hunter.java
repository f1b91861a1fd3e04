/*
 * Drives a ranged enemy that shoots at the main role or the castle from a few tiles away. The
 * constructor parses a string record into stats, loads or shares sprites and may roll a drop item,
 * and then `update` is called each tick to dispatch on `state`. A shot runs as stand →
 * `STATE_PREPARE_FOR_ATTACK` → `STATE_ATTACK` → stand, and the bullet built in `StartShoot` is
 * released partway through the attack animation. Hit reactions run through conversely, fly-away,
 * lie and stand-up, and at zero HP the death paths drop items and then either requeue the monster
 * for refresh or clear it.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Static;

import java.util.Hashtable;
import java.util.Vector;

	/**
	 * 猎人怪物,远程射箭攻击主角或城堡
	 */
	public class Hunter extends Role {

		// 状态
		static final byte CommonAttack_First = 0; // 一阶普攻
		static final byte CommonAttack_Second = 1; // 二阶普攻
		static final byte CommonAttack_Third = 2; // 三阶普攻
		static final byte CommonAttack_Fourth = 3; // 四阶普攻
		
		
		 
		/** 怪物身上携带的道具 */
		public byte[] item = null;
		
		Bullet bullet; // 子弹
		/**
		 * Both radii are half-widths of a square box in tiles, so 5 covers an 11x11 area and the
		 * derived 3 covers 7x7.
		 */
		byte viewStep = 5; // 警戒半径
		byte shootStep = (byte)(viewStep-2); // 射箭半径
		/**
		 * Passed to `nextCommonAttackFrame` as the per-frame delay of the attack animation, and
		 * set to 120 in `StartShoot`.
		 */
		private long CommonAttackDealyTime; // 普攻时间间隔
		/**
		 * Drives the 3-second shot cooldown and the 5-second reposition check.
		 * `dealStatePrepareForAttack` writes Role's field of the same name through `super`, not
		 * this one.
		 */
		private long lastCommonAttackTime; // 上一次普攻的时间
		/**
		 * Formed as "r" plus the id, and used as this monster's key in the event cache checked
		 * while standing.
		 */
		String strRoleID;
		/**
		 * Created from the spawn record, but placed on the map only at the tile where the monster
		 * finally dies, in `dealStateLie`.
		 */
		MapItem mapItem; // 怪物死后保留道具
		int lieFrame; // 怪物死后闪烁的帧计数

		/**
		 * @param iID
		 *            怪物ID
		 * @param data
		 *            怪物属性数据
		 * @param col
		 *            怪物当前列号点
		 * @param row
		 *            当前行号点
		 * @param dir
		 *            当前方向
		 * @param canMove
		 *            此怪物是否能移动
		 * @param faceIcon
		 *            此怪物头像ID
		 * @param deadStyle
		 *            此怪物死亡方式
		 * @param strRoleName
		 *            此怪物名字
		 */
		public Hunter(byte iID, String[] data, byte col, byte row, byte dir, boolean canMove, byte faceIcon, int deadStyle, String strRoleName) {
			// `data[1]` is the icon and is parsed again in `initAttribute`. Indices 1 through 16
			// must all hold numbers that fit their target types, or parsing throws.
			super(iID, Byte.parseByte(data[1]), STYLE_ENEMY, strRoleName);
			init();
			this.faceIcon = faceIcon;
			this.canMove = canMove;
			speed = 2; // 怪物移动速度
			initAttribute(data); // 初始化怪物参数

			loadSprite();
			setDirection(dir);
			setPosition(col, row);
			this.bornCol = col;
			this.bornRow = row;
			this.deadStyle = deadStyle;
			// `Static.strb` is a shared builder, so it is emptied before each use to drop earlier
			// contents.
			Static.strb.setLength(0);
			Static.strb.append("r").append(iID);
			strRoleID = Static.strb.toString();
			loadHunterSkill();
			initMapItem();
			// This comes after `loadSprite` and `setDirection`, which presumably means the height
			// depends on the sprites being set.
			nRoleHeight = super.getRoleHeight();
		}
		
		void initMapItem()
		{
			// Picks one of the three carried item slots at random. A slot value of 0 or 127 means
			// no drop, so often nothing is created.
			int tmpNum = Math.abs(Static.rnd.nextInt()) % 3;
			
			if ((item[tmpNum] == 0) || (item[tmpNum] == 127))
				return;
			
			Item _item = Item.GetItem(item[tmpNum]);
			
			if ( _item != null )
				mapItem = new MapItem(100, _item.getName(), _item.getIcon(), (byte)col, (byte)row, _item);
		}
		
		void loadHunterSkill()
		{
			
		}

		// 初始化怪物参数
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
			// 装备的道具
			item = new byte[3]; // 三个
			item[0] = Byte.parseByte(data[11]);
			item[1] = Byte.parseByte(data[12]);
			item[2] = Byte.parseByte(data[13]);
			// 技能
			skills = new byte[3]; // 三个
			skills[0] = Byte.parseByte(data[14]);
			skills[1] = Byte.parseByte(data[15]);
			skills[2] = Byte.parseByte(data[16]);
			// 初始化血量,魔法值
			_hp = super.getMaxHP();
			_mp = super.getMaxMP();
		}

		// 读取精灵资源
		@Override
		public void loadSprite() {
			// The absolute value is used only to find another role that has the same icon. The
			// keys built below use the signed field.
			int icon = this.icon;
			if (icon < 0)
				icon = -icon;

			Role r = Static.GetSameIconRole(icon);
			if (r != null) {
				// Shares the sprite table and array with an existing role of the same icon instead
				// of loading them again.
				spriteHashtable = r.spriteHashtable;
				sprites = r.sprites;
				skillNum = r.skillNum;
			} else {
				skillNum = 1;
				// 精灵总数
				int spriteNum = 28;
				skillNum = Role.getRoleSkillNum(this.icon);
				sprites = new Sprite[spriteNum];

				// 加载
				spriteHashtable = new Hashtable<String,Sprite>();
				Static.strb.setLength(0);
				Sprite.LoadSprite(Static.strb.append("r").append(this.icon).toString(), spriteHashtable);
				// 装入精灵合集
				for (int index = 0; index < spriteNum; index = loadSprite(index));
			}
		}

		// 加载怪物拥有的精灵,每组四个,第四个由第三个变换得到
		int loadSprite(int index) {
			Static.strb.setLength(0);
			sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
			index++;

			Static.strb.setLength(0);
			sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
			index++;

			Static.strb.setLength(0);
			sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
			index++;

			// The fourth sprite of each group is a mirrored copy of the third. It is also stored
			// under its own key so that lookups by name find it.
			sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1], Static.TRANS_MIRROR, false);
			Static.strb.setLength(0);
			spriteHashtable.put(Static.strb.append("r").append(icon).append("_").append(index).toString(), sprites[index]);
			index++;

			return index;
		}

		/**
		 * 设置方向
		 * 
		 * @param dir
		 *            方向
		 */
		@Override
		public void setDirection(int dir) {
			curDir = dir;
			super.setSprite(Frame_Stand,true);

			state = STATE_STAND;
			isKeepLastFrame = false;// 默认保持循环播放
		}

		/**
		 * 设置怪物位置(单位:格子)
		 */
		@Override
		public void setPosition(byte col, byte row) {
			this.col = col;
			this.row = row;
			x = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
			y = Map.TILED_HEIGHT * row;
		}
		@Override
		public void startAction(byte actionType) {
			setSprite(actionType,true);
			this.isByAttack = false;
		}

		/**
		 * 更新怪物状态,状态,移动等
		 */
		@Override
		public void update(int iKeyState) {
			// Attack-driven movement is applied before any state logic, so knockback still moves
			// the monster even while it plays a hit reaction.
			if (this.isAttackMove) {
				super.dealAttackMove();
			}
			// Hit reactions take precedence over every state except death, and normal state
			// handling resumes once the hit animation ends.
			if (isByAttack && state != STATE_DEATH) {

				nextSpriteFrame();
				if (curframe >= sprite.frameLength) {
					curframe = 0;
					endByAttack();
				}
			} else {
				// Forced movement replaces the current action, except during knockback, fly-away
				// (current or previous), lie or float-up, so launched or downed monsters are not
				// yanked into walking.
				if (isKeepMoving
						&& (state != STATE_CONVERSELY && state != STATE_FLY_AWAY
								&& pre_state != STATE_FLY_AWAY
								&& state != STATE_LIE && state != STATE_FLOAT_UP)) {// 强制移动
					curDir = keepMoveDir;
					state = STATE_MOVING; // 转化为移动状态
					setSprite (Frame_Move,true);
					isKeepMoving = false;
					System.out.println("中断打倒------------------------------");
				}
				switch (state) {
				case STATE_STAND: {// 站立
					dealStateStand();
					break;
				}
				case STATE_MOVING: {// 移动
					dealStateMove();
					break;
				}
				case STATE_ATTACK: {// 攻击
					dealStateAttack();
					break;
				}
				case STATE_DEATH: {// 死亡
					dealStateDeath();
					break;
				}
				case STATE_CONVERSELY: {// 击退
					dealStateConversely();
					break;
				}
				case STATE_STAND_UP: {// 起身
					dealStateStandUp();
					break;
				}
				case STATE_LIE: {// 卧倒
					dealStateLie();
					break;
				}
				case STATE_FLY_AWAY: {// 飞走
					dealStateFlyAway();
					break;
				}
				case STATE_PLAY_ACTION: {// 播放一次
					dealStatePlayAction();
					break;
				}
				case STATE_REFRESH: {// 刚刚刷出
					dealStateRefresh();
					break;
				}
				case STATE_FLOAT_UP: { // 飞起
					dealStateFloatUp();
					break;
				}
				case STATE_PREPARE_FOR_ATTACK: { // 准备攻击
					dealStatePrepareForAttack();
					break;
				}
				case STATE_STAND_DO_NOTHING: { // 站着发呆
					dealStateStandDoNothing();
					break;
				}
			}
		}
			
		}

		// 站着状态处理
		void dealStateStand() {
			// Checks the main role first. The castle is a target only when the main role is
			// outside the 5-tile view box, no event runs and the castle is visible.
			if (this.isInMyView(Static.rMainRole, this.viewStep, this.viewStep, false)) 
			{
				if ( this.isInMyView(Static.rMainRole, shootStep, shootStep, false))
				{
					StartShoot(Static.rMainRole);
					
					return;
				}
				//如果 5秒未射箭，则移动到可以射箭的位置
				if( System.currentTimeMillis()-this.lastCommonAttackTime >5*1000)
				{
					// Once 5 seconds pass without a shot, the monster walks toward the nearest
					// free tile exactly `shootStep` away from the target. A non-empty path returns
					// early so that normal standing does not overwrite the path.
					byte[] targetPos = this.getShortPoint((byte) Static.rMainRole.col, (byte) Static.rMainRole.row);
					if (targetPos[0] != -1 && !isNearToPos(targetPos[0], targetPos[1]) )
					{
						curDir = Static.GetRoleDir(this, Static.rMainRole, false);
						return ;
					}
				}
			}
			else if( !Event.IsDoingEvent()  && Static.rCastle.isVisible)
			{
				if (this.isInMyView(Static.rCastle,shootStep,shootStep,false))
				{
					StartShoot(Static.rCastle);
					
					return;
				}
				//如果 5秒未射箭，则移动到可以射箭的位置
				if( System.currentTimeMillis()-this.lastCommonAttackTime >5*1000)
				{
					byte[] targetPos = this.getCastlShortPoint();
					if (targetPos[0] != -1 && !isNearToPos(targetPos[0], targetPos[1]) )
					{
						curDir = Static.GetRoleDir(this, Static.rCastle,false);
						return ;
					}
				}
			}			
						
			
			// Fallback order: the queued movement path, then event instructions, then clearing
			// this role's event cache entry, then idle wandering.
			if (!path.isEmpty())
				super.dealStand(path);
			else if (!eventInstruction.isEmpty())
				super.dealStand(eventInstruction);
			else if (Event.ContainEventWithEventCache(strRoleID))// 受事件影响后的处理
			{
				Event.RemoveEventFromEventCache(strRoleID);
			} else if (!isKeepLastFrame) {
				if (!isStanding) // 重新正常站立
				{
					MovingToStand();
				} else // 处于正常站立状态
				{
					// 浪荡
					if (speed != 0 && canMove) {
						// Wandering is allowed only within 4 tiles of the anchor. Beyond that, the
						// anchor moves to the current tile rather than pulling the monster back.
						if ((Math.abs(bornCol - col) < 5)
								&& (Math.abs(bornRow - row) < 5))// 防止跑的太远
							Static.CreateRolePath(this);
						else {
							bornCol = col;
							bornRow = row;
						}
					} else if (isStanding) {
						nextSpriteFrameStand(); // 翻页
					}
				}
			}
			

			
		}

		// 移动状态处理
		void dealStateMove() {
			super.dealStateMoving();
		}

		// 攻击状态
		void dealStateAttack() {
			// Releases the bullet on the fourth frame from the end. Comparing against `lastframe`
			// ensures it fires only once, even if this runs several times while that frame is
			// shown.
			if (super.nextCommonAttackFrame(this.CommonAttackDealyTime)) {
				if (this.bullet != null
						&& curframe == (sprite.frameLength() - 4)
						&& this.lastframe != this.curframe) {
					Static.AddBullets(this.bullet);
					this.bullet = null;
					this.lastframe = this.curframe;
				}
				if (curframe == sprite.frameLength) {
					curframe = 0;
					setDirection(curDir);
					state = STATE_STAND;
					isUseSkill = false;
					
				}
			}
		}

		// 击退(受攻击效果)
		void dealStateConversely() {
			nextSpriteFrame();
			// Leaves knockback on the last frame. A float-up launch first records `STATE_LIE` as
			// the previous state, so the monster lies down after landing.
			if (curframe >= sprite.frameLength() - 1) {
				if (isByAttackToFloatUp) {
					// 飞到空中去了
					state = STATE_FLOAT_UP;
					pre_state = STATE_LIE;
					path.clear();
					lieTime = System.currentTimeMillis();
					super.dealFloatUp();
				} else {
					// 卧倒
					if (pre_state == STATE_FLY_AWAY) {
						state = STATE_FLY_AWAY;
					} else {
						state = STATE_LIE;
						path.clear();
						lieTime = System.currentTimeMillis();
					}
				}
			}
		}

		// 起身(卧到状态)
		void dealStateStandUp() {
			nextSpriteFrame();
			if (curframe >= sprite.frameLength()) {
				// 倒着站到正常状态
				state = STATE_STAND;
				floatHeight = 0; // 着地
				setDirection(curDir);// 恢复到以前方向站立
				pre_state = -1; // 清除上一个状态
			}
		}

		// 卧到状态(受攻击效果)
		void dealStateLie() {
			// 卧倒0.8秒后起身或处理死亡
			if ((System.currentTimeMillis() - lieTime) >= 800) {
				// On death, the monster lies on the ground for 0.8 s, then blinks until 2 s have
				// passed, and only after that is it removed.
				if (_hp == 0) { // 挂了
					if (System.currentTimeMillis() - lieTime >= 2000) {
						Static.DeleteRole(this);
						pre_state = -1;
						
						if ( mapItem != null )
						{
							mapItem.addRole((byte)col, (byte)row);
							mapItem = null;
						}
						
						// 彻底打倒
						if (deadStyle == 0) {
							// A `reliveTimes` of -1 means the monster always revives, and any
							// other value at or below zero ends it for good.
							if (this.reliveTimes != -1 && reliveTimes <= 0)// 不复活了
							{
								clear();
							} else {// 复活
								Static.AddRefreshMonsters(this);
							}
						} else {
							// For non-zero death styles, the monster's id is written into the map
							// state at the death tile before it is cleared.
							Static.SetMapStateValue((byte) Static.curMapID,
									(byte) col, (byte) row, Static.MAP_STATE_EMENY,
									(byte) (_id));
							clear();
						}
					} else {// 闪屏效果
						// With `lieFrame` counting one per update, updates 1–8 stay visible, 9–15
						// are hidden, and 16 shows the monster again and restarts the count.
						if (++lieFrame > 8) {
							isVisible = false;
							if (lieFrame >= 16) {
								isVisible = true;
								lieFrame = 0;
							}
						}
					}
				}
				// 起身
				else
					endConversely();
			}
		}
		
		// 飞走(受攻击效果)
		void dealStateFlyAway() {
			// 逐帧下落,落地后卧倒
			if (GameLogic.instance.nextFrameTime(30)) {
				// Each 30 ms tick lowers the height by 2, so a height of 10 goes 8, 6, 4, 2, 0 and
				// the monster lies down on the sixth tick.
				if (floatHeight <= 0) {
					floatHeight = 0;
					state = STATE_LIE;
					path.clear();
					lieTime = System.currentTimeMillis();

				} else {
					floatHeight -= 2;
				}
			}

		}

		// 飞起(受攻击效果)
		void dealStateFloatUp() {
			super.dealFloatUp();
		}

//		 挂态烟雾显示
		void dealStateDeath() {
			if (sSmoke != null) {
				if (super.nextSpriteFrame())
					if (++curSmokeFrame >= sSmoke.frameLength()) {
						Static.DeleteRole(this);
						
						// Drops `attackSkillLevel[0] + 2` copies of item 1 on tiles around the
						// death point. A level of 0 gives two drops.
						for ( int i=0; i<MainRole.attackSkillLevel[0] + 2; ++i )
						{
							final Item _item = Item.GetItem((short)1);
							
							if ( _item != null )
							{
								byte []pos = this.getAroundPos((byte)col, (byte)row);
								new MapItem(100, _item.getName(), _item.getIcon(), pos[0], pos[1], _item).addRole(pos[0], pos[1]);
							}
						}
						
						if (deadStyle == 0) {
							// Here a monster that has used up its revives gets its id written into
							// map state, while the `deadStyle != 0` path just clears.
							if (this.reliveTimes != -1 && reliveTimes <= 0) {
								Static.SetMapStateValue((byte) Static.curMapID,
										(byte) col, (byte) row, Static.MAP_STATE_EMENY,
										(byte) (_id));
								clear();
							} else {// 删除角色,切入新角色
								Static.AddRefreshMonsters(this);
							}
						} else {
							clear();
						}
					}
			}
		}

		// 刚刚刷出
		void dealStateRefresh() {
			nextSpriteFrameStand();
			if (!isOpenAboveRoleEffect) {
				state = STATE_STAND;
			}
		}

		// 播放一次
		void dealStatePlayAction() {
			super.nextSpriteFrameOnce(120);
			if (curframe >= sprite.frameLength() - 1) {
				state = STATE_STAND; // 改为站立
				isKeepLastFrame = true; // 保持最后一帧动画
			}
		}

		// 准备攻击
		void dealStatePrepareForAttack() {
			long nowTime = System.currentTimeMillis();
			// Once the loading-bar delay has passed, the prepare phase ends and the attack
			// animation begins.
			if (nowTime - this.startPrepareForAttackTime >= Role.AttackLoadingBarDealyTime) {
				state = STATE_ATTACK;
				super.lastCommonAttackTime = nowTime;
				// 取消准备攻击读条
				this.isShowAttackLoadingBar = false;
			}
		}

		// 站着发呆
		void dealStateStandDoNothing() {
			super.nextSpriteFrameStand(); //翻页
			nCurStandFrame++;
			if (nCurStandFrame >= nNeedStandFrame) {
				state = STATE_STAND;
				nCurStandFrame = 0;
			}
		}
		boolean canShoot(Role r)
		{
			// Uses the same square box as `isInMyView` with radius `shootStep`, and is false while
			// an event runs.
			return  !Event.IsDoingEvent() && r.col >= this.col - this.shootStep && 
				r.col <= this.col + this.shootStep && r.row >= this.row - 
				this.shootStep && r.row <= this.row + this.shootStep;
		}
			//是否能够开始射箭
		void StartShoot(Role rTarget){
			long nowTime = System.currentTimeMillis();
			// Fires only after a 3-second cooldown and from plain standing. If either fails, the
			// monster just settles into or keeps its standing animation.
			if (nowTime - lastCommonAttackTime >= 3000
					&& state == STATE_STAND) {

				int shootDir = Static.GetSurroundRoleCenterDir(this,rTarget);
				lastCommonAttackTime = nowTime;
				CommonAttackDealyTime = 120; // 攻击动作频率
				// Folds direction values of 4 and up onto 0–3 by subtracting 4, so 5 becomes 1 and
				// only four facing directions remain.
				if (shootDir >= 4)
					shootDir -= 4;

				setDirection(shootDir);
				int offsetx = 0, offsety = 0;
				// Offsets the bullet's start point in pixels toward the bow: 12 sideways or up,
				// and 24 downward.
				switch (shootDir) {
				case Static.RIGHT:
					offsetx = 12;
					break;
				case Static.LEFT:
					offsetx = -12;
					break;
				case Static.UP:
					offsety = -12;
					break;
				case Static.DOWN:
					offsety = 24;
					break;
				}
				this.bullet = null;
				this.bullet = new Bullet(this.x + offsetx,
						this.y + offsety, rTarget.x, rTarget.y,
						Bullet.STYLE_BULLET, this,rTarget);
				curframe = 0;
				this.setSprite (Frame_CommonAttack_1,true);
				// The bullet is held here and released only in `dealStateAttack`, after the
				// loading bar and prepare delay have run out.
				state = STATE_PREPARE_FOR_ATTACK;
				isShowAttackLoadingBar = true;
				startPrepareForAttackTime = lastCommonAttackTime;
				isUseSkill = true;
				path.clear();
			} else if (!isStanding) {
				MovingToStand();
			} else {
				nextSpriteFrameStand();
			}
		}
		// ================================================================
		/**
		 * 
		 * @param colNum
		 *            与目标点的距离(列)
		 * @param rowNum
		 *            与目标点的距离（行）
		 * @param isBeeLine
		 *            是否是窜直线的距离
		 * @return 返回此怪是否与目标属性目标点距离之内
		 */
		private boolean isInMyView(Role role, int colNum, int rowNum,
				boolean isBeeLine) {
			boolean isInview = false;
			// Always false while an event runs, which stops all shooting and chasing during
			// events.
			if (!Event.IsDoingEvent()) {
				// 首先判断是否在目标的视野之内
				int disToRoleCol = Math.abs(col - role.col);
				int disToRoleRow = Math.abs(row - role.row);
				// Box distance on each axis. For example, with a limit of 5, a target 3 columns
				// and 5 rows away is in view, but one 6 rows away is not.
				if (disToRoleCol <= colNum && disToRoleRow <= rowNum) {
					if (isBeeLine) {
						if (role.col == col || role.row == row) {
							isInview = true;
						}
					} else {
						isInview = true;
					}

				}
			}
			return isInview;
		}

		/**
		 * 查找目标(targCol,targRow)上下左右距离射箭半径的点中离自身最近的可行走点(远程攻击)
		 * 
		 * @return 目标点
		 */
		byte[] getShortPoint(byte targCol, byte targRow) {
			// 目标上方
			targetRoundPos[0 << 1] = targCol;
			// Byte arithmetic can produce negative or off-map coordinates near edges. The bounds
			// check below rejects them.
			targetRoundPos[(0 << 1) + 1] = (byte) (targRow - this.shootStep);
			// 目标右方
			targetRoundPos[1 << 1] = (byte) (targCol + this.shootStep);
			targetRoundPos[(1 << 1) + 1] = targRow;
			// 目标下方
			targetRoundPos[2 << 1] = targCol;
			targetRoundPos[(2 << 1) + 1] = (byte) (targRow + this.shootStep);
			// 目标左方
			targetRoundPos[3 << 1] = (byte) (targCol - this.shootStep);
			targetRoundPos[(3 << 1) + 1] = targRow;
			//
			int c, r;
			int dis;
			int index = -1;
			int minDis = 10000;
			int n = 4;
			for (int i = 0; i < n; i++) {
				c = targetRoundPos[i << 1];
				r = targetRoundPos[(i << 1) + 1];
				if (c < 0 || c >= Map.cols || r < 0 || r >= Map.rows)
					continue;

				Role selfRole = Static.mapRole[r][c];
				// A tile counts as free when its map data is non-negative and it is empty or holds
				// only an item.
				if (Map.mapData[r][c] >= 0 && (selfRole == null|| selfRole.style == STYLE_ITEM)) 
				{// 能够行走的点
		 
					dis = (c - col) * (c - col) + (r - row) * (r - row); // 距离的平方值
					// Strict comparison keeps the earlier candidate on ties. For a target at
					// (10,10) and a hunter at (12,6), the squared distances are 5, 17, 53 and 41,
					// so (10,7) is chosen.
					if (dis < minDis) {
						minDis = dis;
						index = i;
					}
				}
			}
			// Returns `noPoint` when no candidate qualifies. Callers read a first element of -1 as
			// no point.
			return index == -1 ? noPoint : new byte[] {
					targetRoundPos[index << 1],
					targetRoundPos[(index << 1) + 1] };
		}

		/**
		 * 查找城堡可被攻击的点中离自身最近的可行走点(远程攻击)
		 * 
		 * @return 目标点
		 */
		public byte[] getCastlShortPoint() {
			
			int index = -1;
			int minDis = 10000;
			// The castle's attackable tiles are stored as flat col,row pairs, so the point count
			// is half the array length.
			byte[] targets=Static.rCastle.CastleByAttackPos;
			int n = targets.length >> 1;// 得到点的个数
			int dis, c, r;
			for (int i = 0; i < n; i++) {
				c = targets[i << 1]; // x
				r = targets[(i << 1) + 1]; // y
				if (c < 0 || c >= Map.cols || r < 0 || r >= Map.rows)
					continue;

				Role selfRole = Static.mapRole[r][c];
				if (Map.mapData[r][c] >= 0 && (selfRole == null|| selfRole.style == STYLE_ITEM)) 
				{
					dis = (c - col) * (c - col) + (r - row) * (r - row); // 距离的平方值
					if (dis < minDis) {
						minDis = dis;
						index = i;
					}
				}
			}
			return index == -1 ? noPoint : new byte[] {
					targets[index << 1],
					targets[(index << 1) + 1] };
		
		}

			
		/**
		 * 向目标点寻路
		 * 
		 * @return 已在目标点时返回false, 否则返回true
		 */
		public boolean isNearToPos(byte goalCol, byte goalRow) {
			boolean isNear = false;
			// Returns false only when the monster already stands on the goal. An existing path, a
			// new path or a failed search all return true.
			if (goalCol != col || goalRow != row) {
				if (path.isEmpty()) {
					Vector v = Map.aStar(col, row, goalCol,goalRow, true);
					// 路径
					int size = v.size();
					if (size <= 0) { // 如果无法寻址
						// If no route is found, a 40-unit stand is queued instead, so the caller
						// still treats the monster as busy and waits before retrying.
						super.addPathStand((byte) 40);
						isNear = true;
					} else {

						int c = col, r = row;
						byte[] data;
						byte td;
						// Index 0 of the A* result is skipped as the current tile, and each later
						// step becomes a move in the direction from the previous tile.
						for (int i = 1; i < size; i++) {

							data = (byte[]) v.elementAt(i);
							td = Static.GetDirection(c, r, data[0], data[1]);
							super.addPathMoveDir(speed, td, false, false, path);
							c = data[0];
							r = data[1];

						}

						isNear = true;
					}
				} else {
					// 当前已经有一条路径
					isNear = true;
				}
			}

			return isNear;
		}

		public void loadSmallSprite() {
		}

		void clear() {
			// 清除引用数据
			bullet = null;
			sprite = null;
			item = null;
			strRoleID = null;

			isKeepMoving = false;
			isVisible = false;
			// Marking the monster dead and invisible ensures that `update` goes only to the death
			// handler and nothing is drawn.
			state = STATE_DEATH;
			super.clear(false);
		}
	}
