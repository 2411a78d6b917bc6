/*
 * Shows every recorded punch in a list and exports them all as a plain-text file on external
 * storage. The list adapter is built once in onCreate from the application object's punch list.
 * The options menu's send item leads to export, which checks that storage is mounted and then
 * shows a filename dialog. streamFile takes a name, builds the text, and either writes a new file
 * or asks before overwriting an existing one. writeStream does the write and, when the delete
 * preference is ON_EXPORT, clears all punches and restarts the activity so the list is rebuilt.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;
import com.cybetix.android.lifestyle.timediary.free.views.PunchListAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This activity lists all of the punches that have been entered. It also
 * contains methods to export the punches to a file. It does not provide
 * a means to delete individual punches.
 * 
 */
public class TimeDiary extends ListActivity {
    /**
     * Application object that holds the punch list and the preferences; it is set in onCreate and
     * read at every export step.
     */
    private TDApp app;
    private Thread thread;
    /**
     * Overwrite-confirmation dialog, kept in a field so that its own button listeners can dismiss
     * it.
     */
    private AlertDialog ad;
    private PunchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_diary);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (TDApp) getApplication();
        adapter = new PunchListAdapter(app.getPunches(), this);
        setListAdapter(adapter);
        thread = Thread.currentThread();
    }

    @Override
    protected void onResume() { // If we already have a thread of execution,
        // don't start two.
        super.onResume();
        if (!(thread.isAlive()))
            thread.start();
    }

    @Override
    protected void onStop() { // Send the thread to the bottom of the processing
        // queue.
        super.onStop();
        Thread.yield();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int pos, long id) {
        super.onListItemClick(l, v, pos, id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.punch_list_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only send_to is handled, but every item is reported as consumed because true is always
        // returned.
        switch (item.getItemId()) {
        case R.id.send_to:
            export();
            break;
        }
        return true;
    }

    /**
     * Finishes this instance and starts a fresh one, so that onCreate builds a new adapter from
     * the punch list after it has been cleared.
     */
    private void reset() {
        finish();
        startActivity(new Intent(this, TimeDiary.class));
    }

    public void export() {
        // Export writes to external storage, so it stops with a toast when the card is not
        // mounted; otherwise the filename dialog is shown.
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            new FilenameDialog(this, R.style.Theme_Dialog).show();
        } else {
            Toast.makeText(this, R.string.not_mounted, Toast.LENGTH_LONG).show();
        }
    }

    public void streamFile(String filename) {
        // Folder result is /TimeDiary
        String output = "Time Diary";
        // Walks from the last index down to 0, so the file lists punches in reverse of their
        // stored order. Each block holds the name, then the Time Zone, Start, End, Length and
        // Notes headings, each followed by its value on its own line, with a blank line between
        // blocks. Start and End use the current preferences.
        for (int i = app.getPunches().size() - 1; i >= 0; i--) {
            final Punch punch = app.getPunches().get(i);
            output += "\n\n" + punch.getName() + "\nTime Zone:\n"
                    + punch.getTimeZone() + "\nStart:\n"
                    + punch.getStartString(app.getPrefs()) + "\nEnd:\n"
                    + punch.getEndString(app.getPrefs()) + "\nLength:\n"
                    + punch.getLengthString() + "\nNotes:\n"
                    + punch.getNotes();
        }
        try {
            final File directory = Environment.getExternalStorageDirectory();
            // Files go in a TimeDiary folder at the storage root, named after the input plus .txt;
            // for example, work becomes TimeDiary/work.txt.
            final File exportFolder = new File(directory, "/TimeDiary/");
            final File exportFile = new File(exportFolder, filename + ".txt");
            // A new file needs its folder first; mkdirs just returns false if the folder already
            // exists.
            if (!(exportFile.exists())) {
                exportFolder.mkdirs();
                exportFile.createNewFile();
                writeStream(exportFile, output);
            } else {
                // The listener below is an anonymous class that can only read final locals, and
                // output was reassigned in the loop, so a final copy is taken.
                final String text = output;
                ad = new AlertDialog.Builder(this)
                        .setTitle(R.string.file_exists_title)
                        .setMessage(R.string.file_exists_message)
                        .setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        ad.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.overwrite,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        try {
                                            ad.dismiss();
                                            // Overwrite deletes and recreates the file before
                                            // writing the new text.
                                            exportFile.delete();
                                            exportFile.createNewFile();
                                            writeStream(exportFile, text);
                                        } catch (IOException e) {
                                            Toast.makeText(TimeDiary.this,
                                                    R.string.export_failed,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }).create();
                ad.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.export_failed, Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void writeStream(File exportFile, String output) {
        try {
            final BufferedWriter writer = new BufferedWriter(
                    new FileWriter(exportFile));
            try {
                writer.write(output);
            } finally {
                writer.close();
            }
            // Punches are cleared only after write and close have both returned, so an export that
            // throws never reaches the delete; reset then reloads the emptied list.
            if (app.getPrefs().getDeletePunches() == Prefs.ON_EXPORT) {
                app.deleteAllPunches();
                reset();
            }
            Toast.makeText(this, R.string.export_succeeded, Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.export_failed, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
