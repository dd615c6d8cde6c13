package app.status.util;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A weak hold on the fragment that opened an action mode, so the static mode does not keep a
 * destroyed fragment alive. get() is null once the fragment is gone.
 */
public class FragmentRef<T extends Fragment> {
    public WeakReference<T> reference;

    public FragmentRef(T fragment) {
        this.reference = new WeakReference<>(fragment);
    }

    public T get() {
        return reference.get();
    }
}
