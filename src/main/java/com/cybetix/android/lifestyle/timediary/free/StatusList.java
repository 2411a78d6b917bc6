/*
 * Shows one button per saved status in a two-column table and records a punch when one is tapped,
 * using the shared TDApp object for statuses and punch storage. The views are rebuilt on every
 * resume through setUpViews. A long press opens a chain of dialogs. Delete leads to a confirmation
 * that removes the status and restarts the activity with reset. Edit offers either the status-name
 * dialog or the per-status Twitter dialog. Every dialog is held in the shared ad field so its
 * anonymous button handlers can dismiss it.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cybetix.android.lifestyle.timediary.free.prefs.Preferences;
import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 
 * The main screen of the application. A list of statuses are displayed and 
 * allows the user to 'punch in'.
 * 
 *
 */
public class StatusList extends Activity {
	/**
	 * Application object that owns the statuses, the punches and the database; fetched once in
	 * onCreate and used by every handler below.
	 */
	private TDApp app;
	/**
	 * Buttons in status order, so position i matches status index i; recreated empty on each
	 * resume.
	 */
	private ArrayList<Button> buttons; 
	private TextView currentlyText;
	private EditText notes;
	private TableLayout buttonLayout;
	/**
	 * Row being filled by setUpViews; a new one is started at every even index so each row holds
	 * two buttons.
	 */
	private TableRow row;
	private Thread thread;
	/**
	 * Most recently built dialog, shared by all the dialog builders so that the click handlers
	 * created inside them can dismiss it.
	 */
	private AlertDialog ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (TDApp) getApplication();
		
