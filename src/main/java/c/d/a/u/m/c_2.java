package c.d.a.u.m;

import androidx.annotation.NonNull;

public abstract class c_2 {
    @NonNull
    public static c_2 a() {
        // The only implementation shown tracks a single recycled flag.
        return new b_2();
    }

    /**
     * Throws an {@link IllegalStateException} if the object has been recycled.
     */
    public abstract void c();

    /**
     * Sets whether or not the object has been recycled and is no longer valid.
     * <p> Should be called with false when an object is obtained, and true when it is recycled. </p>
     */
    public abstract void b(boolean isRecycled);

    public c_2() {
    }

    public static class b_2 extends c_2 {
        /**
         * Volatile, so a flag written by b() on one thread is seen by c() on another.
         */
        public volatile boolean a;

        public b_2() {
        }

        @Override
        public void c() {
            // Throws from b(true) until b(false) is called again.
            if (a) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void b(boolean isRecycled) {
            this.a = isRecycled;
        }
    }

}
