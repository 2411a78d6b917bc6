package com.cybetix.android.lifestyle.timediary.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as the host does: TDApp comes from the manifest, activities start from intents,
 * and views, menu items and dialog buttons are clicked as a user clicks them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TDApp app;
    private SQLiteDatabase db;
    private final List<Cursor> cursors = new ArrayList<Cursor>();

    @Before
    public void setUpApp() {
        app = (TDApp) RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the package manager names as the app's launcher. */
    protected StatusList launch() {
        return (StatusList) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        return (T) nextController(from).get();
    }

    protected ActivityController<? extends Activity> nextController(Activity from) {
        return controller(shadowOf(from).getNextStartedActivity());
    }

    private Activity start(Intent intent) {
        return controller(intent).get();
    }

    private ActivityController<? extends Activity> controller(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Reads the stored data anew, as the app does when it starts again. */
    protected void restart() {
        app.onCreate();
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickAlert(int which) {
        click(alert().getButton(which));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static CharSequence message(AlertDialog d) {
        return shadowOf(d).getMessage();
    }

    /** Reads the punches table through one handle, closed with its cursors after the test. */
    protected Cursor query(String sql) {
        if (db == null)
            db = app.openOrCreateDatabase("punches.db", 0, null);
        Cursor c = db.rawQuery(sql, null);
        cursors.add(c);
        c.moveToFirst();
        return c;
    }

    @After
    public void closeDatabase() {
        for (Cursor c : cursors)
            c.close();
        if (db != null)
            db.close();
    }
}
