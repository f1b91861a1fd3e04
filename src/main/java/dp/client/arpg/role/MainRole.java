/*
 * Implements the player character. It is built either fresh at level 1 from arguments or restored
 * from a save stream, and then loads its sprite set and its shared injury effects. Each frame,
 * update() regenerates MP, shows queued hurt numbers, expires a stale attack combo and then hands
 * control to a handler for the current state. Keys reach dealKeyState, which drives four-way
 * movement, a four-hit common-attack combo, four skills and the two potion shortcuts. During
 * STATE_ATTACK, dealStateAttack paces frames through dealAttackDelayTime, and FindRoleCanHit scans
 * the map tiles under the frame's collide box, using the knock-down or launch flags from
 * dealCurCollidesFrameAttackEffect. Skill and equipment levels, their exp and attribute points
 * live in static arrays shared by every instance, and writeObject and readData move them in the
 * same field order.
 */
package dp.client.arpg.role;

import dp.client.GameCanvas;
import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.EventInstructions;
import dp.client.arpg.GameLogic;
import dp.client.arpg.ImageString;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Resource;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;
import dp.client.arpg.Text;
import dp.client.arpg.browerPanel.MessagePanel;
import dp.client.util.Queue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Sound;

public class MainRole extends Role {

	/**
	 * Values of commonAttackOrder, which counts how many combo hits have started: 0 means no
	 * combo, and startCommonAttack raises it by one per hit up to Fourth.
	 */
	static final byte CommonAttack_NONE = 0;
	static final byte CommonAttack_First = 1;
	static final byte CommonAttack_Second = 2;
	static final byte CommonAttack_Third = 3;
	static final byte CommonAttack_Fourth = 4;
	
	/**
	 * Delay handed to nextCommonAttackFrame while a common attack or a bump plays;
	 * startCommonAttack sets it to 60 each time a hit begins.
	 */
	private static long CommonAttackDealyTime;
	
	/**
	 * Slot indexes into skills and the values skillIndex takes; keys 1, 3, 7 and 9 start slots
	 * First to Fourth in that order.
	 */
	static final byte SkillAttack_First = 0;
	static final byte SkillAttack_Second = 1;
	static final byte SkillAttack_Third = 2;
	public static final byte SkillAttack_Fourth = 3;
	
	/**
	 * Per-skill delays handed to nextCommonAttackFrame while that skill plays; startSkillAttack
	 * sets 60 for the first two skills and 90 for the last two.
	 */
	private static long SkillAttack_1_DealyTime;
	private static long SkillAttack_2_DealyTime;
	private static long SkillAttack_3_DealyTime;
	private static long SkillAttack_4_DealyTime;
	
	/**
	 * Level-1 base stats and per-level gains, combined by resetBaseAttribute.
	 */
	public static final int DEFAULT_PACT = 100;
	public static final int DEFAULT_PDEF = 20;
	public static final int DEFAULT_MAX_HP = 1000;
	public static final int DEFAULT_MAX_MP = 100;
	public static final int UP_LEVEL_ADD_PACT = 2;
	public static final int UP_LEVEL_ADD_PDEF = 2;
	public static final int UP_LEVEL_ADD_HP = 80;
	public static final int UP_LEVEL_ADD_MP = 6;
	
	public static Sprite sDeadEffect;
	public static Sprite sInjureEffect;
	public static Sprite sCriticalInjureEffect;
	public static Sprite sRefreshEffect;
	static Sprite sSkillSign;

	/**
	 * Static flag. While it is set, the combo timeout in update skips resetHit, dealCommonAttack
	 * ignores keys and frame 2 launches targets. endAttack, the end of a hurt animation and reset
	 * clear it.
	 */
	public static boolean isBump;
	
	
	final byte useMP_Skill_0 = 25;
	private Skill curSkill;
	public byte skillIndex;
	/**
	 * These progression arrays are static, so every MainRole instance shares them. The save format
	 * holds them at fixed sizes: 3 bytes, 3 ints, 4 bytes, 4 ints.
	 */
	public static byte[] equipSkillLevel = {1,1,1};
	public static int[] equipSkillExp = new int[3];
	public static byte[] attackSkillLevel = {1,1,1,1};
	public static int[] attackSkillExp = new int[4];
	public static final int[] SwordUpdateNeedExp = {100,180,250,800};//剑升级需经验
	public static final int[] ArmorUpdateNeedExp = {30,60,120,250};//护甲升级需经验
	public static final int[] SkillUpdateNeedExp = {20,40,60,80};//技能升级需经验
	/**
	 * Saved and loaded as three raw bytes right after the attack-skill exp.
	 */
	public static byte[] curAttributePoint = new byte[3];
	public static byte[] maxAttributePoint = {100,100,100};
	public static Hashtable efBuffer = new Hashtable<>();
	
	public static final byte SWORD = 0;
	public static final byte ARMOR = 1;
	static final byte ATTATCK_EFFECT_CONVERSELY = 0;
	static final byte ATTATCK_EFFECT_REPULSE = 1;
	static final byte ATTATCK_EFFECT_FLOATUP = 2;
	public static final byte SWORD_MaxLv = 5;
	public static final byte ARMOR_MaxLv = 5;
	static final int MAX_LEVEL = 60;
	

	/**
	 * Action indexes passed to startAction for skill slots First to Fourth.
	 */
	static final byte Frame_SkillAttack_1 = 40;
	static final byte Frame_SkillAttack_2 = 44;
	static final byte Frame_SkillAttack_3 = 48;
	static final byte Frame_SkillAttack_4 = 52;
	
	//记录分配的点
	public int nMainRoleAttributePoint = 0;
	
	/**
	 * Direction codes for up and down. The key handlers add 2 to them, giving 2 for left and 3 for
	 * right.
	 */
	static final byte UP_LEFT = 0;
	static final byte DOWN_RIGHT = 1;
	
	Image imgName;
	
	/**
	 * Set by the first successful hit in an update so that only that role becomes the attack
	 * target; update clears it after each state dispatch.
	 */
	boolean haveAttackTarget;
	
	/**
	 * Time of the last pickup; dealPickUp allows the next one only after more than 500 ms.
	 */
	long lastPickUpTime;
	boolean isStartEndAction;
	
	public static boolean isUpLevel;
	/**
	 * Time of the last MP regen tick. startSkillAttack also sets it, so regen waits a full
	 * interval after each cast.
	 */
	long lastRevertTime;
	/**
	 * Time a non-final combo hit ended; it opens a 100 ms window in which keys can chain the next
	 * hit.
	 */
	long lastFinishAttackTime;

