/*
 * Shows the intro page from the app's bundled assets in a full-screen WebView, plays background
 * music while the screen is in the foreground, and keeps an interstitial ad loaded. The page
 * drives the app through UrlInterceptor: ordinary URLs load back into the same WebView, while URLs
 * starting with "intent:" act as commands to start the game screen, share a text message or open
 * the store listing. The MediaPlayer exists only between onResume, which creates it, and onPause,
 * which releases it.
 */
package net.quadelor.newyorkmapgame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    /**
     * Created anew in each onResume and released in onPause; releasePlayer also releases it when
     * the game screen is started.
     */
    private MediaPlayer player;
    InterstitialAd interstitial;

    final Handler handler = new Handler();

    /**
     * Called once from onCreate and again from onAdClosed, so a new ad starts loading after each
     * one is dismissed.
     */
    private void requestAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitial.loadAd(adRequest);
    }
    public void releasePlayer() {
        player.release();
    }


    /**
     * Every navigation in the WebView passes through here, and the method always returns true, so
     * the WebView never navigates on its own.
     */
    private class UrlInterceptor extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "intent:" urls are commands sent by the page
            if (url.toLowerCase().startsWith("intent:"))
            {
                try {

                    // Keywords are matched anywhere in the lowercased URL and each check is a
                    // separate if, so one URL can trigger more than one command.
                    if (url.toLowerCase().contains("juego")) {
                        // Pending callbacks are cleared and the music released before finishing,
                        // so nothing from this screen keeps running once the game screen starts.
                        handler.removeCallbacksAndMessages(null);
                        releasePlayer();
                        finish();
                        startActivity(new Intent(getBaseContext(), juego.class));
                        interstitial.show();
                    }

                    if (url.toLowerCase().contains("compartir"))
                    { Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello, I want to share with you a Free Android Game, which helps children and Adults learn the map of New York, you can install it from this link: https://play.google.com/store/apps/details?id=com.examplestudio.newyorkmapgame");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "NEW YORK MAP GAME");
                        sendIntent.setType("text/plain");
                        MainActivity.this.startActivity(Intent.createChooser(sendIntent, "Share using"));
                    }

                    if (url.toLowerCase().contains("masapps"))
                    {
                        Uri urlUri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
                        Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
                        startActivity(intent);
                    }
                    else
                    {
                        url = url.replace("intent:?pal=", "");
                    }
                }catch(Exception ex)
                {
                    Log.d("JSLogs", "Webview Error:" + ex.getMessage());
                }
            }
            else
            {
                // Non-command URLs are loaded into the same WebView instead of an external
                // browser.
                view.loadUrl(url);
            }

            return true;
        }

    }

    @Override
    public void onBackPressed()
    {
        // disable the back button
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is set before the first requestAd so that every closed ad triggers the next
        // load.
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                // request a new ad
                requestAd();
            }
        });
        requestAd();

        // The layout is built in code: one vertical LinearLayout holding only the WebView, which
        // fills it.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Define the WebView layout
        WebView web = new WebView(this);
        web.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        web.setWebViewClient(new UrlInterceptor());
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        layout.addView(web);
        setContentView(layout);


        // Load the first Url
        web.loadUrl("file:///android_asset/intro.htm");

        // loadAd was only just called above, so an ad is shown here only if it has already
        // finished loading.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // release de music when the app is pause
        player.release();
    }

    /**
     * A new player is needed on every resume because onPause releases the previous one.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // play the background music
        player = MediaPlayer.create(this, R.raw.fondo2);
        player.start();
    }

}
