/*
 * Hosts a status screen of three tabbed pages in a ViewPager, with banner and native ads, an
 * interstitial on back, and a menu that opens WhatsApp or the help screen. onCreate sets up ads
 * and views, then setupToolbar loads prefs and either asks for storage permission or goes on to
 * checkStoragePermission. On Android 10 and later a stored folder URI string lets the pages load
 * at once. Without one, a dialog leads to the system folder picker, and the chosen folder is
 * checked, saved and given a persistent grant before setupViewPager runs. Below Android 10 the
 * pages load directly.
 */
package com.alriza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.gallery2.CategoryPagerAdapter;
import app.status.fragment.ImageFragment;
import app.status.fragment.PhotoFragment;
import app.status.fragment.VideoListFragment;
import app.util.PrefsHelper;
import app.status.util.StatusSetup;
import app.status.util.StatusUtils;

import com.ads.CustomBanner;
import com.vellavik.activity.HomeActivity;
import com.vellavik.activity.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.melbevio.dSLRcameraeffect.R;

import java.io.File;

public class AlrizaStatusMainActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * These are static so refreshFragments can reach them. They stay null until setupViewPager
     * creates them, are replaced each time it runs, and are cleared when this screen is destroyed.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    public static LinearLayout loader;
    public static PhotoFragment photoFragment;
    public static ImageFragment videoFragment;
    public static VideoListFragment saveFragment;
    public static CategoryPagerAdapter pagerAdapter;



    /**
     * Created in loadInterstitialAd; onBackPressed shows it and then releases it.
     */
    public InterstitialAdManager interstitialAd;
    /**
     * Set in setupToolbar, before any path that reaches showFolderPermissionDialog or
     * onActivityResult, both of which use the saved folder URI key.
     */
    public PrefsHelper prefs;

    /**
     * Set from every URI the picker returns, before the path check, so it can hold a folder that
     * was then refused.
     */
    public Uri selectedFolderUri = null;
    public boolean folderSelected = false;


    /**
     * Registered as a field initializer so registration happens while the activity is constructed,
     * before it is started, as the result API requires.
     */
    public ActivityResultLauncher<IntentSenderRequest> folderPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> onFolderPickResult(result)
    );



    /**
     * On RESULT_OK it shows the delete-success message and reloads the saved-items page if it
     * exists; any other result is ignored.
     */
    private void onFolderPickResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
            if(saveFragment != null){
                saveFragment.refreshList();
            }
        }
    }

    /**
     * Navigation goes through onBackPressed, so it also raises backPressCount and may show the
     * interstitial.
     */
    private void onNavigationClick(View view) {

        onBackPressed();
    }

    /**
     * On Android 6 and later the storage permission is asked for again with code 201, whose result
     * goes to the 201 branch of onRequestPermissionsResult; below that, OK does nothing.
     */
    private void onPermissionRationaleOk(DialogInterface dialog, int which) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        }
    }

    /**
     * The null checks let this run before setupViewPager has created the fragments, or after the
     * screen is destroyed.
     */
    public static void refreshFragments(){
        if (videoFragment != null) {
            videoFragment.refreshList();
        }
        if (photoFragment != null) {
            photoFragment.refreshList();
        }
        if (saveFragment != null) {
            saveFragment.refreshList();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alriza_main_status);
        loadBanners();
        loadInterstitialAd();
        // Views must be bound before setupToolbar, because it may reach setupViewPager, which uses
        // viewPager, tabLayout and loader.
        bindViews();
        setupToolbar();
        prepareLayout();

        // Set after setupToolbar has called setSupportActionBar; a listener set before that call
        // would be replaced.
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    private void setupToolbar() {
        StatusSetup.init(this);
        prefs = PrefsHelper.getInstance(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); // Hide default back
        getSupportActionBar().setElevation(0f);


        // With permission it goes on to folder access or the pages; without it, it asks with code
        // 201, and a grant leads back to checkStoragePermission.
        boolean hasPermission = StatusUtils.hasStoragePermission(this);
        if (hasPermission) {
            checkStoragePermission();
        } else {
            requestCameraPermission();
        }
    }

    public final void loadBanners() {
        CustomBanner banner = findViewById(R.id.customBanner);
        // The two ad views share the same banner and native id keys and differ only in the type
        // key.
        banner.configure(
                this,
                "remote_alriza_status_main_screen_banner_type",
                "remote_alriza_status_main_screen_banner_id",
                "remote_alriza_status_main_screen_native_id");


        CustomBanner nativeAd = findViewById(R.id.customNative);

        nativeAd.configure(
                this,
                "remote_alriza_status_main_screen_native_type",
                "remote_alriza_status_main_screen_banner_id",
                "remote_alriza_status_main_screen_native_id"
        );

    }


    public void checkStoragePermission() {

        // From Android 10 (Q), the statuses folder is reached through a picked folder tree, so
        // access is asked for first; older versions load the pages straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showFolderPermissionDialog();
        } else {
            setupViewPager();
        }
    }

    public final void prepareLayout() {

    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAdManager(this);
        // Takes the on/off key and the ad id key for this screen.
        interstitialAd.configure(
                "remote_alriza_status_main_screen_inter_ad_on_off",
                "remote_alriza_status_main_screen_inter_id"
        );
    }

    public final void bindViews() {
        // Each new instance overwrites the static view fields here.
        toolbar = findViewById(R.id.mainToolbar);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tbLayout);
        loader = findViewById(R.id.lltLoader);
    }


    public final void showFolderPermissionDialog() {

        //  If already have stored URI, skip dialog and load fragments
        String savedUriString = prefs.getString("pref_key_whatsapp_storage_permission", "");
        // Any non-empty stored string counts; the URI itself is not opened or checked here.
        if (!TextUtils.isEmpty(savedUriString)) {
            setupViewPager();
            return;
        }

        //  No saved permission — show permission dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back and outside touches can't dismiss it, so the user must choose Open or Cancel.
        builder.setCancelable(false);

        View customView = View.inflate(this, R.layout.dialog_permission, null);
        TextView tvTitle = customView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_choose_whatsapp_folder);

        TextView tvMsg = customView.findViewById(R.id.tvMsg);
        tvMsg.setText(R.string.message_whatsapp_folder_path);

        builder.setView(customView);

        builder.setPositiveButton(R.string.button_open, (dialog, which) -> onOpenFolderClick(dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelFolderClick(dialog, which));

        Dialog dialog = builder.create();
        // Showing a dialog on an activity that is finishing would attach it to a window that is
        // going away.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    private void onOpenFolderClick(DialogInterface dialog, int which) {
        openFolderPicker();
        dialog.dismiss();
    }

    private void onCancelFolderClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cancel leaves the screen through onBackPressed, so it goes home, possibly after an
        // interstitial.
        onBackPressed();
    }

    /**
     * Can run more than once, after each accepted pick or permission grant; each call builds new
     * fragments and a new adapter and replaces the static references.
     */
    public final void setupViewPager() {
        loader.setVisibility(View.GONE);
        File whatsappsave = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/" + MyApplication.whatsAppSaverName);
        if (!whatsappsave.exists()) {

            // mkdir makes only the last folder, so DCIM must already exist for it to be created.
            whatsappsave.mkdir();

        }

        photoFragment = new PhotoFragment();
        videoFragment = new ImageFragment();
        saveFragment = new VideoListFragment();

        // With three pages, a limit of 2 keeps every page alive whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CategoryPagerAdapter(
                getSupportFragmentManager(), this
        );
        // Positions follow the add order: 0 Video, 1 Photo, 2 save; getTabView(i) below is indexed
        // the same way.
        pagerAdapter.addFragment(getString(R.string.Video), videoFragment);
        pagerAdapter.addFragment(getString(R.string.Photo), photoFragment);
        pagerAdapter.addFragment(getString(R.string.save), saveFragment);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager made one tab per adapter page, so the tabs exist now and each gets
        // its custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);

        folderSelected = true;
    }


    public final void openFolderPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // If the tree URI can be built, the picker opens at the statuses folder the result check
        // expects.
        DocumentFile documentFile = DocumentFile.fromTreeUri(this, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"));
        if (documentFile != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentFile.getUri());
        }
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            // A cancelled pick or empty result shows the dialog again, so the user loops until a
            // valid folder or Cancel.
            if (data == null || resultCode != RESULT_OK || data.getData() == null) {
                showFolderPermissionDialog();
            } else {
                this.selectedFolderUri = data.getData();
                // Case is ignored: a tree path like
                // "/tree/primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses" passes,
                // while a pick of "Android/media" alone fails.
                if (selectedFolderUri.getPath().toLowerCase().contains("WhatsApp/Media/.Statuses".toLowerCase())) {
                    prefs.putString("pref_key_whatsapp_storage_permission", selectedFolderUri.toString());
                    // Keeps only the read (1) and write (2) grant bits, the ones
                    // takePersistableUriPermission takes; for flags 67 (64 + 2 + 1), 67 & 3 = 3.
                    int i = data.getFlags() & 3;
                    getContentResolver().takePersistableUriPermission(this.selectedFolderUri, i);
                    setupViewPager();
                } else {
                    showFolderPermissionDialog();
                    Toast.makeText(this, getString(R.string.incorrect_folder), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super: it always ends in openHome, either at once or from the ad's
        // callback.
        MyApplication.backPressCount++;

        if (AdConfig.AdEnabledChecker.isEnabled()) {
            if (interstitialAd != null) {
                interstitialAd.showAd(() -> {
                    openHome();

                });
                // release runs right after showAd returns, not from the callback.
                interstitialAd.release();
            } else {
                openHome();
            }
        } else {
            openHome();
        }

    }

    public final void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes this screen, so back from HomeActivity won't return here.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_alriza) {


            // Set to 1 rather than incremented, unlike onBackPressed.
            MyApplication.backPressCount = 1;
            // Below Android 7 this menu item does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {

                    // getLaunchIntentForPackage gives null when no launchable WhatsApp is
                    // installed, which leads to the toast.
                    Intent LaunchWhatsapp = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    if (LaunchWhatsapp == null) {
                        Toast.makeText(AlrizaStatusMainActivity.this, "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(LaunchWhatsapp);
                    }
                } catch (ActivityNotFoundException exception) {

                    Toast.makeText(AlrizaStatusMainActivity.this, "Whatsapp not install", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(this, AlrizaHelpActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }



    public final void requestCameraPermission() {
        // Despite the name, this asks for storage access, with code 201.
        StatusUtils.requestStoragePermission(this, 201);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 123 and 201 go to the else branch; code 11001 with a grant falls through to
        // checkStoragePermission; any other code, or an empty result, returns.
        if (requestCode != 123 && requestCode != 201) {
            if (requestCode != 11001 || grantResults.length <= 0) {
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                // When no rationale is to be shown, a dialog is used instead, and its OK requests
                // the storage permission. Otherwise storage access is asked for again under the
                // same code.
                if (!StatusUtils.shouldShowPermissionRationale(this)) {

                    showPermissionDialog(
                            "You need to allow access permissions",
                            (dialog, which) -> onPermissionRationaleOk(dialog, which)
                    );
                    return;
                }
                StatusUtils.requestStoragePermission(this, 11001);
                return;
            }
        } else {
            // A denial under 123 or 201 stops here with no retry; only a grant shows the toast and
            // goes on.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Toast.makeText(getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
        }
        // Reached on a grant under 123, 201 or 11001, and leads on to folder access or the pages.
        checkStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the current activity on each resume.
        MyApplication.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Only clear the shared references when they still belong to this instance.
        if (viewPager != null && viewPager == findViewById(R.id.pager)) {
            viewPager = null;
            tabLayout = null;
            loader = null;
            photoFragment = null;
            videoFragment = null;
            saveFragment = null;
            pagerAdapter = null;
        }
        super.onDestroy();
    }

    public final void showPermissionDialog(String str, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(str)
                .setPositiveButton(R.string.btn_ok, onClickListener)
                .setNegativeButton(R.string.cancel_btn, null)
                .create()
                .show();
    }

}
