/*
 * Loads animated sprites from a binary .dat description plus per-atlas .bin files, shares decoded
 * atlas images and fragment tables through static caches, and draws each frame by blitting
 * rectangular regions of those atlases. ReadObject reads the atlases first, then a pool of frames
 * with collision boxes, then named sprites that pick frames from that pool by index. Clones share
 * the image, fragment and frame arrays, but the mirroring clone deep-copies collision boxes so
 * negating them leaves the cached sprite untouched. Callers advance curframe and should check
 * isLastFrame before painting, since paint indexes frames directly.
 */
package dp.client;

import dp.client.arpg.Static;
import dp.client.util.Png;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{

	static Png png;

	/**
	 * Filled by ReadObject when no buffer is given, keyed by sprite name; GetSprite reads from it.
	 */
	public static Hashtable<String, Sprite> spriteCache = new Hashtable<String, Sprite>();

	/**
	 * Keyed by atlas name and filled alongside imgCache, so a later file naming the same atlas
	 * skips reading and decoding it.
	 */
	public static Hashtable<String, byte[]> fragmentCache = new Hashtable<String, byte[]>();

	public static Hashtable<String, Image> imgCache = new Hashtable<String, Image>();
	/**
	 * Atlas names whose fragments and images are cached even when loading into a caller-supplied
	 * buffer.
	 */
	static final String strOnlyName[] =
	{ "eff4", "eff0", "char1", "char2", "char3", "char4", "char5", "char6", "char7", "char8", "wep1", "wep2", "wep3", "wep9", "wep10", "wep13", };

	static final int COLLIDE_VERTEX_X1 = 0;
	static final int COLLIDE_VERTEX_X2 = 1;
	static final int COLLIDE_VERTEX_Y1 = 2;
	static final int COLLIDE_VERTEX_Y2 = 3;
	public Image imgs[] = null;
	/**
	 * fragments[cacheid] is a flat table of 4-byte records (height, width, source x, source y),
	 * addressed by byte offset.
	 */
	public byte fragments[][];
	/**
	 * frames[frame][piece] holds 6 bytes: atlas id, low and high byte of the fragment offset, x
	 * offset, y offset, and a drawing code passed to DrawRegionImage.
	 */
	public byte frames[][][];
	public byte[][] frameCollideVetrex;
	public byte curframe;
	public boolean isTranRight = false;

	public byte frameLength;

	Sprite()
	{
	}

	Sprite(byte len)
	{
		this.frameLength = len;
		frames = new byte[len][][];
		frameCollideVetrex = new byte[len][];
	}

	/**
	 * Returns null for null input; each collision row is copied so transSpriteCollideVetrex can
	 * negate it in place, while isTranRight and curframe start at false and 0.
	 */
	public static Sprite CloneSpriteForTrans(Sprite other)
	{

		Sprite obj = other == null ? null : new Sprite();
		if (other == null)
			return obj;
		obj.imgs = other.imgs;
		obj.fragments = other.fragments;
		obj.frames = other.frames;
		obj.frameCollideVetrex = new byte[other.frameCollideVetrex.length][];
		for (int i = 0, length = other.frameCollideVetrex.length; i < length; i++)
		{
			obj.frameCollideVetrex[i] = new byte[other.frameCollideVetrex[i].length];
			System.arraycopy(other.frameCollideVetrex[i], 0, obj.frameCollideVetrex[i], 0, other.frameCollideVetrex[i].length);
		}
		obj.frameLength = other.frameLength;
		return obj;
	}

	/**
	 * Every array is shared, but curframe and lastDelayTime are fresh, so each clone animates
	 * independently of the cached instance.
	 */
	public static Sprite CloneTheSameSprite(Sprite other)
	{
		Sprite o = other == null ? null : new Sprite();

		if (other == null)
			return o;

		o.imgs = other.imgs;
		o.fragments = other.fragments;
		o.frames = other.frames;
		o.frameCollideVetrex = other.frameCollideVetrex;
		o.frameLength = other.frameLength;
		o.isTranRight = other.isTranRight;
		return o;
	}

	/**
	 * With flag false the cached object itself is returned and its frame counter is shared by all
	 * callers; an unknown name gives null either way.
	 */
	public static Sprite GetSprite(String name, boolean flag)
	{
		Sprite sprite = spriteCache.get(name);
		if (flag)
			sprite = CloneTheSameSprite(sprite);

		return sprite;
	}

	public static Sprite GetTransSprite(String name, Sprite sprite, int tran, boolean isNew)
	{
		Sprite t = CloneSpriteForTrans(sprite);
		if (t != null)
			t.transSpriteCollideVetrex(tran);
		else
			System.out.println("null in GetTransSprite");
		return t;
	}

	/**
	 * Only TRANS_MIRROR acts: x bounds are negated and swapped to keep x1 <= x2, e.g. x1=-10, x2=6
	 * becomes x1=-6, x2=10; a bound of -128 stays -128 after the byte cast.
	 */
	public void transSpriteCollideVetrex(int tran)
	{
		if (tran == GameCanvas.TRANS_MIRROR)
		{
			for (int i = 0, length = frameCollideVetrex.length; i < length; i++)
			{
				int x1 = frameCollideVetrex[i][COLLIDE_VERTEX_X1];
				int x2 = frameCollideVetrex[i][COLLIDE_VERTEX_X2];
				frameCollideVetrex[i][COLLIDE_VERTEX_X1] = (byte) -x2;
				frameCollideVetrex[i][COLLIDE_VERTEX_X2] = (byte) -x1;

			}
			isTranRight = true;
		}
	}

	public static void LoadSprite(String strName, Hashtable<String, Sprite> buffer)
	{
		// Static.strb is a shared builder, so it is reset before the path "/sprite/<name>.dat" is
		// built.
		Static.strb.setLength(0);
		Static.strb.append("/sprite/" + strName + ".dat");

		ReadObject(new DataInputStream(Static.GetFileInputStream(Static.strb.toString())),
				buffer);
	}

	/**
	 * Empties all three caches and then requests a collection.
	 */
	public static void Destroy(boolean finalFlag)
	{
		imgCache.clear();
		fragmentCache.clear();
		spriteCache.clear();

		if (finalFlag && spriteCache != null)
		{
			Enumeration e = spriteCache.elements();
			Sprite s = null;
			while (e.hasMoreElements())
			{
				s = (Sprite) e.nextElement();
				s.fragments = null;
				s.frameCollideVetrex = null;
				s.imgs = null;
				s.frames = null;
				s = null;
			}
		}
		System.gc();
	}

	public void clear()
	{
		imgs = null;
		fragments = null;
		frames = null;
		frameCollideVetrex = null;
	}

	public void setFrame(byte frame)
	{
		this.curframe = frame;
	}

	long lastDelayTime;

	/**
	 * Advances at most one frame per call once more than delayTime ms have passed, wrapping at
	 * frameLength: with 3 frames, 2 becomes 0; lastDelayTime starts at 0, so the first call always
	 * advances.
	 */
	public void nextLoopFrame(long delayTime)
	{
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastDelayTime > delayTime)
		{
			curframe = (++curframe) >= frameLength ? 0 : curframe;
			lastDelayTime = nowTime;
		}
	}

	/**
	 * No wrap here: curframe can reach frameLength, which isLastFrame reports, and painting at
	 * that value would index past frames.
	 */
	public void nextFrame(long delayTime)
	{
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastDelayTime > delayTime)
		{
			curframe++;
			lastDelayTime = nowTime;
		}
	}

	public boolean isLastFrame()
	{
		return curframe >= frameLength;
	}

	public byte getFrame()
	{
		return curframe;
	}

	public final int frameLength()
	{
		return frameLength;
	}

	public void paint(int x, int y, Graphics g)
	{
		paint(curframe, x, y, g);
	}

	public void paint(byte curframe, int drawX, int drawY, Graphics g)
	{
		byte[][] frame = frames[curframe];
		int fragmentNum = frame.length;
		for (int i = 0; i < fragmentNum; i++)
		{
			int cacheid = frame[i][0];
			// The two stored bytes rebuild the byte offset of a fragment record, e.g. 0x28 and
			// 0x01 give 296, the start of record 74.
			int fragmentindex = (frame[i][1] & 0xFF) | ((frame[i][2] & 0xFF) << 8);
			int offsetx, offsety, w, h, transx, transy;
			byte[] fragment = fragments[cacheid];
			h = getUnsignedByte(fragment[fragmentindex++]);
			w = getUnsignedByte(fragment[fragmentindex++]);
			offsetx = getUnsignedByte(fragment[fragmentindex++]);
			offsety = getUnsignedByte(fragment[fragmentindex++]);

			// Mirrored placement puts the right edge at drawX minus the x offset: drawX 100,
			// offset 5, width 20 gives transx 75.
			if (isTranRight)
			{
				// mirrored horizontally: place the fragment on the other side of drawX
				transx = drawX - (frame[i][3]) - w;
				transy = drawY + frame[i][4];
			}
			else
			{
				transx = drawX + frame[i][3];
				transy = drawY + frame[i][4];
			}

			GameCanvas.DrawRegionImage(imgs[cacheid], offsetx, offsety, w, h, frame[i][5], isTranRight, transx, transy, g);
		}
	}

	/**
	 * Each fragment overwrites imgTmp, so only the last fragment's region is returned; a frame
	 * with no fragments yields null.
	 */
	public Image curframeImg()
	{

		Image imgTmp = null;

		byte[][] frame = frames[curframe];
		int fragmentNum = frame.length;
		for (int i = 0; i < fragmentNum; i++)
		{
			int cacheid = frame[i][0];
			int fragmentindex = (frame[i][1] & 0xFF) | ((frame[i][2] & 0xFF) << 8);
			int offsetx, offsety, w, h;
			byte[] fragment = fragments[cacheid];
			h = getUnsignedByte(fragment[fragmentindex++]);
			w = getUnsignedByte(fragment[fragmentindex++]);
			offsetx = getUnsignedByte(fragment[fragmentindex++]);
			offsety = getUnsignedByte(fragment[fragmentindex++]);

			imgTmp	= GameCanvas.CreateRegionImage(imgs[cacheid], offsetx, offsety, w, h, frame[i][5], isTranRight);

		}
		return imgTmp;
	}
	
	/**
	 * Returns the whole atlas image, not a cropped region.
	 */
	public Image curframeCG()
	{

		Image imgTmp = null;

		byte[][] frame = frames[curframe];
		int fragmentNum = frame.length;
		// only the first fragment's image is used
		int i = 0;
		if (i < fragmentNum)
		{
			int cacheid = frame[i][0];
			imgTmp	= imgs[cacheid];
		}
		return imgTmp;
	}

	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255.
	 */
	public static int getUnsignedByte(int b)
	{
		return b < 0 ? b + 256 : b;
	}

	static boolean IsOnlyName(String strName)
	{
		for (int i = 0, length = strOnlyName.length; i < length; i++)
		{
			if (strOnlyName[i].equals(strName))
				return true;
		}
		return false;
	}

	/**
	 * The stream order is fixed: atlas count, then id and name per atlas, frame count, frames,
	 * sprite count, sprites. Any exception is printed and swallowed, so sprites are registered
	 * only if the final loop is reached, while atlases read earlier may already sit in the caches.
	 */
	static void ReadObject(DataInputStream dis, Hashtable<String, Sprite> buffer)
	{
		try
		{
			if (dis != null)
			{
				int i, j;
				Image imgInUse[] = null;
				int imgNum = dis.readByte();
				imgInUse = new Image[imgNum];
				byte tmpFragments[][] = new byte[imgNum][];
				for (j = 0; j < imgNum; j++)
				{
					// The id is used as an array index and must be below imgNum.
					byte id = dis.readByte();
					String name = dis.readUTF();
					if (fragmentCache.containsKey(name))
					{
						tmpFragments[id] = fragmentCache.get(name);
						imgInUse[id] = imgCache.get(name);
					}
					else
					{
						Static.strb.setLength(0);
						Static.strTemp = null;
						Static.strTemp = Static.strb.append("/sprite/" + name + ".bin").toString();
						DataInputStream pngDis = new DataInputStream(Static.GetFileInputStream(Static.strTemp));
						tmpFragments[id] = ReadFragmentData(pngDis);
						// Whatever remains in the .bin stream after the fragment table is treated
						// as image data for Png.ConvertBinToPng.
						byte[] imgData = new byte[pngDis.available()];
						pngDis.read(imgData);
						pngDis.close();
						byte[] pngArray = Png.ConvertBinToPng(imgData, false);
						imgInUse[id] = Image.createImage(pngArray, 0, pngArray.length);
						pngArray = null;
						imgData = null;

						// Atlases loaded into another buffer and not listed in strOnlyName are not
						// cached, so they are read and decoded again next time.
						if (buffer == null || IsOnlyName(name))
						{
							fragmentCache.put(name, tmpFragments[id]);
							if (imgInUse[id] != null)
								imgCache.put(name, imgInUse[id]);
						}
					}
				}

				System.gc();

				int frameNum;
				byte tmpFrame[][][];
				byte tmpCollide[][];

				frameNum = getUnsignedByte(dis.readByte());
				tmpFrame = new byte[frameNum][][];
				tmpCollide = new byte[frameNum][4];
				for (i = 0; i < frameNum; i++)
				{
					int fragmentNum;
					int fragmentid;

					int id = getUnsignedByte(dis.readByte());
					tmpCollide[id][COLLIDE_VERTEX_X1] = dis.readByte();
					tmpCollide[id][COLLIDE_VERTEX_X2] = dis.readByte();
					tmpCollide[id][COLLIDE_VERTEX_Y1] = dis.readByte();
					tmpCollide[id][COLLIDE_VERTEX_Y2] = dis.readByte();
					fragmentNum = getUnsignedByte(dis.readByte());
					tmpFrame[id] = new byte[fragmentNum][6];
					for (j = 0; j < fragmentNum; j++)
					{
						tmpFrame[id][j][0/* cacheid */] = dis.readByte();
						// Shifting by 2 turns a record index into a byte offset because records
						// are 4 bytes, e.g. index 10 gives offset 40, stored as low byte 40 and
						// high byte 0.
						fragmentid = dis.readByte() << 2;
						tmpFrame[id][j][1/* fragmentid */] = (byte) (fragmentid & 0xff);
						tmpFrame[id][j][2/* fragmentid */] = (byte) ((fragmentid >> 8) & 0xff);
						tmpFrame[id][j][3/* transx */] = dis.readByte();
						tmpFrame[id][j][4/* transy */] = dis.readByte();
						tmpFrame[id][j][5/* code */] = dis.readByte();
					}
				}
				int spriteNum = dis.readByte();
				for (i = 0; i < spriteNum; i++)
				{
					String name = dis.readUTF();
					byte gestureSize = dis.readByte();
					Sprite sprite = new Sprite(gestureSize);
					for (j = 0; j < gestureSize; j++)
					{
						int index = getUnsignedByte(dis.readByte());
						// Frame and collision arrays come from the shared pool, so several sprites
						// or gestures may reference the same arrays.
						sprite.frames[j] = tmpFrame[index];
						sprite.frameCollideVetrex[j] = tmpCollide[index];

					}
					// All sprites from one file share the same image and fragment arrays, indexed
					// by the atlas id stored in each frame piece.
					sprite.imgs = imgInUse;
					sprite.fragments = tmpFragments;
					if (buffer == null)
					{
						sprite.spriteCache.put(name, sprite);
					}
					else// buffer!=null
					{
						buffer.put(name, sprite);
					}
				}
				imgInUse = null;
				tmpFragments = null;
				tmpFrame = null;
				tmpCollide = null;

				System.gc();
			}
			else
			{
				System.out.println("dis == null");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Records are packed contiguously so record n starts at byte 4n, matching the offset built in
	 * ReadObject.
	 */
	public static byte[] ReadFragmentData(DataInputStream dis) throws Exception
	{
		int size = dis.readByte();
		int length = 4;
		byte[] buff = new byte[size * length];
		for (int i = 0; i < size; i++)
		{
			int k = i * length;
			// skip the leading byte of each fragment record
			dis.readByte();
			for (int j = k; j < k + length; j++)
			{
				buff[j] = dis.readByte();
			}
		}
		return buff;
	}

	public int getCollideX1(int curframe)
	{
		return frameCollideVetrex[curframe][COLLIDE_VERTEX_X1];
	}

	public int getCollideX2(int curframe)
	{
		return frameCollideVetrex[curframe][COLLIDE_VERTEX_X2];
	}

	public int getCollideY1(int curframe)
	{
		return frameCollideVetrex[curframe][COLLIDE_VERTEX_Y1];
	}

	public int getCollideY2(int curframe)
	{
		return frameCollideVetrex[curframe][COLLIDE_VERTEX_Y2];
	}

	/**
	 * The difference is halved by an arithmetic shift before abs, e.g. x1=-10, x2=6 gives -16 >> 1
	 * = -8, then 8; an odd difference such as -7 gives 4.
	 */
	public int getCollidesWidthC(int curframe)
	{
		return Math.abs((getCollideX1(curframe) - getCollideX2(curframe)) >> 1);
	}

	public int getCollidesHeightC(int curframe)
	{
		return Math.abs((getCollideY1(curframe) - getCollideY2(curframe)) >> 1);
	}

}
