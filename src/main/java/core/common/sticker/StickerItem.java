package core.common.sticker;

import android.content.Context;
import android.view.View;

/**
 * A view laid over the picture as a sticker; the owner keeps its stickers in one list of these
 * (StickerView is one).
 */
public class StickerItem extends View {

    public StickerItem(Context context) {
        super(context);
    }
}
