/*
 * Drives the title screen through a Host started from the launcher Activity: key names and taps go
 * in, and the active component, the music player and saved data are read back, partly through
 * reflection. Each test starts at the music question; title() answers it and passes the
 * press-any-key screen, after which LEFT and RIGHT move the menu. Volume, save slots and music
 * state live in statics and in the game's record store, so several tests start a second Host to
 * check what a new start keeps.
 */
package dp.client;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.brariria.adsdk.UUAppConnect;

import dp.client.arpg.Static;
import dp.client.arpg.Title;
import dp.client.arpg.listItem.SoundSettingListItem;
import dp.client.gui.Alert;
import dp.client.gui.List;
import dp.client.gui.TabbedPanel;
import dp.client.gui.TextExplorer;
import dp.client.util.RecordStoreManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.media.Sound;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The title screen's jobs, played through the launcher Activity (800x480; rows at y = 66 + 69 i). */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {

    /**
     * Reads a field by name on the object's runtime class through Host.field, so private game
     * fields can be checked; the name must match the field exactly.
     */
    static Object f(Object o, String name) throws Exception {
        return Host.field(o.getClass(), name).get(o);
    }

    /**
     * Unwraps the Android MediaPlayer held in MusicEffect.player into its Robolectric shadow to
     * read state and volume; with no player, f throws a NullPointerException on the null object.
     */
    static ShadowMediaPlayer music() throws Exception {
        return shadowOf((MediaPlayer) f(MusicEffect.player, "mp"));
    }

    /**
     * The volume is saved as the first byte of record 1 in the store named by Static.RMS_NAME; the
     * store is opened without create, so it must already exist.
     */
    static byte savedVolume() throws Exception {
        return RecordStore.openRecordStore((String) Host.get(Static.class, "RMS_NAME"), false).getRecord(1)[0];
    }

    /**
     * slotListItem holds one item per save slot; strSlotInfo is that slot's three display lines.
     */
    static String[] slot(int i) throws Exception {
        return (String[]) f(((Object[]) f(Title.instance, "slotListItem"))[i], "strSlotInfo");
    }

    /**
     * The first entry of componentsTitle is the heading that tells the help panel from the about
     * panel.
     */
    static String tab(Component panel) throws Exception {
        return ((String[]) f(panel, "componentsTitle"))[0];
    }

    /** A new start: the music question answered with the key, then "press any key" passed. */
    static Host title(String answer) {
        // Each call is a new start, so the music question appears again even when the volume was
        // saved before.
        Host host = new Host();
        host.keys(answer + " FIRE");
        return host;
    }

    @Test
    public void musicQuestionYesLoopsTheTitleMusicAndNoSavesVolumeZero() throws Exception {
        // FIRE answers yes, and the title music then loops at 0.5, the starting volume of 50 as a
        // fraction.
        Host host = new Host();
        host.key("FIRE");
        assertSame(Title.instance, host.active());
        assertEquals("/title", MusicEffect.strCurPlaying);
        assertTrue(((MediaPlayer) f(MusicEffect.player, "mp")).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, music().getState());
        assertEquals(0.5f, music().getLeftVolume(), 0.01f);

        // A new start answered with BACK sets the volume to 0 and saves it at once; the track name
        // is kept, but no player is made.
        host = new Host();
        host.key("BACK");
        assertSame(Title.instance, host.active());
        assertEquals(0, Static.GetSoundVolume());
        assertEquals(0, savedVolume());
        assertEquals("/title", MusicEffect.strCurPlaying);
        assertEquals(0, MusicEffect.curVolume);
        assertNull(MusicEffect.player);
    }

    @Test
    public void menuMovesWithLeftAndRightAndOpensWithFireTheLeftSoftKeyOrASecondTap() throws Exception {
        // MENU, the left soft key, opens the selected entry just as FIRE does.
        Host host = title("FIRE");
        host.keys("LEFT FIRE");
        assertSame(f(Title.instance, "alert_exit"), host.active());
        host.keys("BACK RIGHT RIGHT MENU");
        assertSame(f(Title.instance, "alert_loadGame"), host.active());
        host.key("BACK");
        // Sound effects are played from the static SoundPool in Sound; the raw id of attack_1 is
        // looked up by name to check which sound the tap plays.
        SoundPool pool = (SoundPool) Host.get(Sound.class, "soundPool");
        int attack = host.activity.getResources().getIdentifier("attack_1", "raw", host.activity.getPackageName());
        // The row at i = 3 lies at y 66 + 3 * 69 = 273; the first tap on it only plays attack_1
        // and leaves the title active, and the second tap on that row opens the help panel.
        host.tap(730, 66 + 3 * 69);
        assertSame(Title.instance, host.active());
        assertTrue(shadowOf(pool).wasResourcePlayed(attack));
        host.tap(600, 66 + 3 * 69);
        assertEquals("游戏说明", tab(host.active()));
    }

    @Test
    public void settingsVolumeStepsByTenTheMusicFollowsAndTheRightSoftKeySavesItForANewStart() throws Exception {
        // LEFT in settings lowers the volume by 10, from 50 to 40, and the music's volume follows
        // at once as 0.4; two RIGHT presses then reach 60.
        Host host = title("FIRE");
        host.keys("RIGHT RIGHT FIRE LEFT");
        SoundSettingListItem volume = (SoundSettingListItem) ((List) host.active()).getListItem(0);
        assertEquals(40, volume.getVolume());
        assertEquals(0.4f, music().getLeftVolume(), 0.01f);
        host.keys("RIGHT RIGHT");
        assertEquals(60, volume.getVolume());
        assertEquals(0.6f, music().getLeftVolume(), 0.01f);
        // BACK, the right soft key, leaves settings and saves the volume, so the next start plays
        // at 0.6 even after yes is answered again.
        host.key("BACK");
        assertSame(Title.instance, host.active());

        host = title("FIRE");
        assertEquals(0.6f, music().getLeftVolume(), 0.01f);
        host.keys("RIGHT RIGHT FIRE");
        assertEquals(60, ((SoundSettingListItem) ((List) host.active()).getListItem(0)).getVolume());
    }

    @Test
    public void helpScrollsAboutFitsAndBothCloseWithTheRightSoftKey() throws Exception {
        // Three LEFT presses from the starting entry reach help.
        Host host = title("FIRE");
        host.keys("LEFT LEFT LEFT FIRE");
        assertEquals("游戏说明", tab(host.active()));
        TextExplorer help = (TextExplorer) ((TabbedPanel) host.active()).getActiveCompoent();
        // The help text has more lines than fit, so DOWN scrolls it; the test waits for the game
        // loop to move startLine to 1 and then back to 0.
        assertTrue(help.lineNum > help.showLine);
        host.key("DOWN");
        host.until(() -> help.startLine == 1, 5000);
        host.key("UP");
        host.until(() -> help.startLine == 0, 5000);
        host.key("BACK");
        assertSame(Title.instance, host.active());

        host.keys("RIGHT FIRE");
        assertEquals("关于我们", tab(host.active()));
        TextExplorer about = (TextExplorer) ((TabbedPanel) host.active()).getActiveCompoent();
        // The about text fits, so DOWN must leave startLine at 0; a fixed 500 ms wait is used
        // because there is no change to wait for.
        assertTrue(about.lineNum <= about.showLine);
        host.key("DOWN");
        host.waitMs(500);
        assertEquals(0, about.startLine);
        host.key("BACK");
        assertSame(Title.instance, host.active());
    }

    @Test
    public void loadListShowsTheSlotsAndKeyZeroDeletesAUsedSlotForGood() throws Exception {
        // A Host is started first so that the game is set up before its store is written directly.
        new Host();
        // slot 1 in use, with the head a save writes: in use, date, level, map name
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream writes a byte, a modified-UTF-8 string with a two-byte length, a byte and
        // another string, the head that the slot list reads back below.
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeUTF("2024-05-06 07:08");
        out.writeByte(12);
        out.writeUTF("洛阳城");
        RecordStoreManager.OpenRecordStore((String) Host.get(Static.class, "RMS_NAME"));
        // Record 3 shows as the second slot, slot(1), while slot(0) stays unused.
        RecordStoreManager.SaveData(bytes.toByteArray(), 3);
        RecordStoreManager.CloseRescordStore();

        Host host = title("FIRE");
        host.key("FIRE");
        assertSame(f(Title.instance, "alert_loadGame"), host.active());
        // An unused slot shows its empty text and two blank lines; the used one shows the saved
        // time string, the level with its prefix and the map name.
        assertArrayEquals(new String[]{"无存档", "", ""}, slot(0));
        assertArrayEquals(new String[]{"2024-05-06 07:08", "等级：12", "洛阳城"}, slot(1));
        // DOWN selects slot 1 and key 0 asks to delete it; after FIRE confirms, the slot reads
        // empty at once and again after a new start, so the stored record changed, not only the
        // screen.
        host.keys("DOWN 0");
        assertSame(Title.instance.alert_deleteSlot, host.active());
        host.key("FIRE");
        assertSame(f(Title.instance, "alert_loadGame"), host.active());
        assertEquals("无存档", slot(1)[0]);

        title("FIRE");
        assertEquals("无存档", slot(1)[0]);
    }

    @Test
    public void exitQuestionClosesWithCancelOrTheRightSoftKeyAndConfirmEndsTheGame() throws Exception {
        // LEFT FIRE opens the exit question and BACK closes it; reopened, DOWN then FIRE closes it
        // as well, leaving the title active.
        Host host = title("FIRE");
        host.keys("LEFT FIRE BACK");
        assertSame(Title.instance, host.active());
        host.keys("FIRE DOWN FIRE");
        assertSame(Title.instance, host.active());
        // The singleton is created here so the test can check that the exit clears its static
        // instance.
        UUAppConnect.getInstance(MIDlet.instance);
        // The player and the game thread are kept before confirming so they can still be checked
        // once the game has ended.
        MediaPlayer music = (MediaPlayer) f(MusicEffect.player, "mp");
        Thread loop = host.canvas._gameThread;
        // FIRE FIRE opens the question and confirms it; join waits up to 5 s for the loop, after
        // which the player must be in END, the Activity finishing and the singleton cleared.
        host.keys("FIRE FIRE");
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertNull(host.active());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertTrue(host.activity.isFinishing());
        assertNull(Host.get(UUAppConnect.class, "instance"));
    }

    @Test
    public void pauseScreenShowsOnResumeAndTheNextKeyOrTapClearsIt() {
        // After each pause and resume, pixel (250,250) turns black; the next key or tap must clear
        // that screen and be used up there, since FIRE reaching the title menu would open the load
        // list instead.
        Host host = title("FIRE");
        for (String input : new String[]{"FIRE", "tap:400,240"}) {
            host.controller.pause().resume();
            host.until(() -> host.screen().getPixel(250, 250) == Color.BLACK, 5000);
            host.step(input);
            host.until(() -> host.screen().getPixel(250, 250) != Color.BLACK, 5000);
            assertSame(Title.instance, host.active());
        }
    }

    @Test
    public void volumeStaysWithin0And100AndZeroKeepsTheMusicOffAfterAPause() throws Exception {
        // Six RIGHT steps from 50 would make 110, but the volume stops at 100 and the music at
        // 1.0; ten LEFT steps then bring it to exactly 0, where the player is released.
        Host host = title("FIRE");
        host.keys("RIGHT RIGHT FIRE RIGHT RIGHT RIGHT RIGHT RIGHT RIGHT");
        SoundSettingListItem volume = (SoundSettingListItem) ((List) host.active()).getListItem(0);
        assertEquals(100, volume.getVolume());
        assertEquals(1f, music().getLeftVolume(), 0.01f);
        for (int i = 0; i < 10; i++) {
            host.key("LEFT");
        }
        assertEquals(0, volume.getVolume());
        assertNull(MusicEffect.player);
        host.key("BACK");
        assertEquals(0, savedVolume());
        // FIRE clears the pause screen and must not restart the music at volume 0; FIRE LEFT then
        // opens settings again, where LEFT leaves 0 unchanged.
        host.controller.pause().resume();
        host.key("FIRE");
        assertNull(MusicEffect.player);
        host.keys("FIRE LEFT");
        assertEquals(0, volume.getVolume());
    }

    @Test
    public void anEmptySlotIsRefusedWithFireOrTheLeftSoftKeyAndHasNoDeleteQuestion() throws Exception {
        // RIGHT FIRE opens a slot list whose selected slot is empty; FIRE or MENU on it shows a
        // different Alert, and FIRE returns to the same list.
        Host host = title("FIRE");
        host.keys("RIGHT FIRE");
        Component list = host.active();
        for (String key : new String[]{"FIRE", "MENU"}) {
            host.key(key);
            assertTrue(host.active() instanceof Alert && host.active() != list);
            host.key("FIRE");
            assertSame(list, host.active());
        }
        // Key 0 on an empty slot opens no question, and Title's isFinishShade stays false.
        host.key("0");
        assertSame(list, host.active());
        assertEquals(false, f(Title.instance, "isFinishShade"));
    }
}
