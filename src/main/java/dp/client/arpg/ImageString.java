/*
 * Draws floating combat text such as damage numbers, critical hits, misses, level ups, HP and MP
 * gains, hit counts, map items, no-energy and cooldown notices. Each instance holds one kind and
 * its text, and the constructor jitters x for the damage and hit kinds. Each draw call paints the
 * kind at the caller's position, then advances its own y field by a shrinking step until it passes
 * 85 and reports the text as gone. Images and glyph sizes come from Resource, so the map GUI
 * images must be loaded before any instance is built or drawn.
 */
package dp.client.arpg;

import dp.client.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 浮空文字效果绘制
 */
public class ImageString {
	public static final byte
	TYPE_BY_ATTACK_NORMAL	=		0, // 被攻击的普通伤害
	TYPE_BY_ATTACK_CRITICAL	=		1, // 被攻击的暴击伤害
	TYPE_MISS				=		2,
	TYPE_LEVEL_UP			=		3,
	TYPE_ADD_HP				=		4,
	TYPE_ADD_MP				=		5,
	TYPE_HIT				=		6,
	TYPE_MAP_ITEM			=		7,
	TYPE_NO_MP				=		8,
	TYPE_SKILL_CD			=		9;
	static String strNoMp = "能量不足"; // 能量不足
	static String strCritical = "爆击 " ; 
	/**
	 * 当前Y坐标
	 */
	public int y;

	/**
	 * 没有显示伤害的效果文字时，X为偏移位置 
	 */
	byte offsetX = 0, offsetDrawY = 11;

	/**
	 * One of the TYPE_ constants; it picks the draw branch and how the constructor and setValue
	 * treat the value.
	 */
	byte type;

	int x, strValueWidth;

	String strValue;

	/** 暴击特效 */
	int CriticalWordOffsetX;

	/** 显示攻击力特效 */
	String strHitValue;

	/** 图片物品 */
	Image imgMapItem;

	/**
	 * 文字是否消失完成
	 */
	boolean isDisappear;

	/**
	 * 构造方法
	 * 
	 * @param type 每次Draw所要画的文字以及效果类型
	 * @param value 显示字符串
	 * @param img 地图物品图片
	 */
	public ImageString(byte type, String value, Image img) {
		this.type = type;
		this.strValue = value;
		if (type == TYPE_BY_ATTACK_CRITICAL) { // 求爆击的画法数
			// Pixel width of the critical number, used to place the critical word to its left. For
			// example, three characters with 8-pixel glyphs give 24. This needs a non-null value
			// and Resource.warInjureImgWidth already set.
			CriticalWordOffsetX = value.length() * Resource.warInjureImgWidth;
		}
		if(type == TYPE_HIT){
			strHitValue = value;
		}
		switch (type) {
		case TYPE_BY_ATTACK_NORMAL:
		case TYPE_BY_ATTACK_CRITICAL:
		case TYPE_HIT:
			// 随机X坐标
			int rnd = (Static.rnd.nextInt() & 17);
			if (rnd == 0) {
				offsetX = -1;
			}
			else if (rnd == 1) {
				offsetX = 1;
			}
			else {
				offsetX = 0;
			}
			break;
		case TYPE_MAP_ITEM:
			imgMapItem = img;
			break;
		}

		reset();
		setValue(type, strValue);
	}

	public void reset() {
		y = 0;
		isDisappear = false;
	}

	public void setValue(byte type, String strValue) {
		this.strValue = null;
		this.strValue = strValue;
		if (type == TYPE_BY_ATTACK_CRITICAL) {
			
		}
		else if (type == TYPE_NO_MP) {
			this.strValue = null;
			this.strValue = strNoMp;
		}
		// 求字符串的宽
		if (this.strValue != null) {
			strValueWidth = GameCanvas.GetStringWidth(this.strValue);
		}
	}

