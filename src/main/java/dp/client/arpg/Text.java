/*
 * Holds the game's resource paths, file extensions, keyword strings and Chinese interface text as
 * static strings and arrays. Skill.LoadAllSkills opens strSkillTable. Most fields are final
 * constants. The non-final ones (money, attribute points, stone count, hero name) start with
 * defaults and can be reassigned at runtime.
 */
package dp.client.arpg;

public class Text {
    /**
     * All directory prefixes begin with '/', but strCGPath, strFace and strIcon lack the trailing
     * slash that strMapPath and strResPath have, so anything joined to them must supply its own
     * separator.
     */
    public final static String strMapPath = "/map/";
    public final static String strResPath = "/sprite/";
    public final static String strCGPath = "/cg";
    public final static String strFace = "/ui/face";
    public final static String strIcon = "/icon";
    public final static String strUnderLine = "_";
    public final static String strPointPng = ".png";
    public final static String strPointMid = ".mid";
    public final static String strPointA = ".a";
    public final static String strPointI = ".i";
    public final static String strPointV = ".v";
    public final static String strPointBin = ".bin";
    public final static String strPointDat = ".dat";
    /**
     * These data tables sit at the resource root.
     */
    public final static String strItemTable = "/item.dat";
    public final static String strMonsterTable = "/monster.dat";
    public final static String strSkillTable = "/skill.dat";
    /**
     * Keep these keywords in their exact case and characters; strShadeColor and strPoint are
     * Chinese words (gradient colour, point) rather than ASCII.
     */
    public final static String strMap = "mapName";
    public final static String strZoom = "zoom";
    public final static String strShake = "shake";
    public final static String strFlash = "flash";
    public final static String strShadeColor = "渐变颜色";
    public final static String strEF = "ef";
    public final static String strPoint = "点";
    public final static String strTalk = "talk";
    public final static String strMoveScreen = "moveScreen";
    public final static String strJumpMap = "jumpMap";
    public final static String strScenaMsg = "scenaMsg";
    public final static String strPlayCG = "playCG";
    public final static String strSaveSuccess = "保存完毕!";
    public final static String strAskForOpenMusic = "是否开启音乐?";
    public final static String strOpenMenuTips = "建议关闭音乐使游戏更流畅";
    public final static String strUpgradeAttrSucess = "升级成功!请继续努力";
    public final static String strPressAnyKeyContine = "按任意键继续";
    public final static String strOverwriteRecord = "你要覆盖当前进度吗?";
    public final static String strSaveGame = "保存游戏";
    public final static String strAskForSave = "需要保存进度吗?";
    public final static String strAskForDeleteSlot = "是否删除记录?";
    public final static String strAskForBackToTitle = "确定要返回主菜单吗?";
    public final static String strAskForExitGame = "是否退出游戏？";
    public final static String strNoSlotReselect = "记录为空,请重新选择!";
    public final static String strNoSlot = "无存档";
    public final static String strMaxAttr = "属性已满,请选择其他";
    public final static String strPickUp = "获得了 ";
    public final static String strLevel = "等级：";
    public final static String strGamePause = "游戏暂停";
    public final static String strVolume = "音量";
    /**
     * Not final: it starts as "0" and may be reassigned, unlike the constants around it.
     */
    public static String strMoneyValue = "0";
    /**
     * This message and the next one embed #r...# segments, and the next one also has a \n line
     * break; keep those markers intact when editing.
     */
    public final static String strNotEnoughAttrPoint = "没有更多的属性点,每次升级奖励#r3#个属性点";
    public final static String strNotEnoughStone = "钻石不足!\n温磬提示:可通过#r杀怪#获得";
    public final static String strNotEnoughMoney = "金钱不足";
    public final static String strSoundSettingTips = "左右方向键调节音量";
    public final static String strSoundSettingTouchTips = "触摸点击屏幕偏左或偏右";
    public static String strAttributePoint = "0";
    /**
     * Default hero name (Zhao Yun); not final, so it can be replaced at runtime.
     */
    public static String strMainRoleName = "赵云";
    public final static String strRoleWord = "r";
    public final static String strOK = "确定";
    public final static String strCancel = "取消";
    public final static String strZero = "0";
    public final static String strAchievementComplete = "成就完成";
    public final static String strAddHp = "角色HP上限提升";
    public final static String strAddMp = "角色MP上限提升";
    public final static String strArmorUpGrade = "恭喜你!防具等级了!你显得更加的强壮,继续前进吧";
    public final static String strBossRoom = "Boss房间";
    public final static String strCastleMaxLevel = "城堡已经满级了";
    public final static String strEliteRoom = "精英房间";
    public final static String strLoadMapValue = "载入地图数据...";
    public final static String strLoadRoleValue = "载入角色数据...";
    public final static String strLoadScriptValue = "载入脚本数据...";
    public final static String strMainRoleRoom = "玩家房间";
    public final static String strMainroleDead = "角色已死亡，请读取进度";
    public final static String strMissionComplete = "任务完成";

