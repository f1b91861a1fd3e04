package dp.client;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: runs the game from its launcher Activity on an 800x480 landscape screen and
 * plays the inputs given in the system property "play", writing the screen after each step.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws Exception {
        Host host = new Host();
        File dir = new File(System.getProperty("play.dir", "target/play"));
        host.shot(new File(dir, "00-start.png"));
        // An unset or blank property splits into one empty step, which the loop skips.
        String[] steps = System.getProperty("play", "").trim().split("\\s+");
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].isEmpty()) {
                continue;
            }
            host.step(steps[i]);
            // Shots are numbered from 01, after the 00 start shot. Characters other than letters
            // and digits become underscores, so step 5 "tap:400,240" writes 05-tap_400_240.png.
            String name = String.format("%02d-%s.png", i + 1, steps[i].replaceAll("[^A-Za-z0-9]", "_"));
            host.shot(new File(dir, name));
            Component active = host.active();
            // "-" is printed when no component is active.
            System.out.println("step " + (i + 1) + " " + steps[i] + ": " + (active == null ? "-" : active.getClass().getSimpleName()) + " -> " + name);
        }
    }
}
