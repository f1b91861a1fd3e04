/*
 * Mission definitions kept in a static table keyed by id. openMissionLoader opens /mission.dat as
 * a Bundle, loadMissionInfo turns each id and its string fields into a Mission, and the static
 * getters read fields back by id.
 */
package dp.client.arpg;

import dp.client.util.Bundle;

import java.util.Hashtable;

public class Mission {

	/** 任务id*/
	byte id;

	/** 中文任务名字*/
	String name;

	/** 中文任务描述*/
	String info;

	/** 完成任务的奖励*/
	String reward;

	/** 要杀得怪物id*/
	byte killMonsterId;

	/** 杀怪物的数量*/
	byte killMonsterCount;

	/** 所有任务列表 */
	static Hashtable missions;

	Mission(byte id, String[] data) {
		this.id = id;
		name = data[0];
		info = data[1];
		reward = data[2];
		// data must hold at least five strings, the last two parsable as bytes; otherwise the
		// constructor throws.
		killMonsterId = Byte.parseByte(data[3]);
		killMonsterCount = Byte.parseByte(data[4]);
	}

	// 将任务文件的数据读入
	static void loadMissionInfo(byte id, String[] data) {
		try {
			if (missions == null) {
				missions = new Hashtable();
			}
			Byte key = new Byte(id);
			// The first definition for an id wins and later duplicates are ignored. Parse errors
			// are printed and that mission is skipped.
			if (!missions.containsKey(key)) {
				missions.put(key, new Mission(id, data));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void destroy() {
		if (missions != null) {
			missions.clear();
			missions = null;
		}
	}

	/**
	 * 从任务数据文件中读入数据到bundle
	 * 
	 * @return Bundle 数据包指针
	 */
	static Bundle openMissionLoader() {
		Bundle bundle = null;
		try {
			bundle = new Bundle("/mission.dat"); //从二进制文件中读入数据
		}
		catch (Exception e) {
			// On failure the error is printed and null is returned.
			e.printStackTrace();
		}
		return bundle;
	}

	static Mission getMission(byte id) {
		// Id 0 means no mission. The getters below cast the lookup result directly, so their id
		// must already be loaded.
		return id== 0 ? null: (Mission) missions.get(Static.ByteArrayObject[id]);
	}

	static String getMissionName(byte id) {
		return ((Mission) missions.get(Static.ByteArrayObject[id])).name;
	}

	static String getMissionInfo(byte id) {
		return ((Mission) missions.get(Static.ByteArrayObject[id])).info;
	}

	static String getMissionReward(byte id) {
		return ((Mission) missions.get(Static.ByteArrayObject[id])).reward;
	}

	static byte getMissionKillMonsterId(byte id) {
		return ((Mission) missions.get(Static.ByteArrayObject[id])).killMonsterId;
	}

	static byte getMissionKillMonsterCount(byte id) {
		return ((Mission) missions.get(Static.ByteArrayObject[id])).killMonsterCount;
	}
}
