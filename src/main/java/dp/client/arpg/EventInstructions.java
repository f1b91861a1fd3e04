/*
 * Holds the instruction set that event scripts call: static condition tests and static action
 * commands. All of them work on shared global state, mostly in Static (the live roles, the mission
 * and item arrays, the companion chain in rAdc and adcNum, the talk panel and countdown flags),
 * and also in Map's view fields and GameCanvas's component stack. Roles are looked up by byte id
 * through Static.GetRole, and most methods do nothing when the id has no live role. Condition
 * methods return their test result. Action methods mostly return false; many of those that start
 * something lasting, such as a talk, a role move, a screen scroll or a fade, also register a keyed
 * entry in Event's cache and return true.
 */
package dp.client.arpg;

import dp.client.GameCanvas;
import dp.client.MusicEffect;
import dp.client.Sprite;
import dp.client.arpg.browerPanel.MessagePanel;
import dp.client.arpg.role.ADC_Hunter;
import dp.client.arpg.role.ADC_Warrior;
import dp.client.arpg.role.Boss;
import dp.client.arpg.role.Castle;
import dp.client.arpg.role.Crown;
import dp.client.arpg.role.Fixity;
import dp.client.arpg.role.Floater;
import dp.client.arpg.role.GunTurret;
import dp.client.arpg.role.Hunter;
import dp.client.arpg.role.MapItem;
import dp.client.arpg.role.Monster;
import dp.client.arpg.role.NPC;
import dp.client.arpg.role.RoadBlock;
import dp.client.arpg.role.RoadSign;
import dp.client.arpg.role.Supply;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.gui.ScenaMsg;
import dp.client.gui.Shade;
import dp.client.gui.TalkPanel;

import java.util.Vector;

/**
 * 事件指令集
 */

public class EventInstructions {

	// 判断角色roleID 的位置(col,row) 是否跟 x,y参数一样
	static boolean IsMoveTo(byte roleID, byte col, byte row) {
		// A missing role yields false rather than an exception; the four column and row
		// comparisons below use the same guard.
		Role role = Static.GetRole(roleID);
		if (role != null && role.col == col && role.row == row) {
			return true;
		}
		return false;
	}

	// 判断角色roleID 的列是否小于col
	static boolean IsRoleXLessThen(byte roleID, byte col) {
		Role role = Static.GetRole(roleID);
		if (role != null && role.col < col) {
			return true;
		}
		return false;
	}

	// 判断角色roleID 的列是否大于col
	static boolean IsRoleXGreatherThen(byte roleID, byte col) {
		Role role = Static.GetRole(roleID);
		if (role != null && role.col > col) {
			return true;
		}
		return false;
	}

	// 判断角色roleID 的行是否小于y
	static boolean IsRoleYLessThen(byte roleID, byte row) {
		Role role = Static.GetRole(roleID);
		if (role != null && role.row < row) {
			return true;
		}
		return false;
	}

	// 判断角色roleID 的行是否大于y
	static boolean IsRoleYGreatherThen(byte roleID, byte row) {
		Role role = Static.GetRole(roleID);
		if (role != null && role.row > row) {
			return true;
		}
		return false;
	}

	// 启始对话 对于 NPC和机关 return 启动对话
	static boolean CanTalkTo(byte roleID) {
		Role role = Static.GetRole(roleID);
		if (role == null) {
			return false;
		} else {
			// GetRoleFacePos gives the [col,row] of the tile the main role faces, so talk starts
			// only when the target stands on exactly that tile; standing next to it while facing
			// away gives false.
			byte[] pos = Static.GetRoleFacePos(Static.rMainRole);
			if (pos[0] == role.col && pos[1] == role.row) {

				// The role is cast to NPC, so the id must name an NPC or a subclass of it;
				// startTalk receives the direction that GetRoleDir computes between the NPC and
				// the main role.
				Static.rInitiativeRole = role;
				((NPC) Static.rInitiativeRole).startTalk(Static
						.GetRoleDir(Static.rInitiativeRole, Static.rMainRole,
								false));
				pos = null;
				pos = null;
				return true;
			}
			pos = null;
		}
		return false;
	}

	// 检查任务是否已经完成等
	// return missionState == MS.State;
	static boolean CheckMissionState(byte missonID, byte state) {
		// Mission states are a byte array indexed by mission id, so the id must lie within
		// Static.missions and the states compare as signed bytes.
		return Static.missions[missonID] == state;
	}

	// return missionState < MS.State;
	static boolean CheckMissionStateLessThan(byte missonID, byte state) {
		return Static.missions[missonID] < state;
	}

	// return missionState > MS.State;
	static boolean CheckMissionStateGreaterThan(byte missonID, byte state) {
		return Static.missions[missonID] > state;
	}

	// 设置任务状态
	static boolean SetMissionState(byte missionID, byte state) {
		System.out.println("missionID: " + missionID);
		System.out.println("state: " + state);
		// Besides storing the state, this drops the talk panel's cached face image and sets
		// lastFaceIcon to -1, so a later face comparison cannot match the old icon.
		Static.missions[missionID] = state;
		if (Static.talkPanel != null) {
			Static.talkPanel.imgFace = null;// faceIcon不变 , 但是imgFace会 被释放
			Static.talkPanel.lastFaceIcon = -1;
		}
		return false;
	}

	// 检查某物品的数量是否已满足condition_itemAmount
	static boolean CheckItem(byte itemID, int amount) {
		// Passes when the held count is at least amount; for example, holding 3 with amount 3
		// passes and amount 4 fails.
		return Static.items[itemID] >= amount;
	}

	// 判断是否装备了物品itemId
	static boolean isEquipedItem(byte roleid, byte itemID) {
		// Only equip slots 0 and 1 are compared with itemID.
		return Static.equips[0] == itemID || Static.equips[1] == itemID;
	}

	// 角色是否学会了某技能
	// return roleID 是否学会了 skillID的决能
	static boolean HaveSkill(byte roleid, byte skillid) {
		boolean result = false;
		Role role = Static.GetRole(roleid);
		if (role == null) {
			return result;
		}
		// Linear scan of the role's skill ids; setting i to num ends the loop at the first match,
		// the same as a break.
		byte[] skills = role.skills;
		int num = skills.length;
		for (int i = 0; i < num; i++) {
			if (skills[i] == skillid) {
				result = true;
				i = num;
			}
		}
		return result;
	}

