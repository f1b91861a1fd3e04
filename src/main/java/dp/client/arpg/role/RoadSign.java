/*
 * Shows a sign on a tile with a looping animation of its first sprite. It loads four sprites, the
 * fourth a mirror of the third, or shares the set of any role with the same icon.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Static;

import java.util.Hashtable;

public class RoadSign extends Role
{

    public RoadSign(byte roleId, byte roleIcon, byte col, byte row, byte dir, String strRoleName)
    {
        super.init();
        _id = roleId;
        icon = roleIcon;
        style = STYLE_ROAD_SIGN;
        loadSprite();
        setDirection(dir);
        setPosition(col, row);
        bornCol = col;
        bornRow = row;
        _strName = strRoleName;
    }

    public void loadSprite()
    {
        int icon = this.icon;
        if (icon < 0)
            icon = -icon;
        // Roles with the same icon share one hashtable and sprite array.
        Role r = Static.GetSameIconRole(icon);
        if (r != null)
        {
            spriteHashtable = r.spriteHashtable;
            sprites = r.sprites;
            return;
        }
        int index, spriteNum;
        skillNum = getRoleSkillNum(this.icon);
        spriteNum = 4;
        sprites = new Sprite[spriteNum];
        spriteHashtable = new Hashtable();
        Sprite.LoadSprite(("r" + this.icon), spriteHashtable);
        index = 0;
        // Keys are "r<icon>_<index>" for slots 0 to 2.
        sprites[index] = spriteHashtable.get(("r" + this.icon + '_' + index));
        index++;
        sprites[index] = spriteHashtable.get(("r" + this.icon + '_' + index));
        index++;
        sprites[index] = spriteHashtable.get(("r" + this.icon + '_' + index));
        index++;
        // mirrored copy of the left-standing sprite
        sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1], Static.TRANS_MIRROR, false);
    }

    public void setDirection(int dir)
    {

        curDir = dir;
        super.setSprite(Frame_Stand, true);
        // Whatever setSprite chose is replaced by sprite 0, so the sign looks the same in every
        // direction.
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
        // Only a standing sign animates; in any other state update does nothing.
        if (state == STATE_STAND)
            super.nextSpriteFrameLoop(60);
    }

    public void clear()
    {

        // The name is dropped before the base clear.
        _strName = null;
        super.clear(false);
    }
}
