/*
 * Drives a boss monster on the game map. The constructor parses its stats from a string array,
 * loads or shares its sprite set, picks a random drop and places it on its tile. Each tick,
 * update() runs a state machine. In the standing state the boss chases and strikes the main role
 * when it is in view, and otherwise goes after the castle. The attack state steps through combo
 * frames, fires per-icon effects and hit-tests the main role and the castle. The lying state
 * handles death: drop, respawn or removal, and kill-quest counters. Static.strb is a shared
 * scratch builder, emptied before every key it builds.
 */
package dp.client.arpg.role;

import dp.client.Sprite;
import dp.client.arpg.Event;
import dp.client.arpg.GameLogic;
import dp.client.arpg.Item;
import dp.client.arpg.Map;
import dp.client.arpg.Role;
import dp.client.arpg.Skill;
import dp.client.arpg.Static;
import dp.client.arpg.browerPanel.MessagePanel;

import java.util.Hashtable;
import java.util.Vector;

public class Boss extends Role {
    /**
     * Values of commonAttackOrder; startCommonAttack() maps each order after the first to
     * skills[order - 1] and to the matching attack frame set.
     */
    static final byte CommonAttack_First = 0;
    static final byte CommonAttack_Second = 1;
    static final byte CommonAttack_Third = 2;
    static final byte CommonAttack_Fourth = 3;
    //怪物属性
    byte viewStep = 8;//视野范围
    /**
     * Built once in initMapItem(); on death it is handed to addRole() at the current tile and then
     * nulled, so it drops at most once.
     */
    MapItem mapItem; //保存掉落品
    /**
     * Set to "r" plus the id; used as the key for the event cache checked in dealStateStand().
     */
    String strRoleID;//怪物ID
    /**
     * Three drop ids read from info[11..13]; initMapItem() skips slots holding 0 or 127.
     */
    byte[] item;//可掉落的物品
    private Skill curSkill;
    /**
     * Compared against a 3000 ms window in dealStateStand(), so chasing to a new position is tried
     * at most once per window after an attack starts.
     */
    private long lastCommonAttackTime;
    /**
     * Set to 90 by startCommonAttack() and passed to nextCommonAttackFrame() to pace combo frames.
     */
    private long CommonAttackDealyTime;
    /**
     * The order matters. initAttribute() must run before loadSprite(), because sprites are keyed
     * by icon. It must also run before initMapItem(), which reads item. setPosition() must run
     * before initMapItem() too, because the drop is placed at col and row.
     */
    public Boss(byte id, String[] strData, byte col, byte row, byte dir,
                boolean canMove, byte faceIcon, byte deadStyle, String strRoleName) {
        /*行走速度为2 Style为3(怪物)*/
        super(
                id, Byte.parseByte(strData[1]), STYLE_BOSS, strRoleName);
        init();
        this.faceIcon = faceIcon;
        setSpeed(2);
        initAttribute(strData);
        loadSprite();
        setDirection(dir);
        setPosition(col, row);
        bornCol = col;
        bornRow = row;
        this.deadStyle = deadStyle;
        // For example, id 5 gives the ID "r5".
        Static.strb.delete(0, Static.strb.length());
        strRoleID = Static.strb.append("r").append(id).toString();
        initMapItem();
        // Read only after loadSprite(), because the height comes from the loaded sprites.
        nRoleHeight = super.getRoleHeight();

    }

    /*初始化物品*/
    void initMapItem() {

        // Picks one of the three drop slots at random.
        int tmpNum = java.lang.Math.abs(Static.rnd.nextInt()) % 3;//从3种掉落物品中随机选一种

        // A slot whose item id is missing from Item.GetItem() also gives no drop.
        if (item[tmpNum] != 0 && item[tmpNum] != 127) {
            Item _item = Item.GetItem(item[tmpNum]);
            if (_item  != null) {
                mapItem = new MapItem(100,
                        _item .getName(), _item .getIcon(), (byte) col, (byte) row, _item );
            }

        }

    }

