/*
 * Static store of UI images and their measured sizes. Soft-key, frame and cursor images load when
 * the class initializes. LoadMapGuiImages loads the battle-map set and records glyph and bar sizes
 * that ImageString and other drawing code read; DestoryMapGuiImages drops those references.
 * LoadTitleResource and DestoryTitleResource handle the title screen images. The map set loads
 * only while loadMapGuiImg is true, and each load clears it.
 */
package dp.client.arpg;

import dp.client.GameCanvas;

import javax.microedition.lcdui.Image;

public class Resource
{
	/**
	 * The frame sizes must keep their initial values because the CutImage initializers below read
	 * them. The other widths and heights stay 0 until LoadMapGuiImages sets them.
	 */
	public static int
					nTextFrameWidth				= 20,
					nTextFrameHeight			= 20,
					nListFrameHeight			= 20,
					nListFrameWidth				= 20,
					nPanelFrameWidth			= 30,
					nPanelFrameHeight			= 30,
					nRoleIconImgWidth,
					nHpImgWidth,
					nMpImgWidth,
					nExpImgWidth,
					nLvImgWidth,
					nGrooveHpImgWidth,
					nGrooveMpImgWidth,
					nGrooveExpImgWidth,
					nGrooveHpImgHeight,
					nGrooveMpImgHeight,
					nGrooveExpImgHeight;
	/**
	 * The warInjure, warAddHp and skill panel sizes read by drawing code are 0 until
	 * LoadMapGuiImages runs.
	 */
	static int
					warInjureImgHeight, warInjureImgWidth,
					warButtonNumImgWidth = 6,
					warButtonNumImgHeight = 8,
					warTimeNumImgWidth = 10,
					warTimeNumImgHeight = 14,
					warHitNumImgWidth = 21,
					warHitNumImgHeight = 27,
					warLvNumImgWidth = 9,
					warLvNumImgHeight = 11,
					warAddHpImgWidth,
					warAddHpImgHeight,
					nSkillPanelImgWidth,
					nSkillPanelImgHeight;
	// 
	public static final int
							nSoftKeyBgHeight = 19,
							nSoftKeyBgWidth = 72;

	/**
	 * These references are null until LoadMapGuiImages fills them.
	 */
	static Image imgInjureNum, imgAddHp, imgAddMp, imgTimeNum, imgHitNum, imgLvNum, imgCriticalNum, imgCriticalWord, imgMiss, imgLevelUp, imgHit;
	// 角色受伤画面效果图片 ImageRoleInjureScreenEffect
	public static Image[]
    imgRoleInjureScreenEffect;

	public static Image imgRoleIcon,
			imgCriticalEffect_Top_Left, imgCriticalEffect_Top_Right,
			imgCriticalEffect_Bottom_Left, imgCriticalEffect_Bottom_Right;


	
	public static Image imgExp, imgLv, imgGroove_Hp, imgGroove_Mp, imgGroove_Exp;
	static Image imgTitleBg, imgSkillPanel, imgSkillIconShadow;

	public static Image imgKeyNum, imgValue, imgNoMp, imgSkillCD, imgHitNum_0, imgHitNum_1, imgHit_white, imgHp, imgMp, imgNumFrame, imgMapItem;
	public static Image[] imgScreenSelect, imgArrow_Hunter;
	static Image[] imgLeftRight, imgSkillIcons, imgSkillIconGray;

	/**
	 * Static initializers run in textual order. So these images load on first use of the class,
	 * after the frame size fields above already hold their values.
	 */
	public static Image[] imgSoftKeyText = GameCanvas.CutImage("/ui/soft_key_text.bin", 22, 12);
	public static Image imgSoftKeyBg = GameCanvas.LoadImage("/ui/soft_key_buttom.bin");
	public static Image[] imgListFrame = GameCanvas.CutImage("/ui/list_frame.bin", nListFrameWidth, nListFrameHeight);
	public static Image[] imgTextFrame = GameCanvas.CutImage("/ui/text_frame.bin", nTextFrameWidth, nTextFrameHeight);
	public static Image[] imgPanelFrame = GameCanvas.CutImage("/ui/panel_bg.bin", nPanelFrameWidth, nPanelFrameHeight);
	public static Image[] imgCursor = GameCanvas.CutImage("/ui/cursor.bin", 9, 9);

