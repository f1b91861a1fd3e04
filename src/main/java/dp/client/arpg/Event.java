/*
 * Loads binary event scripts for a map and runs them as a small resumable interpreter, one step
 * per call. The static loaders fill allEvents with init or auto events and initiativeEvents with
 * condition headers, each parsed by the private constructor into parallel arrays of instruction
 * kinds, opcodes and typed parameters. DealEvent and the initiative pair then drive execute, which
 * tests conditions through dealCondition and performs actions through dealFunction, both
 * delegating to EventInstructions. Each event keeps its own position in instructionIndex, while
 * eventType, eventIndex, isDoingEvent and eventCache are static and shared, so the eventType in
 * force when a top-level event ends chooses its end routine.
 */
package dp.client.arpg;

import dp.client.util.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each instance is one parsed event or nested sub-event; all scheduling state is static, so a
 * single set of map events is active at a time.
 */
public class Event {
  /**
   * Phase codes stored in eventType; SYNC is also compared against a sub-event's own type byte,
   * where it selects a one-pass run in executeSubEvent instead of a resumable execute.
   */
  public static final byte EVENT_TYPE_INIT = 0;
  public static final byte EVENT_TYPE_INITIATIVE = 1;
  public static final byte EVENT_TYPE_AUTO = 2;
  public static final byte EVENT_TYPE_SYNC = 3;
  public static final byte EVENT_TYPE_COMMON_SUB_EVENT = 4;
  
  /**
   * Read when a top-level event finishes or breaks to choose EndInitEvent, EndInitiativeEvent or
   * EndAutoEvent; any value other than INIT and INITIATIVE ends the event as an auto event.
   */
  public static int eventType = EVENT_TYPE_INIT;
  /**
   * Body of the initiative event currently loaded; its strFileName lets a repeat match on the same
   * file reuse it, keeping the position where it paused.
   */
  static Event curInitiativeEvent;
  /**
   * String-keyed marker table, emptied by each init or auto load; IsAllEventFinish reports true
   * once it holds no keys.
   */
  static Hashtable eventCache;
  /**
   * Cleared in the finally block of LoadInitEvents whether or not the file parsed.
   */
  static boolean isStartLoadingInitEvent;
  /**
   * Set on entry to execute and executeInitiativeCondition; a top-level event clears it only when
   * it fails a condition, breaks or ends, so it stays true across calls while that event is
   * paused.
   */
  static boolean isDoingEvent;
  /**
   * Position in allEvents where DealEvent resumes its scan; it stays on a paused event so that
   * event is re-entered, EndInitEvent advances it, and EndAutoEvent and ChangeEventType reset it
   * to zero.
   */
  private static int eventIndex;
  /**
   * Initiative headers, each paired with the file that holds its body; only their condition
   * instructions are ever evaluated.
   */
  private static Event[] initiativeEvents;
  /**
   * Holds the init events until they are used up or dropped, then the auto events of the current
   * map.
   */
  private static Event[] allEvents;
  /**
   * Body file name relative to /map/; set only for headers in initiativeEvents and for
   * curInitiativeEvent.
   */
  private String strFileName;


  //----------------------------------------------事件数据的类型----------------------------------------------------------------//

  //事件指令的计算方式
  private final static byte TYPE_IF      = 0;    //与
  /**
   * Consecutive OR instructions form one group that needs at least one true member, checked when
   * the next non-OR instruction arrives, while each IF must hold and each IF_NOT must fail on its
   * own; for IF a, OR b, OR c, DO x the action x runs only when a holds and b or c holds.
   */
  private final static byte TYPE_IF_NOT  = 1;    //非
  private final static byte TYPE_OR      = 2;    //或
  private final static byte TYPE_DO      = 3;    //执行 ->功能指令
  private final static byte TYPE_SUB_EVENT  = 4;    //子事件
  private final static byte TYPE_BREAK   = 5;    //事件中断

  //参数的数据类型
  private final static byte BYTE    = 0;
  /**
   * Parameter type codes handled by readParam; a code outside these seven reads no bytes and adds
   * nothing to the parameter list.
   */
  private final static byte INT     = 1;
  private final static byte BOOLEAN = 2;
  private final static byte CHAR    = 3;
  private final static byte SHORT   = 4;
  private final static byte LONG    = 5;
  private final static byte STRING  = 6;

  //条件指令ID
  static final byte IS_MOVE_TO = 0;
  /**
   * Condition opcodes index rows of CONDITION_PARA_TYPE and the cases of dealCondition, so a new
   * opcode needs a row at the same position, a matching case and script data written in that row's
   * order.
   */
  static final byte IS_ROLE_X_LESS_THEN = 1;
  static final byte IS_ROLE_X_GREATHER_THEN = 2;
  static final byte IS_ROLE_Y_LESS_THEN = 3;
  static final byte IS_ROLE_Y_GREATHER_THEN = 4;
  static final byte CAN_TALK_TO = 5;
  static final byte CHECK_MISSION_STATE = 6;
  static final byte CHECK_MISSION_STATE_LESS_THEN = 7;
  static final byte CHECK_MISSION_STATE_GREATHER_THEN = 8;
  static final byte CHECK_ITEM = 9;
  static final byte HAVE_SKILL = 10;
  static final byte BY_SIDE = 11;
  static final byte IS_DEAD = 12;
  static final byte IS_KEY_DOWN = 13;
  static final byte IS_TIME_OUT = 14;
  static final byte IS_PAY_POINT = 15;

  //功能指令ID
  static final byte SET_MISSION_STATE = 0;
  /**
   * Function opcodes index rows of FUNCTION_PARA_TYPE and the cases of dealFunction; each case
   * casts its parameters by position, so a row, its case and the script data must change together
   * or parsing misreads bytes and the casts throw ClassCastException.
   */
  static final byte SCEAN_MSG = 1;
  static final byte SHOW_MAP_NAME = 2;
  static final byte JUMP_MAP = 3;
  static final byte CREATE_TALK = 4;
  static final byte ADD_NPC = 5;
  static final byte ADD_MONSTER = 6;
  static final byte CENTER_ROLE_IN_SCREEN = 7;
  static final byte MOVE_ROLE_TO_POSTION = 8;
  static final byte SET_ROLE_DIRECTION = 9;
  static final byte GET_ITEM = 10;
  static final byte ADD_HP = 11;
  static final byte ADD_MP = 12;
  static final byte SET_GOODS = 13;
  static final byte SHOW_SHOP = 14;
  static final byte ADD_ADC = 15;
  static final byte JOIN_ADC = 16;
  static final byte LEAVE_ADC = 17;
  static final byte MOVE_ROLE_BY_DIRECTION = 18;
  static final byte GAME_WAIT = 19;
  static final byte REMOVE_ROLE = 20;
  static final byte SHOW_MENU = 21;
  static final byte SHOW_SYSTEM_MSG = 22;
  static final byte CENTER_POSITION_IN_SCREEN = 23;
  static final byte SET_ROLE_IN_POSITION = 24;
  static final byte MANAGER_SKILL = 25;
  static final byte SET_ROEL_RELIVE_POSTION = 26;
  static final byte SET_ROLE_DEAD_STYLE = 27;
  static final byte PLAY_MIDI = 28;
  static final byte STOP_MIDI = 29;
  static final byte PLAY_CG = 30;
  static final byte PLAY_ACTION = 31;
  static final byte SHAKE_SCREEN = 32;
  static final byte FLASH_SCREEN = 33;
  static final byte ZOOM_SCREEN = 34;
  static final byte START_RECIP = 35;
  static final byte ASK_FOR_SAVE = 36;
  static final byte BACK_TO_TITLE = 37;
  static final byte ADD_TURRET = 38;
  static final byte ADD_BOSS = 39;
  static final byte ADD_ROAD_SIGN = 40;
  static final byte ADD_FLOATER = 41;
  static final byte ADD_SUPPLY = 42;
  static final byte ADD_FIXITY = 43;
  static final byte ALERT = 44;
  static final byte MISSION_COMPLETE = 45;
  static final byte ACHIEVEMENT_COMPLETE = 46;
  static final byte SET_WORLD_MAP = 47;
  static final byte SHADE_COLOR_SCREEN_EFFECT = 48;
  static final byte ADD_MAP_ITEM = 49;
  static final byte SET_ROLE_VISIBLE = 50;
  static final byte SET_ROLE_CROWN_IMAGE = 51;
  static final byte SET_ROLE_CROWN_SPRITE = 52;
  static final byte ADD_TRAP = 53;
  static final byte ROLE_DISAPPEAR = 54;
  static final byte RECIP_TIME = 55;
  static final byte START_TIMING = 56;
  static final byte END_TIMING = 57;
  static final byte CHANGE_ROLE_IMAGE = 58;
  static final byte ADD_MOVE_TEXT = 59;
  static final byte PRINT_MISSION_STATE = 60;
  static final byte ADD_BOX = 61;
  static final byte ADD_ROAD_BLOCK = 62;
  static final byte ADD_CASTLE = 63;

