/*
 * Models one attack projectile or effect on a tile map, from its start point to its removal. A
 * constructor fixes the start point, the per-tick step (offsetX/offsetY) and the step count
 * (totalDrawTimes). update() then moves drawX/drawY and, for STYLE_SPRITE, advances curframe,
 * paced by its own millisecond timer. collidesWithGoal() and FindRoleCanHit() read that position
 * and frame to find roles and apply hits, with isHaveCollides as a latch. draw() paints at the
 * position minus Static.screenX/screenY. canDestory() compares curDrawTime with totalDrawTimes to
 * report when the bullet is done, and destroy() drops its references.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Map;
import dp.client.arpg.Resource;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;
import dp.client.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  攻击子弹类
 *
 */
public class Bullet
{

	/**
	 * The style picks the branch taken in update, draw, collidesWithGoal and canDestory;
	 * STYLE_IMAGE draws nothing and canDestory never reports it done.
	 */
	public static final int STYLE_BULLET	= 0;		//子弹
	public static final int STYLE_IMAGE		= 1;		//图片
	public static final int STYLE_SPRITE	= 2;		//动画
	public static final int STYLE_INVISIBLE = 3;		//看不见，直接打伤害

	int delayTime = 0;	//动画的延时

	/**
	 * Sprite frame on which FindRoleCanHit last got past its guards; -1 means none yet, and with
	 * isContinueAttack a second hit on the same frame is refused.
	 */
	int curCollidesFrame = -1;//当前碰撞检测的帧
		 byte counter;        //计数器

		 Image img;           //图片
		 // 计数器
		 byte imgCurFrame, imgTotalFrame;
		 int curCollidesFrameIndex;            //当前碰了几帧
		 int startFloatUpFrame;          //浮空效果从第几帧开始(默认值-1,从头到尾都有)
		 int startConverselyFrame;       //反转效果从第几帧开始(默认值-1,从头到尾都有)
		 boolean isFloatUp;                     //是否带有浮空效果
		 boolean isConversely;                  //是否带有反震效果
	/**
	 * With totalDrawTimes 0 this counts past the last frame, and reaching frameLength tells
	 * canDestory the effect is over; moving sprites wrap to 0 instead.
	 */
	byte curframe = 0;
	byte lastframe = -1;

		/**
		 * A last-show time of -1 means the hold timer of the delay effect has not started yet.
		 */
		long delayShowEffect_delayTime,delayShowEffect_lastShowTime= -1;//书输出图片的时间间隔

		public boolean isShowDelayEffect;//是否需要显示延迟动画

	public long  showDealyTime = 0;			//为这个子弹单独设置的延迟值
	public long  lastShowDealysTime = 0;		//为这个子弹单独设置的延迟值
	 int curDrawTime;   // 当前绘画的时间次数
	 int curFloatUpFrameIndex;             //当前是第几个浮空帧
	 int drawTimes;
	 boolean isTurnRight;

	 int followShooterOffsetX,followShooterOffsetY;//跟随发射者的便宜坐标
	 int delayShowEffect_drawX,delayShowEffect_drawY;//显示延迟动画的坐标

	 /**
	  * Zero means a stationary sprite whose life ends with its frames rather than with a step
	  * count.
	  */
	 int totalDrawTimes;// 子弹移动完整个地图应该画多少次

	 int offsetX, offsetY;// 偏移X，Y，所谓偏移X，Y就是每次画的时候都在原有的基础上增加X，Y，以达到移动的目的
	 int delayShowEffect_curFrame;                //当前绘制的帧数
		 // 状态，攻击子弹
		 public int style;
		 // 攻击者，接收者
		 public Role rShooter, rGoal;

		 public int row;
		 int col;

		 int shooterX, shooterY;// 初始坐标
		 int targetX, targetY;// 目标坐标
		 int drawX, drawY;// 图像的坐标

		 Sprite sprite;		//动画
		 Sprite sDelayShowEffect; //子弹开始的时候只有开始动画的最后一帧，然后才显示动画
		 Skill curSkill; //子弹的技能效果

