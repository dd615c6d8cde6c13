/*
 * Callback that reports the adapter position of a tapped group or sticker item.
 */
package app.sticker.gallery;

public interface StickerClickListener {
    public void onStickerSelected(int position);
}
