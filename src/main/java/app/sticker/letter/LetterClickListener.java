/*
 * Callback that reports which letter position was tapped.
 */
package app.sticker.letter;

public interface LetterClickListener {
    public void onLetterClick(int position);
}
