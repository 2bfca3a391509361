/*
 * Checks the win screen under Robolectric. Starting it loads ganaste.htm from the assets, vibrates
 * once for 2000 ms and plays the applause sound, which pause releases. The page's intent:juego
 * link and the back key both finish the screen and start MainActivity, and the link releases the
 * applause first.
 */
package net.quadelor.newyorkmapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.List;

public class GanasteTest extends ScreenTest {

    @Test
    public void startShowsTheWinPageVibratesAndApplaudsUntilPause() throws Exception {
        ActivityController<ganaste> controller = start(ganaste.class);
        ganaste win = controller.get();
        assertEquals("file:///android_asset/ganaste.htm", loadedUrl(win));
        assertTrue(page(win, "ganaste.htm").contains("intent:juego"));
        Vibrator vibrator = (Vibrator) win.getSystemService(Context.VIBRATOR_SERVICE);
        // getMilliseconds gives the length of the latest vibrate call.
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        assertEquals(List.of(R.raw.aplausos), sounds());
        // The screen makes only one sound, so player 0 is the applause.
        assertEquals(State.STARTED, state(0));
        controller.pause();
        assertEquals(State.END, state(0));
    }

    @Test
    public void juegoReleasesTheSoundAndReturnsToTheMainScreen() {
        ganaste win = start(ganaste.class).get();
        send(win, "intent:juego");
        assertEquals(State.END, state(0));
        assertTrue(win.isFinishing());
        assertOpens(MainActivity.class, nextStarted(win));
    }

    @Test
    public void backReturnsToTheMainScreen() {
        ganaste win = start(ganaste.class).get();
        win.onBackPressed();
        assertTrue(win.isFinishing());
        assertOpens(MainActivity.class, nextStarted(win));
    }
}
