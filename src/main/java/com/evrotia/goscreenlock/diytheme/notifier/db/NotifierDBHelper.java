/*
 * Opens the go_notifier.db SQLite file at schema version 4, creates five tables on first use and
 * seeds the notifier table with three default entries. The nested column classes hold the table
 * and column names that NotifierDBHandler uses to read and write. SQLiteOpenHelper calls onCreate
 * for a new file, onUpgrade when the stored version is lower than 4 and onDowngrade when it is
 * higher.
 */
package com.evrotia.goscreenlock.diytheme.notifier.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotifierDBHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper as the schema version; raising it sends existing files through
     * onUpgrade, with their stored version as oldVersion.
     */
    private static final int VERSION_DEFAULT = 4;
    private static final String NOTIFICATION_DB = "go_notifier.db";

    public NotifierDBHelper(Context context) {
        super(context, NOTIFICATION_DB, null, VERSION_DEFAULT);
    }

    /**
     * Runs once for a file with no stored version, inside the helper's transaction; IF NOT EXISTS
     * keeps each statement from failing when a table is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 自己的适配的通知数据的数据库
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + AppColums.APP_TABLE_NALE
                + " ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + BaseInfoColumns.INFO_TYPE + " TEXT, "
                + BaseInfoColumns.INFO_SHOW_TIME + " TEXT,"
                + BaseInfoColumns.INFO_END_TIME + " TEXT," + BaseInfoColumns.IS_DEFAULT_ICON + " TEXT, "
                + BaseInfoColumns.ICON + " BLOB, "
                + AppColums.PACKAGE_NAME + " TEXT,"
                + AppColums.TITLE_TEXT + " TEXT, " + AppColums.CONTENT_TEXT + " TEXT,"+ AppColums.COUNT+" TEXT "
                + " )");

        // Holds one package name per row, and NotifierDBHandler clears and rewrites it as a whole.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + NotifierAplicationColums.APPLICATION_TABLE_NAME
                + " ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + NotifierAplicationColums.SAVED_PACKAGE_NAME + " TEXT ) ");
        
        // Holds the selected notifier names; insertDefault fills it right after the tables are
        // created.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + NotifierColums.NOTIFIER_TABLE_NAME
                + " ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + NotifierColums.SELECT_NOTIFIER_NAME + " TEXT ) ");
        
        // ads_id is an ordinary INTEGER column with no unique constraint, so the same id can
        // appear in several rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + AdsDataColums.ADS_DATA_TABLE_NAME
                + " ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + AdsDataColums.ADS_DATA_ID + " INTEGER, "
                + AdsDataColums.ADS_DATA_SHOW_TIME + " TEXT, "
                + AdsDataColums.ADS_DATA_END_TIME + " TEXT, "
                + AdsDataColums.ADS_DATA_IMG_URL + " TEXT, "
                + AdsDataColums.ADS_DATA_TEXT + " TEXT, "
                + AdsDataColums.ADS_DATA_IMAGE_FILE_NAME + " TEXT, "
                + AdsDataColums.ADS_DATA_DETAIL_URL + " TEXT ) ");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + StatisticsColums.STATISTICS_MESSAGE_TABLE
                + " ( " + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + StatisticsColums.STATISTICS_MESSAGE_ID + " TEXT, "
                + StatisticsColums.STATISTICS_PRE_SHOW_DATE + " TEXT)");
        // Seeding happens only here, so a newly created file starts with three notifier rows,
        // while older files depend on onUpgrade for what they gain.
        insertDefault(db);
    }

    /**
     * A single ContentValues is reused: each put replaces the one value under the same key, so
     * every insert writes exactly one new row holding the latest name. The nullColumnHack argument
     * matters only when values is empty, which never happens here.
     */
    private void insertDefault(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(NotifierColums.SELECT_NOTIFIER_NAME,
                "notifier_weather");
        db.insert(NotifierColums.NOTIFIER_TABLE_NAME, NotifierColums.SELECT_NOTIFIER_NAME,
                values);

        values.put(NotifierColums.SELECT_NOTIFIER_NAME,
                "notifier_message");
        db.insert(NotifierColums.NOTIFIER_TABLE_NAME, NotifierColums.SELECT_NOTIFIER_NAME,
                values);

        values.put(NotifierColums.SELECT_NOTIFIER_NAME,
                "notifier_schedule");
        db.insert(NotifierColums.NOTIFIER_TABLE_NAME, NotifierColums.SELECT_NOTIFIER_NAME,
                values);
    }

    /**
     * Steps are keyed on the version the file is upgraded from. The schedule row is added when a
     * file older than 2 reaches 2 or later. No table is altered here, so existing files keep the columns they
     * were created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Worked cases: a file at version 1 opened with version 4 passes both checks and gets the
        // schedule row, while a file at version 2 or 3 gets no new rows.
        if (oldVersion < newVersion) {
            if(oldVersion < 2 && newVersion >= 2) {
                ContentValues values = new ContentValues();
                values.put(NotifierColums.SELECT_NOTIFIER_NAME,
                        "notifier_schedule");
                db.insert(NotifierColums.NOTIFIER_TABLE_NAME, NotifierColums.SELECT_NOTIFIER_NAME,
                        values);
            }
            if (newVersion == 4) {
                ContentValues values = new ContentValues();
            }
        }
    }

    /**
     * The empty body replaces the helper's default behavior, which throws on a downgrade, so a
     * file written with a higher version opens unchanged and its stored version is then set to 4.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Columns shared by notification records; implementing BaseColumns also brings in _ID and
     * _COUNT, and _ID matches the _id column that every table here declares.
     */
    public static class BaseInfoColumns implements android.provider.BaseColumns {
        public static final String INFO_TYPE = "info_type";
        public static final String INFO_SHOW_TIME = "info_show_time";
        public static final String INFO_END_TIME = "info_end_time";
        public static final String IS_DEFAULT_ICON = "IS_DEFAULT_ICON";
        public static final String ICON = "info_icon";
    }

    /**
     * Adds the app-specific columns to the shared ones; together they make up the
     * notification_base table built in onCreate.
     */
    public static final class AppColums extends BaseInfoColumns {
        public static final String APP_TABLE_NALE = "notification_base";
        public static final String PACKAGE_NAME = "package_name";
        public static final String TITLE_TEXT = "title_text";
        public static final String CONTENT_TEXT = "content_text";
        public static final String COUNT = "count";

    }

    /**
     * Names for the saved-package table that NotifierDBHandler reads and replaces.
     */
    public static final class NotifierAplicationColums implements
            android.provider.BaseColumns {
        public static final String APPLICATION_TABLE_NAME = "application_table_name";
        public static final String SAVED_PACKAGE_NAME = "saved_package_name";
    }
    
    /**
     * Names for the selected-notifier table; insertDefault seeds its rows and NotifierDBHandler
     * replaces them as a whole.
     */
    public static final class NotifierColums implements
            android.provider.BaseColumns {
        public static final String NOTIFIER_TABLE_NAME = "notifier_table_name";
        public static final String SELECT_NOTIFIER_NAME = "select_notifier_name";
    }

    public static final class StatisticsColums implements
            android.provider.BaseColumns {
        public static final String STATISTICS_MESSAGE_TABLE = "statistics_message_table";
        public static final String STATISTICS_MESSAGE_ID = "statistics_message_id";
        public static final String STATISTICS_PRE_SHOW_DATE = "statistics_pre_show_date";
    }

    public static final class AdsDataColums implements
            android.provider.BaseColumns {
        public static final String ADS_DATA_TABLE_NAME = "ads_data_table_name";
        public static final String ADS_DATA_ID = "ads_id";
        public static final String ADS_DATA_SHOW_TIME = "showtime";
        public static final String ADS_DATA_END_TIME = "endtime";
        public static final String ADS_DATA_IMG_URL = "img_url";
        public static final String ADS_DATA_TEXT = "text";
        public static final String ADS_DATA_IMAGE_FILE_NAME = "img_file_name";
        public static final String ADS_DATA_DETAIL_URL = "detail_url";
    }
}
