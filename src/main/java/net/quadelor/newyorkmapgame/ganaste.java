/*
 * Shows the win celebration page from bundled assets, vibrates the device for two seconds when
 * created, plays an applause sound while in the foreground and keeps an interstitial ad loaded.
 * Its WebView sends "intent:" command URLs; one containing "juego" finishes this screen and opens
 * MainActivity, and the back button does the same. The MediaPlayer lives from onResume to onPause.
 */
package net.quadelor.newyorkmapgame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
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

public class ganaste extends AppCompatActivity {
    private MediaPlayer player;
    InterstitialAd interstitial;
    final Handler handler = new Handler();

    /**
     * Vibrates once for ms milliseconds using the system vibrator service.
     */
    private void vibrate(int ms)
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for the given milliseconds
        v.vibrate(ms);
    }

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
     * Same scheme as the intro screen: every navigation is intercepted and true is always
     * returned, so plain URLs are reloaded by hand and "intent:" URLs run commands.
     */
    private class UrlInterceptor extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "intent:" urls are commands sent by the page
            if (url.toLowerCase().startsWith("intent:"))
            {
                try {

                    // Clears pending callbacks and releases the sound before finishing, then opens
                    // MainActivity and tries to show the interstitial.
                    if (url.toLowerCase().contains("juego")) {
                        handler.removeCallbacksAndMessages(null);
                        releasePlayer();
                        finish();
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        interstitial.show();
                    }

                    url = url.replace("intent:?pal=", "");
                }catch(Exception ex)
                {
                    // Command failures are only logged.
                    Log.d("JSLogs", "Webview Error:" + ex.getMessage());
                }
            }
            else
            {
                // Plain URLs load in the same WebView.
                view.loadUrl(url);
            }

            return true;
        }

    }

    /**
     * Back finishes this screen and opens MainActivity rather than just popping back to the
     * previous screen.
     */
    @Override
    public void onBackPressed()
    {
        // go back to the main screen
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitial = new InterstitialAd(ganaste.this);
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
        web.loadUrl("file:///android_asset/ganaste.htm");

        // vibrating the celular
        vibrate(2000);
        // The ad load was just started in this call, so this shows only an ad that has already
        // loaded.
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
     * Each resume creates a new applause player, since onPause releases the old one; the sound
     * therefore replays whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // play the applause sound
        player = MediaPlayer.create(this, R.raw.aplausos);
        player.start();
    }

}
