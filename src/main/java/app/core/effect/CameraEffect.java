/*
 * Maps each EffectType to a newly built GPUImage filter. createFilter is the only entry point, and
 * each call returns a new filter object, so changing one filter's settings leaves the others
 * alone. Only LOOKUP_AMATORKA uses the context, to decode its lookup image from resources.
 */
package app.core.effect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.melbevio.dSLRcameraeffect.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The photo effects of the frame editor, each one GPUImage filter with fixed settings.
 */
public class CameraEffect {

    public enum EffectType {
        SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA, POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB, MONOCHROME,
        WHITE_BALANCE, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION, KUWAHARA,
        RGB_DILATION, TOON, BULGE_DISTORTION, EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN
    }

    public static GPUImageFilter createFilter(Context context, EffectType type) {
        switch (type) {
            case SEPIA:
                // Sepia at full intensity.
                return new GPUImageSepiaToneFilter(1.0f);
            case HUE:
                // Rotates every hue by 90 degrees.
                return new GPUImageHueFilter(90.0f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case GAMMA:
                // GPUImage raises each channel to this power, so a gamma above 1 darkens the
                // midtones.
                return new GPUImageGammaFilter(1.6f);
            case POSTERIZE:
                // Six levels per colour channel.
                return new GPUImagePosterizeFilter(6);
            case EMBOSS:
                return new GPUImageEmbossFilter(1.5f);
            case HIGHLIGHT_SHADOW:
                // Shadows 0.4 lifts the dark areas; highlights 0.7 tones down the bright ones (0
                // and 1 leave them unchanged).
                return new GPUImageHighlightShadowFilter(0.4f, 0.7f);
            case RGB:
                // Channel multipliers: red up 20%, green unchanged, blue down 20%, for a warm
                // cast.
                return new GPUImageRGBFilter(1.2f, 1.0f, 0.8f);
            case MONOCHROME:
                // Full intensity, with all tones mapped toward a brown of red 0.6, green 0.45,
                // blue 0.3.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case WHITE_BALANCE:
                // A temperature of 6500, against GPUImage's neutral 5000, warms the image; a tint
                // of 0 leaves the green–magenta balance alone.
                return new GPUImageWhiteBalanceFilter(6500.0f, 0.0f);
            case VIGNETTE:
                // A black vignette centred in the frame. It starts to darken at 0.3 of the
                // distance from the centre and is fully dark by 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case TONE_CURVE:
                // An S-curve: darker shadows, brighter highlights.
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // Points are (input, output) pairs in 0..1. Input 0.25 falls to 0.18 and input
                // 0.75 rises to 0.85, while the ends stay fixed.
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                        new PointF(0.25f, 0.18f), new PointF(0.75f, 0.85f), new PointF(1.0f, 1.0f)});
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // Decodes a new bitmap on every call; the filter maps each colour through this
                // lookup image.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case GAUSSIAN_BLUR:
                // Blur size 2.0.
                return new GPUImageGaussianBlurFilter(2.0f);
            case DILATION:
                // Dilation radius 2, in pixels.
                return new GPUImageDilationFilter(2);
            case KUWAHARA:
                // Radius 4; larger radii give a stronger painted look and cost more.
                return new GPUImageKuwaharaFilter(4);
            case RGB_DILATION:
                return new GPUImageRGBDilationFilter(2);
            case TOON:
                // Edges above a magnitude of 0.2 are outlined, and colours are quantised into 10
                // levels.
                return new GPUImageToonFilter(0.2f, 10.0f);
            case BULGE_DISTORTION:
                // Radius 0.25 and scale 0.5, centred at (0.5, 0.5) in normalised 0..1 image
                // coordinates.
                return new GPUImageBulgeDistortionFilter(0.25f, 0.5f, new PointF(0.5f, 0.5f));
            case EXPOSURE:
                // Raises the exposure by 0.6.
                return new GPUImageExposureFilter(0.6f);
            case SWIRL:
                // Radius 0.5 and angle 1.0 around the image centre.
                return new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(0.5f, 0.5f));
            case FALSE_COLOR:
                // Dark areas map toward navy (0, 0, 0.5) and bright areas toward red (1, 0, 0).
                return new GPUImageFalseColorFilter(0.0f, 0.0f, 0.5f, 1.0f, 0.0f, 0.0f);
            case COLOR_BALANCE:
                GPUImageColorBalanceFilter colorBalance = new GPUImageColorBalanceFilter();
                // Midtones shift by 0.15 toward red and by 0.15 away from blue.
                colorBalance.setMidtones(new float[]{0.15f, 0.0f, -0.15f});
                return colorBalance;
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // Arguments are min, mid and max for all three channels: black point 0, white
                // point 1, midtone value 3.0.
                levels.setMin(0.0f, 3.0f, 1.0f);
                return levels;
            default:
                // A type without its own case gets the base filter, which draws the image
                // unchanged.
                return new GPUImageFilter();
        }
    }
}
