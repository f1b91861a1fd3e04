/*
 * Ties one GameMIDlet to the Activity's life cycle: it is created in onCreate, started on every
 * resume, paused on every pause and destroyed unconditionally with the Activity.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Bundle;

import ObneVex.dp.GameMIDlet;

/**
 * The launcher: creates the game's MIDlet and drives its life cycle.
 */
public class MIDletActivity extends Activity {

    MIDlet midlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        midlet = new GameMIDlet();
        // These fields are set before any life-cycle call, since getContext(), Manager and
        // RecordStore read them.
        midlet.activity = this;
        midlet.resource = getResources();
        midlet.appInfo = getApplicationInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        midlet.startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        midlet.pauseApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        midlet.destroyApp(true);
    }
}
