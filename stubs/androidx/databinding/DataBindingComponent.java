/*
 * Stand-in for androidx.databinding.DataBindingComponent, the interface data binding generates in
 * an app to hand binding adapters to its bindings. This app's component type is
 * support.binding.BindingComponent (it has no binding adapters), so every component is one.
 */
package androidx.databinding;

import support.binding.BindingComponent;

public interface DataBindingComponent extends BindingComponent {
}
