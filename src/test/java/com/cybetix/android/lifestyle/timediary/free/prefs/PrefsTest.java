/*
 * Checks the parsing of the three per-status lists from bar-delimited strings, and that adding or
 * deleting a status changes all three at the same index. An empty list holds a placeholder entry,
 * with defaults beside it, and the first real status replaces it.
 */
package com.cybetix.android.lifestyle.timediary.free.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrefsTest {

    private static Prefs prefs(String statuses, String autoUpdate, String updateStrings) {
        // Only the three list strings vary; every other constructor argument is fixed.
        return new Prefs(statuses, 30, true, "MMMM DD, YYYY", true, false, 0, 0, autoUpdate, updateStrings);
    }

    private static String lists(Prefs p) {
        return p.getStatuses() + " " + p.getStatusAutoUpdate() + " " + p.getStatusUpdateString();
    }

    @Test
    public void barDelimitedListsParse() {
        assertEquals("[Work, Gym] [true, false] [a, b]", lists(prefs("|Work|Gym|", "|1|0|", "|a|b|")));
        // Empty strings parse to the placeholder name and update string, with auto-update false.
        assertEquals("[--- No Statuses ---] [false] [--- No Statuses ---]", lists(prefs("", "", "")));
    }

    @Test
    public void addAndDeleteKeepTheListsInStepAndThePlaceholder() {
        Prefs p = prefs("", "", "");
        // A position of 3 past the end still adds the status, which replaces the placeholder, and
        // its defaults are true and "Currently %s.".
        p.addStatus("Work", 3);
        assertEquals("[Work] [true] [Currently %s.]", lists(p));
        p.changeStatusAutoUpdate(false, 0);
        p.addStatus("Gym", 0);
        assertEquals("[Gym, Work] [true, false] [Currently %s., Currently %s.]", lists(p));
        p.deleteStatus(0);
        assertEquals("[Work] [false] [Currently %s.]", lists(p));
        p.deleteStatus(0);
        // Deleting the last status brings the placeholder back, this time with the add defaults.
        assertEquals("[--- No Statuses ---] [true] [Currently %s.]", lists(p));
    }
}
