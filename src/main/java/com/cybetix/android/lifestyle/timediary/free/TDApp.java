/*
 * Holds the app-wide state that outlives any screen: preferences parsed into a Prefs object, the
 * punches table in SQLite with a newest-first list in memory, and old tweets saved as a
 * bar-delimited string. onCreate reads the preferences and opens the database. It loads, sorts and
 * prunes punches only when a current punch id is stored. Adding a punch inserts a row, closes the
 * previous current punch with an end time and length, and stores the new id under the
 * current_punch key. Status lists are written back to shared preferences after every add,
 * delete or Twitter change.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.cybetix.android.lifestyle.timediary.free.prefs.Preferences;
import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;
import com.cybetix.android.lifestyle.timediary.free.punches.PunchSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 
 * The Application Object that is persistent through the program's life span.
 * 
 *
 */
public class TDApp extends Application {
	/**
	 * Rebuilt in full by loadPrefs from the shared preferences each time it runs.
	 */
	private Prefs prefs;
	// Used to store punches
	private SQLiteDatabase database;
	/**
	 * Newest punch, which stays open until the next addPunch; null until a punch is loaded or
	 * added.
	 */
	private Punch currentPunch;
	private Punch detailPunch;
	/**
	 * Kept newest first: addPunch inserts at 0 and reorderPunches sorts by descending start, so
	 * index 0 is the current punch.
	 */
	private ArrayList<Punch> punches;
	/**
	 * After loadOldTweets, a single empty string stands for no tweets.
	 */
	private ArrayList<String> oldTweets;
	private SharedPreferences sp;
	/**
	 * Database id of the current punch, or -1 when there is none; mirrored under CURRENT_PUNCH in
	 * the shared preferences.
	 */
	private long currentId = -1;
	
	// Constants
	private final String STATUSES_KEY = "statuses";
	private final String STATUS_AUTO_UPDATE = "status_auto_update";
	private final String STATUS_UPDATE_STRING = "status_update_string";
	private final String OLD_TWEETS = "old_tweets";
	private final String CURRENT_PUNCH = "current_punch";

	@Override
	public void onCreate() {
		super.onCreate();

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		loadPrefs();
		
		punches = new ArrayList<Punch>();
		
		// Load the punches
		PunchSQLiteOpenHelper sql = new PunchSQLiteOpenHelper(this);
		database = sql.getWritableDatabase();
		
		// Punches are read only when a current id was stored, so nothing is loaded once
		// deleteAllPunches has saved -1.
		currentId = sp.getLong(CURRENT_PUNCH, -1);
		
		if (currentId != -1) {
			loadPunches();
			reorderPunches();
		}
		
		loadOldTweets();
	}
	
	/**
	 * Maps list-preference strings to numbers. For delete_punches, seven, fourteen and thirty
	 * become days, export becomes -1 and anything else 0. For auto_update, auto, ask and anything
	 * else become 0, 1 and 2, and notes_handling maps onscreen, prompt and anything else the same
	 * way.
	 */
	private void loadPrefs() {
		// Translates the time in days to a number
		int deletePunches;
		String punchTime = sp.getString(Preferences.DELETE_PUNCHES, "thirty");
		
		if (punchTime.equals("seven"))
			deletePunches = Prefs.SEVEN_DAYS;
		else if (punchTime.equals("fourteen"))
			deletePunches = Prefs.FOURTEEN_DAYS;
		else if (punchTime.equals("thirty"))
			deletePunches = Prefs.THIRTY_DAYS;
		else if (punchTime.equals("export"))
			deletePunches = Prefs.ON_EXPORT;
		else
			deletePunches = Prefs.NEVER;
		
		boolean showDate = sp.getBoolean(Preferences.SHOW_DATE, true);
		String dateFormat = sp.getString(Preferences.DATE_FORMAT, "MMMM DD, YYYY");
		boolean showTime = sp.getBoolean(Preferences.SHOW_TIME, true);
		boolean milTimeFormat = sp.getBoolean(Preferences.TIME_FORMAT, false);
		
		// Translate 'auto_update' to a number
		String twitterUpdate = sp.getString(Preferences.AUTO_UPDATE, "auto");
		int autoUpdate;
		
		if (twitterUpdate.equals("auto"))
			autoUpdate = Prefs.UPDATE_AUTOMATICALLY;
		else if (twitterUpdate.equals("ask"))
			autoUpdate = Prefs.UPDATE_ASK;
		else
			autoUpdate = Prefs.UPDATE_NEVER;
		
		// Translate 'notes handling' to a number
		String notesHandling = sp.getString(Preferences.NOTES_HANDLING, "onscreen");
		int handling;
		
		if (notesHandling.equals("onscreen"))
			handling = Prefs.NOTES_USE_ONSCREEN;
		else if (notesHandling.equals("prompt"))
			handling = Prefs.NOTES_PROMPT;
		else
			handling = Prefs.NOTES_NEVER;
		
		// Load the rest of the preferences
		prefs = new Prefs(sp.getString(STATUSES_KEY, ""),
				deletePunches,
				showDate,
				dateFormat,
				showTime,
				milTimeFormat,
				autoUpdate,
				handling,
				sp.getString(STATUS_AUTO_UPDATE, ""),
				sp.getString(STATUS_UPDATE_STRING, ""));
	}
	
