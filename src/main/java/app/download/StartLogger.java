package app.download;

import c.h.b_2;

/**
 * Declares no members, so every caller can share the single INSTANCE.
 */
public final class StartLogger implements b_2 {

    public static final StartLogger INSTANCE = new StartLogger();

}
