/*
 * Shows an image picker screen with a horizontal strip of albums above a four-column image grid.
 * On creation it binds the views and toolbar, then starts a background task that asks the shared
 * application object to load images, showing a non-cancelable progress dialog meanwhile. Once
 * loading ends, the lists are set up only if the application reports at least one folder image.
 * Otherwise, or if that step throws, a toast appears and the screen backs out. Clicking an album
 * makes the grid adapter refresh.
 */
package com.minebex.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.AlbumAdapter;
import app.common.decoration.GridSpacingDecoration;
import app.gallery.FolderImageAdapter;

import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;

public class ImagePickerActivity extends AppCompatActivity {

    public RecyclerView albumRecyclerView;
    public RecyclerView imageRecyclerView;
    /**
     * Stays null until configureRecyclerViews runs, which happens only after images have loaded.
     */
    public FolderImageAdapter adapter;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public MyApplication app;

    /**
     * Called only from onPostExecute after a non-empty image list, so both adapters are built from
     * already loaded data.
     */
    private void configureRecyclerViews() {
        AlbumAdapter albumAdapter = new AlbumAdapter(this);
        adapter = new FolderImageAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.albumRecyclerView.setAdapter(albumAdapter);
        GridLayoutManager layoutManager1 = new GridLayoutManager(getApplicationContext(), 4);
        imageRecyclerView.addItemDecoration(new GridSpacingDecoration(4, 7, true));
        imageRecyclerView.setLayoutManager(layoutManager1);
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.imageRecyclerView.setAdapter(adapter);
        // Selecting an album refreshes the image grid
        albumAdapter.setOnItemClickListener(this::onItemSelected);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * The clicked view and tag are ignored, so every album click triggers the same refresh call.
     */
    private void onItemSelected(View view, Object tag) {
        adapter.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        app = MyApplication.getInstance();
        initViews();

        // initViews must run first, because onPostExecute relies on the recycler view fields it
        // assigns.
        new LoadImagesTask().execute();
    }

    public final void initViews() {
        albumRecyclerView = (RecyclerView) findViewById(R.id.rvAlbum);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rvImageAlbum);
        toolbar = (Toolbar) findViewById(R.id.tbPipCamera);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread and returns nothing, so the loaded data is read back from
            // the application object in onPostExecute.
            app.loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null list and an empty list are both treated as having no images.
                if (app.getFolderImages() != null && app.getFolderImages().size() > 0) {
                    configureRecyclerViews();
                } else {
                    Toast.makeText(ImagePickerActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception ex) {
                Toast.makeText(ImagePickerActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                ex.printStackTrace();
            }

            // Runs on every path, even after onBackPressed, and relies on onPreExecute having
            // created the dialog.
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog is created once and reused if the task runs again.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImagePickerActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }
    }
}
