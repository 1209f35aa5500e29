/*
 * Shows a web page in a WebView. Creation and each new intent mark a load as pending. The next
 * onResume then reads the "MyGeci_Url" extra from the current intent and loads it only if it is a
 * non-empty http or https URL. The WebView's timers are paused and resumed along with the
 * activity.
 */
package com.calnerel.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minyue.dixiaoqu3.R;

/**
 * WebView container Activity: loads the lyrics URL passed in the intent.
 */
public class MyLyricsActivity extends Activity {

    // Set on create and on a new intent; the URL from the intent is then loaded on resume
    private boolean urlPending=false;

    private WebView webView;
    private void initWebView()
    {
        webView=findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // an external browser.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylyrics);
        urlPending=true;
        initWebView();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent call in onResume read this new URL, not
        // the one that first started the activity.
        setIntent(intent);
        urlPending=true;
    }

    @Override
    protected void  onPause()
    {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void  onResume()
    {
        super.onResume();
        webView.resumeTimers();

        if(urlPending)
        {
            // The flag is cleared before loading, so a later resume from the background does not
            // reload or reset the page.
            urlPending=false;
            Intent intent=getIntent();
            String lyricsUrl = intent.getStringExtra("MyGeci_Url");
            if(lyricsUrl!=null && !"".equals(lyricsUrl) && isWebUrl(lyricsUrl))
            {
                webView.loadUrl(lyricsUrl);
            }
        }
    }

    private static boolean isWebUrl(String url)
    {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

}
