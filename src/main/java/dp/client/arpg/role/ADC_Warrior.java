/*
 * Drives one AI-controlled companion role on the tile map: each frame, update() counts down its
 * remaining time, resets the attack combo after a second without attacking, and then dispatches on
 * state to a dealState handler. While standing, it searches rings of tiles around itself for an
 * enemy, boss or turret near the main role. It attacks when the target is within four columns and
 * one row, walks to a flank tile beside the target otherwise, and follows the main role when there
 * is nothing to fight. An attack enters STATE_ATTACK, whose handler steps the sprite frames and
 * hits every role inside the current frame's collision box. Sprites are loaded once per icon and
 * shared by roles with the same icon; the shared Static.strb builder is emptied before each key is
 * built.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.EventInstructions;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;

import java.util.Hashtable;
import java.util.Vector;

//冰女
public class ADC_Warrior extends Role {
    /**
     * Static, so every instance shares this frame delay; StartCommonAttack sets it to 120 ms and
     * dealStateAttack reads it.
     */
    private static long CommonAttackDealyTime; //一次普通攻击不同阶段间隔时间

    static final byte CommonAttack_First = 0; //普通攻击第一阶段
    static final byte CommonAttack_Second = 1; //普通攻击第二阶段
    static final byte CommonAttack_Third = 2; //普通攻击第三阶段

    /**
     * Static, so all instances share one cooldown clock: an attack by any instance delays the next
     * attack of every other instance, and affects the combo reset in update, for a second.
     */
    private static long lastCommonAttackTime; //记录上一次普通攻击时间

    /**
     * Passed as the skill to each role that is hit; while it is null, dealStateAttack treats the
     * hit as a common attack.
     */
    private Skill curSkill;

    //AI相关属性
    Role oldMonster;
    /**
     * Radius in tiles for both the ring search around this role and the allowed distance of a
     * target from the main role.
     */
    byte viewStep = 12;
    String strRoleID; //事件缓存中用于标识此角色

    /**
     * strData[1] is parsed twice, once for the superclass and again as the icon in initAttribute;
     * the remaining time starts full at totalSummerTime.
     */
    public ADC_Warrior(String name, byte id, byte col, byte row, byte dir, String[] strData, boolean isLoadsprite) {
        super(id, Byte.parseByte(strData[1]), STYLE_ADC_WARRIOR, name);
        super.init();
        speed = 2;
        if (isLoadsprite) {
            System.out.println("isLoadsprite");
            loadSprite();
            setDirection(dir);
            marchOut(); //出场步骤
        }
        setPosition(col, row);
        bornCol = col;
        bornRow = row;

        // Static.strb is shared, so it is emptied before the key is built; for example, id 3 gives
        // "r3".
        Static.strb.delete(0, Static.strb.length());
        strRoleID = Static.strb.append('r').append(id).toString();

        initAttribute(strData);
        remainSummerTime = totalSummerTime;
    }

    /**
     * Reads fixed positions of the data row: entries 1 to 10 hold the icon, job and base stats,
     * and entries 14 to 16 hold the three skill ids. A non-numeric entry throws
     * NumberFormatException. HP and MP are read through the superclass getters only after the
     * maxima are set, so both start full.
     */
    void initAttribute(String[] data) {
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
        skills = new byte[3];
        skills[0] = Byte.parseByte(data[14]);
        skills[1] = Byte.parseByte(data[15]);
        skills[2] = Byte.parseByte(data[16]);
        _hp = super.getMaxHP();
        _mp = super.getMaxMP();
    }

    /**
     * Returns true only outside events, and only when role lies within a rectangle of colNum
     * columns and rowNum rows, not a circle; with isBeeLine the role must also share this role's
     * row or column. Example: with colNum 4 and rowNum 1, a target 3 columns right and 1 row up is
     * in view.
     */
    private boolean isInMyView(Role role, int colNum, int rowNum, boolean isBeeLine) {
        boolean result = false;
        if (!Event.IsDoingEvent()) {
            int distanceCol = Math.abs(col - role.col);
            int distanceRow = Math.abs(row - role.row);

            if ((distanceCol <= colNum) && (distanceRow <= rowNum)) {
                if (isBeeLine) {
                    if (role.col == col || role.row == row) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Keeps the focused target whenever one is set; otherwise it scans rings of radius 1 up to
     * viewStep and returns the first match. A closer ring therefore always wins, but within one
     * ring the scan order decides, and null means nothing was found.
     */
    Role isMonsterInMyView() {
        Role monster;
        if (oldMonster == null) //毫无聚焦的目标
        {
            //以自己为中心逐圈向外搜索（最大viewStep格）
            for (int step = 1; step <= viewStep; ++step) {
                monster = findMonsterInSquareRegion(step);
                if (monster != null) { //发现怪物
                    return monster;
                }
            }
        } else {
            return oldMonster;
        }
        return null;
    }

    /**
     * Scans only the border of the square of half-width region around this role: the whole top and
     * bottom rows, then the left and right cells of every row. A candidate must be an enemy, boss
     * or turret that is neither lying nor knocked down, and it must also be within viewStep of the
     * main role. A region of 0 or less returns null.
     */
    Role findMonsterInSquareRegion(int region) {
        Role role;

        if (region > 0) {
            //只检查方圈边上的格子；跳过倒地或被击倒的目标
            for (int rRow = row - region; rRow <= row + region; rRow++) {
                if (rRow >= 0 && rRow < Map.rows) {
                    if (rRow == row - region || rRow == row + region) {
                        for (int rCol = col - region; rCol <= col + region; rCol++) {
                            if (rCol >= 0 && rCol < Map.cols) {
                                role = Static.mapRole[rRow][rCol];
                                if (role != null &&
                                        (role.style == STYLE_ENEMY || role.style == STYLE_BOSS || role.style == STYLE_TURRET) &&
                                        role.state != STATE_LIE && role.state != STATE_CONVERSELY) {
                                    int distanceCol = Math.abs(Static.rMainRole.col - role.col);
                                    int distanceRow = Math.abs(Static.rMainRole.row - role.row);
                                    if (distanceCol <= viewStep && distanceRow <= viewStep) {
                                        return role;
                                    }
                                }
                            }
                        }
                    }

                    // Checks the left and right edge cells of this row; on the top and bottom rows
                    // these cells were already checked above.
                    if (col - region >= 0) {
                        role = Static.mapRole[rRow][col - region];
                        if (role != null &&
                                (role.style == STYLE_ENEMY || role.style == STYLE_BOSS || role.style == STYLE_TURRET) &&
                                role.state != STATE_LIE && role.state != STATE_CONVERSELY) {
                            int distanceCol = Math.abs(Static.rMainRole.col - role.col);
                            int distanceRow = Math.abs(Static.rMainRole.row - role.row);
                            if (distanceCol <= viewStep && distanceRow <= viewStep) {
                                return role;
                            }
                        }
                    }
                    if (col + region < Map.cols) {
                        role = Static.mapRole[rRow][col + region];
                        if (role != null &&
                                (role.style == STYLE_ENEMY || role.style == STYLE_BOSS || role.style == STYLE_TURRET) &&
                                role.state != STATE_LIE && role.state != STATE_CONVERSELY) {
                            int distanceCol = Math.abs(Static.rMainRole.col - role.col);
                            int distanceRow = Math.abs(Static.rMainRole.row - role.row);
                            if (distanceCol <= viewStep && distanceRow <= viewStep) {
                                return role;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds six candidate tiles two columns left and right of the target, on the target's row and
     * on the rows above and below. It picks the candidate closest to this role by squared distance
     * among those that are on the map, walkable (mapData not negative), and empty, occupied by
     * this role, or holding an item. Example: with this role at (5,5) and the target at (10,5),
     * tile (8,5) scores 9 and wins. Callers detect the noPoint result by a first element of -1.
     */
    byte[] getShortPoint(byte rCol, byte rRow) {
        int curLength;
        int count;
        int minLength = 10000;
        int index = -1;

        targetRoundPos[0] = (byte) (rCol - 2);
        targetRoundPos[1] = (byte) (rRow - 1);
        targetRoundPos[2] = (byte) (rCol - 2);
        targetRoundPos[3] = rRow;
        targetRoundPos[4] = (byte) (rCol - 2);
        targetRoundPos[5] = (byte) (rRow + 1);
        targetRoundPos[6] = (byte) (rCol + 2);
        targetRoundPos[7] = (byte) (rRow - 1);
        targetRoundPos[8] = (byte) (rCol + 2);
        targetRoundPos[9] = rRow;
        targetRoundPos[10] = (byte) (rCol + 2);
        targetRoundPos[11] = (byte) (rRow + 1);

        int c;
        int r;
        // The six column/row pairs occupy the twelve entries written above: entry i << 1 is the
        // column and the entry after it is the row.
        count = 6; //目标点左右两侧候选位置的项数
        for (int i = 0; i < count; i++) {
            c = targetRoundPos[i << 1];
            r = targetRoundPos[(i << 1) + 1];

            if (c >= 0 && c < Map.cols && r >= 0 && r < Map.rows) {
                if (Map.mapData[r][c] >= 0) {
                    if (Static.mapRole[r][c] == null || Static.mapRole[r][c] == this || Static.mapRole[r][c].style == STYLE_ITEM) {
                        curLength = (c - col) * (c - col) + (r - row) * (r - row);

                        if (curLength < minLength) {
                            index = i;
                            minLength = curLength;
                        }
                    }
                }
            }
        }

        // A new array is returned, so later calls that overwrite targetRoundPos leave this result
        // unchanged.
        return (index == -1) ? (noPoint) : (new byte[]{targetRoundPos[index << 1], targetRoundPos[(index << 1) + 1]});
    }

    /**
     * Returns true while movement toward the goal is under way, meaning a path was already queued
     * or A* found a route that was turned into queued steps. Returns false when the role is
     * already on the goal or no route exists, and in the no-route case it also sets isStanding.
     * dealStateStand reads false as "attack from here".
     */
    boolean isNearToPos(byte goalCol, byte goalRow) {
        boolean result = false;
        if (goalCol != col || goalRow != row) {
            if (path.isEmpty()) {
                Vector route = Map.aStar(col, row, goalCol, goalRow, true);
                int size = route.size();

                if (size > 0) {
                    int lastCol = col;
                    int lastRow = row;
                    byte dir;
                    byte[] point;
                    // Route entry 0 is the start tile and is skipped; each later point becomes one
                    // step in the direction from the previous point.
                    for (int i = 1; i < size; i++) {
                        point = (byte[]) route.elementAt(i);
                        dir = Static.GetDirection(lastCol, lastRow, point[0], point[1]);
                        super.addPathMoveDir(speed, dir, false, false, path);
                        lastCol = point[0];
                        lastRow = point[1];
                    }
                    return true;
                } else {
                    isStanding = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    public void marchOut() {
        state = STATE_MARCH_OUT; //出场
    }

    /**
     * Besides turning the role, this resets it to the standing sprite and STATE_STAND, which is
     * how every finished animation here returns to standing.
     */
    @Override
    public void setDirection(int dir) {
        this.curDir = dir;
        super.setSprite(Frame_Stand, true);
        state = STATE_STAND;
        isKeepLastFrame = false;
    }

    @Override
    public void update(int keyState) {
        // The countdown runs only outside events, while isInProcession is set and after the
        // march-out, and it loses one unit per full second; reaching zero switches to STATE_DEATH.
        // Example: a remainSummerTime of 3 ends after about three seconds.
        if (!Event.IsDoingEvent() && isInProcession) {
            if (state != STATE_MARCH_OUT) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - startSummerTime >= 1000) {
                    --remainSummerTime;
                    if (remainSummerTime <= 0) {
                        state = STATE_DEATH;
                    }
                    startSummerTime = nowTime;
                }
            }
        }

        // More than a second since the last attack by any instance returns the combo to the first
        // stage.
        if (commonAttackOrder != CommonAttack_First && (System.currentTimeMillis() - lastCommonAttackTime) > 1000) {
            commonAttackOrder = CommonAttack_First;
        }

        if (isAttackMove) {
            super.dealAttackMove();
        }

        switch (state) {
            case STATE_STAND:
                dealStateStand();
                break;

            case STATE_MOVING:
                dealStateMove();
                break;

            case STATE_ATTACK:
                dealStateAttack();
                break;

            case STATE_DEATH:
                dealStateDeath();
                break;

            case STATE_CONVERSELY:
                dealStateConversely();
                break;

            case STATE_STAND_UP:
                dealStateStandUp();
                break;

            case STATE_LIE:
                dealStateLie();
                break;

            case STATE_PLAY_ACTION:
                dealStatePlayAction();
                break;

            case STATE_MARCH_OUT:
                dealStateMarchOut();
                break;
        }
    }

    /**
     * The AI decision runs only outside events while isInProcession is set. The path and event
     * handling further down runs in every case except when an attack has just been started.
     */
    void dealStateStand() {
        if (!Event.IsDoingEvent() && isInProcession) {
            //检查主角是否在自己的四周范围（自己的十二格的方圆）
            if (isInMyView(Static.rMainRole, viewStep, viewStep, false)) {
                //攻击周围范围内最近的目标
                Role monster = isMonsterInMyView();
                if (monster != null) {
                    //检查敌人是否进入自己攻击范围
                    if (isInMyView(monster, 4, 1, false)) {
                        // Faces the target first, so the attack sprite and its hit box point at
                        // it.
                        curDir = Static.GetRoleDir(this, monster, true);
                        oldMonster = monster;

                        StartCommonAttack();
                        return;
                    } else {
                        // The target is out of range, so the role heads for a flank tile; if
                        // isNearToPos reports no movement (already there, or no route), it attacks
                        // from where it stands.
                        byte[] pos = getShortPoint((byte) monster.col, (byte) monster.row);
                        if (pos[0] != -1) {
                            oldMonster = monster;
                            if (!isNearToPos(pos[0], pos[1])) {
                                curDir = Static.GetRoleDir(this, monster, true);
                                StartCommonAttack();
                                return;
                            }
                        }
                    }
                } else //没有敌人，主角不在自己附近时就跟随着主角
                {
                    // Follows only once the main role is more than four tiles away on some axis;
                    // clearing the focus lets the next search start fresh.
                    if (!isInMyView(Static.rMainRole, 4, 4, false)) {
                        oldMonster = null;
                        byte[] pos = getShortPoint((byte) Static.rMainRole.col, (byte) Static.rMainRole.row);
                        if (pos[0] != -1) {
                            isNearToPos(pos[0], pos[1]);
                        }
                    }
                }
            } else //主角不在自己视野范围内了，就跟随着主角
            {
                oldMonster = null;
                byte[] pos = getShortPoint((byte) Static.rMainRole.col, (byte) Static.rMainRole.row);
                if (pos[0] != -1) {
                    isNearToPos(pos[0], pos[1]);
                }
            }
        }

        // Queued path steps take priority over event instructions. With neither queued, a pending
        // cache entry for this role is dropped; otherwise the role settles into standing, unless
        // isKeepLastFrame holds the last action frame.
        if (!path.isEmpty()) {
            super.dealStand(path);
        } else if (!eventInstruction.isEmpty()) {
            super.dealStand(eventInstruction);
        } else if (Event.ContainEventWithEventCache(strRoleID)) {
            Event.RemoveEventFromEventCache(strRoleID);
        } else if (!isKeepLastFrame) {
            if (!isStanding) {
                MovingToStand();
                path.clear();
            } else {
                super.nextSpriteFrameStand();
            }
        }
    }

    void dealStateMove() {
        super.dealStateMoving();
    }

    /**
     * Advances attack frames at CommonAttackDealyTime. On the last frame the role returns to
     * standing; on every earlier step the current frame's collision box is applied to the map.
     */
    void dealStateAttack() {
        if (super.nextCommonAttackFrame(CommonAttackDealyTime)) {
            if (curframe == sprite.frameLength) {
                setDirection(curDir); //返回站立
                state = STATE_STAND;
                if (commonAttackOrder > CommonAttack_Third) {
                    commonAttackOrder = CommonAttack_First;
                }
            } else {
                boolean conversely = false;
                boolean isRepulse = false;
                boolean isFloatUp = false;

                if (curSkill == null) {
                    int x1 = sprite.frameCollideVetrex[curframe][0];
                    int x2 = sprite.frameCollideVetrex[curframe][1];
                    int y1 = sprite.frameCollideVetrex[curframe][2];
                    int y2 = sprite.frameCollideVetrex[curframe][3];

                    // After the third stage, a frame with a non-empty collision box knocks its
                    // targets down.
                    if (commonAttackOrder > CommonAttack_Third) {
                        if (x1 != 0 || x2 != 0 || y1 != 0 || y2 != 0) {
                            conversely = true;
                        }
                    }
                }

                FindRoleCanHit(conversely, isRepulse, isFloatUp);

                // Dropping a dead target lets the next search in standing pick a new one.
                if (oldMonster != null && oldMonster.getCurHP() <= 0) {
                    oldMonster = null;
                }
            }
        }
    }

    void dealStateStandUp() {
        nextSpriteFrame();

        if (curframe >= sprite.frameLength() - 1) {
            setDirection(curDir); //返回站立
        }
    }

    /**
     * Once the knock-down animation finishes, the role lies, and lieTime records when lying began.
     */
    void dealStateConversely() {
        nextSpriteFrame();

        if (curframe >= sprite.frameLength() - 1) { //动画播放完
            curframe = 0;
            state = STATE_LIE;
            lieTime = System.currentTimeMillis();
        }
    }

    void dealStateLie() {
        // The role gets up after at least 500 ms of lying, but only while its HP is non-zero, and
        // the combo restarts.
        if ((System.currentTimeMillis() - lieTime) >= 500L && _hp != 0) {
            endConversely();
            commonAttackOrder = CommonAttack_First;
        }
    }

    void dealStateMarchOut() {
        nextSpriteFrame();

        if (curframe >= sprite.frameLength() - 1) {
            startSummerTime = System.currentTimeMillis(); //出场结束，开始存在时间倒计时
            setDirection(curDir); //返回站立
        }
    }

    /**
     * Plays the action once at 120 ms per frame, then stands with isKeepLastFrame set, so
     * dealStateStand leaves the last frame on screen instead of the stand animation.
     */
    void dealStatePlayAction() {
        super.nextSpriteFrameOnce(120L);

        if (curframe >= sprite.frameLength() - 1) {
            state = STATE_STAND;
            isKeepLastFrame = true;
        }
    }

    /**** DEATH ********************************************/
    void dealStateDeath() {
        // Without a smoke sprite the role is removed at once. With smoke, removal happens once the
        // smoke frames have run past their count.
        if (sSmoke == null || super.nextSpriteFrame() && ++curSmokeFrame >= sSmoke.frameLength()) {
            clear();
            Static.DeleteRole(this);
        }
    }

    /**
     * Starts an attack only when a second has passed since the last attack and the role is
     * standing; otherwise it stops any walk and keeps its stand animation. The order is set to the
     * first stage before the switch, so action 10 plays and the order becomes 1 afterwards.
     */
    public void StartCommonAttack() {
        long attackDelayTime = 1000L;

        if ((System.currentTimeMillis() - lastCommonAttackTime) >= attackDelayTime && state == STATE_STAND) {
            commonAttackOrder = CommonAttack_First;
            switch (commonAttackOrder) {
                case CommonAttack_First:
                    startAction((byte) 10);
                    break;
                case CommonAttack_Second:
                    startAction((byte) 28);
                    break;
                case CommonAttack_Third:
                    startAction((byte) 32);
                    break;
            }

            commonAttackOrder++;
            // This is the frame delay dealStateAttack uses for the attack animation.
            CommonAttackDealyTime = 120L;

            lastCommonAttackTime = System.currentTimeMillis();

            state = STATE_ATTACK;
        } else {
            if (!isStanding) {
                MovingToStand();
                path.clear();
            } else {
                nextSpriteFrameStand();
            }
        }
    }

    /**
     * Switches to the sprite at skillIndex and clears isByAttack, so the action shows without the
     * hit state.
     */
    @Override
    public void startAction(byte skillIndex) {
        setSprite(skillIndex, true);
        isByAttack = false;
    }

    /**
     * Pixel x is offset by TILED_WIDTH_C inside the tile, while y sits on the tile's top edge; for
     * example, col 3 gives x = 3 * TILED_WIDTH + TILED_WIDTH_C.
     */
    @Override
    public void setPosition(byte col, byte row) {
        this.col = col;
        this.row = row;
        x = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
        y = Map.TILED_HEIGHT * row;
    }

    /**
     * Converts the current frame's collision box from pixel offsets into tile offsets and calls
     * startByAttack on every role inside that tile rectangle. Each role receives its own direction
     * toward this role. An all-zero box hits nothing.
     */
    public void FindRoleCanHit(boolean conversely, boolean isRepulse, boolean isFloatUp) {
        int startCol, endCol, startRow, endRow;
        int x1 = sprite.frameCollideVetrex[curframe][0];
        int x2 = sprite.frameCollideVetrex[curframe][1];
        int y1 = sprite.frameCollideVetrex[curframe][2];
        int y2 = sprite.frameCollideVetrex[curframe][3];

        if (x1 != 0 || x2 != 0 || y1 != 0 || y2 != 0) {
            // X offsets are rounded to the nearest 12-pixel tile away from zero: x1 = -30 gives
            // -36 / 12 = -3 and x2 = 20 gives 26 / 12 = 2, covering columns col-3 to col+2.
            startCol = ((x1 < 0) ? (x1 - 6) : (x1 + 6)) / 12 + col;
            endCol = ((x2 < 0) ? (x2 - 6) : (x2 + 6)) / 12 + col;

            // Non-negative y offsets are pushed down a full tile before dividing, while negative
            // ones truncate toward zero: y1 = -5 gives row + 0 and y2 = 10 gives 22 / 12 = row +
            // 1.
            if (y1 >= 0) {
                y1 += 12;
            }
            startRow = y1 / 12 + row;
            if (y2 >= 0) {
                y2 += 12;
            }
            endRow = y2 / 12 + row;

            Role roleEnemy;
            // Upper bounds are clamped to the map and negative indices are skipped, so a box that
            // reaches past an edge hits only tiles on the map.
            for (int r = startRow; r <= Math.min(endRow, Map.rows - 1); ++r) {
                if (r >= 0) {
                    for (int c = startCol; c <= Math.min(endCol, Map.cols - 1); ++c) {
                        if (c >= 0) {
                            roleEnemy = Static.mapRole[r][c];
                            if (roleEnemy != null) {
                                roleEnemy.startByAttack(this, Static.GetRoleDir(roleEnemy, this, true), curSkill, conversely, isRepulse, isFloatUp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up an existing role with the same icon, using the absolute value of a negative icon,
     * and shares that role's sprite table and array by reference. Otherwise it loads the sprite
     * set keyed "r" plus the icon and fills the array in pairs.
     */
    @Override
    public void loadSprite() {
        int index;
        int spriteNum;

        int icon = this.icon;
        if (icon < 0) {
            icon = -icon;
        }

        Role r = Static.GetSameIconRole(icon);
        if (r != null) {
            spriteHashtable = r.spriteHashtable;
            sprites = r.sprites;
            skillNum = r.skillNum;
        } else {
            skillNum = 3;
            spriteNum = 14;

            skillNum = Role.getRoleSkillNum(this.icon);
            sprites = new Sprite[spriteNum];
            spriteHashtable = new Hashtable<String, Sprite>();
            Static.strb.setLength(0);
            Sprite.LoadSprite(Static.strb.append('r').append(this.icon).toString(), spriteHashtable);

            index = 0;
            //每次载入一个动作及其翻转，跳过8开始的两项
            while (index < spriteNum) {
                // Slots 8 and 9 stay empty, so the six pairs land in 0 to 7 and 10 to 13.
                if (index == 8) {
                    index += 2;
                    continue;
                }
                index = loadSprite(index);
            }
        }
    }

    /**
     * Takes the sprite stored as r<icon>_<index>, puts its mirror in the next slot and registers
     * the mirror in the table under its own key, then returns index + 2. Example: index 2 loads
     * r<icon>_2, mirrors it into slot 3 and returns 4.
     */
    int loadSprite(int index) {
        Static.strb.setLength(0);
        sprites[index] = spriteHashtable.get(Static.strb.append('r').append(icon).append('_').append(index).toString());
        ++index;
        sprites[index] = Sprite.GetTransSprite(null, sprites[index - 1], Static.TRANS_MIRROR, false);
        Static.strb.setLength(0);
        spriteHashtable.put(Static.strb.append('r').append(icon).append('_').append(index).toString(), sprites[index]);
        ++index;

        return index;
    }

    /**
     * Notifies EventInstructions with this role's id, drops the role key and skill, and then runs
     * the superclass clear; dealStateDeath calls this before deleting the role through Static.
     */
    public void clear() {
        System.out.println("adc clear");
        EventInstructions.LeaveAdc((byte) _id);
        strRoleID = null;
        curSkill = null;
        clear(false);
    }
}
