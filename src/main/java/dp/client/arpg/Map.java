/*
 * Keeps one tile map in static fields and provides loading, scrolling, scene drawing, screen
 * effects and grid pathfinding for it. LoadMapData reads a /map/<id>.m stream through
 * LoadLocalResource into mapData, tiledTrans and the tile image tables. ResetViewWindowSize then
 * sizes and clears the off-screen buffer mapBuf, and SetViewWindow or CenterElement fixes the
 * visible tile window. mapBuf acts as a wrap-around cache of low tiles: a one-cell scroll repaints
 * a single column or row at the moving origin kamakeX/kamakeY, and DrawKamakeBuf stitches its four
 * parts back together. Each frame DrawScene blits that cache, then draws tall tiles, traps, roles
 * and bullets row by row so lower rows overlap upper ones, while aStar searches the same grid.
 */
package dp.client.arpg;

import dp.client.GameCanvas;
import dp.client.Sprite;
import dp.client.arpg.role.Bullet;
import dp.client.arpg.role.Trap;
import dp.client.util.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map state lives in static fields and the constructor stores nothing, so every instance method
 * here reads and writes the same shared map.
 */
public class Map {

    int id;                                  
    int layers; 
    static Vector pathList;//搜索生成的寻路地图
    static Hashtable closeTable;//存放搜索过程 g值最小的结点
    static Hashtable openTable;//存放搜索过程 除了g值最小的结点，其它的所有结点；
    static Vector tmpList;//反向存放寻路结果
    public static final byte SEGMENT_NONE = 0;   
    public static final byte SEGMENT_LEFT = 1;   
    public static final byte SEGMENT_TOP = 2;    
    public static final byte SEGMENT_RIGHT = 3;  
    public static final byte SEGMENT_BOTTOM = 4; 
    public static final byte SEGMENT_TOP_LEFT = 5; 
    public static final byte SEGMENT_BOTTOM_LEFT = 6; 
    public static final byte SEGMENT_TOP_RIGHT = 7; 
    public static final byte SEGMENT_BOTTOM_RIGHT = 8; 
    public static final byte SEGMENT_TOP_BOTTOM_RIGHT = 9; 
    public static final byte SEGMENT_LEFT_RIGHT_TOP = 10;
    public static final byte SEGMENT_LEFT_RIGHT_BOTTOM = 11;
    public static final byte SEGMENT_TOP_BOTTOM_LEFT = 12; 
    public static final byte SEGMENT_LEFT_RIGHT = 13;
    public static final byte SEGMENT_TOP_BOTTOM = 14; 
	
	static byte[][] CollidesLayer; 

	/**
	 * Tile code per cell, indexed [row][col]. The low 7 bits select an imgTiled entry and 127 in
	 * those bits means no tile; aStar treats any negative value (high bit set) as an impassable
	 * cell.
	 */
	public static byte[][] mapData; 
							
    public static int cols, rows; 
    
	public static int TILED_WIDTH = 24;     
	public static int TILED_HEIGHT = 24; 
						
    /**
     * Computed once at class load as 24 >> 1 = 12, so later changes to TILED_WIDTH or TILED_HEIGHT
     * do not update these halves.
     */
    public static int TILED_WIDTH_C = TILED_WIDTH >> 1;
    public static int TILED_HEIGHT_C = TILED_HEIGHT >> 1;
	static String name = ""; 	
									 
	static Image[] imgTiled = null; 
	static Image[][] imgDynamicTiled = null;  
    /**
     * Number of tile columns and rows covered by the draw loops and by mapBuf; ResetViewWindowSize
     * sets them to the screen size in tiles plus two.
     */
    public static int drawCols = 8, drawRows = 8;
	public static int mapWidth = 0;  
	public static int mapHeight = 0; 
	
	static DataInputStream dis = null; 

	public static int shakeScreen_OffsetY = 0;
	static boolean isShakeScreen = false;
	public static final byte ShakeStyle_UpDown = 0;
	public static final byte ShakeStyle_LeftRight = 1;
	static byte shakeStyle = ShakeStyle_UpDown;
	static int shakeScreenFrame = 0;
	/**
	 * ShakeScreen reads one entry per call and stops after eight calls.
	 */
	static byte[] shakePath = {-5, 0, 5, 0, -4, 0, 4, 0, 3, 0, -3, 0, -2, 0, 2, 0, 1, 0, -1};
	
	static boolean isFlashScreen = false;
	static byte flashType;
	public static final byte FLASH_TYPE_BLACK_WHITE = 0;
	public static final byte FLASH_TYPE_BLACK_RED = 1;
	public static final byte FLASH_TYPE_WHITE_RED = 2;
	public static final byte FLASH_TYPE_BLACK_BLACK = 3;
	public static int flashScreenFrame = 0;
	/**
	 * FlashScreen fills the screen with one entry per call from whichever table flashColor points
	 * to, so flashColor has to be set to one of these before a flash starts.
	 */
	public static int[] flashColor_0 =   
	{0x00ffffff, 0x000000, 0x00ffffff, 0x000000,
	0x00ffffff, 0x000000};
	public static int[] flashColor_1 = 
	{0x0fff6000, 0x0, 0x0fff6000, 0x0, 
	0x0fff6000, 0x0};
	public static int[] flashColor_2 = 
	{0x0fff6000, 0x00ffffff, 0x0fff6000, 0x00ffffff, 
	0x0fff6000, 0x00ffffff};
	public static int[] flashColor_3 = 
	{0x0, 0x0, 0x0, 0x0,
	0x0, 0x0, 0x0, 0x0};
	public static int[] flashColor;  
	
	static final byte ZOOM_TYPE_CLOSE = 0;
	static final byte ZOMM_TYPE_OPEN = 1;
	static byte zoomType = ZOOM_TYPE_CLOSE;
	static int zoomScreenValue = 0;
	static boolean isZoomScreen;
	
	static boolean isShowRole = false;
	
	/**
	 * First visible map column and row, derived by SetViewWindow from the screen pixel position.
	 */
	public static int startCol, startRow; 
	/**
	 * Screen offset of the first visible cell, from -(tile size - 1) up to 0 for a non-negative
	 * view position.
	 */
	static int startPos_x, startPos_y;  
	static Image mapBuf; 
	static Graphics mapBg; 
	/**
	 * -127 never equals a start cell computed from a non-negative view, and differs from it by
	 * more than one, so the next SetViewWindow after a reset takes the full refreshKamakeBuf path.
	 */
	static int oldStartCol = -127, oldStartRow = -127; 
	static long lastUpdateDynamicTime;  
	/**
	 * Pixel position inside mapBuf where cell (startCol, startRow) is stored; scrolling moves this
	 * origin instead of shifting the buffer contents.
	 */
	static int kamakeX = 0, kamakeY = 0; 
	static int kamakeWidth = 0, kamakeHeight = 0;    
    /**
     * Per-cell transform; cells equal to Static.TRANS_MIRROR are drawn mirrored.
     */
    static byte[][] tiledTrans; 
    static int[][] DynamicTiledindex; 
    
