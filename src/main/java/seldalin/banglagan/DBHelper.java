/*
 * Keeps the user's favourite video ids in a one-column SQLite table and answers add, remove, list
 * and membership queries on it. Every method works through the one writable connection opened
 * while the helper is built.
 */
package seldalin.banglagan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static String DATABASE_NAME = "2131623966.db";

    /**
     * Field initializers run after the super constructor, so the name and version are already set;
     * the first open of the file runs onCreate.
     */
    SQLiteDatabase db = getWritableDatabase();

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourites (video_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the stored favourites and starts again with an empty table.
        db.execSQL("DROP TABLE IF EXISTS favourites");
        onCreate(db);
    }

    public void addToFavourites(String videoId) {
        // There is no uniqueness check, so adding an id twice stores two rows; DISTINCT in
        // getAllFavourites hides the copy and the DELETE below removes both.
        db.execSQL("INSERT INTO favourites (video_id) VALUES (?)", new Object[] { String.valueOf(videoId) });
    }

    public void removeFromFavourites(String videoId) {
        db.execSQL("DELETE FROM favourites WHERE video_id = ?", new Object[] { String.valueOf(videoId) });
    }

    public ArrayList<String> getAllFavourites() {
        ArrayList<String> videoIds = new ArrayList<>();

        Cursor resultCursor = db.rawQuery("SELECT DISTINCT video_id FROM favourites", null);
        // Puts the cursor before the first row so the first moveToNext lands on row one; an empty
        // table gives an empty list.
        resultCursor.moveToPosition(-1);
        while(resultCursor.moveToNext()) {
            videoIds.add(resultCursor.getString(0));
        }

        return videoIds;
    }

    public boolean existsInFavourites(String videoId) {
        Cursor resultCursor = db.rawQuery("SELECT video_id FROM favourites WHERE video_id = ?", new String[] { String.valueOf(videoId) });
        resultCursor.moveToFirst();

        // One or more matching rows, duplicates included, give true.
        if(resultCursor.getCount() == 0) { // There are no values
            return false;
        }
        else {
            return true;
        }
    }
}
