package app.selnevia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved Instagram posts, one row per post keyed by the post id (so saving a post again
 * replaces its row). profile_pic_url and username hold the owner's avatar URL and name, caption
 * the Base64 text of the caption, media the JSON array of the post's items with their local file
 * paths, and time the saving time in milliseconds (newest first when ordered by it).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "instagram_posts.db";
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE posts (id TEXT PRIMARY KEY, profile_pic_url TEXT, username TEXT, caption TEXT, media TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
