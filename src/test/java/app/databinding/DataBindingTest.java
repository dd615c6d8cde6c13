/*
 * Checks the generated data-binding classes for two layouts. Setting activity_home through
 * DataBindingUtil must give a HomeBindingImpl whose every public field is set and points at its
 * view. Binding the same root again must return the same object, and no bindings may be pending
 * once the looper drains. The story-art row must bind from its root alone and map each field to
 * its view.
 */
package app.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.melbevio.dSLRcameraeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * A plain Application is used, so only the layouts and their bindings are exercised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataBindingTest {

    @Test
    public void homeLayoutGivesAHomeBindingHoldingItsViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_home);

        assertTrue(binding instanceof HomeBindingImpl);
        // getFields covers every public field, so a view the binding failed to find fails with
        // that field's name as the message.
        for (Field field : HomeBinding.class.getFields()) {
            assertNotNull(field.getName(), field.get(binding));
        }
        // Field names need not match the view ids: cardWhatsapp holds the view whose id is
        // cardAlriza.
        assertSame(activity.findViewById(R.id.cardAlriza), binding.cardWhatsapp);
        assertSame(activity.findViewById(R.id.rvStoryArtHome), binding.rvStoryArtHome);
        assertNotNull(binding.noInternetView.findViewById(R.id.btnRetry));
        // bind on a root that is already bound returns the existing binding rather than a new one.
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void storyArtRowBindsThroughItsRootTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.row_story_art_thumb_item, null);
        ProgressBinding binding = DataBindingUtil.bind(row);

        // Here too names differ from ids, for example progressCircle holds
        // circularDownloadProgress.
        assertSame(row.findViewById(R.id.circularDownloadProgress), binding.progressCircle);
        assertSame(row.findViewById(R.id.btnDownloadedUse), binding.messageView);
        assertSame(row.findViewById(R.id.ivStoryArtThumb), binding.imageThird);
        assertSame(row.findViewById(R.id.linMoreTheme), binding.linearContainer);
    }
}
