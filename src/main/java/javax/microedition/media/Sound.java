package javax.microedition.media;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class Sound
{
	static SoundPool soundPool;
	static HashMap<String, Integer> soundHashMap;
	static HashMap<String, Integer> streamHashMap = new HashMap<String, Integer>();
	static char cSlash='/';

	public static void PlaySound(String strFile, int iFlag)
	{
		String strSoundName;

		if(iFlag == 0)
			return;
		if(!strFile.isEmpty() && strFile.charAt(0) == cSlash) //strip the beginning cSlash
			strSoundName = strFile.substring(1, strFile.length());
		else
			strSoundName = strFile;

		// Names never loaded are ignored; LoadSound must have run first so the map exists.
		if(soundHashMap.containsKey(strSoundName))
		{
			int iSoundID = soundHashMap.get(strSoundName);

			// Half volume on both channels, no looping, normal rate. The stream ID is kept for
			// PauseSound.
			streamHashMap.put(strSoundName, soundPool.play(iSoundID, 0.5f, 0.5f, 1, 0, 1.0f));
		}
	}

	public static void LoadSound(String strFile)
	{
		String strSoundName;

		if(soundPool == null)
			soundPool  = new SoundPool(8, AudioManager.STREAM_MUSIC, 10);
		if(soundHashMap == null)
			soundHashMap = new HashMap<String, Integer>();
		if(strFile.charAt(0) == cSlash) //strip the beginning cSlash
			strSoundName = strFile.substring(1, strFile.length());
		else
			strSoundName = strFile;

		// After the leading slash is removed, the name must match a raw resource in the app
		// package.
		int iSoundResID = MIDlet.instance.resource.getIdentifier(strSoundName, "raw",MIDlet.instance.appInfo.packageName);
		int iSoundID = soundPool.load(MIDlet.instance.getContext(), iSoundResID, 1);

		// Loading a name twice still loads it into the pool again, but the map keeps the first
		// sound ID.
		if(!soundHashMap.containsKey(strSoundName))
		{
			soundHashMap.put(strSoundName, iSoundID);
		}
	}

	public static void PauseSound(String strPath)
	{
		String strSoundName;

		if(!strPath.isEmpty() && strPath.charAt(0) == cSlash) //strip the beginning cSlash
			strSoundName = strPath.substring(1, strPath.length());
		else
			strSoundName = strPath;

		if(streamHashMap.containsKey(strSoundName))
		{
			soundPool.pause(streamHashMap.get(strSoundName));
		}
	}

	public static void Destroy()
	{
		// The pool is released; the next LoadSound recreates both the pool and the map.
		if(soundPool != null)
			soundPool.release();
		soundPool = null;
		streamHashMap.clear();
		if(soundHashMap != null)
		{
			soundHashMap.clear();
			soundHashMap = null;
		}
	}
}