  //条件指令参数数据类型表
  static final byte[][] CONDITION_PARA_TYPE ={
    {BYTE,BYTE,BYTE},          //0.  角色是否移动到指定地点  (角色ID，X坐标，Y坐标)
    {BYTE,BYTE},               //1.  是否该角色X坐标小于参数值 (角色ID,X坐标值)
    {BYTE,BYTE},               //2.  是否该角色X坐标大于参数值 (角色ID,X坐标值)
    {BYTE,BYTE},               //3.  是否该角色Y坐标小于参数值 (角色ID,Y坐标值)
    {BYTE,BYTE},               //4.  是否该角色Y坐标大于参数值 (角色ID,Y坐标值)
    {BYTE},                    //5.  是否能够和指定角色对话    (角色ID)
    {BYTE,BYTE},               //6.  检测任务节点是否等于指定节点 (任务ID,节点ID)
    {BYTE,BYTE},               //7.  检测任务节点是否小于指定节点 (任务ID,节点ID)
    {BYTE,BYTE},               //8.  检测任务节点是否大于指定节点 (任务ID,节点ID)
    {BYTE,INT},                //9.  检测物品是否足够多        (物品ID,物品数量)
    {BYTE,BYTE},               //10.  检测主角是否拥有技能
    {BYTE},                    //11. 检测站在行军道路那一边
    {BYTE},                    //12. 是否有人处于死亡&复活状态
    {STRING},                  //13. 是否有指定按键被按下
    {},                        //14. 是否超时
    {BYTE},                    //15. 确认付费道具是否有效
  };

  //功能指令参数数据类型表
  static final byte[][] FUNCTION_PARA_TYPE ={
    {BYTE,BYTE},                                //0. 改变任务节点  (任务ID,节点ID)
    {STRING},                                   //1. 场景对话
    {STRING},                                   //2. 显示地图称呼
    {BYTE,BYTE,BYTE,BYTE},                      //3. 跳转地图
    {BYTE,BYTE,STRING},                         //4. [NPC]说 (0:角色ID,1:表情ID : 2:文字)
    {STRING,BYTE,BYTE,BYTE,BYTE,BYTE,BOOLEAN,BYTE},//5. 添加NPC	(0:NPC名字 1:文件ID 2:感情线ID 3:功能ID 4:对应ID 5:脚本ID 6:能否移动 7:侠义)
    {STRING,BYTE,BYTE,BYTE,BYTE,BYTE,BOOLEAN,BYTE,BYTE},//6. 添加怪物 (0:怪物名字 1:怪物ID 2:兵种ID 3:兵力比例 4:攻击模式 5:AI模式 6:显示血条 7:脚本ID 8:防御模式)
    {BYTE,BYTE},                                  //7.设置目标在屏幕的显示方式(0:角色ID 1:显示方式)
    {BYTE,BOOLEAN,BYTE,BYTE,BYTE},                //8.移动角色到指定位置
    {BYTE,BYTE},                                  //9.设置人物的方向
    {INT,INT},                                    //10.获得物品(0:物品ID 1:物品数量)
    {BYTE,SHORT},                                 //11.给自己增加血量(0:操作方式 1:数量)
    {BYTE,SHORT},                                 //12.给自己增加魔量(0:操作方式 1:数量)  
    {SHORT},                                      //13.设置修正值(0:修正值)
    {},                                           //14.显示商店
    {STRING,BYTE,BYTE,BYTE,BYTE,BYTE,BYTE},       //15.增加小队(0:队名 1:主角方士兵种ID 2:主角方士姿态ID 3:敌军士兵种 4:敌军士姿态 5:出现时间 6:是否循环)
    {BYTE},                                       //16.加入小队
    {BYTE},                                       //17.离开小队
    {BYTE,BOOLEAN,BYTE,BYTE,BYTE},                //18.位移(0:角色id  1:移动方式 2:移动距离 3:方向 4:移动速度)
    {LONG},                                       //19.等待
    {BYTE},                                       //20.移除角色
    {BYTE,BYTE,STRING,STRING},                    //21.显示菜单 (0:选项数量 1:结束菜单 2:描述 3:选项)
    {STRING},                                     //22.显示系统消息
    {BYTE,BYTE,BYTE},                             //23.移动点固定在屏幕
    {BYTE,BYTE,BYTE,BYTE},                        //24.把指定角色放置到指定点
    {BYTE,BYTE,BYTE},                             //25.系统管理技能 (0:功能id 1:技能id 2：等级)
    {BYTE,BYTE,BYTE},                             //26.设置玩家复活点，（0：复活点地图id 1:复活点x坐标 2:复活点y坐标）
    {BYTE,BYTE},                                  //27.设置玩家死亡样式，（0：玩家死亡样式 1：敌人死亡样式）
    {STRING,BYTE},                                  //28.播放背景音乐
    {STRING,BYTE},                                  //29.停止背景音乐
    {STRING,BYTE},                                  //30.播放CG
    {BYTE,STRING,BYTE},                           //31.播放动画
    {BYTE},                                       //32.屏幕抖动（0:值）
    {BYTE,BOOLEAN},                               //33.屏幕闪烁(0:毫秒数,1屏幕亮0/黑1)
    {BYTE},                                       //34.屏幕缩放(0:缩放规格)
    {BYTE,BYTE},                                  //35.计时刷新怪用于关卡活动
    {},                                           //36.要求存档
    {},                                           //37.返回标题画面
    {BYTE,BYTE,BYTE,BYTE,BYTE,STRING},            //38.添加炮塔（0：文件ID 1:感情线ID 2：IDX 3单位是否敌人 4：地图ID 5：炮塔名字）
    {STRING,BYTE,BYTE,BYTE,BYTE,BYTE,BOOLEAN,BYTE,BYTE},//39.添加BOSS	(0:NPC名字 1:文件ID 2:怪物ID  3:兵种ID 4:兵阵帧序号 5:攻击模式 6:显示血条 7-感情线ID 8-类型（0:一般级别，1：Small,2:Large）)
    {BYTE,BYTE,BYTE,BYTE,BYTE,STRING},            //40.添加路标（0：文件ID 1:感情线ID 2：IDX 3单位是否敌人 4：地图ID 5：路标名字）
    {BYTE,BYTE,BYTE,BYTE,BYTE,BYTE,BOOLEAN,STRING}, //41.添加飞船（0：文件ID 1:感情线ID 2：IDX 3单位是否敌人 4：地图X 5:地图Y 6：是否需要转身 7：飞船名字 ）
    {BYTE,BYTE,BYTE,BYTE,STRING},            //42.添加补给(0：地图ID 1：补给容量 2：资源补给有效距离 3：医疗补给有效半径 4：名称）
    {BYTE,BYTE,BYTE,BYTE,STRING},            //43.添加设施(0：地图ID 1：设施容量 2：补给有效距离 3：维修补给有效半径 4：名称）
    {STRING},                                     //44.出现警讯-0:警讯文字描述
    {},                                           //45.完成关卡
    {BYTE,BOOLEAN},                               //46.完成成就
    {BYTE,BYTE,BOOLEAN,BYTE,BYTE,BYTE},            //47.设置世界地图（0,岛国，1，国家，2,完成本关,3,子岛国,4，第二岛，5,港湾）
    {INT ,BYTE,BOOLEAN },                          //48.黑屏(0:颜色RGB 1：权重 2：是否淡入淡出)
    {BYTE,BYTE,BYTE,BYTE},                         //49.新增地图上物件(0:地图上物件图片 1,X坐标 2,Y坐标 3:大小 )
    {BYTE,BOOLEAN},                                  //50.改变角色是否显示
    {BYTE, BYTE, STRING, BOOLEAN},                   //51.更改指标图片（0：品阶，1：类型，2：数据，3：是否同步头上）
    {BYTE,BYTE,BYTE,BYTE,BOOLEAN,BOOLEAN},                //52.改变指标索引（0：品阶，1：类型，2：数据原本等级，3：数据提升等级，4：是否同步头上,5:是否提升）
    {BYTE,BYTE,BOOLEAN,BOOLEAN,BYTE},                //53.设置陷阱位置（0:X位置，1:Y位置  2:最大破坏次数 3：陷阱是否可以触发 4:触发几率）
    {BYTE},                                           //54.角色死亡消失选项(0:不消失 1：直接消失 2：回头闪烁消失)
    {BYTE,BYTE,STRING},                               //55.计时刷新怪用于关卡活动
    {BOOLEAN},                                         //56.开始进行计时(0:是否是快时间）
    {},                                             //57.关闭计时器
    {BYTE,BYTE, STRING},                             //58.更改指定已存在ID人物AI(0:角色ID,1:AI类型,2:AI参数(子弹的名称或者技能名称))
    {STRING,BYTE,BYTE},                   //59.简单跑马灯(0:文字,1:种类,2:长度)
    {BYTE},                                         //60.打印任务状态
    {BYTE,BYTE,BYTE,BYTE},                          //61.添加一个箱子（0:箱子图片 1:X坐标 2:Y坐标 3:状态）
    {BYTE,BYTE,BYTE,BYTE,BYTE,STRING},            //62.添加拒马（0：文件ID 1:感情线ID 2：IDX 3单位是否敌人 4：地图ID 5：拒马名字）
    {BYTE,BYTE,BYTE,BYTE,BYTE,STRING},            //63.添加城院（0：文件ID 1:感情线ID 2：IDX 3单位是否敌人 4：地图ID 5：城院名字）
  };