    void initBossSkill() {
    }


    /**
     * Fixed column layout: info[1] icon, info[2] job, info[3..10] stats and experience,
     * info[11..13] drops and info[14..16] skill ids. The array needs at least 17 entries, and a
     * non-numeric entry throws NumberFormatException. HP and MP start full, so max_hp and max_mp
     * must be set before the last two lines.
     */
    void initAttribute(String[] info) {
        icon = Byte.parseByte(info[1]);
        job = Byte.parseByte(info[2]);
        max_hp = Integer.parseInt(info[3]);//第3项
        max_mp = Short.parseShort(info[4]);//第4项
        _pact = Short.parseShort(info[5]);//第5项
        _mact = Short.parseShort(info[6]);//第6项
        _pdef = Short.parseShort(info[7]);//第7项
        _mdef = Short.parseShort(info[8]);//第8项
        _agi = Short.parseShort(info[9]);//第9项
        _exp = Short.parseShort(info[10]);
        item = new byte[3];
        item[0] = Byte.parseByte(info[11]);//第一项
        item[1] = Byte.parseByte(info[12]);//第二项
        item[2] = Byte.parseByte(info[13]);//第三项
        skills = new byte[3];
        skills[0] = Byte.parseByte(info[14]);//第一项
        skills[1] = Byte.parseByte(info[15]);//第二项
        skills[2] = Byte.parseByte(info[16]);//第三项
        _hp = getMaxHP();
        _mp = getMaxMP();

    }


    /**
     * Roles with the same icon share one sprite array and hashtable instead of loading again.
     */
    @Override
    public void loadSprite() {
        /*  icon可能为负数 查找已有资源时使用其绝对值*/
        int iconID = icon;
        // A negative icon is matched by its absolute value, but the resource keys below use the
        // raw value.
        if (iconID < 0) {
            iconID = -iconID;
        }

        Role role = Static.GetSameIconRole(iconID);//返回与本面图片相似的Role
        if (role != null) {
            /*如果已存在与本精灵相似的Role则可以直接使用已存在的资源*/
            spriteHashtable = role.spriteHashtable;
            sprites = role.sprites;
            skillNum = role.skillNum;
        } else {
            System.out.println("创建");
            skillNum = 3;
            int spriteNum = 24;

            skillNum = getRoleSkillNum(icon);

            // Four sprites per skill on top of 24 base sprites; for example, skillNum 3 gives 36.
            // The total is always a multiple of four, so the loop below lands exactly on
            // spriteNum.
            spriteNum += (skillNum << 2);
            sprites = new Sprite[spriteNum];
            spriteHashtable = new Hashtable();
            Static.strb.setLength(0);//清空
            // Fills spriteHashtable with every sprite under the "r<icon>" resource; the loop then
            // picks entries out of it by key.
            Sprite.LoadSprite(Static.strb.append("r").append(icon).toString(), spriteHashtable);
            int index = 0;
            while (index < spriteNum) {
                index = loadSprite(index);
            }
        }
    }

    /**
     * Fills one group of four slots. Three are loaded by key "r<icon>_<n>", and the fourth is a
     * mirror of the third. The mirror is also stored back under its own key, so roles sharing the
     * hashtable find it. Returns the start of the next group; for example, index 0 reads keys _0
     * to _2, builds _3 and returns 4.
     */
    int loadSprite(int index) {
        /*每组读取3个精灵 第4个由第3个变换生成*/
        Static.strb.setLength(0);
        sprites[index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(index).toString());
        int _index = index + 1;
        Static.strb.setLength(0);
        sprites[_index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(_index).toString());
        _index = _index + 1;
        Static.strb.setLength(0);
        sprites[_index] = spriteHashtable.get(Static.strb.append("r").append(icon).append("_").append(_index).toString());
        _index = _index + 1;
        sprites[_index] = Sprite.GetTransSprite(null, sprites[(_index - 1)], Static.TRANS_MIRROR, false);
        Static.strb.setLength(0);
        spriteHashtable.put(Static.strb.append("r").append(icon).append("_").append(_index).toString(), sprites[_index]);
        _index = _index + 1;
        return _index;
    }

