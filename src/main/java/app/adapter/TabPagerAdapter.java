package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * titles and fragments are parallel lists: index i holds the title and fragment of tab i. Only
 * addTab appends, and it appends to both, so they stay the same length.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public Activity activity;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Maps a position to the tag of the fragment last created there. A later creation at the same
     * position overwrites the entry.
     */
    public Map<Integer, String> fragmentTags = new HashMap<>();


    public TabPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages get rebuilt when the data changes
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        /*
        * Overridden to remember the tag of every created fragment
        * */
        Object ret = super.instantiateItem(container, position);
        if (ret instanceof Fragment)
        {
            // every time a fragment is created, save its tag by position
            Fragment f = (Fragment) ret;
            String tag = f.getTag();
            fragmentTags.put(position, tag);
        }
        return ret;
    }

    /*
    * Return the fragment according the view pager position.
    * */
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }


    /**
     * Tabs appear in call order. Nothing checks for duplicates, so a title or fragment can be
     * added twice.
     */
    public void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    /**
     * Returns a new, unattached view on every call, so the caller must attach it. position must be
     * a valid index into titles.
     */
    public View getTabView(final int position) {
        // Inflate custom tab layout
        View v = LayoutInflater.from(activity).inflate(R.layout.fb_tab_category_items, null);

        // Set the Text to the View
        TextView tv = (TextView) v.findViewById(R.id.tvThemeName);
        tv.setText(titles.get(position));

        return v;
    }
}
