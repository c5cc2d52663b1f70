package db;

import android.content.Context;

import app.db.RecordStore;

/** Opens the app's database (see RecordStore). */
public class DatabaseHelper {
    public static void init(Context context) {
        RecordStore.openDatabase(context);
    }
}