	/**
	 * True while the role holds the last frame of a non-final combo hit, waiting for that window
	 * to pass.
	 */
	boolean isFinishAttack;
	
	static Sprite skillSprite;
	public boolean isReduceHitValue;
	
	/**
	 * Bullets of the running skill; endAttack drops them when the skill ends.
	 */
	static Bullet[] bullet_SkillSprite;
	/**
	 * Frame counter that paces the hurt-number queue; it resets to 0 after each pair is shown.
	 */
	int timeHurtInfo = 0;
	/**
	 * "r" followed by the id; used as this role's key in the event cache checked by
	 * dealStateStand.
	 */
	String strRoleID;
	Queue qHurtInfo;
	/**
	 * Fresh character: job comes from data[0], and stats are derived from level 1 before the
	 * effect sprites load.
	 */
	public MainRole(byte _id, String strName, byte icon, byte[] data) {
		super(_id, icon, STYLE_MAIN_ROLE, strName);
		super.init();
		
		this.level = 1;
		this.job = data[0];
		

		loadSprite();
		setSpeed(4);
		System.gc();

		// Four skill slots, indexed by the SkillAttack_ constants.
		skills = new byte[4];
		resetBaseAttribute(level);
		
		initEffect();
		// Static.strb is a shared builder, so it is emptied before every use throughout this
		// class.
		Static.strb.setLength(0);
		strRoleID = Static.strb.append("r").append(_id).toString();
		
		// A nonzero equips[0] means a sword is equipped; its icon + 2 picks the weapon image that
		// goes into image slot 10.
		if(Static.equips[0] != 0){
			changeSwordImage(10, Item.GetItem(Static.equips[0]).getIcon() + 2);
		}
		
		_pact = 1;		
		qHurtInfo = new Queue();		
		System.gc();
	}
	/**
	 * Restoring constructor. readData runs before loadSprite because the sprite names are built
	 * from icon, which comes from the stream.
	 */
	public MainRole(DataInputStream dis) throws IOException {
		super();
		style = STYLE_MAIN_ROLE;
		super.init();
		readData(dis);

		loadSprite();
		setSpeed(4);
		initEffect();
		Static.strb.setLength(0);
		strRoleID = Static.strb.append("r").append(_id).toString();
		if(Static.equips[0] != 0){
			changeSwordImage(10, Item.GetItem(Static.equips[0]).getIcon() + 2);
		}
		
		// Four-entry ImageString arrays; only this constructor allocates them.
		imgStr_MapItem_Diamod = new ImageString[4];
		imgStr_Nomal_Attack = new ImageString[4];
		imgStr_Critical_Attack = new ImageString[4];
		System.out.println("new by dis");
		qHurtInfo = new Queue();
		System.gc();
	}

	/**
	 * The injury effects are static and load only while null. Later instances therefore reuse
	 * them, and after clear() nulls them the next call loads them again.
	 */
	void initEffect(){
		if(sInjureEffect == null){
			Sprite.LoadSprite("ef1", null);
			sInjureEffect = Sprite.GetSprite("ef1_0" , false);
		}
		if(sCriticalInjureEffect == null){
			Sprite.LoadSprite("ef2", null);
			sCriticalInjureEffect = Sprite.GetSprite("ef2_0" , false);
		}
		System.gc();
	}
	
	/**
	 * For level 3: attack 100 + 2*2 = 104, defense 24, max HP 1000 + 80*2 = 1160, max MP 112. HP
	 * and MP are then refilled to the maxima reported by the base class, so each level-up refills
	 * them.
	 */
	public void resetBaseAttribute(int level) {
		_pact = (short) (DEFAULT_PACT + UP_LEVEL_ADD_PACT * (level - 1));
		_pdef = (short) (DEFAULT_PDEF + UP_LEVEL_ADD_PDEF * (level - 1));
		max_hp = (short) (DEFAULT_MAX_HP + UP_LEVEL_ADD_HP * (level - 1));
		max_mp = (short) (DEFAULT_MAX_MP + UP_LEVEL_ADD_MP * (level - 1));

		_hp = super.getMaxHP();
		_mp = super.getMaxMP();

		_agi = 10;
	}
	
	/**
	 * Moves the slot to the next level of its skill; a next index of -1 means there is no further
	 * level, and the slot stays as it is.
	 */
	public void upGradeSkill(byte index) {
		Skill skill = Skill.GetSkill(skills[index]);
		if (skill.getNextLevelSkillIndex() != -1) {
			this.skills[index] = skill.getNextLevelSkillIndex();
		}
	}

	@Override
	public void loadSprite() {
		// 56 sprites loaded in groups of four; the loop depends on loadSprite(int) returning index
		// + 4, which makes 14 groups.
		final int spriteNum = 56;
		sprites = new Sprite[spriteNum];
		Static.strb.setLength(0);
		Sprite.LoadSprite(Static.strb.append("r").append(icon).toString(),
				null);
		for (int index = 0; index < spriteNum;) {
			index = loadSprite(index);
		}
	}

	public void loadSmallSprite() {

	}

