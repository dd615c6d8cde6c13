/*
 * Declares a single draw method that subclasses implement to paint onto a Canvas.
 */
package app.render;

import android.graphics.Canvas;

public abstract class Painter {

    public abstract void draw(Canvas canvas);
}