	/**
	 * Only re-reads the shared preferences into a fresh Prefs; nothing is written here.
	 */
	public void savePrefs() {
		loadPrefs();
	}
	
	public void addStatus(String statusName, int index, String oldName) {
		
		prefs.addStatus(statusName, index);
		saveStatuses();
		
		// When renaming (non-empty oldName) while punches exist, every punch row and in-memory
		// punch with the old name is renamed too, so history follows the new name.
		if (!oldName.equals("") && currentId != -1) {
			// Update entries in the database
			ContentValues cv = new ContentValues();
			cv.put("name", statusName);
			String whereClause = String.format("%s = ?", 
					"name");
			database.update("punches", cv, whereClause, new String[] {oldName});
			
			// Update saved punches
			for (int i = 0; i < punches.size(); i++)
				if (punches.get(i).getName().equals(oldName))
					punches.get(i).setName(statusName);
		}
	}
	
	public void deleteStatus(int index) {
		// An index past the end is ignored, but the statuses are still saved.
		if (prefs.getStatuses().size() > index)
			prefs.deleteStatus(index);
		
		saveStatuses();
	}
	
	/**
	 * Construct a string of saved statuses and save them to preferences.
	 */
	private void saveStatuses() {
		// Each list is stored as a leading bar followed by every entry and a bar; auto-update
		// flags become 1 or 0. For example, statuses Work and Gym give |Work|Gym|. All three lists
		// are walked with one index, so they must stay the same length.
		SharedPreferences.Editor ed = sp.edit();
		String tempName = "|";
		String tempAutoUpdate = "|";
		String tempUpdateString = "|";
		
		for (int i = 0; i < prefs.getStatuses().size(); i++) {
			tempName += prefs.getStatuses().get(i) + "|";
			tempAutoUpdate += (prefs.getStatusAutoUpdate().get(i) ? "1" : "0") + "|";
			tempUpdateString += prefs.getStatusUpdateString().get(i) + "|";
		}
		
		ed.putString(STATUSES_KEY, tempName);
		ed.putString(STATUS_AUTO_UPDATE, tempAutoUpdate);
		ed.putString(STATUS_UPDATE_STRING, tempUpdateString);
		
		ed.commit();
	}
	
	/**
	 * Changes the Prefs and writes the status lists back to the shared preferences.
	 */
	public void changeTwitterProps(boolean autoUpdate, String updateString, int index) {
		prefs.changeStatusAutoUpdate(autoUpdate, index);
		prefs.changeStatusUpdateString(updateString, index);
		saveStatuses();
	}
	
	private void loadPunches() {
		if (sp.getLong(CURRENT_PUNCH, -1) != -1) {
			// ORDER BY applies DESC only to start_second, so rows come back mostly oldest first;
			// reorderPunches then does the full newest-first sort.
			Cursor c = database.query("punches", 
					new String[] {"id", "name", "time_zone", "start_year", "start_month",
							"start_day", "start_hour", "start_minute", "start_second",
							"end_year", "end_month", "end_day", "end_hour", "end_minute",
							"end_second", "length", "notes"},
					null, null, null, null, 
					String.format("%s,%s,%s,%s,%s,%s DESC",
							"start_year", "start_month", "start_day", "start_hour",
							"start_minute", "start_second"));
			c.moveToFirst();
			
			if (!c.isAfterLast()) {
		    	do {
		    		
		    		long id = c.getLong(0);
		    		String name = c.getString(1);
		    		String timeZone = c.getString(2);
		    		
		    		int startYear = c.getInt(3);
		    		int startMonth = c.getInt(4);
		    		int startDay = c.getInt(5);
		    		int startHour = c.getInt(6);
		    		int startMinute = c.getInt(7);
		    		int startSecond = c.getInt(8);
		
		    		int endYear = c.getInt(9);
		    		int endMonth = c.getInt(10);
		    		int endDay = c.getInt(11);
		    		int endHour = c.getInt(12);
		    		int endMinute = c.getInt(13);
		    		int endSecond = c.getInt(14);
		    		
		    		long length = c.getLong(15);
		    		
		    		String notes = c.getString(16);
		    		
		    		// Months are stored as Calendar.MONTH values, which are 0-based, so they go
		    		// straight back into GregorianCalendar.
		    		Punch p = new Punch(id, name, timeZone,
		    				new GregorianCalendar(startYear, startMonth, startDay,
		    						startHour, startMinute, startSecond),
		    				new GregorianCalendar(endYear, endMonth, endDay, endHour,
		    						endMinute, endSecond), length, notes);
		    		punches.add(p);
		    		
		    	} while (c.moveToNext());
			}
			c.close();
		}
	}
	
