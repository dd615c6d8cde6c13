package c.d.a.u.m;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    /**
     * Shared no-op resetter. It is untyped so that c() can hand the same instance out for every
     * element type.
     */
    public static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {
            // Do nothing.
        }
    };

    public interface f_2 {
        /**
         * Returns the {@link c_2} for this object.
         */
        @NonNull
        c_2 f();
    }

    /**
     * Resets a specific object before it goes back into the pool.
     */
    public interface g_2<T> {
        void a(T object);
    }

    /**
     * Allocates objects for an object pool.
     */
    public interface d_2<T> {
        T a();
    }

    @NonNull
    public static <T extends f_2> b.i.n.e_2<T> a(@NonNull b.i.n.e_2<T> pool, @NonNull d_2<T> factory) {
        // Objects that expose a c_2 need no extra reset step. Their recycled flag is set inside
        // e_2, so the no-op resetter is enough here.
        return b(pool, factory, a_2.<T>c());
    }

    @NonNull
    public static <T> b.i.n.e_2<T> b(@NonNull b.i.n.e_2<T> pool, @NonNull d_2<T> factory, @NonNull g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    @NonNull
    public static <T> g_2<T> c() {
        //noinspection unchecked
        return (g_2<T>) a;
    }

    /**
     * Wraps a pool. Taking falls back to the factory when the pool yields null. Releasing marks
     * the object recycled and resets it before passing it on.
     */
    public static final class e_2<T> implements b.i.n.e_2<T> {
        public final d_2<T> a;
        public final g_2<T> b;
        public final b.i.n.e_2<T> c;

        public e_2(@NonNull b.i.n.e_2<T> pool, @NonNull d_2<T> factory, @NonNull g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T b() {
            // A null result means the pool had nothing to hand out, so a fresh object is built
            // instead.
            T result = c.b();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Both pooled and newly built objects are marked not recycled. This lets c_2.c() pass
            // again for a reused instance.
            if (result instanceof f_2) {
                ((f_2) result).f().b(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            // The recycled flag is set before the resetter runs and before the pool sees the
            // object. Any later c_2.c() on a stale reference then throws.
            if (instance instanceof f_2) {
                ((f_2) instance).f().b(true /*isRecycled*/);
            }
            b.a(instance);
            // The result comes straight from the wrapped pool, so callers see whatever it reports
            // for this release.
            return c.a(instance);
        }
    }

    @NonNull
    public static <T extends f_2> b.i.n.e_2<T> d(int size, @NonNull d_2<T> factory) {
        b.i.n.e_2<T> pool = new b.i.n.g_2<T>(size);
        return a(pool, factory);
    }

    @NonNull
    public static <T> b.i.n.e_2<List<T>> e() {
        // Default capacity for list pools is 20.
        int size = 20;
        return f(size);
    }

    @NonNull
    public static <T> b.i.n.e_2<List<T>> f(int size) {
        b.i.n.e_2<List<T>> pool = new b.i.n.g_2<>(size);
        d_2<List<T>> factory = new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        };
        // Lists are emptied on release. A reused list then starts empty and stops holding its old
        // elements.
        g_2<List<T>> resetter = new g_2<List<T>>() {
            @Override
            public void a(List<T> list) {
                list.clear();
            }
        };
        return b(pool, factory, resetter);
    }

}
