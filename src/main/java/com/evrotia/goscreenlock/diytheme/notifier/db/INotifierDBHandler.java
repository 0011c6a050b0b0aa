/*
 * Callback contract for asynchronous delete, insert and query results, one method per completed
 * operation.
 */
package com.evrotia.goscreenlock.diytheme.notifier.db;

import android.database.Cursor;
import android.net.Uri;

public interface INotifierDBHandler {
    public void onDeleteComplete(int nDeleteCount);

    public void onInserComplete(Uri uri);

    public void onQueryComplet(Cursor cursor);
}