	/**
	 * Loads the frames named r<icon>_<n> for n = index to index+2 and makes the fourth a mirror of
	 * the third. The mirror goes into the sprite cache under its own name so later lookups by name
	 * find it. For index 0 it loads _0 to _2, mirrors _2 into _3 and returns 4.
	 */
	int loadSprite(int index) {
		Static.strb.setLength(0);
		sprites[index] = Sprite.GetSprite(Static.strb.append("r").append(icon).append("_").append(index).toString(), false);

		index++;
		Static.strb.setLength(0);
		sprites[index] = Sprite.GetSprite(Static.strb.append("r").append(icon).append("_").append(index).toString(), false);

		index++;
		Static.strb.setLength(0);
		sprites[index] = Sprite.GetSprite(Static.strb.append("r").append(icon).append("_").append(index).toString(), false);

		index++;
		sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1], Static.TRANS_MIRROR,
				false);
		Static.strb.setLength(0);
		Sprite.spriteCache.put(Static.strb.append("r").append(icon).append("_").append(index).toString(),
				sprites[index]);
		index++;
		return index;
	}

	@Override
	public void setDirection(int dir) {
		this.curDir = dir;
		setSprite(Frame_Stand, true);
		this.state = STATE_STAND;

		if (this.isPdir)// 是否通过帧类朝向取图片
			this.sprite = this.sprites[Static.GetReverseDir(dir)];

		isKeepLastFrame = false;
	}

	void changeSurface(boolean isGotoWar) {
	}

	@Override
	public void update(int keyState) {
		// Outside events, MP rises by max MP >> 6 (one sixty-fourth) once more than 2000 ms have
		// passed. With a max of 128 that is 2 per tick, and 0 when max MP is below 64.
		if (!Event.IsDoingEvent() && this._mp < super.getMaxMP()) {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastRevertTime > 2000) {
				super.addMp(super.getMaxMP()>>6, false);
				Static.UpdateMainRoleShowHpMp();
				lastRevertTime = nowTime;
			}
		}
		
		// Queued hurt numbers show one pair (type, then value) every third frame, so a burst of
		// hits is spread out over time. Entries must be pushed in pairs by addHurtInfo.
		if(qHurtInfo.isEmpty() == false){
			if(++timeHurtInfo == 3){
				byte type = ((Byte)qHurtInfo.pop()).byteValue();
				int value = ((Integer)qHurtInfo.pop()).intValue();				
				super.addPateInfo(type, value, null, 0);
				timeHurtInfo = 0;
			}
		}
		
		// A combo that sees no new hit for more than one second resets to no combo.
		if (commonAttackOrder != CommonAttack_NONE && System.currentTimeMillis() - lastCommonAttackTime > 1000) {
			if(!isBump){
				resetHit();
			}
			commonAttackOrder = CommonAttack_NONE;
		}
		if (isAttackMove)
			super.dealAttackMove();
		// Hurt animation: while an attack move is still pushing the role, curframe steps back to
		// hold the last frame; after that, all attack state is cleared.
		if (isByAttack) {
			super.nextSpriteFrame();
			if (curframe >= sprite.frameLength) {
				if (isAttackMove) {
					curframe--;
				} else {
					endByAttack();
					isBump = false;
					isUseSkill = false;
					commonAttackOrder = CommonAttack_NONE;
				}
			}
		} else {
			// A queued move request applies only when the role is not knocked down, lying, getting
			// up or flying.
			if (isKeepMoving && state != STATE_CONVERSELY
					&& state != STATE_STAND_UP
					&& state != STATE_FLY_AWAY
					&& state != STATE_LIE) {
				this.curDir = keepMoveDir;
				this.state = STATE_MOVING;
				this.setSprite(Frame_Move, true);
				isKeepMoving = false;
			}

			// A non-final combo hit has ended. Once 100 ms pass the role stands; until then, keys
			// may start the next hit, unless an attack move is running.
			if (state == STATE_ATTACK && !isUseSkill
					&& isFinishAttack) {// 普通攻击时
				long nowTime = System.currentTimeMillis();
				if (nowTime - lastFinishAttackTime > 100) {
					setDirection(curDir);
					isFinishAttack = false;
				} else {
					if (!isAttackMove)
						dealKeyState(keyState);
				}
			} else {
				switch (state) {
				case STATE_STAND:
					dealStateStand(keyState);
					break;
				case STATE_MOVING:
					dealStateMove();
					break;
				case STATE_ATTACK:
					dealStateAttack(keyState);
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
				case STATE_PLAY_ACTION:
					dealStatePlayAction();
					break;
				case STATE_UP_LEVEL:
					dealStateUpLevel();
					break;
				case STATE_PICK_UP:
					dealStatePickUp();
					break;					
				case STATE_END_SKILL:
					dealStateEndSkill();
					break;					
				case STATE_CHANGE_SURFACE:
					dealStateChangeSurface();
					break;
				}
				// Cleared after every dispatch so that the next update's FindRoleCanHit can pick a
				// new target.
				haveAttackTarget = false;
			}
		}
	}

	/**
	 * Priority order: walk the queued path, then run event instructions, then consume a pending
	 * event for this role, and only then take player input and pickups.
	 */
	void dealStateStand(int keyState) {
		 if (!path.isEmpty()) {
		 super.dealStand(path);
		 } else if (!eventInstruction.isEmpty()) {
		 super.dealStand(eventInstruction);
		 } else if (Event.ContainEventWithEventCache(strRoleID)) {
		 Event.RemoveEventFromEventCache(strRoleID);
		 } else {
			if (isKeepLastFrame == false) {
				dealPickUp();
				if (!isAttackMove)
					dealKeyState(keyState);

				// Input may have moved the role out of STATE_STAND; idle animation runs only if it
				// is still standing.
				if (this.state == STATE_STAND) {
					if (this.isStanding == false) {
						this.MovingToStand();
					} else
						super.nextSpriteFrameStand();
				}
			}
		 }
		
	}

	void dealStateMove() {
		super.dealStateMoving();
	}

	void dealStateDeath() {
	}

	/**
	 * Checks for the end of the frames and for hits run only when dealAttackDelayTime returns
	 * false, which happens when nextCommonAttackFrame reported true for the active delay, or when
	 * the role is invisible.
	 */
	void dealStateAttack(int keyState) {
		if (isUseSkill)
			dealSkillAttack(keyState);
		else
			dealCommonAttack(keyState);
		if (!dealAttackDelayTime()) {
			if (curframe >= sprite.frameLength) {
				endAttack();
			} else {
				FindRoleCanHit(dealCurCollidesFrameAttackEffect());
			}
		}
	}

	/**
	 * Knock-down animation. At its second-to-last frame the role goes to STATE_FLY_AWAY if it was
	 * launched, or otherwise lies down and starts the lie timer.
	 */
	void dealStateConversely() {
		nextSpriteFrame();
		if (curframe >= sprite.frameLength() - 1) {
			if (pre_state == STATE_FLY_AWAY) {
				this.state = STATE_FLY_AWAY;
			} else {
				this.state = STATE_LIE;
				lieTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * After 500 ms on the ground a role with no HP left is removed and the game ends; otherwise it
	 * gets up and any combo is dropped.
	 */
	void dealStateLie() {
		if (System.currentTimeMillis() - lieTime >= 500) {
			if (this._hp <= 0) {
				Static.DeleteRole(this);
				Static.GameOver();
			} else {
				endConversely();
				commonAttackOrder = CommonAttack_NONE;
			}
		}
	}

	void dealStateStandUp() {
		nextSpriteFrame();
		if (curframe >= sprite.frameLength()) {
			setDirection(curDir);
			this.floatHeight = 0;
		}
	}

	/**
	 * Each time nextFrameTime(30) passes, the height drops by 2. From 10 it goes 8, 6, 4, 2, 0,
	 * and one more tick lays the role down, six ticks in all.
	 */
	void dealStateFlyAway() {
		if (GameLogic.instance.nextFrameTime(30)) {
			if (floatHeight <= 0) {
				this.floatHeight = 0;
				this.state = STATE_LIE;
				lieTime = System.currentTimeMillis();
			} else {
				floatHeight -= 2;
			}
		}
	}

	/**
	 * Plays once. At the second-to-last frame the role is marked standing with isKeepLastFrame
	 * set, so the final pose stays until setDirection is called.
	 */
	void dealStatePlayAction() {
		super.nextSpriteFrameOnce(90);
		if (curframe >= sprite.frameLength() - 1) {
            this.state = STATE_STAND;
            isKeepLastFrame = true;
		}
	}
	
	void dealStateUpLevel() {
		setDirection(curDir);
	}
	
	void dealStatePickUp() {
		setDirection(curDir);
	}
	
	void dealStateEndSkill() {
	}
	
	void dealStateChangeSurface() {
		setDirection(curDir);
	}
	
	/**
	 * Hits every hittable role under the current frame's collide box. The box holds left, right,
	 * up and down offsets from the role, and an all-zero box means the frame cannot hit. Each
	 * offset is pushed away from zero before the division by TILED_WIDTH, and because Java
	 * division truncates toward zero, small offsets still reach the neighbouring tile.
	 */
	public void FindRoleCanHit(boolean[] attackEffect) {
		boolean isConversely = attackEffect[ATTATCK_EFFECT_CONVERSELY];
		boolean isRepulse = attackEffect[ATTATCK_EFFECT_REPULSE];
		boolean isFloatUp = attackEffect[ATTATCK_EFFECT_FLOATUP];

		int collideWidthLeft = sprite.frameCollideVetrex[curframe][0];
		int collideWidthRight = sprite.frameCollideVetrex[curframe][1];
		int collideHeightUp = sprite.frameCollideVetrex[curframe][2];
		int collideDownHeightUp = sprite.frameCollideVetrex[curframe][3];
		if (collideWidthLeft == 0 && collideWidthRight == 0
				&& collideHeightUp == 0 && collideDownHeightUp == 0) {
			return;
		}

		// 防止一帧两次碰撞
		if (this.lastCollideFrame == this.curframe) {
			return;
		} else
			this.lastCollideFrame = this.curframe;
		Sound.PlaySound("attack_1",Static.GetSoundVolume());
		int startCol = ((collideWidthLeft < 0 ? collideWidthLeft
				- Map.TILED_WIDTH_C : Map.TILED_WIDTH_C + collideWidthLeft)
				/ Map.TILED_WIDTH + this.col);
		int endCol = ((collideWidthRight < 0 ? collideWidthRight
				- Map.TILED_WIDTH_C : Map.TILED_WIDTH_C + collideWidthRight)
				/ Map.TILED_WIDTH + this.col);
		int startRow = ((collideHeightUp >= 0 ? collideHeightUp + Map.TILED_WIDTH
				: collideHeightUp)
				/ Map.TILED_WIDTH + this.row);
		int endRow = ((collideDownHeightUp >= 0 ? collideDownHeightUp
				+ Map.TILED_WIDTH : collideDownHeightUp)
				/ Map.TILED_WIDTH + this.row);
		Role roleEnemy = null;
		boolean isAttackSucc = false;
		// Tiles outside the map are skipped: negative indexes by continue and large ones by the
		// loop bounds.
		for (int r = startRow; r <= endRow && r < Map.rows; r++) {
			if (r < 0)
				continue;
			for (int c = startCol; c <= endCol && c < Map.cols; c++) {
				if (c < 0)
					continue;
				roleEnemy = Static.mapRole[r][c];
				if (roleEnemy == null)
					continue;
				// Each tile holds a linked list of roles through next. This skips the role itself,
				// hunters, warriors and castles, so only the first other role on a tile is tested.
				while (roleEnemy == this || roleEnemy.style == STYLE_ADC_HUNTER
						|| roleEnemy.style == STYLE_ADC_WARRIOR
						|| roleEnemy.style == STYLE_CASTLE) {
					roleEnemy = roleEnemy.next;
					if (roleEnemy == null)
						break;
				}
				if (roleEnemy == null)
					continue;
				// Only these styles can be struck; startByAttack reports whether the hit landed.
				if (roleEnemy.style == STYLE_ENEMY
						|| roleEnemy.style == STYLE_BOSS
						|| roleEnemy.style == STYLE_ITEM
						|| roleEnemy.style == STYLE_TURRET
						|| roleEnemy.style == STYLE_ROAD_BLOCK
						|| roleEnemy.style == STYLE_FIXITY) {
					isAttackSucc = roleEnemy.startByAttack(this,
							Static.GetRoleDir(roleEnemy, this, true),
							curSkill, isConversely, isRepulse,
							isFloatUp);
				}
				if (isAttackSucc && !haveAttackTarget) {
					Static.ChangetAttackTarget(roleEnemy, false);
					haveAttackTarget = true;
				}
			}
		}

	}

	/**
	 * All keys are ignored while an event runs or while the role is invisible.
	 */
	public void dealKeyState(int keyState) {
		if (!Event.IsDoingEvent() && this.isVisible) {
			switch (keyState) {
			case GameCanvas.KEY_DOWN:
				dealKeyDown();
				break;
			case GameCanvas.KEY_UP:
				dealKeyUp();
				break;
			case GameCanvas.KEY_LEFT:
				dealKeyLeft();
				break;
			case GameCanvas.KEY_RIGHT:
				dealKeyRight();
				break;
			case GameCanvas.KEY_FIRE:
				dealKeyFire();
				break;
			case GameCanvas.KEY_NUM_1:
				dealKeyNum_1();
				break;
			case GameCanvas.KEY_NUM_3:
				dealKeyNum_3();
				break;
			case GameCanvas.KEY_NUM_7:
				dealKeyNum_7();
				break;
			case GameCanvas.KEY_NUM_9:
				dealKeyNum_9();
				break;
			case GameCanvas.KEY_NUM_0:
				dealKeyNum_0();
				break;
			case GameCanvas.KEY_STAR_CUSTOM:
				dealKeyStar();
				break;

			case GameCanvas.KEY_POUND_CUSTOM:
				dealKeyPound();
				break;
			}
		}
	}

	/**
	 * The first press turns the role to face up; a second press while facing up walks one tile at
	 * speed 6 if Static.CanMove allows it. Every direction key also cancels the combo, and the
	 * other three keys follow the same pattern.
	 */
	void dealKeyUp() {
		if (this.curDir == UP_LEFT && Static.CanMove(this.col, this.row, UP_LEFT, false, false)) {
			super.setSpeed(6);
			startMoving(speed, UP_LEFT);
			this.isMoveScreen = true;
			super.dealStateMoving();
		} else {
			setDirection(UP_LEFT);
		}
		this.commonAttackOrder = CommonAttack_NONE;
	}

	void dealKeyDown() {
		if (this.curDir == DOWN_RIGHT && Static.CanMove(col, row, DOWN_RIGHT, false, false)) {
			super.setSpeed(6);
			startMoving(speed, DOWN_RIGHT);
			this.isMoveScreen = true;
			super.dealStateMoving();
		} else {
			setDirection(DOWN_RIGHT);
		}
		this.commonAttackOrder = CommonAttack_NONE;
	}

	void dealKeyLeft() {
		if (this.curDir ==  UP_LEFT + 2 && Static.CanMove(col, row, UP_LEFT + 2, false, false)) {
			super.setSpeed(6);
			startMoving(speed, UP_LEFT + 2);
			this.isMoveScreen = true;
			super.dealStateMoving();
		} else {
			setDirection(UP_LEFT+ 2);
		}
		this.commonAttackOrder = CommonAttack_NONE;
	}

	void dealKeyRight() {
		if (this.curDir == DOWN_RIGHT + 2 && Static.CanMove(col, row, DOWN_RIGHT + 2, false, false)) {
			super.setSpeed(6);
			startMoving(speed, DOWN_RIGHT + 2);
			this.isMoveScreen = true;
			super.dealStateMoving();
		} else {
			setDirection(DOWN_RIGHT + 2);
		}
		this.commonAttackOrder = CommonAttack_NONE;
	}

	/**
	 * Fire does nothing while the event type is already initiative. Otherwise it tries initiative
	 * events, and when none applies it continues a running combo, or tries to open a box and
	 * attacks only if DealOpenBox returns false.
	 */
	void dealKeyFire() {
		if (Event.eventType != Event.EVENT_TYPE_INITIATIVE) {
			Event.ChangeEventType(Event.EVENT_TYPE_INITIATIVE);
			if (!Event.DealInitiativeEventCondition()) {
				Event.EndInitiativeEvent();
				if (commonAttackOrder != CommonAttack_NONE
						|| !Static.DealOpenBox()) {
					startCommonAttack();
				}
			}
		}
		
	}

	void dealKeyNum_1() {
		startSkillAttack(SkillAttack_First,false);
	}

	void dealKeyNum_3() {
		startSkillAttack(SkillAttack_Second,false);
	}

	void dealKeyNum_7() {
		startSkillAttack(SkillAttack_Third,false);
	}

	void dealKeyNum_9() {
		startSkillAttack(SkillAttack_Fourth,false);
	}

	/**
	 * Key 0 only clears the key state.
	 */
	void dealKeyNum_0() {
		GameCanvas.instance.resetKeyState();
	}

	/**
	 * HP potion. The item id is stored in RMS_GLOBAL_DATA[RMS_CURE_HP], and -1 means none, in
	 * which case it returns without clearing the key. One item is used, cooldown slot 0 is set to
	 * 3000, and when the stock reaches zero the shortcut and equips[2] are cleared.
	 */
	void dealKeyStar() {
		if(!GameLogic.instance.canRestoreHp()){
			GameCanvas.instance.resetKeyState();
			return;
		}
		short itemID = Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP];
		
		if(itemID == -1){
			return;
		}
		Item item = Item.GetItem(itemID);
		super.addHp(item.getHP(), true);
		if(item.getMP() != 0){
			super.addMp(item.getMP(), true);
		}
		Static.UpdateMainRoleShowHpMp();
		Static.DeleteItem(item.getID(), 1);
		
		GameLogic.instance.skillCD_StartTime[0] = System.currentTimeMillis();
		GameLogic.instance.skillCD_RemainTime[0] = 3000;
		
		if(Static.items[itemID] == 0){
			Static.RMS_GLOBAL_DATA[Static.RMS_CURE_HP] = -1;
			Static.equips[2] = 0;
		}
		GameCanvas.instance.resetKeyState();
	}

	/**
	 * MP potion, the same as dealKeyStar but using RMS_CURE_MP, cooldown slot 5 and equips[3].
	 */
	void dealKeyPound() {
		if(!GameLogic.instance.canRestoreMp()){
			GameCanvas.instance.resetKeyState();
			return;
		}
		short itemID = Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP];
		
		if(itemID == -1){
			return;
		}
		Item item = Item.GetItem(itemID);
		super.addMp(item.getMP(), true);
		Static.UpdateMainRoleShowHpMp();
		Static.DeleteItem(item.getID(), 1);
		
		GameLogic.instance.skillCD_StartTime[5] = System.currentTimeMillis();
		GameLogic.instance.skillCD_RemainTime[5] = 3000;
		
		if(Static.items[itemID] == 0){
			Static.RMS_GLOBAL_DATA[Static.RMS_CURE_MP] = -1;
			Static.equips[3] = 0;
		}
		GameCanvas.instance.resetKeyState();
	}

	/**
	 * Each call plays the next combo hit. Orders 0 to 3 start hits 1 to 4, and the order then
	 * rises with a cap at 4, so four presses go 0→1→2→3→4. At order 4 no case matches and no new
	 * action starts.
	 */
	public void startCommonAttack() {
		
		switch (commonAttackOrder) {
		case CommonAttack_NONE:
			startAction(Frame_CommonAttack_1);
			break;
		case CommonAttack_First:
			startAction(Frame_CommonAttack_2);
			break;
		case CommonAttack_Second:
			startAction(Frame_CommonAttack_3);
			break;
		case CommonAttack_Third:
			startAction(Frame_CommonAttack_4);
			break;
		}
		
		commonAttackOrder++;
		if (commonAttackOrder > CommonAttack_Fourth)
			commonAttackOrder = CommonAttack_Fourth;

		CommonAttackDealyTime = 60;
		lastCommonAttackTime = System.currentTimeMillis();

		this.state = STATE_ATTACK;
		// lastframe = -1 lets the one-shot frame checks in dealCommonAttack and the skills fire
		// again.
		this.lastframe = -1;
		this.isFinishAttack = false;
	}

	@Override
	public void startAction(byte actionIndex) {
		setSprite(actionIndex, true);
		this.isByAttack = false;
	}

	/**
	 * Copies the image array of sprites[0], puts the weapon image /sprite/wep0_<swordIndex>.bin
	 * into slot index, then clones every sprite and gives each clone that one new array. The role
	 * then returns to its standing frame.
	 */
	public void changeSwordImage(int index,int swordIndex){
		Image[] imgsTemp = sprites[0].imgs;
		Image[] imgs = new Image[imgsTemp.length];
		for(int i = 0, n = imgs.length; i < n; i++)
			imgs[i] = imgsTemp[i];
		
		imgs[index] = GameCanvas.LoadImage( "/sprite/wep0_" + swordIndex + ".bin" );
		
		for(int i = 0, n = sprites.length; i < n; i++){
			sprites[i] = Sprite.CloneTheSameSprite(sprites[i]);
			if(sprites[i]!=null){
				sprites[i].imgs = imgs;
			}
		}
		
		setSprite(Frame_Stand,false);
	}
	
	public void updateSkill(byte skillNum ,byte newSkillIndex){
		this.skills[skillNum] = newSkillIndex;
	}
	
	/**
	 * End of an attack. A skill drops its bullets and stands the role up. The final combo hit ends
	 * the combo, while earlier hits step back one frame to stay on the last valid frame and open
	 * the chain window that update checks. Skill and collision state are cleared in every case.
	 */
	void endAttack() {
		if (isUseSkill) {// 技能攻击结束
			if (bullet_SkillSprite != null) {
				for (int i = 0; i < bullet_SkillSprite.length; i++) {
					bullet_SkillSprite[i] = null;
				}
				bullet_SkillSprite = null;
			}
			setDirection(this.curDir);
			System.gc();
		} else {// 普通攻击结束
			if (commonAttackOrder >= CommonAttack_Fourth) {
				commonAttackOrder = CommonAttack_NONE;
				setDirection(curDir);
			} else {
				this.curframe--;
				this.isFinishAttack = true;
				lastFinishAttackTime = System.currentTimeMillis();
			}
		}
		isBump = false;
		curSkill = null;
		skillIndex = -1;
		isUseSkill = false;
		lastframe = -1;
		lastCollideFrame = -1;
	}

	/**
	 * Returns {conversely, repulse, floatUp} in ATTATCK_EFFECT_ order. Skill 1 launches on frames
	 * 4, 7 and 10, skill 2 on frame 8 and skill 3 from frame 10 on, while skill 4 adds no effect.
	 * For common attacks, the fourth hit knocks down on frames whose four box values are all
	 * nonzero, and a bump launches on frame 2.
	 */
	boolean[] dealCurCollidesFrameAttackEffect() {
		boolean isConversely = false;
		boolean isRepulse = false;
		boolean isFloatUp = false;

		if (isUseSkill && curSkill != null) {

			switch (skillIndex) {
			case SkillAttack_First:
				isConversely = false;
				isRepulse = false;
				isFloatUp = false;
				if (curframe == 4 || curframe == 7 || curframe == 10) {
					isFloatUp = true;
				}
				break;
			case SkillAttack_Second:
				isConversely = false;
				isRepulse = false;
				isFloatUp = false;
				if (curframe == 8) {
					isFloatUp = true;
				}
				break;
			case SkillAttack_Third:
				isConversely = false;
				isRepulse = false;
				isFloatUp = false;
				if (curframe >= 10) {
					isFloatUp = true;
				}
				break;
			case SkillAttack_Fourth:
				isConversely = false;
				isRepulse = false;
				isFloatUp = false;
				
				break;
			}
			
		} else {
			int collideWidthLeft = sprite.frameCollideVetrex[curframe][0];
			int collideWidthRight = sprite.frameCollideVetrex[curframe][1];
			int collideHeightUp = sprite.frameCollideVetrex[curframe][2];
			int collideDownHeightUp = sprite.frameCollideVetrex[curframe][3];
			if (commonAttackOrder >= CommonAttack_Fourth
					&& collideWidthLeft != 0 && collideWidthRight != 0
					&& collideHeightUp != 0 && collideDownHeightUp != 0) {
				isConversely = true;
				System.out.println("普通攻击倒地");
			}
			if (isBump && curframe == 2) {
				isFloatUp = true;
			}
		}

		return new boolean[] { isConversely, isRepulse, isFloatUp };

	}

	/**
	 * Refuses the cast, shows overhead info and clears the key when MP is short (unless ignoreMp)
	 * or when the slot's cooldown is running. Skill slot n uses cooldown index n+1 (1 to 4);
	 * indexes 0 and 5 belong to the potions. MP is deducted only after the cooldown check passes.
	 */
	public void startSkillAttack(byte index,boolean ignoreMp) {
		Skill skill = Skill.GetSkill(skills[index]);		

		if (!ignoreMp&&_mp < skill.getMp()) {
			super.addPateInfo(ImageString.TYPE_NO_MP, 0, null,
					-1);
			GameCanvas.instance.resetKeyState();
			return;
		} 
		switch (index) {
		case SkillAttack_First:
			if(GameLogic.instance.canUseSkill(skill,1) == false){
				super.addPateInfo(ImageString.TYPE_SKILL_CD, 0, null, -1);
				GameCanvas.instance.resetKeyState();
				return;
			}
			GameLogic.instance.skillCD_StartTime[1] = System.currentTimeMillis();
			GameLogic.instance.skillCD_RemainTime[1] = skill.coolDownTime;
			
			startAction(Frame_SkillAttack_1);
			SkillAttack_1_DealyTime = 60;
			if (!ignoreMp)_mp -= skill.getMp();
			break;
		case SkillAttack_Second:
			if(GameLogic.instance.canUseSkill(skill,2) == false){
				super.addPateInfo(ImageString.TYPE_SKILL_CD, 0, null, -1);
				GameCanvas.instance.resetKeyState();
				return;
			}
			GameLogic.instance.skillCD_StartTime[2] = System.currentTimeMillis();
			GameLogic.instance.skillCD_RemainTime[2] = skill.coolDownTime;
			
			startAction(Frame_SkillAttack_2);
			SkillAttack_2_DealyTime = 60;
			if (!ignoreMp)_mp -= skill.getMp();
			break;
		case SkillAttack_Third:
			if(GameLogic.instance.canUseSkill(skill,3) == false){
				super.addPateInfo(ImageString.TYPE_SKILL_CD, 0, null, -1);
				GameCanvas.instance.resetKeyState();
				return;
			}
			GameLogic.instance.skillCD_StartTime[3] = System.currentTimeMillis();
			GameLogic.instance.skillCD_RemainTime[3] = skill.coolDownTime;
			
			startAction(Frame_SkillAttack_3);
			SkillAttack_3_DealyTime = 90;
			if (!ignoreMp)_mp -= skill.getMp();
			break;
		case SkillAttack_Fourth:
			if(GameLogic.instance.canUseSkill(skill,4) == false){
				super.addPateInfo(ImageString.TYPE_SKILL_CD, 0, null, -1);
				GameCanvas.instance.resetKeyState();
				return;
			}
			GameLogic.instance.skillCD_StartTime[4] = System.currentTimeMillis();
			GameLogic.instance.skillCD_RemainTime[4] = skill.coolDownTime;
			
			startAction(Frame_SkillAttack_4);
			SkillAttack_4_DealyTime = 90;
			if (!ignoreMp)_mp -= skill.getMp();
			break;
		}
		Static.UpdateMainRoleShowHpMp();
		curSkill = skill;
		this.skillIndex = index;
		isUseSkill = true;
		this.state = STATE_ATTACK;
		lastframe = -1;
		// Resetting the regen timer delays MP regeneration for a full interval after the cast.
		lastRevertTime = System.currentTimeMillis();
		commonAttackOrder = CommonAttack_NONE;
		GameCanvas.instance.resetKeyState();
		System.gc();
	}

	/**
	 * Arrow keys start an attack move in direction 0, 1, 2 or 3; only skill 3 calls this.
	 */
	void SkillMove(int keyState) {
		switch (keyState) {
		case GameCanvas.KEY_UP:
			super.startAttackMove(UP_LEFT, 1, 6, true, true, false);
			break;
		case GameCanvas.KEY_DOWN:
			super.startAttackMove(DOWN_RIGHT, 1, 6, true, true, false);
			break;
		case GameCanvas.KEY_LEFT:
			super.startAttackMove(DOWN_RIGHT + 1, 1, 6, true, true, false);
			break;
		case GameCanvas.KEY_RIGHT:
			super.startAttackMove(DOWN_RIGHT + 2, 1, 6, true, true, false);
			break;
		}
	}
	
	void dealSkillAttack(int keyState) {
		if (skillIndex == SkillAttack_First)
			dealSkillAttack_1();
		if (skillIndex == SkillAttack_Second)
			dealSkillAttack_2();
		if (skillIndex == SkillAttack_Third)
			dealSkillAttack_3(keyState);
		if (skillIndex == SkillAttack_Fourth)
			dealSkillAttack_4();
	}

	/**
	 * lastframe makes the dash start once at frame 3, however many updates show that frame.
	 */
	void dealSkillAttack_1() {
		if (curframe == 3&&lastframe!=curframe) {
			super.startAttackMove(this.curDir, 6, 12, true, true, false);
			lastframe = curframe;
		}
	}

	/**
	 * Shakes the screen once when frame 7 is reached.
	 */
	void dealSkillAttack_2() {
		if (curframe == 7&&lastframe!=curframe) {
			EventInstructions.ShakeScreen(Map.ShakeStyle_UpDown);
			lastframe = curframe;
		}
	}

	/**
	 * Skill 3 can be steered with the arrows until frame 28 while no attack move is already
	 * running.
	 */
	void dealSkillAttack_3(int keyState) {
		if(!isAttackMove&&curframe<28){
			SkillMove(keyState);
		}
	}
	
	/**
	 * Shakes once, five frames before the animation ends.
	 */
	void dealSkillAttack_4() {		
		if (curframe == this.sprite.frameLength - 5&&lastframe!=curframe) {
			EventInstructions.ShakeScreen(Map.ShakeStyle_UpDown);
			lastframe = curframe;
		}
	}

	/**
	 * Picks up the item on the role's own tile, but not during a combo, and only after more than
	 * 500 ms since the last pickup. Whatever GetMapItem returns is cast to MapItem. Items with
	 * icon 3 or 4 show no overhead icon, and the item role is removed from the map by its id.
	 */
	public void dealPickUp() {
		if(commonAttackOrder!=CommonAttack_NONE){
			return;
		}
		long nowTime = System.currentTimeMillis();
		if(nowTime - lastPickUpTime <= 500 ){
			return;
		}else{
			Role role = Static.GetMapItem(col, row, 1, 1);
			if (role != null) {
				MapItem mapItem = (MapItem) role;
				Static.strb.delete(0, Static.strb.length());
				MessagePanel.AddMessage(Static.strb.append("获得了 ").append(mapItem._strName).toString());
				mapItem.dealMapItem();
				Static.UpdateMainRoleShowHpMp();
				if(mapItem.icon != 3 && mapItem.icon != 4)
					super.addPateInfo(ImageString.TYPE_MAP_ITEM, 0, Resource.imgMapItem, mapItem.icon);
				
				EventInstructions.RemoveRole((byte) mapItem._id);
				lastPickUpTime = nowTime;
			}
		}		
	}

	/**
	 * The fourth hit lunges once at frame 3. Before the fourth hit, direction and skill keys can
	 * interrupt; fire is excluded because the chain window handles it.
	 */
	void dealCommonAttack(int keyState) {
		if (commonAttackOrder >= CommonAttack_Fourth && curframe == 3&&lastframe!=curframe) {
			super.startAttackMove(curDir, 1, 6, true, false,false);
			lastframe=curframe;
		} 
		if (!isBump&&commonAttackOrder < CommonAttack_Fourth&&keyState!=GameCanvas.KEY_FIRE) {
			dealKeyState(keyState);
		}
	}

	/**
	 * Picks the delay that applies: the running skill's own delay, or the common delay during a
	 * bump inside a skill, or the common delay for normal hits. It returns true when
	 * nextCommonAttackFrame returns false.
	 */
	boolean dealAttackDelayTime() {
		boolean isEnd = false;
		if(!this.isVisible){
			return false; 
		}else if(isUseSkill){
			if(skillIndex==SkillAttack_First&&!nextCommonAttackFrame(SkillAttack_1_DealyTime)){
				isEnd = true;
			}else if(skillIndex==SkillAttack_Second&&!nextCommonAttackFrame(SkillAttack_2_DealyTime)){
				isEnd = true;
			}else if(skillIndex==SkillAttack_Third&&!nextCommonAttackFrame(SkillAttack_3_DealyTime)){
				isEnd = true;
			}else if(skillIndex==SkillAttack_Fourth&&!nextCommonAttackFrame(SkillAttack_4_DealyTime)){
				isEnd = true;
			}else if(isBump&&!nextCommonAttackFrame(CommonAttackDealyTime)){
				isEnd = true;
			}
		}else{
			if(!nextCommonAttackFrame(CommonAttackDealyTime)){
				isEnd = true;
			}			
		}	
		
		return isEnd;
	}

	/**
	 * Only switches a standing role into attack once 3000 ms have passed since its last common
	 * attack.
	 */
	void Shoot() {
		if (this.state == STATE_STAND
				&& (System.currentTimeMillis() - lastCommonAttackTime) >= 3000) {
			this.state = STATE_ATTACK;
		}
	}

	/**
	 * Field order and widths must match readData exactly. max_hp and _hp are ints, most stats are
	 * shorts, and col, row, direction and face are single bytes.
	 */
	public void writeObject(DataOutputStream dos) throws IOException {

		dos.writeByte(_id);
		dos.writeByte(icon);

		dos.writeUTF(this._strName);

		dos.writeByte(this.level);
		dos.writeByte(this.job);

		dos.writeInt(this.max_hp);
		dos.writeInt(this._hp);
		dos.writeShort(this.max_mp);
		dos.writeShort(this._mp);
		
		dos.writeShort(this._pact);
		dos.writeShort(this._pdef);

		dos.writeShort(this._mact);
		dos.writeShort(this._mdef);

		dos.writeShort(this._pow);
		dos.writeShort(this._phy);
		dos.writeShort(this._agi);
		dos.writeShort(this._int);

		dos.writeInt(this._exp);
		dos.writeByte(this.col);
		dos.writeByte(this.row);

		dos.writeByte(this.curDir);
		dos.writeByte(this.faceIcon);
		// The four skill bytes are written raw and read back one by one.
		dos.write(this.skills);		
		dos.write(equipSkillLevel);
		for(int i = 0; i < equipSkillExp.length; i++)
			dos.writeInt(equipSkillExp[i]);
		
		dos.write(attackSkillLevel);
		for(int i = 0; i < attackSkillExp.length; i++)
			dos.writeInt(attackSkillExp[i]);
		
		dos.write(curAttributePoint);
		dos.writeInt(this.nMainRoleAttributePoint);
	}

	/**
	 * Reads in writeObject's order. The progression arrays it fills are static, so loading
	 * replaces them for every instance, and the birth tile is set to the loaded tile.
	 */
	public void readData(DataInputStream dis) throws IOException {

		this._id = dis.readByte();
		this.icon = dis.readByte();

		this._strName = dis.readUTF();

		this.level = dis.readByte();
		this.job = dis.readByte();

		this.max_hp = dis.readInt();
		this._hp = dis.readInt();
		this.max_mp = dis.readShort();
		this._mp = dis.readShort();

		this._pact = dis.readShort();
		this._pdef = dis.readShort();

		this._mact = dis.readShort();
		this._mdef = dis.readShort();

		this._pow = dis.readShort();
		this._phy = dis.readShort();
		this._agi = dis.readShort();
		this._int = dis.readShort();

		this._exp = dis.readInt();
		this.col = dis.readByte();
		this.row = dis.readByte();

		this.curDir = dis.readByte();
		this.faceIcon = dis.readByte();

		this.bornCol = this.col;
		this.bornRow = this.row;

		skills = new byte[4];
		for (int i = 0; i < skills.length; i++) {
			skills[i] = dis.readByte();
		}
		
		dis.read(equipSkillLevel);
		for(int i = 0; i < equipSkillExp.length; i++)
			equipSkillExp[i] = dis.readInt();
	
		dis.read(attackSkillLevel);
		for(int i = 0; i < attackSkillExp.length; i++)
			attackSkillExp[i] = dis.readInt();
		
		dis.read(curAttributePoint);
		this.nMainRoleAttributePoint = dis.readInt();
		// Refreshes the cached text of the points counter.
		Text.strAttributePoint = null;
		Text.strAttributePoint = nMainRoleAttributePoint + "";
		
	}

	@Override
	public void setPosition(byte col, byte row) {
		this.col = col;
		this.row = row;
		x = Map.TILED_WIDTH * (col) + Map.TILED_WIDTH_C;
		y = Map.TILED_HEIGHT * row;
	}

	/**
	 * Exp carries across several levels in one call, and the requirement is re-read after each
	 * level gained. At MAX_LEVEL the remainder is dropped, and any stored value is capped at
	 * 30000. A call made while already at MAX_LEVEL does nothing.
	 */
	public void addExp(int exp) {
		if (level != MAX_LEVEL) {
			int curExp = _exp;
			curExp += exp;
			boolean isUpLevel = false;
			while (curExp >= super.getUpLevelRequestExp() && level < MAX_LEVEL) {
				curExp -= super.getUpLevelRequestExp();
				level++;
				isUpLevel = true;
			}
			if (level == MAX_LEVEL)
				curExp = 0;
			if (curExp > 30000) {
				curExp = 30000;
			}
			this._exp = curExp;
			if (isUpLevel) {
				Static.UpdateMainRoleLevel();
				Static.UpdateMainRoleShowHpMp();
				super.addPateInfo(ImageString.TYPE_LEVEL_UP, 0, null,
						0);
				MessagePanel.AddMessage("角色升级");
				// Adds three attribute points, then refreshes the displayed counter and recomputes
				// stats, which also refills HP and MP.
				nMainRoleAttributePoint += 3;
				Text.strAttributePoint = null;
				Text.strAttributePoint = nMainRoleAttributePoint + "";
				resetBaseAttribute(level);
			}
			Static.UpdateMainRoleExp();

		}

	}

	/**
	 * Money is kept in items[0]; the cached display string is rebuilt from it.
	 */
	public void addMoney(int money) {
		Static.items[0] += money;
		Text.strMoneyValue = null;
		Text.strMoneyValue = "" + Static.items[0];
		MessagePanel.AddMessage("获得金钱" + money);
	}
	
	/**
	 * The type byte goes through Static.ByteArrayObject, so type must be a valid index into it.
	 */
	public void addHurtInfo(byte type,int value)
	{
		qHurtInfo.push(Static.ByteArrayObject[type]);
		qHurtInfo.push(new Integer(value));
	}

	/**
	 * Makes the role visible again and clears all attack, skill and combo state.
	 */
	@Override
	public void reset() {
		this.isVisible = true;
		isBump = false;
		curSkill = null;
		this.skillIndex = -1;
		isUseSkill = false;
		lastframe = -1;
		lastCollideFrame = -1;
		isStartEndAction = false;
		isFinishAttack = false;
		commonAttackOrder = CommonAttack_NONE;
	}

	/**
	 * Nulls the static effect sprites, which makes initEffect load them again for the next
	 * MainRole, then lets the base class release the rest.
	 */
	public void clear() {
		
		imgName = null;
		skillSprite = null;
		bullet_SkillSprite = null;
		isUpLevel = false;
		sCriticalInjureEffect = sInjureEffect = sRefreshEffect = sSkillSign = sDeadEffect =null;
		curSkill = null;
		strRoleID = null;
		super.clear(true);
	}
	String strEf26 = "ef26";
	String strEf26_0 = "ef26_0";
	String strEf27 = "ef27";
	String strEf27_0 = "ef27_0";
}
