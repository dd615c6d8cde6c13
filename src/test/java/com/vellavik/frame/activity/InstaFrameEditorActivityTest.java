/*
 * Drives InstaFrameEditorActivity with the Story Art template "balloons". openEditor copies
 * balloons.json's slot values into MyApplication.savedState and sets the frame path, a limit of
 * two and the picked photos in MyApplication's static fields. It also reports OpenGL ES 2 support,
 * starts the editor and lets loading settle. The tests check that slot positions and sizes are the
 * template's coordinates scaled to the shown frame, and that Done leaves a composition with each
 * photo in its slot. They also check that the please-wait dialog closes when the frame file is
 * absent or no photos are set, and that re-picking a photo restores it.
 */
package com.vellavik.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import app.bitmap.BitmapHolder;

import com.common.TPView.activity.EditActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellavik.activity.MyApplication;
import com.vellavik.model.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * J7: two picked photos land in the Story Art template's two slots (slot data as the content
 * stand-in serves it), and Done hands the composed picture to the photo editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstaFrameEditorActivityTest {

    // What the Story Art adapter leaves for the editor once "balloons" is downloaded
    private static final File TEMPLATE = new File("stubs/server/content/data/story_art/1_Birthday");

    @Test
    public void pickedPhotosFillTheSlotsAndDoneHandsTheCompositionToThePhotoEditor() throws Exception {
        JsonObject slots = JsonParser.parseString(new String(Files.readAllBytes(new File(TEMPLATE, "balloons.json").toPath()))).getAsJsonObject();
        InstaFrameEditorActivity editor = openEditor(new File(TEMPLATE, "balloons.png"));

        // The template's 1080-wide coordinates scaled to the frame shown
        float scale = 1080f / editor.frameContainer.getWidth();
        // Slot 1 must sit directly in mainLayout, because inside() adds only mainLayout's offset
        // to the slot's own position.
        assertSame(editor.mainLayout, editor.photoView1.getParent());
        // A 1 px tolerance allows for rounding of the scaled position. The width is truncated to
        // int the same way before the exact comparison on the next line.
        assertEquals(Float.parseFloat(slots.get("y2").getAsString()) / scale, editor.photoView2.getY(), 1f);
        assertEquals((int) (Integer.parseInt(slots.get("width2").getAsString()) / scale), editor.photoView2.getWidth());
        // The points are taken before Done, from the same layout that is then captured.
        int[] in1 = inside(editor, editor.photoView1);
        int[] in2 = inside(editor, editor.photoView2);

        editor.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Done starts the photo editor directly, so the intent is read as a started activity, not
        // one started for a result.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Story Art", next.getStringExtra("type"));
        // The composition travels in the static BitmapHolder.bitmap, not in the intent. Its width
        // matching topLayout's shows topLayout is the view captured.
        Bitmap composed = BitmapHolder.bitmap;
        assertEquals(editor.topLayout.getWidth(), composed.getWidth());
        // A point a quarter of the way into each slot must show that slot's photo colour exactly,
        // with no frame pixels over it.
        assertEquals(Color.RED, composed.getPixel(in1[0], in1[1]));
        assertEquals(Color.BLUE, composed.getPixel(in2[0], in2[1]));
    }

    @Test
    public void aFrameThatFailsToLoadClosesThePleaseWaitDialog() throws Exception {
        // The template folder has no missing.png, so loading the frame fails.
        InstaFrameEditorActivity editor = openEditor(new File(TEMPLATE, "missing.png"));

        // The dialog must be closed even on the failure path.
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    public void anEditorReopenedWithNoPhotosClosesThePleaseWaitDialog() throws Exception {
        // The picked photos live in a static list, empty when the system re-creates the screen
        InstaFrameEditorActivity editor = openEditor(new File(TEMPLATE, "balloons.png"), new ImageData[0]);

        // The photo list is empty here, so nothing loads into the slots, and the dialog still has
        // to close.
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    public void pickingTheFirstPhotoAgainPutsItBackInItsSlot() throws Exception {
        InstaFrameEditorActivity editor = openEditor(new File(TEMPLATE, "balloons.png"));
        // openEditor put the red photo at index 0 and the blue one at index 1.
        ImageData red = MyApplication.imageList.get(0);
        ImageData blue = MyApplication.imageList.get(1);

        // The picker (opened from Gallery) replaces the chosen photos and reports RESULT_OK
        for (ImageData first : new ImageData[]{photo("green.png", Color.GREEN), red}) {
            // Two passes: green first replaces red in slot 1, then red is picked again, so the
            // slot must reload from the new list rather than keep green.
            editor.galleryButton.performClick();
            // Each Gallery tap starts the picker for a result. The intent captured here is handed
            // back to receiveResult so the result matches the editor's request.
            Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
            // The list is rewritten as the picker would leave it before the result arrives, with
            // blue kept second in both passes.
            MyApplication.imageList.clear();
            MyApplication.imageList.add(first);
            MyApplication.imageList.add(blue);
            shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent());
            // Gives the reload of the new photos time to finish before the next pass or the save.
            settle();
        }
        int[] in1 = inside(editor, editor.photoView1);
        editor.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After green and then red, slot 1 must show red again.
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(in1[0], in1[1]));
    }

    /**
     * Opens the Story Art editor on the given frame image with "balloons"' slot data and a red and
     * a blue photo picked, and lets the frame and photos load.
     */
    private static InstaFrameEditorActivity openEditor(File frame) throws Exception {
        // Red goes to slot 1 and blue to slot 2, the colours the tests look for in the
        // composition.
        return openEditor(frame, photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
    }

    private static InstaFrameEditorActivity openEditor(File frame, ImageData... photos) throws Exception {
        // Every entry of balloons.json is copied into savedState as a string, which is where the
        // editor reads the slot data. getAsString requires each value in the file to be a JSON
        // primitive.
        JsonObject slots = JsonParser.parseString(new String(Files.readAllBytes(new File(TEMPLATE, "balloons.json").toPath()))).getAsJsonObject();
        // A fresh Bundle on each call keeps slot values from an earlier test out of this one.
        MyApplication.savedState = new Bundle();
        for (Map.Entry<String, JsonElement> slot : slots.entrySet()) {
            MyApplication.savedState.putString(slot.getKey(), slot.getValue().getAsString());
        }
        MyApplication.lastFilePath = frame.getAbsolutePath();
        MyApplication.maxSelectableImages = 2;
        // Cleared first because imageList is static and keeps earlier tests' photos.
        MyApplication.imageList.clear();
        Collections.addAll(MyApplication.imageList, photos);
        // The device's OpenGL ES 2, which GPUImage asks for
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its high 16 bits and the minor in its low 16,
        // so 0x20000 is 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);

        InstaFrameEditorActivity editor = Robolectric.buildActivity(InstaFrameEditorActivity.class,
                new Intent().putExtra("type", "Story Art")).setup().get();
        // Setup alone does not wait for the frame and photos to load.
        settle();
        return editor;
    }

    private static void settle() throws InterruptedException {
        // Thirty rounds, each 100 ms of looper time and a 25 ms real sleep: about 3 s of simulated
        // time and 0.75 s of wall time, so work finishing on other threads can post back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static ImageData photo(String name, int color) throws Exception {
        // A single solid colour, so any point inside the slot shows exactly this colour whatever
        // part of the photo lands there.
        Bitmap bitmap = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at any quality setting is lossless, so the colour survives the round trip
            // through the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData image = new ImageData();
        image.imagePath = file.getPath();
        return image;
    }

    /**
     * A point inside the slot, in the captured view's (topLayout's) coordinates.
     */
    private static int[] inside(InstaFrameEditorActivity editor, View slot) {
        // A quarter of the way in from the slot's top-left corner, shifted by mainLayout's offset
        // in topLayout. Example: mainLayout at (0, 40) and a 200×300 slot at (30, 50) give (80,
        // 165).
        return new int[]{(int) (editor.mainLayout.getX() + slot.getX() + slot.getWidth() / 4),
                (int) (editor.mainLayout.getY() + slot.getY() + slot.getHeight() / 4)};
    }
}
