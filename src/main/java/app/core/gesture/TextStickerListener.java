package app.core.gesture;

import android.view.View;

/**
 * What TextTouchListener reports while a text (or sticker) is touched and dragged over the editor.
 */
public interface TextStickerListener {

    /**
     * The view is being dragged: the remove area shows.
     */
    void onTextHoldAndMove(View view);

    /**
     * The finger is up: the remove area hides.
     */
    void onRemoveHold(View view);

    /**
     * The view was dropped on the remove area.
     */
    void onTextRemoved(View view);

    /**
     * The view was touched: it becomes the selected one.
     */
    void onTextFocusChanged(View view);

    /**
     * Whether the dragged view is over the remove area.
     */
    void onRemoveHover(boolean hovered);
}
