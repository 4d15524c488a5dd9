package com.TelnoNix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local SQLite database. The sign-in screens write the operator tables (opele, opdth,
 * opdatacard, oppre, oppost, opland, opinsu: one "data" column holding JSON) with executeQuery;
 * the recharge screens read them back with selectQuery; the bus screen keeps its city list here.
 * The offline SMS mode reads the operator tables by service (prepaid, postpaid, dth, datacard,
 * landline, electricity, gas, insurence: operatorname, operatorcode) and the circle table
 * (circlename, circlecode), which the database is created with. createDatabase fills them from
 * what the last sign-in stored: opinsu's row holds every service's "code,name,opcname" list under
 * the same names, and the login preferences hold the circles (the sign-in keeps no gas list).
 */
public class TestAdapter {

    protected static final String TAG = "TestAdapter";
    private static final String DB_NAME = "TelnoNix.db";
    private static final int DB_VERSION = 1;
    private static final String[] OFFLINE_TABLES = {"prepaid", "postpaid", "dth", "datacard",
            "landline", "electricity", "gas", "insurence"};

    private final Context mContext;
    private SQLiteDatabase mDb;
    private final DataBaseHelper mDbHelper;

    public TestAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    /** Creates the database file and its fixed tables if they are not there yet. */
    public TestAdapter createDatabase() throws SQLException {
        // getWritableDatabase runs DataBaseHelper.onCreate on first use, so the tables exist
        // before they are filled.
        fillOfflineTables(mDbHelper.getWritableDatabase());
        return this;
    }

    private void fillOfflineTables(SQLiteDatabase db) {
        // Only the last opinsu row is read. With no row, the operator tables keep their old
        // contents.
        try (Cursor last = db.rawQuery("SELECT data FROM opinsu", null)) {
            if (last.moveToLast()) {
                JSONObject lists = new JSONObject(last.getString(0));
                for (String table : OFFLINE_TABLES) {
                    JSONArray operators = lists.optJSONArray(table);
                    for (int i = 0; operators != null && i < operators.length(); i++) {
                        // Each entry is "code,name,opcname": index 0 is the code and index 1 the
                        // name.
                        String[] operator = operators.getString(i).split(",");
                        // A table is emptied only when its new list has at least one entry, so an
                        // empty or missing list leaves the old rows.
                        if (i == 0) {
                            db.delete(table, null, null);
                        }
                        ContentValues row = new ContentValues();
                        row.put("operatorname", operator[1]);
                        row.put("operatorcode", operator[0]);
                        db.insert(table, null, row);
                    }
                }
            }
            // With no stored "circle" value, "[]" yields no rows and the circle table is kept.
            JSONArray circles = new JSONArray(mContext.getSharedPreferences(mContext.getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("circle", "[]"));
            for (int i = 0; i < circles.length(); i++) {
                if (i == 0) {
                    db.delete("circle", null, null);
                }
                ContentValues row = new ContentValues();
                row.put("circlename", circles.getJSONObject(i).optString("CircleName"));
                row.put("circlecode", circles.getJSONObject(i).optString("Circlecode"));
                db.insert("circle", null, row);
            }
        } catch (SQLException | JSONException e) {
            Log.d(TAG, "no sign-in data for the offline tables yet: " + e);
        }
    }

    public TestAdapter open() throws SQLException {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /** Runs one SQL statement that returns no rows (CREATE, DROP, INSERT ...). */
    public void executeQuery(String query) {
        try {
            // Failures are logged and rethrown to the caller.
            mDb.execSQL(query);
        } catch (SQLException e) {
            Log.e(TAG, "executeQuery >>" + e.toString());
            throw e;
        }
    }

    /** Runs a SELECT and returns its cursor, or null when the query fails (e.g. no such table). */
    public Cursor selectQuery(String query) {
        // open() must have been called first, since mDb is null until then.
        try {
            return mDb.rawQuery(query, null);
        } catch (SQLException e) {
            Log.e(TAG, "selectQuery >>" + e.toString());
            return null;
        }
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : OFFLINE_TABLES) {
                // Each offline table holds operatorname and operatorcode, matching the rows
                // fillOfflineTables inserts.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(operatorname VARCHAR, operatorcode VARCHAR);");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS circle(circlename VARCHAR, circlecode VARCHAR);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
