/*
 * Builds the settings screen in code. A general category holds the punch-deletion choice, and a
 * date and time category holds the date and time display options. Each entry is keyed by one of
 * the constant names below, so the framework stores its value in shared preferences under that
 * key. Each time the screen is paused, the application object is asked to save its preferences.
 */
package com.cybetix.android.lifestyle.timediary.free.prefs;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.cybetix.android.lifestyle.timediary.free.R;
import com.cybetix.android.lifestyle.timediary.free.TDApp;

/**
 * This activity builds the preference hierarchy screen in code and saves the
 * application's preferences when it is paused.
 */
public class Preferences extends PreferenceActivity {
    // All of the final preference names are managed here.
    public static final String SHOW_TIME = "show_time";
    /**
     * These keys must match the ones used by the code that reads the saved values; renaming one
     * leaves any value already stored under the old name unread.
     */
    public static final String TIME_FORMAT = "time_format";
    public static final String DATE_FORMAT = "date_format";
    public static final String SHOW_DATE = "show_date";
    public static final String DELETE_PUNCHES = "delete_punches";
    public static final String NOTES_HANDLING = "notes_handling";
    public static final String AUTO_UPDATE = "auto_update";
    private CheckBoxPreference timeFormat;
    private CheckBoxPreference showDate;
    private CheckBoxPreference showTime;
    private ListPreference dateFormat;
    private Thread thread;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(createPreferenceHierarchy());
        thread = Thread.currentThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(thread.isAlive())) {
            thread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, so preferences are saved each time the user leaves or covers
        // this screen, not only when it closes.
        final TDApp app = (TDApp) getApplication();
        app.savePrefs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Thread.yield();
    }

    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        final PreferenceScreen root = getPreferenceManager()
                .createPreferenceScreen(this);
        PreferenceCategory genApp = new PreferenceCategory(this);
        genApp.setTitle(R.string.gen_app_title);
        root.addPreference(genApp);
        ListPreference deletePunches = new ListPreference(this);
        deletePunches.setKey(DELETE_PUNCHES);
        deletePunches.setTitle(R.string.delete_punches_title);
        deletePunches.setSummary(R.string.delete_punches_summary);
        // Labels and stored values come from separate arrays, so the saved value is an entry from
        // delete_punches_values, not the visible text; the default must be one of those values.
        deletePunches.setEntries(R.array.delete_punches);
        deletePunches.setEntryValues(R.array.delete_punches_values);
        deletePunches.setDefaultValue("thirty");
        deletePunches.setDialogTitle(R.string.delete_punches_title);
        genApp.addPreference(deletePunches);
        PreferenceCategory dateTime = new PreferenceCategory(this);
        dateTime.setTitle(R.string.date_time_title);
        root.addPreference(dateTime);
        showDate = new CheckBoxPreference(this);
        showDate.setTitle(R.string.show_date_title);
        showDate.setDefaultValue(true);
        showDate.setKey(SHOW_DATE);
        dateTime.addPreference(showDate);
        dateFormat = new ListPreference(this);
        dateFormat.setKey(DATE_FORMAT);
        dateFormat.setTitle(R.string.date_format_title);
        dateFormat.setSummary(R.string.date_format_summary);
        dateFormat.setEntries(R.array.date_formats);
        // Entries and values both use date_formats, so the stored value is the visible format text
        // itself.
        dateFormat.setEntryValues(R.array.date_formats);
        dateFormat.setDefaultValue("MMMM DD, YYYY");
        dateTime.addPreference(dateFormat);
        showTime = new CheckBoxPreference(this);
        showTime.setKey(SHOW_TIME);
        showTime.setTitle(R.string.show_time_title);
        showTime.setDefaultValue(true);
        dateTime.addPreference(showTime);
        timeFormat = new CheckBoxPreference(this);
        timeFormat.setKey(TIME_FORMAT);
        timeFormat.setTitle(R.string.time_format_title);
        timeFormat.setSummary(R.string.time_format_summary);
        // Unchecked by default, unlike the two show options, which default to checked.
        timeFormat.setDefaultValue(false);
        dateTime.addPreference(timeFormat);
        return root;
    }
}