	/**
	 * This must be true for LoadMapGuiImages to load anything. Both the load and
	 * DestoryMapGuiImages reset it to false.
	 */
	static boolean loadMapGuiImg;

	/**
	 * 加载在战争地图中出现的图片
	 */
	static void LoadMapGuiImages() {
		// With the flag unset the call does nothing, so callers set loadMapGuiImg to true before
		// calling.
		if (loadMapGuiImg) {
			loadMapGuiImg = true;
			System.out.println("Resource.loadMapGuiImages");
			imgMiss = GameCanvas.LoadImage("/ui/miss.bin");
			imgLevelUp = GameCanvas.LoadImage("/ui/uplevel.bin");
			imgInjureNum = GameCanvas.LoadImage("/ui/injure.bin");
			imgCriticalNum = GameCanvas.LoadImage("/ui/critical.bin");
			imgAddHp = GameCanvas.LoadImage("/ui/hp.bin");
			imgAddMp = GameCanvas.LoadImage("/ui/mp.bin");
			imgCriticalWord = GameCanvas.LoadImage("/ui/critical_word.bin");
			// The strip is split into ten equal cells: an 80-pixel-wide image gives 8-pixel
			// glyphs. The HP strip below uses twelve cells.
			warInjureImgWidth = imgInjureNum.getWidth() / 10;
			warInjureImgHeight = imgInjureNum.getHeight();
			warAddHpImgWidth = imgAddHp.getWidth() / 12;
			warAddHpImgHeight = imgAddHp.getHeight();
			
			//Effect
			imgHit = GameCanvas.LoadImage("/ui/hit.bin");
			imgMapItem = GameCanvas.LoadImage("/ui/map_item.bin");
			imgRoleInjureScreenEffect = GameCanvas.CutImage("/ui/screen_injure.bin", 8, 8);
			imgCriticalEffect_Top_Left = GameCanvas.LoadImage("/ui/critical_effect.bin");
			// The other three corners are made from the top-left image with transforms rather than
			// loaded from files.
			imgCriticalEffect_Top_Right = Static.CreateTransImage(imgCriticalEffect_Top_Left, Static.TRANS_MIRROR);
			imgCriticalEffect_Bottom_Left = Static.CreateTransImage(imgCriticalEffect_Top_Left, Static.TRANS_MIRROR_ROT180);
			imgCriticalEffect_Bottom_Right = Static.CreateTransImage(imgCriticalEffect_Top_Left, Static.TRANS_ROT180);
			
			//飞行文字
			imgHitNum_0 = GameCanvas.LoadImage("/ui/num_hit_effect.bin");
			imgHitNum_1 = GameCanvas.LoadImage("/ui/num_hit.bin");
			imgHit_white = GameCanvas.LoadImage("/ui/hit_white.bin");
			
			imgNumFrame = GameCanvas.LoadImage("/ui/numframe.bin");
			imgKeyNum = GameCanvas.LoadImage("/ui/keynum.bin");
			// Loaded only when no earlier load left it set, so it is kept across reloads.
			if (imgValue == null) {
				imgValue = GameCanvas.LoadImage("/ui/value.bin");
			}
			imgNoMp = GameCanvas.LoadImage("/ui/no_mp.bin");
			imgSkillCD = GameCanvas.LoadImage("/ui/skill_cd.bin");
			
			// Character
			imgArrow_Hunter = new Image[8];
			// Loads eight arrow images, role_arrow0 to role_arrow7.
			for(int i = 0; i < 8; ++i){
				imgArrow_Hunter[i] = GameCanvas.LoadImage("/ui/role_arrow" + i + ".bin");
			}
			imgRoleIcon = GameCanvas.LoadImage("/ui/role_icon.bin");
			nRoleIconImgWidth = imgRoleIcon.getWidth();
			Image[] img = GameCanvas.CutImage("/ui/lvhpmp.bin", 14, 9);
			// Only the first three cut pieces are kept. The HP and MP widths are taken equal to
			// the level icon's width.
			imgLv = img[0];
			imgHp = img[1];
			imgMp = img[2];
			img = null;
			nLvImgWidth = imgLv.getWidth();
			nHpImgWidth = nLvImgWidth;
			nMpImgWidth = nLvImgWidth;
			
			imgExp = 		GameCanvas.LoadImage("/ui/exp.bin");
			nExpImgWidth = imgExp.getWidth();
			
			imgGroove_Hp = GameCanvas.LoadImage("/ui/groove_hp.bin");
			nGrooveHpImgWidth = imgGroove_Hp.getWidth();
			nGrooveHpImgHeight = imgGroove_Hp.getHeight();
			
			imgGroove_Mp = GameCanvas.LoadImage("/ui/groove_mp.bin");
			nGrooveMpImgWidth = imgGroove_Mp.getWidth();
			nGrooveMpImgHeight = imgGroove_Mp.getHeight();
			
			imgGroove_Exp = GameCanvas.LoadImage("/ui/groove_exp.bin");
			nGrooveExpImgWidth = imgGroove_Exp.getWidth();
			nGrooveExpImgHeight = imgGroove_Exp.getHeight();

			imgSkillPanel = GameCanvas.LoadImage("/ui/skill_panel.bin");
			nSkillPanelImgWidth = imgSkillPanel.getWidth();
			nSkillPanelImgHeight = imgSkillPanel.getHeight();

			imgSkillIconShadow = GameCanvas.LoadImage("/ui/skill_cooldown.bin");

			// Cleared so a second call does nothing until the flag is set again; gc then reclaims
			// the temporary arrays.
			loadMapGuiImg = false;
			System.gc();
		} // ------------------------------------- end if(loadMapGuiImg)
	} // ------------------------------------------- end loadMapGuiImage

