package app.download;

import c.h.b_2;

/**
 * Declares no members, so every caller can share the single INSTANCE.
 */
public final class ProgressMapper implements b_2 {

    public static final ProgressMapper INSTANCE = new ProgressMapper();

}