  /**
   * Reads the map's init events: a count byte, then per event one skipped byte followed by the
   * event body. eventCache is emptied first, and any read error replaces the partly filled array
   * with an empty one.
   */
  public static void LoadInitEvents(String strFileName) {
    // Declared outside the try so the finally block can reach it.
    DataInputStream dis = null;
    //清除所有事件缓存
    if(eventCache == null)
      eventCache = new Hashtable();
    else
      eventCache.clear();

    try {
      dis = new DataInputStream(Static.GetFileInputStream(strFileName));

      //初始事件
      int size = Tools.Byte2Int(dis.readByte());
      // The count passes through Tools.Byte2Int, so a single byte in the file sets how many events
      // follow.
      allEvents = new Event[size];
      for (int i = 0; i < size; i++) {
        // Each record starts with a byte this loader does not use; it still has to be consumed to
        // keep the stream aligned with the event data.
        dis.readByte();
        allEvents[i] = new Event(dis);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // With an empty array, the next DealEvent call in the init phase scans nothing and goes
      // straight on to loading the auto events.
      allEvents = new Event[0];
    } finally {
      try {
        // If the stream never opened, dis is still null and the resulting exception is caught and
        // printed by the inner handler.
        dis.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      isStartLoadingInitEvent = false;
      System.gc();
    }
  }

  /**
   * Reads the map's auto file in two parts: initiative headers, each a skipped byte, an event
   * whose conditions gate it and a UTF body file name; then a second count and the auto events,
   * each after a skipped byte. eventCache is emptied first, so init-phase markers do not survive
   * the switch.
   */
  public static void LoadAutoEvents(String strFileName) {
    //清除所有事件缓存
    if(eventCache == null)
      eventCache = new Hashtable();
    else
      eventCache.clear();

    try {
      DataInputStream dis = new DataInputStream(Static.GetFileInputStream(strFileName));

      // 1.有条件驱动的事件（主要指角色驱动的事件）
      int size = Tools.Byte2Int(dis.readByte());
      initiativeEvents = new Event[size];
      for (int i = 0; i < size; i++) {
        dis.readByte();
        initiativeEvents[i] = new Event(dis);
        // The name follows the header's event data directly and must be read before the next
        // record's skipped byte.
        initiativeEvents[i].strFileName = dis.readUTF();
      }

      // 2.自动事件
      size = Tools.Byte2Int(dis.readByte());
      allEvents = new Event[size];
      for (int i = 0; i < size; i++) {
        dis.readByte();
        allEvents[i] = new Event(dis);
      }
      dis.close();
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure empties both arrays, so neither initiative matching nor auto scanning finds
      // anything for this map.
      initiativeEvents = new Event[0];
      allEvents = new Event[0];
    }
  }

  /**
   * Loads one initiative body, which starts directly with event data, with no skipped byte and no
   * trailing name; the caller sets strFileName, and eventCache is left as it is.
   */
  public static void LoadInitiativeEvent(String strFileName) {
    try {
      DataInputStream dis = new DataInputStream(Static.GetFileInputStream(strFileName));

      // 1.有条件驱动的事件（主要指角色驱动的事件）
      curInitiativeEvent = new Event(dis);
      dis.close();
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
      // A null result tells DealInitiativeEventCondition the load failed.
      curInitiativeEvent = null;
    }
  }

  /**
   * Runs at most one event per call: scanning allEvents from eventIndex, it stops at the first
   * event whose execute returns true, meaning it paused, finished or broke. Events whose
   * conditions fail return false and are passed over. With three auto events where only the second
   * passes, the call stops there; if it finishes, EndAutoEvent resets eventIndex so the next call
   * scans from the first again.
   */
  public static boolean DealEvent(byte type) {
    boolean bResult = false;
    // Stored before any event runs, since execute reads it to pick the end routine.
    eventType = type;

    //处理所有事件,如果执行了一条事件，本次就不继续执行
    int num = allEvents.length;
    // A previous call that scanned to the end without a hit leaves eventIndex at the length, so
    // this call starts again from the first event.
    if (eventIndex == num) {
      eventIndex = 0;
    }
    // eventIndex itself is the loop counter, so it ends on the event that returned true, or at the
    // array length when none did.
    for (; eventIndex < num; eventIndex++) {
      // Returning without advancing eventIndex keeps a paused event in front, so the next call
      // re-enters it at its saved instructionIndex.
      if (allEvents[eventIndex].execute(null)) {
        bResult = true;
        return bResult;
      }
    }

    // In the init phase a scan that ran nothing drops the remaining init events and loads the auto
    // events for Static.curMapID; with init events A and B where A has finished and B's conditions
    // fail, the call reaches here and switches phase.
    if (eventType == EVENT_TYPE_INIT) {
      DestroyInitEvent();
      ChangeEventType(EVENT_TYPE_AUTO);
      //加载当前地图的自动事件数据
      LoadAutoEvents("/map/" + Static.curMapID + ".a");
    }
    return bResult;
  }

  //处理所有主动事件的条件
  public static boolean DealInitiativeEventCondition() {
    boolean bResult = false;

    //处理所有事件,如果执行了一条事件，本次就不继续执行
    eventType = EVENT_TYPE_INITIATIVE;
 
    // Nothing can match until LoadAutoEvents has filled the header array.
    if(initiativeEvents != null ){
        int num = initiativeEvents.length;
        // Headers are tested in array order and the first one whose conditions pass wins.
        for (int i = 0; i < num; i++) {
          if (initiativeEvents[i].executeInitiativeCondition()) {
            // A body is loaded only when none is held or the matched header names a different
            // file; a match on the same file keeps the held event, including where it paused.
            if(curInitiativeEvent == null || !curInitiativeEvent.strFileName.equals(initiativeEvents[i].strFileName)){  
              curInitiativeEvent = null;
              // 1.有条件驱动的事件（主要指角色驱动的事件）
              LoadInitiativeEvent("/map/" + initiativeEvents[i].strFileName);
              // On a failed load, stop and report no match.
              if (curInitiativeEvent == null) {
                break;
              }
              // LoadInitiativeEvent does not set the name, so it is copied here for the comparison
              // on later matches.
              curInitiativeEvent.strFileName = initiativeEvents[i].strFileName;
            }
            bResult = true;
            break;
          }
        }
    }

    return bResult;
  }

  //处理所有主动事件
  public static boolean DealInitiativeEvent() {
    // Needs a body loaded by a successful DealInitiativeEventCondition; while eventType is still
    // INITIATIVE, finishing or breaking the top-level run calls EndInitiativeEvent.
    return curInitiativeEvent.execute(null);
  }

  public static boolean IsDoingEvent() {
    return isDoingEvent;
  }

  /**
   * Resetting eventIndex makes the next DealEvent scan start from the first event of the new
   * phase.
   */
  public static void ChangeEventType(byte type) {
    eventType = type;
    eventIndex = 0;
  }

  /**
   * Needs eventCache to exist, which the init and auto loaders ensure.
   */
  public static boolean IsAllEventFinish(){
    return eventCache.isEmpty();
  }

  /**
   * Add and remove do nothing before a loader has created the cache; adding a key already present
   * replaces its value.
   */
  public static void AddEventToEventCache(String key,String value){
    if(eventCache != null){
      eventCache.put(key, value);
    }
  }
  public static void RemoveEventFromEventCache(String key){
    if(eventCache != null){
      eventCache.remove(key);
    }
  }
  /**
   * Unlike the add and remove helpers this has no null check, so it must run after a loader has
   * created the cache.
   */
  public static boolean ContainEventWithEventCache(String key){
    return eventCache.containsKey(key);
  }

  //--------------------------------------------

  private byte type;                 //指令的类型（必要：条件执行还是必然执行，或）
  /**
   * -1 means not started; otherwise the next instruction to run on re-entry. execute and
   * executeSubEvent both keep it, and dealFunction reads it to find the current parameters.
   */
  private int instructionIndex = -1;  //当前正在执行指令的ID

  /**
   * Per instruction: the condition or function opcode, or for a sub-event its index in vSubEvent;
   * a break entry keeps the default 0.
   */
  private byte[] instructions;       //指令数据
  /**
   * Parameter list per instruction built by readParam; null for break and sub-event entries.
   */
  private Vector[] vParameters;      //指令参数
  private byte[] instructionsType;   //指令参数类型
  /**
   * Nested events in the order they appear; initialised at declaration so the constructor can
   * append to it while parsing.
   */
  private Vector vSubEvent = new Vector();

  /**
   * Set by a child that paused; tells this event to return without advancing, so the same
   * sub-event instruction is re-entered on the next call.
   */
  private boolean isEventPause;     //事件暂停标记
  /**
   * Set by a child that reached a break; makes this event abandon its run and pass the break
   * upward.
   */
  private boolean isEventBreak;     //事件中断标记

  //构造函数
  private Event(DataInputStream dis) throws Exception {
    // Layout: a type byte, an instruction count, then per instruction a kind byte followed by
    // kind-specific data. Sub-events are parsed recursively in place, with no skipped byte before
    // them.
    type = dis.readByte();
    int num = Tools.Byte2Int(dis.readByte());
    instructions = new byte[num];
    instructionsType = new byte[num];
    vParameters = new Vector[num];
    for (int i = 0; i < num; i++) {
      byte curType = dis.readByte();
      instructionsType[i] = curType;
      // A break carries no opcode or parameters, so nothing more is read.
      if (curType == TYPE_BREAK) {//不用读参数
      } else if (curType == TYPE_SUB_EVENT) {
        //读取子事件首项ID
        instructions[i] = (byte) vSubEvent.size();

        //读取子事件
        vSubEvent.addElement(new Event(dis));
      } else {
        //读取指令
        instructions[i] = dis.readByte();

        //读参数
        byte[] paramsType;
        // The opcode picks the row of parameter types; an opcode outside the table throws, and the
        // calling loader catches it and falls back to no events.
        if (curType == TYPE_DO) {
          paramsType = FUNCTION_PARA_TYPE[instructions[i]];
        } else {//条件指令
          paramsType = CONDITION_PARA_TYPE[instructions[i]];
        }
        readParam(i, dis, paramsType);
      }
    }
  }

  /**
   * Reads one value per type code, in row order, and stores it boxed, so the casts in
   * dealCondition and dealFunction must match the row used here.
   */
  private void readParam(int index, DataInputStream dis, byte[] paramsType) throws Exception {
    int num = paramsType.length;
    vParameters[index] = new Vector();
    for (int i = 0; i < num; i++) {
      switch (paramsType[i]) {
        case BYTE:
          byte temp = dis.readByte();
          // Non-negative bytes reuse the shared objects in Static.ByteArrayObject indexed by
          // value; negative bytes get a new Byte.
          vParameters[index].addElement(temp >= 0 ? Static.ByteArrayObject[temp] : new Byte(temp));
          break;
        case INT:
          vParameters[index].addElement(new Integer(dis.readInt()));
          break;
        case BOOLEAN:
          // Booleans reuse the two shared objects held by Role.
          vParameters[index].addElement(dis.readBoolean() ? Role.bTrue : Role.bFalse);
          break;
        case CHAR:
          vParameters[index].addElement(new Character(dis.readChar()));
          break;
        case SHORT:
          vParameters[index].addElement(new Short(dis.readShort()));
          break;
        case LONG:
          vParameters[index].addElement(new Long(dis.readLong()));
          break;
        case STRING:
          vParameters[index].addElement(dis.readUTF());
          break;
      }
    }
  }

  /**
   * Runs this event from its saved position until it pauses, ends, breaks or fails a condition.
   * father is null for a top-level event and the enclosing event for an independent sub-event;
   * only a top-level run calls the end routines and clears isDoingEvent, while a nested run
   * reports pause or break through its father's flags.
   */
  private boolean execute(Event father) {
    // Never changed, so every exit other than a failed condition returns true.
    boolean result = true;
    int num = instructions.length;
    // OR tracking restarts on each call; a resumed run begins just after the action or sub-event
    // where it paused.
    byte lastType = TYPE_IF;
    boolean resultElement = false;
    if (instructionIndex == -1) {
      instructionIndex = 0;
    }
    // Set on every entry, nested runs included, so it stays true for the whole top-level run.
    isDoingEvent = true;
    for (; instructionIndex < num; instructionIndex++) {
      byte curType = instructionsType[instructionIndex];
      //处理"或"计算结果
      if (lastType == TYPE_OR && curType != TYPE_OR) {
        if (resultElement) {
          resultElement = false;
        } else {
          instructionIndex = -1;
          if (father == null) {
            isDoingEvent = false;
          }
          return false;
        }
      }

      switch (curType) {
        case TYPE_IF:
          // A failed condition resets the position, so the event is re-tested from its first
          // instruction; for IF a, DO x, IF b, DO y, if x pauses and b is then false, x runs again
          // once a holds on a later call.
          if (!dealCondition(instructionIndex)) {
            instructionIndex = -1;
            if (father == null) {
              isDoingEvent = false;
            }
            return false;
          }
          break;
        case TYPE_IF_NOT:
          if (dealCondition(instructionIndex)) {
            instructionIndex = -1;
            if (father == null) {
              isDoingEvent = false;
            }
            return false;
          }
          break;
        case TYPE_OR:
          // Once one member is true, the rest of the group is skipped without being evaluated.
          if (resultElement) {
            resultElement = true;
          } else {
            resultElement = dealCondition(instructionIndex);
          }
          break;
        case TYPE_SUB_EVENT: {
          //current event instuction id.
          int subEventIndex = instructions[instructionIndex];
          //get the sub event by ID.
          Event subEvent = (Event) vSubEvent.elementAt(subEventIndex);
          // A sync sub-event runs to its end in one call; this event then pauses just past it, so
          // the next call continues after the sub-event.
          if (subEvent.type == EVENT_TYPE_SYNC) {//同步子事件
            subEvent.executeSubEvent();
            // Propagating the pause makes each ancestor return without advancing, so the next call
            // walks back down to this event.
            if (father != null) {
              father.isEventPause = true;
            }
            instructionIndex++;
            return result;
          } else {//独立子事件
            // An independent sub-event resumes from its own saved position; if its conditions fail
            // it returns false with no flag set, and this event continues with its next
            // instruction.
            subEvent.execute(this);
            // A break inside the child abandons this event too: the position resets, the break
            // passes up, and at the top the end routine for the current eventType runs.
            if (isEventBreak) {
              instructionIndex = -1;
              if (father != null) {
                father.isEventBreak = true;
              } else {
                // Any other eventType is ended as an auto event.
                if (eventType == EVENT_TYPE_INITIATIVE) {
                  EndInitiativeEvent();
                } else if (eventType == EVENT_TYPE_INIT) {
                  EndInitEvent();
                } else {
                  EndAutoEvent();
                }
                isDoingEvent = false;
              }
              // Cleared once handled so a later run of this event is not broken at once.
              isEventBreak = false;
              return result;
            }
            // The child paused; returning without advancing means the next call re-enters this
            // same sub-event instruction, which continues the child where it stopped.
            if (isEventPause) {
              if (father != null) {
                father.isEventPause = true;
              }
              isEventPause = false;
              return result;
            }
          }
          break;
        }
        case TYPE_DO:
          // An action returning true pauses the event, and the next call resumes at the following
          // instruction; a false return runs on within the same call.
          if (dealFunction()) {
            if (father != null) {
              father.isEventPause = true;
            }
            // Advanced before returning so the paused action is not repeated on resume.
            instructionIndex++;
            return result;
          }
          break;
        // A break ends the whole chain: a nested event flags its father, and a top-level one runs
        // its end routine as if it had finished.
        case TYPE_BREAK: {
          instructionIndex = -1;
          if (father != null) {
            father.isEventBreak = true;
          } else {
            if (eventType == EVENT_TYPE_INITIATIVE) {
              EndInitiativeEvent();
            } else if (eventType == EVENT_TYPE_INIT) {
              EndInitEvent();
            } else {
              EndAutoEvent();
            }
          }
          if (father == null) {
            isDoingEvent = false;
          }
          return result;
        }
      }
      // Recorded after the switch so the next iteration can tell when an OR group closes.
      lastType = curType;
    }
    //正常结束该事件,不是由子事件暂停结束
    if (father == null) {
      if (eventType == EVENT_TYPE_INITIATIVE) {
        EndInitiativeEvent();
      } else if (eventType == EVENT_TYPE_INIT) {
        EndInitEvent();
      } else {
        EndAutoEvent();
      }
      isDoingEvent = false;
    }
    // Resetting makes the event start from the top the next time it is entered, as when an auto
    // event repeats.
    instructionIndex = -1;
    return result;
  }

  //角色条件驱动的事件条件判断
  private boolean executeInitiativeCondition() {
    // Tests only the condition instructions of an initiative header from the first one, using a
    // local counter so instructionIndex is untouched; action, sub-event and break entries match no
    // case and are ignored.
    boolean result = true;
    int num = instructions.length;
    byte lastType = TYPE_IF;
    boolean resultElement = false;
    // isDoingEvent is true only while the test runs and false on every exit.
    isDoingEvent = true;
    for (int j = 0; j < num; j++) {
      byte curType = instructionsType[j];
      //"或"计算
      if ((lastType == TYPE_OR) && (curType != TYPE_OR)) {
        if (resultElement) {
          resultElement = false;
        } else {
          isDoingEvent = false;
          return false;
        }
      }
      switch (curType) {
        case TYPE_IF:
          if (!dealCondition(j)) {
            isDoingEvent = false;
            return false;
          }
          break;
        case TYPE_IF_NOT:
          if (dealCondition(j)) {
            isDoingEvent = false;
            return false;
          }
          break;
        case TYPE_OR:
          if (resultElement) {
            resultElement = true;
          } else {
            resultElement = dealCondition(j);
          }
          break;
      }
      lastType = curType;
    }

    isDoingEvent = false;
    // A group still open at the end must have one true member; IF a, OR b, OR c with a true and b
    // and c false returns false.
    if ((lastType == TYPE_OR) && !resultElement) {
      return false;
    }

    return result;
  }

  /**
   * Releases all event data and the cache, but only when allEvents is set; eventType and
   * eventIndex keep their values.
   */
  public static void Destroy() {
    if (allEvents != null) {
      System.out.println("Event.Destory()");
      allEvents = null;
      curInitiativeEvent = null;
      initiativeEvents = null;
      eventCache.clear();
      eventCache = null;
      System.gc();
    }
  }

  /**
   * Drops the init events; both callers load the auto events straight after.
   */
  private static void DestroyInitEvent() {
    allEvents = null;
    System.gc();
  }

  /**
   * Called when an init event finishes or breaks. It moves past that event and releases every
   * earlier slot, so each init event runs at most once; with three init events, finishing the
   * second sets eventIndex to 2 and nulls slots 0 and 1, and finishing the third sets it to 3,
   * which loads the auto events.
   */
  private static void EndInitEvent() {
    eventIndex++;
    if (eventIndex < allEvents.length) {
      // Slots before eventIndex are not scanned again in the init phase, including ones passed
      // over because their conditions failed.
      for (int i = 0; i < eventIndex; i++) {
        allEvents[i] = null;
      }
      System.gc();
    } else {
      DestroyInitEvent();
      //通知初始化事件已全部执行完毕
      ChangeEventType(EVENT_TYPE_AUTO);
      //加载自动事件数据
      LoadAutoEvents("/map/" + Static.curMapID + ".a");
    }
  }

  /**
   * Returns to the auto phase from its first event and notifies Static that the initiative event
   * is over.
   */
  public static void EndInitiativeEvent() {
    ChangeEventType(EVENT_TYPE_AUTO);
    //向用户接口表示事件处理已结束
    Static.EndInitativeEvent();
  }

  /**
   * Auto events are kept; resetting the scan makes the next DealEvent start again from the first
   * auto event, so auto events can repeat.
   */
  private static void EndAutoEvent() {
    eventIndex = 0;
  }

  /**
   * Runs a sync sub-event in a single call. Actions run whatever they return, and nested
   * sub-events and breaks match no case and are ignored; a failed condition stops the run. Every
   * exit resets the position, so each run starts from the first instruction, and it never touches
   * isDoingEvent or any father flags.
   */
  private void executeSubEvent() {
    int num = instructions.length;
    byte lastType = TYPE_IF;
    boolean resultElement = false;
    if (instructionIndex == -1) {
      instructionIndex = 0;
    }
    while (instructionIndex < num) {
      byte curType = instructionsType[instructionIndex];
      //处理"或"计算
      if (lastType == TYPE_OR && curType != TYPE_OR) {
        if (resultElement) {
          resultElement = false;
        } else {
          instructionIndex = -1;
          return;
        }
      }

      switch (curType) {
        case TYPE_IF:
          if (!dealCondition(instructionIndex)) {
            instructionIndex = -1;
            return;
          }
          break;
        case TYPE_IF_NOT:
          if (dealCondition(instructionIndex)) {
            instructionIndex = -1;
            return;
          }
          break;
        case TYPE_OR:
          if (resultElement) {
            resultElement = true;
          } else {
            resultElement = dealCondition(instructionIndex);
          }
          break;
        case TYPE_DO:
          // The return value is ignored, so an action that would pause a normal event does not
          // pause here.
          dealFunction();
          break;
      }
      lastType = curType;
      // The field is advanced rather than a local because dealFunction reads parameters through
      // instructionIndex.
      instructionIndex++;
    }
    instructionIndex = -1;
  }

  /**
   * Evaluates one condition; the index is a parameter because executeInitiativeCondition walks
   * with a local counter. An opcode with no case yields true.
   */
  private boolean dealCondition(int index) {
    boolean bResult = true;
    switch (instructions[index]) {
      case IS_MOVE_TO: //是否移动到指定点
        // Locals declared in this case stay in scope for later cases, which assign them before
        // use; wrapping this case in a block would break those cases.
        Byte roleID,
         x,
         y;
        roleID = (Byte) vParameters[index].elementAt(0);
        x = (Byte) vParameters[index].elementAt(1);
        y = (Byte) vParameters[index].elementAt(2);
        bResult = EventInstructions.IsMoveTo(roleID, x, y);
        break;
      case IS_ROLE_X_LESS_THEN: //X坐标小于
        roleID = (Byte) vParameters[index].elementAt(0);
        x = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.IsRoleXLessThen(roleID, x);
        break;
      case IS_ROLE_X_GREATHER_THEN: //X坐标大于
        roleID = (Byte) vParameters[index].elementAt(0);
        x = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.IsRoleXGreatherThen(roleID, x);
        break;
      case IS_ROLE_Y_LESS_THEN: //Y坐标小于
        roleID = (Byte) vParameters[index].elementAt(0);
        y = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.IsRoleYLessThen(roleID, y);
        break;
      case IS_ROLE_Y_GREATHER_THEN: //Y坐标大于
        roleID = (Byte) vParameters[index].elementAt(0);
        y = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.IsRoleYGreatherThen(roleID, y);
        break;
      case CAN_TALK_TO: //是否能够对话
        roleID = (Byte) vParameters[index].elementAt(0);
        bResult = EventInstructions.CanTalkTo(roleID);
        break;
      case CHECK_MISSION_STATE: //检测任务状态
        // type and id are reused by the later mission-state cases and by CHECK_ITEM.
        Byte type,
         id;
        type = (Byte) vParameters[index].elementAt(0);
        id = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.CheckMissionState(type, id);
        break;
      case CHECK_MISSION_STATE_LESS_THEN:
        type = (Byte) vParameters[index].elementAt(0);
        id = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.CheckMissionStateLessThan(type, id);
        break;
      case CHECK_MISSION_STATE_GREATHER_THEN://检测任务节点是否大于指定节点 (任务ID,节点ID)
        type = (Byte) vParameters[index].elementAt(0);
        id = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.CheckMissionStateGreaterThan(type, id);
        break;
      case CHECK_ITEM://检测物品数量是否足够
        id = (Byte) vParameters[index].elementAt(0);
        // CHECK_ITEM's second parameter is declared INT in its row, hence the Integer cast.
        Integer num = (Integer) vParameters[index].elementAt(1);
        bResult = EventInstructions.CheckItem(id, num);
        break;
      case HAVE_SKILL://检测是否拥有技能
        Byte effectNum = (Byte) vParameters[index].elementAt(0);
        Byte effectId = (Byte) vParameters[index].elementAt(1);
        bResult = EventInstructions.HaveSkill(effectNum, effectId);
        break;
      case BY_SIDE://检测站在行军道路那一边
        Byte isLeft = (Byte) vParameters[index].elementAt(0);
        bResult = EventInstructions.BySide(isLeft);
        break;
      case IS_DEAD://是否有人处于死亡&复活状态
        roleID = (Byte) vParameters[index].elementAt(0);
        bResult = EventInstructions.IsRoleDead(roleID);
        break;
      case IS_KEY_DOWN://是否有指定按键被按下
        String strKey = (String) vParameters[index].elementAt(0);
        bResult = EventInstructions.IsKeyDown(strKey);
        break;
      case IS_TIME_OUT://是否超时
        bResult = EventInstructions.IsTimeOut();
        break;
      // Same value as IS_PAY_POINT.
      case 15://确认付费道具是否有效
        Byte shopID = (Byte) vParameters[index].elementAt(0);
        bResult = EventInstructions.IsPayPoint(shopID);
        break;

    }
    return bResult;
  }

  /**
   * Performs the action at instructionIndex through EventInstructions and returns its result;
   * execute pauses on true and executeSubEvent ignores it. An opcode with no case returns false,
   * so execution runs on.
   */
  private boolean dealFunction() {
    boolean bResult = false;
    int num;
    // Uses the field, not an argument, so callers must have instructionIndex on the instruction
    // being run.
    switch (instructions[instructionIndex]) {
      case SET_MISSION_STATE:
        //参数:任务ID 节点ID
        Byte missionID = (Byte) vParameters[instructionIndex].elementAt(0);
        Byte nodeID = (Byte) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.SetMissionState(missionID, nodeID);
        break;
      case SCEAN_MSG:
        String strMsg = (String) vParameters[instructionIndex].elementAt(0);
        bResult = EventInstructions.ScenaMsg(strMsg);
        break;
      case SHOW_MAP_NAME://显示地图称呼
        String strMapTitle = (String) vParameters[instructionIndex].elementAt(0);
        bResult = EventInstructions.ShowMapName(strMapTitle);
        break;
      case JUMP_MAP:
        //参数:地图ID X坐标  Y坐标 方向
        Byte mid,
         x,
         y,
         direction;
        // mid, x, y and direction are declared in this case and reused by later ones such as
        // PLAY_ACTION and SET_WORLD_MAP.
        mid = (Byte) vParameters[instructionIndex].elementAt(0);
        x = (Byte) vParameters[instructionIndex].elementAt(1);
        y = (Byte) vParameters[instructionIndex].elementAt(2);
        direction = (Byte) vParameters[instructionIndex].elementAt(3);
        bResult = EventInstructions.JumpMap(mid, x, y, direction);
        break;
      case CREATE_TALK:
        Byte state;
        Byte emotionID;
        state = (Byte) vParameters[instructionIndex].elementAt(0);
        emotionID = (Byte) vParameters[instructionIndex].elementAt(1);
        String strText = (String) vParameters[instructionIndex].elementAt(2);
        bResult = EventInstructions.CreateTalk(state, emotionID, strText);
        break;
      case ADD_NPC://参数 NPC文件ID 感情线ID X坐标 Y坐标  方向 显示名字  EndType(动画或者敌人)     
        // hp, name, roleID, isDS and the other locals declared in the NPC and monster cases are
        // reused by later cases, so those declarations must stay where they are.
        Byte hp;
        String name = (String) vParameters[instructionIndex].elementAt(0);
        Byte camp = (Byte) vParameters[instructionIndex].elementAt(1);
        Byte roleID = (Byte) vParameters[instructionIndex].elementAt(2);
        x = (Byte) vParameters[instructionIndex].elementAt(3);
        y = (Byte) vParameters[instructionIndex].elementAt(4);
        direction = (Byte) vParameters[instructionIndex].elementAt(5);
        Boolean isDS = (Boolean) vParameters[instructionIndex].elementAt(6);
        hp = (Byte) vParameters[instructionIndex].elementAt(7);
        bResult = EventInstructions.AddNpc(name, camp, roleID, x, y, direction, isDS, hp);
        break;
      case ADD_MONSTER:
        //参数:  名字 文件ID 感情线ID X坐标 Y坐标  方向  显示名字 士兵人数比例 EndType
        Byte fp;
        name = (String) vParameters[instructionIndex].elementAt(0);
        Byte IdxID = (Byte) vParameters[instructionIndex].elementAt(1);
        Byte armyID = (Byte) vParameters[instructionIndex].elementAt(2);
        Byte fsm = (Byte) vParameters[instructionIndex].elementAt(3);
        fp = (Byte) vParameters[instructionIndex].elementAt(4);
        Byte aicfg = (Byte) vParameters[instructionIndex].elementAt(5);
        isDS = (Boolean) vParameters[instructionIndex].elementAt(6);
        Byte stompBox = (Byte) vParameters[instructionIndex].elementAt(7);
        hp = (Byte) vParameters[instructionIndex].elementAt(8);
        bResult = EventInstructions.addMonster(name, IdxID, armyID, fsm, fp, aicfg, isDS, stompBox, hp);
        break;
      case CENTER_ROLE_IN_SCREEN://参数 角色ID 显示方式
        roleID = (Byte) vParameters[instructionIndex].elementAt(0);
        // The display mode is passed as a primitive byte.
        byte who = ((Byte) vParameters[instructionIndex].elementAt(1)).byteValue();
        bResult = EventInstructions.SetRoleInScreen(roleID, who);
        break;
      case MOVE_ROLE_TO_POSTION://参数 角色ID X坐标 Y坐标
        roleID = (Byte) vParameters[instructionIndex].elementAt(0);
        Boolean isMoveMap = (Boolean) vParameters[instructionIndex].elementAt(1);
        x = (Byte) vParameters[instructionIndex].elementAt(2);
        y = (Byte) vParameters[instructionIndex].elementAt(3);
        direction = (Byte) vParameters[instructionIndex].elementAt(4);
        bResult = EventInstructions.MoveRoleToPosition(roleID, isMoveMap, x, y, direction);
        break;
      case SET_ROLE_DIRECTION://参数 角色ID 朝向
        roleID = (Byte) vParameters[instructionIndex].elementAt(0);
        y = (Byte) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.SetDirection(roleID, y);
        break;
      case GET_ITEM://参数:物品ID 物品数量
        Integer itemID = (Integer) vParameters[instructionIndex].elementAt(0);
        // The item count is passed as a primitive int.
        num = ((Integer) vParameters[instructionIndex].elementAt(1)).intValue();
        bResult = EventInstructions.GetItem(itemID, num);
        break;
      case ADD_HP:
        Byte isPer = (Byte) vParameters[instructionIndex].elementAt(0);
        Short amount = (Short) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.AddHp(isPer, amount);
        break;
      case ADD_MP:
        isPer = (Byte) vParameters[instructionIndex].elementAt(0);
        amount = (Short) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.AddMp(isPer, amount);
        break;
      case SET_GOODS:
        bResult = EventInstructions.SetGoods((Short) vParameters[instructionIndex].elementAt(0));
        break;
      case SHOW_SHOP:
        bResult = EventInstructions.ShowShop();
        break;
      case ADD_ADC:
        //小队文件ID 我方士兵兵种 我方士兵排列 敌方士兵兵种 敌方士兵排列 释放时间 是否循环
        String fileID = (String) vParameters[instructionIndex].elementAt(0);
        Byte firstRole = (Byte) vParameters[instructionIndex].elementAt(1);
        Byte secordRole = (Byte) vParameters[instructionIndex].elementAt(2);
        Byte thirdRole = (Byte) vParameters[instructionIndex].elementAt(3);
        Byte forthRole = (Byte) vParameters[instructionIndex].elementAt(4);
        Byte releaseTimes = (Byte) vParameters[instructionIndex].elementAt(5);
        // Unboxed and boxed again by assignment to a Byte.
        Byte show = ((Byte) vParameters[instructionIndex].elementAt(6)).byteValue();
        bResult = EventInstructions.AddAdc(fileID, firstRole, secordRole, thirdRole, forthRole, releaseTimes, show);
        break;
      case JOIN_ADC:
        byte add = ((Byte) vParameters[instructionIndex].elementAt(0)).byteValue();
        bResult = EventInstructions.JoinAdc(add);
        break;
      case LEAVE_ADC:
        bResult = EventInstructions.LeaveAdc((Byte) vParameters[instructionIndex].elementAt(0));
        break;
      case MOVE_ROLE_BY_DIRECTION:
        roleID = (Byte) vParameters[instructionIndex].elementAt(0);
        Boolean isSmooth = (Boolean) vParameters[instructionIndex].elementAt(1);

        Byte moveType = (Byte) vParameters[instructionIndex].elementAt(2);
        Byte disX = (Byte) vParameters[instructionIndex].elementAt(3);
        Byte disY = (Byte) vParameters[instructionIndex].elementAt(4);
        bResult = EventInstructions.MoveRoleToDirection(roleID, isSmooth, moveType, disX, disY);
        break;
      case GAME_WAIT:
        bResult = EventInstructions.GameWait((Long) vParameters[instructionIndex].elementAt(0));
        break;
      case REMOVE_ROLE:
        roleID = (Byte) vParameters[instructionIndex].elementAt(0);
        bResult = EventInstructions.RemoveRole(roleID);
        break;
      case SHOW_MENU:
        Byte type = (Byte) vParameters[instructionIndex].elementAt(0);
        Byte typeChoice = (Byte) vParameters[instructionIndex].elementAt(1);
        String title = (String) vParameters[instructionIndex].elementAt(2);
        String choice = (String) vParameters[instructionIndex].elementAt(3);
        bResult = EventInstructions.ShowMenu(type, typeChoice, title, choice);
        break;
      case SHOW_SYSTEM_MSG://显示系统消息
        String strMsg2 = (String) vParameters[instructionIndex].elementAt(0);
        bResult = EventInstructions.ShowSystemMsg(strMsg2);
        break;
      case CENTER_POSITION_IN_SCREEN:
        x = (Byte) vParameters[instructionIndex].elementAt(0);
        y = (Byte) vParameters[instructionIndex].elementAt(1);
        direction = (Byte) vParameters[instructionIndex].elementAt(2);
        bResult = EventInstructions.SetPositionInScreen(x, y, direction);
        break;
      case SET_ROLE_IN_POSITION: {
        //固定的移动点修正 角色id 移动点的修正座标
        Byte role_id = (Byte) vParameters[instructionIndex].elementAt(0);
        Byte m_pos = (Byte) vParameters[instructionIndex].elementAt(1);
        Byte x_pos = (Byte) vParameters[instructionIndex].elementAt(2);
        Byte y_pos = (Byte) vParameters[instructionIndex].elementAt(3);
        bResult = EventInstructions.setRoleInPosition(role_id, m_pos, x_pos, y_pos);
        break;
      }
      case MANAGER_SKILL: 
        {
          Byte m_skillType = (Byte) vParameters[instructionIndex].elementAt(0);
          Byte m_skillID = (Byte) vParameters[instructionIndex].elementAt(1);
          Byte m_skillLV = (Byte) vParameters[instructionIndex].elementAt(2);
          bResult = EventInstructions.ManagerSkill(m_skillType, m_skillID, m_skillLV);
        }
        break;
      case SET_ROEL_RELIVE_POSTION:
        Byte m_mapID=(Byte)vParameters[instructionIndex].elementAt(0);
        Byte m_posX=(Byte)vParameters[instructionIndex].elementAt(1);
        Byte m_posY=(Byte)vParameters[instructionIndex].elementAt(2);
        bResult = EventInstructions.SetRoleRelivePostion(m_mapID,m_posX,m_posY);
        break;
      case SET_ROLE_DEAD_STYLE:
        Byte m_roleDeadStyle = (Byte)vParameters[instructionIndex].elementAt(0);
        Byte m_enemyDeadStyle = (Byte)vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.SetRoleDeadStyle(m_roleDeadStyle, m_enemyDeadStyle);
        break;
      case PLAY_MIDI:  {//播放音效
          String strMidiName = (String) vParameters[instructionIndex].elementAt(0);
          // The loop count is passed as a primitive byte.
          byte m_loopTimes = ((Byte) vParameters[instructionIndex].elementAt(1)).byteValue();
          bResult = EventInstructions.PlayMidi(strMidiName, m_loopTimes);
        }
        break;
      case STOP_MIDI://停止背景音效
        // Passes the byte at position 1 of the {STRING, BYTE} row.
        Byte fadeOut = (Byte) vParameters[instructionIndex].elementAt(1);

        bResult = EventInstructions.StopMidi(fadeOut);
        break;
      case PLAY_CG://播放CG
        String strCGMsg = (String) vParameters[instructionIndex].elementAt(0);
        Byte rank = (Byte) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.PlayCG(strCGMsg, rank);
        break;
      case PLAY_ACTION:
        x = (Byte) vParameters[instructionIndex].elementAt(0);
        String strAction = (String) vParameters[instructionIndex].elementAt(1);
        Byte actionID = (Byte) vParameters[instructionIndex].elementAt(2);
        bResult = EventInstructions.PlayAction(x, strAction, actionID);
        break;
      case SHAKE_SCREEN://屏幕抖动
        Byte shake = (Byte) vParameters[instructionIndex].elementAt(0);
        bResult = EventInstructions.ShakeScreen(shake);
        break;
      case FLASH_SCREEN:
        Byte sec = (Byte) vParameters[instructionIndex].elementAt(0);
        Boolean fadeInOut = (Boolean) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.FlashScreen(sec, fadeInOut);
        break;
      case ZOOM_SCREEN:
        Byte Percent = (Byte) vParameters[instructionIndex].elementAt(0);
        bResult = EventInstructions.ZoomScreen(Percent);
        break;
      case START_RECIP://计时刷新用于关卡活动
        Byte fastSpeed = (Byte) vParameters[instructionIndex].elementAt(0);
        Byte slowSpeed = (Byte) vParameters[instructionIndex].elementAt(1);
        bResult = EventInstructions.StartRecipTime(fastSpeed, slowSpeed);
        break;
      case ASK_FOR_SAVE://要求存档
        bResult = EventInstructions.AskForSave();
        break;
      case BACK_TO_TITLE://返回标题画面 
        bResult = EventInstructions.BackToTitle();
        break;
      case ADD_TURRET:
        //放置位置的MapX,MapY,moveMentType ,FP ,地图文件编号，炮塔编号
        Byte objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
        Byte objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
        Byte objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
        Byte objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
        Byte objFP = (Byte) vParameters[instructionIndex].elementAt(4);
        String objName = (String) vParameters[instructionIndex].elementAt(5);
        bResult = EventInstructions.AddGunTurret(objIdx, objcamp, objmapX, objmapY, objFP,objName);
        break;
      case ADD_BOSS:
        //文件ID 感情线ID X坐标 Y坐标  方向  显示名字 士兵人数比例 EndType
        name = (String) vParameters[instructionIndex].elementAt(0);
        IdxID = (Byte) vParameters[instructionIndex].elementAt(1);
        armyID = (Byte) vParameters[instructionIndex].elementAt(2);
        fsm = (Byte) vParameters[instructionIndex].elementAt(3);
        fp = (Byte) vParameters[instructionIndex].elementAt(4);
        aicfg = (Byte) vParameters[instructionIndex].elementAt(5);
        isDS = (Boolean) vParameters[instructionIndex].elementAt(6);
        stompBox = (Byte) vParameters[instructionIndex].elementAt(7);
        hp = (Byte) vParameters[instructionIndex].elementAt(8);
        bResult = EventInstructions.AddBoss(name, IdxID, armyID, fsm, fp, aicfg, isDS, stompBox, hp);
        break;
      case ADD_ROAD_SIGN:
        //放置位置的MapX,MapY,moveMentType ,FP ,地图文件编号，炮塔编号
        objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
        objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
        objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
        objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
        objFP = (Byte) vParameters[instructionIndex].elementAt(4);
        objName = (String) vParameters[instructionIndex].elementAt(5);
        bResult = EventInstructions.AddRoadSign(objIdx, objcamp, objmapX, objmapY, objFP,objName);
        break;
      case ADD_FLOATER:
        //参数:  文件ID 感情线ID X坐标 Y坐标  方向  显示名字 EndType(动画或者敌人)     
        objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
        objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
        objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
        objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
        objFP = (Byte) vParameters[instructionIndex].elementAt(4);
        // The sixth byte goes to reverse, the BOOLEAN to isDS, and the name comes last.
        Byte reverse = (Byte) vParameters[instructionIndex].elementAt(5);
        isDS = (Boolean) vParameters[instructionIndex].elementAt(6);
        objName = (String) vParameters[instructionIndex].elementAt(7);
        bResult = EventInstructions.AddFloater(objIdx, objcamp, objmapX, objmapY, objFP, reverse, isDS, objName);
        break;
      case ADD_SUPPLY:
        //放置位置的MapX,MapY,moveMentType ,FP ,地图文件编号，炮塔编号
          objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
          objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
          objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
          objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
          objName = (String) vParameters[instructionIndex].elementAt(4);
          bResult = EventInstructions.AddSupply(objIdx, objcamp, objmapX, objmapY, objName);
        break;
      case ADD_FIXITY:
        //放置位置的objIdx objcamp objmapX ,objmapY ,objName
          objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
          objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
          objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
          objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
          objName = (String) vParameters[instructionIndex].elementAt(4);
          bResult = EventInstructions.AddFixity(objIdx, objcamp, objmapX, objmapY, objName);
        break;
      case ALERT:
          objName = (String) vParameters[instructionIndex].elementAt(0);
          bResult = EventInstructions.Alert(objName);
          break;
      case MISSION_COMPLETE:
          bResult = EventInstructions.MissionComplete();
        break;
      case ACHIEVEMENT_COMPLETE:
          objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
          bResult = EventInstructions.AchievementComplete(objIdx,(Boolean)vParameters[instructionIndex].elementAt(1));
        break;
       case SET_WORLD_MAP:
            roleID = (Byte) vParameters[instructionIndex].elementAt(0);
            mid = (Byte) vParameters[instructionIndex].elementAt(1);
            isDS = (Boolean) vParameters[instructionIndex].elementAt(2);
            x = (Byte) vParameters[instructionIndex].elementAt(3);
            y = (Byte) vParameters[instructionIndex].elementAt(4);
            direction = (Byte) vParameters[instructionIndex].elementAt(5);
            // The world-map row passes bytes 0, 1, 3, 4 and 5 around the BOOLEAN at position 2.
            bResult = EventInstructions.SetWolrdMap(roleID, mid, isDS, x, y, direction);
        break;
       case SHADE_COLOR_SCREEN_EFFECT:
            Integer RGB=(Integer)vParameters[instructionIndex].elementAt(0);
            // Colour comes from the INT parameter; the weight is unboxed to a byte.
            byte rate = ((Byte)vParameters[instructionIndex].elementAt(1)).byteValue();
            isDS = (Boolean) vParameters[instructionIndex].elementAt(2);
            bResult = EventInstructions.ShowShadeColorScreenEffct(RGB,rate,isDS);
        break;
       case ADD_MAP_ITEM:
            roleID = (Byte) vParameters[instructionIndex].elementAt(0);
            objmapX = (Byte) vParameters[instructionIndex].elementAt(1);
            objmapY = (Byte) vParameters[instructionIndex].elementAt(2);
            objFP = (Byte) vParameters[instructionIndex].elementAt(3);
            bResult = EventInstructions.AddMapItem(roleID, objmapX, objmapY, objFP);
        break;
       case SET_ROLE_VISIBLE:
            roleID = (Byte) vParameters[instructionIndex].elementAt(0);
            isDS = (Boolean) vParameters[instructionIndex].elementAt(1);
            bResult = EventInstructions.SetRoleVisible(roleID, isDS);
        break;
      case SET_ROLE_CROWN_IMAGE:
            objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
            objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
            objName = (String) vParameters[instructionIndex].elementAt(2);
            isDS =(Boolean) vParameters[instructionIndex].elementAt(3);
            bResult = EventInstructions.SetRoleCrownImage(objIdx,objcamp,objName,isDS);
        break;
      case SET_ROLE_CROWN_SPRITE:
            objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
            objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
            objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
            objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
            isDS =(Boolean) vParameters[instructionIndex].elementAt(4);
            Boolean isRaise =(Boolean) vParameters[instructionIndex].elementAt(5);
            bResult = EventInstructions.SetRoleCrownSprite(objIdx,objcamp,objmapX,objmapY,isDS,isRaise);
        break;
        case ADD_TRAP:
            objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
            objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
            isDS =(Boolean) vParameters[instructionIndex].elementAt(2);
            // The trap row holds its two BOOLEANs in positions 2 and 3, and its last byte is
            // passed through objmapX.
            Boolean canTrigger =(Boolean) vParameters[instructionIndex].elementAt(3);
            objmapX = (Byte) vParameters[instructionIndex].elementAt(4);
            bResult = EventInstructions.AddTrap(objIdx,objcamp,isDS,canTrigger,objmapX);
        break;
      case ROLE_DISAPPEAR:
          objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
          bResult = EventInstructions.RoleDisappear(objIdx);
        break;
      case RECIP_TIME:
          objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
          objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
          objName = (String) vParameters[instructionIndex].elementAt(2);
          bResult = EventInstructions.RecipTime(objIdx, objcamp, objName);
        break;
      case START_TIMING: {
            // START_TIMING's single parameter is the BOOLEAN of its row.
            Boolean m_add = (Boolean) vParameters[instructionIndex].elementAt(0);
            bResult = EventInstructions.StartTiming(m_add);
        }  
        break;
      case END_TIMING: {
            bResult = EventInstructions.EndTiming();
        }   
        break;
      case CHANGE_ROLE_IMAGE: {
          objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
          objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
          objName = (String) vParameters[instructionIndex].elementAt(2);
          bResult = EventInstructions.ChangeRoleImage(objIdx, objcamp, objName);
        }  
        break;
      case ADD_MOVE_TEXT: {
            objName = (String) vParameters[instructionIndex].elementAt(0);
            objIdx = (Byte) vParameters[instructionIndex].elementAt(1);
            objcamp = (Byte) vParameters[instructionIndex].elementAt(2);
            bResult = EventInstructions.AddMoveText(objName,objIdx,objcamp);
        }
        break;
      case PRINT_MISSION_STATE:
        {
            objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
            bResult = EventInstructions.PrintMissionState(objIdx);
        }
      break;
      case ADD_BOX:
        //箱子图片 X坐标 Y坐标 状态
        objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
        objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
        // Cast straight from the element to byte, then boxed again into the Byte local.
        objmapX = (byte)vParameters[instructionIndex].elementAt(2);
        objmapY = (byte)vParameters[instructionIndex].elementAt(3);
        bResult = EventInstructions.AddBox(objIdx,objcamp,objmapX,objmapY);
        break;
      case ADD_ROAD_BLOCK:
        objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
        objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
        objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
        objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
        objFP = (Byte) vParameters[instructionIndex].elementAt(4);
        objName = (String) vParameters[instructionIndex].elementAt(5);
        bResult = EventInstructions.AddRoadBlock(objIdx, objcamp, objmapX, objmapY, objFP,objName);
        break;
      case ADD_CASTLE:
        objIdx = (Byte) vParameters[instructionIndex].elementAt(0);
        objcamp = (Byte) vParameters[instructionIndex].elementAt(1);
        objmapX = (Byte) vParameters[instructionIndex].elementAt(2);
        objmapY = (Byte) vParameters[instructionIndex].elementAt(3);
        objFP = (Byte) vParameters[instructionIndex].elementAt(4);
        objName = (String) vParameters[instructionIndex].elementAt(5);
        bResult = EventInstructions.AddCastle(objIdx, objcamp, objmapX, objmapY, objFP,objName);
        break;
    }
    return bResult;
  }

}
