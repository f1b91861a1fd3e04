/*
 * Drives a non-player character on the map: the constructor places it on a tile and, unless its
 * icon is -1, loads a sprite set it shares with any role of the same icon. Each update runs queued
 * path steps first, then event instructions, and otherwise idles or asks Static for a new wander
 * path. startTalk and endTalk bracket a conversation by saving and restoring state and facing. A
 * played action stays on its last frame until the next setDirection.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Static;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class NPC extends Role
{
    /**
     * Time of the last due tick in nextSpriteFrame(int); it starts at 0, so the first call is due.
     */
    long lastTime;

    /**
     * Facing and state saved by startTalk and restored by endTalk.
     */
    private int dirBeforeTalk;
    private byte stateBeforeTalk;
    Sprite sAura;
    /**
     * Key "r" plus the id, used to look up and remove this role's entry in the Event cache.
     */
    String strRoleID;

    public NPC(String name, int id, byte icon, byte col, byte row, byte dir, boolean isCanMove, byte faceIcon)
    {
        super(id, icon, STYLE_NPC, name);
        super.init();

        canMove=isCanMove;
        this.faceIcon=faceIcon;
        // An icon of -1 makes the NPC invisible and skips loading sprites; update then returns at
        // once for it.
        if (icon == -1)
            isVisible = false;
        else
        {
            loadSprite();
            setDirection(dir);
        }
        setPosition(col, row);
        bornCol = col;
        bornRow = row;

        // Static.strb is a shared builder, so it must be emptied before building the key.
        Static.strb.delete(0, Static.strb.length());
        strRoleID = Static.strb.append('r').append(id).toString();
    }

    public void readData(DataInputStream is) throws IOException
    {

    }

    public void startTalk(int goalDir)
    {
        // setDirection forces STATE_STAND, so the talking state is set only after it.
        stateBeforeTalk = state;
        dirBeforeTalk = curDir;
        if (isVisible)
            setDirection(goalDir);
        state = STATE_TALKING;
    }

    public void endTalk()
    {
        if (isVisible)
            setDirection(dirBeforeTalk);
        // Assigned after setDirection, which would otherwise leave the role standing whatever it
        // was doing before the talk.
        state = stateBeforeTalk;
    }

    public void update(int keyState)
    {

        if (!isVisible)
            return;
        if (isAttackMove)
            super.dealAttackMove();
        switch (state)
        {            
            case STATE_STAND:
                if (!path.isEmpty())
                {
                    super.dealStand(path);
                }
                else if (!eventInstruction.isEmpty())
                {
                    super.dealStand(eventInstruction);
                }
                else
                {
                    // With nothing queued, a pending cache entry for this role is consumed and the
                    // idle step skipped for this frame.
                    if (Event.ContainEventWithEventCache(strRoleID))
                    {
                        Event.RemoveEventFromEventCache(strRoleID);
                        return;
                    }
                    // Set when a played action ends, this keeps the last action frame on screen
                    // until setDirection clears it.
                    if (!isKeepLastFrame)
                    {
                        // First idle frame after moving: reload the stand sprite and wait a frame
                        // before wandering.
                        if (!isStanding)
                        {
                            isStanding = true;
                            setDirection(curDir);
                            return;
                        }
                        // A moving NPC gets a new path from Static; a fixed one only cycles its
                        // stand animation.
                        if (speed != 0 && canMove)
                        {
                            Static.CreateRolePath(this);

                        }
                        else if (isStanding)
                        {
                            nextSpriteFrameStand();
                        }
                    }
                }
                break;
            case STATE_MOVING:
                dealStateMoving();
                break;
            case STATE_TALKING:
                if (!path.isEmpty())
                {
                    super.dealStand(path);
                }
                else if (!eventInstruction.isEmpty())
                {
                    super.dealStand(eventInstruction);
                }
                else
                {
                    if (Event.ContainEventWithEventCache(strRoleID))
                    {
                        Event.RemoveEventFromEventCache(strRoleID);
                        return;
                    }
                    nextSpriteFrameStand();
                }
                break;
            case STATE_PLAY_ACTION:
                nextSpriteFrame();
                // Once the last frame is reached the NPC returns to standing but keeps that frame.
                if (curframe >= sprite.frameLength() - 1)
                {
                    state = STATE_STAND;
                    isKeepLastFrame = true;
                }
                break;
        }
    }

    /**
     * Any facing change also resets the role to standing and clears isKeepLastFrame, which
     * releases a held action frame.
     */
    public void setDirection(int dir)
    {
        curDir = dir;
        state = STATE_STAND;
        super.setSprite(Frame_Stand, true);
        isKeepLastFrame = false;
    }

    public void startAction(byte frameID)
    {
        setSprite(frameID, true);
        isByAttack = false;
    }

    public void setPosition(byte col, byte row)
    {
        this.col = col;
        this.row = row;
        x = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
        y = Map.TILED_HEIGHT * row;
    }

    public void loadSprite()
    {
        int icon = this.icon;
        if (icon < 0)
            icon = -icon;
        // Roles with the same icon share one hashtable and sprite array, so neither may be changed
        // for a single NPC.
        Role r = Static.GetSameIconRole(icon);
        if (r != null)
        {
            spriteHashtable = r.spriteHashtable;
            sprites = r.sprites;
            skillNum = r.skillNum;
            return;
        }

        int spriteNum, index;
        spriteNum = 24;
        skillNum = getRoleSkillNum(this.icon);
        // Four sprites per skill on top of 24 base ones, e.g. two skills give 32; the total is a
        // multiple of four, so the loop below, which fills four slots per call, stops exactly at
        // spriteNum.
        spriteNum += (skillNum << 2);

        sprites = new Sprite[spriteNum];
        spriteHashtable = new Hashtable();
        Static.strb.setLength(0);
        Sprite.LoadSprite(Static.strb.append('r').append(this.icon).toString(), spriteHashtable);
        index = 0;
        while (index < spriteNum)
            index = loadSprite(index);
    }

    /**
     * Fills four slots from index: three are read under keys "r<icon>_<n>" and the fourth mirrors
     * the third and is also put into the hashtable under its own key; e.g. index 0 fills slots 0
     * to 3 and returns 4.
     */
    int loadSprite(int index)
    {

        Static.strb.setLength(0);
        sprites[index] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(index).toString());
        index++;

        Static.strb.setLength(0);
        sprites[index] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(index).toString());
        index++;

        Static.strb.setLength(0);
        sprites[index] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(index).toString());
        index++;

        sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1], Static.TRANS_MIRROR, false);
        Static.strb.setLength(0);
        spriteHashtable.put(Static.strb.append('r').append(icon).append('_').append(index).toString(), sprites[index]);
        index++;

        return index;
    }

    public void loadSmallSprite()
    {

    }

    /**
     * Returns true at most once per delayTime milliseconds and then restarts the wait; it does not
     * advance any frame itself.
     */
    boolean nextSpriteFrame(int delayTime)
    {

        long nowTime = System.currentTimeMillis();
        boolean isDue;
        if (nowTime - lastTime > delayTime)
        {
            lastTime = nowTime;
            isDue = true;
        }
        else
            isDue = false;

        return isDue;
    }

    public void clear()
    {

        strRoleID = null;
        sAura = null;

    }
}
