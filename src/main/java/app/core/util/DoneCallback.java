package app.core.util;

/**
 * Told when the user taps Done, before the screen saves its result.
 */
public interface DoneCallback {
    void onDone();
}
