/*
 * Opens the diary from the launcher and checks its list, the punch detail, deleting and editing a
 * punch, and export to external storage. Before each test, a Work punch from 09:00 and an open Gym
 * punch from 10:30 UTC on 5 March 2009 are added. Export goes through the filename dialog and
 * writes TimeDiary/<name>.txt. How it ends depends on the storage state, on whether the file
 * already exists, and on the delete_punches setting.
 */
package com.cybetix.android.lifestyle.timediary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

public class TimeDiaryTest extends AppTest {
    /**
     * The export lists the oldest punch first. An open punch shows the Not Completed text for both
     * End and Length, and empty notes leave nothing after Notes.
     */
    private static final String EXPORT = "Time Diary"
            + "\n\nWork\nTime Zone:\nUTC\nStart:\nMarch 5, 2009 at 09:00:00 am\nEnd:\n"
            + "March 5, 2009 at 10:30:00 am\nLength:\n01:30:00\nNotes:\ndesk"
            + "\n\nGym\nTime Zone:\nUTC\nStart:\nMarch 5, 2009 at 10:30:00 am\nEnd:\n"
            + "--- Not Completed ---\nLength:\n--- Not Completed ---\nNotes:\n";

    @Before
    public void twoPunches() {
        // One status is added so the launcher has something to show.
        app.addStatus("Work", 0, "");
        app.addPunch(new Punch("Work", "UTC", new GregorianCalendar(2009, 2, 5, 9, 0, 0), "desk"));
        app.addPunch(new Punch("Gym", "UTC", new GregorianCalendar(2009, 2, 5, 10, 30, 0), ""));
    }

    /** Opens the diary from the launcher's menu. */
    private TimeDiary diary() {
        StatusList a = launch();
        shadowOf(a).clickMenuItem(R.id.view_diary);
        return next(a);
    }

    /**
     * Each call builds a fresh row view, with no view to reuse, from the adapter at position i.
     */
    private View row(TimeDiary d, int i) {
        return d.getListAdapter().getView(i, null, d.getListView());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(PunchDetail p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private TimeDiary export(TimeDiary d, String name) {
        shadowOf(d).clickMenuItem(R.id.send_to);
        Dialog f = dialog();
        ((EditText) f.findViewById(R.id.notes)).setText(name);
        click(f.findViewById(R.id.ok_button));
        return d;
    }

    private static String exported(String name) throws Exception {
        // The dialog's name gets .txt added, inside a TimeDiary folder under external storage.
        File f = new File(Environment.getExternalStorageDirectory(), "TimeDiary/" + name + ".txt");
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void diaryListsPunchesNewestFirst() {
        TimeDiary d = diary();
        assertEquals(2, d.getListAdapter().getCount());
        View gym = row(d, 0), work = row(d, 1);
        assertEquals("Gym", text(gym, R.id.name));
        // List rows show the start date without a time.
        assertEquals("March 5, 2009", text(gym, R.id.start));
        assertEquals("--- Not Completed ---", text(gym, R.id.length));
        assertEquals("Work", text(work, R.id.name));
        assertEquals("01:30:00", text(work, R.id.length));
    }

    @Test
    public void detailShowsThePunchAndHidesTimesWhenBothAreOff() {
        TimeDiary d = diary();
        click(row(d, 1));
        PunchDetail p = next(d);
        assertEquals("Work", text(p, R.id.name));
        assertEquals("UTC", text(p, R.id.time_zone));
        assertEquals("March 5, 2009 at 09:00:00 am", text(p, R.id.start));
        assertEquals("March 5, 2009 at 10:30:00 am", text(p, R.id.end));
        assertEquals("desk", text(p, R.id.notes));
        click(p.findViewById(R.id.back_button));
        // The back button finishes the detail activity.
        assertTrue(p.isFinishing());

        prefs().edit().putBoolean("show_date", false).putBoolean("show_time", false).commit();
        // savePrefs makes the app read the changed preferences before the next detail is opened.
        app.savePrefs();
        click(row(d, 0));
        p = next(d);
        assertEquals(View.GONE, p.findViewById(R.id.start).getVisibility());
        // With both date and time off, the start value and the time zone label are hidden.
        assertEquals(View.GONE, p.findViewById(R.id.time_zone_text).getVisibility());
        assertEquals("--- Not Completed ---", text(p, R.id.length));
        // Empty notes show as the NONE text.
        assertEquals("--- NONE ---", text(p, R.id.notes));
    }

    @Test
    public void deletePunchRemovesItFromListAndDatabase() {
        TimeDiary d = diary();
        row(d, 1).performLongClick();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        // Deleting asks twice, and then a new diary is started without the punch.
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        d = next(d);
        assertEquals(1, d.getListAdapter().getCount());
        assertEquals("Gym", text(row(d, 0), R.id.name));
        assertEquals(1, query("SELECT count(*) FROM punches").getInt(0));
    }

    @Test
    public void editedNotesAreKept() {
        TimeDiary d = diary();
        row(d, 1).performLongClick();
        // The neutral choice on the long-press menu opens the notes editor for that row.
        clickAlert(AlertDialog.BUTTON_NEUTRAL);
        EditText notes = (EditText) dialog().findViewById(R.id.notes);
        assertEquals("desk", notes.getText().toString());
        notes.setText("meeting");
        click(dialog().findViewById(R.id.ok_button));
        // Saving notes leads to a StatusList, so the diary is opened again to check the detail.
        assertTrue(next(d) instanceof StatusList);
        assertEquals("meeting", query("SELECT notes FROM punches WHERE name = 'Work'").getString(0));
        d = diary();
        click(row(d, 1));
        PunchDetail p = next(d);
        assertEquals("meeting", text(p, R.id.notes));
    }

    @Test
    public void exportWritesPunchesOldestFirst() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        export(diary(), "week");
        assertEquals(EXPORT, exported("week"));
        // A successful export is reported by a toast.
        assertEquals(app.getString(R.string.export_succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportNeedsMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(diary()).clickMenuItem(R.id.send_to);
        // With storage removed, choosing the menu item only shows the not-mounted toast.
        assertEquals(app.getString(R.string.not_mounted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportToAnExistingNameAsksToOverwrite() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File old = new File(Environment.getExternalStorageDirectory(), "TimeDiary/week.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes("UTF-8"));
        TimeDiary d = export(diary(), "week");
        assertEquals(app.getString(R.string.file_exists_message), message(alert()));
        // The positive answer to the overwrite question leaves the old file as it was.
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("old", exported("week"));
        export(d, "week");
        // The negative answer writes the export over the old file.
        clickAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(EXPORT, exported("week"));
    }

    @Test
    public void exportCanEmptyTheDiary() throws Exception {
        // The "export" setting empties the diary once an export has been written.
        prefs().edit().putString("delete_punches", "export").commit();
        app.savePrefs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TimeDiary d = export(diary(), "week");
        assertEquals(EXPORT, exported("week"));
        // After export, a new diary is started, and it has no rows.
        assertEquals(0, ((TimeDiary) next(d)).getListAdapter().getCount());
        assertEquals(0, query("SELECT count(*) FROM punches").getInt(0));
        assertFalse(app.punchExists());
    }
}
