package support.binding;

/**
 * The app's data-binding component, handed to the binding classes when they are made. No layout
 * of the app uses a binding adapter, so it supplies none; DataBindingUtil passes null.
 */
public interface BindingComponent {
}