	/**
	 * 释放图片 - 摧毁图片
	 */
	static void DestoryMapGuiImages() {
		System.out.println("Resource.destoryMapGuiImages");
		imgMiss = null;
		imgLevelUp = null;
		imgInjureNum = null;
		imgCriticalNum = null;
		imgAddHp = null;
		imgAddMp = null;
		imgCriticalWord = null;
		imgHit = null;

		imgTimeNum = null;
		imgHitNum = null;
		imgLvNum = null;
		imgHit = null;
		imgMapItem = null;
		imgRoleInjureScreenEffect = null;
		imgCriticalEffect_Top_Left = null;
		imgCriticalEffect_Top_Right = null;
		imgCriticalEffect_Bottom_Left = null;
		imgCriticalEffect_Bottom_Right = null;
		
		imgHitNum_0 = null;
		imgHitNum_1 = null;
		imgHit_white = null;
		 
		imgNumFrame = null;
		imgKeyNum = null;

		if (imgValue == null) {
			imgValue = null;
		}

		imgNoMp = null;

		// The array is emptied slot by slot before it is dropped.
		if (imgArrow_Hunter != null) {
			for(int i = 0; i < 8; ++i){
				imgArrow_Hunter[i] = null;
			}
			imgArrow_Hunter = null;
		}
		imgRoleIcon = null;
		imgLv = null;
		imgHp = null;
		imgMp = null;
		imgExp = null;

		imgGroove_Hp = null;
		imgGroove_Mp = null;
		imgGroove_Exp = null;

		imgSkillPanel = null;
		imgSkillIconShadow = null;
		 
		// Reset so a later load needs the flag set again.
		loadMapGuiImg = false;
		System.gc();
	}

	// 加载标题资源
	static void LoadTitleResource()
	{
		// Loaded on every call, replacing any earlier reference.
		imgTitleBg = GameCanvas.LoadImage("/title");
		imgLeftRight = GameCanvas.CutImage("/ui/leftright.bin", 12, 17);
		System.gc();
	}

	// 释放标题资源
	static void DestoryTitleResource()
	{
		imgTitleBg = null;
		if (imgLeftRight != null) {
			// Each slot is cleared before the array is dropped; a null array is skipped.
			for (int i = 0, n = imgLeftRight.length; i < n; ++i) {
				imgLeftRight[i] = null;
			}
			imgLeftRight = null;
		}
	}
}
