/*
 * Runs the map game itself: a bundled game page in a full-screen WebView, looping background
 * music, and an interstitial ad kept loaded. The page talks to the app through navigations to
 * "intent:" URLs, which UrlInterceptor turns into sound effects, vibration, toasts, spoken place
 * names, music on and off, self-relaunches, share and link intents, and a win handler. The best
 * time is kept under "maxrec" in the default SharedPreferences: onCreate passes it to the page,
 * and a win that beats it overwrites it before the celebration screen opens. Background music is
 * bound to onResume and onPause, while each effect sound uses its own MediaPlayer field.
 */
package net.quadelor.newyorkmapgame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class juego extends AppCompatActivity {
    /**
     * Holds the stored best time, or "0" when none is stored, for the page's query string in
     * onCreate; the win handler reuses it for the record comparison.
     */
    String maxRecord="";
    int maxRecordValue=0;
    /**
     * Made non-empty only when a win beats the stored record, which is what triggers the applause.
     */
    String recordMessage="";
    /**
     * Looping background music: created in onResume and restartMusic, released in onPause,
     * releaseMusic and by several commands.
     */
    private MediaPlayer musicPlayer;
    private MediaPlayer effectPlayer;
    InterstitialAd interstitial;
    final Handler handler = new Handler();
    /**
     * One engine per correct answer; the previous one is shut down before a new one is built.
     */
    TextToSpeech tts;

    /**
     * Each sound channel below is stopped and released through stopPlayer before its field gets a
     * new player, so sounds on one channel never overlap.
     */
    private MediaPlayer resultPlayer;
    private MediaPlayer applausePlayer;
    private MediaPlayer successPlayer;

    /**
     * Ignores null, which is the state of each effect field before its first use; the field is not
     * cleared, so every caller reassigns it right after.
     */
    private void stopPlayer(MediaPlayer player)
    {
        if (player != null) {
            player.stop();
            player.release();
        }
    }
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
    /**
     * Releases without recreating; music stays off until restartMusic, the musicon command or the
     * next onResume creates a new player.
     */
    public void releaseMusic() {
        musicPlayer.release();
    }

    /**
     * Replaces the music player with a fresh looping one, so playback starts from the beginning.
     */
    public void restartMusic() {
        musicPlayer.release();
        musicPlayer = MediaPlayer.create(this, R.raw.fondo4);
        musicPlayer.setLooping(true);
        musicPlayer.start();
    }

    /**
     * Every navigation is intercepted and true is always returned. Keywords are matched anywhere
     * in the lowercased URL, and most checks are separate ifs, so one URL can fire several
     * commands; only gosabro and masapps gate the checks nested under their else branches.
     */
    private class UrlInterceptor extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "intent:" urls are commands sent by the game page
            if (url.toLowerCase().startsWith("intent:"))
            {
                try {
                    // A bomb hit stops the music, plays the explosion sound and tries to show the
                    // interstitial.
                    if (url.toLowerCase().contains("bomba"))
                    {
                        releaseMusic();
                        stopPlayer(resultPlayer);
                        resultPlayer = MediaPlayer.create(getBaseContext(), R.raw.bomba1);
                        resultPlayer.start();
                        interstitial.show();
                    }

                    if (url.toLowerCase().contains("timeup"))
                    {
                        // Time running out sounds the same as a bomb but also explains the loss in
                        // a long toast.
                        releaseMusic();
                        stopPlayer(resultPlayer);
                        resultPlayer = MediaPlayer.create(getBaseContext(), R.raw.bomba1);
                        resultPlayer.start();
                        Toast.makeText(getBaseContext(),"PERDISTE PORQUE SE ACABO EL TIEMPO !! Tienes que encontrar todas las bombas en menos de 3 minutos", Toast.LENGTH_LONG).show();

                        Runnable task = new Runnable() {
                            public void run() {
                            }
                        };
                        handler.postDelayed(task, 4400);
                    }

                    // After 1200 ms the activity relaunches itself with its own Intent, so
                    // onCreate reloads the page with the current stored record.
                    if (url.toLowerCase().contains("termino"))
                    {
                        // restart the app
                        Runnable task = new Runnable() {
                            public void run() {
                                Toast.makeText(getBaseContext(), "TH GAME HAS JUST STARTED AGAIN!!", Toast.LENGTH_LONG).show();
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        };
                        handler.postDelayed(task, 1200);
                    }

                    // Outcome sounds: circlewon reuses the bomb sound, crosswon plays applause and
                    // empate its own sound; each stops the music first.
                    if (url.toLowerCase().contains("circlewon"))
                    {
                        releaseMusic();
                        stopPlayer(resultPlayer);
                        resultPlayer = MediaPlayer.create(getBaseContext(), R.raw.bomba1);
                        resultPlayer.start();
                    }

                    if (url.toLowerCase().contains("crosswon"))
                    {
                        releaseMusic();
                        stopPlayer(resultPlayer);
                        resultPlayer = MediaPlayer.create(getBaseContext(), R.raw.aplausos);
                        resultPlayer.start();
                    }

                    if (url.toLowerCase().contains("empate"))
                    {
                        releaseMusic();
                        stopPlayer(resultPlayer);
                        resultPlayer = MediaPlayer.create(getBaseContext(), R.raw.empate);
                        resultPlayer.start();
                    }

                    if (url.toLowerCase().contains("ad1"))
                    {
                        Runnable task = new Runnable() {
                            public void run() {
                            }
                        };
                        handler.postDelayed(task, 100);
                    }

                    // Only ad2 shows the interstitial directly.
                    if (url.toLowerCase().contains("ad2"))
                    {
                        interstitial.show();
                    }

                    if (url.toLowerCase().contains("undo"))
                    {
                        Runnable task = new Runnable() {
                            public void run() {
                            }
                        };
                        handler.postDelayed(task, 100);
                    }

                    // Opens MainActivity without finishing this screen, so it stays on the back
                    // stack.
                    if (url.toLowerCase().contains("gohome"))
                    {
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                    }

                    if (url.toLowerCase().contains("musicon"))
                    {
                        // Release before create, as in restartMusic. Looping, the same as in
                        // onResume.
                        musicPlayer.release();
                        musicPlayer = MediaPlayer.create(getBaseContext(), R.raw.fondo4);
                        musicPlayer.setLooping(true);
                        musicPlayer.start();
                    }

                    // Music stays silent until musicon, reset or the next resume.
                    if (url.toLowerCase().contains("musicoff"))
                    {
                        releaseMusic();
                    }


                    // When gosabro matches, everything in the else branch below is skipped,
                    // including share, restart, the answer sounds and the win handler.
                    if (url.toLowerCase().contains("gosabro"))
                    {
                        Uri urlUri = Uri.parse("http://www.examplestudio.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
                        startActivity(intent);
                    }
                    else
                    {

                        if (url.toLowerCase().contains("compartir"))
                        { Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);

                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello, I want to share with you a Free Android Game, which helps children and Adults learn the map of New York, you can install it from this link: https://play.google.com/store/apps/details?id=com.examplestudio.newyorkmapgame");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "NEW YORK MAP GAME");
                            sendIntent.setType("text/plain");
                            juego.this.startActivity(Intent.createChooser(sendIntent, "Share using"));
                        }

                        // Likewise, a masapps URL skips restart, reset, the answer commands and
                        // the win handler.
                        if (url.toLowerCase().contains("masapps"))
                        {
                            Uri urlUri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
                            Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
                            startActivity(intent);
                        }
                        else
                        {
                            // Same self-relaunch as termino, after 100 ms and without the toast.
                            if (url.toLowerCase().contains("restart"))
                            {
                                // restart the app
                                Runnable task = new Runnable() {
                                    public void run() {
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    }
                                };
                                handler.postDelayed(task, 100);
                            }

                            if (url.toLowerCase().contains("reset"))
                            {
                                // reset music
                                restartMusic();
                            }

                            // Option sound on the effect channel; a quick second press cuts the
                            // first sound off.
                            if (url.toLowerCase().contains("sonidoyupi"))
                            {
                                // play a sound when the player press a option
                                stopPlayer(effectPlayer);
                                effectPlayer = MediaPlayer.create(getBaseContext(), R.raw.limpio3);
                                effectPlayer.start();
                            }

                            // A correct answer: short vibration and success sound, then the rest
                            // of the URL is shown and spoken as the place name. For example
                            // "intent:minivib:newyork_city" becomes "newyork city", then "NEW YORK
                            // city"; the toast shows "NEW YORK CITY" and the speech uses the
                            // mixed-case text.
                            if (url.toLowerCase().contains("minivib"))
                            {
                                vibrate(200);
                                stopPlayer(successPlayer);

                                successPlayer = MediaPlayer.create(getBaseContext(), R.raw.exito);
                                successPlayer.start();

                                // here we get speech then show it in a toast formatted
                                url = url.replace("intent:minivib:", "");
                                // Changes to url stay in effect for the checks below, which now
                                // see the place name instead of the full command.
                                url = url.replace("_"," ");

                                // reemplazando palabra newyork en el string
                                url = url.replace("newyork", "NEW YORK");
                                Toast.makeText(getBaseContext(), url.toUpperCase(), Toast.LENGTH_LONG).show();

                                //tts audio functionality
                                final String spokenText = url;
                                // Shuts down the last hit's TextToSpeech and creates a new one.
                                // Speech starts only in onInit, once the engine has reported its
                                // status.
                                if (tts != null) {
                                    tts.shutdown();
                                }
                                tts = new TextToSpeech(getApplicationContext(),
                                        new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                // On an init error nothing is spoken; otherwise
                                                // speech is English at pitch 1.5 and rate 0.6.
                                                if (status != TextToSpeech.ERROR) {
                                                    Locale locEnglish = new Locale("en");
                                                    tts.setLanguage(locEnglish);

                                                    // voice high
                                                    tts.setPitch(1.5f);
                                                    // speed of the speech
                                                    tts.setSpeechRate(0.6f);

                                                    // API 21 and later take the four-argument speak with
                                                    // no params or utterance id; older versions use the
                                                    // three-argument form. QUEUE_FLUSH drops anything
                                                    // still queued.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                        tts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null, null);
                                                    } else {
                                                        tts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }
                                            }

                                        });
                            }

                            // A win. The time follows the prefix, e.g. "intent:ganaste:1:23";
                            // stripping non-digits gives "123", so times compare as minute-second
                            // digits. With no digits at all, parseInt throws, the catch below logs
                            // it and no record or celebration screen follows.
                            if (url.toLowerCase().contains("ganaste"))
                            {

                                // get the time from the js app as a parameter
                                releaseMusic();
                                url = url.replace("intent:ganaste:", "");
                                String timeDigits = url.replaceAll("[^0-9]","");
                                int timeValue = Integer.parseInt(timeDigits);

                                recordMessage = "";
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(juego.this.getBaseContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // A missing record is treated as "60000", so the first win with a
                                // time below it always sets a record.
                                maxRecord = sharedPref.getString("maxrec", "");

                                if (maxRecord.length() < 1){
                                    maxRecord = "60000";
                                }

                                // remove the : between digits
                                // The stored record is parsed the same way as the new time, so the
                                // two compare as mmss numbers.
                                String maxRecordDigits = maxRecord.replaceAll("[^0-9]","");
                                // Example: stored "2:05" gives 205 and a new time "1:23" gives
                                // 123, so 123 < 205 is a new record; an equal time is not.
                                maxRecordValue=Integer.parseInt(maxRecordDigits);

                                if (timeValue < maxRecordValue) {
                                    // nuevo record hacer logica de conteo de segundos a minutos
                                    maxRecord = String.valueOf(timeValue);
                                    maxRecord = maxRecord.replace(":","");
                                    if (maxRecord.length() == 1)
                                    {
                                        maxRecord = "00:0" + maxRecord;
                                    }

                                    if (maxRecord.length() == 2)
                                    {
                                        maxRecord = "00:" + maxRecord;

                                    }

                                    if (maxRecord.length() > 2)
                                    {
                                        maxRecord = maxRecord.substring(0, maxRecord.length() - 3) + ":" + maxRecord.substring(maxRecord.length() - 2);
                                    }

                                    // The time text after the prefix is stored, e.g. "1:23", so
                                    // the next win parses it with the same digit stripping.
                                    editor.putString("maxrec", url);
                                    // apply writes the preference asynchronously and does not
                                    // block the WebView callback.
                                    editor.apply();
                                    recordMessage = "Felicitaciones Haz Hecho un Nuevo Record !! \n\n";
                                    maxRecord = url;
                                }

                                // Applause plays only for a new record, on its own channel so it
                                // does not cut off other sounds.
                                if (recordMessage.length() > 1) {
                                    // play sound of the win
                                    stopPlayer(applausePlayer);
                                    applausePlayer = MediaPlayer.create(getBaseContext(), R.raw.aplausos);
                                    applausePlayer.start();
                                }

                                if (maxRecord.equals("60000")) {maxRecord="(Aun No Hay)";}
                                Toast.makeText(getBaseContext(), "CONGRATULATIONS !!!, You completed the Game in: " + url + " minutes !!" , Toast.LENGTH_LONG).show();

                                // this is the last activity that brings the celebration, then goes to main
                                Intent intent = new Intent(getBaseContext(), ganaste.class);
                                startActivity(intent);
                            }
                        }

                    }

                    url = url.replace("intent:?pal=", "");
                }catch(Exception ex)
                {
                    // Failures of any command, including a bad time, are logged and the page keeps
                    // running.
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
     * Back leaves the game for MainActivity instead of returning to whatever screen started it.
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

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(juego.this);

        // The stored record is read on every creation, so relaunches via termino or restart pass
        // the latest one to the page.
        maxRecord = sharedPref.getString("maxrec", "");

        if (maxRecord.length() == 0){
            maxRecord="0";
        }

        interstitial = new InterstitialAd(juego.this);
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
        setContentView(layout);

        WebView web = new WebView(this);
        web.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        web.setWebViewClient(new UrlInterceptor());
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);

        // The page receives the record as maxrec and fin=1 in the query string of the bundled
        // index page.
        web.loadUrl("file:///android_asset/index.htm?maxrec="+maxRecord+"&fin=1");

       layout.addView(web);
        // The ad only shows if it has already loaded; the load was just started above.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Releases the music so nothing plays in the background; onResume creates a new player.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // release de music when the app is pause
        musicPlayer.release();
    }

    /**
     * A new looping player is created on every resume, so the music restarts from the beginning.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // play the background music
        musicPlayer = MediaPlayer.create(this, R.raw.fondo4);
        musicPlayer.setLooping(true);
        musicPlayer.start();
    }


}
