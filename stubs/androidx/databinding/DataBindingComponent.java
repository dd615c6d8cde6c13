/*
 * Stand-in for androidx.databinding.DataBindingComponent, the interface data binding generates in
 * an app to hand binding adapters to its bindings. This app has no binding adapters, so it
 * declares none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
