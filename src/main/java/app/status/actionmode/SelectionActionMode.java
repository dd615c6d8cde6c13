/*
 * Handles the contextual bar of a status grid whose selected positions are held by the boxed
 * adapter and resolved against items, the list the grid shows. Clicks go to the fragment through a
 * weak reference, so they do nothing once that fragment is gone. Share and delete both act on the
 * uris that selectedUris builds. A delete that succeeds at once finishes the mode and then reloads
 * the list; finishing runs onDestroyActionMode, which clears the adapter's selection and closes
 * the fragment's mode.
 */
package app.status.actionmode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import app.gallery2.ValueBox;
import app.gallery2.VideoStatusAdapter;
import app.status.fragment.VideoListFragment;
import app.status.model.MediaItem;
import app.status.util.FileDeleter;
import app.status.util.FragmentRef;

import com.alriza.activity.AlrizaStatusMainActivity;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

/**
 * The Saved tab's selection bar: select all (again: select none), share and delete the selected
 * files. Ending the mode clears the selection and the tab's reference to it.
 */
public class SelectionActionMode implements ActionMode.Callback {
    public Activity activity;
    public ValueBox<VideoStatusAdapter> adapter;
    public ArrayList<MediaItem> items;
    public FragmentRef<VideoListFragment> fragment;

    public SelectionActionMode(Activity activity, ValueBox<VideoStatusAdapter> adapter, ArrayList<MediaItem> items, FragmentRef<VideoListFragment> fragment) {
        this.activity = activity;
        this.adapter = adapter;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_status_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes after it is inflated, so false tells the framework nothing was
        // updated.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        VideoListFragment owner = fragment.get();
        if (owner == null) {
            return false;
        }
        if (item.getItemId() == R.id.action_select_all) {
            owner.onSelectAllClicked(item);
            // Clearing the selection ends the mode; otherwise the next press clears it.
            if (VideoListFragment.actionMode != null) {
                owner.selectionMode = !owner.selectionMode;
                // The count is read after onSelectAllClicked has changed the selection, so with
                // three items picked the title reads "3 " plus the selected string.
                mode.setTitle(adapter.getValue().getSelectedCount() + " " + activity.getString(R.string.selected));
                item.setIcon(owner.selectionMode ? R.drawable.wa__action_all_select_white : R.drawable.wa__action_all_select);
            }
            return true;
        }
        if (item.getItemId() == R.id.action_share_status) {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setType("*/*");
            // The uris are listed in the order selectedUris walks the selection.
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris());
            // Without this flag the receiving app could not open the content uris.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_img)));
            return true;
        }
        if (item.getItemId() == R.id.action_delete_status) {
            ArrayList<Uri> uris = selectedUris();
            // A false result means either a delete failed or the user was asked to confirm it; a
            // confirmed delete reaches the activity's launcher callback, not this code. The cast
            // requires this mode to run in AlrizaStatusMainActivity.
            if (FileDeleter.getInstance().with(activity).delete(((AlrizaStatusMainActivity) activity).folderPickerLauncher, uris.toArray(new Uri[0]))) {
                Toast.makeText(activity, R.string.deleteMessage_sucess, Toast.LENGTH_SHORT).show();
                // Finishing first clears the selection, so positions stored for the old list do
                // not carry over to the reloaded one.
                mode.finish();
                owner.refreshList();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.getValue().clearSelection();
        VideoListFragment owner = fragment.get();
        if (owner != null) {
            owner.selectionMode = false;
            owner.closeActionMode();
        }
    }

    /**
     * The media store uris of the selected items.
     */
    public ArrayList<Uri> selectedUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        SparseBooleanArray selected = adapter.getValue().getSelectedItems();
        for (int i = 0; i < selected.size(); i++) {
            // Each key is an adapter position used as an index into items, so items must match the
            // adapter's list position for position.
            uris.add(items.get(selected.keyAt(i)).getUri());
        }
        return uris;
    }
}
