package app.download;

import c.h.b_2;

/**
 * Declares no members, so every caller can share the single INSTANCE.
 */
public final class CompleteLogger implements b_2 {

    public static final CompleteLogger INSTANCE = new CompleteLogger();

}
