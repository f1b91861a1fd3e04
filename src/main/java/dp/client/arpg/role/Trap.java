/*
 * A timed map trap. It places a sprite on a tile, loops its animation and counts down whole
 * seconds from startShowTime. On each canDestory poll it kills the first standing enemy showing a
 * crown inside the current frame's collision box. update advances the frames and the countdown,
 * canDestory decides when the trap can be removed, and draw renders the sprite and the countdown
 * digits. In the disappearing state, frames advance without wrapping until the frame count is
 * reached.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Map;
import dp.client.arpg.Resource;
import dp.client.arpg.Role;
import dp.client.arpg.Static;

import javax.microedition.lcdui.Graphics;

/*********************************************************************************
 * 文件: Trap.java
 * @description 地形类
 *********************************************************************************/
public class Trap{
    public int col, row;          //地形所在的行列
    
    int    delayTime;               //移动时，每帧的时间间隔
    int    drawX, drawY;            //绘制地形时，绝对坐标
    
    byte   curframe ,lastframe;     //当前帧
    boolean  isDisappear;             //陷阱是否要去消失
    
    /**
     * update reads this as the countdown origin in milliseconds. The constructor does not set it,
     * so it stays 0 until something outside assigns it.
     */
    public long  startShowTime;   //陷阱开始计时时间
    boolean isTimeliness;
    long  lastTime;
    
    Sprite sTrap;                   //地块动画
    
    int    totalShowTime, curShowTime;    //出现的总时间，陷阱剩余的显示时间
    int    lastShowTime;            //上一次显示倒计时的秒数
    String strShowTime;
	Role rDroper;
    //构造函数
    public Trap( Role droper, Sprite trap, int col, int row, int delayTime, boolean isTrans, boolean isTimeliness, int totalShowTime ){
	this.rDroper = droper;
	sTrap = trap;
        setPosition( col, row );        
        this.delayTime  = delayTime;
	if(sTrap !=null)
	    sTrap.isTranRight = isTrans;
	this.isTimeliness = isTimeliness;
	this.totalShowTime = totalShowTime;
    }
    
    //设置地形绝对位置
    void setPosition( int col, int row ){
        this.col = col;
        this.row = row;

	drawX = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
	drawY        = Map.TILED_HEIGHT * row;//得到绘制块与地图上方的绝对距离
    }
    
    //更新
    public void update(){
	    if(isDisappear)
	    {
		 // While disappearing, frames stop at frameLength instead of wrapping back to 0, and
		 // frameLength is the value canDestory waits for.
		 if ( curframe < sTrap.frameLength() && nextSpriteTime( delayTime ) )
		    curframe++;
	    }
	    else{
		if ( nextSpriteTime( delayTime ) )
		    curframe = ++curframe >= sTrap.frameLength() ? 0 : curframe;

		long nowTime = System.currentTimeMillis();
		// Whole seconds left, truncated: with totalShowTime 10 and 3500 ms elapsed this gives 10 -
		// 3 = 7.
		curShowTime = totalShowTime - (int)((nowTime - startShowTime)/1000);
		if(lastShowTime != curShowTime){
		    strShowTime = "" + curShowTime;
		    lastShowTime = curShowTime;
		}
	}
    }
    
    //如果陷阱显示时间足够，则可以撤销
    public boolean canDestory()
    {
	if(isDisappear){
	    if(curframe >= sTrap.frameLength())
	    {
		isDisappear = false;
		return true;
	    }
	}else{
	    // Removal comes one second after the display reaches 0: with totalShowTime 10, curShowTime
	    // first goes negative at 11 s elapsed. Until then each poll also tries to hit a role, and
	    // the result is not used here.
	    if(curShowTime < 0) return true;
	    FindRoleCanHit(false, false,false);
	}
	return false;
    }
    
    public void disappear(){
	System.out.println("disappear");
	isDisappear = true;
	isTimeliness = false;
	sTrap = null;
	curframe = 0;
    }
    
    //绘制
    public void draw( Graphics g ){
	int tx = drawX - Static.screenX;
	int ty = drawY - Static.screenY;
	if(isTimeliness)
	    Static.DrawNumString(strShowTime, Resource.imgKeyNum, tx, ty - 36, 9, 11, Graphics.HCENTER | Graphics.BOTTOM, g);

	if(isDisappear)
	    sTrap.paint( curframe, tx , ty - 12 , g );
	else
	    sTrap.paint( curframe, tx, ty + 12 + 4, g );
    }
    
    //返回是否能碰撞到目标，命中第一个符合条件的角色后立即返回
    public boolean FindRoleCanHit(boolean isConversely, boolean isRepulse, boolean isFloatUp){
	// The frame's x bounds are pushed 6 px outward, so -10 becomes -16 and 10 becomes 16. A bound
	// of 0 counts as non-negative and moves to +6.
	int tempX1=sTrap.frameCollideVetrex[curframe][0] < 0 ? sTrap.frameCollideVetrex[curframe][0]-6:sTrap.frameCollideVetrex[curframe][0]+6;
	int tempX2=sTrap.frameCollideVetrex[curframe][1]  < 0 ? sTrap.frameCollideVetrex[curframe][1]-6:sTrap.frameCollideVetrex[curframe][1]+6;
	int tempY1 = sTrap.frameCollideVetrex[curframe][2];
	int tempY2 = sTrap.frameCollideVetrex[curframe][3];
	if(sTrap.frameCollideVetrex[curframe][0] ==0 && sTrap.frameCollideVetrex[curframe][1] == 0 && sTrap.frameCollideVetrex[curframe][2] ==0 && sTrap.frameCollideVetrex[curframe][3] == 0)
	    return false;
	else{
	    //以12像素为一格换算成行列
	    int startCol = (drawX + tempX1)  / 12 ;//陷进攻击框左边界
	    int endCol = (drawX + tempX2) / 12 ;//陷进攻击框右边界
	    if(tempY1 > 0) tempY1 += 12;
	    int startRow = (drawY + tempY1)  / 12 ;//陷进攻击框上边界
	    if(tempY2  > 0) tempY2 += 12;
	    int endRow = (drawY + tempY2) / 12 ;//陷进攻击框下边界
	    Role r = null;
	    for(int i = startRow; i<= endRow && i<Map.rows; i++ ){
		if(i < 0) continue;
		for(int j= startCol; j<= endCol &&j<Map.cols; j++ ){
		    if(j<0)continue;
		    r =Static.mapRole[i][j];

		    if(r == null || r == rDroper || r.style != Role.STYLE_ENEMY ||r.state == Role.STATE_DEATH )
			continue;

		    // Only a standing enemy showing the crown is killed. The first match ends the scan, so
		    // at most one role dies per call.
		    if(r.state == Role.STATE_STAND && r.isShowCrown){
			r.curSmokeFrame = 0;
			r.state = Role.STATE_DEATH;
			r.isShowCrown = false;
			return true;
		    }
		}
	    }
	}
	return false;
    }

    public boolean nextSpriteTime( int delayTime ) {
        long nowTime = System.currentTimeMillis();

        // More than delayTime ms must pass. lastTime starts at 0, so the first call returns true.
        if  ( nowTime  - lastTime > delayTime ) {
            lastTime = nowTime;
            return true;
        }
        return false;
    }

    public void destroy() {
	sTrap = null;
	rDroper = null;
    }
}
