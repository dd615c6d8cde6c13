/*
 * Lists the .jpg, .jpeg and .png files of a folder under the public Downloads directory and shows
 * them in a two-column grid, or a placeholder layout when none are found. onCreate binds the
 * views, sets up the toolbar and starts ImageLoadTask. That task shows a blocking progress dialog,
 * fills imagePaths through loadImages on a background thread, then builds the adapter on the main
 * thread. Back handling has two stages: when selectionMode is 1 it clears the shared selection
 * first, otherwise it closes with RESULT_CANCELED.
 */
package com.belnorio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drip.adapter.GalleryAdapter;

import com.melbevio.dSLRcameraeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Activity_CutImage extends AppCompatActivity {

    public RelativeLayout noImageLayout;
    public GalleryAdapter adapter;
    public MenuItem deleteItem;
    /**
     * Holds 0 or 1; onBackPressed treats 1 as an active selection and resetSelectionMode returns
     * it to 0.
     */
    public int selectionMode = 0;
    public RecyclerView recyclerView;
    /**
     * Static, so every instance of this activity shares one selection list; onBackPressed clears
     * it when leaving selection mode.
     */
    public static ArrayList<Integer> selectedItems = new ArrayList<>();
    public ArrayList<String> imagePaths = new ArrayList<>();
    public Toolbar toolbar;

    public void resetSelectionMode() {
        this.selectionMode = 0;
        setDeleteItemVisible(0);
    }

    /**
     * Shows the delete action only for a non-zero count, e.g. 0 hides it and 3 shows it;
     * deleteItem is only assigned in onCreateOptionsMenu.
     */
    public final void setDeleteItemVisible(int selectedItemCount) {
        deleteItem.setVisible(selectedItemCount != 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_image);
        bindViews();
        setupToolbarAndLoad();
        bindNavigation();
    }

    private void setupToolbarAndLoad() {
        toolbar.setTitle("Cut Image");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        setSupportActionBar(toolbar);
        // The task must start after bindViews, since onPostExecute reads recyclerView and
        // noImageLayout.
        new ImageLoadTask().execute();
    }

    public final void bindNavigation() {
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    /**
     * With no images there is no selection to clear, so the screen closes at once; otherwise
     * onBackPressed may only leave selection mode.
     */
    private void onNavigationClicked(View view) {
        if (imagePaths.size() == 0) {
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // While items are selected, back only clears the selection and redraws the grid. A second
        // back press closes the screen with RESULT_CANCELED.
        if (selectionMode == 1) {
            selectedItems.clear();
            resetSelectionMode();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multi_select_option, menu);
        deleteItem = menu.findItem(R.id.action_Detele);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same two-stage back handling, and returning true
        // marks the event handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_myCreation);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noImageLayout = (RelativeLayout) findViewById(R.id.rlNoImage);
    }

    /**
     * Runs on the background thread and appends to imagePaths. The folder is
     * Downloads<address_file><address_file_cut>, where the background changer saves its cutouts.
     * listFiles returns null when the folder is missing or unreadable, which leaves the list empty.
     */
    public final void loadImages() {
        File[] mediaStorage = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS) + getResources().getString(R.string.address_file) +
                getResources().getString(R.string.address_file_cut)).listFiles();
        if (mediaStorage != null) {
            for (File path : mediaStorage) {
                // The extension test is case-sensitive, so photo.jpg is kept while photo.JPG is
                // skipped, and isFile excludes subfolders.
                if (path.isFile() && (path.getName().endsWith(".jpg") || path.getName().endsWith(".jpeg") || path.getName().endsWith(".png"))) {
                    imagePaths.add(path.getAbsolutePath());
                }
            }

            // Reverses the order in which listFiles returned the files, so the last listed file
            // appears first in the grid.
            Collections.reverse(imagePaths);
        }
    }

    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        @SuppressLint("InlinedApi")
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(Activity_CutImage.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Preparing for Images");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.cancel();
            }
            adapter = new GalleryAdapter(Activity_CutImage.this, imagePaths);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(Activity_CutImage.this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVisibility(View.VISIBLE);
            // With no images the placeholder is shown, the grid is hidden, and no adapter is
            // attached.
            if ((imagePaths.size() == 0) && (noImageLayout.getVisibility() == View.GONE)) {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // Only a non-empty list gets the adapter, and a placeholder shown earlier is hidden
            // again.
            if (imagePaths.size() > 0) {
                if (noImageLayout.getVisibility() == View.VISIBLE) {
                    noImageLayout.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(adapter);
            }
            super.onPostExecute(result);
        }
    }
}
