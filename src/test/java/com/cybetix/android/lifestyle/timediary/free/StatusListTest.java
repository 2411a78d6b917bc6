/*
 * Drives the launcher screen through its menu, long-press menus and dialogs, and checks the button
 * table, the stored preferences and the punches table. Statuses are added through the app before
 * launch, and each test relaunches or follows the next started activity, because adding, editing
 * and deleting a status all end by starting a fresh StatusList. The screen helper flattens the
 * table into text, so one assertion covers both order and layout.
 */
package com.cybetix.android.lifestyle.timediary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class StatusListTest extends AppTest {

    /** Prints the launcher screen: the Currently line, then each status button's text by row. */
    private String screen(StatusList a) {
        // The first line is the Currently text, which reads the placeholder when no punch exists.
        String s = ((TextView) a.findViewById(R.id.currently_text)).getText().toString();
        TableLayout table = (TableLayout) a.findViewById(R.id.button_layout);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            s += "\n";
            // A child that is not a Button prints as [ ], which is how the empty cell beside an
            // odd last status appears.
            for (int c = 0; c < row.getChildCount(); c++)
                s += row.getChildAt(c) instanceof Button ? "[" + ((Button) row.getChildAt(c)).getText() + "]" : "[ ]";
        }
        System.out.println(s);
        return s;
    }

    /**
     * Row and column index into a two-wide table. For example, the third status, Read, sits at row
     * 1, column 0.
     */
    private Button button(StatusList a, int row, int column) {
        TableLayout table = (TableLayout) a.findViewById(R.id.button_layout);
        return (Button) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    /**
     * Each name's array index is passed as its position, so the buttons keep the order given.
     */
    private StatusList withStatuses(String... names) {
        for (int i = 0; i < names.length; i++)
            app.addStatus(names[i], i, "");
        return launch();
    }

    /** Long-presses a status button, then picks Edit and the given edit action. */
    private Dialog edit(StatusList a, Button b, int which) {
        b.performLongClick();
        // The neutral choice on the long-press menu is Edit. The second alert then picks the
        // editor: neutral opens the name and position form, and positive opens the update
        // settings.
        clickAlert(AlertDialog.BUTTON_NEUTRAL);
        clickAlert(which);
        return dialog();
    }

    /** Fills the add-status dialog, picks a position and presses its add button. */
    private StatusList save(StatusList a, Dialog d, String name, int position) {
        ((EditText) d.findViewById(R.id.name)).setText(name);
        ((Spinner) d.findViewById(R.id.insert)).setSelection(position);
        // Adding or saving starts a new StatusList, which is returned so later checks read the
        // refreshed screen.
        click(d.findViewById(R.id.add_status_button));
        return next(a);
    }

    @Test
    public void launcherOpensStatusList() {
        // With no statuses, no rows are drawn at all.
        assertEquals("--- No Existing Punches ---", screen(launch()));
        app.addStatus("Work", 0, "");
        app.addStatus("Gym", 1, "");
        app.addStatus("Read", 2, "");
        // Three statuses fill two rows, and the fourth cell is left empty.
        assertEquals("--- No Existing Punches ---\n[Work][Gym]\n[Read][ ]", screen(launch()));
    }

    @Test
    public void addStatusPlacesItAndKeepsIt() {
        StatusList a = launch();
        shadowOf(a).clickMenuItem(R.id.add_status);
        Spinner insert = (Spinner) dialog().findViewById(R.id.insert);
        // With no statuses, the position spinner offers a single choice.
        assertEquals(1, insert.getCount());
        a = save(a, dialog(), "Work", 0);
        shadowOf(a).clickMenuItem(R.id.add_status);
        insert = (Spinner) dialog().findViewById(R.id.insert);
        assertEquals("Before Work", insert.getItemAtPosition(0));
        // The default selection is 1, after the only entry, while choice 0 places the new status
        // before Work.
        assertEquals(1, insert.getSelectedItemPosition());
        a = save(a, dialog(), "Gym", 0);
        assertEquals("--- No Existing Punches ---\n[Gym][Work]", screen(a));
        // Statuses are stored as one string, with a bar before each name and one at the end.
        assertEquals("|Gym|Work|", prefs().getString("statuses", ""));
        restart();
        assertEquals("--- No Existing Punches ---\n[Gym][Work]", screen(launch()));
    }

    @Test
    public void cancelWithEmptyNameAsksAboutUnsavedChanges() {
        StatusList a = withStatuses("Work", "Gym");
        // Row 0, column 1 is the second status, Gym.
        Dialog d = edit(a, button(a, 0, 1), AlertDialog.BUTTON_NEUTRAL);
        ((EditText) d.findViewById(R.id.name)).setText("");
        click(d.findViewById(R.id.cancel_button));
        AlertDialog ask = alert();
        assertEquals(app.getString(R.string.unsaved_changes_message), message(ask));
        // The neutral answer closes the editor without saving, so the stored list still reads Work
        // then Gym.
        clickAlert(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(d.isShowing());
        assertEquals("|Work|Gym|", prefs().getString("statuses", ""));

        d = edit(a, button(a, 0, 1), AlertDialog.BUTTON_NEUTRAL);
        click(d.findViewById(R.id.cancel_button));
        // An unchanged edit dialog closes at once, without asking.
        assertFalse(d.isShowing() || alert().isShowing());

        shadowOf(a).clickMenuItem(R.id.add_status);
        click(dialog().findViewById(R.id.cancel_button));
        // The add dialog asks about unsaved changes even when nothing was typed, unlike an
        // unchanged edit dialog.
        assertTrue(alert().isShowing());
        assertEquals(app.getString(R.string.unsaved_changes_message), message(alert()));
    }

    @Test
    public void punchInRecordsAndClosesThePreviousPunch() {
        GregorianCalendar hourAgo = new GregorianCalendar();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // The open punch began an hour ago, so the next punch-in must close it.
        app.addPunch(new Punch("Work", "", hourAgo, ""));
        StatusList a = withStatuses("Work", "Gym");
        EditText notes = (EditText) a.findViewById(R.id.notes);
        notes.setText("desk");
        click(button(a, 0, 1));
        // The notes field is cleared once its text has gone into the new punch.
        assertEquals("", notes.getText().toString());
        assertEquals("Currently: Gym", ((TextView) a.findViewById(R.id.currently_text)).getText());
        Cursor c = query("SELECT name, time_zone, notes, length, end_year FROM punches ORDER BY id");
        // The closed punch's length is in milliseconds, between one hour and one hour and a
        // minute, which leaves room for the test's own run time.
        assertTrue(c.getLong(3) >= 3600000 && c.getLong(3) < 3660000);
        assertEquals(new GregorianCalendar().get(Calendar.YEAR), c.getInt(4));
        c.moveToNext();
        TimeZone tz = TimeZone.getDefault();
        assertEquals("Gym", c.getString(0));
        // The time zone is stored as its long display name, using daylight time when it is
        // currently in force.
        assertEquals(tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.LONG), c.getString(1));
        assertEquals("desk", c.getString(2));
        // A length of -1 marks the new punch as still open.
        assertEquals(-1, c.getLong(3));
        restart();
        assertEquals("Currently: Gym\n[Work][Gym]", screen(launch()));
    }

    @Test
    public void editStatusReplacesItAndRenamesHistory() {
        StatusList a = withStatuses("A", "B", "C");
        // Punching in on B first gives the history a punch whose name the edit can change.
        click(button(a, 0, 1));
        Dialog d = edit(a, button(a, 0, 1), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("B", ((EditText) d.findViewById(R.id.name)).getText().toString());
        // The spinner opens on the status's own position, 1 for B.
        assertEquals(1, ((Spinner) d.findViewById(R.id.insert)).getSelectedItemPosition());
        ((CheckBox) d.findViewById(R.id.change_history)).setChecked(true);
        a = save(a, d, "B2", 1);
        assertEquals("Currently: B2\n[A][B2]\n[C][ ]", screen(a));
        assertEquals("|A|B2|C|", prefs().getString("statuses", ""));
        assertEquals("B2", query("SELECT name FROM punches").getString(0));
        assertEquals("B2", app.getPunches().get(0).getName());
    }

    @Test
    public void editTwitterSettingsAreKept() {
        StatusList a = withStatuses("Work", "Gym");
        Dialog d = edit(a, button(a, 0, 1), AlertDialog.BUTTON_POSITIVE);
        CheckBox auto = (CheckBox) d.findViewById(R.id.auto_update);
        EditText text = (EditText) d.findViewById(R.id.update_string);
        assertEquals("Currently %s.", text.getText().toString());
        auto.setChecked(false);
        text.setText("At the gym");
        click(d.findViewById(R.id.save_button));
        restart();
        // The settings are lists with one entry per status in button order, so only Gym's second
        // entry changes.
        assertEquals("[true, false]", app.getPrefs().getStatusAutoUpdate().toString());
        assertEquals("[Currently %s., At the gym]", app.getPrefs().getStatusUpdateString().toString());
    }

    @Test
    public void deleteStatusLeavesThePlaceholderLast() {
        StatusList a = withStatuses("Work", "Gym");
        button(a, 0, 0).performLongClick();
        // The positive choice on the long-press menu is Delete, and the second positive confirms
        // it.
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        a = next(a);
        // Gym moves into the first cell, and the cell beside it is empty.
        assertEquals("--- No Existing Punches ---\n[Gym][ ]", screen(a));
        button(a, 0, 0).performLongClick();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        // Deleting the last status leaves no rows, so the placeholder entry kept in the settings
        // is never drawn as a button.
        assertEquals("--- No Existing Punches ---", screen(next(a)));
    }

    @Test
    public void homeTimelineOnlyOffersTheMarketPage() {
        StatusList a = launch();
        shadowOf(a).clickMenuItem(R.id.home_timeline);
        assertEquals(app.getString(R.string.not_licensed), message(alert()));
        // Declining closes the alert and starts nothing.
        clickAlert(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(alert().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a).clickMenuItem(R.id.home_timeline);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://market.android.com/details?id=" + app.getPackageName(), market.getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