	private void reorderPunches() {
		// Reorder the punches from newest to oldest start time
	    for (int i = 1; i < punches.size(); i++) {
	    	int j = i;
	    	Punch p = punches.get(i);
	    	
	    	while (j > 0 && punches.get(j-1).getStart().compareTo(p.getStart()) == -1) {
	    		punches.set(j, punches.get(j-1));
	    		j--;
	    	}
	    	
	    	punches.set(j, p);
	    }
	    
	    // The newest loaded punch becomes current, replacing the id read from the preferences.
	    currentPunch = punches.get(0);
	    currentId = currentPunch.getId();
	    
		// Check the db of punches to delete punches based on
		// the delete preferences
		if (prefs.getDeletePunches() > 0) {
			GregorianCalendar rightNow = new GregorianCalendar();
			int currentMonth = rightNow.get(GregorianCalendar.MONTH);
			int currentDate = rightNow.get(GregorianCalendar.DAY_OF_MONTH);
			long today = new GregorianCalendar(rightNow.get(GregorianCalendar.YEAR), currentMonth, currentDate).getTimeInMillis();
			
			// Start from the oldest punch and stop at the first one
			// that is recent enough to keep; the age is the number of
			// dates between the punch's start and today, across years
			for (int i = punches.size() - 1; i >= 1; i--) {
				int punchMonth = punches.get(i).getStart().get(GregorianCalendar.MONTH);
				int punchDate = punches.get(i).getStart().get(GregorianCalendar.DAY_OF_MONTH);
				long punchDay = new GregorianCalendar(punches.get(i).getStart().get(GregorianCalendar.YEAR), punchMonth, punchDate).getTimeInMillis();
				
				// Rounding absorbs the hour that a daylight-saving change adds or takes
				if (Math.round((today - punchDay) / 86400000.0) > prefs.getDeletePunches()) {
					deletePunch(i);
				} else
					break;
			}
		}
	}
	
	public void deletePunch(int index) {
		String whereClause = String.format("%s = ?", "id");
		// Removes the row by id, then makes whatever is now at index 0 current, or none, and saves
		// that id.
		database.delete("punches", whereClause, new String[] {"" + punches.get(index).getId()});
		punches.remove(index);
		
		if (punches.size() > 0) {
			currentPunch = punches.get(0);
			currentId = currentPunch.getId();
	    } else {
	    	currentPunch = null;
	    	currentId = -1;
	    }
		
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(CURRENT_PUNCH, currentId);
		ed.commit();
	}
	
	public void deleteAllPunches() {
		// Clears the table and the list; currentId becomes -1, so the next addPunch does not try
		// to close a punch.
		database.delete("punches", null, null);
		
		punches.clear();
		
		SharedPreferences.Editor ed = sp.edit();
		currentId = -1;
		ed.putLong(CURRENT_PUNCH, -1);
		ed.commit();
	}
	
	/**
	 * Sets the notes of the punch at index and writes them to its row.
	 */
	public void changeNotes(String notes, int index) {
		Punch p = punches.get(index);
		p.setNotes(notes);
		
		ContentValues cv = new ContentValues();
		cv.put("notes", notes);
		String whereClause = String.format("%s = ?", "id");
		database.update("punches", cv, whereClause, new String[] {"" + p.getId()});
	}
	
