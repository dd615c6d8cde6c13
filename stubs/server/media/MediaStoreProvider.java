package server.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stands in for the device's media store (android.provider.MediaStore, authority "media"), which
 * the host (Robolectric) does not have. Runs and tests register it under that authority
 * (Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)).
 * <p>
 * It indexes the image and video files under the emulated external storage (the storage directory
 * and the public directories) in an in-memory SQLite table with the media store's column names,
 * rescanning before each query, so files a run puts there (or the app saves there) are found;
 * queries run the caller's projection, selection, arguments and order on that table. content://media/external/images/media holds the
 * images, .../video/media the videos, .../file both; "/<id>" selects one row. An insert (the app's
 * save paths: _data and mime_type of a file it wrote) adds the row, filling the bucket and date
 * columns from the file as the media scanner would (and an MP4 video's length and size, Mp4Header,
 * and the folder below the storage root, relative_path); a delete removes the rows' files too.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * The columns besides _id and _data (MediaStore's names).
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.RESOLUTION,
            MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.RELATIVE_PATH};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                        + TextUtils.join(", ", COLUMNS) + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = describe(new File(values.getAsString(MediaStore.MediaColumns.DATA)));
        if (row == null) {
            return null;
        }
        row.putAll(values);
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // As on a device, the files of the deleted rows go too
        try (Cursor cursor = db.query("files", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The caller's selection, narrowed to the uri's media type and, for an item uri, its id.
     */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        if (segments.contains("images")) {
            where.append(" AND media_type = ").append(MEDIA_TYPE_IMAGE);
        } else if (segments.contains("video")) {
            where.append(" AND media_type = ").append(MEDIA_TYPE_VIDEO);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ").append(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(")");
        }
        return where.toString();
    }

    /**
     * Brings the table in line with the external storage: new files are added, rows of files that
     * are gone are dropped.
     */
    private void scan() {
        Set<String> onDisk = new HashSet<>();
        // One folder on a device; Robolectric puts the public directories (DCIM, Pictures,
        // Download, ...) under a root of their own
        walk(Environment.getExternalStorageDirectory(), onDisk);
        walk(Environment.getExternalStoragePublicDirectory(""), onDisk);
        Set<String> known = new HashSet<>();
        try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                known.add(cursor.getString(0));
            }
        }
        for (String path : known) {
            if (!onDisk.contains(path)) {
                db.delete("files", "_data = ?", new String[]{path});
            }
        }
        for (String path : onDisk) {
            if (!known.contains(path)) {
                db.insert("files", null, describe(new File(path)));
            }
        }
    }

    /**
     * The folder below the storage root that holds it, as a device gives it ("DCIM/Camera/").
     */
    private static String relativePath(File folder) {
        String path = folder.getAbsolutePath() + "/";
        for (File root : new File[]{Environment.getExternalStorageDirectory(), Environment.getExternalStoragePublicDirectory("")}) {
            String base = root.getAbsolutePath() + "/";
            if (path.startsWith(base)) {
                return path.substring(base.length());
            }
        }
        return null;
    }

    private static void walk(File dir, Set<String> found) {
        File[] files = dir.listFiles();
        // As the media scanner does, a folder holding .nomedia (e.g. WhatsApp's statuses) is skipped
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, found);
            } else if (mimeType(file) != null) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = extension.equals("mp4") ? "video/mp4" : extension.equals("png") ? "image/png"
                    : extension.equals("jpg") || extension.equals("jpeg") ? "image/jpeg"
                    : extension.equals("gif") ? "image/gif" : extension.equals("webp") ? "image/webp" : null;
        }
        return type != null && (type.startsWith("image/") || type.startsWith("video/")) ? type : null;
    }

    /**
     * The row the media scanner would make for a file; null for a file that is neither an image
     * nor a video.
     */
    private static ContentValues describe(File file) {
        String type = mimeType(file);
        if (type == null) {
            return null;
        }
        File parent = file.getParentFile();
        String name = file.getName();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath(parent));
        row.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.MIME_TYPE, type);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type.startsWith("image/") ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        if (type.startsWith("image/")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            row.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
            row.put(MediaStore.MediaColumns.RESOLUTION, bounds.outWidth + "x" + bounds.outHeight);
        } else {
            Mp4Header video = Mp4Header.read(file);
            if (video != null) {
                row.put(MediaStore.MediaColumns.DURATION, video.durationMs);
                row.put(MediaStore.MediaColumns.WIDTH, video.width);
                row.put(MediaStore.MediaColumns.HEIGHT, video.height);
                row.put(MediaStore.MediaColumns.RESOLUTION, video.width + "x" + video.height);
            }
        }
        return row;
    }
}
