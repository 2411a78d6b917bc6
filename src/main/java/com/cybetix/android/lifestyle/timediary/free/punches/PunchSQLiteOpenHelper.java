package com.cybetix.android.lifestyle.timediary.free.punches;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds the punches table. Months are stored as Calendar.MONTH values and
 * a length of -1 marks a punch that has no end yet.
 */
public class PunchSQLiteOpenHelper extends SQLiteOpenHelper{
   
   private static final String DATABASE_NAME="punches.db";
   private static final int DATABASE_VERSION=1;
   
   public PunchSQLiteOpenHelper(Context context){
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }
   
   @Override
   public void onCreate(SQLiteDatabase db){
      db.execSQL("CREATE TABLE punches ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time_zone TEXT, "
            + "start_year INTEGER, start_month INTEGER, start_day INTEGER, "
            + "start_hour INTEGER, start_minute INTEGER, start_second INTEGER, "
            + "end_year INTEGER, end_month INTEGER, end_day INTEGER, "
            + "end_hour INTEGER, end_minute INTEGER, end_second INTEGER, "
            + "length INTEGER, notes TEXT)");
   }
   
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
      // Only one version of the table exists so far.
   }
}
