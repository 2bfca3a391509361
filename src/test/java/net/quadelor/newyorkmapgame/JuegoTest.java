/*
 * Drives the game screen through the commands its page sends as intent: URLs. Each test checks
 * what a command does to the sound players, the stored best time, toasts, speech and the next
 * screen. Every test starts a fresh screen, whose page is loaded with the stored best time as
 * maxrec, and whose looping fondo4 music is player 0, so later players count from 1. Best times
 * live in the default shared preferences, which the tests seed and read directly.
 */
package net.quadelor.newyorkmapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class JuegoTest extends ScreenTest {

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static juego startJuego() {
        return start(juego.class).get();
    }

    @Test
    public void startLoadsTheGameWithTheBestTimeAndLoopsMusicUntilPause() throws Exception {
        ActivityController<juego> controller = start(juego.class);
        // With no time stored, the page gets maxrec=0.
        assertEquals("file:///android_asset/index.htm?maxrec=0&fin=1", loadedUrl(controller.get()));
        assertTrue(page(controller.get(), "index.htm").contains("maxrec"));
        assertEquals(List.of(R.raw.fondo4), sounds());
        assertTrue(players.get(0).isLooping());
        assertEquals(State.STARTED, state(0));
        controller.pause();
        assertEquals(State.END, state(0));

        // commit() writes at once, so the next start reads 02:35 and passes it into the query
        // unencoded.
        preferences().edit().putString("maxrec", "02:35").commit();
        assertEquals("file:///android_asset/index.htm?maxrec=02:35&fin=1", loadedUrl(startJuego()));
    }

    /** With an id that holds "newyork"; each hit shuts down the last hit's speech engine. */
    @Test
    public void minivibVibratesPlaysToastsAndSpeaksThePlace() {
        juego game = startJuego();
        // The command is followed by a colon and then the place id; each hit makes a new player
        // and a new speech engine.
        send(game, "intent:minivib:central_park");
        TextToSpeech firstSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        send(game, "intent:minivib:newyork_public_library");
        assertTrue(shadowOf(firstSpeech).isShutdown());

        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertEquals(List.of(R.raw.fondo4, R.raw.exito, R.raw.exito), sounds());
        // Players 1 and 2 are the two hits' exito sounds, and the first is released by the time
        // the second plays.
        assertEquals(State.END, state(1));
        assertEquals(State.STARTED, state(2));
        // The toast is the id in capitals with underscores as spaces, so newyork_public_library
        // gives NEW YORK PUBLIC LIBRARY.
        assertEquals("NEW YORK PUBLIC LIBRARY", ShadowToast.getTextOfLatestToast());

        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Nothing is spoken until the engine reports its init, which the test fires by hand.
        assertNull(speech.getLastSpokenText());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Speech turns underscores into spaces but capitalises only newyork, so the rest of the id
        // stays lower case.
        assertEquals("NEW YORK public library", speech.getLastSpokenText());
    }

    /** The first win sets the best time. */
    @Test
    public void ganasteStoresAFirstTimeApplaudsAndOpensTheWinScreen() {
        juego game = startJuego();
        // The time is everything after ganaste:, colons included.
        send(game, "intent:ganaste:02:35");
        assertEquals(State.END, state(0));
        assertEquals("02:35", preferences().getString("maxrec", null));
        assertEquals(List.of(R.raw.fondo4, R.raw.aplausos), sounds());
        assertEquals("CONGRATULATIONS !!!, You completed the Game in: 02:35 minutes !!",
                ShadowToast.getTextOfLatestToast());
        assertOpens(ganaste.class, nextStarted(game));
    }

    /** Only a strictly lower time beats the stored one. */
    @Test
    public void ganasteWithATieKeepsTheBestWithoutApplause() {
        preferences().edit().putString("maxrec", "02:35").commit();
        juego game = startJuego();
        send(game, "intent:ganaste:02:35");
        // A tie keeps 02:35 and adds no player after the music.
        assertEquals("02:35", preferences().getString("maxrec", null));
        assertEquals(List.of(R.raw.fondo4), sounds());
        assertOpens(ganaste.class, nextStarted(game));
    }

    /** A time with no digits is logged, and nothing opens or is stored. */
    @Test
    public void ganasteWithoutDigitsOpensNothing() {
        juego game = startJuego();
        send(game, "intent:ganaste:");
        // With an empty time no screen starts and no maxrec key is written at all.
        assertNull(nextStarted(game));
        assertFalse(preferences().contains("maxrec"));
    }

    @Test
    public void resultsStopTheMusicAndPlayTheirSound() {
        // Each result maps to the sound it should play after the music; bomba, timeup and
        // circlewon share bomba1.
        Map<String, Integer> results = Map.of("bomba", R.raw.bomba1, "timeup", R.raw.bomba1,
                "circlewon", R.raw.bomba1, "crosswon", R.raw.aplausos, "empate", R.raw.empate);
        results.forEach((result, sound) -> {
            // Each pass starts a new screen, so clearing the list keeps that screen's music at
            // index 0 whatever order Map.of gives.
            players.clear();
            send(startJuego(), "intent:" + result);
            assertEquals(result, State.END, state(0));
            assertEquals(result, List.of(R.raw.fondo4, sound), sounds());
        });
        // Over all five results exactly one toast is shown, the timeup message, so the other
        // results show none.
        assertTrue(ShadowToast.showedToast("PERDISTE PORQUE SE ACABO EL TIEMPO !! Tienes que encontrar todas las bombas en menos de 3 minutos"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void restartAndTerminoOpenTheGameAgainAfterTheirDelay() {
        Map<String, Integer> delays = Map.of("restart", 100, "termino", 1200);
        delays.forEach((command, delay) -> {
            juego game = startJuego();
            send(game, "intent:" + command);
            // One ms short of the delay the screen is still running, and the last ms finishes it,
            // which pins the delay exactly: 100 ms for restart, 1200 for termino.
            shadowMainLooper().idleFor(Duration.ofMillis(delay - 1));
            assertFalse(command, game.isFinishing());
            shadowMainLooper().idleFor(Duration.ofMillis(1));
            assertTrue(command, game.isFinishing());
            // filterEquals compares action, data, type, class and categories, so the relaunch
            // reuses the game's own intent, apart from extras.
            assertTrue(command, game.getIntent().filterEquals(nextStarted(game)));
        });
        // Map.of has no set order, so this must hold whichever command ran last.
        assertEquals("TH GAME HAS JUST STARTED AGAIN!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicCommandsReleaseAndStartTheLoop() {
        juego game = startJuego();
        send(game, "intent:musicoff");
        assertEquals(State.END, state(0));
        send(game, "intent:musicon");
        send(game, "intent:reset");
        assertEquals(List.of(R.raw.fondo4, R.raw.fondo4, R.raw.fondo4), sounds());
        // reset replaces the running loop: player 1 is released and player 2 plays, and both loop.
        assertEquals(State.END, state(1));
        assertEquals(State.STARTED, state(2));
        assertTrue(players.get(1).isLooping() && players.get(2).isLooping());
    }

    @Test
    public void sonidoyupiPlaysTheMissSound() {
        juego game = startJuego();
        send(game, "intent:sonidoyupi");
        assertEquals(List.of(R.raw.fondo4, R.raw.limpio3), sounds());
        assertEquals(State.STARTED, state(1));
    }

    @Test
    public void gohomeOpensTheMainScreenAndKeepsTheGame() {
        juego game = startJuego();
        send(game, "intent:gohome");
        assertOpens(MainActivity.class, nextStarted(game));
        assertFalse(game.isFinishing());
    }

    @Test
    public void shareStoreAndWebSite() {
        juego game = startJuego();
        send(game, "intent:compartir");
        assertShares(nextStarted(game));
        send(game, "intent:masapps");
        assertViews(STORE_PAGE, nextStarted(game));
        send(game, "intent:gosabro");
        assertViews(WEB_SITE, nextStarted(game));
    }

    /** The else of gosabro holds share and more apps; that of masapps holds minivib and ganaste. */
    @Test
    public void gosabroAndMasappsStopTheCommandsInTheirElse() {
        juego game = startJuego();
        // gosabro takes the whole URL, so the compartir and masapps after it start nothing.
        send(game, "intent:gosabro:compartir:masapps");
        assertViews(WEB_SITE, nextStarted(game));
        assertNull(nextStarted(game));

        // In the same way masapps ignores minivib and ganaste: there is no exito sound, no
        // applause and no stored time.
        send(game, "intent:masapps:minivib:ganaste:02:35");
        assertViews(STORE_PAGE, nextStarted(game));
        assertNull(nextStarted(game));
        assertEquals(List.of(R.raw.fondo4), sounds());
        assertFalse(preferences().contains("maxrec"));
    }

    @Test
    public void adCommandsLeaveTheGameAsItIs() {
        juego game = startJuego();
        // Runs the tasks posted at startup first, so the next scheduled task can only come from
        // the ad commands.
        shadowMainLooper().idle();
        send(game, "intent:ad2");
        send(game, "intent:ad1");
        // After ad2 and ad1 the next task waits 100 ms; neither it nor undo's own 100 ms task
        // finishes the screen, starts another one or stops the music.
        assertEquals(SystemClock.uptimeMillis() + 100, shadowMainLooper().getNextScheduledTaskTime().toMillis());
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        send(game, "intent:undo");
        assertEquals(SystemClock.uptimeMillis() + 100, shadowMainLooper().getNextScheduledTaskTime().toMillis());
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertFalse(game.isFinishing());
        assertNull(nextStarted(game));
        assertEquals(State.STARTED, state(0));
    }

    @Test
    public void backFinishesAndOpensTheMainScreen() {
        juego game = startJuego();
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertOpens(MainActivity.class, nextStarted(game));
    }

    @Test
    public void otherUrlsLoadInTheWebView() {
        juego game = startJuego();
        send(game, "https://example.org/page");
        assertEquals("https://example.org/page", loadedUrl(game));
    }
}