    /**
     * Switches to the standing frames for the new direction and clears isKeepLastFrame, which
     * re-enables idle logic in dealStateStand().
     */
    @Override
    public void setDirection(int dir) {
        curDir = dir;
        super.setSprite(Frame_Stand, true);
        isKeepLastFrame = false;
    }

    /**
     * Pixel x is the tile column times the tile width plus Map.TILED_WIDTH_C; pixel y is the top
     * of the row.
     */
    @Override
    public void setPosition(byte col, byte row) {
        this.col = col;
        this.row = row;
        x = Map.TILED_WIDTH * col + Map.TILED_WIDTH_C;
        y = Map.TILED_HEIGHT * row;
    }

    /**
     * Clearing isByAttack cancels any hit reaction, so the new action plays at once.
     */
    @Override
    public void startAction(byte action) {
        setSprite(action, true);
        isByAttack = false;
    }

    /**
     * While isByAttack is set, only the hit-reaction frames advance and the state machine is
     * paused. When they finish, the combo restarts from the first order.
     */
    @Override
    public void update(int DelayTime) {
        if (isAttackMove) {
            super.dealAttackMove();
        }
        if (isByAttack) {
            super.nextSpriteFrame();
            if (curframe >= sprite.frameLength) {
                curframe = 0;
                endByAttack();
                commonAttackOrder = CommonAttack_First;
            }
        } else {
            if (isKeepMoving) {
                // A pending move is held while the boss is knocked over, flying, lying or
                // floating; isKeepMoving stays set until it can be applied.
                if (state != STATE_CONVERSELY && state != STATE_FLY_AWAY && pre_state != STATE_FLY_AWAY &&
                        state != STATE_LIE && state != STATE_FLOAT_UP) {
                    //确定持续移动的方向
                    curDir = keepMoveDir;
                    //设置状态为移动
                    state = STATE_MOVING;
                    //设置精灵动作为移动
                    setSprite(Frame_Move, true);
                    isKeepMoving = false;
                }
            }
            switch (state) {
                case STATE_STAND: {//站立
                    dealStateStand();
                }
                break;
                case STATE_MOVING: {//移动
                    dealStateMove();
                }
                break;
                case STATE_ATTACK: {//攻击
                    dealStateAttack();
                }
                break;
                case STATE_CONVERSELY: {//翻倒
                    dealStateConversely();
                }
                break;
                case STATE_STAND_UP: {//站起
                    dealStateStandUp();
                }
                break;
                case STATE_LIE: {//倒地
                    dealStateLie();
                }
                break;
                case STATE_FLY_AWAY: {//击飞
                    dealStateFlyAway();
                }
                break;
                case STATE_PLAY_ACTION: {//播放动作
                    dealStatePlayAction();
                }
                break;
                case STATE_REFRESH: {//刷新
                    dealStateRefresh();
                }
                break;
                case STATE_FLOAT_UP: {//浮空
                    dealStateFloatUp();
                }
                break;
                case STATE_STAND_DO_NOTHING: {//站立不动
                    dealStateStandDoNothing();
                }
                break;
                default:
                    break;
            }
        }

    }


