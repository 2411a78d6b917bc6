/*
 * Checks that settings changed on the preferences screen reach the punch detail once that screen
 * is paused. With the fourth date-format entry and the 24-hour checkbox set, a punch begun at
 * 13:04:05 on 5 March 2009 shows as 3/5/09 at 13:04:05.
 */
package com.cybetix.android.lifestyle.timediary.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.cybetix.android.lifestyle.timediary.free.prefs.Preferences;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.GregorianCalendar;

public class PreferencesTest extends AppTest {

    @Test
    public void leavingTheScreenAppliesTheSettings() {
        // GregorianCalendar months count from zero, so month 2 is March.
        app.addPunch(new Punch("Work", "UTC", new GregorianCalendar(2009, 2, 5, 13, 4, 5), ""));
        StatusList a = launch();
        shadowOf(a).clickMenuItem(R.id.preferences);
        ActivityController<?> screen = nextController(a);
        PreferenceScreen root = ((Preferences) screen.get()).getPreferenceScreen();
        ListPreference format = (ListPreference) root.findPreference("date_format");
        format.setValue(format.getEntryValues()[3].toString());
        ((CheckBoxPreference) root.findPreference("time_format")).setChecked(true);
        // Pausing the controller stands for leaving the screen; the detail text checked at the end
        // depends on the new values being applied at this point.
        screen.pause();

        shadowOf(a).clickMenuItem(R.id.view_diary);
        TimeDiary d = next(a);
        d.getListAdapter().getView(0, null, d.getListView()).performClick();
        PunchDetail p = next(d);
        assertEquals("3/5/09 at 13:04:05", ((TextView) p.findViewById(R.id.start)).getText());
    }
}
