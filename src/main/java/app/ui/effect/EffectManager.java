/*
 * Turns an effect constant into a newly built GPUImage filter, with fixed settings for the effects
 * that take a parameter. The editor's filter list walks EffectType.values() and calls createEffect
 * once for each constant, so the enum decides both the order of the list and its labels.
 */
package app.ui.effect;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Builds the GPUImage filter behind each effect name. A filter list names its entries by these
 * constants, so EffectType.valueOf(name) finds the effect.
 */
public class EffectManager {

    /**
     * Declaration order is the order of the editor's filter strip after its "original" entry, and
     * name() is used as each entry's label, so reordering or renaming a constant changes what the
     * user sees.
     */
    public enum EffectType {
        SEPIA, GRAYSCALE, MONOCHROME, INVERT, CONTRAST, POSTERIZE, VIGNETTE, EMBOSS, SKETCH, TOON,
        CROSSHATCH, HALFTONE
    }

    /**
     * A new filter on every call, since a GPUImage filter belongs to the one renderer it is set
     * on.
     */
    public static GPUImageFilter createEffect(Context context, EffectType type) {
        // A null type throws NullPointerException here, because a Java switch on an enum reads its
        // ordinal.
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case CONTRAST:
                // GPUImage treats a contrast of 1.0 as unchanged, so 1.6 raises the contrast.
                return new GPUImageContrastFilter(1.6f);
            case POSTERIZE:
                // The posterize filter reduces each colour channel to this many levels.
                return new GPUImagePosterizeFilter(6);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            case CROSSHATCH:
                return new GPUImageCrosshatchFilter();
            // HALFTONE lands here, as would any constant added to the enum without its own case,
            // so a new effect silently renders as halftone until it gets a case.
            default:
                return new GPUImageHalftoneFilter();
        }
    }
}