    /**
     * One row per animated tile: [0] current frame, [1] frame count, [2] the imgTiled slot that
     * receives each frame.
     */
    static byte[][] dynamicTiledFrame; 
    static int[] TiledIndex; 
    /**
     * Pixel height of each imgTiled entry stored as a byte. Entries no taller than TILED_HEIGHT go
     * into mapBuf; taller ones are drawn by DrawScene every frame, bottom-aligned to their cell.
     */
    static byte[] imgTiledHeight; 
    static Image[] imgTotalInUse; 
    static boolean isInitialized = true;  
	static byte[][] realTimeCollidesLayer; 

	public static int worldMap_row, worldMap_col;
	public static byte[] worldMapValue = null;
	public static byte worldMap_bossRoomIndex, worldMap_eliteRoomIndex;
	/**
	 * Pixel target of the view that MoveScreen walks toward.
	 */
	static int mapMoveGoalX, mapMoveGoalY;

	static int mapState;    
	static Vector nullList;  

	/**
	 * (row delta, column delta) pairs for the left, up, down and right neighbours; with only these
	 * four offsets every step costs 10 in aStar.
	 */
	static final byte[] SREARCH_POS = {0, -1, -1, 0, 1, 0, 0, 1};
	/**
	 * Pixels the view advances per MoveScreen call.
	 */
	static int mapMoveSpeed = 4;
	int openedBoxIndex = -1;
	
