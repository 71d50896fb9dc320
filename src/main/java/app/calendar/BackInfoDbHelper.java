/*
 * Opens the SQLite database named backinfo at schema version 2 through one shared helper; both
 * lifecycle hooks are empty, so no tables are created or migrated here.
 */
package app.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BackInfoDbHelper extends SQLiteOpenHelper {
    public static BackInfoDbHelper instance;

    public BackInfoDbHelper(Context context) {
        super(context, "backinfo", null, 2);
    }

    /**
     * Creates the helper lazily on the first call and returns that same helper afterwards,
     * ignoring any later context.
     */
    public static BackInfoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BackInfoDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
