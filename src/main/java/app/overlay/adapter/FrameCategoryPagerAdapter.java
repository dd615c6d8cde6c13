package app.overlay.adapter;

import androidx.fragment.app.Fragment;

import app.overlay.fragment.FrameSelectionFragment;

import b.p.d.l;
import b.p.d.q;

import com.vellavik.model.FrameCategory;

import java.util.ArrayList;

public class FrameCategoryPagerAdapter extends q {

    public ArrayList<FrameCategory> categories;

    public FrameCategoryPagerAdapter(l fm, int behavior, ArrayList<FrameCategory> categories) {
        super(fm, behavior);
        this.categories = categories;
    }

    @Override
    public Fragment v(int position) {
        // One page per category. The numeric id is passed as a string, and position must be below
        // categories.size().
        return FrameSelectionFragment.newInstance(String.valueOf(categories.get(position).getId()), categories.get(position).getCat_Name());
    }
    @Override
    public int e() {
        // The page count follows the list; categories must not be null.
        return categories.size();
    }

    @Override
    public CharSequence g(int position) {
        return categories.get(position).getCat_Name();
    }

}
