/*
 * Item records read from binary data. Each constructor call reads one record, adds a level
 * requirement to the description, and fills the description's % placeholders with stat values.
 * LoadItems reads a count byte and that many records from /item.dat into a static table. The table
 * is keyed through Static.ByteArrayObject by item id, which GetItem then reads. The stat getters
 * add weighted base attributes to flat bonuses.
 */
package dp.client.arpg;

import dp.client.util.Tools;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * 道具信息描述类
 */
public class Item {

	public static final byte //道具类型,在数据中表示
		TYPE_POTION = 0, 				//药水,为状态恢复等效果
		TYPE_ARMOR = 1,
		TYPE_WEAPON = 2,
		TYPE_MISSION = 3,
		TYPE_SHOP = 4, 					//商店物品的购买,出售
		TYPE_SKILL_UPGRADE = 5; 		// 技能升级所用的道具类别

	static final byte
	Item_money = 0, // 打怪所掉的钱,不是商店中的钱
	Item_skill_stone = 88; // 技能宝石id

	// 当前索引值常数 Index_X, X即是增加值类型也是提升类型
	static final byte
	INDEX_HP = 10,
	INDEX_MP = 11,
	INDEX_PATK = 12, // 物攻
	INDEX_PDEF = 14;

	// 物品ID
	short id;

	// 名字
	String name;

	byte type;

	// 图标位置
	byte icon;

	// 价值
	short money;

	// 职业
	byte job;

	// 等级
	byte level;

	// 属性描述
	String info;

	short pro;

	short _hp;
	short _mp;
	// 物理攻击力
	short _pact;
	// 魔法攻击力
	short _mact;
	// 物理防御力
	short _pdef;
	// 魔法防御力
	short _mdef;
	short _pow; // 力量
	short _pyh; // 体力
	short _int; // 智力
	short _agi; // 敏捷

	byte goal;

	// 出现时所附带的状态
	byte state;

	// 状态的持续时间
	byte stateLastTime;

	/**
	 * 构造
	 * 
	 * @param dis 数据流
	 * @throws Exception
	 */
	public Item(DataInputStream dis) throws Exception {
		// Fields are read in this fixed order, which must match the record layout in the file; a
		// short or bad stream throws out of the constructor.
		id = dis.readShort();
		name = dis.readUTF();
		type = dis.readByte();
		icon = dis.readByte();
		money = dis.readShort();
		job = dis.readByte();
		level = dis.readByte();
		info = dis.readUTF();
		pro = dis.readShort();
		_hp = dis.readShort();
		_mp = dis.readShort();
		_pact = dis.readShort();
		_mact = dis.readShort();
		_pdef = dis.readShort();
		_mdef = dis.readShort();
		_pow = dis.readShort();
		_pyh = dis.readShort();
		_int = dis.readShort();
		_agi = dis.readShort();
		goal = dis.readByte();
		state = dis.readByte();
		stateLastTime = dis.readByte();

		// This is appended before changeInfo, so the requirement line also goes through
		// placeholder substitution.
		if (level != 0) {
			info += "\n要求等级:"+level+"级";
		}
		changeInfo();
	}

	/**
	 * 物品属性描述的具体值绑定
	 */
	void changeInfo() {
		String[] strTmp = Tools.SplitString(info, '%');
		// Static.strb is shared, so it is emptied first and its contents copied out at the end.
		Static.strb.setLength(0);
		final int n = strTmp.length;
		for (int i = 0; i < n; ++i) {
			// Pieces alternate text and placeholder: even indexes are copied and odd ones are
			// parsed as stat indexes. For example, pieces A, 12, B give A, the _pact value, then
			// B. An index other than the four below adds nothing, and a non-numeric one makes
			// parseInt throw NumberFormatException.
			if ((i & 1) != 1) // i % 2 == 0
			{
				Static.strb.append(strTmp[i]);
			}
			else {
				int index = Integer.parseInt(strTmp[i]);
				switch (index) {
				case INDEX_HP: // 生命
					Static.strb.append(_hp);
					break;
				case INDEX_MP: // 魔法
					Static.strb.append(_mp);
					break;
				case INDEX_PATK: // 攻击力
					Static.strb.append(_pact);
					break;
				case INDEX_PDEF: // 防御
					Static.strb.append(_pdef);
					break;
				}
			}
		}
		info = null;
		info = Static.strb.toString();
	}

	boolean checkCanUse(Role t) {
		boolean canuse = false;
		// An equal level is enough.
		if (t.level >= level) {
			canuse = true;
		}
		return canuse;
	}

	public short getID() {
		return id;
	}

	public byte getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public byte getIcon() {
		return icon;
	}

	public String getInfo() {
		return info;
	}

	public short getMoney() {
		return money;
	}

	public int getHP() {
		// Each point of _pyh adds 8 HP: _hp 50 with _pyh 5 gives 90. The getters below cast to
		// short, so their totals wrap past 32767.
		return _hp + _pyh * 8;
	}

	public short getMP() {
		return (short) (_mp + _int * 6);
	}


	short getPAct(){
		return (short) (_pact + _pow * 3);
	}

	short getMAct(){
		return (short) (_mact + _int * 3);
	}

	short getPDef(){ // 体力
		return (short)(_pdef + _pyh * 3);
	}

	short getMDef() {
		return (short)(_mdef + _int * 1);
	}

	String getAttributeInfo() {
		return info;
	}

	short getPAct(short pow) { // 力量
		return _pact;
	}

	public static void LoadItems() {
		DataInputStream dis = new DataInputStream(Static.GetFileInputStream("/item.dat"));
		try {
			// The count is a signed byte, so at most 127 items are read and a negative count reads
			// none. An exception stops loading at the failing record but keeps those already
			// stored.
			byte num = dis.readByte();
			 System.out.println("物品数量"+num);
			for (byte i = 0; i < num; i++) {
				Item item = new Item(dis);
				hashItems.put(Static.ByteArrayObject[item.id], item);
			}
			dis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	static Hashtable hashItems = new Hashtable();

	/**
	 * 查找物品
	 * 
	 * @param id 物品ID
	 * @return 物品
	 */
	public static Item GetItem(short id) {
		return (Item) hashItems.get(Static.ByteArrayObject[id]);
	}

	/**
	 * 取道具总数
	 * 
	 * @return 道具总数
	 */
	public static int GetSize() {
		return hashItems.size();
	}

	public static void Destroy() {
		hashItems.clear();
		// Leaves the table null rather than empty.
		hashItems = null;
	}
}