	/**
	 * 画方法
	 * 
	 * @param g
	 * @param x General Effect x坐标
	 * @param y
	 * @param anchor
	 * @return 文字是否消失完成
	 */
	public boolean draw(Graphics g, int x, int y, int anchor) {

		// X偏移逐帧递增
		if (offsetX < 0) {
			// A nonzero offset grows one pixel further from zero on each call, so the text drifts
			// sideways; zero stays put.
			offsetX--;
		}
		else if (offsetX > 0) {
			offsetX++;
		}
		int drawX = x + (offsetX >> 0);

		switch (type) {
		// 显示被攻击数字
		case TYPE_BY_ATTACK_NORMAL:
			Static.DrawNumString(strValue, Resource.imgInjureNum, drawX, y,
					Resource.warInjureImgWidth, Resource.warInjureImgHeight,
					anchor, g);
			break;
		case TYPE_BY_ATTACK_CRITICAL: { // Critical hit
			// Centres a 30 by 15 clip on the critical word's x, which sits CriticalWordOffsetX
			// plus 10 pixels left of the number.
			g.setClip(drawX - CriticalWordOffsetX - 10 - 15, y, 30, 15);
			g.drawImage(Resource.imgCriticalWord, drawX - CriticalWordOffsetX - 10,
					y, anchor);
			Static.DrawNumString(strValue,
					Resource.imgCriticalNum, drawX, y, Resource.warInjureImgWidth, Resource.warInjureImgHeight,
					anchor, g);
		}
			break;
		case TYPE_MISS:
			g.setClip(drawX - 15, y, 30, 20);
			g.drawImage(Resource.imgMiss, drawX, y, anchor);
			break;
		case TYPE_LEVEL_UP:
			g.setClip(drawX - 15, y, 30, 20);
			g.drawImage(Resource.imgLevelUp, drawX, y, anchor);
			break;
		case TYPE_ADD_HP:
			Static.DrawNumString(strValue, Resource.imgAddHp, drawX, y,
					Resource.warAddHpImgWidth, Resource.warAddHpImgHeight,
					anchor, g);
			break;
		case TYPE_ADD_MP:
			Static.DrawNumString(strValue, Resource.imgAddMp, drawX, y,
					Resource.warAddHpImgWidth, Resource.warAddHpImgHeight,
					anchor, g);
			break;
		case TYPE_HIT:
			// The hit count is right-aligned to drawX and the hit image is left-aligned to drawX, so the
			// two meet at the same x.
			Static.DrawNumString(strHitValue, Resource.imgCriticalNum, drawX, y,
					Resource.warInjureImgWidth, Resource.warInjureImgHeight,
					Graphics.TOP|Graphics.RIGHT, g);
			g.drawImage(Resource.imgHit, drawX, y,
					Graphics.TOP|Graphics.LEFT);
			break;
		case TYPE_MAP_ITEM:
			if (imgMapItem != null) {
				g.setClip(drawX - 15, y, 30, 30);
				g.drawImage(imgMapItem, drawX, y, anchor);
			}
			break;
		case TYPE_NO_MP: {
			if (Resource.imgNoMp != null) {
				g.setClip(drawX - 30, y, 60, 20);
				g.drawImage(Resource.imgNoMp, drawX, y, anchor);
			}
		}
			break;
		case TYPE_SKILL_CD: {
			if (Resource.imgSkillCD != null) {
				g.setClip(drawX - 30, y, 60, 20);
				g.drawImage(Resource.imgSkillCD, drawX, y, anchor);
			}
		}
			break;
		}

		// 减速递增Y坐标
		if (this.y < 40) {
			this.y += 8;
		}
		else if (this.y < 64) {
			this.y += 6;
		}
		else if (this.y < 79) {
			this.y += 5;
		}
		else if (this.y < 83) {
			this.y += 2;
		}
		else if (this.y <= 85) {
			this.y += 1;
		}

		// 超出高度后消失
		if(this.y>85) {
			isDisappear = true;
		}
		return isDisappear;
	}


	/**
	 * 清除,清除资源与引用
	 */
	public void destory() {
		// Only these kinds set a hit string, map image or drifting offset, so only they are
		// cleared.
		if (type == TYPE_BY_ATTACK_NORMAL || type == TYPE_BY_ATTACK_CRITICAL
				|| type == TYPE_HIT || type == TYPE_MAP_ITEM) {
			strHitValue = null;
			offsetX = 0;
			imgMapItem = null;
		}
	}
}
