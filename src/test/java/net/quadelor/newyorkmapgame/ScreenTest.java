/*
 * Base for the Robolectric screen tests. Each screen shows a WebView whose client turns intent:
 * URLs into actions, so the helpers find that WebView, push URLs through its client, and read back
 * loaded URLs, assets and the queue of started intents. Before each test the create listener is
 * set, and every MediaPlayer made after that is added to players, whose order is what sounds() and
 * state() index by.
 */
package net.quadelor.newyorkmapgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the screens' tests share: the host's audio, the screen's WebView and its commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * These are the exact addresses assertViews expects for the store and web-site commands.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/developer?id=ExampleStudio";
    static final String WEB_SITE = "http://www.examplestudio.example";

    /** Every player that the app created, in order. */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void decodeSounds() {
        // Robolectric decodes no audio: every data source holds a one-second sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // JUnit makes a new instance for each test, so players starts empty and fills only with
        // players made after this line.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * setup() takes the screen through create, start and resume, so anything begun on resume, such
     * as the music, is already running.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup();
    }

    /** The raw resource ids of the sounds created, in order. */
    List<Integer> sounds() {
        List<Integer> ids = new ArrayList<>();
        for (MediaPlayer player : players) {
            ids.add(shadowOf(player).getSourceResId());
        }
        return ids;
    }

    ShadowMediaPlayer.State state(int player) {
        // The index follows creation order, and an index past the last player throws.
        return shadowOf(players.get(player)).getState();
    }

    static WebView webView(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // This relies on the layout: content's first child is a group whose first child is the
        // WebView, and any other layout throws a cast error.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    static String loadedUrl(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    /** Sends a URL to the screen as its page does, by navigating to it. */
    static void send(Activity screen, String url) {
        WebView web = webView(screen);
        // Calls the client directly and ignores its return value, so only the assertions show what
        // the URL did.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static Intent nextStarted(Activity screen) {
        // Each call pops the queue, giving the next intent, or null once the queue is empty.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The page as the app holds it in its assets. */
    static String page(Activity screen, String name) throws IOException {
        try (InputStream in = screen.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void assertOpens(Class<?> screen, Intent started) {
        // Only the target class is compared, not flags or extras.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    static void assertShares(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Share using", started.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("NEW YORK MAP GAME", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("learn the map of New York"));
    }

    static void assertViews(String address, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(address, started.getDataString());
    }
}