	public static void LoadMapData(int mapID, boolean isLoadTilded)   
	{               
		try 
		{        
		    System.gc(); 
	
			// A loading thread is started only when none exists yet.
			if(GameLogic.loadingThread == null){
				GameLogic.loadingThread = new Thread(GameLogic.instance);    
				GameLogic.loadingThread.start();  
			}
				
			// Static.strb is a shared builder, so it is emptied before the path is assembled.
			Static.strb.setLength(0);  
	        dis = null;   
	        dis = new DataInputStream(Static.GetFileInputStream(Static.strb.append("/map/").append(mapID).append(".m").toString()));     
	          
			// On IOException the stack trace is printed and the method returns normally, leaving
			// whatever fields were assigned before the failure.
			LoadLocalResource(isLoadTilded);                                   
			// Pixel size of the map, e.g. 40 columns of 24 px give mapWidth 960.
			mapWidth = cols * TILED_WIDTH;   
			mapHeight = rows * TILED_HEIGHT;  
			if(isLoadTilded){
			    // Requires imgTiled to be fully populated, since getHeight is called on each
			    // entry.
			    imgTiledHeight = new byte[imgTiled.length];  
			    for(int i = 0, size = imgTiledHeight.length; i < size; i++) 
			    	imgTiledHeight[i] = (byte)imgTiled[i].getHeight();  
			    // The last two slots hold the box images placed by LoadLocalResource; recording
			    // 25, one more than TILED_HEIGHT, routes them through DrawScene's per-frame
			    // tall-tile path instead of the cached buffer.
			    imgTiledHeight[imgTiledHeight.length - 1] = 25; 
			    imgTiledHeight[imgTiledHeight.length - 2] = 25;  
			}                                                          
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	static void SetWolrdMap(byte missionID, byte missionState, boolean isChangeStage, byte newStageID, 
		byte bossRoomIndex, byte eliteRoomIndex) 
	{
		// Stores the mission state first, because the state value is later used as an index into
		// worldMapValue.
		Static.missions[missionID] = missionState;
		if(isChangeStage){
			Static.curStageID = newStageID;
			worldMapValue = null;
			// Rebuilding the grid also sets worldMap_row and worldMap_col for the new stage.
			worldMapValue = getWorldMapValue(newStageID);
			worldMap_bossRoomIndex = bossRoomIndex;
			worldMap_eliteRoomIndex = eliteRoomIndex; 
		}
		// Adds 50 to the grid cell whose index equals the mission state, once only: the < 50 test
		// stops a second call from adding again. For stage 1, state 5 turns cell 5 from 12 into
		// 62. The state must be smaller than worldMap_row * worldMap_col.
		if(worldMapValue != null && worldMapValue[Static.missions[missionID]] < 50)
			worldMapValue[Static.missions[missionID]] += 50; 
	}

	/**
	 * Returns a new row-major grid of worldMap_row * worldMap_col bytes for the stage, with cell
	 * (r, c) at index r * worldMap_col + c and unlisted cells left 0. An unknown stage returns
	 * null and leaves the dimensions unchanged.
	 */
	static byte[] getWorldMapValue(int stageID) 
	{
		byte[] value;
		switch(stageID){
		case 1:
			worldMap_row = 3;
			worldMap_col = 4;
			value = new byte[worldMap_row * worldMap_col];
			value[1] = 2;
			value[4] = 1;
			value[5] = 12;
			value[9] = 6;
			value[10] = 13;
			value[11] = 3;
			break;
		case 2:
			worldMap_row = 3;
			worldMap_col = 4;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 13;
			value[2] = 11;
			value[3] = 3;
			value[6] = 14;
			value[10] = 4;
			break;			
		case 3:
			worldMap_row = 2;
			worldMap_col = 5;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 13;
			value[2] = 7;
			value[3] = 2;
			value[7] = 6;
			value[8] = 10;
			value[9] = 3;
			break;
		case 4:
			worldMap_row = 2;
			worldMap_col = 3;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 13;
			value[2] = 7;
			value[3] = 1;
			value[4] = 13;
			value[5] = 8;
			break;
		case 5:
			worldMap_row = 3;
			worldMap_col = 3;
			value = new byte[worldMap_row * worldMap_col];
			value[1] = 5;
			value[2] = 3;
			value[3] = 1;
			value[4] = 10;
			value[5] = 7;
			value[8] = 4;
			break;
		case 6:
			worldMap_row = 2;
			worldMap_col = 5;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 11;
			value[2] = 13;
			value[3] = 11;
			value[4] = 3;
			value[6] = 4;
			value[8] = 4;
			break;
		case 7:
			worldMap_row = 2;
			worldMap_col = 4;
			value = new byte[worldMap_row * worldMap_col];
			value[1] = 5;
			value[2] = 11;
			value[3] = 3;
			value[4] = 1;
			value[5] = 10;
			value[6] = 3;
			break;
		case 8:
			worldMap_row = 3;
			worldMap_col = 3;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 7;
			value[3] = 1;
			value[4] = 12;
			value[7] = 6;
			value[8] = 3;
			break;
		case 9:
			worldMap_row = 4;
			worldMap_col = 3;
			value = new byte[worldMap_row * worldMap_col];
			value[1] = 1;
			value[2] = 7;
			value[4] = 5;
			value[5] = 8;
			value[6] = 1;
			value[7] = 12;
			value[10] = 4;
			break;	
		case 10:
			worldMap_row = 3;
			worldMap_col = 3;
			value = new byte[worldMap_row * worldMap_col];
			value[1] = 2;
			value[4] = 9;
			value[5] = 7;
			value[6] = 1;
			value[7] = 8;
			value[8] = 4;
			break;	
		case 11:
			worldMap_row = 2;
			worldMap_col = 3;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 7;
			value[3] = 1;
			value[4] = 10;
			value[5] = 3;
			break;	
		case 12:
			worldMap_row = 3;
			worldMap_col = 4;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 13;
			value[2] = 7;
			value[5] = 5;
			value[6] = 10;
			value[7] = 3;
			value[9] = 4;
			break;	
		case 13:
			worldMap_row = 1;
			worldMap_col = 7;
			value = new byte[worldMap_row * worldMap_col];
			value[0] = 1;
			value[1] = 13;
			value[2] = 13;
			value[3] = 13;
			value[4] = 13;
			value[5] = 13;
			value[6] = 3;
			break;	
		default:
			value = null;
		}
		return value;
	}

	Map(int mapID, boolean isLoadTilded){

	}

  
  
	public void setTiled(int index, Image tiled)   
	{                 
	    // An index at or beyond the table length, or a call before the table exists, is ignored.
	    if((imgTiled != null) && (index < imgTiled.length))  
	    	imgTiled[index] = tiled;  
	}                               
	      

	public void setTiled(int col, int row, int tiledindex) 
	{ 
		// Cells outside the map are ignored. The value is narrowed to a byte, so a code with the
		// high bit set becomes an impassable cell for aStar. mapBuf is not repainted here, so a
		// changed low tile shows once that cell is redrawn by a scroll or refreshKamakeBuf.
		if(col >= 0 && col < cols && row >= 0 && row < rows)   
		    mapData[row][col] = (byte)tiledindex;
	}             
	           
	public void setViewWindowSize(int sw, int sh)
	{
	    // With a 240x320 view: 240 / 24 + 2 = 12 columns and 320 / 24 + 2 + 3 = 18 rows. Unlike
	    // ResetViewWindowSize, this adds three extra rows and does not recreate mapBuf.
	    drawCols = (sw / TILED_WIDTH) + 2;
	    drawRows = (sh / TILED_HEIGHT) + 2;
		drawRows += 3;
	}   

	public static void Destroy() 
	{ 
	    if(imgTiled != null){
			for(int i = 0, length = imgTiled.length; i < length; i++)  
				imgTiled[i] = null;
			imgTiled = null;  
	    }                                
		// mapData and tiledTrans are read without null checks, so this must follow a load that
		// created them.
		for(int i = 0; i < mapData.length; i++)  
			mapData[i] = null;
		mapData = null;  

		if(CollidesLayer != null){
			for(int i = 0; i < CollidesLayer.length; i++) 
				CollidesLayer[i] = null;
			CollidesLayer = null;   
		}
		
		for(int i = 0; i < tiledTrans.length; i++) 
			tiledTrans[i] = null;     
		tiledTrans = null;    

	    if(imgDynamicTiled != null){
			for(int i = 0, length = imgDynamicTiled.length; i < length; i++) 
			    imgDynamicTiled[i] = null;  
		    imgDynamicTiled = null;          
	    }                                 
	    dynamicTiledFrame = null;       
	    DynamicTiledindex = null;     
	    TiledIndex = null; 

	    if(imgTotalInUse != null){
			for(int i = 0, length = imgTotalInUse.length; i < length; i++) 
			    imgTotalInUse[i] = null;
			imgTotalInUse = null;
	    }
	    imgTiledHeight = null;    
	    System.gc(); 
	}                               
	           
    public boolean canMoveMap(int x, int y)
    {
        // True when a screen-sized window with its top-left at (x, y) lies inside the map; with
        // mapWidth 480 and a 240 px screen, x may range from 0 to 240.
        return
            x >= 0 &&  Static.SCREEN_WIDTH + x <= mapWidth &&
            y >= 0 &&  Static.SCREEN_HEIGHT + y <= mapHeight;
    }
   
    public static boolean canMoveMapX(int x){
        return x >= 0 &&  Static.SCREEN_WIDTH + x <= mapWidth;
    }   
           
    public static boolean canMoveMapY(int y)
    {
        return y >= 0 &&  Static.SCREEN_HEIGHT + y <= mapHeight;
    }     

    public static void UpdateDynamicTiled() 
    {  
    	// The early return happens only when both tables are null.
    	if(DynamicTiledindex == null && imgDynamicTiled == null)
    		return;                         
    	long nowTime = System.currentTimeMillis();  
    	// Frames advance at most once every 180 ms however often this is called.
    	if(nowTime - lastUpdateDynamicTime < 180) 
    		return;
    	int num = imgDynamicTiled.length;   
		for(int i = 0; i < num; i++){  
			// Puts the current frame into its imgTiled slot, then steps the counter and wraps it:
			// a 3-frame tile shows 0, 1, 2, 0. Cells already baked into mapBuf keep the frame they
			// were drawn with until they are repainted.
			byte cur = dynamicTiledFrame[i][0];
			imgTiled[dynamicTiledFrame[i][2]] = imgDynamicTiled[i][cur];
			if(++cur >= dynamicTiledFrame[i][1]) cur = 0;
			dynamicTiledFrame[i][0] = cur;
		}
		lastUpdateDynamicTime = nowTime;  
    } 
          
    /**
     *@param g Graphics.
     */
    void drawClipImage(Graphics g, Image image,
        int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) 
    {
        // Saves the caller's clip, limits drawing to clipWidth x clipHeight at (x, y), offsets the
        // image so its point (clipX, clipY) lands on (x, y), then restores the saved clip.
        int oriX = g.getClipX();
        int oriY = g.getClipY();
        int oriW = g.getClipWidth();
        int oriH = g.getClipHeight();           
           
        g.setClip(x, y, clipWidth, clipHeight);
        g.drawImage(image, x - clipX, y - clipY, 0);
           
        g.setClip(oriX, oriY, oriW, oriH);    
    }
       
	public static void DrawRoleInMap(Graphics g)
	{
		// Row and column limits are clamped to the map so the Static.mapRole lookups stay in
		// range.
		int m_row = startRow + drawRows;
		if(m_row > rows) m_row = rows; 
		int m_col = startCol + drawCols;
		if(m_col > cols) m_col = cols;
		
		int mapRow = startRow;
		Role roleMainRole = null;
		for(int y = startPos_y + TILED_HEIGHT; mapRow < m_row; mapRow++, y+= TILED_HEIGHT)
		{
			// Scanning starts two columns left of the window so roles whose cells sit just off the
			// left edge but whose sprites reach into view are still painted.
			int mapCol = startCol - 2;
			for(int x = startPos_x; mapCol < m_col; mapCol++, x+= TILED_WIDTH)
			{
				if(mapCol < 0) continue;
				Role element = Static.mapRole[mapRow][mapCol];
				if(element == null)
					continue; 	

				// The main role is held back until the whole row is done so it can be layered
				// between bullets.
				if(element.style == Role.STYLE_MAIN_ROLE)
					roleMainRole = element;    
				else element.paint(g); 
			}

			if(roleMainRole == null)
				continue;
			int length = Static.vBullets.size();
			if(length == 0)
			{
				roleMainRole.paint(g);
				roleMainRole = null;
				continue;
			}

			Bullet bullet;
			// Marks bullets drawn in the first pass so the second pass skips them.
			byte[] array = new byte[length];
			long newTime = System.currentTimeMillis();
			for(int i = 0; i < length; i++)
			{
				bullet = (Bullet)Static.vBullets.elementAt(i);
				// Bullets on rows above the main role are drawn before it and the rest after it,
				// so the role covers bullets behind it and is covered by bullets in front.
				if(bullet.row < roleMainRole.row){  
					array[i] = 1;  
					if(bullet.isShowDelayEffect && newTime - bullet.lastShowDealysTime >= bullet.showDealyTime)
						bullet.draw(g);  
					else bullet.draw(g);
				}
			}
			roleMainRole.paint(g);
			for(int i = 0; i < length; i++){ 
				if(array[i] == 1) continue;
				bullet = (Bullet)Static.vBullets.elementAt(i);
				if(bullet.row >= roleMainRole.row){     
					if(bullet.isShowDelayEffect && newTime - bullet.lastShowDealysTime >= bullet.showDealyTime)
						bullet.draw(g);  
					else bullet.draw(g);
				}
			} 
			roleMainRole = null;          
		}  
	}       
           
    /**
     * Search node for one grid cell; fValue must be recomputed whenever gValue changes, as aStar
     * does when it finds a cheaper parent.
     */
    static class Node 
    {
        //父节点
        Node parent = null;   
   
		public Node(int col, int row, int g, int h) {
			this.col = col;
			this.row = row;
			gValue = g;
			hValue = h;
		    fValue = gValue + hValue;
		}
    	int col;
    	int row;
    	int gValue;
    	int hValue;  //使用曼哈顿算法
    	int fValue;    // F=G+H
    }
     
	//寻路------------------------------------------------------------     
	public static Vector aStar(int startCol, int startRow, int goalCol, int goalRow, boolean computWithNpc)   
	{ 
	    // The tables and pathList are static and reused, so they are emptied at the start of each
	    // search.
	    if(openTable == null)
	    	openTable = new Hashtable(); 
	    else if(!openTable.isEmpty())
	    	openTable.clear();
	    if(closeTable == null)
            closeTable = new Hashtable();
        else if(!closeTable.isEmpty())
            closeTable.clear();
	    
	    if (pathList == null)
	    	pathList = new Vector();
	    else if(!pathList.isEmpty())
	    	pathList.removeAllElements();

	    // Manhattan distance times 10 as the heuristic: start (2, 3) to goal (5, 1) gives (3 + 2)
	    // * 10 = 50.
	    Node node = new Node(startCol, startRow, 0, (Math.abs(goalCol - startCol) + Math.abs(goalRow - startRow)) * 10);
		addNodeToTable(node, openTable); 
		boolean isSuccess = false;
        int step = 0;
		while(!openTable.isEmpty())   
		{
		    // Takes the lowest-f node from the open set and closes it; reaching the goal this way
		    // ends the search with a path.
		    node = getMinFNode(openTable); 
		    removeNodeFromTable(node, openTable);
		    addNodeToTable(node, closeTable);
		    
		    if(node.col == goalCol && node.row == goalRow){isSuccess = true; break;}
			
		    int row, col, g;
			for(int k = 0; k < 8; k += 2){
				// Out-of-map neighbours are skipped before any array access.
				if((row = node.row + SREARCH_POS[k]) < 0  || row >= rows) continue ;
				if((col = node.col + SREARCH_POS[k + 1]) < 0 || col >= cols) continue ;
				if(col == node.col && row == node.row) continue;
				Role tmpRole = Static.mapRole[row][col]; 
				// A neighbour is blocked by a negative tile code, or by a role that is neither
				// lying down nor an item. The start cell itself is never tested.
				if(mapData[row][col] < 0) continue ;
				if(tmpRole != null && tmpRole.state != Role.STATE_LIE && tmpRole.style != Role.STYLE_ITEM)continue;
				if(getNodeFromTable(col, row, closeTable) != null) continue;
				Node tmpNode = getNodeFromTable(col, row, openTable);
				if(tmpNode == null){
				    int H = (Math.abs(goalCol - col) + Math.abs(goalRow - row)) * 10;
				    if(col != node.col && row != node.row) 
				    	tmpNode = new Node(col, row, node.gValue + 14, H);//对角
				    else tmpNode = new Node(col, row, node.gValue + 10, H);
					tmpNode.parent = node;
					addNodeToTable(tmpNode, openTable);
				}else{
					if(tmpNode.col != node.col && tmpNode.row != node.row)g = node.gValue + 14;//对角
					else g = node.gValue + 10;
                    // Relaxation: a cheaper route to an open node replaces its g value, parent and
                    // f value.
                    if(tmpNode.gValue > g){
					    tmpNode.gValue = g;//替换g值
                        tmpNode.parent = node;
					    tmpNode.fValue = tmpNode.gValue + tmpNode.hValue;
					}
				}  
			}
			step++;
		}

        if(tmpList == null)
            tmpList = new Vector();
        else if(!tmpList.isEmpty())
            tmpList.removeAllElements();
        if(isSuccess){  
            node = getNodeFromTable(goalCol, goalRow, closeTable);   
            while(node != null){
                // Walks parent links from goal back to start, storing {col, row} as bytes; readers
                // must mask with 0xff for coordinates above 127.
                tmpList.addElement(new byte[]{(byte)node.col, (byte)node.row}); 
                node = node.parent;
            }
        }
          
		// Reverses the collected cells so pathList runs from start to goal, both included; an
		// unreachable goal leaves it empty.
		for(int i = tmpList.size() - 1; i >= 0; i--) 
		    pathList.addElement(tmpList.elementAt(i)); 

		if(tmpList != null)   
		    tmpList.removeAllElements();
        if(openTable != null)  
		    openTable.clear(); 
        if(closeTable != null)  
            closeTable.clear(); 
		// Returns the shared static Vector, so its contents are replaced by the next aStar call;
		// callers needing the path longer must copy it.
		return pathList;
	}          
  
	static void addNodeToTable(Node node, Hashtable table)  
	{
		// Key (col << 16) + row, unique for non-negative rows below 65536: col 3, row 5 gives
		// 196613.
		Integer key = new Integer((node.col << 16) + node.row);  
		table.put(key, node); 
	}
  
	static Node getNodeFromTable(int col, int row, Hashtable table)  
	{  
		Integer key = new Integer((col << 16) + row);  
		return (Node)table.get(key);  
	}
  
	static void removeNodeFromTable(Node node, Hashtable table)  
	{
		Integer key = new Integer((node.col << 16) + node.row);  
		table.remove(key); 
	}             
  
	/**
	 * Linear scan of every open node on each call. The >= comparison lets a later node with equal
	 * f replace the current choice, and Hashtable enumeration order is unspecified, so ties are
	 * broken arbitrarily.
	 */
	static Node getMinFNode(Hashtable openTable)  
	{
		Node minNode = null;
		Node tmpNode = null;
		for(Enumeration e = openTable.elements(); e.hasMoreElements();){
			tmpNode = (Node)e.nextElement();
			if(minNode == null)
				minNode = tmpNode;
			else if(minNode.fValue >= tmpNode.fValue)
				minNode = tmpNode;
		}
		return minNode;
	}

  
	/**
	 *  đọc resource map từ file: .m
	 * @param isLoadTilded
	 * @throws IOException
	 */
	static void LoadLocalResource(boolean isLoadTilded) 
	throws IOException
	{ 
		// Header: one ignored byte, column and row counts stored minus one, two more ignored
		// bytes, then the image count and the tile count.
		dis.readByte(); 		

		cols = Tools.Byte2Int(dis.readByte()) + 1; 
		rows = Tools.Byte2Int(dis.readByte()) + 1;  
		dis.readByte(); 
		dis.readByte();
		
		int imgCount = Tools.Byte2Int(dis.readByte());
		// Two extra slots are reserved at the end for the closed and open box images.
		int tiledCount = Tools.Byte2Int(dis.readByte()) + 2;
		if(isLoadTilded) 
        	imgTiled = new Image[tiledCount];
		
		int pos = 0;
		Image[] tmp = null;
		// Every image entry is read even when tiles are not loaded, so the stream stays aligned
		// for the sections after it.
		for(int i = 0; i < imgCount; i++) //load tiledImage
		{
			int tc = Tools.Byte2Int(dis.readByte());
			int tr = Tools.Byte2Int(dis.readByte());
			// This local shadows the static name field, which stays unchanged.
			String name = dis.readUTF();
			if(isLoadTilded){
				Static.strb.setLength(0);
				tmp = GameCanvas.CutImage(GameCanvas.LoadImage(Static.strb.append("/map/").append(name).append(".bin").toString()), tc, tr); 
				// Tiles cut from each image are appended in order, so the header tile count must
				// cover all of them plus the two box slots, or arraycopy throws.
				System.arraycopy(tmp, 0, imgTiled, pos, tmp.length);
				pos += tmp.length;
			}
		}
		// Read as a signed byte, so only values 1 to 127 create animation tables.
		int dynamicNum = (int)dis.readByte(); // dynamicTiled length
		     
		if(dynamicNum > 0){   
			imgDynamicTiled = new Image[dynamicNum][];
			dynamicTiledFrame = new byte[dynamicNum][3]; 
			for(int i = 0; i < dynamicNum; i++){ 
				// Each animation uses length consecutive imgTiled entries starting at index as its
				// frames.
				byte index = dis.readByte();
				byte length = dis.readByte();
				if(isLoadTilded)
				{
					dynamicTiledFrame[i][0] = 0;
					dynamicTiledFrame[i][1] = length;
					dynamicTiledFrame[i][2] = index;
					imgDynamicTiled[i] = new Image[length];
					for(int j = 0; j < length; j++) 
						imgDynamicTiled[i][j] = imgTiled[index + j];
				} 
			}
		}  
		 
		mapData = null; 
		mapData = new byte[rows][cols];   
		tiledTrans = null;  
		tiledTrans = new byte[rows][cols];
		// Each map row is stored as cols tile codes followed by cols transform bytes.
		for(int y = 0; y < rows; y++) 
		{
			dis.readFully(mapData[y]);   
			dis.readFully(tiledTrans[y]);
		}  
		dis.close(); 
		dis = null;    
		if(isLoadTilded)
		{       
			Image imgCloseBox = GameCanvas.LoadImage("/map/box_close.bin");  
			Image imgOpenBox = GameCanvas.LoadImage("/map/box_open.bin"); 
			imgTiled[tiledCount - 2] = imgCloseBox;
			imgTiled[tiledCount - 1] = imgOpenBox;
			// Box indices keep the high bit set, matching the raw mapData codes of box cells, so
			// those cells are impassable for aStar and DrawScene can compare unmasked codes. With
			// tiledCount 10 the closed box is 8 | 0x80.
			Static.closedBoxIndex = (byte)((tiledCount - 2) | 0x80);
			Static.openedBoxIndex = (byte)((tiledCount - 1) | 0x80);
		}   
	}  
	
	//视窗向目标位置移动一步，到达后返回true
	static boolean MoveScreen()
	{
		boolean isArrived = true;
		int goalX = mapMoveGoalX;
		int goalY = mapMoveGoalY;
		// Steps mapMoveSpeed pixels along the straight line to the goal: from (0, 0) toward (30,
		// 40) the length is 50, so dx = 30 * 4 / 50 = 2 and dy = 40 * 4 / 50 = 3.
		int length = (int)Tools.Sqrt((goalX - Static.screenX) * (goalX - Static.screenX) + (goalY - Static.screenY) * (goalY - Static.screenY));
		if(length == 0) 
			SetViewWindow(goalX, goalY);
		else
		{
			int dx = (goalX - Static.screenX) * mapMoveSpeed / length;
			int dy = (goalY - Static.screenY) * mapMoveSpeed / length;
			int scrx = Static.screenX + dx;
			int scry = Static.screenY + dy;

			// Clamping per axis stops an overshoot when the remaining distance is shorter than a
			// step.
			if(Static.screenX > mapMoveGoalX) {
				if(scrx < mapMoveGoalX)
					scrx = mapMoveGoalX;
			} else {
				if(scrx > mapMoveGoalX)
					scrx = mapMoveGoalX;
			}

			if(Static.screenY > mapMoveGoalY) {
				if(scry < mapMoveGoalY)
					scry = mapMoveGoalY;
			} else {
				if(scry > mapMoveGoalY)
					scry = mapMoveGoalY;
			}
			SetViewWindow(scrx, scry);
			if(scrx != goalX || scry != goalY)
				isArrived = false;
		}

		return isArrived;
	} 
	/**
	 * Shifts startPos_y or startPos_x by the current shakePath entry; DrawScene copies the shifted
	 * value into its local start positions for this frame.
	 */
	static void ShakeScreen(Graphics g) {
		switch(shakeStyle) {
		case ShakeStyle_UpDown:
			startPos_y += shakePath[shakeScreenFrame];    
			break;
		case ShakeStyle_LeftRight:
			startPos_x += shakePath[shakeScreenFrame];   
			break;
		}                             
		// After eight calls the shake ends, forced updates are turned off and the "shake" event is
		// removed.
		if(++shakeScreenFrame >= 8) {   
			shakeScreenFrame = 0;   
			isShakeScreen = false; 
			GameLogic.instance.setForceUpdate(false);
			Event.RemoveEventFromEventCache("shake");
		}                    
	}
	
	
	static void FlashScreen(Graphics g) 
	{ 
		// The map itself is not drawn during a flash because DrawScene skips its normal branch;
		// roles are drawn over the colour only when isShowRole is set.
		g.setColor(flashColor[flashScreenFrame]);
		g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT); 
		g.fillRect(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);
		if(isShowRole)
			DrawRoleInMap(g);        
		if(++flashScreenFrame >= flashColor.length){
			flashScreenFrame = 0; 
			isFlashScreen = false;
			GameLogic.instance.setForceUpdate(false);
			Event.RemoveEventFromEventCache("flash");
		}
	}	
	
	static void ZoomScreen(Graphics g) 
	{        
		g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT); 
		g.setColor(0);
		boolean isFinishZoomScreen = false;
		if(zoomType == ZOOM_TYPE_CLOSE){
			// Top and bottom bars move by a sixteenth of the screen height per call, capped at a
			// quarter: with a 320 px screen, a close takes 4 calls to reach 80 px.
			zoomScreenValue += (Static.SCREEN_HEIGHT >> 4);  
			if(zoomScreenValue >=  (Static.SCREEN_HEIGHT >> 2)){   
			     zoomScreenValue = (Static.SCREEN_HEIGHT >> 2); 
			     isFinishZoomScreen = true;  
			}  
		}else if(zoomType == ZOMM_TYPE_OPEN){
			zoomScreenValue -= (Static.SCREEN_HEIGHT >> 4); 
			if(zoomScreenValue <= 0){
				zoomScreenValue = 0;
				isFinishZoomScreen = true;
			}
		}
		g.fillRect(0, 0, Static.SCREEN_WIDTH, zoomScreenValue);  
		g.fillRect(0, Static.SCREEN_HEIGHT - zoomScreenValue, Static.SCREEN_WIDTH, zoomScreenValue);
		// Finishing ends forced updates and removes the "zoom" event.
		if(isFinishZoomScreen){
		    GameLogic.instance.setForceUpdate(false);
		    Event.RemoveEventFromEventCache("zoom");
			isZoomScreen = false; 
		}
	}
 
