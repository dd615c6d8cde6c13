package app.download.util;

import android.text.TextUtils;

/**
 * Returns VALID when a request names a URL, a folder and a file name, else INVALID.
 */
public class RequestValidator {

    public static final int VALID = 0;
    public static final int INVALID = -1;

    public static int validate(String url, String savePath, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
            return INVALID;
        }
        return VALID;
    }
}
