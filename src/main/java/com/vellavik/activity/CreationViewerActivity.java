/*
 * A full-screen, swipeable viewer for a list of saved image paths passed in the launching intent,
 * with delete and share actions plus banner and interstitial ads. onCreate must read the extras
 * and bind the views before setupViewer and setupListeners, because the pager adapter reads
 * imagePaths and the listeners need the bound views. currentPosition is the shared index: the
 * page-change listener updates it, and delete and share read it to pick the file. Leaving goes
 * through onBackPressed, which may show an interstitial first and then calls returnToCreations.
 */
package com.vellavik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdEnabledChecker;
import app.ads.InterstitialAdManager;
import app.image.ImageHelper;
import app.util.FontUtils;

import com.ads.CustomBanner;
import com.bumptech.glide.Glide;
import com.melbevio.dSLRcameraeffect.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;

public class CreationViewerActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    /**
     * Current image position
     */
    public int currentPosition = 0;
    /**
     * Current image path
     */
    public File currentFile;
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next images.
     */
    public ViewPager pager;
    /**
     * Image paths passed in the intent
     */
    public ArrayList<String> imagePaths;
    /**
     * Set from the "isFromMain" extra; when true, leaving only finishes this screen instead of
     * reopening MyCreationActivity.
     */
    public boolean fromMain;
    /**
     * Read from "IS_FROM_EDIT" and handed back to MyCreationActivity when returning.
     */
    public boolean fromEdit;
    public ImageView facebookButton;
    public ImageView whatsAppButton;
    public ImageView instagramButton;
    public ImageView moreButton;
    public InterstitialAdManager interAd;
    /**
     * Adapter over imagePaths that uses the View-based callbacks. instantiateItem returns the page
     * view itself as the key, which is why isViewFromObject can compare by identity.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count follows imagePaths, so after an entry is removed the adapter has to
            // be set again for the pager to notice, as deleteCurrentImage does.
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(CreationViewerActivity.this).inflate(R.layout.photo, null);
            view.setTag(imagePaths.get(position));
            ((ViewPager) container).addView(view);

            ImageViewTouch photoView = (ImageViewTouch) view.findViewById(R.id.photo);
            photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Glide loads the file asynchronously and shows the loading drawable as a thumbnail
            // until the full image arrives; FIT_TO_SCREEN scales it to the viewport before any
            // zoom.
            Glide.with(CreationViewerActivity.this).load(imagePaths.get(position)).thumbnail(Glide.with(CreationViewerActivity.this).load(R.drawable.loading)).into(photoView);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Setup {@link ViewPager} with {@link CreationViewerActivity}
     */
    private void setupViewer() {
        // The launching intent must carry extras; a missing "id" key yields 0, the first image.
        currentPosition = getIntent().getExtras().getInt("id");
        fromMain = getIntent().getBooleanExtra("isFromMain", false);
        // Keeps two pages alive on each side, so neighbouring images are already loaded when the
        // user swipes.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);

        toolbar.setTitle("Share Image");
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_color_black_white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        // Toolbar has no typeface setter for its title, so its child TextViews are found by
        // scanning and given the app font; this must run after setTitle, which creates the title
        // view.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View childAt = toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView tv = (TextView) childAt;
                tv.setTypeface(FontUtils.getTypeface(this));
            }
        }
        setSupportActionBar(toolbar);
    }

    private void deleteCurrentImage() {
        // currentPosition is normally below the list size; this steps it back when it equals the
        // size, e.g. 3 paths with position 3 becomes 2, so get() stays in range.
        if (imagePaths.size() == currentPosition) {
            currentPosition--;
        }
        File file = new File(imagePaths.get(currentPosition));
        currentFile = file;
        // The file on disk is removed first, then its entry in the list.
        file.delete();
        imagePaths.remove(currentPosition);
        // Setting the adapter again makes the pager rebuild every page from the shortened list.
        pager.setAdapter(pagerAdapter);
        // Deleting the only remaining image opens MyCreationActivity and finishes this screen.
        if (currentPosition == 0 && imagePaths.size() < 1) {
            try {
                startActivity(new Intent(this, MyCreationActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After the last item is removed the index points past the end: deleting position 2 of 3
        // leaves 2 paths, so currentPosition becomes 1. Deleting position 0 or 1 keeps the index,
        // which now shows the following image.
        if (currentPosition >= imagePaths.size() && currentPosition > 0) {
            currentPosition = imagePaths.size() - 1;
        }
        pager.setCurrentItem(currentPosition);
    }

    private void onToolbarBackClick(View view) {
        onBackPressed();
    }

    public final void loadBanners() {
        CustomBanner customBanner = (CustomBanner) findViewById(R.id.customBanner);
        customBanner.loadAd(this, "remote_creation_view_banner_type", "remote_creation_view_banner_id", "remote_creation_view_native_id");
        CustomBanner customNative = (CustomBanner) findViewById(R.id.customNative);
        customNative.loadAd(this, "remote_creation_view_native_type", "remote_creation_view_banner_id", "remote_creation_view_native_id");
    }

    public final void loadInterAd() {
        interAd = new InterstitialAdManager(this);
        interAd.loadAd("remote_creation_view_inter_ad_on_off", "remote_creation_view_inter_id");
    }

    /**
     * Runs after back navigation, either directly or once the interstitial closes.
     */
    public final void returnToCreations() {
        if (!fromMain) {
            Intent intent = new Intent(this, MyCreationActivity.class);
            intent.putExtra("IS_FROM_EDIT", fromEdit);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        String pack;
        String name;
        // Facebook, Instagram and WhatsApp share through shareToApp with a fixed package name; the
        // "more" button uses ImageHelper's general share instead; any other id does nothing.
        switch (v.getId()) {
            case R.id.imgFbShare:
                pack = "com.facebook.katana";
                name = "Facebook";
                break;
            case R.id.imgInstashare:
                pack = "com.instagram.android";
                name = "Instagram";
                break;
            case R.id.imgMoreShare:
                MyApplication.backPressCount = 1;
                if (imagePaths.size() == currentPosition) {
                    currentPosition--;
                }
                ImageHelper.shareImage(this, imagePaths.get(currentPosition));
                return;
            case R.id.imgWhatsAppShare:
                pack = "com.whatsapp";
                name = "Whatsapp";
                break;
            default:
                return;
        }
        shareToApp(pack, name);
    }

    public final void readIntentExtras() {
        // The caller must supply "CreationImageList"; the adapter, delete and share all index into
        // this list.
        imagePaths = getIntent().getStringArrayListExtra("CreationImageList");
        fromEdit = getIntent().getBooleanExtra("IS_FROM_EDIT", false);
    }

    /**
     * Reports whether a package is installed: getPackageInfo throws NameNotFoundException when it
     * is not, which maps to false.
     */
    public final boolean isAppInstalled(String str, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_pager);

        loadBanners();
        loadInterAd();
        readIntentExtras();
        bindViews();
        setupViewer();
        setupListeners();
    }

    public final void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_viewPager);
        pager = (ViewPager) findViewById(R.id.pager);
        facebookButton = (ImageView) findViewById(R.id.imgFbShare);
        whatsAppButton = (ImageView) findViewById(R.id.imgWhatsAppShare);
        instagramButton = (ImageView) findViewById(R.id.imgInstashare);
        moreButton = (ImageView) findViewById(R.id.imgMoreShare);
    }

    public final void setupListeners() {
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection updates currentPosition; the scroll callbacks are left
                // empty.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        toolbar.setNavigationOnClickListener(view -> onToolbarBackClick(view));
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            // Deletion runs only after ImageHelper's confirmation calls back. The path shown is
            // captured now, but deleteCurrentImage reads currentPosition again when it runs.
            ImageHelper.confirmDelete(this, imagePaths.get(currentPosition), () -> deleteCurrentImage());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Counts back presses in MyApplication; the share actions set it back to 1.
        MyApplication.backPressCount = MyApplication.backPressCount + 1;
        // When ads are enabled and the interstitial manager exists, navigation waits for the ad's
        // close callback; otherwise it happens at once.
        if (AdEnabledChecker.Companion.isEnabled() && interAd != null) {
            interAd.setOnAdClosedListener(() -> returnToCreations());
            interAd.showAd();
        } else {
            returnToCreations();
        }
    }

    /**
     * Builds an ACTION_SEND intent with the app name as subject, text built from the package name,
     * and the current image as a content URI, then limits it to the target package.
     */
    public void shareToApp(String pack, String name) {
        MyApplication.backPressCount = 1;
        String shareBody = getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

        // Applies the same index guard as deleteCurrentImage before reading the path.
        if (imagePaths.size() == currentPosition) {
            currentPosition--;
        }
        // The authority is the package name plus ".provider" and has to match the FileProvider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException; the content
        // URI lets the target app read the file.
        Uri screenshotUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePaths.get(currentPosition)));
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

        // If the target app is missing, a toast asks the user to install it and nothing is sent.
        if (isAppInstalled(pack, this)) {
            sharingIntent.setPackage(pack);
            startActivity(Intent.createChooser(sharingIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + name, Toast.LENGTH_LONG).show();
        }
    }

}
