/*
 * Checks the intro screen, reached the way the launcher reaches it. It loads intro.htm, plays
 * fondo2 until pause releases it, and serves the page's juego, compartir and masapps links. juego
 * releases the music and hands over to the game, while the other two start the share and store
 * intents. Plain URLs load in place, and the back key is ignored.
 */
package net.quadelor.newyorkmapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.List;

public class MainActivityTest extends ScreenTest {

    /** The app's start: the launcher intent of the manifest opens MainActivity. */
    @Test
    public void launcherIntentShowsIntroWithMusicUntilPause() throws Exception {
        // The intent is resolved from the manifest's launcher entry, so the test fails if another
        // screen becomes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.quadelor.newyorkmapgame");
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent gives the screen the same intent the launcher would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, launch).setup();
        Activity main = controller.get();

        assertTrue(main instanceof MainActivity);
        assertEquals("file:///android_asset/intro.htm", loadedUrl(main));
        String page = page(main, "intro.htm");
        // The page must still link the three commands the screen handles.
        assertTrue(page.contains("intent:juego") && page.contains("intent:compartir") && page.contains("intent:masapps"));
        assertEquals(List.of(R.raw.fondo2), sounds());
        assertEquals(State.STARTED, state(0));

        controller.pause();
        assertEquals(State.END, state(0));
    }

    @Test
    public void juegoReleasesMusicFinishesAndOpensTheGame() {
        MainActivity main = start(MainActivity.class).get();
        send(main, "intent:juego");
        assertEquals(State.END, state(0));
        assertTrue(main.isFinishing());
        assertOpens(juego.class, nextStarted(main));
    }

    @Test
    public void compartirOpensAShareChooser() {
        MainActivity main = start(MainActivity.class).get();
        send(main, "intent:compartir");
        assertShares(nextStarted(main));
    }

    @Test
    public void masappsViewsTheStorePage() {
        MainActivity main = start(MainActivity.class).get();
        send(main, "intent:masapps");
        assertViews(STORE_PAGE, nextStarted(main));
    }

    @Test
    public void otherUrlsLoadInTheWebView() {
        MainActivity main = start(MainActivity.class).get();
        send(main, "https://example.org/page");
        assertEquals("https://example.org/page", loadedUrl(main));
        // Loading a URL in place starts no other screen.
        assertNull(nextStarted(main));
    }

    @Test
    public void backDoesNothing() {
        MainActivity main = start(MainActivity.class).get();
        main.onBackPressed();
        // Back neither finishes nor starts anything here, unlike on the game and win screens.
        assertFalse(main.isFinishing());
        assertNull(nextStarted(main));
    }
}
