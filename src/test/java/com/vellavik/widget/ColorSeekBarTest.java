package com.vellavik.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorSeekBarTest {

    @Test
    public void aTextsColourPutsTheThumbBackWhereItWasPicked() {
        ColorSeekBar bar = new ColorSeekBar(ApplicationProvider.getApplicationContext());
        bar.setColorBarPosition(bar.getColorPosition(Color.RED));
        assertEquals(Color.RED, bar.getColor());

        int picked = ColorSeekBar.colorAt(437);
        assertEquals(437, bar.getColorPosition(picked));
        // A colour the bar does not hold goes to the nearest one: a dark grey near the black end.
        assertEquals(ColorSeekBar.MAX_POSITION - 10, bar.getColorPosition(Color.rgb(26, 26, 26)));
    }
}