	static boolean IsRoleDead(byte id) {
		boolean result = false;
		Role role = Static.GetRole(id);
		// A role missing from the live set may be waiting in the refresh list. The first refresh
		// entry with this id decides: deadStyle 0 counts as dead once the main role stands, and a
		// reliveTimes other than -1 means not dead. An entry matching neither rule is passed over.
		// With no deciding entry, the answer is again whether the main role is standing.
		if (role == null) {
			int size = Static.vRefreshMonsters.size();
			for (int i = 0; i < size; i++) {
				Role refresh = (Role) Static.vRefreshMonsters.elementAt(i);
				if (refresh.deadStyle == 0 && refresh._id == id) {
					return Static.rMainRole.state == Role.STATE_STAND;
				} else if (refresh.reliveTimes != -1 && refresh._id == id) {
					return false;
				}
			}
			return Static.rMainRole.state == Role.STATE_STAND;
		}
		// For a live role, only a turret can count as dead, and only when it is both lying and
		// flagged isDead; every other style gives false.
		if (role.style != Role.STYLE_TURRET) {
			result = false;
		} else {
			if (role.state == Role.STATE_LIE && role.isDead) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	// 角色旁边跟rMain.col rMain.row相差1
	static boolean BySide(byte roleID) {
		Role role = Static.GetRole(roleID);
		// Accepts the 3x3 block around the main role, including its own tile and the diagonals;
		// for example, the main role at (5,5) accepts cols 4..6 and rows 4..6. The main role must
		// also be standing.
		return role != null && Static.rMainRole.state == Role.STATE_STAND
				&& role.col >= Static.rMainRole.col - 1
				&& role.col <= Static.rMainRole.col + 1
				&& role.row >= Static.rMainRole.row - 1
				&& role.row <= Static.rMainRole.row + 1;
	}

	// 按下某一键盘
	static boolean IsKeyDown(String strKey) {
		boolean result = false;
		if (Static.rMainRole.state == Role.STATE_STAND) {
			// Only the first character of strKey is read. Digits 2, 4, 6, 8 and 5 map to the up,
			// left, right, down and fire codes, in keypad layout; 0, 1, 3, 7, 9, * and # map to
			// their own key codes; any other character gives false. The key state must equal the
			// code exactly.
			switch (strKey.charAt(0)) {
			case '7':
				if (GameCanvas.nKeyState == GameCanvas.KEY_NUM_7) {
					result = true;
				}
				break;
			case '8':
				if (GameCanvas.nKeyState == GameCanvas.KEY_DOWN) {
					result = true;
				}
				break;
			case '9':
				if (GameCanvas.nKeyState == GameCanvas.KEY_NUM_9) {
					result = true;
				}
				break;
			case '4':
				if (GameCanvas.nKeyState == GameCanvas.KEY_LEFT) {
					result = true;
				}
				break;
			case '5':
				if (GameCanvas.nKeyState == GameCanvas.KEY_FIRE) {
					result = true;
				}
				break;
			case '6':
				if (GameCanvas.nKeyState == GameCanvas.KEY_RIGHT) {
					result = true;
				}
				break;
			case '0':
				if (GameCanvas.nKeyState == GameCanvas.KEY_NUM_0) {
					result = true;
				}
				break;
			case '*':
				if (GameCanvas.nKeyState == GameCanvas.KEY_STAR_CUSTOM) {
					result = true;
				}
				break;
			case '#':
				if (GameCanvas.nKeyState == GameCanvas.KEY_POUND_CUSTOM) {
					result = true;
				}
				break;
			case '1':
				if (GameCanvas.nKeyState == GameCanvas.KEY_NUM_1) {
					result = true;
				}
				break;
			case '2':
				if (GameCanvas.nKeyState == GameCanvas.KEY_UP) {
					result = true;
				}
				break;
			case '3':
				if (GameCanvas.nKeyState == GameCanvas.KEY_NUM_3) {
					result = true;
				}
				break;
			}
		}
		return result;
	}

	// 到达某时限 return 是否到达了最终时限
	static boolean IsTimeOut() {
		boolean result = false;
		// The first call after a countdown starts finds lastRecipTime at -1, so it only stamps the
		// current time and returns false. Later calls let DealRecip advance the countdown. Once
		// that clears isStartRecipTime, the "倒时" entry added by StartRecipTime is removed and true
		// is returned; calls after that return false because the flag stays off.
		if (Static.isStartRecipTime) {
			if (Static.lastRecipTime == -1) {
				Static.lastRecipTime = System.currentTimeMillis();
			} else {
				Static.DealRecip();
				if (!Static.isStartRecipTime) {
					Event.RemoveEventFromEventCache("倒时");
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean IsPayPoint(byte payType) {
		return true;
	}

	// ///////////////////系统指令/////////////////////

	// 系统消息
	static boolean ShowSystemMsg(String strMsg) {
		MessagePanel.AddMessage(strMsg);
		return false;
	}

	// 创建伙伴
	public static boolean AddAdc(String strRoleName, byte roleID,
			byte tableIconId, byte col, byte row, byte dir, byte faceicon) {
		if (Static.GetRole(roleID) == null) {
			Monster.OpenMonsterTable();
			String[] strData = Monster.GetMonsterData(tableIconId);
			Role rAdc = null;
			byte job = Byte.parseByte(strData[2]);
			if (job == Role.JOB_WARRIOR) {
				rAdc = new ADC_Warrior(strRoleName, roleID, col, row, dir,
						strData, true);
			} else if (job == Role.JOB_HUNTER) {
				rAdc = new ADC_Hunter(strRoleName, roleID, col, row, dir,
						strData, true);
			}
			rAdc.tableIconId = tableIconId;
			Static.AddRole(rAdc);
			strData = null;
		}
		return false;
	}

	// 创建NPC
	static boolean AddNpc(String strRoleName, byte roleID, byte roleIcon,
			byte col, byte row, byte dir, boolean isCanMove, byte faceicon) {
		if (Static.GetRole(roleID) == null) {
			NPC npc = new NPC(strRoleName, roleID, roleIcon, col, row, dir,
					isCanMove, faceicon);
			Static.AddRole(npc);
		}
		return false;
	}

	// 添加怪物
	public static boolean addMonster(String strRoleName, byte roleId,
			byte TableEnemyID, byte col, byte row, byte dir,
			boolean isCanMove, byte deadStyle, byte reliveTimes) {
		if (Static.GetRole(roleId) == null) {
			if (Static.GetMapStateValue((byte) Static.curMapID, col,
					row, Static.MAP_STATE_EMENY) == -1
					|| deadStyle != 2) {
				Monster.OpenMonsterTable();
				String[] enemyData = Monster.GetMonsterData(TableEnemyID);
				byte job = Byte.parseByte(enemyData[2]);
				Role enemy = null;
				if (job == Role.JOB_WARRIOR) {
					enemy = new Monster(roleId, enemyData, col, row, dir,
							isCanMove, (byte) 0, deadStyle, strRoleName);
					enemy.reliveTimes = reliveTimes;
				} else if (job == Role.JOB_HUNTER) {
					enemy = new Hunter(roleId, enemyData, col, row, dir,
							isCanMove, (byte) 0, deadStyle, strRoleName);
					enemy.reliveTimes = reliveTimes;
				}
				if (enemy != null) {
					Static.AddRole(enemy);
				}
				Static.AddEnemyIcon(enemy.icon);

				enemyData = null;

			}
		}
		return false;
	}

	// 剧情暂停milliSecond 毫秒
	static boolean GameWait(long time) {
		Static.DelayTime(time);
		return false;
	}

	// 任务菜单显示
	static boolean ShowMenu(byte missionid, byte startState,
			String strTitle, String strChoiceItems) {
		// 选择后任务 missionState = startState + 1 + n;
		int num = 1;
		Vector vChoiceItems = new Vector();
		int old = 0;
		int length = strChoiceItems.length();
		int i;
		// Splits the choices on '#'; for example, "Yes#No#Later" gives num 3 and the items Yes, No
		// and Later. Adjacent or trailing '#' produce empty items.
		for (i = 0; i < length; i++) {
			if (strChoiceItems.charAt(i) == '#') {
				num++;
				vChoiceItems.addElement(strChoiceItems.substring(old, i));
				old = i + 1;
			}
		}

		// Without any '#', the whole string is the single item; otherwise the text after the last
		// '#' is the final item.
		if (num == 1) {
			vChoiceItems.addElement(strChoiceItems);
		} else {
			vChoiceItems.addElement(strChoiceItems.substring(old,
					strChoiceItems.length()));
		}

		String[] strMenuItems = new String[num];

		byte[] value = new byte[num];
		for (i = 0; i < num; i++) {
			strMenuItems[i] = (String) vChoiceItems.elementAt(i);
			value[i] = (byte) (startState + 1 + i);
		}
		if (num > 5) {
			num = 5;
		}

		List menu = new List(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT,
				List.BG_MENU);
		menu.addCommand(GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL);
		menu.setTitle(strTitle);
		menu.addItems(strMenuItems);

		int selected = List.ShowDefaultMenu(menu);
		// The chosen index is written as an offset above startState; with startState 10, picking
		// the second item (index 1) sets the mission to 12.
		Static.missions[missionid] = (byte) (startState + selected + 1);

		vChoiceItems.removeAllElements();
		value = null;
		for (i = 0; i < num; i++) {
			strMenuItems[i] = null;
		}
		strMenuItems = null;

		return false;
	}

	static boolean SetGoods(short itemID) {
		// Passes the result of Static.SetGoods through, unlike most actions here, which return a
		// fixed value.
		return Static.SetGoods(itemID);
	}

	static boolean ShowShop() {
		return Static.ShowShop();
	}

	// /////////////////人物指令//////////////////
	// 删除某人物
	public static boolean RemoveRole(byte roleId) {
		Role role = Static.GetRole(roleId);
		if (role != null) {
			// Unknown ids are ignored.
			Static.DeleteRole(role);
		}
		return false;
	}

	static boolean SetDirection(byte roleID, byte dir) {
		boolean result = false;
		Role role = Static.GetRole(roleID);
		if (role != null) {
			// Queues the turn on the role's own path list. It then registers the cache key "r"
			// plus the id (for example "r12"); the move and action commands below use the same
			// key, so they share one entry per role. Static.strb is reused, so it is emptied
			// before the key is built.
			role.addPathDirection(dir, role.eventInstruction);
			Static.strb.delete(0, Static.strb.length());
			Event.AddEventToEventCache(Static.strb.append("r").append(roleID).toString(),"");
			result = true;
		}
		return result;
	}

	static boolean AddHp(byte roleID, short value) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			role.addHp(value, true);
			role.updateShowTargetHp();
			if (role.style == Role.STYLE_CASTLE) {
				// For a castle, showTargetHp is hp on a 0..128 scale, shifted left 7 before the
				// divide; for example, 300 of 600 hp gives (300*128)/600 = 64.
				role.showTargetHp = (role._hp<<7)/role.getMaxHP();
				Static.UpdateCastleShowHp();
			}
		}
		return false;
	}

	static boolean AddMp(byte roleID, short value) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			role.addMp(value, true);
		}
		return false;
	}

	public static boolean PlayCG(String strMsg, byte cgID) {
		ScenaMsg.PlayCG(strMsg, 40, cgID);
		Event.AddEventToEventCache("playCG","playCG");
		return true;
	}

	static boolean ScenaMsg(String strMsg) {
		ScenaMsg.ShowMsg(strMsg, 40);
		Event.AddEventToEventCache("scenaMsg","scenaMsg");
		return true;
	}

	static boolean ShowMapName(String strName) {
		Static.strMapName = strName;
		Static.isShowMapName = true;
		Static.isStartShowMapName = true;
		Static.showMapNameFrame = 0;
		Static.mapNameWidth = GameCanvas.GetStringWidth(strName);
		Event.AddEventToEventCache("mapName","mapName");
		return true;
	}

	static boolean JumpMap(byte mapID, byte col, byte row, byte roleDir) {
		// Only records the target map, tile and facing and raises isJumpMap for later processing;
		// a dark shade with color 0 and speed 8 is started at the same time.
		Static.jumpMap_MapId = mapID;
		Static.jumpMap_col = col;
		Static.jumpMap_row = row;
		Static.jumpMap_RoleDir = roleDir;
		Static.isJumpMap = true;
		Event.AddEventToEventCache("jumpMap","jumpMap");
		ShowShadeColorScreenEffct(0, 8, true);// 开始显示颜色
		return true;
	}

	static boolean CreateTalk(byte roleID, byte faceId, String strMsg) {
		boolean result = true;
		Role role = Static.GetRole(roleID);

		if (role==null) {
			result = false;
		} else {
			// The talk panel is built once and reused for every later talk.
			if (Static.talkPanel == null) {
				Static.talkPanel = new TalkPanel(300);
			}
			Static.talkPanel.setKeyPressListener(GameLogic.instance);
			Static.talkPanel.setFaceIcon(faceId);
			// The speaker's name comes from the role, not from the faceId, and is placed in front
			// of the message inside the panel's '#' markup.
			Static.talkPanel.setMessage("#r" + role._strName + ":# " + strMsg);
			// The "talk" entry and forced updating both stay on until FinishCreateTalk removes and
			// clears them, so every CreateTalk that returns true needs a matching
			// FinishCreateTalk.
			Event.AddEventToEventCache("talk","talk");
			GameCanvas.instance.addComponent(Static.talkPanel, true);
			GameLogic.instance.setForceUpdate(true);
		}
		return result;
	}

	public static void FinishCreateTalk() {
		 Event.RemoveEventFromEventCache("talk");
		 GameLogic.instance.setForceUpdate(false);
	}

	// 给予物品 amount不大于0时减物品
	static boolean GetItem(int id, int amount) {
		// An amount of zero or below is handed unchanged to DeleteItem, so any sign handling for
		// removal happens there; only positive amounts reach AddItem.
		if(amount <=0 ) {
			Static.DeleteItem(id, amount);
		} else {
			Static.AddItem(id, amount);
		}
		return false;
	}

	// 设置重生点
	static boolean SetRoleRelivePostion(byte id, byte col, byte row) {
		Role role = Static.GetRole(id);
		// Only roles with deadStyle 0 get a new reborn tile; any other style leaves bornCol and
		// bornRow unchanged.
		if (role != null && role.deadStyle == 0) {
			role.bornCol = col;
			role.bornRow = row;
		}
		return false;
	}

	// 设置死亡方式
	static boolean SetRoleDeadStyle(byte id, byte deadStyle) {
		Role role = Static.GetRole(id);
		if (role != null) {
			role.deadStyle = deadStyle;
		} else {
			// When the role is not live, every refresh entry with that id is updated, not only the
			// first.
			int size = Static.vRefreshMonsters.size();
			for (int i = 0; i < size; i++) {
				Role otherRole = (Role) Static.vRefreshMonsters.elementAt(i);
				if (otherRole._id == id) {
					otherRole.deadStyle = deadStyle;
				}
			}
		}
		return false;
	}

	static void PlayActionAndMove(byte roleID, byte actionID,
			boolean isActionMove, int dir, int moveStep, int moveSpeed,
			boolean isMoveScreen, boolean ignoreRole, boolean ignoreMap) {

		// There is no null check here, so the id must name a live role. The sprite index is
		// actionID minus the current direction; for example, actionID 10 with curDir 2 selects
		// sprite 8.
		Role role = Static.GetRole(roleID);
		role.state = Role.STATE_PLAY_ACTION;
		role.setSprite((byte) (actionID - role.curDir), true);
		if (isActionMove) {
			role.startAttackMove(dir, moveStep, moveSpeed, isMoveScreen,
					ignoreRole, ignoreMap);
		}
	}

	public static boolean JoinAdc(byte id) {
		Role role = Static.GetRole(id);
		if (role != null) {
			JoinAdc(role);
		}
		return false;
	}

	public static boolean JoinAdc(Role role) {
		// Companions form a follow chain by id: the first follows the main role and each later one
		// follows the last companion before it. The array grows by one on each join, and the old
		// entries are copied over.
		if (Static.adcNum == 0) {
			Static.rAdc = new Role[Static.adcNum + 1];
			if(Static.rMainRole != null && Static.rMainRole != null) {
				role.followRoleID = Static.rMainRole._id;
			}
		} else {
			role.followRoleID = Static.rAdc[Static.adcNum - 1]._id;
			Role[] tmpRole = new Role[Static.adcNum + 1];
			System.arraycopy(Static.rAdc, 0, tmpRole, 0, Static.adcNum);
			Static.rAdc = null;
			Static.rAdc = tmpRole;
		}
		role.isInProcession = true;
		if (role.state != Role.STATE_MARCH_OUT) {
			// startSummerTime is stamped unless the role is already in STATE_MARCH_OUT.
			role.startSummerTime = System.currentTimeMillis();
		}

		Static.rAdc[Static.adcNum++] = role;
		return false;
	}

	public static void ResetAdc(boolean needLoadSprite) {
		if (Static.rAdc != null) {
			byte[][] AdcPos = null;
			// Three slots are set relative to the main role's facing: first directly behind it,
			// then its two sides. For example, facing UP at (5,5) gives (5,6), (4,5) and (6,5).
			// The loop below reads one slot per companion, so adcNum must not exceed three.
			switch (Static.rMainRole.curDir) {
			case Static.UP:
				AdcPos = new byte[][] {
						{ (byte) Static.rMainRole.col,
								(byte) (Static.rMainRole.row + 1) },
						{ (byte) (Static.rMainRole.col - 1),
								(byte) Static.rMainRole.row },
						{ (byte) (Static.rMainRole.col + 1),
								(byte) Static.rMainRole.row } };
				break;
			case Static.DOWN:
				AdcPos = new byte[][] {
						{ (byte) Static.rMainRole.col,
								(byte) (Static.rMainRole.row - 1) },
						{ (byte) (Static.rMainRole.col - 1),
								(byte) Static.rMainRole.row },
						{ (byte) (Static.rMainRole.col + 1),
								(byte) Static.rMainRole.row } };
				break;
			case Static.RIGHT:
				AdcPos = new byte[][] {
						{ (byte) (Static.rMainRole.col - 1),
								(byte) Static.rMainRole.row },
						{ (byte) Static.rMainRole.col,
								(byte) (Static.rMainRole.row - 1) },
						{ (byte) Static.rMainRole.col,
								(byte) (Static.rMainRole.row + 1) } };
				break;
			case Static.LEFT:
				AdcPos = new byte[][] {
						{ (byte) (Static.rMainRole.col + 1),
								(byte) Static.rMainRole.row },
						{ (byte) Static.rMainRole.col,
								(byte) (Static.rMainRole.row - 1) },
						{ (byte) Static.rMainRole.col,
								(byte) (Static.rMainRole.row + 1) } };
				break;
			}

			for (int i = 0; i < Static.adcNum; i++) {
				// 目标位置可能越界(如-1), 越界时放在主角位置
				int targetCol = AdcPos[i][0];
				int targetRow = AdcPos[i][1];
				if (targetCol < 0 || targetCol >= Map.cols || targetRow < 0
						|| targetRow >= Map.rows) {
					// A slot off the map (for example col -1 at the left edge) puts the companion
					// on the main role's own tile instead.
					Static.rAdc[i].col = Static.rMainRole.col;
					Static.rAdc[i].row = Static.rMainRole.row;
				} else {
					Static.rAdc[i].col = targetCol;
					Static.rAdc[i].row = targetRow;
				}
				Static.rAdc[i].setPosition((byte) Static.rAdc[i].col,
						(byte) Static.rAdc[i].row);
				if (needLoadSprite) {
					Static.rAdc[i].loadSprite();
				}
				Static.rAdc[i].setDirection(Static.rMainRole.curDir);
				Static.rAdc[i].state = Role.STATE_STAND;
				Static.rAdc[i].reset();
				Static.rAdc[i].hasMoveStep = 0;
				// After being placed, turned, reset to standing and given zero move steps, each
				// companion is added back to the role set.
				Static.AddRole(Static.rAdc[i]);
			}
		}
	}

	public static boolean LeaveAdc(byte roleID) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			int index = 0;
			// Finds the leaver's index in the chain; an id that is not a companion ends with index
			// equal to adcNum.
			while (index < Static.adcNum && Static.rAdc[index]._id != roleID) {
				index++;
			}
			role.isInProcession = false;
			if (index < Static.adcNum) {
				Role[] tmpRole = new Role[Static.adcNum - 1];
				int i;
				for (i = 0; i < index; i++) {
					tmpRole[i] = Static.rAdc[i];
				}
				for (i = index; i < Static.adcNum - 1; i++) {
					tmpRole[i] = Static.rAdc[i + 1];
				}
				int fID = Static.rAdc[index].followRoleID;
				// The companion after the leaver takes over the leaver's followRoleID, which keeps
				// the chain whole; with main<-A<-B<-C, removing B makes C follow A.
				if (tmpRole.length != 0 && index < tmpRole.length) {
					tmpRole[index].followRoleID = fID;
				}
				role.followRoleID = -1;
				Static.rAdc = null;
				Static.rAdc = tmpRole;
			}
			// When the last companion leaves, the count is floored at 0 and the array is dropped.
			// JoinAdc then starts a fresh chain from the main role. A role that is no companion
			// leaves the count as it is.
			if (index < Static.adcNum && --Static.adcNum <= 0) {
				Static.adcNum = 0;
				Static.rAdc = null;
			}
		}
		return false;
	}

