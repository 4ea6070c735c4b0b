/*
 * Opens ha.db at version 1 and creates the ha_items table the first time the database is created.
 * getSharedDatabase keeps one writable connection in a static field, so every helper instance, and
 * every DAO, shares it after the first call.
 */
package cn.ixrelia.creprice.basic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HaDatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    public HaDatabaseHelper(Context context) {
        this(context, "ha.db", null, 1);
        this.context = context;
    }

    public HaDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static SQLiteDatabase database;
    public SQLiteDatabase getSharedDatabase(){
        if(database == null){
            // A second helper is built from the stored context; its writable database, which runs
            // onCreate when the file is new, becomes the shared one.
            database = new HaDatabaseHelper(context).getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ha_items(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "haname text,lat double,lng double,uid text,time text,data BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
