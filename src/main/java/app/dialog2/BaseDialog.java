package app.dialog2;

import android.app.Dialog;

/**
 * <p>Will not instantiate objects of this class.</p>
 */
public class BaseDialog extends Dialog {
    /**
     * Constructor to instantiate this class;
     * Since instantiation of objects are restricted,
     * all constructors are made protected.
     */
    protected BaseDialog() {
        super(null);
    }
}