		 int speed;// 移动速度
		 int moveStep;			//移动步长
		 int shootDir;				//子弹的方向 0~7
		 int old_drawX, old_drawY;// 上次绘制的坐标
		 boolean isHaveCollides; //是否已经碰撞过了
		 boolean isContinueAttack;  //是否持续碰撞 。
		boolean isIgnoreMap;                  //是否无视地图
		boolean isSkillMove;                  //是否是那种冲刺型
		boolean isFollowShooter;              //是否跟随发射者(可以获得准确的发射者坐标)
		boolean isRepulse;		//是否需要改变方向

	/**
	 * Aims at a fixed point at speed 8; e.g. from (0,0) to (30,40) with a square root of 50,
	 * ComputDrawXY gives 6 steps, offsets (5,6), then doubles the count to 12.
	 */
	public Bullet(int sx, int sy, int tx, int ty, int style,
				  Role rShooter, Role rGoal) {

		speed = 8;
		shooterX = sx;
		shooterY = sy;

		targetX = tx;
		targetY = ty;
		ComputDrawXY();

		drawX = sx;
		drawY = sy;

		old_drawX = drawX;
		old_drawY = drawY;

		this.style = style;

		this.rShooter = rShooter;
		this.rGoal = rGoal;
		// Direction is taken from the raw coordinates and indexes Resource.imgArrow_Hunter in
		// drawBullet.
		shootDir = GetDir(sx,sy,tx,ty);
	}

	public Bullet(int sx, int sy, int style, Role rShooter,
				  Role rGoal, Sprite sprite, boolean isFlip, int speed, int moveStep,
				  int delayTime, int shootDir, Skill skill, boolean isContinueAttack,
				  boolean isIgnoreMap, boolean isConversely){
		this.speed = speed;
		this.moveStep = moveStep;
		this.delayTime = delayTime;
		this.sprite = sprite;
		if(this.sprite!=null){
			this.sprite.curframe = 0;
			this.sprite.isTranRight = isFlip;
		}

		shooterX = sx;
		shooterY = sy;
		drawX = sx;
		drawY = sy;
		this.style = style;

		this.curSkill = skill;
		this.rShooter = rShooter;
		this.rGoal = rGoal;

		this.isContinueAttack = isContinueAttack;
		this.isIgnoreMap = isIgnoreMap;
		this.isConversely = isConversely;


		// Speed is made positive and zero becomes 1, so the divisions here and in ComputDrawXY
		// never divide by zero.
		if (this.speed < 0)
			this.speed = -this.speed;

		if (this.speed == 0){
			this.speed = 1;
		}

		// Division runs before the multiply: speed 8, moveStep 3 gives 12/8=1, times 3 = 3 steps;
		// any speed above 12 gives 0.
		totalDrawTimes = 12 / this.speed*this.moveStep; //计算出在地图上需要画多少次

		this.shootDir = shootDir;					//计算出子弹的基本属性

		// Invisible hits re-aim at the goal's current position, so rGoal must not be null for this
		// style.
		if(style == STYLE_INVISIBLE){
			this.shootDir =  GetDir(sx,sy,rGoal.x,rGoal.y);
		}

		// rShooter must not be null; these shooters aim at the goal's current coordinates, and
		// ComputDrawXY replaces the step count worked out above.
		if (rShooter.style == Role.STYLE_ENEMY || rShooter.style == Role.STYLE_TURRET
				|| rShooter.style == Role.STYLE_BOSS){	//这几类发射者直接朝目标坐标移动
			this.targetX = rGoal.x;						//目标X设置为敌人的X
			this.targetY = rGoal.y;						//目标的Y设置为敌人当前的Y
			ComputDrawXY();								//每次画需要修改的X和Y

			// A non-positive moveStep keeps the bullet in place for a single draw.
			if(this.moveStep<=0){
				offsetX = 0;							//偏移值为零
				offsetY = 0;
				totalDrawTimes = 1;
			}
		}else{

			// Codes match GetDir: 0 up, 1 down, 2 left, 3 right, 4 up-right, 5 down-left, 6
			// up-left, 7 down-right; offsets default to 0, so an unknown code leaves the bullet
			// still.
			switch (this.shootDir) {

				case 0:
					offsetY = -this.speed;					//-------------向上
					break;
				case 1:
					offsetY = this.speed;					//-------------向下
					break;
				case 2:
					offsetX = -this.speed;					//-------------向左
					break;
				case 3:
					offsetX = this.speed;					//-------------向右
					break;
				case 4:
					offsetX = this.speed;					//--------------右上
					offsetY = -this.speed;
					break;
				case 5:
					offsetX = -this.speed;					//--------------左下
					offsetY = this.speed;
					break;
				case 6:
					offsetX = -this.speed;					//--------------左上
					offsetY = -this.speed;
					break;
				case 7:
					offsetX = this.speed;					//---------------右下
					offsetY = this.speed;
					break;
				default:
					break;
			}
		}
	}

