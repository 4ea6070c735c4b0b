/*
 * Gives DAO subclasses lazy access to one shared SQLite database; ContextHolder.context must be
 * set before the first getDatabase call.
 */
package cn.ixrelia.creprice.basic.database;

import android.database.sqlite.SQLiteDatabase;

import cn.ixrelia.creprice.basic.context.ContextHolder;

public abstract class BaseDao {

    protected HaDatabaseHelper dbHelper;

    private HaDatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new HaDatabaseHelper(ContextHolder.context);
        }
        return dbHelper;
    }

    protected SQLiteDatabase getDatabase() {
        return getHelper().getSharedDatabase();
    }

}
