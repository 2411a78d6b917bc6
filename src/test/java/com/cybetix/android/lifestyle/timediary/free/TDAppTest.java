/*
 * Exercises the application object directly: adding, loading and deleting punches, pruning at
 * start, status renames and the stored list of old tweets. Each restart reruns app.onCreate, which
 * reads the stored data again and applies the delete_punches setting. Punches come back newest
 * first, and each closed punch ends where the next one begins.
 */
package com.cybetix.android.lifestyle.timediary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TDAppTest extends AppTest {

    private void punch(String name, GregorianCalendar start) {
        app.addPunch(new Punch(name, "UTC", start, ""));
    }

    private String names() {
        String s = "";
        for (Punch p : app.getPunches())
            s += p.getName() + " ";
        return s.trim();
    }

    @Test
    public void punchesComeBackNewestFirstAndClosed() {
        // Setting "never" keeps the 2009 punches through the restart.
        prefs().edit().putString("delete_punches", "never").commit();
        punch("Work", new GregorianCalendar(2009, 2, 5, 10, 30, 0));
        punch("Gym", new GregorianCalendar(2009, 2, 6, 9, 0, 0));
        restart();
        assertEquals("Gym Work", names());
        Punch work = app.getPunches().get(1);
        // 10:30 on 5 March to 09:00 on 6 March is 22.5 hours, or 81,000,000 ms.
        assertEquals(81000000, work.getLength());
        assertEquals(app.getPunches().get(0).getStart(), work.getEnd());
        assertEquals("Gym", app.getCurrentPunch().getName());
    }

    @Test
    public void pruningAtStartKeepsTheNewest() {
        Calendar now = new GregorianCalendar();
        // Both punches fall in the previous calendar year, well past the thirty-day setting, so
        // only the setting decides what survives.
        int month = now.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.MARCH : Calendar.JANUARY;
        int year = now.get(Calendar.YEAR) - 1;
        punch("Newest", new GregorianCalendar(year, month, 2));
        for (String days : new String[] {"seven", "fourteen", "thirty", "never"}) {
            // A fresh Old punch is added each round because the round before pruned it.
            punch("Old", new GregorianCalendar(year, month, 1));
            prefs().edit().putString("delete_punches", days).commit();
            restart();
            // Every setting but never removes Old and keeps Newest, although Newest is just as
            // old.
            assertEquals(days, days.equals("never") ? "Newest Old" : "Newest", names());
            // The loaded list and the table must hold the same number of punches after pruning.
            assertEquals(app.getPunches().size(), query("SELECT count(*) FROM punches").getInt(0));
        }
    }

    @Test
    public void pruningCountsDaysAcrossYears() {
        GregorianCalendar yearAgo = new GregorianCalendar();
        yearAgo.add(Calendar.YEAR, -1);
        punch("Old", yearAgo);
        punch("Newest", new GregorianCalendar());
        prefs().edit().putString("delete_punches", "seven").commit();
        restart();
        // A punch one year back counts as older than seven days, even though its day and month
        // match today's.
        assertEquals("Newest", names());
    }

    @Test
    public void deletingTheCurrentPunchMovesIt() {
        punch("Work", new GregorianCalendar(2009, 2, 5, 9, 0, 0));
        punch("Gym", new GregorianCalendar(2009, 2, 5, 10, 0, 0));
        long work = app.getPunches().get(1).getId();
        // Index 0 is the newest punch, Gym, which is the current one.
        app.deletePunch(0);
        assertEquals("Work", app.getCurrentPunch().getName());
        // The current punch's id is stored under current_punch, so it now names Work.
        assertEquals(work, prefs().getLong("current_punch", 0));
        app.deletePunch(0);
        assertFalse(app.punchExists());
        restart();
        assertEquals(0, app.getPunches().size());
    }

    @Test
    public void renamingWithoutHistoryKeepsStoredNames() {
        app.addStatus("Work", 0, "");
        punch("Work", new GregorianCalendar());
        // Deleting and re-adding a status never touches the names stored on punches.
        app.deleteStatus(0);
        app.addStatus("Job", 0, "");
        assertEquals("Work", query("SELECT name FROM punches").getString(0));
        assertEquals("Work", names());
    }

    @Test
    public void oldTweetsAreKeptBarDelimited() {
        app.addOldTweet("x");
        app.addOldTweet("y");
        // Old tweets are stored in the same bar-delimited form as statuses.
        assertEquals("|x|y|", prefs().getString("old_tweets", ""));
        restart();
        assertEquals("[x, y]", app.getOldTweets().toString());
        // deleteOldTweets clears the list, so only z survives the next restart.
        app.deleteOldTweets();
        app.addOldTweet("z");
        restart();
        assertEquals("[z]", app.getOldTweets().toString());
    }
}
