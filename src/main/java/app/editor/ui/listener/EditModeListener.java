package app.editor.ui.listener;

/**
 * Told by the theme lists which theme the user picked, or that the default of filterType was
 * chosen.
 */
public interface EditModeListener {

    void onThemeSelected(String themeUrl, String filterType);

    void onSetDefault(String filterType);
}