    /**
     * Priority order: attack the main role, chase the main role, attack or chase the castle, then
     * follow a queued path, then event instructions, then idle. Every attack branch returns, so
     * the movement code below runs only when no attack starts.
     */
    void dealStateStand() {
        if (isInMyView(Static.rMainRole, viewStep, viewStep, false)) {
            // Striking range is within 2 tiles and on the same row or column; the boss turns
            // toward the target first.
            if (isInMyView(Static.rMainRole, 2, 2, true)) {
                curDir = Static.GetRoleDir(this, Static.rMainRole, true);
                startCommonAttack();//普通攻击

                return;
            } else {
                // isNearToPos() returns false only when the boss already stands on the chosen
                // tile. Otherwise it queues a path (or a wait) and the code falls through to
                // dealStand().
                if (System.currentTimeMillis() - lastCommonAttackTime > 3000) {
                    byte[] pos = getRoleShortPoint((byte) Static.rMainRole.col, (byte) Static.rMainRole.row);
                    if (pos[0] != -1) {
                        if (!isNearToPos(pos[0], pos[1])) {
                            pos = null;
                            curDir = Static.GetRoleDir(this, Static.rMainRole, true);
                            startCommonAttack();//普通攻击
                            return;
                        }
                    }
                }
            }
        } else {
            // The castle is considered only when the main role is out of view and no event is
            // running.
            if (!Event.IsDoingEvent()) {
                if (Static.rCastle.isVisible) {
                    // The castle reach is 1 column by 2 rows, with no same-line requirement.
                    if (isInMyView(Static.rCastle, 1, 2, false)) {
                        curDir = Static.GetRoleDir(this, Static.rCastle, false);
                        startCommonAttack();//普通攻击
                        return;
                    } else {
                        if (System.currentTimeMillis() - lastCommonAttackTime > 3000) {
                            // Standing on one of the castle's attack positions is enough to
                            // strike, using the direction from GetSurroundCastleDir().
                            if (isNearCastle(col, row)) {
                                curDir = Static.GetSurroundCastleDir(this);
                                startCommonAttack();//普通攻击
                                return;
                            } else {
                                byte[] pos = getCastlShortPoint();
                                if (pos[0] != -1) {
                                    if (!isNearToPos(pos[0], pos[1])) {
                                        pos = null;
                                        curDir = Static.GetRoleDir(this, Static.rCastle, false);
                                        startCommonAttack();//普通攻击
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!path.isEmpty()) {
            super.dealStand(path);
        } else {
            if (!eventInstruction.isEmpty()) {
                super.dealStand(eventInstruction);
            } else {
                // If a random event for this role is already cached, this tick only removes it,
                // and the idle logic waits for the next tick.
                if (Event.ContainEventWithEventCache(strRoleID)) {//如果已出发了随机事件的从事件缓存中删除
                    Event.RemoveEventFromEventCache(strRoleID);
                } else if (!isKeepLastFrame){
                    if (!isStanding) {
                        MovingToStand();
                    }
                    // Wandering applies only to roles whose style is not STYLE_BOSS, that have a
                    // speed and that can move; other roles just cycle standing frames.
                    if ((style != STYLE_BOSS) && !(speed == 0) && canMove) {    //是否是怪物
                        // Within 5 tiles of the anchor a new random path is created. Otherwise the
                        // anchor moves to the current tile, so the next tick wanders from here.
                        if (Math.abs(bornCol - col) < 5 && Math.abs(bornRow - row) < 5) {
                            Static.CreateRolePath(this);
                        } else {
                            bornCol = col;
                            bornRow = row;
                        }
                    } else {
                        if (isStanding) {
                            super.nextSpriteFrameStand();
                        }
                    }
                }
            }
        }
    }

    void dealStateMove() {
        super.dealStateMoving();
    }

    /**
     * Frames advance only when nextCommonAttackFrame() allows it. The per-icon effects fire on one
     * combo order and frame. lastframe records the frame that fired, so a frame held over several
     * ticks triggers its effect only once.
     */
    void dealStateAttack() {
        if (super.nextCommonAttackFrame(CommonAttackDealyTime)) {
            switch (icon){
                case 13:
                    if (commonAttackOrder == CommonAttack_Third && curframe==1){
                        if ( lastframe != curframe){
                            // Icon 13: the third combo lunges forward in the facing direction on
                            // frame 1.
                            super.startAttackMove(curDir,3,6,false,false,false);
                            lastframe = curframe;
                        }
                    }
                    break;
                case 14:
                    if (commonAttackOrder == CommonAttack_Third && curframe == 5){
                        if ( lastframe != curframe){
                            Static.ShakeScreen(Map.ShakeStyle_UpDown);
                            lastframe = curframe;
                        }
                    }
                    break;
                // Icon 15 has three effects: lunges on the second and third combos (the third with
                // a different flag) and a screen shake on the fourth.
                case 15:
                    if (commonAttackOrder == CommonAttack_Second && curframe == 3){
                        if ( lastframe != curframe){
                            super.startAttackMove(curDir,2,12,false,false,false);
                            lastframe = curframe;
                        }
                    }else if (commonAttackOrder == CommonAttack_Third && curframe == 3){
                        if ( lastframe != curframe){
                            super.startAttackMove(curDir,4,12,false,true,false);
                            lastframe = curframe;
                        }

                    }else if (commonAttackOrder == CommonAttack_Fourth && curframe == 5){
                        if ( lastframe != curframe){
                            Static.ShakeScreen(Map.ShakeStyle_UpDown);
                            lastframe = curframe;
                        }
                    }
                    break;
            }

            // After the last frame the boss returns to standing and lastframe goes back to -1, so
            // the next attack can fire its effects again.
            if (curframe == sprite.frameLength) {
                setDirection(curDir);
                state = STATE_STAND;
                curSkill = null;
                isUseSkill = false;
                lastframe = -1;
            } else {
                boolean isConversely = false;
                boolean isRepulse = false;
                boolean isFloatUp = false;
                // While the attack animation is running, each frame is hit-tested with knockdown,
                // knockback and float flags all off.
                FindRoleCanHit(isConversely,isRepulse,isFloatUp);
            }
        }
    }

    /**
     * At the last frame, the next state is float-up if the hit asked for it, flying if it was
     * already flying, and lying otherwise. Lying records lieTime for the 1500 ms wait in
     * dealStateLie().
     */
    void dealStateConversely() {
        nextSpriteFrame();
        if (curframe >= sprite.frameLength() - 1) {
            if (isByAttackToFloatUp) {
                state = STATE_FLOAT_UP;
                pre_state = STATE_LIE;
                path.clear();
                lieTime = System.currentTimeMillis();
                dealFloatUp();
            } else {
                if (pre_state == STATE_FLY_AWAY) {
                    state = STATE_FLY_AWAY;
                } else {
                    state = STATE_LIE;
                    System.out.println("333");
                    lieTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Nothing happens until 1500 ms after lieTime. Then a living boss gets up and its combo
     * resets, while a dead one is removed from the map.
     */
    void dealStateLie() {
        if (System.currentTimeMillis() - lieTime >= 1500) {
            if (_hp == 0) {
                if (System.currentTimeMillis() - lieTime >= 1500) {
                    Static.DeleteRole(this);

                    pre_state = -1;
                    if (mapItem != null) {
                        /*       判断Role是否掉落物品*/

                        mapItem.addRole((byte) col, (byte) row);
                        mapItem = null;
                    }
                    // With deadStyle 0, a reliveTimes of -1 or a positive count queues a respawn;
                    // a count of 0 clears the role for good. Any other deadStyle records
                    // MAP_STATE_EMENY for this tile and id, then clears.
                    if (deadStyle == 0) {
                        //循环刷新
                        /*判断怪物是否有复活次数*/
                        if (reliveTimes == -1 || reliveTimes > 0) {
                            Static.AddRefreshMonsters(this);

                        } else {
                            clear();
                        }

                    } else {
                        /*一次刷新直接清除地图状态*/
                        Static.SetMapStateValue((byte) Static.curMapID, (byte) col, (byte) row, Static.MAP_STATE_EMENY, (byte) _id);
                        clear();
                    }
                    // Layout: monsterkill[0] is the number of entries, then one triple (icon,
                    // count, target) per entry starting at index 1. With 2 entries, _length is 6
                    // and only k = 1 and k = 4 pass the k % 3 == 1 test.
                    int _length = Static.monsterkill[0] * 3;
                    for (int k = 1; k < _length; k++) {
                        if (k %3 == 1){

                            if (Static.monsterkill[k] == icon){
                                // The count stops rising at 126. The message clamps the shown
                                // count to the target and adds the completion text when they
                                // match. Monster names are indexed from icon - 31.
                                if (Static.monsterkill[k+1] < 126){
                                    Static.monsterkill[k+1]++;
                                    int icon = Static.monsterkill[k];
                                    int curNum = Static.monsterkill[k+1];
                                    int targetNum = Static.monsterkill[k+2];
                                    if (curNum > targetNum)
                                        curNum = targetNum;
                                    MessagePanel.AddMessage("[任务]杀死" + GameLogic.AllMonsterName[icon - 31] + ":" + curNum + "/" + targetNum + ((curNum == targetNum)?"完成":""));
                                }
                                // Returns after the first entry for this icon, whether or not it
                                // was counted, so at most one entry changes per kill.
                                return;
                            }
                        }
                    }

                } else {
                    lieFrame++;
                    // Blink cycle: the role is hidden while lieFrame runs from 9 to 15, then shown
                    // again and the count resets at 16.
                    if (lieFrame > 8) {
                        isVisible = false;
                        if (lieFrame >= 16) {
                            isVisible = true;
                            lieFrame = 0;
                        }
                    }
                }
            } else {
                endConversely();
                commonAttackOrder = CommonAttack_First;
            }
        }
    }

    int lieFrame;

    /**
     * When the get-up animation ends, the boss stands again and pre_state is reset.
     */
    void dealStateStandUp() {
        nextSpriteFrame();
        if (curframe >= sprite.frameLength()) {
            state = STATE_STAND;
            setDirection(curDir);
            pre_state = -1;
        }
    }

    void dealStateMarchOut() {

    }

    void dealStateDeath() {

    }

    /**
     * Every 30-unit frame tick, floatHeight drops by 2; for example, a height of 10 lands after 5
     * ticks. On landing the boss switches to lying and starts the lie timer.
     */
    void dealStateFlyAway() {
        if (GameLogic.instance.nextFrameTime((byte) 30)) {
            if (floatHeight <= 0) {
                floatHeight = 0;
                state = STATE_LIE;
                lieTime = System.currentTimeMillis();
            } else {
                floatHeight -= 2;
            }
        }
    }

    void dealStateFloatUp() {
        super.dealFloatUp();
    }

    /**
     * Plays standing frames until the effect above the role ends, then returns to standing.
     */
    void dealStateRefresh() {

        nextSpriteFrameStand();

        if (!isOpenAboveRoleEffect) {
            state = STATE_STAND;
        }
    }

    /**
     * Plays the action once at 120 ms per frame. isKeepLastFrame then holds its last frame and
     * blocks idle logic in dealStateStand() until setDirection() clears it.
     */
    void dealStatePlayAction() {
        super.nextSpriteFrameOnce(120L);
        if (curframe >= sprite.frameLength() - 1) {
            state = STATE_STAND;
            isKeepLastFrame = true;
        }
    }

    /**
     * Plays standing frames for nNeedStandFrame ticks before normal standing logic resumes.
     */
    void dealStateStandDoNothing() {
        super.nextSpriteFrameStand();
        nCurStandFrame++;
        if (nCurStandFrame >= nNeedStandFrame) {
            state = STATE_STAND;
            nCurStandFrame = 0;
        }

    }

    /**
     * Box test on tile distance: the column gap must be at most the first range and the row gap at
     * most the second. With isCross set, the target must also share a row or column. For example,
     * from (10,10) with 2, 2, true, (12,10) passes and (11,11) fails. Always false while an event
     * runs.
     */
    private boolean isInMyView(Role role, int UpDownLeftRight, int rightLeftUpDown, boolean isCross) {
        boolean isInView = false;
        if (!Event.IsDoingEvent()) {
            int _x = Math.abs(col - role.col);
            int _y = Math.abs(row - role.row);
            if (_x <= UpDownLeftRight && _y <= rightLeftUpDown) {
                if (isCross) {
                    if (role.col == col || role.row == row) {
                        isInView = true;
                    }
                } else {
                    isInView = true;
                }
            }
        }
        return isInView;
    }

    /**
     * Tries the four orthogonal neighbours of the target in the order left, right, up, down. It
     * keeps tiles inside the map, with mapData not negative, and either empty or holding an item
     * role. It returns the one nearest by squared distance; on a tie the earlier one wins.
     * targetRoundPos is overwritten on every call.
     */
    byte[] getRoleShortPoint(byte rCol, byte rRow) {
        targetRoundPos[0] = (byte) (rCol - 1);
        targetRoundPos[1] = rRow;
        targetRoundPos[2] = (byte) (rCol + 1);
        targetRoundPos[3] = rRow;
        targetRoundPos[4] = rCol;
        targetRoundPos[5] = (byte) (rRow - 1);
        targetRoundPos[6] = rCol;
        targetRoundPos[7] = (byte) (rRow + 1);
        int index = -1;
        int i = 0;
        // For example, with the boss at (5,5) and the target at (8,5), the distances are 4, 16, 10
        // and 10, so (7,5) is returned.
        int minLength = 10000;
        int c, r, curLength;
        int n = 4;
        for (i = 0; i < n; i++) {
            c = targetRoundPos[i << 1];
            r = targetRoundPos[(i << 1) + 1];
            if (c >= 0 && c < Map.cols && r >= 0 && r < Map.rows) {
                Role role = Static.mapRole[r][c];
                if (Map.mapData[r][c] >= 0 && (role == null || role.style == STYLE_ITEM)) {
                    curLength = (c - col) * (c - col) + (r - row) * (r - row);
                    if (curLength < minLength) {
                        index = i;
                        minLength = curLength;
                    }
                }
            }
        }
        // Returns noPoint when no neighbour is usable; callers test its first element against -1.
        return index == -1 ? noPoint : new byte[]{targetRoundPos[index << 1], targetRoundPos[(index << 1) + 1]};

    }


    /**
     * Same selection as getRoleShortPoint(), but over the castle's attack positions stored as
     * col,row pairs.
     */
    public byte[] getCastlShortPoint() {
        int index = -1;
        int i = 0, minLength = 10000, curLength, c, r;
        byte[] pos = Static.rCastle.CastleByAttackPos;
        int n = pos.length >> 1;
        for (i = 0; i < n; i++) {
            c = pos[i << 1];
            r = pos[(i << 1) + 1];
            if (c >= 0 && c < Map.cols && r >= 0 && r < Map.rows) {
                Role role = Static.mapRole[r][c];
                if (Map.mapData[r][c] >= 0 && (role == null || role.style == STYLE_ITEM)) {
                    curLength = (c - col) * (c - col) + (r - row) * (r - row);
                    if (curLength < minLength) {
                        index = i;
                        minLength = curLength;
                    }
                }
            }
        }
        return (index == -1) ? noPoint : new byte[]{pos[index << 1], pos[(index << 1) + 1]};


    }

    /**
     * Returns false only when the boss already stands on the goal. A non-empty path is kept as is
     * and returns true. Otherwise A* plans a route: each step after element 0 becomes a move
     * direction from the previous tile. If A* finds no route, the boss queues a wait of 40 and the
     * method still returns true.
     */
    public boolean isNearToPos(byte goalCol, byte goalRow) {
        boolean isSurround = false;
        if (goalCol == col && goalRow == row) {
            System.out.println("Arrive");
        } else {
            if (path.isEmpty()) {

                Vector v = Map.aStar(col, row, goalCol, goalRow, true);
                int size = v.size();
                if (size > 0) {
                    int c = col;
                    int r = row;
                    byte[] data;
                    byte td;
                    for (int i = 1; i < size; i++) {
                        data = (byte[]) v.elementAt(i);
                        td = Static.GetDirection(c, r, data[0], data[1]);

                        super.addPathMoveDir(speed, td, false, false, path);
                        c = data[0];
                        r = data[1];
                    }
                    return true;
                } else {
                    addPathStand((byte) 40);
                    isSurround = true;
                }
            } else {
                return true;
            }
        }
        return isSurround;
    }

    /**
     * An all-zero collision box marks a frame with no hit. The main role and the castle are tested
     * separately, so one frame can hit both; the castle test uses extra offsets.
     */
    public void FindRoleCanHit(boolean isConversely, boolean isRepulse, boolean isFloatUp) {
        int x1 = sprite.frameCollideVetrex[curframe][0];
        int x2 = sprite.frameCollideVetrex[curframe][1];
        int y1 = sprite.frameCollideVetrex[curframe][2];
        int y2 = sprite.frameCollideVetrex[curframe][3];
        if (x1 != 0 || x2 != 0 || y1 != 0 || y2 != 0) {
            if (super.isCollidesWidthTarget(Static.rMainRole)) {
                Static.rMainRole.startByAttack(this, Static.GetRoleDir(Static.rMainRole, this, false), curSkill, isConversely, isRepulse, isFloatUp);
            }
            if (super.isCollidesWidthTarget(Static.rCastle, 0, 72, 0, 24)) {
                Static.rCastle.startByAttack(this, Static.GetRoleDir(Static.rCastle, this, false), curSkill, isConversely, isRepulse, isFloatUp);

            }
        }
    }

    /**
     * Pre-increments the order and wraps to the first once it reaches skillNum. With skillNum 3,
     * attacks after a reset run orders 1, 2, 0, 1 and so on. The first order uses no skill, so
     * curSkill is null on its hits.
     */
    public void startCommonAttack() {
        Skill skill = null;
        if (++commonAttackOrder >= skillNum) {
            commonAttackOrder = CommonAttack_First;
        }
        switch (commonAttackOrder) {
            case CommonAttack_First: {
                startAction(Frame_CommonAttack_1);
                break;
            }
            case CommonAttack_Second: {
                skill = Skill.GetSkill(skills[CommonAttack_First]);
                startAction(Frame_CommonAttack_2);
                break;
            }
            case CommonAttack_Third: {
                skill = Skill.GetSkill(skills[CommonAttack_Second]);
                startAction(Frame_CommonAttack_3);
                break;
            }
            case CommonAttack_Fourth:{
                skill = Skill.GetSkill(skills[CommonAttack_Third]);
                startAction(Frame_CommonAttack_4);
                break;
            }
        }

        // Clearing the path stops any chase still queued once the attack begins.
        CommonAttackDealyTime = 90;
        lastCommonAttackTime = System.currentTimeMillis();
        state = STATE_ATTACK;
        isUseSkill = true;
        curSkill = skill;
        path.clear();
    }

    void SkillAttack_1(Skill skill) {
    }


    void SkillAttack_2(Skill skill) {

    }

    /**
     * True only when the tile exactly matches one of the castle's attack position pairs.
     */
    boolean isNearCastle(int col, int row) {

        byte[] pos = Static.rCastle.CastleByAttackPos;

        int n = pos.length;
        for (int i = 0; i < n; i += 2) {
            if (col == pos[i] && row == pos[i + 1])
                return true;
        }
        return false;
    }


    /**
     * Drops sprite, skill and drop references, hides the role and marks it STATE_DEATH before the
     * base-class cleanup.
     */
    void clear() {
        sprite = null;
        curSkill = null;
        item = null;
        isKeepMoving = false;
        isVisible = false;
        state = STATE_DEATH;
        strRoleID = null;
        super.clear(false);
    }
}
