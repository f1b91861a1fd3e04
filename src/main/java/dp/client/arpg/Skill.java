/*
 * Holds skill definitions read from a binary table and serves them through one shared static
 * lookup table. LoadAllSkills opens the skill table file and reads a count byte. It then builds
 * one Skill per record with the stream constructor and stores each under the key
 * Static.ByteArrayObject[id]. The static getters look skills up by that same key, so LoadAllSkills
 * must run before any of them; Destroy drops the table.
 */
package dp.client.arpg;

import dp.client.Sprite;

import java.io.DataInputStream;
import java.util.Hashtable;

public class Skill {

    /**
     * Shared by every lookup; null until LoadAllSkills runs, and null again after Destroy.
     */
    static Hashtable hashSkills;
    byte attackPos;
    byte effectDelayFrame;
    Sprite sprite;

    /**
     * Builds a skill from at least 14 strings in fixed column order; unlike the stream constructor
     * it fills stateLastTime and leaves nextLevelSkillIndex at 0.
     */
    Skill(byte id, String[] data) {
        this.id = id;
        name = data[0];
        info = data[1];
        type = Byte.parseByte(data[2]);
        goal = Byte.parseByte(data[3]);
        pro = Byte.parseByte(data[4]);
        mp = Short.parseShort(data[5]);
        skillAnimation = Byte.parseByte(data[6]);
        injuredDelay = Byte.parseByte(data[7]);
        effect = Byte.parseByte(data[8]);
        AttackTimes = Byte.parseByte(data[9]);
        hp = Short.parseShort(data[10]);
        state = Byte.parseByte(data[11]);
        // Durations are given in whole seconds and stored as milliseconds, e.g. "3" becomes 3000;
        // parsing as a byte caps the source value at 127 seconds.
        stateLastTime = Byte.parseByte(data[12]) * 1000;
        coolDownTime = Byte.parseByte(data[13]) * 1000;
    }

    /**
     * Reads one record: a short id, then name and info as UTF strings, then every number as a UTF
     * string that is parsed, so a non-numeric field throws and ends the load.
     */
    Skill(DataInputStream dis) throws Exception{
        id = dis.readShort();
        name = dis.readUTF();
        info = dis.readUTF();
        type = Byte.parseByte(dis.readUTF());
        goal = Byte.parseByte(dis.readUTF());
        pro = Byte.parseByte(dis.readUTF());
        mp = Short.parseShort(dis.readUTF());
        skillAnimation = Byte.parseByte(dis.readUTF());
        injuredDelay = Byte.parseByte(dis.readUTF());
        effect = Byte.parseByte(dis.readUTF());
        AttackTimes = Byte.parseByte(dis.readUTF());
        hp = Short.parseShort(dis.readUTF());
        state = Byte.parseByte(dis.readUTF());
        nextLevelSkillIndex = Byte.parseByte(dis.readUTF());
        coolDownTime = Byte.parseByte(dis.readUTF()) * 1000;
    }

    static void Destroy() {

        if (Skill.hashSkills != null) {
            Skill.hashSkills.clear();
            Skill.hashSkills = null;
        }
    }

    static void LoadAllSkills() {
        if (Skill.hashSkills == null) {
            Skill.hashSkills = new Hashtable();
        } else {
            Skill.hashSkills.clear();
        }
        try {
            DataInputStream dis = new DataInputStream(Static
                    .GetFileInputStream(Text.strSkillTable));
            // The record count is a signed byte, so the table holds at most 127 skills.
            int skillNum = dis.readByte();
            for (int i = 0; i < skillNum; i++) {
                Skill skill = new Skill(dis);
                Skill.hashSkills.put(Static.ByteArrayObject[skill.id], skill);
            }
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.gc();
    }

    public int getMp() {
        return mp;
    }

    public byte getNextLevelSkillIndex() {
        return nextLevelSkillIndex;
    }

    /*** 通过查找技能ID 来获取到Skill ***/
    public static Skill GetSkill(byte id) {
        // Id 0 means no skill; an id that was never loaded also yields null from the table.
        if (id == 0) {
            return null;
        }
        return (Skill) hashSkills
                .get(Static.ByteArrayObject[id]);
    }

    /**
     * These getters do not check for a missing entry, so an id that is not loaded makes the
     * dereference throw NullPointerException.
     */
    static String GetSkillName(byte id) {
        Skill rpgSkill = (Skill) hashSkills
                .get(Static.ByteArrayObject[id]);
        return rpgSkill.name;
    }

    static String GetSkillMp(byte id) {
        Skill rpgSkill = (Skill) hashSkills
                .get(Static.ByteArrayObject[id]);
        return rpgSkill.mp + "";
    }

    static byte GetSkillType(byte id) {
        Skill rpgSkill = (Skill) hashSkills
                .get(Static.ByteArrayObject[id]);
        return rpgSkill.type;
    }

    static String GetSkillInfo(byte id) {
        Skill rpgSkill = (Skill) hashSkills
                .get(Static.ByteArrayObject[id]);
        return rpgSkill.info;
    }

    static short GetSkillDamage(byte id) {
        Skill rpgSkill = (Skill) hashSkills
                .get(Static.ByteArrayObject[id]);
        return rpgSkill.hp;
    }

    short id;
    String name;
    String info;
    byte type;
    byte goal;
    byte pro;
    short mp;
    byte skillAnimation;
    byte injuredDelay;
    byte effect;
    byte AttackTimes;
    short hp;
    byte state;
    long stateLastTime;
    public long coolDownTime = 0;
    byte nextLevelSkillIndex;
    byte jid = 0;
}
