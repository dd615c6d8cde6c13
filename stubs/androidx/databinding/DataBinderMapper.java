/*
 * Stand-in for androidx.databinding.DataBinderMapper (databinding-runtime): a module's table from
 * layout ids and root tags to its binding classes.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] views, int layoutId);

    /**
     * The layout id a root tag such as "layout/activity_home_0" names, 0 for an unknown tag.
     */
    public abstract int getLayoutId(String tag);

    /**
     * The mappers of the libraries this module's layouts were built with.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