	static void DrawScene(Graphics g) 
	{    
		// Reset every frame; nothing in this method adds to it afterwards.
		shakeScreen_OffsetY = 0;
		if(isShakeScreen)
			ShakeScreen(g);
		if(isFlashScreen)
		    FlashScreen(g);  
		else
		{   
			if(isZoomScreen)
			    ZoomScreen(g);     
			int _startPos_x = startPos_x;
			int _startPos_y = startPos_y;
			// Low tiles come from the cached buffer; the loops below add only tall tiles, traps,
			// roles and bullets.
			DrawKamakeBuf(_startPos_x, _startPos_y, g);
			g.setClip(0, 0, Static.SCREEN_WIDTH, Static.SCREEN_HEIGHT);

			int tiledHeight= 0;
			Role rMain = null;
			int m_row = startRow + drawRows;
			// Two extra rows below the window are scanned, because tall tiles and roles anchored
			// there can still reach upward into view.
			if(m_row + 2 <= rows) m_row += 2;
			else m_row = rows;
			int m_col = startCol + drawCols;
			if(m_col > cols) m_col = cols;
			  
			int mapRow = startRow;
			// y is the bottom edge of the current row, so tall tiles are drawn bottom-aligned: a
			// 40 px tile in the first row starts 16 px above that row.
			for(int y = _startPos_y + TILED_HEIGHT; mapRow < m_row; mapRow++, y+= TILED_HEIGHT)
			{  
			    if(mapRow < 0) continue; 
			    
				for(int mapCol = startCol, x = _startPos_x; mapCol < m_col; mapCol++, x+= TILED_WIDTH)
				{
				    if(mapCol < 0) continue;
					int mapIndex = mapData[mapRow][mapCol];
					int tliedIndex = mapIndex & 0x7f;  
					if(tliedIndex != 127){
					    tiledHeight = Sprite.getUnsignedByte(imgTiledHeight[tliedIndex]);
					    if(tiledHeight > TILED_HEIGHT){
					        // Box tiles are recorded as 25 px high but drawn only TILED_HEIGHT
					        // tall.
					        if(mapIndex == Static.closedBoxIndex || mapIndex == Static.openedBoxIndex)
					            tiledHeight = TILED_HEIGHT;   
					        GameCanvas.DrawRegionImage(imgTiled[tliedIndex], 
					        0, 0, TILED_WIDTH, tiledHeight, -1, 
				        	tiledTrans[mapRow][mapCol] == Static.TRANS_MIRROR, 
		                	x, y - tiledHeight + shakeScreen_OffsetY, g);	
					    } 
					}						
				} 
				
				// Roles and traps are scanned from two columns left of the window, as in
				// DrawRoleInMap.
				for(int mapCol = startCol - 2, x = _startPos_x; mapCol < m_col; mapCol++, x+= TILED_WIDTH)
				{
				    if(mapCol < 0) continue;
					// Static.vTrapsSize is used as the trap count, so it must match the size of
					// Static.vTraps.
					if(Static.vTrapsSize != 0)   
                    {   
                        for(int i = 0; i < Static.vTrapsSize; i++)
                        {
                            Trap trap = (Trap)Static.vTraps.elementAt(i);
                            if((trap.row == mapRow) && (trap.col == mapCol))
                            {
                                trap.draw(g);
                            }   
                        }
                    }
									
					Role firstRole = Static.mapRole[mapRow][mapCol];
					if(firstRole == null) continue;
				 
					Role current = firstRole;  

					// Only firstRole of each cell is painted; the rest of its next chain is walked
					// just to find a main role, which is held for the end of the row. If firstRole
					// itself is the main role, nothing else in that cell is painted.
					while(true){
					     	
						if(current.style == Role.STYLE_MAIN_ROLE)
							rMain = current; 
						else if((current = current.next) != null)
							continue;
						if(firstRole.style != Role.STYLE_MAIN_ROLE) 
							firstRole.paint(g);
						break;
					}
				} 

				if(rMain == null) 
					continue; 
				if(Static.vBulletsSize == 0)
				{ 
					rMain.paint(g);
					rMain = null;
					continue;
				} 
				// Static.vBulletsSize is used as the count, so it must match the size of
				// Static.vBullets.
				byte[] array = new byte[Static.vBulletsSize];
				long newTime = System.currentTimeMillis();  
				Bullet bullet; 
				for(int i = 0; i < Static.vBulletsSize; i++) 
				{  
					bullet = (Bullet)Static.vBullets.elementAt(i);
					if(bullet.row < rMain.row){  
						array[i] = 1;  
						if(bullet.isShowDelayEffect && newTime - bullet.lastShowDealysTime >= bullet.showDealyTime)
							bullet.draw(g);
						else bullet.draw(g);
					}
				}
				rMain.paint(g);
				for(int i = 0; i < Static.vBulletsSize; i++)
				{
					if(array[i] == 1) continue;    
					bullet = (Bullet)Static.vBullets.elementAt(i);
					if(bullet.row >= rMain.row){
						if(bullet.isShowDelayEffect && newTime - bullet.lastShowDealysTime >= bullet.showDealyTime)
							bullet.draw(g);
						else bullet.draw(g);
					}
				}
				rMain = null; 
			} 
		}

		

	}     
  
