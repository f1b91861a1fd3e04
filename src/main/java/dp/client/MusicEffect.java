/*
 * Plays one sound at a time through a single static Player and remembers its name, loop count and
 * volume so it can be replayed. Starting a sound closes the previous player, and a volume of 0
 * records the settings without creating a player. SetVolume uses the player's VolumeControl when
 * there is one, and otherwise plays the remembered sound again. ResumeSound closes and replays
 * instead of resuming.
 */
package dp.client;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * <p>Title: 音效播放类</p>
 */
public class MusicEffect
{
        static Player player = null;            // 待播放的 Player
        static String strCurPlaying = null;     // 当前播放的音效名
        static int playtimes = 0;       // 循环次数
        /**
         * Passed to VolumeControl.setLevel, which MIDP defines on a 0 to 100 scale.
         */
        static byte curVolume = 0;
        static VolumeControl control = null;
        
        public void run()
        {
        }
        
        /**
         * 根据midi文件进行播放
         *@param strMidiName:音乐文件名.
         *@param times:循环次数.
         *@param volume:音量大小.
         */
        public static void PlaySound(String strMidiName, int times, byte volume)
        {                
                // 关闭前一个音效
                if(player != null)  
                {
                        CloseSound();
                }
                
                // The settings are stored before the volume check, so a sound requested at volume
                // 0 can still be started later by SetVolume or Replay.
                strCurPlaying = strMidiName;
                playtimes = times;
                curVolume = volume;
                
                // 音量为 0 时不播放
                if(curVolume != 0)
                {
                        try 
                        {
                                // The name is used as a media locator. A failure in any step below
                                // is printed, and player keeps whatever was already assigned to
                                // it.
                                player = Manager.createPlayer(strCurPlaying);
                                // 为 -1 时进入无穷循环直至调用 stop 方法
                                player.setLoopCount(playtimes);
                                // 开始播放
                                player.start();
                                // The volume is set after start(), only when the player has the
                                // control.
                                control = (VolumeControl)player.getControl("VolumeControl");
                                // control is non-null here, so SetVolume only sets the level and
                                // does not call PlaySound again.
                                if(control != null)
                                        SetVolume(curVolume);
                        } 
                        catch(Exception ex) 
                        {
                                ex.printStackTrace();
                        }
                }
        }

        /**
         * 设置音乐音量大小.
         * @param volume:音量大小.
         */
        public static void SetVolume(byte volume)
        {
                curVolume = volume;
                // Without a control, for example after a volume-0 request created no player, the
                // remembered sound is played at the new volume. PlaySound("x", -1, 0) followed by
                // SetVolume((byte) 50) starts "x" at 50.
                if(control != null)
                {
                        control.setLevel(volume);
                }
                else if(strCurPlaying != null)
                {
                        PlaySound(strCurPlaying, playtimes, volume);
                }
        }
        
        public static void CloseSound()
        {
                try
                {
                        if(player != null)
                        {
                                // control is cleared as well, so SetVolume never uses the control
                                // of a closed player.
                                player.close();
                                player = null;
                                control = null;
                        }
                }
                catch (Exception e) 
                {
                        e.printStackTrace();
                }
        }
        
        /**
         * Plays from the start. PlaySound closes the stopped player and builds a new one.
         */
        public static void Replay()
        {
                if(strCurPlaying != null)
                {
                        StopSound();
                        PlaySound(strCurPlaying, playtimes, curVolume);
                }
        }
        
        /**
         * Stops playback but keeps the player open. Errors are ignored.
         */
        public static void StopSound()
        {                
                try
                {
                        if(player != null)
                        {
                                player.stop();
                        }
                }
                catch (Exception e) 
                {
                        
                }
        }
        
        /**
         * After CloseSound, player is null, so the stop inside Replay does nothing and PlaySound
         * builds a fresh player.
         */
        public static void ResumeSound() 
        {
                // 不做 pause 恢复, 关闭后重新播放
                try
                {
                        if(player != null)
                        {
                                CloseSound();
                        }
                        Replay();
                }
                catch (Exception e) 
                {
                        
                }
        }
}
