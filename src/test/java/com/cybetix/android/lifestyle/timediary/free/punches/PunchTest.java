/*
 * Checks how a punch formats its length, start and end from Prefs. The Prefs built here only set
 * whether the date is shown, the date pattern, whether the time is shown and 24-hour time. Each
 * punch starts at 00:04:05 on 5 March 2009 UTC and ends at 12:30 on 25 December 2031, and its
 * length is set separately, with -1 meaning open.
 */
package com.cybetix.android.lifestyle.timediary.free.punches;

import static org.junit.Assert.assertEquals;

import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;

import org.junit.Test;

import java.util.GregorianCalendar;

public class PunchTest {

    private static Prefs prefs(boolean date, String format, boolean time, boolean hours24) {
        return new Prefs("", 30, date, format, time, hours24, 0, 0, "", "");
    }

    private static Punch punch(long length) {
        Punch p = new Punch("Work", "UTC", new GregorianCalendar(2009, 2, 5, 0, 4, 5), "");
        // Month 11 is December, since GregorianCalendar months count from zero.
        p.setEnd(new GregorianCalendar(2031, 11, 25, 12, 30, 0));
        p.setLength(length);
        return p;
    }

    @Test
    public void lengthIsHoursMinutesSeconds() {
        // 3,723,000 ms is 3,723 s: 1 hour, 2 minutes and 3 seconds.
        assertEquals("01:02:03", punch(3723000).getLengthString());
        // 2,160,620,000 ms is 2,160,620 s. 600 hours take 2,160,000 s, and the remaining 620 s is
        // 10 minutes 20 seconds, so hours are not wrapped at 24.
        assertEquals("600:10:20", punch(2160620000L).getLengthString());
        assertEquals("--- Not Completed ---", punch(-1).getLengthString());
    }

    @Test
    public void datesFollowTheFormat() {
        Punch p = punch(1);
        assertEquals("March 5, 2009", p.getStartString(prefs(true, "MMMM DD, YYYY", false, false)));
        // MMM gives the short month, and YY keeps the last two digits of 2031.
        assertEquals("Dec 25, 31", p.getEndString(prefs(true, "MMM DD, YY", false, false)));
        assertEquals("3/5/09", p.getStartString(prefs(true, "MM/DD/YY", false, false)));
    }

    @Test
    public void timesFollowTheClock() {
        Punch p = punch(1);
        // 00:04 in 12-hour form is 12:04 am, and 12:30 is pm.
        assertEquals("12:04:05 am", p.getStartString(prefs(false, "", true, false)));
        assertEquals("12:30:00 pm", p.getEndString(prefs(false, "", true, false)));
        assertEquals("00:04:05", p.getStartString(prefs(false, "", true, true)));
        assertEquals("12/25/2031 at 12:30:00", p.getEndString(prefs(true, "MM/DD/YYYY", true, true)));
        // With both date and time off, the string is empty.
        assertEquals("", p.getStartString(prefs(false, "", false, false)));
    }

    @Test
    public void anOpenPunchHasNoEnd() {
        // An open punch's end shows Not Completed when the date is on, but is empty when both
        // parts are off.
        assertEquals("--- Not Completed ---", punch(-1).getEndString(prefs(true, "MM/DD/YY", false, false)));
        assertEquals("", punch(-1).getEndString(prefs(false, "", false, false)));
        // An open punch's start still formats normally.
        assertEquals("3/5/09", punch(-1).getStartString(prefs(true, "MM/DD/YY", false, false)));
    }
}
