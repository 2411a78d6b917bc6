/*
 * Holds the application's settings in memory, including three lists that describe the user's
 * statuses: the names, an auto-update flag for each status, and an update text for each status.
 * The constructor and the setters take each list packed into one string and split it with
 * parseString; parseArrayList then turns the flags into booleans. addStatus, deleteStatus and the
 * change methods keep the three lists in step by index, so position i in each list refers to the
 * same status.
 */
package com.cybetix.android.lifestyle.timediary.free.prefs;

import java.util.ArrayList;

public class Prefs {
    /**
     * Placeholder name held in slot 0 when there are no statuses, so that none of the three lists
     * is ever empty.
     */
    public static final String NO_STATUSES = "--- No Statuses ---";
    /**
     * Possible deletePunches values; the shown export code acts only on ON_EXPORT, clearing all
     * punches after a successful write.
     */
    public static final int THIRTY_DAYS = 30;
    public static final int FOURTEEN_DAYS = 14;
    public static final int SEVEN_DAYS = 7;
    public static final int ON_EXPORT = -1;
    public static final int NEVER = 0;
    public static final int NOTES_USE_ONSCREEN = 0;
    public static final int NOTES_PROMPT = 1;
    public static final int NOTES_NEVER = 2;
    public static final int UPDATE_AUTOMATICALLY = 0;
    public static final int UPDATE_ASK = 1;
    public static final int UPDATE_NEVER = 2;
    private ArrayList<String> statuses;
    private int deletePunches;
    private boolean showDate;
    private String dateFormat;
    private boolean showTime;
    private boolean milTimeFormat;
    private int promptNotes;
    private int autoUpdate;
    private ArrayList<Boolean> statusAutoUpdate;
    private ArrayList<String> statusUpdateString;

    public Prefs(String statuses, int deletePunches, boolean showDate,
            String dateFormat, boolean showTime, boolean milTimeFormat,
            int autoUpdate, int promptNotes, String statusAutoUpdate,
            String statusUpdateString) {
        this.deletePunches = deletePunches;
        this.statuses = parseString(statuses);
        this.showDate = showDate;
        this.dateFormat = dateFormat;
        this.showTime = showTime;
        this.milTimeFormat = milTimeFormat;
        this.autoUpdate = autoUpdate;
        this.promptNotes = promptNotes;
        this.statusAutoUpdate = parseArrayList(parseString(statusAutoUpdate));
        this.statusUpdateString = parseString(statusUpdateString);
    }

    public ArrayList<String> getStatuses() {
        return statuses;
    }

    public void setStatuses(String statuses) {
        this.statuses = parseString(statuses);
    }

    public int getDeletePunches() {
        return deletePunches;
    }

    /**
     * When the list holds only the placeholder, the first real status overwrites slot 0 instead of
     * being inserted beside it. Otherwise all three lists get an entry at the same position, which
     * may range from 0 to the current size. A new status has auto-update on and the default text
     * Currently %s., where %s is a format slot.
     */
    public void addStatus(String statusName, int position) {
        if (statuses.get(0).equals(NO_STATUSES)) {
            statuses.set(0, statusName);
            statusAutoUpdate.set(0, true);
            statusUpdateString.set(0, "Currently %s.");
        } else {
            statuses.add(position, statusName);
            statusAutoUpdate.add(position, true);
            statusUpdateString.add(position, "Currently %s.");
        }
    }

    public void deleteStatus(int position) {
        // The last remaining status is never removed; it is turned back into the placeholder with
        // default settings, so that index 0 always exists for addStatus.
        if (statuses.size() > 1) {
            statuses.remove(position);
            statusAutoUpdate.remove(position);
            statusUpdateString.remove(position);
        } else {
            statuses.set(0, NO_STATUSES);
            statusAutoUpdate.set(0, true);
            statusUpdateString.set(0, "Currently %s.");
        }
    }

    public boolean isShowDate() {
        return showDate;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isMilTimeFormat() {
        return milTimeFormat;
    }

    public ArrayList<Boolean> getStatusAutoUpdate() {
        return statusAutoUpdate;
    }

    public void setStatusAutoUpdate(String statusAutoUpdate) {
        this.statusAutoUpdate = parseArrayList(parseString(statusAutoUpdate));
    }

    public void changeStatusAutoUpdate(boolean autoUpdate, int position) {
        statusAutoUpdate.set(position, autoUpdate);
    }

    public ArrayList<String> getStatusUpdateString() {
        return statusUpdateString;
    }

    public void setStatusUpdateString(String statusUpdateString) {
        this.statusUpdateString = parseString(statusUpdateString);
    }

    public void changeStatusUpdateString(String updateString, int position) {
        statusUpdateString.set(position, updateString);
    }

    public int getAutoUpdate() {
        return autoUpdate;
    }

    public int getPromptNotes() {
        return promptNotes;
    }

    /**
     * Expects a string that starts with a separator and ends each item with |. For example,
     * |Work|Gym| (length 10) reads Work from index 1 up to the | at 5. Index then moves to 6, and
     * Gym is read up to the | at 9. Index becomes 10, which is not less than the length, so the
     * loop stops with [Work, Gym]. An empty string gives only the placeholder.
     */
    private ArrayList<String> parseString(String preference) {
        ArrayList<String> items = new ArrayList<String>(1);
        items.add("");
        if (!(preference.equals(""))) {
            int index = 1;
            items.set(0, preference.substring(index, preference.indexOf("|",
                    index)));
            index = preference.indexOf("|", index) + 1;
            while (preference.indexOf("|", index) != preference.length()
                    && index < preference.length()) {
                items.add(preference.substring(index, preference.indexOf("|",
                        index)));
                index = preference.indexOf("|", index) + 1;
            }
        } else {
            items.set(0, NO_STATUSES);
        }
        return items;
    }

    /**
     * Maps each item to true only when it is exactly 1, so |1|0| gives [true, false]. The
     * placeholder that parseString returns for an empty string becomes a single false.
     */
    private ArrayList<Boolean> parseArrayList(ArrayList<String> strings) {
        ArrayList<Boolean> flags = new ArrayList<Boolean>(1);
        flags.add(true);
        flags.set(0, strings.get(0).equals("1"));
        for (int i = 1; i < strings.size(); i++) {
            flags.add(strings.get(i).equals("1"));
        }
        return flags;
    }
}
