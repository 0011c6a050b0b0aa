/*
 * Runs content-resolver operations on AsyncQueryHandler's worker thread and hands each result to
 * one INotifierDBHandler. Completion callbacks run on the looper thread the handler was created
 * on. The token and cookie are dropped, so the listener cannot tell concurrent requests apart.
 */
package com.evrotia.goscreenlock.diytheme.notifier.db;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * <br>
 * 功能简述:异步访问数据库，结果转交给INotifierDBHandler
 */
public class NotifierDBHandlerAsyn extends AsyncQueryHandler {
    private INotifierDBHandler mNotifierDBHandler;

    public NotifierDBHandlerAsyn(ContentResolver cr, INotifierDBHandler notifierDBHandler) {
        super(cr);
        mNotifierDBHandler = notifierDBHandler;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (mNotifierDBHandler != null) {
            // The cursor is passed on as is and nothing here closes it, so the listener owns it.
            mNotifierDBHandler.onQueryComplet(cursor);
        }

    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (mNotifierDBHandler != null) {
            mNotifierDBHandler.onDeleteComplete(result);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (mNotifierDBHandler != null) {
            mNotifierDBHandler.onInserComplete(uri);
        }
    }

}
