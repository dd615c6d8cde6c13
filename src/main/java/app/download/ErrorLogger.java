package app.download;

import c.h.b_2;

/**
 * Has no state, so one shared INSTANCE serves every use; FrameDownloader passes it to C.
 */
public final class ErrorLogger implements b_2 {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

}
