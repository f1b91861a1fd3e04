/*
 * Models a destructible obstacle whose look follows its health in four bands. The constructor
 * reads its stats from the monster table, loads ten sprites, blocks its tile and may pick an item
 * to drop. startByAttack chooses a hit or collapse animation and update plays it out: a surviving
 * block stands again with the sprite for its new band, while a destroyed one shows its ruin, drops
 * the item and opens the tile. Each band change is passed to Static with the current map and tile.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;

import java.util.Hashtable;

public class RoadBlock extends Role
{
    /**
     * Health bands returned by getLiveStep; the first four also index the stand sprites, and
     * adding FRAME_BY_ATTACK_100 gives the matching hit sprite.
     */
    public static final byte LIVE_STEP_100 = 0;
    public static final byte LIVE_STEP_75 = 1;
    public static final byte LIVE_STEP_50 = 2;
    public static final byte LIVE_STEP_25 = 3;
    public static final byte LIVE_STEP_DEATH = 4;

    /**
     * Slots of the sprites array: 0 to 3 stand by band, 4 to 7 hit by band, 8 the collapse
     * animation and 9 the ruin.
     */
    static final byte FRAME_BY_ATTACK_100 = 4;
    static final byte FRAME_BY_ATTACK_75 = 5;
    static final byte FRAME_BY_ATTACK_50 = 6;
    static final byte FRAME_BY_ATTACK_25 = 7;
    static final byte FRAME_DEATH = 8;
    static final byte FRAME_STAND_100 = 0;
    static final byte FRAME_STADN_75 = 1;
    static final byte FRAME_STADN_50 = 2;
    static final byte FRAME_STADN_25 = 3;
    static final byte FRAME_RUIN = 9;
    /**
     * Health thresholds set in initAttribute and compared in getLiveStep.
     */
    public int HP_25;
    int HP_50;
    int HP_75;
    MapItem mapItem;
    /**
     * Three drop item ids read from the monster data; initMapItem picks one.
     */
    byte[] item;

    public RoadBlock(byte id, byte icon, byte col, byte row, String strName)
    {
        super(id, icon, STYLE_ROAD_BLOCK, strName);
        super.init();

        // initAttribute must run before loadSprite, since it replaces icon with the value in the
        // table row, and before initMapItem, which reads the item array.
        Monster.OpenMonsterTable();
        initAttribute(Monster.GetMonsterData(icon));
        loadSprite();
        setPosition(col, row);
        // Blocks the tile until dealStateConversely opens it again.
        Static.SetMapPass(col, row, false);

        bornCol = col;
        bornRow = row;
        state = STATE_STAND;
        nRoleHeight = super.getRoleHeight();

        initMapItem();

    }

    void initMapItem()
    {
        // Picks one of the three slots at random; 0 and 127 mean no drop, e.g. items {0, 12, 127}
        // drop item 12 only when slot 1 is chosen.
        int tmpNum = Math.abs(Static.rnd.nextInt()) % 3;
        if (item[tmpNum] == 0 || item[tmpNum] == 127)
            return;
        Item _item = Item.GetItem(item[tmpNum]);
        if (_item == null)
            return;
        // The item stays with the block until it is destroyed, when dealStateConversely places it
        // on the tile.
        mapItem = new MapItem(100, _item.getName(), _item.getIcon(), (byte) col, (byte) row, _item);
    }

    public void loadSprite()
    {
        // Roles with the same icon share one hashtable and sprite array.
        Role role = Static.GetSameIconRole(icon);
        if (role != null)
        {
            spriteHashtable = role.spriteHashtable;
            skillNum = role.skillNum;
            sprites = role.sprites;
            return;
        }
        int spriteNum, index;
        index = 0;
        spriteNum = 10;
        sprites = new Sprite[spriteNum];
        spriteHashtable = new Hashtable();
        Static.strb.setLength(0);
        Sprite.LoadSprite(Static.strb.append('r').append(icon).toString(), spriteHashtable);
        // Icon 81 has a separate resource for each of the ten slots.
        if (icon == 81)
        {
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(0).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(1).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(2).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(3).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(4).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(5).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(6).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(7).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(8).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(9).toString());
        }
        else if (icon == 82)
        {
            // Icon 82 has four resources: _0 fills the four stand slots, _1 the four hit slots, _2
            // the collapse and _3 the ruin, so every health band looks the same.
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(0).toString());
            sprites[index++] = sprites[0];
            sprites[index++] = sprites[0];
            sprites[index++] = sprites[0];
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(1).toString());
            sprites[index++] = sprites[4];
            sprites[index++] = sprites[4];
            sprites[index++] = sprites[4];
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(2).toString());
            Static.strb.setLength(0);
            sprites[index++] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(3).toString());
        }
    }

    /**
     * Reads the single slot at index under key "r<icon>_<index>" and returns the next index.
     */
    int loadSprite(int index)
    {

        Static.strb.setLength(0);
        sprites[index] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(index).toString());
        index++;

        return index;
    }

    void initAttribute(String[] data)
    {

        // Fields follow fixed columns of the monster row: 1 icon, 2 job, 3 to 10 stats, 11 to 13
        // drop items and 14 to 16 skills; a short row or a non-numeric column throws.
        icon = Byte.parseByte(data[1]);
        job = Byte.parseByte(data[2]);
        max_hp = Integer.parseInt(data[3]);
        max_mp = Short.parseShort(data[4]);
        _pact = Short.parseShort(data[5]);
        _mact = Short.parseShort(data[6]);
        _pdef = Short.parseShort(data[7]);
        _mdef = Short.parseShort(data[8]);
        _agi = Short.parseShort(data[9]);
        _exp = Short.parseShort(data[10]);

        item = new byte[3];

        item[0] = Byte.parseByte(data[11]);
        item[1] = Byte.parseByte(data[12]);
        item[2] = Byte.parseByte(data[13]);

        skills = new byte[3];
        skills[0] = Byte.parseByte(data[14]);
        skills[1] = Byte.parseByte(data[15]);
        skills[2] = Byte.parseByte(data[16]);

        // Quarter thresholds, e.g. max_hp 200 gives HP_50 100, HP_25 50 and HP_75 150.
        HP_50 = max_hp >> 1;
        HP_25 = max_hp >> 2;
        HP_75 = max_hp - HP_25;

        // A new block starts at full health.
        _hp = super.getMaxHP();
        _mp = super.getMaxMP();


    }

    public void resetSprite()
    {
        setLiveStepSprite(getLiveStep());
    }

    void setLiveStepSprite(byte liveStep)
    {
        // Once destroyed, the ruin in slot 9 is shown instead of indexing by band.
        if (liveStep == LIVE_STEP_DEATH)
            sprite = sprites[FRAME_RUIN];
        else
            sprite = sprites[liveStep];

        curframe = 0;
    }

    byte getLiveStep()
    {
        // Strict greater-than tests from the top: with max_hp 200, hp 160 gives band 100, exactly
        // 150 gives 75, exactly 50 gives 25, and 0 or less gives death, which is tested before the
        // last band.
        return _hp > HP_75 ? LIVE_STEP_100
                : _hp > HP_50 ? LIVE_STEP_75
                : _hp > HP_25 ? LIVE_STEP_50
                : _hp <= 0 ? LIVE_STEP_DEATH
                : LIVE_STEP_25;
    }

    public void setDirection(int dir)
    {
        // The direction is ignored; the block always shows the full-health stand sprite.
        sprite = sprites[0];
        curframe = 0;
    }

    public void setPosition(byte col, byte row)
    {
        this.col = col;
        this.row = row;
        x = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
        y = Map.TILED_HEIGHT * row;
    }

    public void startAction(byte frameID)
    {
    }

    public void update(int keyState)
    {
        switch (state)
        {
            case STATE_STAND:
                dealStateStand();
                break;
            case STATE_ATTACK:
                dealStateAttack();
                break;

            case STATE_BY_ATTACK:
                dealStateByAttack();
                break;
            case STATE_CONVERSELY:
                dealStateConversely();
                break;
            case STATE_LIE:
                dealStateLie();
                break;
        }

    }

    void dealStateStand()
    {

    }

    void dealStateAttack()
    {

    }

    void dealStateByAttack()
    {

        super.nextSpriteFrame();
        // When the hit animation ends, the block stands again with the sprite for its current
        // band, and that band is stored for this map tile.
        if (curframe >= sprite.frameLength())
        {
            state = STATE_STAND;
            curframe = 0;

            byte step = getLiveStep();
            setLiveStepSprite(step);
            Static.SetBuildingState((byte) Static.curMapID, (byte) col, (byte) row, step);
        }
    }

    void dealStateConversely()
    {
        super.nextSpriteFrame();
        // When the collapse ends the block lies as a ruin, reports its band, places its drop and
        // opens its tile so it can be passed.
        if (curframe >= sprite.frameLength())
        {
            state = STATE_LIE;
            curframe = 0;
            byte step = getLiveStep();
            setLiveStepSprite(step);
            Static.SetBuildingState((byte) Static.curMapID, (byte) col, (byte) row, step);
            if (mapItem != null)
            {
                mapItem.addRole((byte) col, (byte) row);
                // Nulled so the item is placed only once.
                mapItem = null;
            }
            Static.SetMapPass((byte) col, (byte) row, true);
        }
    }

    void dealStateLie()
    {

    }

    public boolean startByAttack(Role rAttacker, int dir,
            Skill skill, boolean isConversely, boolean isRepulse, boolean isFloatUp)
    {

        boolean isHit = super.startByAttack(rAttacker, dir, skill, isConversely, isRepulse, isFloatUp);
        // A missed attack leaves state and sprite untouched.
        if (!isHit)
            return false;
        if (_hp <= 0)
        {
            // Health at zero or below starts the collapse animation in slot 8.
            state = STATE_CONVERSELY;
            sprite = sprites[FRAME_DEATH];
        }
        else
        {

            state = STATE_BY_ATTACK;
            // Otherwise the hit sprite for the band, e.g. hp 120 of 200 is band 75, index 1,
            // giving slot 5.
            sprite = sprites[getLiveStep() + FRAME_BY_ATTACK_100];
        }
        return true;
    }

    void clear()
    {
        super.clear(false);
    }
}