	static boolean MoveRoleToDirection(byte roleID, boolean isMoveScreen,
			byte dir, byte step, byte speed) {
		Role role = Static.GetRole(roleID);
		// A zero or negative step queues nothing and returns false.
		if (role == null || step <= 0) {
			return false;
		}
		role.addPathMoveDirEvent(dir, step, speed, isMoveScreen,
				role.eventInstruction);
		Static.strb.delete(0, Static.strb.length());
		Event.AddEventToEventCache(Static.strb.append("r").append(roleID).toString(),"");
		return true;
	}

	static boolean MoveRoleToPosition(byte roleID, boolean isMoveScreen,
			byte col, byte row, byte speed) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			role.addPathMoveEvent(col, row, speed, isMoveScreen,
					role.eventInstruction);
			Static.strb.delete(0, Static.strb.length());
			Event.AddEventToEventCache(Static.strb.append("r").append(roleID).toString(),"");
			return true;
		}
		return false;
	}

	static boolean SetRoleInScreen(byte roleID, int followSpeed) {
		boolean result = false;
		Role role = Static.GetRole(roleID);
		if (role != null) {
			if (followSpeed == 0) {
				// Speed 0 centres the view on the role at once and returns false; no cache entry
				// is added.
				Map.CenterElement(role);
			} else { // 速度大于0 需要移屏
				{
					// 计算目标x
					int sx = role.x - (Static.SCREEN_WIDTH >> 1);

					// 计算目标y
					int sy = role.y - (Static.SCREEN_HEIGHT >> 1);
					if (sx < 0) {
						sx = 0;
					} else if (sx > Map.mapWidth - Static.SCREEN_WIDTH) {
						sx = Map.mapWidth - Static.SCREEN_WIDTH;
					}

					if (sy < 0) {
						sy = 0;
					} else if (sy > Map.mapHeight - Static.SCREEN_HEIGHT) {
						sy = Map.mapHeight - Static.SCREEN_HEIGHT;
					}

					// These second clamps cover maps smaller than the screen, where mapWidth -
					// SCREEN_WIDTH is negative and the first clamp would push the origin below 0.
					if (sx < 0) {
						sx = 0;
					}

					if (sy < 0) {
						sy = 0;
					}

					Map.mapMoveGoalX = sx;
					Map.mapMoveGoalY = sy;
					Map.mapMoveSpeed = followSpeed;
					Static.mapAction = Static.MAP_ACTION_MOVING;
					Event.AddEventToEventCache("moveScreen","moveScreen");
					result = true;
				}
			}
		}
		return result;
	}

	static boolean SetPositionInScreen(byte col, byte row, byte followSpeed) {
		boolean result = false;
		if (col <= Map.cols && row <= Map.rows) {
			// 计算目标x
			int sx = Map.TILED_WIDTH * col - (Static.SCREEN_WIDTH >> 1) + 12;
			// 计算目标y
			int sy = Map.TILED_HEIGHT * row - (Static.SCREEN_HEIGHT >> 1) + 12;

			if (sx < 0) {
				sx = 0;
			} else if (sx > Map.mapWidth - Static.SCREEN_WIDTH) {
				sx = Map.mapWidth - Static.SCREEN_WIDTH;
			}

			if (sy < 0) {
				sy = 0;
			} else if (sy > Map.mapHeight - Static.SCREEN_HEIGHT) {
				sy = Map.mapHeight - Static.SCREEN_HEIGHT;
			}
			if (sx < 0) {
				sx = 0;
			}

			if (sy < 0) {
				sy = 0;
			}

			// Speed 0 sets the view window at once and returns false; otherwise the scroll target
			// is stored and "moveScreen" is registered.
			if (followSpeed == 0) {
				Map.SetViewWindow(sx, sy);
			} else {
				Map.mapMoveGoalX = sx;
				Map.mapMoveGoalY = sy;
				Map.mapMoveSpeed = followSpeed;
				Static.mapAction = Static.MAP_ACTION_MOVING;
				Event.AddEventToEventCache("moveScreen","moveScreen");
				result = true;
			}
		}
		return result;
	}

	static boolean setRoleInPosition(byte roldID, byte col, byte row, byte dir) {
		Role role = Static.GetRole(roldID);
		if (role != null) {
			// The map's role bookkeeping is moved first, then the role's own position and facing
			// are set.
			Static.MoveRoleInMap(role, col, row);
			role.setPosition(col, row);
			role.setDirection(dir);
		}
		return false;
	}

	static boolean ManagerSkill(byte roleID, byte operate, byte skillid) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			// operate 1 adds the skill and -1 forgets it; any other value changes nothing.
			if (operate == 1) {
				role.addSkill(skillid);
			} else if (operate == -1) {
				role.forgetSkill(skillid);
			}
		}
		return false;
	}

	public static boolean PlayMidi(String strMidiName, int playTimes) {
		// The name gets a leading "/" and is played at the volume that Static.GetSoundVolume
		// returns.
		MusicEffect.PlaySound("/" + strMidiName, playTimes, Static.GetSoundVolume());
		return false;
	}

	public static boolean StopMidi(byte value) {
		MusicEffect.CloseSound();
		return false;
	}

	public static boolean PlayAction(byte roleID, String strActionName,
			byte times) {
		boolean result = false;
		Role role = Static.GetRole(roleID);
		if (role != null) {
			role.addPathPlayAction(strActionName, times, role.eventInstruction);
			Static.strb.delete(0, Static.strb.length());
			Event.AddEventToEventCache(Static.strb.append("r").append(roleID).toString(),"");
			result = true;
		}
		return result;
	}

	public static boolean ShakeScreen(byte shakeStyle) {
		Static.ShakeScreen(shakeStyle);
		return true;
	}

	public static boolean FlashScreen(byte type, boolean isShowRole) {
		Static.FlashScreen(type, isShowRole);
		return true;
	}

	public static boolean ZoomScreen(byte type) {
		Static.ZoomScreen(type);
		Event.AddEventToEventCache("zoom","zoom");
		GameLogic.instance.setForceUpdate(true);
		return true;
	}

	public static boolean StartRecipTime(byte minute, byte second) {
		Static.StartRecipTime(minute, second, null);
		// Registers "倒时", which IsTimeOut removes once the countdown ends. RecipTime starts a
		// countdown too but registers no entry.
		Event.AddEventToEventCache("倒时","倒时");
		return false;
	}


	public static boolean BackToTitle() {
		GameLogic.instance.isExit = true;
		return false;
	}

	public static boolean AskForSave() {
		// The prompt is kept in GameLogic.alert_askForSave, with GameLogic as its key listener.
		GameLogic.instance.alert_askForSave = new Alert("需要保存进度吗?", null, GameCanvas.CMD_OK, GameCanvas.CMD_CANCEL, Alert.CENTER, 0, 0);
		GameLogic.instance.alert_askForSave.setKeyPressListener(GameLogic.instance);
		GameCanvas.instance.addComponent(GameLogic.instance.alert_askForSave, false);
		return false;
	}


	public static boolean AddGunTurret(byte roleID, byte icon, byte col,
			byte row, byte deadStyle, String strName) {
		if (Static.GetRole(roleID) == null) {
			int value = Static.GetMapStateValue((byte) Static.curMapID, col, row,
					Static.MAP_STATE_BUILDING);
			GunTurret turret;
			// The tile's stored building state sets the starting hp. Values 0 to 3 give (4 -
			// value) quarters, so 0 is full at 4 * HP_25 and 3 is one quarter. Value 4 means
			// wrecked: hp 0, lying, and the tile made passable. Any other value keeps the
			// constructor's hp.
			switch (value) {
			case 0:
			case 1:
			case 2:
			case 3:
				turret = new GunTurret(roleID, icon, col, row, strName);
				turret._hp = (4 - value) * turret.HP_25;
				break;
			case 4:
				turret = new GunTurret(roleID, icon, col, row, strName);
				turret._hp = 0;
				turret.state = Role.STATE_LIE;
				Static.SetMapPass(col, row, true);
				break;
			default:
				turret = new GunTurret(roleID, icon, col, row, strName);
			}
			// resetSprite runs after hp and state are set, then the dead style is applied and the
			// icon is loaded.
			turret.resetSprite();
			turret.deadStyle = deadStyle;
			Static.AddRole(turret);
			Static.AddEnemyIcon(turret.icon);// 读取怪物头像
		}
		return false;
	}

	public static boolean AddRoadBlock(byte roleID, byte icon, byte col,
			byte row, byte deadStyle, String strName) {
		if (Static.GetRole(roleID) == null) {
			int value = Static.GetMapStateValue((byte) Static.curMapID, col, row,
					Static.MAP_STATE_BUILDING);
			RoadBlock roadBlock;
			// Same building-state mapping as AddGunTurret: 0 to 3 give (4 - value) quarters of
			// HP_25, and 4 gives a lying block with hp 0 on a passable tile.
			switch (value) {
			case 0:
			case 1:
			case 2:
			case 3:
				roadBlock = new RoadBlock(roleID, icon, col, row, strName);
				roadBlock._hp = (4 - value) * roadBlock.HP_25;
				break;
			case 4:
				roadBlock = new RoadBlock(roleID, icon, col, row, strName);
				roadBlock._hp = 0;
				roadBlock.state = Role.STATE_LIE;
				Static.SetMapPass(col, row, true);
				break;
			default:
				roadBlock = new RoadBlock(roleID, icon, col, row, strName);
			}
			roadBlock.resetSprite();
			roadBlock.deadStyle = deadStyle;
			Static.AddRole(roadBlock);
			Static.AddEnemyIcon(roadBlock.icon);// 读取怪物头像
		}
		return false;
	}
	public static boolean AddBoss(String strRoleName, byte roleId, byte TableEnemyID,byte col, byte row, byte dir,boolean isCanMove, byte deadStyle, byte reliveTimes) {
		if(Static.GetRole(roleId) == null) {
			// As in addMonster, creation is skipped only when the tile has a recorded enemy state
			// (not -1) and deadStyle is 2; any other deadStyle creates the boss whatever the
			// stored state.
			if (Static.GetMapStateValue((byte)Static.curMapID, col, row,Static.MAP_STATE_EMENY) == -1||deadStyle!=2) {
				Monster.OpenMonsterTable();
				String[] enemyData = Monster.GetMonsterData(TableEnemyID);
				Boss boss = new Boss(roleId,enemyData,col,row,dir,isCanMove,(byte)0,deadStyle,strRoleName);
				boss.reliveTimes = reliveTimes;
				if (boss!=null) {
					Static.AddRole(boss);
				}
				Static.AddEnemyIcon(boss.icon);// 读取怪物头像

				enemyData = null;
			}
		}
		return false;
	}
	public static boolean AddCastle(byte roleID,byte TableEnemyID,byte col,byte row,byte dir,String strName){
		// Only one castle is kept, in Static.rCastle. The first call only builds it. Later calls
		// move and turn it, show its hp bar on the 0..128 scale, add it to the role cache if it is
		// absent, and block the five tiles from col-2 to col+2 in the row above it.
		if(Static.rCastle == null) {
			Monster.OpenMonsterTable();
			String[] enemyData = Monster.GetMonsterData(TableEnemyID);
			Static.rCastle = new Castle(roleID, enemyData, col, row, dir, strName);
		} else {
			Static.rCastle.setPosition(col, row);
			Static.rCastle.setDirection(dir);
			Static.isShopCastleHp = true;
			Static.rCastle.showTargetHp = (Static.rCastle.getCurHP()<<7)/Static.rCastle.getMaxHP();
			Static.UpdateCastleShowHp();
			if(!Static.allRoleCache.contains(Static.rCastle)){
				Static.AddRole(Static.rCastle);
			}
			Static.SetMapPass((byte)(col-2), (byte)(row-1), false);
			Static.SetMapPass((byte)(col-1), (byte)(row-1), false);
			Static.SetMapPass(col, (byte)(row-1), false);
			Static.SetMapPass((byte)(col+1), (byte)(row-1), false);
			Static.SetMapPass((byte)(col+2), (byte)(row-1), false);
		}
		return false;
	}
	public static boolean AddRoadSign(byte roleId,byte roleIcon,byte col,byte row,byte dir,String strName) {
		if (Static.GetRole(roleId) == null) {
			RoadSign roadSign = new RoadSign(roleId,roleIcon,col,row,dir,strName);
			Static.AddRole(roadSign);
		}
		return false;
	}

	public static boolean AddFloater(byte roleId, byte roleIcon, byte col,
			byte row, byte dir, byte speed, boolean canMove,String strName) {
		if (Static.GetRole(roleId) == null) {
			Floater floater = new Floater(roleId, roleIcon, col, row, dir,
					speed, canMove,strName);
			// Floaters are registered through AddFloater, not AddRole.
			Static.AddFloater(floater);
		}
		return false;
	}

	// 物资
	public static boolean AddSupply(byte roleId, byte roleIcon, byte col,
			byte row, String strName) {
		if (Static.GetRole(roleId) == null) {
			Supply supply = new Supply(roleId, roleIcon, col, row);
			Static.AddRole(supply);
		}
		return false;
	}

	public static boolean AddFixity(byte roleId, byte roleIcon, byte col,
			byte row, String strName) {
		if (Static.GetRole(roleId) == null) {
			Fixity fixity = new Fixity(roleId, roleIcon, col, row,strName);
			Static.AddRole(fixity);
			Static.AddEnemyIcon(fixity.icon);// 读取怪物头像
		}
		return false;
	}

	public static boolean Alert(String strText) {
		Alert alert = new Alert(strText, null, GameCanvas.CMD_OK, GameCanvas.CMD_NONE, Alert.CENTER, 0, 0);
		GameCanvas.instance.addComponent(alert, true);
		alert.setKeyPressListener(GameLogic.instance);
		// The alert is pushed with the true flag, and the component that is then active is set to
		// paint.
		GameCanvas.instance.getActiveComponent().setSkipNoPaint(false);
		return true;
	}

	// 关卡任务完成
	public static boolean MissionComplete() {
		Static.MissionComplete();
		return true;
	}

	public static boolean AchievementComplete(byte id, boolean isShowMoving) {
		// Achievement ids start at 1, so id 1 maps to slot 0 and id 0 becomes index -1 and is
		// rejected. Only a slot still holding -1 is marked, so repeating an id does nothing, and
		// out-of-range ids are ignored.
		byte index = (byte) (id-1);
		if (index>=0&&index < Static.achievementCompleteRMS.length&& Static.achievementCompleteRMS[index] == -1) {
			Static.achievementCompleteRMS[index] = Static.ACHIEVEMENT_COMPLETE;
			Static.achievementCompleteIndex = index;
			Static.AchievementComplete(isShowMoving);
		}
		return true;
	}


	public static boolean SetWolrdMap(byte missionID, byte missionState,boolean isChangeStage,
			byte newStageID, byte bossRoomIndex, byte eliteRoomIndex) {
		Map.SetWolrdMap(missionID, missionState, isChangeStage, newStageID,bossRoomIndex, eliteRoomIndex);
		return false;
	}



	public static boolean ShowShadeColorScreenEffct(int color,int speed,boolean isShade_Dark) {
		GameCanvas.instance.addComponent(new Shade(color, speed, isShade_Dark), false);
		Static.isShadeColorScreenEffect = true;
		Event.AddEventToEventCache("渐变颜色","渐变颜色");
		return true;
	}


	// 添加地图物品
	public static boolean AddMapItem(byte id, byte itemTableID, byte col,
			byte row) {
		// An unknown table id creates nothing; the map item places itself through its own addRole
		// at the given tile.
		Item item = Item.GetItem(itemTableID);
		if (item != null) {
			new MapItem(id, item.name, item.icon, col, row, item)
					.addRole(col, row);
		}

		return false;
	}

	public static boolean SetRoleVisible(byte roleID, boolean isVisible) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			role.isVisible = isVisible;
		}
		return false;
	}

	public static boolean SetRoleCrownImage(byte roleID,byte isOpen, String strNum, boolean isUpDownMove) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			final byte OPEN = 0;
			final byte CLOSE = 1;
			// OPEN is 0 and CLOSE is 1; any other value changes nothing. A sprite-style crown is
			// destroyed so that an image crown replaces it, and an existing image crown is updated
			// in place.
			if (isOpen == OPEN) {
				role.isShowCrown = true;
				if(role.crown != null &&role.crown.style == Crown.STYLE_SPRITE) {
					role.crown.destroy();
					role.crown = null;
				}
				if (role.crown== null) {
					role.crown = new Crown(strNum, isUpDownMove);
				} else {
					role.crown.changeNumIndex(strNum, isUpDownMove);
				}
			} else if (isOpen == CLOSE) {
				role.isShowCrown = false;
				if (role.crown != null) {
					role.crown.destroy();
				}
				role.crown = null;
			}
		}
		return false;
	}

	public static boolean SetRoleCrownSprite(byte roleID, byte isOpen,
			byte fileIndex, byte spriteIndex, boolean isLoop,
			boolean isUpDownMove) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			final byte OPEN = 0;
			final byte CLOSE = 1;
			if (isOpen == OPEN) {
				// 显示动态皇冠
				role.isShowCrown = true;
				// An image-style crown is destroyed so that a sprite crown can replace it.
				if(role.crown != null &&role.crown.style == Crown.STYLE_IMG) {
					role.crown.destroy();
					role.crown = null;
				}
				if (role.crown == null) {
					if (fileIndex != (byte) 34) {
						Static.strb.setLength(0);
						Sprite.LoadSprite(
								Static.strb.append("ef").append(fileIndex)
										.toString(), null);
						Static.strb.setLength(0);
						Sprite sprite = Sprite.GetSprite(
								Static.strb.append("ef").append(fileIndex)
										.append("_").append(spriteIndex)
										.toString(), false);
						role.crown = new Crown(sprite, isLoop, isUpDownMove,
								90);
					}
				} else {
					// An existing sprite crown gets the new sprite through changeSprite; fileIndex
					// 34 again leaves it as it is.
					if (fileIndex != (byte) 34) {
						Static.strb.setLength(0);
						Sprite.LoadSprite(
								Static.strb.append("ef").append(fileIndex)
										.toString(), null);
						Static.strb.setLength(0);
						Sprite sprite = Sprite.GetSprite(
								Static.strb.append("ef").append(fileIndex)
										.append("_").append(spriteIndex)
										.toString(), false);
						role.crown.changeSprite(sprite, isLoop, isUpDownMove,
								90);
					}
				}
			} else if (isOpen == CLOSE) {
				role.isShowCrown = false;
				if (role.crown != null) {
					role.crown.destroy();
				}
				role.crown = null;
			}
		}
		return false;
	}

	public static boolean AddTrap(byte col, byte row, boolean isTrans,
			boolean isTimeliness, byte totalShowTime) {
		return false;
	}

	// 角色消失
	public static boolean RoleDisappear(byte roleID) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			// Sets STATE_DEATH directly; hp is not changed.
			role.state = Role.STATE_DEATH;
		}
		return false;
	}

	// 系统倒时 , 事件无需挂起
	public static boolean RecipTime(byte _minute, byte _second, String strText) {
		// Starts the countdown with on-screen text but registers no cache entry.
		Static.StartRecipTime(_minute, _second, strText);
		return false;
	}

	// 开始抓取时间
	public static boolean StartTiming(boolean isRestart) {
		Static.StartTiming(isRestart);
		return false;
	}

	// 结束抓时间
	public static boolean EndTiming() {
		// Only clears the timing flag; nothing is reset.
		Static.isStartTiming = false;
		return false;
	}

	public static boolean ChangeRoleImage(byte roleID, byte roleImgIndex, String strImgName) {
		Role role = Static.GetRole(roleID);
		if (role != null) {
			role.changeImage(roleImgIndex, strImgName);
		}
		return false;
	}

	public static boolean AddMoveText(String strText, byte position, byte times) {
		Static.AddMoveText(strText, position, times);
		return false;
	}

	// 输出任务状态
	public static boolean PrintMissionState(byte missionID) {
		System.out.println("事件ID： " + missionID + " 事件state: " + Static.missionid[missionID]);

		return false;
	}

	// 添加怪物宝箱
	public static boolean AddBox(byte col, byte row, int itemID, int itemAmount) {
		Static.AddBox(col, row ,itemID, itemAmount);
		return false;
	}


}
