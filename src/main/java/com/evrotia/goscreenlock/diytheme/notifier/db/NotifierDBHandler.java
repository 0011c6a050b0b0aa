/*
 * Reads and replaces two string lists kept in the notifier database: saved package names in the
 * application table and selected notifier type names in the notifier table. A shared instance from
 * getInstance wraps one NotifierDBHelper, and every public method is synchronized, so calls on
 * that instance run one at a time. Each method gets a database from the helper, waits up to about
 * one second while another thread holds the lock, does its work and then closes the database, so
 * no connection stays open between calls. Failures are printed and swallowed: writers return
 * silently and readers return whatever they collected.
 */
package com.evrotia.goscreenlock.diytheme.notifier.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHelper.NotifierAplicationColums;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHelper.NotifierColums;

import java.util.ArrayList;

public class NotifierDBHandler {
    /**
     * Opens and creates the go_notifier.db file; each method asks it for a database and closes
     * that database before returning.
     */
    private NotifierDBHelper mHelper = null;

    /**
     * Created lazily, and guarded by the class lock so that concurrent first calls still share one
     * object.
     */
    private static NotifierDBHandler sHandler = null;

    public static NotifierDBHandler getInstance(Context context) {
        synchronized (NotifierDBHandler.class) {
            if (sHandler == null) {
                // Later calls ignore their context argument and return this first instance.
                sHandler = new NotifierDBHandler(context);
            }

            return sHandler;
        }
    }

    /**
     * The constructor is public, so callers can also build separate instances, and their method
     * locks are independent of the shared instance's lock.
     */
    public NotifierDBHandler(Context context) {
        mHelper = new NotifierDBHelper(context);
    }

    /**
     * Replaces the whole application table with the given names in one transaction, so readers see
     * either the old list or the new one. A null list leaves the table untouched, an empty list
     * clears it, and duplicates are stored as separate rows.
     */
    public synchronized void insertSavePackages(ArrayList<String> savePackages) {
        if (savePackages == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            int count = 0;// 每次等待10MS，若超过1000无返回则直接操作，正常不会发生
            // count tracks milliseconds waited, so the loop sleeps at most 100 times (100 × 10 ms)
            // and then goes ahead whether or not the lock has been released.
            while (db.isDbLockedByOtherThreads() && count < 1000) {
                Thread.sleep(10);
                count += 10;
            }
            if (db != null) {
                // If anything throws before setTransactionSuccessful, endTransaction rolls back,
                // and the previous rows, including the ones just deleted, survive.
                db.beginTransaction();
                try {
                    db.delete(NotifierAplicationColums.APPLICATION_TABLE_NAME, null, null);
                    for (String packageName : savePackages) {
                        ContentValues values = new ContentValues();
                        values.put(NotifierAplicationColums.SAVED_PACKAGE_NAME, packageName);
                        // insert reports a failed row by returning -1 rather than throwing, so one
                        // bad row does not stop the commit.
                        db.insert(NotifierAplicationColums.APPLICATION_TABLE_NAME, null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (InterruptedException e) {
            // An interruption can only come from the wait loop, before the transaction opens, so
            // the table is left as it was.
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Because the database is closed here, the helper reopens the file on the next
                // call.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the application table with a single delete outside any transaction; the notifier
     * table is not touched.
     */
    public synchronized void deleteSvaePackages() {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            int count = 0;// 每次等待10MS，若超过1000无返回则直接操作，正常不会发生
            while (db.isDbLockedByOtherThreads() && count < 1000) {
                Thread.sleep(10);
                count += 10;
            }
            if (db != null) {
                db.delete(NotifierAplicationColums.APPLICATION_TABLE_NAME, null, null);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every saved package name in the application table. The result is never null, and it
     * is empty when the table is empty or reading fails before the first row. Rows come back in
     * whatever order SQLite yields, because the query has no ORDER BY.
     */
    public synchronized ArrayList<String> getSavePackages() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> packageNames = new ArrayList<String>();
        try {
            db = mHelper.getReadableDatabase();
            int count = 0;// 每次等待10MS，若超过1000无返回则直接操作，正常不会发生
            while (db.isDbLockedByOtherThreads() && count < 1000) {
                Thread.sleep(10);
                count += 10;
            }
            cursor = db.query(NotifierAplicationColums.APPLICATION_TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The column index is looked up by name on every row; a stored null comes back
                    // as a null entry in the list.
                    String name = cursor.getString(cursor
                            .getColumnIndex(NotifierAplicationColums.SAVED_PACKAGE_NAME));
                    packageNames.add(name);
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If a failure happens partway through the cursor, the names already added are still
        // returned.
        return packageNames;
    }

    /**
     * Uses the same delete-then-insert replacement as insertSavePackages, but on the notifier
     * table and its selected-name column, so it also overwrites the three default rows that the
     * helper seeds when it creates the file.
     */
    public synchronized void insertNotifierTypeNames(ArrayList<String> notifierTypeNames) {
        if (notifierTypeNames == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            int count = 0;// 每次等待10MS，若超过1000无返回则直接操作，正常不会发生
            while (db.isDbLockedByOtherThreads() && count < 1000) {
                Thread.sleep(10);
                count += 10;
            }
            if (db != null) {
                // 删除所有条目，然后再插入
                db.beginTransaction();
                try {
                    db.delete(NotifierColums.NOTIFIER_TABLE_NAME, null, null);
                    for (String notifierName : notifierTypeNames) {
                        ContentValues values = new ContentValues();
                        values.put(NotifierColums.SELECT_NOTIFIER_NAME, notifierName);
                        db.insert(NotifierColums.NOTIFIER_TABLE_NAME, null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every selected notifier name and behaves like getSavePackages, including returning a
     * partial or empty list on failure.
     */
    public synchronized ArrayList<String> getNotifierTypeNames() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> packageNames = new ArrayList<String>();
        try {
            db = mHelper.getReadableDatabase();
            int count = 0;// 每次等待10MS，若超过1000无返回则直接操作，正常不会发生
            while (db.isDbLockedByOtherThreads() && count < 1000) {
                Thread.sleep(10);
                count += 10;
            }
            db.isDbLockedByOtherThreads();
            cursor = db.query(NotifierColums.NOTIFIER_TABLE_NAME, null, null, null, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(NotifierColums.SELECT_NOTIFIER_NAME));
                    packageNames.add(name);
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageNames;
    }
}
