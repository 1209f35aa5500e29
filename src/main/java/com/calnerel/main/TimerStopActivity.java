/*
 * Lets the user choose a stop-timer value of 10, 20 or 30, or type a custom number. The value is
 * returned as the int extra "time" on the launching intent with RESULT_OK. Pressing back and
 * tapping the back view both submit the custom value, and a banner ad is shown below the options.
 */
package com.calnerel.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.minyue.dixiaoqu3.R;

public class TimerStopActivity extends Activity implements View.OnClickListener {

    /**
     * Reuses the launching intent, so any extras it already carries are returned with the result.
     */
    Intent resultIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_stop);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_timer_10).setOnClickListener(this);
        findViewById(R.id.tv_timer_20).setOnClickListener(this);
        findViewById(R.id.tv_timer_30).setOnClickListener(this);
        resultIntent=getIntent();

        LinearLayout adContainer=findViewById(R.id.llAds);
        View anchorView=findViewById(R.id.view_jiajia);
        new BannerAdHelper(this,adContainer).showBanner(anchorView,false,0.0F);
    }

    @Override
    public void onBackPressed() {
        // call confirm/close function here
        submitCustomTime();
    }

    void submitCustomTime(){
        EditText customTimeEditText = findViewById(R.id.tv_custom);
        int time = 0;
        try{
            // An empty field leaves time at 0, so no result is set. Text such as "abc", or a
            // number too large for an int, shows an error dialog and keeps the screen open.
            if (customTimeEditText.length() > 0) time = Integer.parseInt(customTimeEditText.getText().toString());
        } catch(Exception e){
            ResponseParser.showErrorDialog(getString(R.string.invalid_no), this);
            return;
        }
        // Zero and negative values set no result.
        if(time>0){
            resultIntent.putExtra("time",time);
            setResult(RESULT_OK, resultIntent);
        }
        // Calls the superclass directly to close the screen, bypassing the override above, which
        // would otherwise call this method again.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                submitCustomTime();
                // Returns early because submitCustomTime already closes the screen.
                return;
            case R.id.tv_timer_10:
                resultIntent.putExtra("time", 10);
                setResult(RESULT_OK, resultIntent);
                break;
            case R.id.tv_timer_20:
                resultIntent.putExtra("time", 20);
                setResult(RESULT_OK, resultIntent);
                break;
            case R.id.tv_timer_30:
                resultIntent.putExtra("time", 30);
                setResult(RESULT_OK, resultIntent);
                break;
        }
        // Preset choices set the result and then close the screen here.
        finish();
    }
}
