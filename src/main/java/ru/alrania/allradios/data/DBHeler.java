/*
 * Opens the app's SQLite database, building it on first creation by running each statement of an
 * SQL asset file in order. Callers create the helper, call openDataBase, and then read the public
 * database field.
 */
package ru.alrania.allradios.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The radio database. It is created from the statements in assets/radios.sql, which hold the
 * schema and the stations.
 */
public class DBHeler extends SQLiteOpenHelper {
    private static final String DB_NAME = "radios.db";
    /**
     * onCreate runs only when no database file exists yet, so an installed database keeps the rows
     * it was first built with.
     */
    private static final int DB_VERSION = 1;
    private final Context context;
    public SQLiteDatabase database;

    public DBHeler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public void openDataBase() {
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("radios.sql")) {
            // Statements are separated by ";" at a line's end.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\n");
            while (scanner.hasNext()) {
                String statement = scanner.next().trim();
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // onCreate cannot throw IOException, so a missing or unreadable asset becomes an
            // unchecked failure of the open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
