/*
 * Resolves Android content, document and file URIs into filesystem paths or display names, copies
 * a bundled asset to storage, opens a system file picker and extracts zip archives. getPathFromUri
 * picks a branch by the URI's document authority or scheme, and most branches end in
 * getDataColumn, which reads the MediaStore _data column from the first matching row. getFileName
 * tries the URI string as a local path before falling back to getDisplayName. Each getPathFromUri
 * call records its argument in the shared static lastUri.
 */
package app.files.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.Toast;

import app.ads.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper
{
    /**
     * Set at the start of every getPathFromUri call, before any branch runs, so it holds that URI
     * even when no path is resolved.
     */
    public static Uri lastUri;

    /**
     * Copies the asset named zipFileName to outPutFile/location in 4 KB chunks, treating
     * outPutFile as the directory and location as the file name inside it; nothing creates that
     * directory, and any IOException, such as a missing asset, returns false.
     */
    public static boolean copyAsset(Context context, String zipFileName, String location, String outPutFile)
    {
        File f = new File(outPutFile);
        String fileName;

        try
        {
            fileName = zipFileName;
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(fileName);
            try
            {
                File outFile = new File(f, location);
                FileOutputStream out = new FileOutputStream(outFile);
                try
                {
                    byte[] buffer = new byte[4 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                } finally
                {
                    out.close();
                }
            } finally
            {
                in.close();
            }
            return true;
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns the _data value of the first row matching selection, or null when there is no
     * cursor, no row, or an IllegalArgumentException such as a missing column; the finally block
     * closes the cursor on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs)
    {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection =
                {column};

        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException ignored)
        {
            // ignored
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * The URI's full string is first tried as a local path, which only yields a name when a file
     * exists at that literal text; content URIs fail that test and are named by getDisplayName.
     */
    public static String getFileName(Context context,Uri res)
    {
        String result = getFileNameFromPath(TextUtils.isEmpty("") ? res.toString() : "");
        if (TextUtils.isEmpty(result))
        {
            result = getDisplayName(context, res);
        }
        return result;
    }

    public static String getFileNameFromPath(String path)
    {
        if (path == null)
        {
            return null;
        }

        File file = new File(path);
        return file.exists() ? file.getName() : null;
    }

    @SuppressLint("Range")
    public static final String getDisplayName(Context context,Uri res)
    {
        String result = null;
        // For content URIs the provider's DISPLAY_NAME from the first row is used; a null there
        // falls through to the path-based name below.
        if (res.getScheme().equals("content"))
        {
            Cursor cursor = context.getContentResolver().query(res, null, null, null, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        if (result != null)
            return result;

        // Fallback keeps the text after the last '/', so /docs/report.pdf gives report.pdf, and a
        // path without '/' is returned whole.
        result = res.getPath();
        int cut = result.lastIndexOf('/');
        if (cut != -1)
            result = result.substring(cut + 1);
        return result;
    }

    /**
     * Checks, in order, external-storage, downloads and media document URIs, then other content
     * URIs, then file URIs; any other scheme, or a document URI from another provider, returns
     * null.
     */
    public static String getPathFromUri(Context context, Uri uri)
    {
        String path = null;
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        lastUri = uri;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri))
        {
            if (isExternalStorageDocument(uri))
            {
                // Ids look like volume:relative, so primary:Pictures/a.jpg becomes the external
                // storage directory plus /Pictures/a.jpg; non-primary volumes leave this branch
                // and reach the final return null.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type))
                {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    return path;
                }

            } else if (isDownloadsDocument(uri))
            {
                // From Android P on, the path is built from the display name under the Download
                // folder instead of being queried, so it matches only a file directly in that
                // folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    String fileName = FileHelper.getFileName(context, uri);
                    path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                    return path;
                } else
                {
                    // Before P the id is parsed with Long.valueOf, so a non-numeric id throws
                    // NumberFormatException instead of returning null.
                    String id = DocumentsContract.getDocumentId(uri);
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    path = getDataColumn(context, contentUri, null, null);
                    return path;
                }
            } else if (isMediaDocument(uri))
            {
                // Ids are type:rowId, so image:42 queries the images collection with _id=42.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                if (contentUri == null)
                    return null;

                String selection = "_id=?";
                String[] selectionArgs = new String[] {split[1]};

                path = getDataColumn(context, contentUri, selection, selectionArgs);
                return path;
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            if (isGooglePhotosUri(uri))
            {
                path = uri.getLastPathSegment();
                return path;
            }
            path = getDataColumn(context, uri, null, null);
            return path;
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
            return path;
        }
        return null;
    }

    /**
     * Shows a chooser for ACTION_GET_CONTENT over any MIME type; the pick returns to the
     * activity's onActivityResult under requestCode, and a toast appears when no app can handle
     * the intent.
     */
    public static void openFilePicker(Activity activity, int requestCode){
        Intent intent=new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(Intent.createChooser(intent,"Chose your font"),requestCode);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(activity,"there are no explorer application installed",Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri
                .getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    // Extracts every entry of the zip into the target directory, creating folders as needed.
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                Logger.log("FileUtils -> Folder Name=>" + ze.getName());
                File file = new File(targetDirectory, ze.getName());
                // Both paths are canonicalized so an entry such as ../x that resolves outside
                // targetDirectory is rejected before anything is written; an entry resolving to
                // targetDirectory itself is accepted.
                String targetPath = targetDirectory.getCanonicalPath();
                String entryPath = file.getCanonicalPath();
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                // File entries create their parent folder, so archives without explicit folder
                // entries still extract.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                {
                    try {
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } catch (Exception ex) {
                        Logger.log("FileUtils -> Tag" + ex.getMessage());
                        file.delete();
                        throw ex;
                    } finally {
                        fout.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }
}
