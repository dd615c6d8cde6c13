/*
 * Keeps one base photo and the layers placed over it, and routes each tool's result into them.
 * originalBitmap is the base that crop replaces; applyFilter renders currentFilter over it in a
 * FilterTask, and showBitmap puts the result in mainImage and sizes editLayout to it, so filters
 * never stack. Stickers and texts are views added to editLayout, each placed by its own matrix;
 * selecting a sticker clears currentText, and adding or tapping a text clears currentSticker.
 * hideTools runs before each tool opens, and Save captures editLayout with selections cleared.
 */
package com.common.TPView.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bitmap.ItemType;
import app.crop.CropDialogFragment;
import app.dialog.ColorPickerDialog;
import app.dialog.LoadingDialogBuilder;
import app.editor.ui.listener.EditModeListener;
import app.editor.ui.listener.TextEditListener;
import app.files.util.ColorPalettes;
import app.files.util.FileHelper;
import app.files.util.UiHelper;
import app.filter.model.FilterData;
import app.frame2.FrameCategoryFragment;
import app.image.ImageHelper;
import app.overlay.adapter.FrameCategoryPagerAdapter;
import app.sticker.StickerView;
import app.sticker.gallery.StickerFragment;
import app.sticker.letter.LetterAdapter;
import app.sticker.palette.PaletteAdapter;
import app.sticker.palette.PaletteListener;
import app.sticker.palette.PaletteModel;
import app.textstyle.TextStyle;
import app.textstyle.ZoomImageView;
import app.ui.adapter2.FilterAdapter;
import app.ui.color.ColorPickerAdapter;
import app.ui.color.ColorPickerListener;
import app.ui.color.ColorSquareAdapter;
import app.ui.control.ControlHandleView;
import app.ui.dialog.DeleteStickerDialog;
import app.ui.dialog.DiscardChangesDialog;
import app.ui.dialog.SaveImageDialog;
import app.ui.effect.EffectManager;
import app.ui.font.FontAdapter;
import app.ui.gradient.GradientAdapter;
import app.ui.gradient.GradientItem;
import app.util.AppUtils;
import app.util.JsonDataReader;
import app.util.StorageHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellavik.activity.MyApplication;
import com.vellavik.activity.ShareImageActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.model.FrameCategory;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The photo editor. It shows the bitmap handed in through AppUtils.blurBitmap and lets the tools
 * of the tree change it: frames (FrameCategoryFragment), stickers and decorations
 * (StickerFragment, placed as StickerView), text (ZoomImageView with the font, colour, gradient,
 * palette, letter and background lists), filters (GPUImage), crop (CropDialogFragment) and
 * overlays (the photo overlay screen's category pages, placed as a sticker). Save
 * writes what the edit area shows under the "type" folder of My creations and opens the share
 * screen.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, EditModeListener,
        TextEditListener, ZoomImageView.TextListener, SaveImageDialog.Listener, DiscardChangesDialog.DiscardListener {

    /**
     * Passed to the file picker when the font list's import entry is tapped, and checked in
     * onActivityResult.
     */
    public static final int REQUEST_IMPORT_FONT = 107;

    /**
     * The highlighted row of the frame strips: thumbnail path plus position (ThemeAdapter).
     */
    public static String selectedItemKey = "";

    /**
     * Null when the caller sets no "type" extra; it is passed unchanged to the save.
     */
    public String type;
    /**
     * The unfiltered base: the crop tool replaces it, and every filter is applied to it rather
     * than to the bitmap on screen.
     */
    public Bitmap originalBitmap;
    /**
     * The bitmap mainImage shows; fitEditLayout sizes editLayout from this one.
     */
    public Bitmap shownBitmap;
    /**
     * Null means the original photo. It is kept after a pick so a later crop applies the same
     * filter to the cropped photo.
     */
    public GPUImageFilter currentFilter;

    public FrameLayout editArea;
    public RelativeLayout editLayout;
    public ImageView mainImage;
    public ImageView frameImage;
    public FrameLayout toolContainer;
    public RecyclerView filterList;
    public View textPanel;
    public EditText textInput;
    public View overlayPanel;
    public TabLayout overlayTabs;
    public ViewPager overlayPager;

    /**
     * The selected sticker, or null.
     */
    public StickerView currentSticker;
    /**
     * The text the text panel edits, or null; while null, the first letter typed creates a new
     * text.
     */
    public ZoomImageView currentText;

    public FontAdapter fontAdapter;
    public ColorSquareAdapter colorAdapter;
    public GradientAdapter gradientAdapter;
    public PaletteAdapter paletteAdapter;
    public LetterAdapter letterAdapter;
    public ColorPickerAdapter backgroundAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Static handle for other classes; onDestroy clears it only while it still points at this
        // instance, so a newer editor's handle survives the old one being destroyed.
        MyApplication.editActivity = this;
        // Cleared so no row of the frame strips is highlighted from an earlier editing session.
        selectedItemKey = "";
        // Every caller puts the bitmap in AppUtils.blurBitmap; "type" names the My creations
        // folder the save goes to.
        type = getIntent().getStringExtra("type");
        originalBitmap = AppUtils.blurBitmap;
        // Returns before any view is bound, so no view code runs without a photo.
        if (originalBitmap == null) {
            finish();
            return;
        }
        // Views must be bound before setupTextPanel, which uses textInput, and before showBitmap,
        // which uses mainImage and editArea.
        bindViews();
        setupTextPanel();
        // During onCreate editArea has no size yet, so fitEditLayout returns early here; the
        // layout listener fits the layout once the area is measured.
        showBitmap(originalBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyApplication.editActivity == this) MyApplication.editActivity = null;
    }

    public final void bindViews() {
        editArea = findViewById(R.id.flEditArea);
        editLayout = findViewById(R.id.rlEditLayout);
        mainImage = findViewById(R.id.ivEditImage);
        frameImage = findViewById(R.id.ivEditFrame);
        toolContainer = findViewById(R.id.flToolContainer);
        filterList = findViewById(R.id.rvEditFilter);
        textPanel = findViewById(R.id.llTextPanel);
        textInput = findViewById(R.id.etEditText);
        overlayPanel = findViewById(R.id.llOverlayPanel);
        overlayTabs = findViewById(R.id.tabEditOverlay);
        overlayPager = findViewById(R.id.viewPagerEditOverlay);
        // Refits only when the area's width or height changes, such as when a tool panel opens; it
        // is posted so the new layout params are set after the current layout pass, not inside it.
        editArea.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) editArea.post(this::fitEditLayout);
        });
        // Every tool button, back, save and the text done button route to onClick.
        int[] clickable = {R.id.ivEditBack, R.id.tvEditSave, R.id.tvToolFrame, R.id.tvToolSticker,
                R.id.tvToolDecoration, R.id.tvToolText, R.id.tvToolFilter, R.id.tvToolCrop, R.id.tvToolOverlay, R.id.ivTextDone};
        for (int id : clickable) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every tool branch below closes the open panel before opening its own, so one tool panel
        // shows at a time.
        if (id == R.id.ivEditBack) {
            onBackPressed();
        } else if (id == R.id.tvEditSave) {
            SaveImageDialog dialog = SaveImageDialog.newInstance();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "SaveImageDialog");
        } else if (id == R.id.tvToolFrame) {
            FrameCategoryFragment fragment = FrameCategoryFragment.newInstance();
            fragment.setListener(this);
            showTool(fragment);
        } else if (id == R.id.tvToolSticker || id == R.id.tvToolDecoration) {
            // StickerFragment reads mode 2 as the sticker assets, any other as decorations.
            StickerFragment fragment = new StickerFragment();
            fragment.setMode(id == R.id.tvToolSticker ? 2 : 1);
            // The picked bitmap closes the sticker tool and becomes a new sticker.
            fragment.setBitmapListener(bitmap -> {
                hideTools();
                addSticker(bitmap);
            });
            showTool(fragment);
        } else if (id == R.id.tvToolText) {
            hideTools();
            openTextPanel(currentText);
        } else if (id == R.id.tvToolFilter) {
            hideTools();
            openFilterList();
        } else if (id == R.id.tvToolCrop) {
            hideTools();
            // The cropped bitmap becomes the new base and currentFilter is applied to it again, so
            // a chosen filter survives a crop.
            CropDialogFragment.newInstance(this, bitmap -> {
                originalBitmap = bitmap;
                applyFilter();
            }, originalBitmap);
        } else if (id == R.id.tvToolOverlay) {
            hideTools();
            toolContainer.setVisibility(View.VISIBLE);
            overlayPanel.setVisibility(View.VISIBLE);
            // The categories load only while the pager has no adapter; a failed load leaves it
            // empty, so the next open tries again.
            if (overlayPager.getAdapter() == null) loadOverlayCategories();
        } else if (id == R.id.ivTextDone) {
            hideTools();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Edit area
    // ---------------------------------------------------------------------------------------------

    public final void showBitmap(Bitmap bitmap) {
        // Stored before fitEditLayout, which reads it.
        shownBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        fitEditLayout();
    }

    /**
     * The edit layout takes the shown bitmap's aspect ratio, as large as the edit area allows, so a
     * frame drawn over the whole layout lies on the photo and Save captures just the photo. When a
     * tool panel opens or closes the layout changes size, and stickers and texts scale with it.
     */
    public final void fitEditLayout() {
        int areaWidth = editArea.getWidth(), areaHeight = editArea.getHeight();
        // A zero size means the area is not laid out yet; the layout listener calls back once it
        // is.
        if (areaWidth == 0 || areaHeight == 0) return;
        // The photo's aspect ratio at the largest fitting size, e.g. area 1080 x 1500 and photo
        // 2000 x 1000 give min(0.54, 1.5) = 0.54, a 1080 x 540 layout.
        float scale = Math.min((float) areaWidth / shownBitmap.getWidth(), (float) areaHeight / shownBitmap.getHeight());
        ViewGroup.LayoutParams params = editLayout.getLayoutParams();
        // Read before the params change, since getWidth still reports the size of the last layout
        // pass.
        int oldWidth = editLayout.getWidth();
        params.width = Math.round(shownBitmap.getWidth() * scale);
        params.height = Math.round(shownBitmap.getHeight() * scale);
        editLayout.setLayoutParams(params);
        // Skipped on the first fit (old width 0) and when the width is unchanged. Example: 1080 to
        // 720 scales each handle view's matrix by 720 / 1080 = 0.667 about the layout's top-left
        // corner, so positions shrink with the layout and each item keeps its place on the photo.
        if (oldWidth > 0 && oldWidth != params.width) {
            for (int i = 0; i < editLayout.getChildCount(); i++) {
                View child = editLayout.getChildAt(i);
                if (child instanceof ControlHandleView) {
                    ((ControlHandleView) child).matrix.postScale((float) params.width / oldWidth, (float) params.width / oldWidth);
                    child.invalidate();
                }
            }
        }
    }

    /**
     * replace swaps out whatever fragment the container held.
     */
    public final void showTool(Fragment fragment) {
        hideTools();
        toolContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.flToolContainer, fragment).commit();
    }

    /**
     * Removes the tool fragment and hides all four panel areas; each tool calls this before it
     * opens its own panel.
     */
    public final void hideTools() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        toolContainer.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.GONE);
        filterList.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);
    }

    /**
     * The tool fragment on screen: the frame categories while the frame tool is open (ThemeAdapter
     * and ThemeDownloader refresh it).
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.flToolContainer);
    }

    /**
     * The overlay panel is not checked on its own because opening it also shows toolContainer.
     */
    public final boolean isToolOpen() {
        return toolContainer.getVisibility() == View.VISIBLE || filterList.getVisibility() == View.VISIBLE
                || textPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Handles stay off the saved image: every sticker and text is deselected first.
     */
    public final Bitmap captureEditLayout() {
        // Both stickers and texts lose their selection look before the capture.
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            View child = editLayout.getChildAt(i);
            if (child instanceof StickerView) ((StickerView) child).editing = false;
            if (child instanceof ZoomImageView) ((ZoomImageView) child).isSelected = false;
            child.invalidate();
        }
        // The capture covers editLayout, which fitEditLayout sized to the photo's aspect ratio, so
        // the frame, stickers and texts are included.
        return ImageHelper.captureView(editLayout);
    }

    // ---------------------------------------------------------------------------------------------
    // Frames (EditModeListener, from the frame strips)
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onThemeSelected(String path, String filterType) {
        // A file that fails to decode gives null, which clears the frame.
        frameImage.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * On the frame strips the default entry removes the frame.
     */
    @Override
    public void onSetDefault(String filterType) {
        frameImage.setImageDrawable(null);
    }

    // ---------------------------------------------------------------------------------------------
    // Stickers
    // ---------------------------------------------------------------------------------------------

    /**
     * A new sticker takes a third of the edit layout's width, centred, and is selected.
     */
    public void addSticker(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this, bitmap);
        // Each sticker gets its own listener so remove knows which view to take out.
        stickerView.setEditModeListener(new StickerListener(stickerView));
        // Example: a 900 px wide layout and a 600 px wide bitmap give scale 0.5, a 300 px sticker,
        // moved (900 - 300) / 2 = 300 px from the left.
        float scale = editLayout.getWidth() / 3f / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((editLayout.getWidth() - bitmap.getWidth() * scale) / 2,
                (editLayout.getHeight() - bitmap.getHeight() * scale) / 2);
        stickerView.setCanvasMatrix(matrix);
        // The view covers the whole layout; the matrix alone decides where the bitmap is drawn.
        editLayout.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectSticker(stickerView);
    }

    /**
     * The overlay picker hands the downloaded overlay image here; it is placed like a sticker.
     */
    public void setStickerSource(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that fails to decode adds nothing.
        if (bitmap != null) addSticker(bitmap);
    }

    /**
     * The overlay categories from the content API (the photo overlay screen's list), or from the
     * photo overlay screen's cache when the API can't be reached; each is a FrameSelectionFragment
     * page, whose FrameOverlayAdapter downloads a tapped overlay and then hands it to
     * setStickerSource.
     */
    public final void loadOverlayCategories() {
        // AppUtils.warmth is the content set id sent to the API; the callbacks run after the
        // request finishes, on the main thread as Retrofit does on Android.
        APIClient.getClient().create(FrameApi.class).getFrameAllCategoryName(AppUtils.warmth).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A failed response, an empty body or a missing "data" field all fall back to the
                // cache.
                JsonElement data = response.isSuccessful() && response.body() != null ? response.body().get("data") : null;
                showOverlayCategories(data != null ? data.toString() : null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showOverlayCategories(null);
            }
        });
    }

    public final void showOverlayCategories(String json) {
        // The photo overlay screen's cached category list is the fallback.
        if (json == null) json = StorageHelper.readPhotoOverlayJson(this, StorageHelper.PHOTO_OVERLAY_CAT_KEY);
        ArrayList<FrameCategory> categories = JsonDataReader.parseFrameCategoryList(json);
        // With neither source, no adapter is set, so opening the overlay tool again retries.
        if (categories == null || categories.isEmpty()) {
            ImageHelper.showNoInternetToast(this);
            return;
        }
        // Only the visible category page is resumed.
        overlayPager.setAdapter(new FrameCategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, categories));
        overlayTabs.setupWithViewPager(overlayPager);
    }

    /**
     * Keeps a single selection: the text panel is hidden because it edits currentText, which is
     * cleared here.
     */
    public final void selectSticker(StickerView stickerView) {
        deselectAll();
        currentText = null;
        textPanel.setVisibility(View.GONE);
        currentSticker = stickerView;
        stickerView.editing = true;
        stickerView.invalidate();
    }

    /**
     * Only clears the selection look; the callers reset currentSticker and currentText.
     */
    public final void deselectAll() {
        if (currentSticker != null) {
            currentSticker.editing = false;
            currentSticker.invalidate();
        }
        if (currentText != null) {
            currentText.isSelected = false;
            currentText.invalidate();
        }
    }

    /**
     * Shared by stickers and texts; the view is removed only when the user confirms.
     */
    public final void confirmRemove(View view) {
        DeleteStickerDialog dialog = DeleteStickerDialog.newInstance();
        dialog.setListener(new DeleteStickerDialog.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                editLayout.removeView(view);
                if (view == currentSticker) currentSticker = null;
                // A removed text also closes the text panel, which would otherwise keep editing a
                // view no longer shown.
                if (view == currentText) {
                    currentText = null;
                    hideTools();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "DeleteStickerDialog");
    }

    /**
     * One per sticker, so the remove handle knows which sticker it belongs to.
     */
    public class StickerListener implements StickerView.EditModeListener {
        public final StickerView stickerView;

        public StickerListener(StickerView stickerView) {
            this.stickerView = stickerView;
        }

        @Override
        public void onSelected(StickerView view) {
            // Reselects only when this sticker is not already the sole selection.
            if (currentSticker != view || currentText != null) selectSticker(view);
        }

        @Override
        public void onDeselected(StickerView view) {
            // Only clears the field when this sticker was the one selected.
            if (currentSticker == view) currentSticker = null;
        }

        @Override
        public void onEdit(StickerView view) {
            // Editing a sticker selects it.
            onSelected(view);
        }

        @Override
        public void onRemove() {
            // Removes the sticker this listener was made for, not the one currently selected.
            confirmRemove(stickerView);
        }

        @Override
        public void onMoving(boolean touchDown) {
        }

        @Override
        public void onTouchUp() {
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------------------------------

    public final void setupTextPanel() {
        // Font list order: the import entry, the system default, the asset fonts in fontFileNames
        // order, then the imported files.
        List<Typeface> fonts = new ArrayList<>();
        // Entry 0 (null) is the import item; fonts imported earlier are kept in the font folder.
        fonts.add(null);
        fonts.add(Typeface.DEFAULT);
        for (String name : AppUtils.fontFileNames) {
            fonts.add(Typeface.createFromAsset(getAssets(), "fonts/" + name));
        }
        // listFiles returns null when the folder does not exist yet, so no imported fonts are
        // added then.
        File[] imported = new File(UiHelper.getFontDirectory(this)).listFiles();
        if (imported != null) {
            for (File file : imported) fonts.add(Typeface.createFromFile(file));
        }
        fontAdapter = new FontAdapter(fonts);
        fontAdapter.setListener(new FontAdapter.FontListener() {
            @Override
            public void onFontSelected(Typeface font) {
                // The picked file lands in onActivityResult under REQUEST_IMPORT_FONT.
                if (font == null) {
                    FileHelper.openFilePicker(EditActivity.this, REQUEST_IMPORT_FONT);
                } else if (currentText != null) {
                    currentText.style.typeface = font;
                    refreshText();
                }
            }

            @Override
            public void onItemSelected(int position) {
            }
        });

        colorAdapter = new ColorSquareAdapter(ColorPalettes.getMaterialColors());
        colorAdapter.setListener(new TextColorListener(false));

        gradientAdapter = new GradientAdapter(ColorPalettes.getGradientPairs());
        gradientAdapter.setListener(new GradientAdapter.GradientListener() {
            @Override
            public void onGradientSelected(GradientItem gradientItem) {
                if (currentText == null) return;
                // The "none" entry resets the text to plain white.
                if (gradientItem.type == ItemType.PICKER_NONE) currentText.style.setTextColor(Color.WHITE);
                else currentText.style.setTextGradient(gradientItem);
                refreshText();
            }

            @Override
            public void onItemSelected(int position) {
            }
        });

        paletteAdapter = new PaletteAdapter(ColorPalettes.getColorSwatches());
        paletteAdapter.setListener(new PaletteListener() {
            @Override
            public void onModelSelected(PaletteModel model) {
                // The other lists' highlights are cleared even when no text is selected.
                refreshAdapters();
                if (currentText == null) return;
                currentText.style.setPattern(model);
                refreshText();
            }

            @Override
            public void onNoneSelected() {
                refreshAdapters();
                if (currentText == null) return;
                currentText.style.setTextColor(Color.WHITE);
                refreshText();
            }

            @Override
            public void onPositionSelected(int position) {
            }
        });

        // A tapped letter is selected; the next colour then goes to the selected letters only.
        letterAdapter = new LetterAdapter(this, "");
        letterAdapter.setListener(position -> letterAdapter.toggleSelected(position));

        // The background list shares the colour listener class, marked true so its picks go to the
        // text's background.
        backgroundAdapter = new ColorPickerAdapter(ColorPalettes.getMaterialColors());
        backgroundAdapter.setListener(new TextColorListener(true));

        setupList(R.id.rvTextFont, fontAdapter);
        setupList(R.id.rvTextColor, colorAdapter);
        setupList(R.id.rvTextGradient, gradientAdapter);
        setupList(R.id.rvTextPalette, paletteAdapter);
        setupList(R.id.rvTextLetter, letterAdapter);
        setupList(R.id.rvTextBackground, backgroundAdapter);

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits while the panel is hidden are ignored.
                if (textPanel.getVisibility() != View.VISIBLE) return;
                if (currentText == null) {
                    // The first letter typed creates the text; from then on currentText is set and
                    // later edits go to the branch below.
                    if (s.length() > 0) addText(s.toString());
                } else if (!s.toString().equals(currentText.style.text)) {
                    currentText.style.text = s.toString();
                    // The letter list is rebuilt from the new text.
                    letterAdapter.setText(currentText.style.text);
                    refreshText();
                }
            }
        });
    }

    public final void setupList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /**
     * Opens the text panel on the given text, or empty for a new one that the first letter typed
     * adds.
     */
    public final void openTextPanel(ZoomImageView textView) {
        // Set before setText, so the watcher sees matching text: for an existing text the strings
        // are equal, and for a new one the empty string adds nothing.
        currentText = textView;
        textPanel.setVisibility(View.VISIBLE);
        String text = textView == null ? "" : textView.style.text;
        textInput.setText(text);
        letterAdapter.setText(text);
    }

    /**
     * A new text is white in the default style, centred on the edit layout, and selected.
     */
    public final void addText(String text) {
        TextStyle style = TextStyle.createDefault();
        style.text = text;
        ZoomImageView textView = new ZoomImageView(this, style);
        textView.setTextListener(this);
        // Measured before centring, since the translation uses paddedBounds.
        textView.updateLayout();
        // Example: a 900 x 1200 layout and bounds centred at (150, 40) give a translation of (300,
        // 560).
        textView.matrix.postTranslate(editLayout.getWidth() / 2f - textView.paddedBounds.centerX(),
                editLayout.getHeight() / 2f - textView.paddedBounds.centerY());
        editLayout.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The previous selection is unmarked before currentText is reassigned to the new view.
        deselectAll();
        currentSticker = null;
        currentText = textView;
        textView.isSelected = true;
        letterAdapter.setText(text);
    }

    public final void refreshText() {
        if (currentText == null) return;
        currentText.updateLayout();
        currentText.invalidate();
    }

    /**
     * Text fill is one of colour, gradient, palette or letter colours: a pick in one list clears
     * the others' highlight (ColorSquareAdapter and GradientAdapter call this before they mark
     * their own row).
     */
    public void refreshAdapters() {
        // -1 means no row is highlighted.
        colorAdapter.selectedPosition = -1;
        gradientAdapter.selectedPosition = -1;
        paletteAdapter.selected = -1;
        colorAdapter.notifyDataSetChanged();
        gradientAdapter.notifyDataSetChanged();
        paletteAdapter.notifyDataSetChanged();
    }

    /**
     * Text colour (or the selected letters' colour) from the colour squares, background colour from
     * the background list; the picker entry opens ColorPickerDialog.
     */
    public class TextColorListener implements ColorPickerListener {
        public final boolean background;

        public TextColorListener(boolean background) {
            this.background = background;
        }

        @Override
        public void onColorSelected(int color) {
            if (currentText == null) return;
            TextStyle style = currentText.style;
            // Background list first; otherwise selected letters take the colour; otherwise the
            // whole text does.
            if (background) {
                style.setBackgroundColor(color);
            } else if (!letterAdapter.selectedPositions.isEmpty()) {
                letterAdapter.setSelectedColor(color);
                // A copy of the letter colours goes to the style, so later letter picks do not
                // change it through a shared list.
                style.setColors(new ArrayList<>(letterAdapter.getColors()));
            } else {
                style.setTextColor(color);
            }
            refreshText();
        }

        @Override
        public void onNoneSelected() {
            if (currentText == null) return;
            // 0 is fully transparent in ARGB, which removes the background.
            if (background) currentText.style.setBackgroundColor(0);
            else currentText.style.setTextColor(Color.WHITE);
            refreshText();
        }

        @Override
        public void onPickerSelected() {
            // The picker starts at the text's current colour, or white when no text is selected.
            int current = currentText == null ? Color.WHITE
                    : (background ? currentText.style.getBackgroundColor() : currentText.style.getTextColor());
            // The chosen colour goes through onColorSelected, so it follows the same background,
            // letter or whole-text rule.
            new ColorPickerDialog(EditActivity.this, this::onColorSelected, current).show();
        }

        @Override
        public void onItemSelected(int position) {
        }
    }

    @Override
    public void onSelect(ZoomImageView sticker) {
        // Tapping the already selected text does not reopen the panel.
        if (currentText != sticker) {
            deselectAll();
            currentSticker = null;
            hideTools();
            openTextPanel(sticker);
        }
    }

    @Override
    public void onDeselect(ZoomImageView textStickerView) {
    }

    @Override
    public void onDeleteRequest(ZoomImageView textStickerView) {
        confirmRemove(textStickerView);
    }

    @Override
    public void onDrag(boolean isDragged) {
    }

    @Override
    public void onRelease() {
    }

    /**
     * An imported font is copied into the font folder, so it is listed again next time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful font pick is handled.
        if (requestCode != REQUEST_IMPORT_FONT || resultCode != RESULT_OK || data == null) return;
        try {
            File folder = new File(UiHelper.getFontDirectory(this));
            folder.mkdirs();
            // The name comes from the picked document; a font with the same name replaces the
            // earlier copy, since FileOutputStream overwrites.
            File font = new File(folder, FileHelper.getFileName(this, data.getData()));
            // Both streams close even when the copy fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(font)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            }
            Typeface typeface;
            // A file that is not a usable font is deleted, so setupTextPanel does not load it
            // again next time, and the rethrow reaches the error dialog below.
            try {
                typeface = Typeface.createFromFile(font);
            } catch (RuntimeException e) {
                font.delete();
                throw e;
            }
            // The new font is appended to the list, and is applied at once when a text is
            // selected.
            fontAdapter.addFont(typeface);
            if (currentText != null) {
                currentText.style.typeface = typeface;
                refreshText();
            }
        } catch (Exception e) {
            // Any failure shows the error dialog; a copied file stays in the font folder unless
            // the typeface could not be made from it.
            UiHelper.showErrorDialog(this, getString(R.string.font_import_failed));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Filters (TextEditListener, from the filter list)
    // ---------------------------------------------------------------------------------------------

    /**
     * Entry 0 is the photo as handed in; each other entry is an EffectManager effect, previewed on
     * a small copy of the photo. The previews are made once, when the filter list first opens.
     */
    public final void openFilterList() {
        // The list shows at once; the previews are only built while it has no adapter.
        filterList.setVisibility(View.VISIBLE);
        if (filterList.getAdapter() != null) return;
        List<Bitmap> thumbs = new ArrayList<>();
        List<FilterData.FilterItem> filters = new ArrayList<>();
        // The lists are filled on the background thread and read in the done step, which AsyncTask
        // runs on the main thread after the work finishes.
        new FilterTask(() -> {
            // 120 px wide, height in proportion, e.g. 4000 x 3000 gives 120 x 90; a very wide
            // photo whose height rounds to 0 gets 1 px.
            Bitmap thumb = Bitmap.createScaledBitmap(originalBitmap, 120,
                    Math.max(1, 120 * originalBitmap.getHeight() / originalBitmap.getWidth()), true);
            thumbs.add(thumb);
            // A null filter marks the original entry; filtered returns the photo unchanged for it.
            filters.add(new FilterData.FilterItem(getString(R.string.filter_original), null));
            for (EffectManager.EffectType effect : EffectManager.EffectType.values()) {
                GPUImageFilter filter = EffectManager.createEffect(this, effect);
                // The same filter object is rendered for the preview and stored in the list item.
                thumbs.add(filtered(thumb, filter));
                filters.add(new FilterData.FilterItem(effect.name(), filter));
            }
        }, () -> {
            filterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            filterList.setAdapter(new FilterAdapter(thumbs, this, this, filters));
        }).execute();
    }

    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        // Kept so a later crop can reapply it.
        currentFilter = filter;
        applyFilter();
    }

    public final void applyFilter() {
        // A one-element array lets the background step hand its bitmap to the done step, since
        // both lambdas can only capture effectively final locals.
        Bitmap[] result = new Bitmap[1];
        // Always rendered from originalBitmap, so picking another filter replaces the previous one
        // instead of stacking on it.
        new FilterTask(() -> result[0] = filtered(originalBitmap, currentFilter), () -> showBitmap(result[0])).execute();
    }

    /**
     * GPUImage renders through OpenGL; where it cannot (no GL driver), the bitmap stays as it is.
     */
    public final Bitmap filtered(Bitmap bitmap, GPUImageFilter filter) {
        // Returns the same bitmap object, not a copy.
        if (filter == null) return bitmap;
        try {
            // A new GPUImage is made for each render.
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(filter);
            return gpuImage.getBitmapWithFilterApplied(bitmap);
        } catch (Exception | LinkageError e) {
            return bitmap;
        }
    }

    /**
     * Runs the rendering off the main thread behind the loading dialog, then shows the result.
     */
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        public final Runnable work;
        public final Runnable done;

        public FilterTask(Runnable work, Runnable done) {
            this.work = work;
            this.done = done;
        }

        @Override
        public void onPreExecute() {
            // The dialog is kept in LoadingDialogBuilder's static field, which onPostExecute
            // dismisses.
            LoadingDialogBuilder.createLoadingDialog(EditActivity.this).setLoadingMessage(getString(R.string.applying_filter));
            LoadingDialogBuilder.loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            work.run();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            LoadingDialogBuilder.loadingDialog.dismiss();
            // The dialog is dismissed either way; the result is shown only while the screen is
            // still open.
            if (!isFinishing()) done.run();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Save, share, discard
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onSave() {
        // Panels are closed before the capture.
        hideTools();
        ImageHelper.saveBitmapAsync(this, captureEditLayout(), type);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Called by ImageHelper's save task with the PNG it wrote.
     */
    public void openShareScreen(String path) {
        Intent intent = new Intent(this, ShareImageActivity.class);
        // Read by the share screen.
        intent.putExtra("imageSaveLocation", path);
        intent.putExtra("IS_FROM_EDIT", true);
        startActivity(intent);
        // Finished so back from the share screen does not return to the editor.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open tool; only with no tool open does it ask about discarding.
        if (isToolOpen()) {
            hideTools();
            return;
        }
        DiscardChangesDialog dialog = DiscardChangesDialog.newInstance();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "DiscardChangesDialog");
    }

    @Override
    public void onStayHere() {
    }

    @Override
    public void onDiscard() {
        // Leaves without saving.
        finish();
    }
}
