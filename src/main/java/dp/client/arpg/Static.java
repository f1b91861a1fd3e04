/*
 * Keeps the game's shared state in static fields and offers helpers for saving, inventory, role
 * placement, timers and screen effects. Saves go to a record store: record 1 holds the global
 * settings bytes, and records 2 to 4 hold the three slots, each written and read back in one fixed
 * field order. Roles are registered three ways at once: a hashtable keyed by cached Byte ids, the
 * ordered id list allRoleID whose element 0 holds the count, and the mapRole grid whose cells head
 * linked lists chained through Role.next. AddRole, DeleteRole and MoveRoleInMap must keep all
 * three in step. Bullets, traps, floaters and respawning monsters sit in vectors with size
 * mirrors, and InitRoleTable must run before any of them is used. The only instance use is as the
 * points listener the constructor registers.
 */
package dp.client.arpg;

import com.brariria.adsdk.UUAppConnect;
import com.brariria.adsdk.UpdatePointListener;

import dp.client.GameCanvas;
import dp.client.MusicEffect;
import dp.client.Sprite;
import dp.client.arpg.browerPanel.AchievementPanel;
import dp.client.arpg.browerPanel.MessagePanel;
import dp.client.arpg.role.ADC_Hunter;
import dp.client.arpg.role.ADC_Warrior;
import dp.client.arpg.role.Bullet;
import dp.client.arpg.role.Castle;
import dp.client.arpg.role.Floater;
import dp.client.arpg.role.MainRole;
import dp.client.arpg.role.MapItem;
import dp.client.arpg.role.Monster;
import dp.client.arpg.role.NPC;
import dp.client.arpg.role.Trap;
import dp.client.arpg.tabbedPanel.Shop;
import dp.client.gui.Alert;
import dp.client.gui.TalkPanel;
import dp.client.util.DateTime;
import dp.client.util.RecordStoreManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Static 
implements UpdatePointListener {

	static final String RMS_NAME = "ThreeKingdomsMelee";//rms名称
	static final byte RMS_MUSIC = 0;//音量大小
	/**
	 * Saved whole as record 1 by SaveRmsGlobalData and reloaded by InitGlobalRms. Index 0 starts
	 * at volume 50; indexes 1 and 2 start as the byte value -1 until a save restores real potion
	 * shortcuts; index 3 starts at 0 and is saved with the rest.
	 */
	public static final byte[] RMS_GLOBAL_DATA = {50,(byte)0xff,(byte)0xff,0}; //[0]:音量 [1]:HP药水快捷键 [2]:MP药水快捷键
	public static final byte RMS_CURE_HP = 1;
	public static final byte RMS_CURE_MP = 2;
	
	/**
	 * Slot n maps to record n + 2, so slots use records 2, 3 and 4 and record 1 stays free for the
	 * global data.
	 */
	static final int SLOT_NUM = 3;//存档槽个数
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * Set by ChangetAttackTarget, which also stamps attackTargetStartShowTime; cleared by
	 * DestoryMapData.
	 */
	static Role rAttackTarget;
	public static int castleHpShowValue;//显示的城堡血量值
	public static Castle rCastle;
	/**
	 * EndInitativeEvent casts this to NPC, so only NPC roles may be stored here.
	 */
	static Role rInitiativeRole;
	public static int lastCastleHp;
	public static byte curStageID;
	static Vector vFloaters;
	/**
	 * Mirror of vFloaters.size(), so the per-frame methods can skip an empty list;
	 * DestoryRoleTable zeroes it together with the vector.
	 */
	static int vFloatsSize;
	static byte mapAction;
	/**
	 * Indexed [row][col]. Each cell holds only the head of a linked list chained through
	 * Role.next, so several roles can share one cell.
	 */
	public static Role[][] mapRole = null;
	public static final byte ACHIEVEMENT_COMPLETE = 0x00;//成就完成
	public static boolean isShowMoveText;//是否显示移动文字
	public static StringBuffer strb = new StringBuffer();
	static String strRecipTimeText; //倒计时字符串
	static String strRecipTimeCustomText; //倒计时自定义的字符串
	static String strTime;
	public static boolean isShadeColorScreenEffect;
	static byte allRoleID_CountLimit = 80;
	/**
	 * Element 0 holds the number of registered roles as a boxed Byte; elements 1 to that count
	 * hold the role ids in the order AddRole appended them. With 80 slots, at most 79 roles fit.
	 */
	static Byte[] allRoleID = new Byte[allRoleID_CountLimit];
	/**
	 * Shared boxed values 0 to 126, used as hashtable keys and allRoleID entries so no new Byte is
	 * made per lookup. Every role id must lie in 0..126, or indexing this array throws.
	 */
	public static Byte[] ByteArrayObject = new Byte[127];
	static int mapNameWidth = 0;
	public static final byte MAP_STATE_BOX = 0;
	public static final byte MAP_STATE_BUILDING = 1;
	static final byte MAP_ACTION_NONE = 0;
	static final byte MAP_ACTION_MOVING = 1;
	static int imgNumStyle = -1;
	static int imgNumWidth = 5;
	static int imgNumHeight = 8;
	public static final byte MAP_STATE_EMENY = 0x02;
	public static int screenX;
	public static int screenY;
	
	static {
		int length = ByteArrayObject.length;
		// A byte counter wraps to -128 after 127, so i >= 0 also ends the loop; with a length of
		// 127 the loop stops at 126 either way.
		for (byte i = 0; i >= 0 && i < length; i++) {
			ByteArrayObject[i] = new Byte(i);
		}
	}
	/**
	 * Keyed by the Byte objects from ByteArrayObject; built by InitRoleTable and dropped by
	 * DestoryRoleTable.
	 */
	static Hashtable allRoleCache = null;
	static Vector vRefreshMonsters; //需要刷新的怪物
	static int vRefreshMonstersSize;
	static Vector vTraps;
	static int vTrapsSize;
	public static final byte TYPE_ARMOR = 0x01;
	public static final byte TYPE_HP_POTION = 0x02;
	public static final byte TYPE_MP_POTION = 0x03;
	static final byte POS_MID = 0x01;
	static final byte POS_BOTTOM = 0x02;
	static int gameOverMsg_curLine;
	static int gameOverMsg_curWord;
	static int gameOverMsg_bgHeight;
	
	/**地图ID*/
	public static int curMapID;
	static int attackEffect_startX;
	static int attackEffect_startY;
	static int attackEffect_endX;
	static int attackEffect_endY;
	static int attackEffect_heightValue;
	static int attackEffect_colorR;
	static int attackEffect_colorG;
	static int attackEffect_colorB;
	static int attackEffect_height;
	static int attackEffect_changeColorR;
	static int attackEffect_changeColorG;
	static int attackEffect_changeColorB;
	static int attackEffect_closeSpeed;
	static int setGameDelayEffect_TotalTime;
	static int setGameDelayEffect_FrameTime;
	static int setGameDelayEffect_FrameTime_1;
	static String strGameOverMsg[];
	static byte last_second_Recip;
	static String strWinGrade;
	public static MainRole rMainRole;//玩家的角色
	static byte curSlot = -1;
	public static byte[] missions;
	static byte[] missionid;//任务ID
	/**
	 * Sized 64 here and again in InitMissions; the other mission arrays are sized there.
	 */
	public static byte[] monsterkill=new byte[64];
	static byte minute_Recip;
	static byte last_minute_Recip;

	static byte second_Recip;

	/**
	 * -1 in both timer fields means the level timer has not been started; StartTiming turns that
	 * into 0:00 and EndTiming sets -1 again.
	 */
	static int minute_Timing = -1;
	static int second_Timing = -1;
	public static Random rnd = new Random();
	static boolean startShowAttackEffect;
	static boolean startShowCritiaclEffect;
	/*
	 * 以下是物品系统数据
	 */
	/**
	 * 基本数据，物品数量 items[0]： 游戏币数量
	 * items[1]： 钻石数量
	 * items[7]： 米巴
	 * items[8]： 莉莉
	 * items[9]： 地战王
	 */
	public static int[] items; 
	/**
	 * 系统默认数据为装备的物品编号。
	 * 0：武器
	 * 1：护甲
	 * 2：HP药水快捷键。
	 * 3：MP药水快捷键。
	 */
	public static byte[] equips;
	/**
	 * Holds at most one Item per id and at most 18 entries (see IsPackFull); the counts themselves
	 * live in items.
	 */
	public static Vector<Item> vPack; //背包内容
	static Vector vGoods;
	public static final byte DOWN = 1;
	public static final byte LEFT = 2;
	public static final byte RIGHT = 3;
	public static final byte LEFT_UP = 6;
	public static final byte UP = 0;
	static boolean isGameOver;
	static final byte POS_TOP = 0x00;
	public static final byte TYPE_WEAPON = 0x00;
	static byte jumpMap_MapId;
	static byte jumpMap_col;
	static byte jumpMap_row;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR_ROT270 = 4;
	static byte jumpMap_RoleDir;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT90 = 7;
	static Image imgNum; //数字图片
	public static final int TRANS_NONE = 0;
	static Image imgEnemyIcon[] = null; //怪物头像
	public static int adcNum;
	public static String strTemp; 
	static Vector vBullets; //子弹列表
	static boolean startGameDelayEffect; //是否开启游戏延时
	static boolean isBackToTitle; //表示标志到标题画面
	static boolean isShowMapName; //表示是否显示地图名称
	static int showMapNameFrame; //显示地图名称的帧数，用来做地图名称的动画效果
	/**
	 * SaveGameData writes the first adcNum entries, so adcNum must never exceed this array's
	 * length.
	 */
	static Role[] rAdc; 
	static int showCriticalEffect_frame;
	static int vBulletsSize; //子弹的个数
	static Image imgShowMapNameBG; //显示地图名称的图片背景
	public static final byte LEFT_DOWN = 0x05;
	static TalkPanel talkPanel;
	static String strMoveText;
	static byte moveText_Times;
	static int nHpBar_Value;
	static int nMpBar_Value;
	static int nExpBar_Value;
	static int nOldHp;
	static int nOldExp;
	static int nOldMp;
	public static byte achievementCompleteIndex;
	public static boolean isShopCastleHp;
	static String strMainRoleLevel;
	static boolean isStartRecipTime;
	static long lastAchievementCompleteTime;
	static boolean isShowAchievementComplete; //是否显示获得成就动画
	static int nKillEnemyNum;
	/**
	 * Only onSuccess assigns this, with the points the service reports.
	 */
	private int integral;
	public static final byte RIGHT_UP = 4;
	static boolean isStartTiming;
	public static final byte RIGHT_DOWN = 7;

	/**胜利消息*/
	public static Alert alertWin;
	/**
	 * One byte per achievement; -1 means not yet completed, which RoleDeath checks before
	 * completing one. Saved as 16 raw bytes, so its length is part of the save layout.
	 */
	public static byte[] achievementCompleteRMS = new byte[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	static String strMapName = ""; 
	static boolean isStartShowMapName;
	static byte times_S_Grade;

	static long gameDelayEffectStartTime;
	public static Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
	public static final int TRANS_ROT90 = 5;
	static byte openedBoxIndex;

	/**
	 * Flat list with four ints per box: column, row, item id and amount, at the BOX_DATA_*
	 * offsets. The item id becomes -1 once the box is emptied.
	 */
	static int mapBoxData[];

	public static final int TRANS_ROT270 = 6;

	static long lastShowMapNameTime;
	static int moveText_drawX;
	static long lastTimingTime;
	static byte moveText_Position;
	public static final int TRANS_ROT180 = 3;
	static int moveText_width;
	static long attackTargetStartShowTime;
	static Sprite sMissionCompleteEffect;
	public static int lastStoneCount = 0;
	static boolean isJumpMap;
	static byte closedBoxIndex;
	static int moveText_drawY;
	static boolean isShowMissionComplete;
	static long lastMissionCompleteTime;
	static long lastRecipTime;
	/**
	 * Each long packs map id, column, row, type and state into its top five bytes (see
	 * AddMapState); saved as a length followed by the longs.
	 */
	static long[] gameMapState;

	static Sprite sAchievementCompleteEffect;

	static final byte BOX_DATA_COL = 0;
	static final byte BOX_DATA_ROW = 1;
	static final byte BOX_DATA_ITEM_ID = 2;
	static final byte BOX_DATA_ITEM_AMOUNT = 3;
	static final byte BOX_STATE_CLOSE = 0;
	static final byte BOX_STATE_OPEN = 1;

	/**
	 * Registers this object as the points listener, then exchanges 200 points for 200 coins in
	 * items[0] when integral is at least 200. The check reads integral as onSuccess left it, and
	 * items must already be allocated by InitItem because it is indexed here.
	 */
	public Static() {
		UUAppConnect.getInstance(MIDlet.instance).getPoints(this);
		// 积分足够时兑换为游戏币
		if (integral >= 200) {
			UUAppConnect.getInstance(MIDlet.instance).spendPoints(200, this);
			items[0] += 200;
		}
	}

	/**
	 * Opens the store with four initial records: the global defaults first, then three one-byte
	 * arrays whose single 0 byte is what GetSlotInfo and ReadGameData treat as an empty slot. Only
	 * record 1 is read back here.
	 */
	public static void InitGlobalRms() {
		int dataNum = 4;
		byte[][] initData = new byte[dataNum][];
		initData[0] = RMS_GLOBAL_DATA;
		for (int i = 1; i < dataNum; i++) {
			initData[i] = new byte[1];
		}
		
		RecordStoreManager.OpenRecordStore(RMS_NAME, dataNum, initData);
		byte[] tmp = RecordStoreManager.ReadData(1);
		// A stored record no longer than the array overwrites just its leading bytes; a longer
		// record is ignored and the defaults stay in place.
		if (tmp.length <= RMS_GLOBAL_DATA.length) {
			System.arraycopy(tmp, 0, RMS_GLOBAL_DATA, 0, tmp.length);
		}
		RecordStoreManager.CloseRescordStore();
	}
	
	/**
	 * 读取存档信息
	 * @return 存档信息。
	 * [0]:游戏日期
	 * [1]:主角的等级
	 * [2]:地图名称
	 */
	public static String[][] GetSlotInfo() {
		// Entries for empty or unreadable slots stay null; callers must check each row.
		String strInfo[][] = new String[SLOT_NUM][];
		try 
		{
			RecordStoreManager.OpenRecordStore(RMS_NAME);
			for (int i = 0; i < SLOT_NUM; i++) 
			{
				DataInputStream dis = RecordStoreManager.GetInputStream(i+2);
				if (dis != null) 
				{
					byte isSlotUse = dis.readByte(); //是否使用
					// A first byte of 0 marks an empty slot, which is what DeleteGameData writes.
					if (isSlotUse != 0) 
					{
						strInfo[i] = new String[3];
						// These three values are read in the same order as the first fields
						// SaveGameData writes after the used-flag.
						strInfo[i][0] = dis.readUTF(); //游戏日期
						byte mainRoleLevel = dis.readByte(); //主角等级
						strInfo[i][1] = "等级：" + (int)mainRoleLevel;
						String mapName = dis.readUTF(); //地图名称
						strInfo[i][2] = mapName;
					}
				}
				dis.close();
			}
			RecordStoreManager.CloseRescordStore();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return strInfo;
	}

	/**
	 * 设置音量并保存。
	 * @param volume 大小。
	 */
	public static void SetSoundVolume(byte volume,boolean isSave) {
		// The in-memory value is changed first, so SaveRmsGlobalData writes the new volume.
		RMS_GLOBAL_DATA[RMS_MUSIC] = volume;
		if (isSave) {
			SaveRmsGlobalData();
		}
		MusicEffect.SetVolume(volume);
		// A volume of 0 also closes the sound instead of only muting it.
		if (volume == 0) {
			MusicEffect.CloseSound();
		}
	}

	/**
	 * 获得音量。
	 * @return 音量大小。
	 */
	public static byte GetSoundVolume() {
		return RMS_GLOBAL_DATA[RMS_MUSIC];
	}

	public static void SaveRmsGlobalData() {
		RecordStoreManager.OpenRecordStore(RMS_NAME);
		RecordStoreManager.SaveData(RMS_GLOBAL_DATA, 1);
		RecordStoreManager.CloseRescordStore();
	}

	/**
	 * 保存游戏数据。
	 * @param slot 存档槽号。
	 */
	public static void SaveGameData(int slot) {
		// Out-of-range slot numbers return silently without touching the store.
		if (slot < 0 || slot >= SLOT_NUM) {
			return;
		}
		try {
			// The field order written below must match ReadGameData exactly; a new field has to be
			// added at the same position in both methods, or every later field is misread.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// A leading 1 marks the slot as used, in contrast to the single 0 byte of an empty
			// slot.
			dos.writeByte(1);//表示存储有数据
			dos.writeUTF(DateTime.getCurrentDateString());
			dos.writeByte(rMainRole.getLevel());
			dos.writeUTF(strMapName);
			// writeByte keeps only the low 8 bits and readByte returns them signed, so map and
			// stage ids round-trip only within -128..127.
			dos.writeByte(curMapID);
			dos.writeByte(curStageID);
			dos.writeByte(Map.worldMap_eliteRoomIndex);
			dos.writeByte(Map.worldMap_bossRoomIndex);
			// The length goes first so the reader can allocate the array before reading the longs.
			int gameMapStateLength = gameMapState.length;
			dos.writeInt(gameMapStateLength);
			for (int i = 0; i < gameMapStateLength; i++) {
				dos.writeLong(gameMapState[i]);
			}
			// Writes the whole missions array raw; the reader fills a preallocated array, so both
			// sides must use the same length (128 from InitMissions).
			dos.write(missions);
			System.out.println("missions[0]: " + missions[0]);
			for (int i = 0, n = items.length; i < n; i++) {
				dos.writeInt(items[i]);
			}
			dos.write(equips);
			// The main role serializes its own fields; the MainRole stream constructor reads them
			// back at the same point.
			rMainRole.writeObject(dos);
			// The summon count is followed by five fields per summon, which ReadGameData reads in
			// the same order to rebuild each one.
			dos.writeByte(adcNum);
			for(int i=0, n=adcNum; i<n; i++){
				dos.writeByte(rAdc[i]._id);
				//icon
				dos.writeByte(rAdc[i].tableIconId);
				//style
				dos.writeByte(rAdc[i].style);
				//name
				dos.writeUTF(rAdc[i]._strName);
				//召唤兽时间
				dos.writeInt(rAdc[i].remainSummerTime);
			}
			// write(int) stores only the low byte, and ReadGameData reads it back with read(), so
			// the stone count round-trips within 0..255.
			dos.write(lastStoneCount);
			dos.writeInt(GameLogic.topHitNum);
			dos.writeInt(GameLogic.mainRoleByAttackTimes);
			dos.writeInt(minute_Timing);
			dos.writeInt(second_Timing);
			dos.write(achievementCompleteRMS);
			dos.write(times_S_Grade);
			dos.writeInt(nKillEnemyNum);
			rCastle.writeObject(dos);
			//保存数据
			RecordStoreManager.OpenRecordStore(RMS_NAME);
			// Slot numbers 0..2 map to records 2..4; record 1 belongs to the global settings.
			RecordStoreManager.SaveData(baos.toByteArray(), slot + 2);
			dos.close();
			baos.close();
			RecordStoreManager.CloseRescordStore();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 读取游戏数据。
	 * @param slot 存档槽号。
	 */
	public static void ReadGameData(int slot) {
		if (slot < 0 || slot >= SLOT_NUM) {
			return;
		}
		RecordStoreManager.OpenRecordStore(RMS_NAME);
		// Opens record slot + 2, the same record SaveGameData writes.
		DataInputStream dis = RecordStoreManager.GetInputStream(slot + 2);
		try 
		{
			byte isSlotUse = dis.readByte(); //是否使用
			if (isSlotUse != 0) 
			{
				// Date and level are skipped here; only GetSlotInfo shows them.
				dis.readUTF(); //游戏日期
				dis.readByte(); //主角等级
				strMapName = dis.readUTF(); //地图名称
				curMapID = dis.readByte(); //地图ID
				curStageID = dis.readByte(); //关卡ID
				Map.worldMap_eliteRoomIndex = dis.readByte(); 
				Map.worldMap_bossRoomIndex = dis.readByte();
				int gameMapStateLength = dis.readInt();
				gameMapState = new long[gameMapStateLength];
				for (int i = 0; i < gameMapStateLength; i++) {
					gameMapState[i] = dis.readLong();
				}
				// read fills the existing missions array, so InitMissions must have allocated it
				// before loading.
				dis.read(missions);
				// The world map is rebuilt from the restored mission byte at index 100 and the
				// stage, boss and elite values just read, before the item data is read.
				EventInstructions.SetWolrdMap((byte)100,missions[100], true, curStageID, Map.worldMap_bossRoomIndex, Map.worldMap_eliteRoomIndex);
				for (int i = 0, n = items.length; i < n; i++) {
					items[i] = dis.readInt();
				}
				dis.read(equips);
				// Rebuilds the pack from the restored counts; AddItemToPack skips ids already
				// present.
				ResetPackItem();
				// Only non-zero shortcut ids overwrite the global settings bytes; a 0 leaves the
				// current shortcut in place.
				if (equips[2] != 0) { //HP药水的快捷键
					RMS_GLOBAL_DATA[RMS_CURE_HP] = equips[2];
				}
				if (equips[3] != 0) { //MP药水的快捷键
					RMS_GLOBAL_DATA[RMS_CURE_MP] = equips[3];
				}

				// The old main role is cleared before the loaded one replaces it.
				if (rMainRole != null) {
					rMainRole.clear();
					rMainRole = null;
				}

				rMainRole = new MainRole(dis); 
				// This local count shadows the static adcNum; the static field is not assigned
				// here.
				int adcNum = dis.readByte();
				for(int i=0; i<adcNum; i++){
					byte adcID = dis.readByte();
					// icon
					byte adcIcon = dis.readByte();
					// style
					byte adcStyle = dis.readByte();
					// name
					String strAdcName = dis.readUTF();
					// 召唤兽时间
					int remainSummerTime = dis.readInt();
					Role role = null;
					// Each summon's table row is looked up by its saved icon id and passed to the
					// constructor matching its saved style.
					Monster.OpenMonsterTable();
					String strData[] = Monster.GetMonsterData(adcIcon);
					// Only the warrior and hunter styles are rebuilt here.
					if(adcStyle == Role.STYLE_ADC_WARRIOR){
						 role = new ADC_Warrior(strAdcName, adcID, (byte)0, (byte)0, (byte)0, strData, false);
					}else if(adcStyle == Role.STYLE_ADC_HUNTER){
						role = new ADC_Hunter(strAdcName, adcID, (byte)0, (byte)0, (byte)0, strData, false);
					}
					role.tableIconId = adcIcon;
					role.remainSummerTime = remainSummerTime;
					EventInstructions.JoinAdc(role);
				}
				// read() returns the single saved byte as 0..255, matching the write(int) in
				// SaveGameData.
				lastStoneCount = dis.read();
				GameLogic.topHitNum = dis.readInt();
				GameLogic.mainRoleByAttackTimes = dis.readInt();
				minute_Timing = dis.readInt();
				second_Timing = dis.readInt();
				dis.read(achievementCompleteRMS);
				times_S_Grade = dis.readByte();
				// The stone text is refreshed because items[1] was just replaced by the saved
				// count.
				Text.strStoneNum = "" + items[1];
				nKillEnemyNum = dis.readInt();
				if (rCastle != null) {
					rCastle.clear();
					rCastle = null;
				}
				// The castle is read last, matching its place at the end of SaveGameData.
				rCastle = new Castle(dis);
				dis.close();
				RecordStoreManager.CloseRescordStore();
			} 
			else {
				dis.close();
				RecordStoreManager.CloseRescordStore();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 删除游戏数据
	 * @param slot 存档槽号。
	 */

	public static void DeleteGameData(int slot) {
		// Overwrites the slot with one 0 byte, which every reader treats as an empty slot.
		if (slot < 0 || slot >= SLOT_NUM) {
			return;
		}
		RecordStoreManager.OpenRecordStore(RMS_NAME);
		RecordStoreManager.SaveData(new byte[1], slot + 2);
		RecordStoreManager.CloseRescordStore();
	}

	/**
	 * Replaces the mission arrays with fresh zeroed ones. missions must stay at 128 bytes because
	 * saves write and read it raw, and index 100 is read by ReadGameData.
	 */
	static void InitMissions() {
		missions = null;
		missions = new byte[128];//所有的mission的id
		missionid = null; //记录已经完成的mission
		missionid = new byte[128];
		monsterkill = null;
		monsterkill = new byte[64];
	}
	
	/**
	 * 初始化物品表。
	 */
	static void InitItem() {
		items = null;
		items = new int[128];
		equips = null;
		equips = new byte[4]; //4个装备位置
		vPack = null;
		vPack = new Vector<Item>(18);
		if (Item.GetSize() == 0) 
		{
			Item.LoadItems();
			System.gc();
		}
	}
	
	/**
	 * 判断背包是否已满。
	 * @return true表示背包已满，false表示还有空间。
	 */
	static boolean IsPackFull(){
		// 18 matches the initial capacity given to vPack in InitItem.
		return vPack.size() >= 18;
	}
	
	/**
	 * 添加道具到背包，默认道具数量为1，数量信息保存在总物品数组中。
	 * @param itemID 道具ID。
	 * @param isCheckPotion 是否检查药品。
	 * @return true表示添加成功，false表示添加失败。
	 */
	public static boolean AddItemToPack(int itemID,boolean isCheckPotion) {
		boolean isSuccess = false;
		if (isCheckPotion) {
			if (equips[2] == itemID || equips[3] == itemID) { //药品
				return isSuccess;
			}
		}
		
		//检查是否已经添加了这个道具
		for (int i = 0, n = vPack.size(); i < n; i++) {
			if (itemID == vPack.elementAt(i).getID()) {
				return !isCheckPotion;
			}
		}
		
		if (!IsPackFull()) {
			// The id is cast to byte for the lookup, so only ids that fit in a byte reach the
			// intended item.
			vPack.addElement(Item.GetItem((byte)itemID));
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Starts at index 1, so items[0] is never added. Every later id with a positive count and a
	 * table entry is offered to the pack, with shortcut potions refused.
	 */
	public static void ResetPackItem() {
		for (int i = 1, n = items.length; i < n; i++) {
			if (items[i] > 0 && Item.GetItem((short)i) != null) {
				AddItemToPack(i,true);
			}
		}
	}
	
	/**
	 * 从背包中移除道具。
	 * @param itemID 道具ID。
	 */
	public static void RemoveItemFromPack(int itemID){
		// Only the first entry with this id is removed; the pack holds at most one per id anyway.
		if (vPack.isEmpty()) {
			return;
		}
		for(int i = 0, n = vPack.size(); i < n; i++){
			if (itemID == vPack.elementAt(i).getID()) {
				vPack.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * The count grows even when AddItemToPack refuses the entry, for example because the pack is
	 * full or the item is a shortcut potion.
	 */
	public static void AddItem(int id,int num) {
		items[id] += num;
		AddItemToPack(id,true);
	}

	/**
	 * A num of 0 removes the whole stack. Otherwise the count drops and is clamped at 0: with 3
	 * held, deleting 5 leaves 0 and the item also leaves the pack.
	 */
	public static void DeleteItem(int id, int num) {
		if (num == 0) { //删除所有
			items[id] = 0;
			RemoveItemFromPack(id);
		}
		else {
			items[id] -= num;
			if (items[id] <= 0) {
				items[id] = 0;
				RemoveItemFromPack(id);
			}
		}
	}

	public static Role GetRole(byte rid) {
		// Looks up the role registered under this id; a negative or out-of-range id throws when
		// indexing ByteArrayObject.
		return (Role) allRoleCache.get(ByteArrayObject[rid]);
	}

	static Role GetRole(byte col, byte row) {
		// Returns only the head of the cell's linked list; other roles in the cell are reached
		// through next.
		return mapRole[row][col];
	}

	/**
	 * 根据图标ID，获得相同图标ID的Role对象，用来共享动作系列。
	 * @param roleIcon 图标ID。
	 * @return 返回获得的Role对象，没有找到时为null。
	 */
	public static Role GetSameIconRole(int roleIcon){
		// Walks the registered ids in add order and returns the first non-item role whose icon
		// matches. Element 0 is null until the first AddRole, and then nothing is found.
		if (allRoleID[0] != null) {
			int length = allRoleID[0].byteValue();
			for(int i = 1; i <= length; i++){
				Role role = (Role)allRoleCache.get(allRoleID[i]);
				if (role != null) {
					if (role.style == Role.STYLE_ITEM) {
						continue;
					}
					if (role.icon == roleIcon) {
						return role;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Must run after Map.rows and Map.cols describe the new map, since the grid is sized from
	 * them. The map item budget is reset to 16, the cap DeleteRole restores it to.
	 */
	static void InitRoleTable() {
		mapRole = new Role[Map.rows][Map.cols];
		allRoleCache = new Hashtable();
		vRefreshMonsters = new Vector(); //怪物尸体的刷新列表
		vBullets = new Vector(); //子弹
		vFloaters = new Vector(); //伤害文字
		vTraps = new Vector(); //陷阱
		MapItem.mapItemCount = 16;
	}

	/**
	 * Tears down everything tied to the current map: events, the role registry, messages and the
	 * monster table. The enemy icon array keeps its length but its images are released.
	 */
	static void DestoryMapData() {
		Event.Destroy();
		DestoryRoleTable();
		MessagePanel.Destory();
		Monster.DestroyMonsterTable();
		if (rAttackTarget != null) {
			rAttackTarget = null;
		}
		if (imgEnemyIcon != null) {
			for (int i = 0, n = imgEnemyIcon.length; i < n; i++) {
				imgEnemyIcon[i] = null;
			}
		}
	}

	/**
	 * Each vector's size mirror is zeroed with it, so the update methods skip the lists.
	 * AddRefreshMonsters, AddFloater and AddTraps check for null and do nothing until
	 * InitRoleTable builds the lists again.
	 */
	static void DestoryRoleTable() {
		if (mapRole != null) {
			for (int i = 0, n = mapRole.length; i < n; i++) {
				for (int ii = 0, nn = mapRole[i].length; ii < nn; ii++) {
					mapRole[i][ii] = null;
				}
				mapRole[i] = null;
			}
			mapRole = null;
		}
		if (allRoleCache != null) {
			allRoleCache.clear();
			allRoleCache = null;
		}
		if (vRefreshMonsters != null) {
			vRefreshMonstersSize = 0;
			vRefreshMonsters.removeAllElements();
			vRefreshMonsters = null;
		}
		if (vBullets != null) {
			vBulletsSize = 0;
			vBullets.removeAllElements();
			vBullets = null;
		}
		if (vFloaters != null) {
			vFloatsSize = 0;
			vFloaters.removeAllElements();
			vFloaters = null;
		}
		if (vTraps != null) {
			vTrapsSize = 0;
			vTraps.removeAllElements();
			vTraps = null;
		}
	}

	static void AddEnemyIcon(byte icon) {
	}

	/**
	 * 加载数字图片。
	 * @param style 数字图片样式ID。
	 * @param charCountNum 字符个数。
	 */
	public static void LoadImgNum(int style,int charCountNum){
		// The image is loaded only while imgNum is null; a later call with another style keeps the
		// loaded image, recalculates the glyph size from it and records the new style.
		if (imgNum == null) {
			imgNum = GameCanvas.LoadImage("/num" + style);
		}
		// The strip holds charCountNum glyphs side by side: a strip 130 px wide with 13 glyphs
		// gives cells 10 px wide.
		imgNumWidth = imgNum.getWidth() / charCountNum;
		imgNumHeight = imgNum.getHeight();
		imgNumStyle = style;
	}

	/**
	 * 绘制数字。
	 * @param string 要绘制的字符串，只能是数字和:符号。
	 * @param x 绘制的 x轴坐标。
	 * @param y 绘制的 y轴坐标。
	 * @param style 数字图片样式ID。
	 * @param anchor 锚点。
	 * @param g 绘制的Graphics对象。
	 * @return 实际绘制后的x坐标。
	 */
	public static int DrawNumString(String string,int x,int y,int style,int charCountNum,int anchor,Graphics g){
		// Reloads the sizes whenever the requested style differs from the one last recorded.
		if (imgNum == null || imgNumStyle != style) {
			LoadImgNum(style, charCountNum);
		}
		return DrawNumString(string, imgNum, x, y, imgNumWidth, imgNumHeight, anchor, g);
	}

	/**
	 * 绘制数字。
	 * @param string 要绘制的字符串，只能是数字和:符号。
	 * @param x 绘制的 x轴坐标。
	 * @param y 绘制的 y轴坐标。
	 * @param anchor 锚点。
	 * @param g 绘制的Graphics对象。
	 * @return 实际绘制后的x坐标。
	 */
	public static int DrawNumString(String string,Image imgNum,int x,int y,int w,int h,int anchor,Graphics g){
		// The caller's clip is saved because each glyph is drawn through its own one-cell clip; it
		// is restored at the end.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int length = string.length();
		int tx = 0;
		// Turns the anchor into a top-left start point; any other anchor is drawn as LEFT|TOP. For
		// "123" with 5 px glyphs and HCENTER, x moves left by 15 >> 1 = 7.
		switch (anchor) {
		case Graphics.HCENTER | Graphics.VCENTER:
			x -= (length * w) >> 1;
			y -= h >> 1;
			break;
		case Graphics.HCENTER | Graphics.TOP:
			x -= (length * w) >> 1;
			break;
		case Graphics.RIGHT | Graphics.TOP:
			x -= (length * w);
			break;
		case Graphics.HCENTER | Graphics.BOTTOM:
			x -= (length * w) >> 1;
			y -= h;
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			y -= h;
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			x -= (length * w);
			y -= h;
			break;
		}
		for (int i = 0; i < length; i++) {
			char c = string.charAt(i);
			// A digit's glyph starts at digit * w. With w = 5, '7' sits at 35.
			if (c >= '0' && c <= '9') {
				tx = w * (c - '0');
			}
			else if (c == ':' || c == '/' || c == '#') {
				// ':', '/' and '#' share the glyph at 10 * w (8w + 2w), 50 px when w is 5.
				tx = (w << 3) + (w << 1);
			}
			else if (c == '%' || c == '+' || c == '*' || c == 'x') {
				// '%', '+', '*' and 'x' share the glyph at 11 * w (8w + 4w - w). Any other
				// character keeps the offset of the previous one, or 0 for the first character.
				tx = (w << 3) + (w << 2) - w;
			}
			// Clipping to one cell and shifting the strip left by tx shows just the chosen glyph
			// at x.
			g.setClip(x, y, w, h);
			g.drawImage(imgNum, x-tx, y, Graphics.LEFT | Graphics.TOP);
			x += w;
		}
		g.setClip(clipX, clipY, clipW, clipH);
		// Returns the x just past the last glyph, so callers can continue drawing after it.
		return x;
	}

	/**
	 * 获得角色周围最接近城堡的方向
	 * @param rOwner 角色
	 * @return 方向
	 */
	public static byte GetSurroundCastleDir(Role rOwner) {
		Role rCastle = Static.rCastle;
		byte dir =  0;
		if(rOwner.row == rCastle.row) {
			if(rOwner.col < rCastle.col) {
				dir = RIGHT;
			}else {
				dir = LEFT;
			}
		}else if(rOwner.row < rCastle.row) {
			dir = DOWN;
		}else {
			dir = UP;
		}
		return dir;
	}

	/**
	 * 获得角色周围最接近的方向
	 * @param rOwner 角色
	 * @return 方向
	 */
	public static byte GetSurroundRoleCenterDir(Role rOwner,Role rTarget) {
		// Picks the axis with the larger gap, and ties go to the horizontal move. Owner at col 2,
		// row 5 and target at col 6, row 3: the column gap 4 is not below the row gap 2, so the
		// result is RIGHT. An equal column counts as the right-hand side.
		byte dir =  0;
		int deviationColumn = Math.abs(rOwner.col-rTarget.col);
		int deviationRow = Math.abs(rOwner.row-rTarget.row);
		if(rOwner.col < rTarget.col) { //在目标角色的左边
			if(rOwner.row < rTarget.row) { //在目标角色的上面
				if(deviationColumn >= deviationRow) {
					dir = RIGHT;
				}else {
					dir = DOWN;
				}
			}else {
				if(deviationColumn < deviationRow) {
					dir = UP;
				}else {
					dir = RIGHT;
				}
			}
		}else { //在目标角色的右边
			if(rOwner.row < rTarget.row) { //在目标角色的上面
				if(deviationColumn >= deviationRow) {
					dir = LEFT;
				}else {
					dir = DOWN;
				}
			}else {
				if(deviationColumn < deviationRow) {
					dir = UP;
				}else {
					dir = LEFT;
				}
			}
		}
		return dir;
	}
	
	/**
	 * 获得角色方向。
	 * @param r_owner 拥有者。
	 * @param r_target 目标角色。
	 * @return 方向。
	 */
	public static byte GetRoleDir(Role r_owner,Role r_target,boolean isLeftRightFirst) {
		// With isLeftRightFirst, any column difference gives LEFT or RIGHT and only an equal
		// column gives UP or DOWN; without it, the rows decide first. Identical positions give
		// DOWN in the first mode and RIGHT in the second.
		byte dir = UP;
		if (isLeftRightFirst) {
			if (r_owner.col == r_target.col) {
				if (r_owner.row > r_target.row) {
					dir = UP;
				}
				else {
					dir = DOWN;
				}
			}
			else {
				if (r_owner.col <= r_target.col) {
					dir = RIGHT;
				}
				else {
					dir = LEFT;
				}
			}
		}
		else {
			if (r_owner.row == r_target.row) {
				if (r_owner.col > r_target.col) {
					dir = LEFT;
				}
				else {
					dir = RIGHT;
				}
			}
			else {
				if (r_owner.row > r_target.row) {
					dir = UP;
				}
				else {
					dir = DOWN;
				}
			}
		}
		return dir;
	}

	/**
	 * 获得方向。
	 * @param sCol 开始列。
	 * @param sRow 开始行。
	 * @param gCol 目标列。
	 * @param gRow 目标行。
	 * @return 方向。
	 */
	public static byte GetDirection(int sCol,int sRow,int gCol,int gRow){
		// Only straight lines get a real direction; a diagonal target returns UP, and an identical
		// cell returns DOWN because sRow > gRow is false.
		int dir = UP;
		if (sCol == gCol) {
			dir = sRow > gRow ? UP : DOWN;
		}
		else if (sRow == gRow) {
			dir = sCol > gCol ? LEFT : RIGHT;
		}
		return (byte)dir;
	}

	/**
	 * 获得反方向。
	 * @param dir 方向。
	 * @return 反方向。
	 */
	public static byte GetReverseDir(int dir) {
		int newDir;
		// Every value other than UP, DOWN and LEFT, including RIGHT and the diagonals, maps to
		// LEFT.
		switch (dir) {
		case UP:
			newDir = DOWN;
			break;
		case DOWN:
			newDir = UP;
			break;
		case LEFT:
			newDir = RIGHT;
			break;
		default:
			newDir = LEFT;
			break;
		}
		return (byte)newDir;
	}

	static void equip(int rid, int itemid) {

	}

	static void Emount(byte rid, byte itemType) {
	}

	/**
	 * Appends to the given vector, or a new one when null, every item with a non-zero count and a
	 * table entry whose type matches; a type of -1 accepts every type.
	 */
	static Vector GetMyItems(Vector v,byte type) {
		if (v == null) {
			v = new Vector();
		}
		for (int i = 0, n = items.length; i < n; i++) {
			if (items[i] != 0) {
				Item item = Item.GetItem((byte)i);
				if (item != null) {
					if (item.type == type || type == -1) {
						v.addElement(item);
					}
				}
			}
		}
		return v;
	}

	/**
	 * Skips null entries and items with id 0; a null array returns the vector unchanged.
	 */
	static Vector GetOtherItems(Item[] myItems, Vector v, int type) {
		if (v == null) {
			v = new Vector();
		}
		if (myItems != null) {
			for (int i = 0, n = myItems.length; i < n; i++) {
				if (myItems[i] != null) {
					if (myItems[i].id != 0) {
						if (myItems[i].type == type || type == -1) {
							v.addElement(myItems[i]);
						}
					}
				}
			}
		}else {
			return v;
		}

		return v;
	}

	/**
	 * The three GetItems* helpers build arrays parallel to the vector's order; every element must
	 * be an Item, or the cast throws.
	 */
	static short[] GetItemsId(Vector v) {
		short[] id = new short[v.size()];
		for (int i = 0, n = v.size(); i< n; i++) {
			Item item = (Item) v.elementAt(i);
			id[i] = item.id;
		}
		return id;
	}

	static String[] GetItemsName(Vector v) {
		String strName[] = new String[v.size()];
		for (int i = 0, n = v.size(); i< n; i++) {
			Item item = (Item) v.elementAt(i);
			strName[i] = item.name;
		}
		return strName;
	}

	static String[] GetItemsInfo(Vector v) {
		String strInfo[] = new String[v.size()];
		for (int i = 0, n = v.size(); i< n; i++) {
			Item item = (Item) v.elementAt(i);
			strInfo[i] = item.info;
		}
		return strInfo;
	}

	static void AddMessage(String strMsg) {
		MessagePanel.AddMessage(strMsg);
	}

	/**
	 * 创建角色新的移动路径。
	 * @param role 角色。
	 */
	public static void CreateRolePath(Role role) {
		if (rnd == null) {
			rnd = new Random();
		}
		// No wandering path is made while a scripted event runs.
		if (Event.isDoingEvent) {
			return;
		}
		// Masking with 7 gives 0 to 7. Only 0 to 3 (UP, DOWN, LEFT, RIGHT) lead to a move. Every
		// other value makes the role stand for 40 instead.
		int action = Math.abs(rnd.nextInt() & 7);
		if (action > 3) {
			role.addPathStand((byte)40);
			return;
		}

		byte randomDir = (byte) action;
		int tmpCol = role.col;
		int tmpRow = role.row;
		// Each pass tests one step from the current cell, and the direction is rerolled until that
		// step stays within maxAutoMoveStep of the birth cell; map bounds are checked only in the
		// second loop.
		while (true) {
			tmpCol = role.col;
			tmpRow = role.row;
			if (randomDir == UP) {
				tmpRow += -1;
			} else if (randomDir == DOWN) {
				tmpRow += 1;
			} else if (randomDir == LEFT) {
				tmpCol += -1;
			} else if (randomDir == RIGHT) {
				tmpCol += 1;
			}
			if(Math.abs(tmpCol - role.bornCol) > role.maxAutoMoveStep
					|| Math.abs(tmpRow - role.bornRow) > role.maxAutoMoveStep) { //此方向移动的最大值之后，说明已经超出了范围，需要再次随机改变他的方向
				// The 3 mask gives one of the four directions, tested again.
				randomDir = (byte) Math.abs(rnd.nextInt() & 3);
			}else {
				break;
			}
		}
		// With the same mask of 7, the step is 0 to 7. Only one maxAutoMoveStep is subtracted, so a
		// step can still be too large. For example, 7 with a maximum of 3 becomes 4. The loop below
		// then rerolls it.
		int randomMoveStep = Math.abs(rnd.nextInt() & 7);
		if (randomMoveStep > role.maxAutoMoveStep) {
			randomMoveStep -= role.maxAutoMoveStep;
		}
		// A roll of 0 is raised to 1 so that at least one step is tried first.
		if (randomMoveStep == 0) {
			randomMoveStep = 1;
		}
		// 判断是否能够继续按照当前方向走此步数
		while (true) {
			tmpCol = role.col;
			tmpRow = role.row;
			if (randomDir == UP) {
				tmpRow -= randomMoveStep;
			} else if (randomDir == DOWN) {
				tmpRow += randomMoveStep;
			} else if (randomDir == LEFT) {
				tmpCol -= randomMoveStep;
			} else if (randomDir == RIGHT) {
				tmpCol += randomMoveStep;
			}
			if(Math.abs(tmpCol - role.bornCol) > role.maxAutoMoveStep
					|| Math.abs(tmpRow - role.bornRow) > role.maxAutoMoveStep
					|| tmpCol<0  || tmpCol>=Map.cols || tmpRow<0 || tmpRow>=Map.rows) {
				// A reroll of 0 always passes the test, and then no move is added this time.
				randomMoveStep = Math.abs(rnd.nextInt() % role.maxAutoMoveStep);
			}else {
				break;
			}
		}

		// Adds one path step per cell at the role's own speed.
		for (int i = 0; i < randomMoveStep; i++) {
			role.addPathMoveDir(role.speed, randomDir, false,false,role.path);
		}
	}

	/**
	 * 根据角色的方向，判断角色的移动是否可行。
	 * @param targetCol 目标列。
	 * @param targetRow 目标行。
	 * @param targetDir 目标方向。
	 * @param ignoreRole 是否忽略角色。
	 * @return true表示可以移动，false表示不能移动。
	 */
	public static boolean CanMove(int targetCol,int targetRow,int targetDir,boolean ignoreRole,boolean ignoreMap) {
		// Checks the cell one step from the given cell in targetDir. Leaving the map gives false;
		// diagonal directions leave the cell unchanged, so the starting cell itself is tested.
		boolean result = false;
		switch (targetDir) {
		case UP:
			targetRow += -1;
			if(targetRow<0) {
				return result;
			}
			break;
		case DOWN:
			targetRow += 1;
			if(targetRow>=Map.rows) {
				return result;
			}
			break;
		case LEFT:
			targetCol += -1;
			if(targetCol<0) {
				return result;
			}
			break;
		case RIGHT:
			targetCol += 1;
			if(targetCol>=Map.cols) {
				return result;
			}
			break;
		}
		// With both checks ignored, only the map bounds above matter.
		if (ignoreMap && ignoreRole) {
			return true;
		}
		Role r = mapRole[targetRow][targetCol];
		// A negative tile byte is blocked, which is what SetMapPass produces by setting the high
		// bit.
		if ((ignoreMap ? true : Map.mapData[targetRow][targetCol] >= 0)) {
			if (r != null) {
				if (ignoreRole) {
					return true;
				}
			}
			else {
				return true;
			}
			// Only the head of the cell's list is tested. An NPC with face icon -3, a lying or
			// dead role, an item or a road sign can be walked through.
			if (r.style == Role.STYLE_NPC) {
				if (r.faceIcon == (byte)-3) {
					return true;
				}	
			}

			if (r.state == Role.STATE_LIE
					|| r.state == Role.STATE_DEATH
					|| r.style == Role.STYLE_ITEM
					|| r.style == Role.STYLE_ROAD_SIGN) {
				return true;
			}
		}
		return result;
	}

	/**
	 * 获得角色脸部所在的坐标。
	 * @param role 角色。
	 * @return 坐标。
	 */
	static byte[] GetRoleFacePos(Role role) {
		// Returns {col, row} of the cell the role faces, or {-1, -1} when that cell would be off
		// the map. A diagonal direction leaves {0, 0}.
		byte[] pos = new byte[2];
		switch (role.curDir) {
		case LEFT:
			pos[1] = (byte)role.row;
			if (role.col > 0) {
				pos[0] = (byte)(role.col - 1);
			}
			else {
				pos[0] = pos[1] = -1;
			}
			break;
		case RIGHT:
			pos[1] = (byte)role.row;
			if (role.col < Map.cols - 1) {
				pos[0] = (byte)(role.col + 1);
			}
			else {
				pos[0] = pos[1] = -1;
			}
			break;
		case UP:
			pos[0] = (byte)role.col;
			if (role.row > 0) {
				pos[1] = (byte)(role.row - 1);
			}
			else {
				pos[0] = pos[1] = -1;
			}
			break;
		case DOWN:
			pos[0] = (byte)role.col;
			if (role.row < Map.rows - 1) {
				pos[1] = (byte)(role.row + 1);
			}
			else {
				pos[0] = pos[1] = -1;
			}
			break;
		}
		return pos;
	}

	static byte[] getWarInfo(int id) {
		try {
			// The file starts with a record count byte followed by 8-byte records whose first byte
			// is the id. The first matching record is returned; no match, or an exception, gives
			// null.
			DataInputStream dis = new DataInputStream(GetFileInputStream("/w.dat"));
			byte num = dis.readByte();
			byte[][] buffer = new byte[num][8];
			for (int i = 0; i < num; i++) {
				dis.read(buffer[i]);
				if (id == buffer[i][0]) {
					dis.close();
					return buffer[i];
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 延时时间。
	 * @param time 延时时间。
	 */
	public static void DelayTime(long time) {
		// Blocks the calling thread for the given milliseconds.
		try {
			Thread.sleep(time);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新屏幕滚动的基本数据。
	 */
	public static void UpdateScreen() {
		// While the map is scrolling, Map.MoveScreen advances it one frame; true means the scroll
		// is done, so the moveScreen event is removed.
		if (mapAction == MAP_ACTION_MOVING) {
			if (Map.MoveScreen()) {
				mapAction = MAP_ACTION_NONE;
				Event.RemoveEventFromEventCache("moveScreen");
			}
		}
	}

	/**
	 * 更新所有角色。
	 * @param keyState 键值。
	 */
	public static void UpdateAllRole(int keyState) {
		// Runs from the last id to the first. A role that deletes itself shifts only later,
		// already updated entries left, so no role is skipped; roles added during the pass are not
		// updated until the next frame. Element 0 must already be set by AddRole.
		int length = allRoleID[0].byteValue();
		for(int i = length; i >= 1; i--){
			if (allRoleID[i] != null) {
				Role role = (Role) allRoleCache.get(allRoleID[i]);
				if (role != null) {
					role.update(keyState);
				}
			}
		}
	}

	/**
	 * 移动角色到相应的位置上，作链表元素的移动。
	 * 先从原来的位置上移除，然后到新的位置上进行连接。
	 * @param role 角色对象。
	 * @param newCol 新的列。
	 * @param newRow 新的行。
	 */
	static void MoveRoleInMap(Role role,int newCol,int newRow){
		// The order matters: the old cell is found through role.col and role.row, so they are
		// updated last.
		if (role.col == newCol && role.row == newRow) {
			return;
		}
		int oldCol = role.col;
		int oldRow = role.row;

		//将原来的位置移出，再在新位置上连接
		Role rFather = mapRole[oldRow][oldCol];
		// disconnectRole returns the cell's new head, which may be null once the last role leaves.
		mapRole[oldRow][oldCol] = rFather.disconnectRole(rFather, role);
		// next is cleared so the followers left in the old cell are not dragged along into the new
		// one.
		role.next = null; 
		if (mapRole[newRow][newCol] != null) {
			mapRole[newRow][newCol].connectRole(role);
		}
		else {
			mapRole[newRow][newCol] = role;
		}
		role.col = newCol;
		role.row = newRow;
	}

	/**
	 * 添加角色。
	 * @param role 角色。
	 */
	public static void AddRole(Role role) {
		// The count comes from the hashtable size and the id goes into the slot at that count.
		// With two roles registered, adding id 7 gives size 3, so element 0 becomes 3 and element
		// 3 becomes 7.
		allRoleCache.put(ByteArrayObject[role._id],role);
		allRoleID[0] = null;
		allRoleID[0] = ByteArrayObject[allRoleCache.size()]; //存储有数据的角色个数

		allRoleID[allRoleCache.size()] = null;
		allRoleID[allRoleCache.size()] = ByteArrayObject[role._id]; //将角色添加到指定位置
		int col = role.col;
		int row = role.row;
		// A role entering an occupied cell is joined to that cell's list instead of replacing the
		// head.
		if (mapRole[row][col] != null) {
			mapRole[row][col].connectRole(role);
		}
		else {
			mapRole[row][col] = role;
		}
	}

	/**
	 * 删除角色。
	 * @param role 要移除的角色对象。
	 */
	public static void DeleteRole(Role role) {
		allRoleCache.remove(ByteArrayObject[role._id]);
		// Ids from 110 up are treated as map items; deleting one gives back a slot of the map item
		// budget, capped at 16.
		if (role._id >= 110) { //如果是道具
			if (++MapItem.mapItemCount > 16) {
				MapItem.mapItemCount = 16;
			}
		}
		int length = allRoleID[0].byteValue();
		int maxLength = allRoleID.length;
		// Shifts later ids one place left, then clears the old last slot before the count is
		// lowered. Ids 5, 7, 9 with 7 removed become 5, 9 and a count of 2.
		for (int i = 1; i <= length; i++) {
			if (allRoleID[i].byteValue() == role._id) {
				for (int j = i; j <= length && j < maxLength; j++) {
					allRoleID[j] = allRoleID[j+1];
				}
				allRoleID[allRoleID[0].byteValue()] = null;
				allRoleID[0] = null;
				allRoleID[0] = ByteArrayObject[allRoleCache.size()];
				break;
			}
		}
		int col = role.col;
		int row = role.row;
		Role headRole = mapRole[row][col];
		// Unlinks the role from its cell's list; the head changes when the role was first in the
		// list.
		mapRole[row][col] = headRole.disconnectRole(headRole, role);
		role.next = null;
	}

	/**
	 * Scales a grid up by two: each old cell becomes a 2x2 block. newArray must have exactly twice
	 * the rows and columns of oldArray, both even, because each pass fills a row and copies it
	 * into the next.
	 */
	static void ExpandArray(byte[][] oldArray,byte[][] newArray){
		int rLength = newArray.length;
		int cLength = newArray[0].length;
		for (int r = 0; r < rLength; r++) {
			for (int c = 0; c < cLength; c++) {
				newArray[r][c] = oldArray[r >> 1][c >> 1];
				newArray[r][++c] = oldArray[r >> 1][c >> 1];
			}
			System.arraycopy(newArray[r], 0, newArray[++r], 0, newArray[r].length);
		}
	}

	public static int[] GetRandomPosition(int originCol,int origionRow,int oldCol,int oldRow,int widthRegion,int heightRegion) {
		// Returns {row, col} offsets relative to the origin. Since the start equals the old
		// position, the loop always rolls at least once, and it repeats until the cell is not 0,0,
		// not the old cell, and has a non-negative tile.
		int pos[] = new int[]{oldRow,oldCol};
		if(heightRegion<0) {
			heightRegion = -heightRegion;
		}
		while( (pos[0] == 0 && pos[1] == 0) //0，0点的位置作为角色原始点的位置，所以不可能随机在那个位置上
				|| (pos[0] == oldRow && pos[1] == oldCol) //判断随机到自己原来的位置，比如，原始位置是3，3，就不能随机到这个位置上
				|| Map.mapData[pos[0]+origionRow][pos[1]+originCol]<0) { //判断随机结果是否是空
			// The row offset is 0..heightRegion-1; the column offset from % can also be negative,
			// in -(widthRegion-1)..widthRegion-1.
			pos[0] = Math.abs(rnd.nextInt()) % heightRegion;
			pos[1] = rnd.nextInt()%widthRegion;
		}
		return pos;
	}

	/**
	 * 改变攻击目标，根据攻击者的攻击目标来决定
	 * @param r 攻击者
	 */
	public static void ChangetAttackTarget(Role r,boolean canIgnore) {
		// Dead roles and id 0 are never shown as targets. With canIgnore, an existing target is
		// kept.
		if (r._hp <= 0) {
			return;
		}
		if (r._id == 0) {
			return;
		}
		if (canIgnore) {
			if (rAttackTarget != null) {
				return;
			}
		}
		if (rAttackTarget != r) {
			rAttackTarget = r;
			rAttackTarget.updateShowTargetHp();
		}
		// The time is refreshed even when the target is unchanged, restarting its display period.
		attackTargetStartShowTime = System.currentTimeMillis();
	}

	/**
	 * 获得地图上的道具
	 * @param col 检查的列
	 * @param row 检查的行
	 * @param colStep 列方向的检查范围，与rowStep都为0时仅检查给定坐标
	 * @param rowStep 行方向的检查范围
	 * @return 可能获得的道具角色或者null
	 */
	public static Role GetMapItem(int col,int row,int colStep,int rowStep) {
		if(colStep<0) {
			colStep = -colStep;
		}
		if(rowStep<0) {
			rowStep = -rowStep;
		}
		Role r = null;
		// With both steps 0, only the given cell's list is walked, and the result is its first
		// item role or null.
		if(colStep==0 && rowStep==0) { //如果步幅值都为0，那么仅检查给定的坐标
			r = mapRole[row][col];
			while(r!=null) {
				if(r.style==Role.STYLE_ITEM) {
					break;
				}
				r = r.next;
			}
		}else {
			// Scans rows row±rowStep and columns col±colStep, skipping cells off the map, and
			// returns the first item found in row-major order. When none is found, r is null after
			// the last cell.
			for(int startRow=row-rowStep; startRow<=row+rowStep; startRow++) {
				if(startRow<0 || startRow>=Map.rows) {
					continue;
				}
				for(int startCol=col-colStep; startCol<=col+colStep; startCol++){
					if(startCol<0 || startCol>=Map.cols) {
						continue;
					}
					r = mapRole[startRow][startCol];
					while(r!=null) {
						if(r.style==Role.STYLE_ITEM) {
							break;
						}
						r = r.next;
					}
					if(r!=null) {
						if(r.style==Role.STYLE_ITEM) {
							return r;
						}
					}
				}
			}
		}
		return r;
	}

	/**
	 * 添加需要刷新的怪物。
	 * @param r 角色。
	 */
	public static void AddRefreshMonsters(Role r) {
		if (vRefreshMonsters != null) {
			vRefreshMonsters.addElement(r);
			vRefreshMonstersSize++;
			// The death time starts the respawn delay that RefreshMonsters measures.
			r.deadStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * 刷新怪物。
	 */
	static void RefreshMonsters() {
		if (vRefreshMonstersSize != 0) {
			// The index advances only when nothing was removed, since removing shifts the next
			// entry into place.
			for (int i = 0, n = vRefreshMonsters.size(); i < n;) {
				Role r = (Role) vRefreshMonsters.elementAt(i);
				// Every entry whose delay has passed is removed, but only roles with dead style 0,
				// no live role under the same id, and lives left come back. A reliveTimes of -1
				// means unlimited; other values count down by one per revival.
				if (System.currentTimeMillis() - r.deadStartTime >= r.refreshTime) {
					if (r.deadStyle == 0) {
						if (GetRole((byte)r._id) == null) {
							if (r.reliveTimes > 0 || r.reliveTimes == -1) {//还可以重生
								r.reset();
								// Revived at the birth cell with full HP and MP, standing and
								// visible, then registered again through AddRole.
								r.setPosition((byte)r.bornCol, (byte)r.bornRow);
								r._hp = r.getMaxHP();
								r._mp = r.getMaxMP();
								r.state = Role.STATE_STAND;
								r.setDirection(r.curDir);
								r.isVisible = true;
								AddRole(r);
								if (r.reliveTimes != -1) {
									r.reliveTimes--;
								}
							}
						}
					}
					vRefreshMonsters.removeElementAt(i);
					n--;
				}
				else {
					i++;
				}
			}
			vRefreshMonstersSize = vRefreshMonsters.size();
		}
	}

	/**
	 * 添加子弹。
	 * @param bullet 子弹。
	 */
	public static void AddBullets(Bullet bullet) {
		if (bullet != null) {
			vBullets.addElement(bullet);
			vBulletsSize++;
		}
	}

	/**
	 * 更新子弹。
	 */
	static void UpdateBullets() {
		if (vBulletsSize != 0) {
			long newTime = System.currentTimeMillis();
			for (int i = 0, n = vBullets.size(); i < n;) {
				Bullet bullet = (Bullet) vBullets.elementAt(i);
				if (bullet.isShowDelayEffect) {
					// A bullet in its delay phase is skipped without updating until showDealyTime
					// has passed.
					if (newTime - bullet.lastShowDealysTime < bullet.showDealyTime) {
						i++;
						continue;
					}
				}
				bullet.update();
				// A spent bullet makes its shooter visible again before it is destroyed and
				// removed.
				if (bullet.canDestory()) {
					if(bullet.rShooter!=null){
						bullet.rShooter.isVisible = true;
					}
					bullet.destroy();
					vBullets.removeElementAt(i);
					n--;
				}
				else {
					if (bullet.collidesWithGoal()) {
						// Style 0 hits the goal from the goal's own facing; style 3 uses the
						// direction from the goal toward the shooter, horizontal first. Any other
						// style is just removed on contact.
						switch (bullet.style) {
						case 0:
							bullet.rGoal.startByAttack(bullet.rShooter, bullet.rGoal.curDir, null, false,false,false);
							break;
						case 3:
							bullet.rGoal.startByAttack(bullet.rShooter,
									GetRoleDir(bullet.rGoal, bullet.rShooter, true), null,false,false,false);
							break;
						}
						if(bullet.rShooter!=null){
							bullet.rShooter.isVisible = true;
						}
						bullet.destroy();
						vBullets.removeElementAt(i);
						n--;
					}else {
						i++;
					}
				}
				
			}
			vBulletsSize = vBullets.size();
		}
	}

	/**
	 * 添加伤害飘字。
	 * @param floater 飘字。
	 */
	static void AddFloater(Floater floater) {
		if (vFloaters != null) {
			vFloaters.addElement(floater);
			vFloatsSize++;
		}
	}

	/**
	 * 绘制伤害飘字。
	 * @param g
	 */
	static void DrawFloater(Graphics g) {
		if (vFloatsSize != 0) {
			// Nothing is removed here; the size mirror is re-read after the pass so any change to
			// the vector is picked up on the next frame.
			for (int i = 0, n = vFloaters.size(); i < n; i++) {
				Floater floater = (Floater) vFloaters.elementAt(i);
				floater.paint(g);
			}
			vFloatsSize = vFloaters.size();
		}
	}

	/**
	 * 更新伤害飘字。
	 */
	static void UpdateFloaters(){
		if (vFloatsSize != 0) {
			// Same pass as DrawFloater, calling update instead of paint.
			for (int i = 0, n = vFloaters.size(); i < n; i++) {
				Floater floater = (Floater) vFloaters.elementAt(i);
				floater.update(0);
			}
			vFloatsSize = vFloaters.size();
		}
	}

	/**
	 * 添加陷阱。
	 * @param trap 陷阱。
	 */
	public static void AddTraps(Trap trap) {
		if (vTraps != null) {
			vTraps.addElement(trap);
			vTrapsSize++;
			// Stamps the time the trap appeared.
			trap.startShowTime = System.currentTimeMillis();
		}
	}

	/**
	 * 更新陷阱。
	 */
	static void UpdateTraps() {
		if (vTrapsSize != 0) {
			// Destroyed traps are removed in place, so the index advances only for traps that
			// stay.
			for (int i = 0, n = vTraps.size(); i < n;) {
				Trap trap = (Trap) vTraps.elementAt(i);
				trap.update();
				if (trap.canDestory()) {
					trap.destroy();
					vTraps.removeElementAt(i);
					n--;
				}
				else {
					i++;
				}
			}
			vTrapsSize = vTraps.size();
		}
	}

	/**
	 * 敌人死亡
	 * @param role 敌人
	 */
	static void RoleDeath(Role role) {
		
		// Experience and the kill count grow for every role passed in, whatever its style.
		rMainRole.addExp(role._exp);
		nKillEnemyNum++;
		
		// Bosses give 100 and enemies 10; turrets pay by icon 71, 72 or 73, and any other role
		// gives no money.
		if(role.style == Role.STYLE_BOSS) {
			rMainRole.addMoney(100);
		}else if(role.style == Role.STYLE_ENEMY) {
			rMainRole.addMoney(10);
		}else if(role.style == Role.STYLE_TURRET) {
			if(role.icon==71) {
				rMainRole.addMoney(30);
			}else if(role.icon==72) {
				rMainRole.addMoney(50);
			}else if(role.icon==73) {
				rMainRole.addMoney(80);
			}
		}
		
		// Only boss and enemy kills check achievements, though turret kills also raise the count.
		// The thresholds need an exact match and an open slot, and at most one achievement fires
		// per kill: with threshold 0 at 10, the tenth counted kill completes achievement 1.
		if(role.style == Role.STYLE_BOSS  //成就完成
				|| role.style == Role.STYLE_ENEMY) {
			if(nKillEnemyNum==AchievementPanel.nAchievementConditionNum[0]
			                                                            && achievementCompleteRMS[0]==-1) {
				EventInstructions.AchievementComplete((byte)1, true);
			}else if(nKillEnemyNum==AchievementPanel.nAchievementConditionNum[1]
			                                                                  && achievementCompleteRMS[1]==-1) {
				EventInstructions.AchievementComplete((byte)2, true);
			}else if(nKillEnemyNum==AchievementPanel.nAchievementConditionNum[2]
			                                                                  && achievementCompleteRMS[2]==-1) {
				EventInstructions.AchievementComplete((byte)3, true);
			}else if(nKillEnemyNum==AchievementPanel.nAchievementConditionNum[3]
			                                                                  && achievementCompleteRMS[3]==-1) {
				EventInstructions.AchievementComplete((byte)4, true);
			}
		}
		
		
	}
	
	/**
	 * 更新主角血量数据。
	 */
	public static void UpdateMainRoleShowHpMp(){
		// Bars use a 0..64 scale through 10-bit fixed point: HP 150 of 300 gives (150 << 16) / 300
		// = 32768, and >> 10 gives 32. The shift fits in an int only while HP stays below 32768.
		if (rMainRole != null) {
			int tmpMaxHp = rMainRole.getMaxHP();
			int tmpMaxMp = rMainRole.getMaxMP();
			// Recomputed only when the value changed since the last call.
			if (rMainRole._hp != nOldHp) {
				nHpBar_Value = (rMainRole._hp << 6 << 10) / tmpMaxHp >> 10;
				nOldHp = rMainRole._hp;
			}
			if (rMainRole._mp != nOldMp) {
				nMpBar_Value = (short)((rMainRole._mp << 6 << 10) / tmpMaxMp >> 10);
				nOldMp = rMainRole._mp;
			}
		}
	}
	
	/**
	 * 更新城堡的 血量
	 */
	public static void UpdateCastleShowHp() {
		if(rCastle!=null) {
			int maxHp = rCastle.getMaxHP();
			if(rCastle._hp != lastCastleHp) {
				// Same 0..64 scale as the main role's bars, recomputed only when the castle HP
				// changes.
				castleHpShowValue = (rCastle._hp << 6 << 10) / maxHp >> 10;
				lastCastleHp = rCastle._hp;
			}
		}
	}

	static void DestoryAdc(){
		rAdc = null;
		adcNum = 0;
	}

	static void EndInitativeEvent() {
		if (rInitiativeRole != null) {
			((NPC)rInitiativeRole).endTalk();
			rInitiativeRole = null;
		}
	}

	/**
	 * 屏幕震动效果。
	 * @param shakeStyle 震动样式。
	 */
	public static void ShakeScreen(byte shakeStyle) {
		// A request while the screen is already shaking is ignored, so the running style is not
		// replaced.
		if (!Map.isShakeScreen) {
			Map.isShakeScreen = true;
			Map.shakeStyle = shakeStyle;
			Map.shakeScreenFrame = 0;
			Event.AddEventToEventCache("shake", "shake");
			GameLogic.instance.setForceUpdate(true);
		}
	}

	/**
	 * 屏幕闪烁效果。
	 * @param type 类型。
	 * @param isShowRole 是否屏幕闪烁时显示角色。
	 */
	static void FlashScreen(byte type, boolean isShowRole) {
		// Types 0 to 3 choose a preset color; any other type keeps the previous flashColor. A
		// flash already running ignores new requests.
		if (!Map.isFlashScreen) {
			Map.flashType = type;
			if (Map.flashType == 0) {
				Map.flashColor = Map.flashColor_0;
			}
			else if (Map.flashType == 1) {
				Map.flashColor = Map.flashColor_1;
			}
			else if (Map.flashType == 2) {
				Map.flashColor = Map.flashColor_2;
			}
			else if (Map.flashType == 3) {
				Map.flashColor = Map.flashColor_3;
			}
			Map.isFlashScreen = true;
			Map.flashScreenFrame = 0;
			Map.isShowRole = isShowRole;
			Event.AddEventToEventCache("flash", "flash");
			GameLogic.instance.setForceUpdate(true);
		}
	}

	/**
	 * 缩放屏幕效果。
	 * @param type 缩放类型。
	 */
	static void ZoomScreen(byte type) {
		// Ignored while a zoom is already running.
		if (!Map.isZoomScreen) {
			Map.zoomType = type;
			Map.isZoomScreen = true;
		}
	}

	/**计时器开始计时，分钟满60后归零*/
	static void StartTiming(boolean isRestart) {
		// A restart always begins at 0:00; otherwise a timer restored from a save continues, and
		// only the -1 state starts fresh.
		if (isRestart) {//从新开始计时
			minute_Timing = 0;
			second_Timing = 0;
		}else if (minute_Timing == -1 && second_Timing == -1) { //再计时
			minute_Timing = 0;
			second_Timing = 0;
		}
		lastTimingTime = System.currentTimeMillis();
		isStartTiming = true;
		if (strTime == null) {
			strTime = "00:00";
		}
	}

	/**
	 * lastRecipTime of -1 makes the first DealRecip call tick at once. The text gets a minute part
	 * only when minutes are above 0, and is built only when seconds are above 0: 1 minute 30
	 * seconds gives "1分30秒后" followed by the custom text.
	 */
	static void StartRecipTime(byte _minute,byte _second,String strText){
		minute_Recip = _minute;
		second_Recip = _second;
		isStartRecipTime = true;
		lastRecipTime = -1;
		strRecipTimeCustomText = strText;
		strb.delete(0, strb.length());
		strRecipTimeText = null;
		if(minute_Recip>0) {
			strb.append(minute_Recip).append("分");
		}
		if(second_Recip>0) {
			strRecipTimeText = strb.append(second_Recip).append("秒后").append(strRecipTimeCustomText).toString();
		}
	}

	static void DealTiming() {
		long nowTime = System.currentTimeMillis();
		// Advances at most one second per call: called after 2.5 s, it adds one second and
		// restarts the wait from now.
		if (nowTime - lastTimingTime >= 1000) {//一秒增加一次
			if (++second_Timing >= 60) {
				second_Timing = 0;
				if (++minute_Timing >= 60) {
					minute_Timing = 0;
				}
			}
			lastTimingTime = nowTime;
		}
	}

	static String EndTiming() {
		// The text is taken before the fields are reset to -1.
		String str = GetCurGameTime();
		minute_Timing = -1;
		second_Timing = -1;
		isStartTiming = false;
		return str;
	}

	static String GetCurGameTime() {
		strb.setLength(0);
		strTime = null;
		// Pads both parts to two digits: 3 minutes 7 seconds gives "03:07".
		if (minute_Timing < 10) {
			strb.append("0");
		}
		strb.append(Integer.toString(minute_Timing));
		strb.append(":");
		if (second_Timing < 10) {
			strb.append("0");
		}
		strb.append(Integer.toString(second_Timing));
		strTime = strb.toString();
		return strTime;
	}

	/**计算倒计时 minute_Recip为开始分钟，second_Recip为开始秒钟*/
	static void DealRecip() {
		long nowTime = System.currentTimeMillis();
		// Counts down one second per call at most. At 0:00 the seconds fall to -1, the minutes
		// then fall below 0, and the countdown stops with both fields at -1.
		if (nowTime - lastRecipTime >= 1000) {//一秒减少一次
			if (--second_Recip < 0) { //秒钟减完，需要在分钟上减一
				if (--minute_Recip < 0) { //减到最后，表示时间到了
					isStartRecipTime = false;
					strRecipTimeText = null;
					strRecipTimeCustomText = null;
					second_Recip = -1;
					minute_Recip = -1;
					return;
				}else {
					second_Recip = 59;
				}
			}
			lastRecipTime = nowTime;
			strb.delete(0, strb.length());
			strRecipTimeText = null;
			if(minute_Recip>0) {
				strb.append(minute_Recip).append("分");
			}
			if(second_Recip>0) {
				strRecipTimeText = strb.append(second_Recip).append("秒后").append(strRecipTimeCustomText).toString();
			}
		}
	}

	static void DrawMapName(Graphics g) {
		// With a background image the banner is two 77x27 halves, the right one drawn mirrored,
		// 154 px wide in all. It widens 4 px per side per frame until showMapNameFrame reaches
		// 154, then closes vertically 2 px from top and bottom per frame.
		if(imgShowMapNameBG!=null){ //有背景就使用背景图
			int frameWidth = 77<<1;//宽度
			int x = ((Static.SCREEN_WIDTH-frameWidth) >> 1);
			int y = (Static.SCREEN_HEIGHT>>2) - GameCanvas.FONT_HEIGHT - 4;
			if(isStartShowMapName){ //变大
				showMapNameFrame += 4;
				g.setClip((Static.SCREEN_WIDTH>>1) - showMapNameFrame, y, showMapNameFrame<<1, 27);
				if(showMapNameFrame>=frameWidth){
					isStartShowMapName = false;
					showMapNameFrame = 0;
				}
			}else{ //变小
				showMapNameFrame += 2;
				g.setClip((Static.SCREEN_WIDTH-frameWidth) >> 1, y + showMapNameFrame, frameWidth, 27-(showMapNameFrame<<1));
				if((showMapNameFrame<<1)>=27){
					isShowMapName = false;
					Event.RemoveEventFromEventCache("mapName");
				}
			}
			// The right-anchored draw ends at the centre line and the mirrored region starts
			// there, so the two halves meet in the middle.
			g.drawImage(imgShowMapNameBG, (Static.SCREEN_WIDTH>>1), y, Graphics.RIGHT | Graphics.TOP);
			g.drawRegion(imgShowMapNameBG, 0, 0, 77, 27, TRANS_MIRROR, (Static.SCREEN_WIDTH>>1), y, Graphics.LEFT | Graphics.TOP);
			// The name is drawn black one pixel down-right, then white on top, giving a shadow.
			g.setColor(0);
			g.drawString(strMapName,(Static.SCREEN_WIDTH>>1)+1, y + ((27 - GameCanvas.FONT_HEIGHT)>>1)+1, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(strMapName,(Static.SCREEN_WIDTH>>1), y + ((27 - GameCanvas.FONT_HEIGHT)>>1), Graphics.HCENTER | Graphics.TOP);
		}else{ //没有背景，就绘制一个矩形框
			// Without a background, the box is the name width plus 8 px each side; it grows 2 px
			// and shrinks 1 px per frame.
			int frameWidth = mapNameWidth + 8 + 8;
			int x = ((Static.SCREEN_WIDTH-frameWidth) >> 1);
			int y = (Static.SCREEN_HEIGHT>>2) - GameCanvas.FONT_HEIGHT - 4;
			if(isStartShowMapName){ //变大
				showMapNameFrame += 2;
				g.setClip((Static.SCREEN_WIDTH>>1) - showMapNameFrame, y, showMapNameFrame<<1, GameCanvas.FONT_HEIGHT+8);
				if(showMapNameFrame>=frameWidth){
					isStartShowMapName = false;
					showMapNameFrame = 0;
				}
			}else{ //变小
				showMapNameFrame ++;
				g.setClip((Static.SCREEN_WIDTH-frameWidth) >> 1, y + showMapNameFrame, frameWidth, GameCanvas.FONT_HEIGHT+8 -(showMapNameFrame<<1));//显示区域的高度逐渐变小
				// Once the shrinking clip's height reaches zero, the banner ends and its mapName
				// event is removed.
				if((showMapNameFrame<<1)>=GameCanvas.FONT_HEIGHT+8){
					isShowMapName = false;
					Event.RemoveEventFromEventCache("mapName");
				}
			}
			g.setColor(0xffffff); //矩形框的白边
			g.fillRect(x, y, frameWidth, GameCanvas.FONT_HEIGHT+8);
			g.setColor(0x000000);
			g.fillRect(x+1, y+1, frameWidth - 2, GameCanvas.FONT_HEIGHT+8-2);
			g.setColor(0xffffff);
			g.drawString(strMapName,(Static.SCREEN_WIDTH>>1), y + (4), Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * 任务完成。
	 */
	public static void MissionComplete() {
		// The effect sprite is loaded once and kept until DrawMissionComplete frees it.
		isShowMissionComplete = true;
		if (sMissionCompleteEffect == null) {
			Sprite.LoadSprite("ef9", null);
			sMissionCompleteEffect = Sprite.GetSprite("ef9_0",false);
			if (sMissionCompleteEffect != null) {
				sMissionCompleteEffect.setFrame((byte)0);
			}
		}
		Event.AddEventToEventCache("任务完成", "任务完成");
		// When the sprite cannot be loaded, the event is removed again and a plain alert is shown
		// instead of the animation.
		if (sMissionCompleteEffect == null) {
			Event.RemoveEventFromEventCache("任务完成");
			EventInstructions.Alert("任务完成");
			isShowMissionComplete = false;
		}
	}

	/**
	 * 绘制任务完成动画。
	 * @param g Graphics对象。
	 */
	public static void DrawMissionComplete(Graphics g) {
		if (sMissionCompleteEffect != null) {
			// Plays the frames once; the time the last frame finishes is recorded.
			if (sMissionCompleteEffect.curframe < sMissionCompleteEffect.frameLength()) {
				sMissionCompleteEffect.paint(SCREEN_WIDTH>>1, (SCREEN_HEIGHT>>1), g);
				sMissionCompleteEffect.nextFrame(60);
				if (sMissionCompleteEffect.curframe == sMissionCompleteEffect.frameLength()) {
					lastMissionCompleteTime = System.currentTimeMillis();
				}
			}
			else {
				sMissionCompleteEffect.paint((byte)(sMissionCompleteEffect.frameLength() - 1), SCREEN_WIDTH>>1, (SCREEN_HEIGHT>>1), g);
				long nowTime = System.currentTimeMillis();
				// Holds the last frame for 500 ms, then frees the sprite from the cache and ends
				// the event before the level summary is shown.
				if (nowTime - lastMissionCompleteTime > 500) {
					Sprite.spriteCache.remove("ef9_0");
					sMissionCompleteEffect = null;
					isShowMissionComplete = false;
					Event.RemoveEventFromEventCache("任务完成");
					AddWinUI();
					System.gc();
				}
			}
		}
	}

	/**
	* 达成成就。
	* @param isShowMoving 是否显示移动动画。
	*/
	public static void AchievementComplete(boolean isShowMoving) {
		// With the animation, the reward is granted by DrawAchievementComplete when the animation
		// ends.
		if (isShowMoving) {
			isShowAchievementComplete = true;
			if (sAchievementCompleteEffect == null) {
				Sprite.LoadSprite("ef8", null);
				sAchievementCompleteEffect = Sprite.GetSprite("ef8_0",false);
				if (sAchievementCompleteEffect != null) {
					sAchievementCompleteEffect.setFrame((byte)0);
				}
			}
		}
		else{
			// Without it, the reward is granted at once only when no animation is running: style 1
			// adds diamonds to items[1], style 0 adds money to items[0].
			if(sAchievementCompleteEffect==null){
				if (AchievementPanel.achievementBounsStyle[achievementCompleteIndex] == 1) {
					items[1] += AchievementPanel.achievementBouns[achievementCompleteIndex];
					Text.strStoneNum = "" + items[1];
					EventInstructions.Alert("#o"+Text.strAchievementCondition[achievementCompleteIndex]+"# #r成就完成#,获得#r"
							+Text.strAchievementName[achievementCompleteIndex]+"#称号!奖励钻石#r"
							+AchievementPanel.achievementBouns[achievementCompleteIndex]+"#颗,请在#r成就菜单#中查询");
				}else if (AchievementPanel.achievementBounsStyle[achievementCompleteIndex] == 0) {
					items[0] += AchievementPanel.achievementBouns[achievementCompleteIndex];
					Text.strMoneyValue = "" +items[0];
					EventInstructions.Alert("#o"+Text.strAchievementCondition[achievementCompleteIndex]+"# #r成就完成#,获得#r"
							+Text.strAchievementName[achievementCompleteIndex]+"#称号!奖励金钱#r"
							+AchievementPanel.achievementBouns[achievementCompleteIndex]+"#颗,请在#r成就菜单#中查询");
				}
				isShowAchievementComplete = false;
			}
		}
		// The event is registered on both paths.
		Event.AddEventToEventCache("成就完成", "成就完成");
	}

	/**
	 * 绘制成就完成动画。
	 * @param g Graphics对象。
	 */
	public static void DrawAchievementComplete(Graphics g) {
		if (sAchievementCompleteEffect != null) {
			// Drawn one eighth of the screen height above centre; the last frame is held for 800
			// ms before the sprite is freed.
			if (sAchievementCompleteEffect.curframe < sAchievementCompleteEffect.frameLength()) {
				sAchievementCompleteEffect.paint(SCREEN_WIDTH>>1, (SCREEN_HEIGHT>>1) - (SCREEN_HEIGHT>>3), g);
				sAchievementCompleteEffect.nextFrame(60);
				if (sAchievementCompleteEffect.curframe == sAchievementCompleteEffect.frameLength()) {
					lastAchievementCompleteTime = System.currentTimeMillis();
				}
			}
			else {
				sAchievementCompleteEffect.paint((byte)(sAchievementCompleteEffect.frameLength() - 1), SCREEN_WIDTH>>1 , (SCREEN_HEIGHT>>1) - (SCREEN_HEIGHT>>3), g);
				long nowTime = System.currentTimeMillis();
				if (nowTime - lastAchievementCompleteTime > 800) {
					Sprite.spriteCache.remove("ef8_0");
					sAchievementCompleteEffect.clear();
					sAchievementCompleteEffect = null;
					isShowAchievementComplete = false;
					Event.RemoveEventFromEventCache("成就完成");
					// The reward rules match the immediate path of AchievementComplete, granted
					// here only once the animation is over.
					if (AchievementPanel.achievementBounsStyle[achievementCompleteIndex] == 1) {
						items[1] += AchievementPanel.achievementBouns[achievementCompleteIndex];
						Text.strStoneNum = "" + items[1];
						EventInstructions.Alert("#o"+Text.strAchievementCondition[achievementCompleteIndex]+"# #r成就完成#,获得#r"
								+Text.strAchievementName[achievementCompleteIndex]+"#称号!奖励钻石#r"
								+AchievementPanel.achievementBouns[achievementCompleteIndex]+"#颗,请在#r成就菜单#中查询");
					}else if (AchievementPanel.achievementBounsStyle[achievementCompleteIndex] == 0) {
						items[0] += AchievementPanel.achievementBouns[achievementCompleteIndex];
						Text.strMoneyValue = "" + items[0];
						EventInstructions.Alert("#o"+Text.strAchievementCondition[achievementCompleteIndex]+"# #r成就完成#,获得#r"
								+Text.strAchievementName[achievementCompleteIndex]+"#称号!奖励金钱#r"
								+AchievementPanel.achievementBouns[achievementCompleteIndex]+"#颗,请在#r成就菜单#中查询");
					}
					System.gc();
				}
			}
		}
	}

	public static void ShowAttackEffect(int startColor,int endColor,int startX,int startY,int endX,int endY,int height,int closeSpeed) {
		startShowAttackEffect = true;
		attackEffect_height = height; //横向上的高度
		// Each colour is split into 8-bit channels. The per-frame step is the channel difference
		// divided by height, so height must not be 0: red going from 200 to 50 over height 10
		// steps by -15.
		attackEffect_colorR = (startColor >> 16) & 0xff;
		attackEffect_colorG = (startColor >> 8) & 0xff;
		attackEffect_colorB = (startColor) & 0xff;
		int targetColorR = (endColor >> 16) & 0xff;
		int targetColorG = (endColor >> 8) & 0xff;
		int targetColorB = (endColor) & 0xff;
		attackEffect_changeColorR = (targetColorR - attackEffect_colorR) / attackEffect_height;
		attackEffect_changeColorG = (targetColorG - attackEffect_colorG) / attackEffect_height;
		attackEffect_changeColorB = (targetColorB - attackEffect_colorB) / attackEffect_height;
		attackEffect_heightValue = Math.abs((startY - endY));
		attackEffect_closeSpeed = closeSpeed;
		attackEffect_startX = startX;
		// Start and end y are moved up by half the height so the band centres on the given points.
		attackEffect_startY = startY - (height>>1);
		attackEffect_endX = endX;
		attackEffect_endY = endY - (height>>1);
	}

	public static void DrawAttackEffect(Graphics g) {
		g.setColor(attackEffect_colorR, attackEffect_colorG, attackEffect_colorB);
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		// Draws height + 1 parallel lines to form the band, then steps the colour toward the end
		// colour.
		for (int i = attackEffect_height; i >= 0; i--) {
			g.drawLine(attackEffect_startX, attackEffect_startY + i, attackEffect_endX, attackEffect_endY + i);
		}
		attackEffect_colorR += attackEffect_changeColorR;
		attackEffect_colorG += attackEffect_changeColorG;
		attackEffect_colorB += attackEffect_changeColorB;
		// The band shrinks by closeSpeed per frame and ends once its height is negative, so
		// closeSpeed must be positive.
		attackEffect_height -= attackEffect_closeSpeed;
		if (attackEffect_height < 0) {
			startShowAttackEffect = false;
		}
		else {
			// Shifting down one pixel on even heights makes the band close toward its centre
			// instead of only from the bottom.
			if (0 == (attackEffect_height & 1)) {
				attackEffect_startY++;
				attackEffect_endY++;
			}
		}
	}

	public static void DrawCriticalEffect(Graphics g) {
		// Positions assume each corner image is 82 by 113 pixels.
		int imgWidth = 82;
		int imgHeight = 113;
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.drawImage(Resource.imgCriticalEffect_Top_Left, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(Resource.imgCriticalEffect_Top_Right, SCREEN_WIDTH - imgWidth, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(Resource.imgCriticalEffect_Bottom_Left, 0, SCREEN_HEIGHT - imgHeight, Graphics.LEFT | Graphics.TOP);
		g.drawImage(Resource.imgCriticalEffect_Bottom_Right, SCREEN_WIDTH - imgWidth, SCREEN_HEIGHT - imgHeight, Graphics.LEFT | Graphics.TOP);
		// The counter reaches 4 on the fourth call, so the effect shows for four frames.
		if (++showCriticalEffect_frame > 3) {
			showCriticalEffect_frame = 0;
			startShowCritiaclEffect = false;
		}
	}

	public static final void FillColor(int[] data,int color){
		// Each copy doubles the filled prefix, so a fill takes about log2(n) arraycopy calls.
		// Length 5: [0] is set, then 1, 2 and 1 elements are copied. The array must hold at least
		// one element.
		data[0] = color;
		if (data.length >= 2) {
			int len = 1;
			int offset = 1;
			// 每次复制已填充的部分，填充长度成倍增长
			while (offset < data.length) {
				System.arraycopy(data, 0, data, offset, len);
				offset += len;
				len = offset;
				if(offset + len > data.length)
					len = data.length - offset;
			}
		}
	}
	
	public static void CallAdc(byte roleID,boolean isLoadSprite) {
		// Does nothing when no role is registered under this id.
		Role role = GetRole(roleID);
		if (role != null) {
			CallAdc(role, isLoadSprite);
		}
	}

	public static void CallAdc(Role role,boolean isLoadSprite) {
		byte AdcPos[][] = null;
		// Candidate cells are tried behind the main role first, then left and right of it, then in
		// front. Only the four straight directions build a list.
		switch(rMainRole.curDir) {
		case UP:
			AdcPos = new byte[][]{
					{(byte)rMainRole.col,(byte)(rMainRole.row+1)},
					{(byte)(rMainRole.col-1),(byte)(rMainRole.row)},
					{(byte)(rMainRole.col+1),(byte)(rMainRole.row)},
					{(byte)(rMainRole.col),(byte)(rMainRole.row-1)}
			};
			break;
		case DOWN:
			AdcPos = new byte[][]{
					{(byte)(rMainRole.col),(byte)(rMainRole.row-1)},
					{(byte)(rMainRole.col-1),(byte)(rMainRole.row)},
					{(byte)(rMainRole.col+1),(byte)(rMainRole.row)},
					{(byte)(rMainRole.col),(byte)(rMainRole.row+1)}
			};
			break;
		case LEFT:
			AdcPos = new byte[][]{
					{(byte)(rMainRole.col+1),(byte)(rMainRole.row)},
					{(byte)(rMainRole.col),(byte)(rMainRole.row-1)},
					{(byte)(rMainRole.col),(byte)(rMainRole.row+1)},
					{(byte)(rMainRole.col-1),(byte)(rMainRole.row)}
			};
			break;
		case RIGHT:
			AdcPos = new byte[][]{
					{(byte)(rMainRole.col-1),(byte)(rMainRole.row)},
					{(byte)(rMainRole.col),(byte)(rMainRole.row-1)},
					{(byte)(rMainRole.col),(byte)(rMainRole.row+1)},
					{(byte)(rMainRole.col+1),(byte)(rMainRole.row)}
			};
			break;
		}

		int targetCol = 0;
		int targetRow = 0;
		for (int i=0,n=AdcPos.length; i<n; i++) {
			targetCol = AdcPos[i][0];
			targetRow = AdcPos[i][1];
			// The first candidate on the map with an empty cell wins, and the summon is placed,
			// faced like the main role and registered there.
			if(targetCol>=0 && targetCol<Map.cols && targetRow>=0 && targetRow<Map.rows
					&& mapRole[targetRow][targetCol]==null) {
				role.col = targetCol;
				role.row = targetRow;
				role.setPosition((byte)role.col,(byte)role.row);
				if (isLoadSprite) {
					role.loadSprite();
				}
				role.setDirection(rMainRole.curDir);
				role.state = Role.STATE_STAND;
				role.hasMoveStep = 0;
				AddRole(role);
				if(role.style==Role.STYLE_ADC_WARRIOR) {
					((ADC_Warrior)role).marchOut(); //创建路径
				}
				
				return;
			}
		}

		// 没有空位时放在最后一个候选位置
		role.col = targetCol;
		role.row = targetRow;
		role.setPosition((byte)role.col,(byte)role.row);
		if (isLoadSprite) {
			role.loadSprite();
		}
		role.setDirection(rMainRole.curDir);
		role.state = Role.STATE_STAND;
		role.hasMoveStep = 0;
		AddRole(role);
		if(role.style==Role.STYLE_ADC_WARRIOR) {
			((ADC_Warrior)role).marchOut(); //创建路径
		}
	}

	/**
	 * 游戏结束。
	 */
	public static void GameOver() {
		isGameOver = true;
		System.out.println("gameOver");
		/**
		 * 求得一个可用的随机数，在总共的gameOver字符串数组中。
		 */
		int index =  Math.abs(rnd.nextInt() % Text.strGameOverMsg.length);
		Vector v = new Vector();
		GameCanvas.ChangeLine(v, Text.strGameOverMsg[index], SCREEN_WIDTH - 8);
		strGameOverMsg = null;
		strGameOverMsg = new String[v.size()];
		v.copyInto(strGameOverMsg);
		EventInstructions.PlayMidi("lose", 1);
		// Resets the typing state DrawGameOver advances frame by frame.
		gameOverMsg_curLine = 0;
		gameOverMsg_curWord = 0;
		gameOverMsg_bgHeight = 0;
	}

	/**
	 * 绘制游戏结束画面。
	 */
	public static void DrawGameOver(Graphics g){
		int step = 24; //行间距
		int msgLine = strGameOverMsg.length - 1; //多行绘制字符串
		// Centres a block four font heights tall plus 24 px per extra line.
		int y = (Static.SCREEN_HEIGHT - ((GameCanvas.FONT_HEIGHT<<2) + step * msgLine))>>1;

		g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
		g.setColor(0x000000);
		// Draws every second scanline down to the current height, which grows 10 px per frame
		// until it passes the screen height.
		for (int i = 0; i <gameOverMsg_bgHeight; i+=2) { //隔行绘制横线作为背景
			g.drawLine(0, i, Static.SCREEN_WIDTH, i);
		}
		if(gameOverMsg_bgHeight <= Static.SCREEN_HEIGHT + 10){
			gameOverMsg_bgHeight+=10;
		}

		for (int i = 0; i <= gameOverMsg_curLine; i++) {
			if (i == gameOverMsg_curLine) { //当前行只绘制已显示出的字符
				g.setColor(0x000000);
				g.fillRect(0, y, Static.SCREEN_WIDTH, GameCanvas.FONT_HEIGHT);
				g.setColor(0xffffff);
				// x is centred on the full line's width, so the text does not shift while it is
				// being typed.
				g.drawString(strGameOverMsg[i].substring(0, gameOverMsg_curWord), (Static.SCREEN_WIDTH - GameCanvas.DEFAULT_FONT.stringWidth(strGameOverMsg[i]))>>1, y, Graphics.LEFT | Graphics.TOP);
			}else {
				g.setColor(0x000000);
				g.fillRect(0, y, Static.SCREEN_WIDTH, GameCanvas.FONT_HEIGHT);
				g.setColor(0xffffff);
				g.drawString(strGameOverMsg[i], (Static.SCREEN_WIDTH - GameCanvas.DEFAULT_FONT.stringWidth(strGameOverMsg[i]))>>1, y, Graphics.LEFT | Graphics.TOP);
			}
			y += step;
		}
		// Reveals one character per frame; after the last line is fully shown, the next frame sets
		// isBackToTitle.
		if (gameOverMsg_curLine < msgLine) {
			if (++gameOverMsg_curWord >= strGameOverMsg[gameOverMsg_curLine].length()) {
				gameOverMsg_curLine++;
				gameOverMsg_curWord = 0;
			}
		}else { //当前行已经大于或者等于指定的最后一行
			if (gameOverMsg_curWord < strGameOverMsg[gameOverMsg_curLine].length()) {
				gameOverMsg_curWord++;
			}else {
				isBackToTitle = true;
			}
		}
	}

	/**更新主角等级字符串*/
	public static void UpdateMainRoleLevel() {
		strMainRoleLevel = null;
		strMainRoleLevel = "" + rMainRole.level;
	}

	/**
	 * 调整主角经验。
	 */
	public static void UpdateMainRoleExp() {
		int exp = rMainRole._exp;
		int maxExp = rMainRole.getUpLevelRequestExp();
		if (exp > maxExp) {
			exp = maxExp;
		}
		// Exp is capped at the requirement and mapped to 0..128: 50 of 200 gives 32.
		nExpBar_Value = ((exp << 7 << 10) / maxExp) >> 10;
	}

	/**
	 * 主角阵亡之后，按任意键提示读取进度
	 * @param keyState 按键 
	 */
	public static void GameOverBackToTitle(int keyState) {
		// Any key press shows the death alert and clears the key state.
		if (keyState != 0) {
			EventInstructions.Alert("角色已死亡，请读取进度");
			GameCanvas.instance.resetKeyState();
		}
	}



	/**
	 * 关卡完成
	 */
	public static void AddWinUI() {
		// The stats are read before being reset below. EndTiming stops the timer and returns its
		// last text, while the grade uses only the minutes.
		String strTopHitNum = "最高连击: " + GameLogic.topHitNum;
		String strByAttackTimes = "受伤次数: " + GameLogic.mainRoleByAttackTimes;
		String strGetStone = "获得钻石: " + lastStoneCount;
		strWinGrade = null;
		strWinGrade = "综合评价: "+getGrade(GameLogic.topHitNum, GameLogic.mainRoleByAttackTimes, lastStoneCount, minute_Timing);
		String strTime = "通关时间: " + EndTiming();
		String strTitle = "过关统计";
		lastStoneCount = 0;
		GameLogic.topHitNum = 0;
		GameLogic.mainRoleByAttackTimes = 0;
		String strMsg = strTopHitNum + "\n" + strByAttackTimes + "\n"
				+strGetStone + "\n" + strTime + "\n" + strWinGrade;
		alertWin = new Alert(strMsg, strTitle, GameCanvas.CMD_OK, GameCanvas.CMD_NONE,
				Alert.FULL_SCREEN,0,0);
		alertWin.setKeyPressListener(GameLogic.instance); 
		GameCanvas.instance.addComponent(alertWin, true);
	}

	/**
	 * Four parts of 5 to 25 points each, except that 5 minutes or less scores 0 for time, so 100
	 * needs more than 5 and at most 10 minutes. Hits 90 (20), hurt 3 times (25), 120 stones (15)
	 * and 8 minutes (25) give 85, an A.
	 */
	public static String getGrade(int topHit,int byAttackTimes,int stone,int time) {
		int topHit_Score = 0;
		int byAttackTimes_Score = 0;
		int stone_Score = 0;
		int time_Score = 0;
		if(topHit>100) {
			topHit_Score = 25;
		}else if(topHit>80) {
			topHit_Score = 20;
		}else if(topHit > 60) {
			topHit_Score = 15;
		}else if(topHit > 40) {
			topHit_Score = 10;
		}else {
			topHit_Score = 5;
		}

		if(byAttackTimes > 50) {
			byAttackTimes_Score = 5;
		}else if(byAttackTimes > 30) {
			byAttackTimes_Score = 10;
		}else if(byAttackTimes > 20) {
			byAttackTimes_Score = 15;
		}else if(byAttackTimes > 5) {
			byAttackTimes_Score = 20;
		}else {
			byAttackTimes_Score = 25;
		}

		if(stone > 200) {
			stone_Score = 25;
		}else if(stone > 150) {
			stone_Score = 20;
		}else if(stone > 100) {
			stone_Score = 15;
		}else if(stone > 50) {
			stone_Score = 10;
		}else {
			stone_Score = 5;
		}

		if(time > 20) {
			time_Score = 10;
		}else if(time > 15) {
			time_Score = 15;
		}else if(time > 10) {
			time_Score = 20;
		}else if(time > 5) {
			time_Score = 25;
		}
		int score = topHit_Score+byAttackTimes_Score+stone_Score+time_Score;
		System.out.println("分数： " + score);
		String grade = "D";
		// Each S grade also adds one to times_S_Grade, which is saved with the game.
		if(score == 100) {
			times_S_Grade++;
			grade = "S";
		}else if(score >= 75) {
			grade = "A";
		}else if(score >= 50) {
			grade = "B";
		}else if(score >= 25) {
			grade = "C";
		}else {
			grade = "D";
		}
		return grade;
	}

	/**
	 * 添加移动提示文字。
	 * @param strText 提示文字。
	 * @param position 显示的位置。
	 * @param times 移动多少个往返。
	 */
	public static void AddMoveText(String strText,byte position,byte times){
		isShowMoveText = true;
		strMoveText = strText;
		moveText_Position = position;
		moveText_Times = times;
		moveText_width = GameCanvas.GetStringWidth(strMoveText);
		// The text starts 20 px right of the screen. A position other than the three presets keeps
		// the previous y.
		moveText_drawX = Static.SCREEN_WIDTH + 20;
		switch (moveText_Position) {
		case POS_TOP:
			moveText_drawY = Static.SCREEN_HEIGHT>>3;
			break;
		case POS_MID://绘制在屏幕中间，
			moveText_drawY = (Static.SCREEN_HEIGHT - GameCanvas.FONT_HEIGHT)>>1;
			break;
		case POS_BOTTOM:
			moveText_drawY = (Static.SCREEN_HEIGHT-50) - GameCanvas.FONT_HEIGHT;
			break;
		}
	}

	/**
	 * 绘制移动的文字。
	 */
	public static void DrawMoveText(Graphics g){
		g.setClip(0, moveText_drawY, Static.SCREEN_WIDTH, GameCanvas.FONT_HEIGHT + 4);
		g.setColor(0x000000);
		g.fillRect(0, moveText_drawY, Static.SCREEN_WIDTH, GameCanvas.FONT_HEIGHT + 4);
		g.setColor(0xf89404);
		g.drawString(strMoveText, moveText_drawX, moveText_drawY, Graphics.LEFT | Graphics.TOP);
		// Scrolls 3 px left per frame; each time the text passes 20 px beyond the left edge, one
		// pass is counted. A times value of 0 or 1 gives one pass.
		moveText_drawX -= 3;
		if(moveText_drawX < -(moveText_width + 20)){
			if (--moveText_Times <= 0) {
				isShowMoveText = false;
			}else {
				moveText_drawX = Static.SCREEN_WIDTH + 20;
			}
		}
	}

	public static void Reset() {
	}

	/**
	 * 获得资源文件的输入流，文件名开头的'/'会被去掉。
	 * @param strFileName 文件名。
	 * @return 输入流。
	 */
	public static InputStream GetFileInputStream(String strFileName) {
		InputStream stream = null;
		try {
			// A leading '/' is removed before asking the MIDlet for the asset; any exception gives
			// null.
			String s = (strFileName.charAt(0) == '/' ? strFileName.substring(1,strFileName.length()) : strFileName);
			stream = MIDlet.instance.openAssertFile(s);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return stream;
	}


	/**
	 * 召唤宠物
	 * @param icon 图标ID
	 */
	public static void SummerAdc(int icon) {
		if(GameLogic.instance!=null) {
			// A summon needs its stock, no summon already present and no role registered under
			// that id. Icon 1 uses items[8] and is refused in stages 10 to 12, icon 2 uses
			// items[7], icon 3 uses items[9]; one is consumed only after the summon is placed.
			if(icon==1 && items[8]>0 && adcNum==0) { //召唤莉莉
				if(curStageID>=10 && curStageID<=12) {
					EventInstructions.Alert("本关不能召唤莉莉");
					GameCanvas.instance.resetKeyState();
				}else {
					Role role = Static.GetRole((byte)icon);
					if(role==null) {
						Monster.OpenMonsterTable();
						String[] strData = Monster.GetMonsterData((byte)1);
						Role newAdc = new ADC_Hunter("莉莉", (byte)1, (byte)0, (byte)0, (byte)0, strData, false);
						newAdc.tableIconId = 1;
						EventInstructions.JoinAdc(newAdc);
						CallAdc(newAdc, true);
						((ADC_Hunter)newAdc).marchOut();
						Monster.DestroyMonsterTable();
						items[8] --;
					}
				}
			}else if(icon==2 && items[7]>0 && adcNum==0) { //召唤米巴
				Role role = Static.GetRole((byte)icon);
				if(role==null) {
					Monster.OpenMonsterTable();
					String[] strData = Monster.GetMonsterData((byte)2);
					Role newAdc = new ADC_Warrior("米巴", (byte)2, (byte)0, (byte)0, (byte)0, strData, false);
					newAdc.tableIconId = 2;
					EventInstructions.JoinAdc(newAdc);
					CallAdc(newAdc, true);
					((ADC_Warrior)newAdc).marchOut();
					Monster.DestroyMonsterTable();
					items[7] --;
				}
			}else if(icon==3  && items[9]>0 && adcNum==0) { //召唤地战王
				Role role = Static.GetRole((byte)icon);
				if(role==null) {
					Monster.DestroyMonsterTable();
					Monster.OpenMonsterTable();
					String[] strData = Monster.GetMonsterData((byte)3);
					Role newAdc = new ADC_Warrior("地战王", (byte)3, (byte)0, (byte)0, (byte)0, strData, false);
					newAdc.tableIconId = 3;
					EventInstructions.JoinAdc(newAdc);
					CallAdc(newAdc, true);
					((ADC_Warrior)newAdc).marchOut();
					Monster.DestroyMonsterTable();
					items[9] --;
				}
			}
		}
	}

	public static Image CreateTransImage(Image imgSrc,int trans) {
		// Builds a new ARGB image with alpha; TRANS_NONE or an unknown value returns the source
		// unchanged. The constants match the MIDP Sprite transform values.
		if(trans!=TRANS_NONE) {
			int imgWidth = imgSrc.getWidth();
			int imgHeight = imgSrc.getHeight();
			int srcArray[] = new int[imgWidth*imgHeight];
			imgSrc.getRGB(srcArray, 0, imgWidth, 0, 0, imgWidth, imgHeight);
			switch (trans) {
			case TRANS_MIRROR_ROT180:
				int[] array = new int[imgWidth];
				// Swapping rows top to bottom flips the image vertically, which is what mirror
				// plus 180 degrees amounts to.
				for (int r = 0; r < (imgHeight>>1); r++) {
					final int indexSrc = r * imgWidth;
					final int indexDes = (imgHeight - r-1) * imgWidth;
					System.arraycopy(srcArray, indexSrc, array, 0, imgWidth);
					System.arraycopy(srcArray, indexDes, srcArray, indexSrc, imgWidth);
					System.arraycopy(array, 0, srcArray, indexDes, imgWidth);
				}
				imgSrc = Image.createRGBImage(srcArray, imgWidth, imgHeight, true);
				break;
			case TRANS_MIRROR:
				// Swapping pixels inside each row flips the image horizontally.
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < (imgWidth >> 1); w++) {
						final int indexSrc = (h * imgWidth) + w;
						final int indexDes = ((h + 1) * imgWidth) - (w + 1);

						final int tempValue = srcArray[indexSrc];
						srcArray[indexSrc] = srcArray[indexDes];
						srcArray[indexDes] = tempValue;
					}
				}
				imgSrc = Image.createRGBImage(srcArray, imgWidth, imgHeight, true);
				break;
			case TRANS_ROT180:
				// A vertical flip followed by a horizontal flip gives the 180 degree turn.
				array = new int[imgWidth];
				for (int r = 0; r < (imgHeight>>1); r++) {
					final int indexSrc = r * imgWidth;
					final int indexDes = (imgHeight - r-1) * imgWidth;
					System.arraycopy(srcArray, indexSrc, array, 0, imgWidth);
					System.arraycopy(srcArray, indexDes, srcArray, indexSrc, imgWidth);
					System.arraycopy(array, 0, srcArray, indexDes, imgWidth);
				}
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < (imgWidth >> 1); w++) {
						final int indexSrc = (h * imgWidth) + w;
						final int indexDes = ((h + 1) * imgWidth) - (w + 1);

						final int tempValue = srcArray[indexSrc];
						srcArray[indexSrc] = srcArray[indexDes];
						srcArray[indexDes] = tempValue;
					}
				}
				imgSrc = Image.createRGBImage(srcArray, imgWidth, imgHeight, true);
				break;
			case TRANS_MIRROR_ROT270:
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < (imgWidth >> 1); w++) {
						final int indexSrc = (h * imgWidth) + w;
						final int indexDes = ((h + 1) * imgWidth) - (w + 1);

						final int tempValue = srcArray[indexSrc];
						srcArray[indexSrc] = srcArray[indexDes];
						srcArray[indexDes] = tempValue;
					}
				}
				// After the horizontal flip, pixel (row h, col w) goes to row width-1-w, col h, a
				// quarter turn counterclockwise; width and height swap.
				int[] intData2 = new int[imgWidth * imgHeight];
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < imgWidth; w++) {
						final int indexSrc = h * imgWidth + w;
						final int indexDes = (imgWidth - w - 1) * imgHeight + h;
						intData2[indexDes] = srcArray[indexSrc];
					}
				}
				imgSrc = Image.createRGBImage(intData2, imgHeight, imgWidth, true);
				break;
			case TRANS_ROT90:
				// Pixel (row h, col w) goes to row w, col height-1-h, a clockwise quarter turn:
				// the top-left pixel ends at the top-right.
				intData2 = new int[imgWidth * imgHeight];
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < imgWidth; w++) {
						final int indexSrc = h * imgWidth + w;
						final int indexDes = w * imgHeight + (imgHeight - h - 1);
						intData2[indexDes] = srcArray[indexSrc];
					}
				}
				imgSrc = Image.createRGBImage(intData2, imgHeight, imgWidth, true);
				break;
			case TRANS_ROT270:
				intData2 = new int[imgWidth * imgHeight];
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < imgWidth; w++) {
						final int indexSrc = h * imgWidth + w;
						final int indexDes = ((imgWidth - w - 1) * imgHeight) + h;
						intData2[indexDes] = srcArray[indexSrc];
					}
				}
				imgSrc = Image.createRGBImage(intData2, imgHeight, imgWidth, true);
				break;
			case TRANS_MIRROR_ROT90:
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < (imgWidth >> 1); w++) {
						final int indexSrc = (h * imgWidth) + w;
						final int indexDes = ((h + 1) * imgWidth) - (w + 1);

						final int tempValue = srcArray[indexSrc];
						srcArray[indexSrc] = srcArray[indexDes];
						srcArray[indexDes] = tempValue;
					}
				}
				intData2 = new int[imgWidth * imgHeight];
				for (int h = 0; h < imgHeight; h++) {
					for (int w = 0; w < imgWidth; w++) {
						final int indexSrc = h * imgWidth + w;
						final int indexDes = w * imgHeight + (imgHeight - h - 1);
						intData2[indexDes] = srcArray[indexSrc];
					}
				}
				imgSrc = Image.createRGBImage(intData2, imgHeight, imgWidth, true);
				break;
			}
		}
		return imgSrc;
	}
	public static void InitGameMapState() {
		// Starts with no entries; each AddMapState copies the whole array to grow it by one.
		gameMapState = new long[]{};
	}
	/**
	 * Packs map id into bits 56-63, column 48-55, row 40-47, type 32-39 and state 24-31, leaving
	 * the low 24 bits 0. It appends even when the same key exists; SetMapStateValue updates in
	 * place instead.
	 */
	public static void AddMapState(byte mapID,byte col,byte row,byte type,byte state) {
		long value = 0;
		value += ((long)(mapID & 0xff) << 56);
		value += ((long)(col & 0xff) << 48);
		value += ((long)(row & 0xff) << 40);
		value += ((long)(type & 0xff) << 32);
		value += ((long)(state & 0xff) << 24);
		int length = gameMapState.length;
		long nowArray[] = new long[length + 1];
		System.arraycopy(gameMapState, 0, //源数组，源数组的起始点
				nowArray, 0, //目标数组，目标数组的起始点
				length);	//要复制到目标数组的个数
		nowArray[nowArray.length-1] = value;
		gameMapState = nowArray;
	}
	public static int GetMapStateIndex(byte mapID,byte col,byte row,byte type) {
		int length = gameMapState.length;
		for (int i = 0; i < length; i++) {
			long tmp = gameMapState[i];
			// Fields are compared as signed bytes, so a byte argument of -1 matches a stored 0xff.
			if ((byte)((tmp >> 56) & 0xff) == mapID) {
				if ((byte)((tmp >> 48) & 0xff) == col) {
					if ((byte)((tmp >> 40) & 0xff) == row) {
						if ((byte)((tmp >> 32) & 0xff) == type) {
							return i;
						}
					}
				}
			}
		}
		return -1;
	}
	public static byte GetMapStateValue(byte mapID,byte col,byte row,byte type) {
		int index = GetMapStateIndex(mapID, col, row, type);
		if (index != -1) {
			// A stored state of -1 cannot be told apart from a missing entry.
			return (byte)((gameMapState[index])>>24);
		}
		return -1;
	}
	public static void SetMapStateValue(byte mapID,byte col,byte row,byte type,byte state) {
		int index = GetMapStateIndex(mapID, col, row, type);
		if (index == -1) {
			AddMapState(mapID, col, row, type, state);
		}
		else {
			long value = 0;
			value += ((long)(mapID & 0xff) << 56);
			value += ((long)(col & 0xff) << 48);
			value += ((long)(row & 0xff) << 40);
			value += ((long)(type & 0xff) << 32);
			value += ((long)(state & 0xff) << 24);
			gameMapState[index] = value;
		}
	}
	public static void SetMapTiled(int col,int row,byte tiledIndex) {
		// Cells off the map are ignored.
		if(col >= 0 && col < Map.cols && row >= 0 && row < Map.rows){
			Map.mapData[row][col] = tiledIndex;
		}
	}
	public static void AddBox(byte col,byte row,int itemID,int itemAmount) {
		// A box whose cell on the current map already has a box state is shown opened and not
		// added to the list.
		if (GetMapStateIndex((byte)curMapID, col, row, MAP_STATE_BOX) != -1) {//已经打开
			SetMapTiled(col, row, openedBoxIndex);
		}
		else {
			int length = 0;
			if (mapBoxData == null) {
				mapBoxData = new int[4];
			}
			else {
				length = mapBoxData.length;
				int tmp[] = new int[length + 4];
				System.arraycopy(mapBoxData, 0, tmp, 0, length);
				mapBoxData = tmp;
			}
			// Appends the four fields at the BOX_DATA_* offsets and shows the closed tile.
			length += 4;
			mapBoxData[length - 4] = col;
			mapBoxData[length - 3] = row;
			mapBoxData[length - 2] = itemID;
			mapBoxData[length - 1] = itemAmount;
			SetMapTiled(col, row, closedBoxIndex);
		}
	}
	public static boolean DealOpenBox() {
		if (mapBoxData == null) {
			return false;
		}
		byte facePos[] = GetRoleFacePos(rMainRole);
		// Checks the tile at the faced position before scanning the box list. GetRoleFacePos
		// returns -1,-1 when the role faces the map edge, where there is no box.
		if (facePos[0] < 0 || Map.mapData[facePos[1]][facePos[0]] == openedBoxIndex) {//已经打开的直接返回不处理
			return false;
		}
		// The first box at the faced cell that still holds an item gives it to the player, is
		// marked empty, shows the opened tile and records its open state so AddBox shows it opened
		// on a later visit.
		for (int i = 0, n = mapBoxData.length; i < n; i+=4) {
			int boxCol = mapBoxData[i + BOX_DATA_COL];
			int boxRow = mapBoxData[i + BOX_DATA_ROW];
			int itemID = mapBoxData[i + BOX_DATA_ITEM_ID];
			int itemAmount = mapBoxData[i + BOX_DATA_ITEM_AMOUNT];
			if (boxCol == facePos[0] && boxRow == facePos[1]) {
				if (itemID != -1) {
					AddItem(itemID,itemAmount);
					Item item = Item.GetItem((byte)itemID);
					String strText;
					strb.setLength(0);
					// Item id 0 is reported as money; other ids use the item's name.
					if (itemID == 0) {//金钱
						strText = strb.append("获得了 ").append("#r").append("金钱").append(itemAmount).append("G#").toString();
					}
					else {
						strText = strb.append("获得了 ").append("#r").append(item.getName()).append(itemAmount).append("件#").toString();
					}
					Alert alert = new Alert(strText, null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER,0,0);
					alert.setKeyPressListener(GameLogic.instance);
					GameCanvas.instance.addComponent(alert, true);
					itemID = -1;
					itemAmount = -1; 
					mapBoxData[i + BOX_DATA_ITEM_ID] = itemID;
					mapBoxData[i + BOX_DATA_ITEM_AMOUNT] = itemAmount;
					SetMapTiled(boxCol, boxRow, openedBoxIndex);
					AddMapState((byte)curMapID, (byte)boxCol, (byte)boxRow, MAP_STATE_BOX, BOX_STATE_OPEN);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Stored under the building type, so it never clashes with box entries at the same cell.
	 */
	public static void SetBuildingState(byte mapID,byte col,byte row,byte state) {
		SetMapStateValue(mapID, col, row, MAP_STATE_BUILDING, state);
	}
	public static void SetMapPass(byte col,byte row,boolean canPass) {
		if (canPass) {
			// The high bit of a tile byte marks it blocked, since it makes the byte negative: tile
			// 5 becomes 0x85, which reads as -123 and CanMove refuses it.
			Map.mapData[row][col] = (byte)(Map.mapData[row][col] & 0x7f);
		}
		else {
			Map.mapData[row][col] = (byte)(Map.mapData[row][col] | 0x80);
		}
	}
	public static void StartGameDealyEffect() {
		// Runs for 5000 ms with a 150 ms frame time; DealGameDealyEffect ends it and sets the
		// frame time to 0.
		setGameDelayEffect_TotalTime = 5000;
		setGameDelayEffect_FrameTime = 150;
		startGameDelayEffect = true;
		gameDelayEffectStartTime = System.currentTimeMillis();
	}	
	public static void DealGameDealyEffect() {	
		long nowTime = System.currentTimeMillis();
		if (nowTime - gameDelayEffectStartTime >= setGameDelayEffect_TotalTime) {
			setGameDelayEffect_FrameTime = 0;	
			startGameDelayEffect = false;
		}
	}
	
	/**
	 * 添加商店中显示的物品。
	 * @param itemID 物品ID。
	 * @return 总是返回false。
	 */
	public static boolean SetGoods(short itemID){
		// Ids gather in a vector as boxed Short values until ShowShop hands them over.
		if (vGoods == null) {
			vGoods = new Vector();
		}
		vGoods.addElement(new Short(itemID));
		return false;
	}
	
	/**
	 * 显示商店内容。
	 * @return 总是返回false。
	 */
	public static boolean ShowShop(){
		Shop shop = new Shop(vGoods);
		// The list is dropped after use, so the next shop starts from an empty list.
		vGoods = null;
		GameCanvas.instance.addComponent(shop, false);
		return false;
	}

	@Override
	public void onError(String error) {
		System.out.println("fail: " + error);
	}

	@Override
	public void onSuccess(String message, int points) {
		System.out.println("suc: " + message);
		// Stores the reported points, which the constructor reads to decide on the coin exchange.
		integral = points;
	}
}