	/**
	 *
	 * 此构造函数
	 *
	 * @param sx			子弹开始X
	 * @param sy			子弹开始的Y
	 * @param style			子弹的样式
	 * @param shooter		子弹发射者
	 * @param target		子弹的目标(如果像GM弹这样的直接打到屏幕正中的，貌似目标也得指定一个，目标就是发射者，这样才能得到一个方向)
	 * @param sprite		子弹的动画
	 * @param isFlip		子弹的动画是否反转
	 * @param delayTime		子弹绘制时延迟时间
	 * @param shootDir		子弹方向
	 * @param skill			子弹对应的技能
	 * @param isContinueAttack	该子弹伤害是否持续
	 * @param isIgnoreMap		该子弹是否会受地形影响
	 * @param isSkillMove		该子弹是否会移动(是那种地面刺的移动)
	 * @param isFollowShooter	该子弹是否跟随发射者
	 */
	public Bullet(int sx, int sy, int style, Role shooter,
				  Role target,Sprite sprite, boolean isFlip,int delayTime,int shootDir,
				  Skill skill,boolean isContinueAttack,boolean isIgnoreMap,boolean isSkillMove,boolean isFollowShooter){

		// This constructor sets no speed or offsets, so totalDrawTimes stays 0 and the sprite
		// plays once in place unless it follows the shooter.
		this.isFollowShooter = isFollowShooter;
		this.delayTime = delayTime;
		this.sprite = sprite;
		if(this.sprite!=null){
			this.sprite.curframe = 0;
			this.sprite.isTranRight = isFlip;
		}

		shooterX = sx;
		shooterY = sy;
		drawX = sx;
		drawY = sy;
		this.style = style;

		this.curSkill = skill;
		this.rShooter = shooter;
		this.rGoal = target;

		this.isContinueAttack = isContinueAttack;
		this.isIgnoreMap = isIgnoreMap;
		this.shootDir = shootDir;
		this.isSkillMove = isSkillMove;

		// A dash-type effect starts 12 pixels ahead in a cardinal direction, but only if the
		// shooter's own tile allows movement that way.
		if(isSkillMove){
			if(Static.CanMove(shooter.col, shooter.row, shootDir, false , false)){
				switch(shootDir){
					case Static.UP:
						drawY-=12;
						break;
					case Static.DOWN:
						drawY+=12;
						break;
					case Static.LEFT:
						drawX-=12;
						break;
					case Static.RIGHT:
						drawX+=12;
						break;
					default:
						break;
				}
			}
		}

		curCollidesFrame = -1;
		curCollidesFrameIndex = 0;
	}

	/**
	 * 设置反转效果
	 * @param isConversely	是否有反转效果
	 * @param startConverselyFrame 从第几帧开始反转(-1则全部反转)
	 */
	void setConversely(boolean isConversely, int startConverselyFrame){
		this.isConversely = isConversely;
		this.startConverselyFrame = startConverselyFrame;
	}

	/**
	 * 设置浮空效果
	 * @param isFloatUp			是否有浮空效果
	 * @param startFloatUpFrame 从第几帧开始浮空(-1则全部浮空)
	 */
	void setFloatUp(boolean isFloatUp, int startFloatUpFrame){
		this.isFloatUp = isFloatUp;
		this.startFloatUpFrame = startFloatUpFrame;
	}

	void setRowCol(int row, int col){
		this.row = row;
		this.col = col;
	}

	/**
	 * These offsets are added to the shooter's position by update when isFollowShooter is set.
	 */
	void setOffsetXY(int x, int y) {
		this.followShooterOffsetX = x;
		this.followShooterOffsetY = y;
	}

