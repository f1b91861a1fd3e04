/*
 * Implements a healing point on the map. While it stands, update runs a timer and, each
 * cureDelayTime milliseconds, restores health to main-role roles in a square around its tile and
 * refreshes the shown HP and MP. paint draws a progress bar for that timer beneath the role before
 * drawing the role itself. The two methods share the elapsed time in curCureTimeDealy.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Static;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class Supply extends Role
{

    /**
     * Milliseconds since the last cure, computed in update and read by paint for the bar.
     */
    long curCureTimeDealy;
    boolean isCureHp;
    boolean isCureMp;
    /**
     * Reach in tiles on each side; 4 covers a 9 by 9 square around the supply.
     */
    int cureStep = 4;

    long cureDelayTime = 3000;
    long lastCureTime;

    public Supply(byte roleId, byte roleIcon, byte col, byte row)
    {
        super.init();
        _id = roleId;
        icon = roleIcon;
        style = STYLE_SUPPLY;
        loadSprite();
        setDirection(0);
        setPosition(col, row);
        // The first cure comes one cureDelayTime after creation.
        lastCureTime = System.currentTimeMillis();
    }

    public void loadSprite()
    {
        int icon = this.icon;
        if (icon < 0)
            icon = -icon;
        Role r = Static.GetSameIconRole(icon);
        if (r != null)
        {
            spriteHashtable = r.spriteHashtable;
            sprites = r.sprites;
            return;
        }
        int index, spriteNum;
        index = 0;
        skillNum = getRoleSkillNum(this.icon);
        spriteNum = 1;
        sprites = new Sprite[spriteNum];
        spriteHashtable = new Hashtable();
        Sprite.LoadSprite(("r" + this.icon), spriteHashtable);
        // Single sprite under key "r<icon>_0".
        sprites[index++] = spriteHashtable.get(("r" + this.icon + '_' + 0));

    }

    public void setDirection(int dir)
    {

        curDir = dir;
        super.setSprite(Frame_Stand, true);
        sprite = sprites[0];
        curframe = 0;
        isKeepLastFrame = false;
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
        if (state == STATE_STAND)
        {
            super.nextSpriteFrameStand();
            long nowTime = System.currentTimeMillis();
            curCureTimeDealy = nowTime - lastCureTime;
            if (curCureTimeDealy >= cureDelayTime)
            {

                // heal every damaged role of style 0 within cureStep tiles
                int range = (cureStep << 1) + 1;
                for (int i = row - cureStep, n = i + range; i < n; i++)
                {
                    // Rows and columns outside the map are skipped, so a supply near an edge
                    // covers a clipped square.
                    if (i < 0 || i >= Map.rows)
                        continue;
                    for (int j = col - cureStep, nn = j + range; j < nn; j++)
                    {
                        if (j < 0 || j >= Map.cols)
                            continue;
                        Role role = Static.mapRole[i][j];
                        if (role == null || role.style != STYLE_MAIN_ROLE)
                            continue;
                        {
                            if (role.getCurHP() < role.getMaxHP())
                            {
                                // One eighth of maximum health, e.g. 400 gives 50.
                                int hpValue = role.getMaxHP()>>3;
                                role.addHp(hpValue, true);
                                Static.UpdateMainRoleShowHpMp();
                            }
                        }
                    }
                }
                // Reset from the same nowTime so the next cure is a full cureDelayTime later.
                lastCureTime = nowTime;
            }
        }
    }

    public void paint(Graphics g)
    {
        int tx = x - Static.screenX;
        int ty = y - Static.screenY;
        int drawWidth = 32;
        int drawHeight = 2;
        // A 32 pixel wide, 2 pixel high bar centred on x, 13 pixels below y.
        int drawX = tx - 16;
        int drawY = (ty + 1) + 12;
        g.setClip(drawX, drawY, drawWidth, drawHeight);
        g.setColor(0);
        g.fillRect(drawX, drawY, drawWidth, drawHeight);
        // cure timer progress scaled to the 32 pixel bar
        int length = (int) ((curCureTimeDealy << 5 << 4) / cureDelayTime >> 4);
        // length is elapsed time times 32 over cureDelayTime, e.g. 1500 of 3000 ms: 1500 shifted
        // left 9 is 768000, divided by 3000 is 256, shifted right 4 gives 16 pixels, half the bar;
        // it is filled dark with a light top line.
        g.setColor(0x6600);
        g.fillRect(drawX, drawY, length, drawHeight);
        g.setColor(0x99FF99);
        g.fillRect(drawX, drawY, length, 1);

        // The role is drawn after the bar.
        super.paint(g);
    }

    public void clear()
    {

        super.clear(false);

    }
}