	public void addPunch(Punch p) {
		assert p != null;
		punches.add(0, p);
		
		// Add the punch into the database
		ContentValues cv = new ContentValues();
		cv.put("name", p.getName());
		cv.put("time_zone", p.getTimeZone());
		
		GregorianCalendar time = p.getStart();
		cv.put("start_year", time.get(GregorianCalendar.YEAR));
		cv.put("start_month", time.get(GregorianCalendar.MONTH));
		cv.put("start_day", time.get(GregorianCalendar.DAY_OF_MONTH));
		cv.put("start_hour", time.get(GregorianCalendar.HOUR_OF_DAY));
		cv.put("start_minute", time.get(GregorianCalendar.MINUTE));
		cv.put("start_second", time.get(GregorianCalendar.SECOND));
		
		// A length of -1 marks a punch that has no end yet.
		cv.put("length", -1);
		cv.put("notes", p.getNotes());
		
		long id = database.insert("punches", null, cv);
		p.setId(id);
		
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(CURRENT_PUNCH, currentId);
		ed.commit();
		
		// When a previous punch exists, its end becomes this punch's start and its length is the
		// gap in milliseconds. For example, starts at 09:00:00 and 10:30:00 give 5400000.
		if (currentId != -1) {
			ContentValues cf = new ContentValues();
			long length = time.getTimeInMillis() - currentPunch.getStart().getTimeInMillis();
			
			cf.put("end_year", time.get(GregorianCalendar.YEAR));
			cf.put("end_month", time.get(GregorianCalendar.MONTH));
			cf.put("end_day", time.get(GregorianCalendar.DAY_OF_MONTH));
			cf.put("end_hour", time.get(GregorianCalendar.HOUR_OF_DAY));
			cf.put("end_minute", time.get(GregorianCalendar.MINUTE));
			cf.put("end_second", time.get(GregorianCalendar.SECOND));
			cf.put("length", length);
			
			String whereClause = String.format("%s = ?", "id");
			database.update("punches", cf, whereClause, new String[] {"" + currentId});
			
			currentPunch.setEnd(time);
			currentPunch.setLength(length);
			
			// Update ArrayList
			for (int i = 1; i < punches.size(); i++) {
				if (punches.get(i).getId() == currentId)
					punches.set(i, currentPunch);
			}
		}
		
		// The new punch becomes current only after the old one was closed using the previous
		// currentId.
		currentId = id;
		currentPunch = p;
		
		ed = sp.edit();
		ed.putLong(CURRENT_PUNCH, currentId);
		ed.commit();
	}

	/**
	 * Parses the bar-delimited form that addOldTweet writes: the first entry replaces the empty
	 * placeholder and the rest are appended. For example, |x|y| gives [x, y].
	 */
	private void loadOldTweets() {
		String saved = sp.getString(OLD_TWEETS, "");
		oldTweets = new ArrayList<String>(1);
		oldTweets.add("");
		
		if (!saved.equals("")) {
			int i = 1;
			oldTweets.set(0, saved.substring(i, saved.indexOf("|", i)));
			i = saved.indexOf("|", i) + 1;

			while (saved.indexOf("|", i) != saved.length() && i < saved.length()) {
				oldTweets.add(saved.substring(i, saved.indexOf("|", i)));
				i = saved.indexOf("|", i) + 1;
			}
		}
	}
	
	public void addOldTweet(String s) {
		// A lone empty string is the no-tweets placeholder, so it is replaced rather than kept.
		if (oldTweets.size() == 1 && oldTweets.get(0).equals("")) {
			oldTweets.set(0, s);
		} else {
			oldTweets.add(s);
		}
		
		SharedPreferences.Editor ed = sp.edit();
		// Rewrites the whole list in the same bar-delimited form that loadOldTweets reads.
		String saved = "|";
		
		for (int i = 0; i < oldTweets.size(); i++)
			saved += oldTweets.get(i) + "|";
		
		ed.putString(OLD_TWEETS, saved);
		ed.commit();
	}
	
	public void deleteOldTweets() {
		// Leaves the list truly empty, without the placeholder, so addOldTweet simply appends.
		while (oldTweets.size() > 0)
			oldTweets.remove(0);
		
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(OLD_TWEETS, "");
		ed.commit();
	}
	
	public ArrayList<String> getOldTweets() {
		return oldTweets;
	}

	public Prefs getPrefs() {
		return prefs;
	}

	public Punch getCurrentPunch() {
		return currentPunch;
	}
	
	public Punch getDetailPunch() {
		return detailPunch;
	}
	
	public void setDetailPunch(Punch p) {
		detailPunch = p;
	}
	
	public ArrayList<Punch> getPunches() {
		return punches;
	}

	/**
	 * Based on currentId, not on the list.
	 */
	public boolean punchExists() {
		return (currentId != -1);
	}
}