	/**
	 * 添加延迟显示的动画
	 * @param delayShowEffect
	 */
	void addDelayShowEffect(Sprite delayShowEffect, long delayShowEffectTIme, int drawX, int drawY){
		// This only loads the effect; nothing shows until startShowDelayEffect sets the flag.
		this.sDelayShowEffect = delayShowEffect;
		this.delayShowEffect_delayTime = delayShowEffectTIme;
		this.delayShowEffect_curFrame = 0;//note 这个要从0开始
		this.delayShowEffect_lastShowTime = -1;//重新开始显示这个动画
		this.delayShowEffect_drawX = drawX;
		this.delayShowEffect_drawY = drawY;
	}

	/**
	 * 开始显示延迟效果
	 */
	void startShowDelayEffect() {
		isShowDelayEffect = true;
	}

	//为子弹设置一个延迟时间
	void setShowDealyTime(long showDealyTime) {
		// Stores the delay together with the time of this call.
		this.showDealyTime = showDealyTime;
		lastShowDealysTime = System.currentTimeMillis();
	}

	void ComputDrawXY() {
		int length;
		// When both Y values are equal the square root is skipped and the X distance is used
		// directly.
		if (shooterY == targetY)//如果发射者的Y和目标的Y一致,为了减少运算量 就当Y方向不存在  只去算X方向
		{
			length = Math.abs(shooterX - targetX);
		}
		else
		{
			length = (int) Tools.Sqrt((shooterX - targetX) * (shooterX - targetX) + (shooterY - targetY) * (shooterY - targetY));
		}
		// Scaling up by 1024 before dividing and back after gives length/speed rounded down; e.g.
		// 50<<10 = 51200, /8 = 6400, >>10 = 6.
		totalDrawTimes = (length << 10) / speed;//把它放大 运算 再缩小
		totalDrawTimes = totalDrawTimes >> 10;
		// When the distance is below one speed the count is 0 and the offsets keep their earlier
		// values.
		if (totalDrawTimes != 0)//除0处理
		{
			offsetX = (targetX - shooterX) / totalDrawTimes;//与移动总距离除每次移动所得距离 为 总次数
			offsetY = (targetY - shooterY) / totalDrawTimes;
			totalDrawTimes = totalDrawTimes << 1;//如果有除法运算的 全部*2 这样保证速度快的也有足够多的判断命中的次数
		}
	}

	/**
	 * 确定子弹是否与敌人碰撞
	 * 
	 * @return 如果取得目标返回ture, 没有取得目标(子弹还未到达目标附近，或子弹为STYLE_IMAGE子弹)返回false
	 */
	public boolean collidesWithGoal() {
		// STYLE_SPRITE uses the frame's hit box through FindRoleCanHit; point bullets hit when
		// within one tile width of the goal's x+12, y+12; other styles never report a hit here.
		boolean collided = false;
		switch (style) {
			case STYLE_SPRITE:
				if (!isHaveCollides && FindRoleCanHit(isConversely, isRepulse, isFloatUp)) {
					isHaveCollides = true;
					collided = true;
				}
				break;
			case STYLE_BULLET:
			case STYLE_INVISIBLE:
				if (rGoal != null && !isHaveCollides
						&& Math.abs(drawX - (rGoal.x + 12)) < Map.TILED_WIDTH
						&& Math.abs(drawY - (rGoal.y + 12)) < Map.TILED_WIDTH) {
					 isHaveCollides = true;
					 collided = true;
				}
		}
		return collided;
	}

	// 根据目标的坐标与发射者的坐标确定子弹的方向
	static int GetDir(int curx, int cury, int objx, int objy) {
		// Picks a straight direction when one axis is under half the other, else a diagonal; e.g.
		// to (-30,-10) from (0,0) gives 2 (left), to (-10,-10) gives 6.
		int dir = 0;
		int a = Math.abs(curx - objx);
		int b = Math.abs(cury - objy);
		int dx = objx - curx;
		int dy = objy - cury;

		if (dx < 0 && dy < 0) {

			if ((b << 1) < a)
				dir = 2; 						//左

			else if ((a << 1) < b)
				dir = 0; 						//上

			else
				dir = 6; 						//左上
		}

		else if (dx > 0 && dy < 0) {

			// In this quadrant a tie goes to the straight direction: dx=20, dy=-10 gives 3
			// (right).
			if ((b << 1) <= a)
				dir = 3; 						//右

			else if ((a << 1) <= b)
				dir = 0; 						//上

			else
				dir = 4; 						//右上
		}

		else if (dx < 0 && dy > 0) {

			if ((b << 1) < a)
				dir = 2; 						//左

			else if ((a << 1) < b)
				dir = 1; 						//下

			else
				dir = 5; 						//左下
		}

		else if (dx > 0 && dy > 0) {

			if ((b << 1) < a)
				dir = 3; 						//右

			else if ((a << 1) < b)
				dir = 1; 						//下

			else
				dir = 7; 						//右下

		}

		else if (dx == 0) {

			// Equal start and end points land here and return 0 (up).
			if (objy > cury)
				dir = 1;						//下

			else
				dir = 0;						//上
		}

		else if (dy == 0) {

			if (objx > curx)
				dir = 3;						//右

			else
				dir = 2;						//左
		}
		return dir;
	}

