/*
 * Declares a single no-argument callback, onAction, for callers to implement.
 */
package app.listener;

public interface ActionCallback {
    void onAction();
}
