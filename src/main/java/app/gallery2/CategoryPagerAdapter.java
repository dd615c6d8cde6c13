package app.gallery2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b.p.d.l;
import b.p.d.q;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * titles and fragments are parallel lists filled together by addFragment. One position indexes
 * both.
 */
public class CategoryPagerAdapter extends q {
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public l fragmentManager;
    public Map<Integer, String> fragmentTags;
    public Activity mContext;
    public ArrayList<String> titles = new ArrayList<>();
    public CategoryPagerAdapter(l fragmentManager, Activity context) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragmentTags = new HashMap<>();
        this.mContext = context;
    }

    @Override
    public int e() {
        return this.titles.size();
    }

    @Override
    public CharSequence g(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment v(int position) {
        return this.fragments.get(position);
    }

    @Override
    public Object j(ViewGroup container, int position) {


        Object fragment = super.j(container, position);
        // Remember the tag of the fragment shown at each position
        if (fragment instanceof Fragment) {
            // Overwrites any earlier tag for this position. Entries are never removed here.
            this.fragmentTags.put(position, ((Fragment) fragment).i0());
        }


        return fragment;
    }

    /**
     * Call order sets tab order. Adding to both lists together keeps their sizes equal.
     */
    public void addFragment(String title, Fragment fragment) {
        this.titles.add(title);
        this.fragments.add(fragment);
    }

    @Override
    public int f(Object object) {
        return -2;
    }

    public View getTabView(int position) {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.whatsapp_category_items, null);
        ((TextView) v.findViewById(R.id.tvThemeName)).setText(this.titles.get(position));
        return v;
    }
}
