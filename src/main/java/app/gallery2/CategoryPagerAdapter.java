/*
 * Backs a fragment pager with two parallel lists, page titles and fragments, which addFragment
 * fills together. The page count comes from the titles. instantiateItem records, by position, the
 * tag the fragment manager gives each page. getItemPosition reports every page as gone, so each
 * notifyDataSetChanged rebuilds all pages, and getTabView supplies a custom tab view for a
 * position.
 */
package app.gallery2;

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

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public FragmentManager fragmentManager;
    public Map<Integer, String> fragmentTags;
    public Activity mContext;
    public ArrayList<String> titles = new ArrayList<>();
    public CategoryPagerAdapter(FragmentManager fragmentManager, Activity context) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragmentTags = new HashMap<>();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Counts titles only; addFragment appends to both lists together, so getItem finds a
        // fragment at any index below this count.
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        Object fragment = super.instantiateItem(container, position);
        // Remember the tag of the fragment shown at each position
        if (fragment instanceof Fragment) {
            // Tags are stored per position, so a later call for the same position overwrites the
            // earlier tag.
            this.fragmentTags.put(position, ((Fragment) fragment).getTag());
        }


        return fragment;
    }

    public void addFragment(String title, Fragment fragment) {
        this.titles.add(title);
        this.fragments.add(fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public View getTabView(int position) {
        // Inflated with no parent so it can be handed to a tab; position must be below getCount or
        // titles.get throws.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.whatsapp_category_items, null);
        ((TextView) v.findViewById(R.id.tvThemeName)).setText(this.titles.get(position));
        return v;
    }
}