    /**
     * Title menu labels in display order: new game, load, settings, instructions, about us, exit;
     * unlike the other menus, this array is package-private.
     */
    final static String[] strTitleItem = {"新的开始", "读取进度", "游戏设置", "游戏说明", "关于我们",
            "退出游戏"};
    public final static String[] strSystemSettingMenu = {"保存游戏", "读取进度", "声音设置",
            "游戏帮助", "返回主菜单"};
    /**
     * Six in-game menu tabs: attributes, equipment, skills, achievements, main city, system.
     */
    public final static String[] strSystemMenu = {"属性", "装备", "技能", "成就", "主城",
            "系统"};
    public final static String[] strShop = {"买入", "卖出"};
    public final static String strHit = " 连击";
    public final static String strRecipTime = "倒时";
    public final static String strTimeWord = "时间";

    public static String strStoneNum = "0";
    /**
     * Eleven tip strings, so any index chosen into them must stay below 11.
     */
    public final static String[] strAllLoadingMessages = {
            "使用七星玉升级主角四招技能,技能最高为5级,等级越高,伤害越大,MP消耗越多,但冷却时间缩短",
            "有空就去逛逛商店,武器和药品是取胜的关键",
            "城在人在,缺一不可,保卫城堡是首要任务",
            "红蓝药水必须在‘物品菜单’处装备后才能使用",
            "在商店购买物品后,记得要到'物品菜单'处配戴使用",
            "敌人脚下白色进度条出现,处于霸体姿态,普通攻击不能打断其攻击",
            "角色装备栏处可以装备武器,防具和药品",
            "更换武器后外表会发生强烈的变化,马上试试",
            "使用七星玉提升城堡等级,加强城堡防御和增加城堡血量",
            "角色每次升级能获取三个属性点,可增强角色自身属性,等级上限为60级",
            "如果发生内存不足的情况,请关闭音乐,可获得更多的空闲内存"};
    public static final String strGameOverMsg[] = {
            "猛将死亡,主城失守...蜀国没落,魏国称霸",
            "我还是太年轻了...18年后一条好汉"
    };
    /**
     * Three attributes: strength, constitution, agility.
     */
    public final static String[] strAttribute = {"力量", "体质", "敏捷"};
    /**
     * Five skill-level labels from beginner to max, matching the five-level skill cap stated in
     * the first tip string.
     */
    public final static String[] strSkillLevel = {"初级", "中级", "高级", "大师级",
            "满级"};
    /**
     * Four weapon-upgrade messages; only the last one announces the fully upgraded weapon.
     */
    public final static String[] strSwordUpdate = {
            "暗黑力量注入成功!武器升级!埋藏在无尽深渊的巨剑,终于苏醒了!继续变强吧!下一个阶段会更加强大",
            "暗黑力量注入成功!武器升级!获得古代最强魔神“赤尔卡斯”的剑,名为“灾难”的巨剑。继续变强吧!下一个阶段会更加强大",
            "暗黑力量注入成功!武器升级!利用无数天使的血液来铸成的邪剑!具有无比恐惧的力量。继续变强吧!下一个阶段会更加强大",
            "暗黑力量注入成功!武器已满级!!!暗黑终极武器，拥有可以毁灭一切的力量。尽情杀戮吧!"};
    /**
     * All four entries have the same text.
     */
    public final static String[] strSkillUpGrade = {
            "恭喜你!通过蓝宝石的魔力注入，你的技能已经得以提升",
            "恭喜你!通过蓝宝石的魔力注入，你的技能已经得以提升",
            "恭喜你!通过蓝宝石的魔力注入，你的技能已经得以提升",
            "恭喜你!通过蓝宝石的魔力注入，你的技能已经得以提升"};
    /**
     * Each of the four skill names ends with a space, so text appended after it stays separated.
     */
    public final static String[] strSkillName = {"九龙飞霄 ", "青龙怒哮 ",
            "真龙旋击 ", "灭世龙吟 "};
    /**
     * Selling offers 1, 5, 10 or all items (four entries), while strBuy offers 1, 5 or 10 (three),
     * so the two menus differ in length.
     */
    public final static String[] strSale = {"卖出1件", "卖出5件", "卖出10件",
            "卖出全部"};
    public final static String[] strBuy = {"买入1件", "买入5件", "买入10件"};
    /**
     * Twelve achievement names that line up by index with strAchievementCondition: four kill
     * counts (10 to 300), four combo counts (30 to 100) and four gem counts (25 to 300).
     */
    public final static String[] strAchievementName = {"小试牛刀", "真功夫",
            "盖世英雄", "一骑当千", "枪客", "枪豪", "枪神",
            "天枪绝霸", "爱好宝石", "宝石达人",
            "宝石专家", "宝石狂人"};
    public final static String[] strAchievementCondition = {"杀敌10个", "杀敌80个",
            "杀敌200个", "杀敌300个", "连击30", "连击50", "连击80",
            "连击100", "收集宝石25个", "收集宝石100个",
            "收集宝石200个", "收集宝石300个"};
}
