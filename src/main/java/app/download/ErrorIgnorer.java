package app.download;

import c.h.b_2;

/**
 * Has no state, so one INSTANCE is shared; PipDownloader passes it to C.
 */
public final class ErrorIgnorer implements b_2 {

    public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

}
