/*
 * Priority levels for a download; MEDIUM is the only level defined.
 */
package app.download;

public enum Priority {
    MEDIUM
}
