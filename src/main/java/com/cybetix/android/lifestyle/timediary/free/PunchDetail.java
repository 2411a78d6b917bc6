/*
 * An activity, locked to portrait, that shows the details of the punch TDApp returns from
 * getDetailPunch, so that punch must be set before this screen starts. setUpViews always fills the
 * name, length and notes. It fills the time-zone, start and end rows only when the preferences
 * show a date or a time. The back button simply finishes the activity.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

public class PunchDetail extends Activity{
    private TDApp app;
    private TextView name;
    private TextView timeZoneLabel;
    private TextView timeZone;
    private TextView startLabel;
    private TextView start;
    private TextView endLabel;
    private TextView end;
    private TextView length;
    private TextView notes;
    private Thread thread;
        
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punch_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (TDApp) getApplication();
        setUpViews();
        thread = Thread.currentThread();
    }
    
    protected void onResume(){
        super.onResume();
        if(!thread.isAlive())
            thread.start();
    }
    
    protected void onStop(){
        super.onStop();
        Thread.yield();
    }
    
    /**
     * Its public void method taking a View matches the signature a layout onClick attribute
     * requires.
     */
    public void backButtonClick(View v){
        finish();
    }
    
    private void setUpViews(){
        Punch punch = app.getDetailPunch();
        Prefs prefs = app.getPrefs();
        name = (TextView) findViewById(R.id.name);
        name.setText(punch.getName());
        timeZoneLabel =  (TextView) findViewById(R.id.time_zone_text);
        timeZone = (TextView) findViewById(R.id.time_zone);
        startLabel = (TextView) findViewById(R.id.start_text);
        start = (TextView) findViewById(R.id.start);
        endLabel = (TextView) findViewById(R.id.end_text);
        end = (TextView) findViewById(R.id.end);
        // When the preferences turn off both date and time, all six time-zone, start and end views
        // are hidden together, labels included, rather than left blank.
        if(!prefs.isShowDate() && !prefs.isShowTime()){
            timeZoneLabel.setVisibility(View.GONE);
            timeZone.setVisibility(View.GONE);
            startLabel.setVisibility(View.GONE);
            start.setVisibility(View.GONE);
            endLabel.setVisibility(View.GONE);
            end.setVisibility(View.GONE);
        } else {
            timeZone.setText(punch.getTimeZone());
            // The punch formats the start and end text from the prefs, so the same date and time
            // settings drive both rows.
            start.setText(punch.getStartString(prefs));
            end.setText(punch.getEndString(prefs));
        }
        length = (TextView) findViewById(R.id.length);
        length.setText(punch.getLengthString());
        notes = (TextView) findViewById(R.id.notes);
        // An empty notes string is replaced by a visible "--- NONE ---" marker. Notes must not be
        // null, since equals is called on them.
        notes.setText(punch.getNotes().equals("") ? "--- NONE ---" : punch.getNotes());
    }
}
