/*
 * Wraps the app's SQLite database, whose user table holds at most one signed-in user. addUser
 * replaces the table's rows inside one transaction, and getUserDetails reads the first row back as
 * a map keyed by column name. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when
 * DATABASE_VERSION rises.
 */
package in.qualalio.training.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local store of the signed-in user: one row in the user table.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    /**
     * Raising this value makes the next open run onUpgrade, which drops the table and the stored
     * user with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "qualalio_training";
    private static final String TABLE_USER = "user";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, name TEXT, email TEXT,"
                + " uid TEXT, created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Stores the user in place of any user stored before.
     */
    public void addUser(String name, String email, String uid, String created_at) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("email", email);
        values.put("uid", uid);
        values.put("created_at", created_at);
        // If either the delete or the insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls the delete back too.
        db.beginTransaction();
        try {
            db.delete(TABLE_USER, null, null);
            db.insert(TABLE_USER, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored user's name, email, uid and created_at; empty when nobody is stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        Cursor cursor = getReadableDatabase().query(TABLE_USER,
                new String[]{"name", "email", "uid", "created_at"}, null, null, null, null, null);
        // moveToFirst returns false for an empty table, which leaves the map empty. The keys are
        // the four queried column names, so callers read the id as "uid".
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                user.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        return user;
    }
}