		thread = Thread.currentThread();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!thread.isAlive())
			thread.start();
		
		// The layout is set on each resume rather than once, so setUpViews always adds rows to a
		// fresh, empty table instead of appending a second copy.
		setContentView(R.layout.main);
		
		// Must start empty because setUpViews adds each button and then reads it back with
		// buttons.get(i) using the loop index.
		buttons = new ArrayList<Button>(1);
		
		setUpViews();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Thread.yield();
	}

	/**
	 * Inflates the menu for the Activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.status_list_menu, menu);
		return true;
	}
	
	/**
	 * Dictates the action that takes place when the menu is used.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_status:
			// Displays the dialog used to add a new status
			new AddStatusDialog(this, R.style.Theme_Dialog, -1, "").show();
			break;
		case R.id.view_diary:
 			// Launches the activity used to view the diary
			Intent i = new Intent(this, TimeDiary.class);
			startActivity(i);
			
			break;
		case R.id.preferences:
 			// Launches the activity used to set preferences
			Intent j = new Intent(this, Preferences.class);
			startActivity(j);
			
			break;
		case R.id.home_timeline:
			// Not available in this version, offers the market page instead
			ad = new AlertDialog.Builder(StatusList.this).setTitle(R.string.not_licensed_title).
					setCancelable(false).
					setMessage(R.string.not_licensed).
					setPositiveButton("Buy App", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ad.dismiss();
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://market.android.com/details?id=" + getPackageName()));
							startActivity(marketIntent);
						}
					}).
					setNegativeButton("Exit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ad.dismiss();
						}
					}).create();
			ad.show();
			break;
		}
		
		return true;
	}
	
	/**
	 * Asks whether to edit the Twitter settings or the name of the status at index; statusName
	 * goes on to AddStatusDialog together with that index.
	 */
	protected void editWhat (final int index, final String statusName) {
		ad = new AlertDialog.Builder(StatusList.this).setTitle(R.string.edit_what).
				setMessage(R.string.edit_what_message).
				setPositiveButton(R.string.edit_twitter, new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog , int which) {
						ad.dismiss();
						new EditTwitterPropsDialog(StatusList.this, R.style.Theme_Dialog, index).show();
						
					}
				}).
				setNeutralButton(R.string.edit_status, new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog , int which) {
						ad.dismiss();
						new AddStatusDialog(StatusList.this, R.style.Theme_Dialog, index, statusName).show();
						
					}
				}).
				setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int which) {
						ad.dismiss();
					}
				}).create();
		ad.show();
		
	}
	
	/**
	 * Stamps the punch with the current time and the zone's long display name, choosing the
	 * daylight or standard name by whether this moment falls in daylight time. TDApp.addPunch then
	 * closes the previous punch at this same time.
	 */
	private void statusButtonClick(int index) {
		GregorianCalendar time = new GregorianCalendar();
		TimeZone tz = time.getTimeZone();
		String timeZone = tz.getDisplayName(tz.inDaylightTime(time.getTime()), TimeZone.LONG);
		String punchNotes = notes.getText().toString();
		
		app.addPunch(new Punch(app.getPrefs().getStatuses().get(index), timeZone, time, punchNotes));
		
		currentlyText.setText("Currently: " + app.getPrefs().getStatuses().get(index));
		
		// Cleared after the punch is recorded so the next punch starts with no notes.
		notes.setText("");
	}
	
	public void reset() {
		// The activity inflates anew, while the application context
		// persists.
		finish();
		Intent i = new Intent(this, this.getClass());
		startActivity(i);
	}
	
	/**
	 * Creates the dialog confirming the deletion of a status.
	 */
	protected void showConfirmDialog (final int index) {
		ad = new AlertDialog.Builder(StatusList.this).setTitle(R.string.confirm_delete).
				setMessage(R.string.confirm_delete_message).
				setPositiveButton(R.string.delete, new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog , int which) {
						ad.dismiss();
						// Deletes first and then restarts, so the rebuilt buttons capture indices
						// that match the shortened list; the old buttons' captured indices would
						// point past the removed entry.
						app.deleteStatus(index);
						reset();
					}
				}).
				setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int which) {
						ad.dismiss();
					}
				}).create();
		ad.show();
	}
	
	/**
	 * Links the UI views and its members to the controls and buttons
	 */
	private void setUpViews() {		
		// Status line views
		currentlyText = (TextView) findViewById(R.id.currently_text);
		// With no punch yet the placeholder is shown instead of calling getCurrentPunch, which is
		// still null in that case.
		currentlyText.setText(app.punchExists() ? 
				"Currently: " + app.getCurrentPunch().getName() 
				: "--- No Existing Punches ---");
		notes = (EditText) findViewById(R.id.notes);
		buttonLayout = (TableLayout) findViewById(R.id.button_layout);
		buttonLayout.setStretchAllColumns(true);
		
		// Get the saved status bars
		ArrayList<String> statuses = app.getPrefs().getStatuses();
		
		// If the list of status' does not equal the default value,
		// load the list and style the buttons
		if (!statuses.get(0).equals(Prefs.NO_STATUSES)) {
			for (int i = 0; i < statuses.size(); i++) {
				// Set the button properties
				Button button = new Button(this);
				button.setText(statuses.get(i));
				button.setMinLines(2);
				
				// Copied into finals so each anonymous listener keeps the index and name of its
				// own button.
				final int index = i;
				final String statusName = statuses.get(index);
				
				// Set the onClickListeners
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						statusButtonClick(index);
					}
				});
				
				// For editing/deleting statuses
				button.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						// Returns true so the long press is consumed and no ordinary click, and
						// therefore no punch, follows it.
						ad = new AlertDialog.Builder(StatusList.this).setTitle(R.string.edit_status).
								setMessage(R.string.edit_status_message).
								setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ad.dismiss();
										showConfirmDialog(index);
									}
								}).
								setNeutralButton(R.string.edit, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ad.dismiss();
										editWhat(index, statusName);
									}
								}).
								setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ad.dismiss();
									}
								}).create();
						ad.show();
						
						return true;
					}
				});
				
				// In order to achieve two buttons across, must create the
				// table layout
				if (i % 2 == 0) { // create new row
					row = new TableRow(this);
				}
				
				// Width 0 with weight 1 gives every cell an equal share of the row.
				TableRow.LayoutParams params =
					new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1);
				buttons.add(button);	
				row.addView(buttons.get(i), params);
				
				// With an odd count the last button sits alone at an even index, so an empty
				// LinearLayout takes the second cell and keeps that button at half width. For
				// example, with 3 statuses row one holds buttons 0 and 1, and row two holds button
				// 2 and the filler.
				if (i == statuses.size() -1 && i % 2 == 0) { // if odd last button
					LinearLayout layout = new LinearLayout(this);
					TableRow.LayoutParams layoutParams =
						new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1);
					row.addView(layout, layoutParams);
				}
				
				// A row is attached after its second button or after the final button, so each row
				// is added exactly once.
				if (i % 2 == 1 || i == statuses.size() -1) // add the row when no new rows are needed 
					buttonLayout.addView(row);
			}
		}
	}
}
