/*
 * Builds object pools that call a factory when the wrapped pool is empty and run a resetter on
 * each released object. Objects implementing f_2 have their c_2 flag set to not recycled on
 * acquire and recycled on release. d wraps a SimplePool of a given size with the do-nothing
 * resetter. e and f pool ArrayLists that are cleared on release, with e using a capacity of 20.
 */
package c.d.a.u.m;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    /**
     * A single shared no-op resetter, handed out for any type by c through an unchecked cast; the
     * cast holds because it never touches its argument.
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
    public static <T extends f_2> Pools.Pool<T> a(@NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory) {
        // Pools of f_2 objects get the no-op resetter, since e_2 itself sets their recycled flag.
        return b(pool, factory, a_2.<T>c());
    }

    @NonNull
    public static <T> Pools.Pool<T> b(@NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory, @NonNull g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    @NonNull
    public static <T> g_2<T> c() {
        //noinspection unchecked
        return (g_2<T>) a;
    }

    public static final class e_2<T> implements Pools.Pool<T> {
        public final d_2<T> a;
        public final g_2<T> b;
        public final Pools.Pool<T> c;

        public e_2(@NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory, @NonNull g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            // A pooled object is reused first. Only an empty pool calls the factory, and the new
            // class is logged when verbose logging for the FactoryPools tag is on.
            T result = c.acquire();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Reused and newly created objects alike are marked live.
            if (result instanceof f_2) {
                ((f_2) result).f().b(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The order is: mark recycled, reset, then hand back to the wrapped pool. The resetter
            // runs even when the pool has no room and returns false.
            if (instance instanceof f_2) {
                ((f_2) instance).f().b(true /*isRecycled*/);
            }
            b.a(instance);
            return c.release(instance);
        }
    }

    @NonNull
    public static <T extends f_2> Pools.Pool<T> d(int size, @NonNull d_2<T> factory) {
        Pools.Pool<T> pool = new Pools.SimplePool<T>(size);
        return a(pool, factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> e() {
        int size = 20;
        return f(size);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> f(int size) {
        Pools.Pool<List<T>> pool = new Pools.SimplePool<>(size);
        d_2<List<T>> factory = new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        };
        g_2<List<T>> resetter = new g_2<List<T>>() {
            @Override
            public void a(List<T> list) {
                // Clearing on release means an acquired list always starts empty while the list
                // object itself is reused.
                list.clear();
            }
        };
        return b(pool, factory, resetter);
    }

}