	/**
	 * 销毁子弹
	 */
	public void destroy() {
		// Drops this bullet's references to its sprite, skill, image and both roles.
		if (sprite != null) {
			sprite = null;
		}
		if (curSkill != null) {
			curSkill = null;
		}
		if (img != null) {
			img = null;
		}
		rGoal = null;
		rShooter = null;
	}

	// 判断子弹是否可以清除
	public boolean canDestory() {
		boolean result = true;
		switch (style) {
			case STYLE_BULLET:
				// A bullet is done one update after its last move, because update moves while
				// curDrawTime ≤ totalDrawTimes+1.
				if (curDrawTime > totalDrawTimes+1) {
					result = true;
				} else {
					result = false;
				}
				break;
			case STYLE_IMAGE:
				result = false;
				break;
			case STYLE_SPRITE:
				// While the delay effect is showing the sprite is always kept.
				if(isShowDelayEffect){
					return false;
				}
				if (totalDrawTimes == 0) {
					result = curframe < sprite.frameLength() ? false : true;
				} else {
					if (curDrawTime > totalDrawTimes+1) {
						result = true;
					} else {
						result = false;
					}
				}
				break;
			case STYLE_INVISIBLE:
				// && binds before ||: a one-shot invisible hit ends at its first collision, and
				// any invisible hit ends once its steps run out.
				if(!isContinueAttack && isHaveCollides || curDrawTime>totalDrawTimes+1){
					result = true;
				}else{
					result = false;
				}
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	long oldTime;
	/**
	 * oldTime starts at 0, so the first call returns true; each bullet keeps its own clock.
	 */
	boolean nextFrameTime(long duration) {
		long nowTime = System.currentTimeMillis();
		if (nowTime - oldTime >= duration) {
			oldTime = nowTime;
			return true;
		} else {
			return false;
		}
	}

	// 移动子弹,算出下一次要画的图像会出现在哪
	public void update() {

		if (style == STYLE_SPRITE) {

			//需要跟随发射者
			if(isFollowShooter && rShooter!=null) {
				// Following keeps the effect at the shooter plus the offsets from setOffsetXY on
				// every tick.
				drawX = rShooter.x + followShooterOffsetX;
				drawY = rShooter.y + followShooterOffsetY;
			}

			if (nextFrameTime(delayTime)) {
				if(isShowDelayEffect){
					// On each timed tick the delay effect advances one frame, and returning skips
					// this tick's movement.
					if(sDelayShowEffect!=null && delayShowEffect_curFrame<sDelayShowEffect.frameLength()){
						//显示最后一个关键帧
						delayShowEffect_curFrame++;
						return;
					}else{

						//显示最后一帧
						if(delayShowEffect_lastShowTime == -1){
							delayShowEffect_lastShowTime = System.currentTimeMillis();
						}else{
							long nowTime = System.currentTimeMillis();
							if((nowTime-delayShowEffect_lastShowTime)>delayShowEffect_delayTime){
								isShowDelayEffect = false;
							}
						}
						return;
					}
				}else{

					if (totalDrawTimes == 0) {
						curframe++;
					} else {
						curframe++;
						if(curframe>=sprite.frameLength()){
							curframe =0;
						}
					}

					// Continuous attacks clear the latch on each new frame so collidesWithGoal can
					// hit again; curCollidesFrame still blocks repeats on the same frame.
					if (isContinueAttack) {
						isHaveCollides = false;
					}
				}
			}

			// Stationary sprites never move or count steps.
			if (totalDrawTimes == 0) {
				return;
			}
		}

		// Moves happen on ticks 1 to totalDrawTimes+1, so the 12-step bullet above moves 13 times.
		curDrawTime++;
		if (curDrawTime <= totalDrawTimes+1) {


			old_drawX = drawX;
			old_drawY = drawY;

			// 子弹如果没有撞上地图则移动
			if (!isIgnoreMap) {
				// Only sprite and invisible styles check the map here; STYLE_BULLET moves
				// unchecked.
				switch (style) {
					case STYLE_BULLET:
						drawX += offsetX;
						drawY += offsetY;
						break;
					case STYLE_SPRITE:
					case STYLE_INVISIBLE:
						// The probe point is shifted by Map.TILED_WIDTH_C against a cardinal shot
						// direction; diagonals get no shift.
						int _offsetX = 0;
						int _offsetY = 0;
						switch(shootDir){
							case Static.UP:
								_offsetY = Map.TILED_WIDTH_C;
								break;
							case Static.DOWN:
								_offsetY = -Map.TILED_WIDTH_C;
								break;
							case Static.LEFT:
								_offsetX = Map.TILED_WIDTH_C;
								break;
							case Static.RIGHT:
								_offsetX = -Map.TILED_WIDTH_C;
								break;
						}
						int targetCol = (drawX+offsetX+_offsetX)/Map.TILED_WIDTH;
						int targetRow = (drawY+offsetY+_offsetY)/Map.TILED_HEIGHT;

						if(Static.CanMove(targetCol, targetRow, shootDir , true , false)){
							drawX += offsetX;
							drawY += offsetY;
						}else{
							System.out.println("碰到地图");
							// Once blocked, no further moves happen, and after the next update
							// canDestory sees the count exceeded.
							curDrawTime = totalDrawTimes+1;
						}
						break;
				}
			}
			// 子弹移动无视地图
			else{
				drawX += offsetX;
				drawY += offsetY;
			}
		}
	}

	//画子弹
	public void draw(Graphics g) {
		// World coordinates become screen coordinates by subtracting the camera origin in Static.
		int dx = drawX - Static.screenX;
		int dy = drawY - Static.screenY;
		int oldDx = old_drawX - Static.screenX;
		int oldDy = old_drawY - Static.screenY;

		switch (style) {
			case STYLE_BULLET:
				drawBullet(g,dx,dy,Graphics.VCENTER | Graphics.HCENTER);
				break;
			case STYLE_IMAGE:
				break;
			case STYLE_SPRITE:
				// The delay effect paints at its own stored position until its frames run out; the
				// main sprite is painted only when no delay effect is active.
				if(isShowDelayEffect && sDelayShowEffect!=null && delayShowEffect_curFrame<sDelayShowEffect.frameLength()){
					sDelayShowEffect.paint((byte)delayShowEffect_curFrame, delayShowEffect_drawX-Static.screenX, delayShowEffect_drawY-Static.screenY , g);
				}else if(!isShowDelayEffect && sprite!=null){
					sprite.paint(curframe, dx, dy, g);
				}
				break;
			default:
				break;
		}
	}

	void drawBullet(Graphics g, int x, int y, int anchor){
		// Clips to a 40×40 box centred on the bullet and picks the arrow image by shootDir, so
		// shootDir must be 0–7.
		g.setClip(x-20, y-20, 40, 40);
		g.drawImage(Resource.imgArrow_Hunter[shootDir], x, y, anchor);
	}

	/**
	 * 查找角色是否命中，并给予角色伤害
	 * @param isConversely 是否反转对方
	 * @param isRepulse 是否后退对方
	 * @param isFloatUp 是否浮空对方
	 * @return true=命中了对方, false=没有命中对方
	 */
	public boolean FindRoleCanHit(boolean isConversely, boolean isRepulse, boolean isFloatUp){
		// The frame's hit box is four offsets from drawX/drawY (x1, x2, y1, y2); all zeros mark a
		// frame without one.
		int x1 = sprite.frameCollideVetrex[curframe][0];
		int x2 = sprite.frameCollideVetrex[curframe][1];
		int y1 = sprite.frameCollideVetrex[curframe][2];
		int y2 = sprite.frameCollideVetrex[curframe][3];
		if (x1 == 0 && x2==0 && y1==0 && y2==0) {
			return false;
		}
		// Refuses if already latched, or if a continuous attack already handled this frame.
		if(!isHaveCollides){
			if(isContinueAttack && curCollidesFrame==curframe){
				return false;
			}
		}else{
			return false;
		}

		// These counters grow on every frame that gets past the guards, whether or not anything is
		// hit.
		curCollidesFrame = curframe;
		// 属性碰撞帧判断
		curCollidesFrameIndex++;
		//浮空帧判断
		curFloatUpFrameIndex++;
		//反转帧判断
		if(isConversely){
			// The parameters hide the fields and are recomputed locally; e.g. with
			// startConverselyFrame 3, the first two counted frames do not reverse and the third
			// onward do.
			isConversely = false;
			if(startConverselyFrame==-1){
				isConversely = true;
			}else{
				 if(curCollidesFrameIndex>=startConverselyFrame){
                     isConversely = true;
                 }
			}
		}

		if(isFloatUp){
			isFloatUp = false;
			if(startFloatUpFrame==-1){
				isFloatUp = true;
			}else{
				if(curFloatUpFrameIndex>=startFloatUpFrame){
                    isFloatUp = true;
                }
			}
		}

		// The box is widened by half a tile away from zero on X, and non-negative Y offsets gain a
		// whole tile, before converting to tile indexes.
		int startCol = ((x1 < 0 ? x1 - Map.TILED_WIDTH_C : Map.TILED_WIDTH_C + x1) + drawX) / Map.TILED_WIDTH;
		int endCol = ((x2 < 0 ? x2 - Map.TILED_WIDTH_C : Map.TILED_WIDTH_C + x2) + drawX) / Map.TILED_WIDTH;
		int startRow = ( drawY + ( y1 >= 0 ? (y1 + Map.TILED_WIDTH) : y1 ) ) / Map.TILED_WIDTH;
		int endRow = ( drawY + ( y2 >= 0 ? (y2 + Map.TILED_WIDTH) : y2 ) ) / Map.TILED_WIDTH;

		boolean attackSucc = false;
		// The row and column ranges are clamped to the map, with negative indexes skipped.
		for (int _y = startRow; _y <= endRow && _y < Map.rows; ++_y) {
			if (_y < 0) continue;
			for (int _x = startCol; _x <= endCol && _x < Map.cols; ++_x) {
				if (_x < 0) continue;
				Role rTarget = Static.mapRole[_y][_x];
				if (rTarget == null) {
					continue;
				}
				// Enemies, bosses, turrets, items and fixed objects take the hit with the skill;
				// the main role is hit only when the goal is also a main role, and then without a
				// skill.
				if(rTarget.style == Role.STYLE_ENEMY || rTarget.style==Role.STYLE_BOSS
						|| rTarget.style==Role.STYLE_TURRET|| rTarget.style==Role.STYLE_ITEM
						|| rTarget.style==Role.STYLE_FIXITY){
					//这些类型的目标直接调用对方的受击
					attackSucc = rTarget.startByAttack(rShooter, Static.GetRoleDir(rTarget,rShooter,false),curSkill, isConversely, isRepulse, isFloatUp);
				}else if(rGoal!=null && rGoal.style == rTarget.style && rTarget.style == Role.STYLE_MAIN_ROLE){
					//目标等于预定的目标时，检查是否能受击
					if(rShooter.icon==21 || rShooter.icon==22){
						// For these shooter icons the hit direction runs from the goal's tile to
						// the row and column set through setRowCol.
						attackSucc = rTarget.startByAttack(rShooter, Static.GetDirection(rGoal.col,rGoal.row,col,row),
								null, isConversely, isRepulse, isFloatUp);
					}else{
						attackSucc = rTarget.startByAttack(rShooter, Static.GetRoleDir(rGoal,rShooter,false),
								null, isConversely, isRepulse, isFloatUp);
					}
				}
				if(attackSucc){
					Static.ChangetAttackTarget(rTarget,false);
					// A continuous hit keeps scanning so every role in the box is struck, and the
					// method still returns false, so the latch stays open; a one-shot hit returns
					// at the first role hit.
					if(isContinueAttack){
						attackSucc = false;
						continue;
					}else{
						return true;
					}
				}
			}
		}

		return false;
	}
}
