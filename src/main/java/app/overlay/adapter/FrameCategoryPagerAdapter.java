/*
 * Pager adapter that gives one FrameSelectionFragment page per FrameCategory in the list it is
 * given. Each page is built from the category's id, turned into a string, and its name. The page
 * count and tab titles come from the same list, which is held by reference rather than copied.
 */
package app.overlay.adapter;

import androidx.fragment.app.Fragment;

import app.overlay.fragment.FrameSelectionFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vellavik.model.FrameCategory;

import java.util.ArrayList;

public class FrameCategoryPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<FrameCategory> categories;

    public FrameCategoryPagerAdapter(FragmentManager fm, int behavior, ArrayList<FrameCategory> categories) {
        super(fm, behavior);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on each call, passing the id as text through newInstance
        // arguments. The position must be below categories.size().
        return FrameSelectionFragment.newInstance(String.valueOf(categories.get(position).getId()), categories.get(position).getCat_Name());
    }
    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCat_Name();
    }

}
