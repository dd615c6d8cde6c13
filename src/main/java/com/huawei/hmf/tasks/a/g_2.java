/*
 * A Fragment that, when stopped, calls cancel() on every object in its weak-reference list that
 * has not been garbage collected, then empties the list under a lock on that list.
 */
package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Fragment;

import c.n.b.a.b_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public final class g_2 extends Fragment {
    /**
     * WeakHashMap holds each Activity key weakly, so an entry goes away once its Activity is
     * collected; the fragment value is also weak.
     */
    public static final WeakHashMap<Activity, WeakReference<g_2>> a = new WeakHashMap<>();
    public final List<WeakReference<b_2<?>>> b = new ArrayList<>();

    @Override
    public final void onStop() {
        super.onStop();
        // cancel every task still tied to this fragment
        synchronized (this.b) {
            Iterator it = this.b.iterator();
            while (it.hasNext()) {
                b_2 cancelableTask = (b_2) ((WeakReference) it.next()).get();
                if (cancelableTask != null) {
                    cancelableTask.cancel();
                }
            }
            this.b.clear();
        }
    }
}