	static void CreateKamakeBuf() 
	{
		// Buffer holds exactly drawCols x drawRows cells, e.g. 12 x 15 cells of 24 px gives 288 x
		// 360.
		kamakeWidth = drawCols * TILED_WIDTH;
		kamakeHeight = drawRows * TILED_HEIGHT;
		// mapBuf is allocated only on the first call; later calls just clear it to black and reset
		// the ring origin.
		if(mapBuf == null) 
		{
			mapBuf = Image.createImage(kamakeWidth, kamakeHeight);
			mapBg = mapBuf.getGraphics();   
			mapBg.setColor(0);     
			mapBg.fillRect(0, 0, kamakeWidth, kamakeHeight);        
		}
		else
		{      
			mapBg.setColor(0);
			mapBg.fillRect(0, 0, kamakeWidth, kamakeHeight);
		}
		kamakeX = 0; 
		kamakeY = 0;
	} 

	static void UpdateKamakeBufX() 
	{   
		// Scrolling right by one cell draws the entering column startCol + drawCols - 1 into the
		// slot at kamakeX, which held the column that just left, then advances kamakeX. With a 288
		// px buffer, kamakeX 264 draws there and wraps to 0.
		if(oldStartCol + 1 == startCol) { 
			int m_row = startRow + drawRows;
			if(m_row > rows) m_row = rows;  
			int j = startCol + drawCols - 1;
			if(j > cols - 1) j = cols - 1; 
			// Rows are written from the ring's vertical origin and wrap at the buffer height so
			// they line up with DrawKamakeBuf.
			int y = kamakeY;
			for(int i = startRow; i < m_row; i++) 
			{
				int index = mapData[i][j] & 0x7f;
				if(index != 127){
					if(imgTiledHeight[index] <= TILED_HEIGHT) 
					    GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,  
							kamakeX, y, mapBg);
				}
				y += TILED_WIDTH;
				if(y >= kamakeHeight) y = 0; 
			}
			kamakeX += TILED_WIDTH;
			if(kamakeX == kamakeWidth) kamakeX = 0; 
		}else if(oldStartCol - 1 == startCol) 
		{ 
			// Scrolling left moves the origin back one cell first, wrapping from 0 to the last
			// column, then draws the entering column startCol there.
			if(kamakeX == 0) kamakeX = kamakeWidth - TILED_WIDTH;
			else kamakeX -= TILED_WIDTH;  
			int m_row = startRow + drawRows;
			if(m_row > rows) m_row = rows;
			int j = startCol;
			int y = kamakeY;
			for(int i = startRow; i < m_row; i++) 
			{ 
				int index = mapData[i][j] & 0x7f;
				if(index != 127)
				{
					if(imgTiledHeight[index] <= TILED_HEIGHT) 
					    GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,  
							kamakeX, y, mapBg);
				}
				y += TILED_HEIGHT;
				if(y >= kamakeHeight) y = 0; 
			}
		}	 
		else if(oldStartCol != startCol)   
			refreshKamakeBuf(true);  
		else if(oldStartCol == startCol) 
		{  
			System.out.println("col");
			int m_row = startRow + drawRows;
			if(m_row > rows) m_row = rows;
			int j = startCol;
			int y = kamakeY;
			for(int i = startRow; i < m_row; i++)
			{
				int index = mapData[i][j] & 0x7f;
				if(index != 127)
				{
					if(imgTiledHeight[index] <= TILED_HEIGHT) 
					    GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,  
							kamakeX, y, mapBg);
				}
				y += TILED_HEIGHT; 
				if(y >= kamakeHeight) y = 0; 
			}	 
		}		
	} 

	static void UpdateKamakeBufY() { 
		// Same ring update as UpdateKamakeBufX for rows: moving down draws the entering bottom row
		// at kamakeY and then advances the origin.
		if(oldStartRow + 1 == startRow) { 
			int m_col = startCol + drawCols;
			if(m_col > cols) m_col = cols;  
			int i = startRow + drawRows - 1;
			if(i > rows - 1) i = rows - 1; 
			int x = kamakeX;
			for(int j = startCol; j < m_col; j++) 
			{
				int index = mapData[i][j] & 0x7f;
				if(index != 127){
					if(imgTiledHeight[index] <= TILED_HEIGHT) 
					    GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,
		                	x, kamakeY, mapBg); 
				}		
				x += TILED_WIDTH;
				if(x >= kamakeWidth) x = 0; 
			}
			kamakeY += TILED_HEIGHT;  
			if(kamakeY == kamakeHeight) kamakeY = 0; 
		}else if(oldStartRow - 1 == startRow) 
		{ 
			// Moving up steps the origin back first, wrapping from 0 to the last row slot, then
			// draws the entering top row.
			if(kamakeY == 0) kamakeY = kamakeHeight - TILED_HEIGHT;
			else kamakeY -= TILED_HEIGHT;  
			int m_col = startCol + drawCols;
			if(m_col > cols) m_col = cols;
			int i = startRow;
			int x = kamakeX;
			for(int j = startCol; j < m_col; j++)
			{ 
				int index = mapData[i][j] & 0x7f;
				if(index != 127){
					if(imgTiledHeight[index] <= TILED_HEIGHT) 
					    GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,
		                	x, kamakeY, mapBg); 
				}
				x += TILED_WIDTH;
				if(x >= kamakeWidth) x = 0; 
			}
		}	 
		else if(oldStartRow != startRow)  
			refreshKamakeBuf(true);  
		else if(oldStartRow == startRow) 
		{  
			int m_col = startCol + drawCols;
			if(m_col > cols) m_col = cols;
			int i = startRow;
			int x = kamakeX;
			for(int j = startCol; j < m_col; j++)
			{ 
				int index = mapData[i][j] & 0x7f;
				if(index != 127){
					if(imgTiledHeight[index] <= TILED_HEIGHT) 
					    GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,
		                	x, kamakeY, mapBg); 
				}
				x += TILED_WIDTH;
				if(x >= kamakeWidth) x = 0; 
			}	 
		}		 
	} 

	/**
	 * Full repaint of the visible tile window into mapBuf, in whole cells from kamakeX, kamakeY.
	 * Tiles taller than TILED_HEIGHT are skipped here because DrawScene draws them over the roles
	 * each frame.
	 */
	static void refreshKamakeBuf(boolean isReset) 
	{ 
		if(isReset) {
			kamakeX = 0;
			kamakeY = 0; 
		}
		int m_row = startRow + drawRows;
		if(m_row > rows) m_row = rows;  
		int m_col = startCol + drawCols; 
		if(m_col > cols) m_col = cols;
		
	    // Rows or columns before the map start are skipped, but their cell positions in the buffer
	    // are still advanced.
	    for(int i = startRow, y = kamakeY; i < m_row; i++, y += TILED_HEIGHT) 
	    {  
	        if(i < 0) continue; 
		    for(int j = startCol, x = kamakeX; j < m_col; j++, x += TILED_WIDTH) 
		    {
		        if(j < 0) continue; 
			    int index = mapData[i][j] & 0x7f; 
			    if(index != 127){  
					if(imgTiledHeight[index] <= TILED_HEIGHT){
                        GameCanvas.DrawRegionImage(imgTiled[index], 
							0, 0, TILED_WIDTH, TILED_HEIGHT, -1, tiledTrans[i][j] == Static.TRANS_MIRROR,
		                	x, y, mapBg); 
					}
				}
		    } 
	    }    
	}

	/**
	 * Draws the ring buffer as four clipped parts so the cell at the origin lands on the screen at
	 * startPos. With kamakeX 48 and width 288, buffer columns 48 to 287 go to startPos_x and
	 * columns 0 to 47 follow at startPos_x + 240. The clip is left at the last part, so callers
	 * reset it afterwards.
	 */
	static void DrawKamakeBuf(int startPos_x, int startPos_y, Graphics g) {
		int x = startPos_x;
		int y = startPos_y;
		int w = kamakeWidth  - kamakeX;
		int h = kamakeHeight - kamakeY;
		g.setClip(x, y, w, h);
		g.drawImage(mapBuf, x - kamakeX, y - kamakeY, Graphics.TOP | Graphics.LEFT); 
		
		x = startPos_x + (kamakeWidth - kamakeX);
		y = startPos_y;
		w = kamakeX;
		h = kamakeHeight - kamakeY;
		g.setClip(x, y, w, h);
		g.drawImage(mapBuf, x, y - kamakeY, Graphics.TOP | Graphics.LEFT);
		
		x = startPos_x;
		y = startPos_y + (kamakeHeight - kamakeY);
		w = kamakeWidth - kamakeX;
		h = kamakeY;
		g.setClip(x, y, w, h);
		g.drawImage(mapBuf, x - kamakeX, y, Graphics.TOP | Graphics.LEFT); 

		x = startPos_x + (kamakeWidth - kamakeX);
		y = startPos_y + (kamakeHeight - kamakeY);
		w = kamakeX;
		h = kamakeY; 
		g.setClip(x, y, w, h);
		g.drawImage(mapBuf, x, y, Graphics.TOP | Graphics.LEFT);
	}

	static void SetViewWindow(int x, int y) 
	{
		// x and y are the map pixel position of the screen's top-left corner.
		startCol = x / TILED_WIDTH;
		if(oldStartCol != startCol)   
		{
			// The column update runs while startRow still holds the previous row; the row update
			// then uses the new startCol, so a diagonal step patches one column and one row.
			UpdateKamakeBufX();
			oldStartCol = startCol;  
		}

		startRow = y / TILED_HEIGHT; 
		if(oldStartRow != startRow)  
		{
			UpdateKamakeBufY();
			oldStartRow = startRow;  
		}
		
		// Example: x = 100 gives startCol 4 and startPos_x = 96 - 100 = -4.
		startPos_x = startCol * TILED_WIDTH - x;
		startPos_y = startRow * TILED_HEIGHT - y;
		Static.screenX = x;   
		Static.screenY = y; 
	}        

	static void ResetViewWindowSize() 
	{    
	    // Also creates or clears mapBuf, so the cached tiles must be repainted before the next
	    // DrawScene shows the map.
	    drawCols = (Static.SCREEN_WIDTH / TILED_WIDTH) + 2; 
	    drawRows = (Static.SCREEN_HEIGHT / TILED_HEIGHT) + 2; 
		CreateKamakeBuf(); 
	} 

	static void CenterElement(Role element) 
	{
		// Centres the view on the element, then clamps it to the map: with mapWidth 480, a 240 px
		// screen and element x 400, sx = 280 is clamped to 240.
		int sx = element.x - (Static.SCREEN_WIDTH >> 1); 
		int sy = element.y - (Static.SCREEN_HEIGHT >> 1);
		if(sx < 0) sx = 0;
		else if(sx > mapWidth - Static.SCREEN_WIDTH) 
			sx = mapWidth - Static.SCREEN_WIDTH; 
		if(sy < 0) sy = 0;
		else if(sy > mapHeight - Static.SCREEN_HEIGHT) 
			sy = mapHeight - Static.SCREEN_HEIGHT;
		// Maps smaller than the screen give a negative upper bound; these second checks pin the
		// view to 0.
		if(sx < 0)  sx = 0;
		if(sy < 0)  sy = 0;
		SetViewWindow(sx, sy); 
		element.centerElement();
	}   
  
	static void ResetMapData() 
	{
		// Restores the -127 sentinel so the next SetViewWindow repaints the whole buffer.
		oldStartCol = -127;
		oldStartRow = -127;
		startCol = 0;
		startRow = 0;
		cols = rows = 0;
		drawCols = drawRows = 8;
		kamakeX = kamakeY = kamakeWidth = kamakeHeight = 0;  
		Static.screenX = Static.screenY = 0;
		startPos_x = startPos_y = 0;
	}                 
}
