/*
 * Shows an ad inside a FrameLayout: nothing, an anchored adaptive banner, or a native ad, chosen
 * by remote config values that are also cached in shared preferences. configure (or loadAd) must
 * be called after inflation to set the activity and the three key names. It then runs setupBanner,
 * which may pad, size and colour the container and add a placeholder text before choosing a load
 * path from the show value. Native loads store their result in the shared companion nativeAd, and
 * showNativeAd inflates and fills a NativeAdView from it. Every load request first checks
 * Logger.checker.isEnabled().
 */
package com.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vellavik.activity.MyApplication
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melbevio.dSLRcameraeffect.R
import app.ads.AdConfig
import app.ads.Logger

class CustomBanner(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * The constructor context is cast here, so inflating with a non-Activity context throws
     * ClassCastException; configure later replaces this value.
     */
    private var activity: Activity = context as Activity
    /**
     * These hold remote config key names, not values; each is resolved through getRemoteValue when
     * used.
     */
    private var showKey: String? = null
    private var adUnitKey: String? = null
    private var nativeKey: String? = null

    private val adSize: AdSize
        get() {
            // Recomputed on every use, so a rotation is picked up. Example: 1080 px at
            // density 3.0 gives 360, then 2 dp is subtracted.
            run {
                // Screen width in dp, used as the ad width.
                val display = activity.windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val widthPixels = outMetrics.widthPixels.toFloat()
                val density = outMetrics.density
                adWidth = (widthPixels / density).toInt()
                adWidth -= 2
            }
            // The returned height depends on the current orientation and width, and setupBanner
            // uses it to size the container.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }

    /**
     * If nativeAd is null or a view id is missing, the exception is caught and printed, leaving
     * the view partly bound.
     */
    private fun populateNativeView(adView: NativeAdView, nativeAd: NativeAd?) {
        try {
            // The asset views must be registered first because the steps below read them back
            // through these properties.
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.mediaView = adView.findViewById(R.id.ad_media)
            (adView.headlineView as TextView).text = nativeAd!!.headline
            // The media slot stays empty when the ad has no media content.
            nativeAd.mediaContent?.let { adView.mediaView!!.setMediaContent(it) }
            // Update the secondary text field with the secondary text asset.
            if (nativeAd.body == null) {
                // INVISIBLE keeps the view's space so the layout does not shift, unlike the icon
                // below, which uses GONE.
                adView.bodyView!!.visibility = INVISIBLE
            } else {
                adView.bodyView!!.visibility = VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }

            // Update the call to action button.
            if (nativeAd.callToAction == null) {
                adView.callToActionView!!.visibility = INVISIBLE
            } else {
                adView.callToActionView!!.visibility = VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }

            // Update the app icon image.
            if (nativeAd.icon == null) {
                adView.iconView!!.visibility = GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon!!.drawable
                )
                adView.iconView!!.visibility = VISIBLE
            }

            // If the creative has a video, add the video controller callbacks.
            val vc = nativeAd.mediaContent?.videoController

            if (vc != null && vc.hasVideoContent()) vc.setVideoLifecycleCallbacks(VideoCallback())
            // Assigned last, after every asset view is filled.
            adView.nativeAd = nativeAd
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the companion nativeAd, so it shows whatever ad any instance loaded last.
     */
    private fun showNativeAd(frameLayout: FrameLayout) {
        val adView = activity.layoutInflater
            .inflate(R.layout.native_adapter_layout, null) as NativeAdView
        populateNativeView(adView, nativeAd)
        // Clearing first keeps a single ad view in the container when this runs again.
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
    }

    /**
     * A non-empty remote value is saved under the same key in "custom_ads". An empty one falls
     * back to the saved value, or to "" if nothing was ever saved.
     */
    private fun getRemoteValue(remoteKey: String): String {
        var key = "" + MyApplication.instance!!.getRemoteValue(remoteKey)
        val preference = activity.getSharedPreferences("custom_ads", Context.MODE_PRIVATE)

        // Fall back to the last stored value when the remote value is empty.
        if (key.isEmpty())
            key = preference.getString(remoteKey, "").toString()
        else
            preference.edit().putString(remoteKey, key).apply()
        Logger.debug("$remoteKey CustomBanner value $key")
        return key
    }

    /**
     * Example: show "2", border flag "1" and dp size "4" give 4 dp padding and a height of 228 +
     * 2·4 = 236 dp.
     */
    private fun setupBanner() {
        if (!Logger.checker.isEnabled()) return
        if (isDisabled()) return
        // showKey must already be set by configure, or the !! throws.
        val show = "" + getRemoteValue(showKey!!)
        val isEnabled = "" + getRemoteValue("remote_show_banner_border")
        // Styling runs only when both the show value and the border flag are non-zero; the load
        // choice at the end runs either way.
        if (show.isNotEmpty() && show != "0" && isEnabled.isNotEmpty() && isEnabled != "0") try {
            var borderSpace = 0
            val tmp = "" + getRemoteValue("remote_show_banner_dp_size")
            if (tmp.isNotEmpty()) {
                // A non-numeric value throws here, and the catch skips the remaining styling but
                // not the load below.
                borderSpace = tmp.toInt()
                val okSize = AdConfig.dpToPx(activity, borderSpace.toFloat())
                this.setPadding(okSize, okSize, okSize, okSize)
            } else {
                val okSize = AdConfig.dpToPx(activity, 2.0f)
                this.setPadding(okSize, okSize, okSize, okSize)
            }
            // Before the view has layout params, the height and placeholder steps are skipped.
            val params = layoutParams
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Example: with no dp size, borderSpace stays 0, so a 50 dp banner gets 50 dp of
                // height even though the padding is 2 dp.
                params.height =if (show == "2"){
                    AdConfig.dpToPx(activity, 228.0f + 2.0f * borderSpace)
                }else{
                    AdConfig.dpToPx(activity, adSize.height + 2.0f * borderSpace)
                }
                // loadBanner adds its AdView over this placeholder, while the native path removes
                // it through removeAllViews.
                val dummyLoadAd = TextView(activity)
                dummyLoadAd.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                dummyLoadAd.text = "" + getRemoteValue("remote_show_banner_load_text")
                dummyLoadAd.gravity = Gravity.CENTER
                dummyLoadAd.setTextColor(-0x1000000)
                addView(dummyLoadAd)
                setLayoutParams(params)
            }
            val borderColor = "" + getRemoteValue("remote_show_banner_border_color")
            if (borderColor.isNotEmpty()) {
                // An unparsable colour string throws, and the catch leaves the current background.
                setBackgroundColor(Color.parseColor(borderColor))
            } else {
                setBackgroundColor(Color.WHITE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any value not listed here loads nothing.
        when (show) {
            "0" -> return
            "1" -> loadBanner()
            "2", "3", "4" -> loadByType(show)
        }
    }

    private fun isDisabled(): Boolean {
        val tmp = "" + getRemoteValue(AdConfig.remoteKey())
        // Blank, whitespace-only or "0" counts as disabled.
        return tmp.trim { it <= ' ' }.isEmpty() || tmp == "0"
    }

    /**
     * Each call repeats the whole setup, including adding another placeholder when layout params
     * exist.
     */
    fun configure(activity: Activity, showKey: String?, bannerKey: String?, nativeKey: String?) {
        this.activity = activity
        this.showKey = showKey
        this.adUnitKey = bannerKey
        this.nativeKey = nativeKey
        setupBanner()
    }

    fun loadAd(activity: Activity, showKey: String?, bannerKey: String?, nativeKey: String?) =
        configure(activity, showKey, bannerKey, nativeKey)

    private fun loadBanner() {
        if (isDisabled()) return
        try {
            val key = getRemoteValue(
                adUnitKey!!
            )
            val adView = AdView(activity)
            adView.setAdSize(adSize)
            // With an empty key, the ad unit id is left unset.
            if (key.isNotEmpty()) adView.adUnitId = key
            removeView(adView)
            addView(adView)
            if (Logger.checker.isEnabled())
                adView.loadAd(
                    AdConfig().build()
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A fresh WRAP_CONTENT container replaces every child of the banner.
     */
    private fun loadByType(show: String?) {
        if (isDisabled()) return
        val loadKey = getRemoteValue(nativeKey!!)
        val frameLayout = FrameLayout(activity)
        val params = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        frameLayout.layoutParams = params
        removeAllViews()
        addView(frameLayout)
        // A new load is requested unless the show value is "4" (or null) and a native ad is
        // already cached. For example, "2" always loads, and "4" shows a cached ad at once.
        if (nativeAd == null || show != null && show != "4") {
            loadNativeAd(frameLayout, loadKey)
        } else showNativeAd(frameLayout)
    }

    /**
     * With a null frameLayout, the ad is only stored in the companion for later use.
     */
    private fun loadNativeAd(frameLayout: FrameLayout?, loadKey: String) {
        val builder: AdLoader = AdLoader.Builder(
            activity,
            loadKey
        )
            .forNativeAd { nAd ->
                nativeAd = nAd
                frameLayout?.let { showNativeAd(it) }
            }.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // The banner fallback happens only when the current show value is "3".
                    if (showKey != null && showKey!!.isNotEmpty() &&
                        getRemoteValue(showKey!!) == "3"
                    ) loadBanner()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    // After a click, another ad is preloaded without being displayed.
                    loadNativeAd(null, loadKey)
                }
            })
            .build()
        if (Logger.checker.isEnabled())
            builder.loadAd(
                AdConfig().build()
            )
    }

    /**
     * Shared by every CustomBanner: the last measured width, and a native ad loaded by one banner
     * that can be shown again by another.
     */
    companion object {
        /**
         * Written only by the adSize getter.
         */
        private var adWidth = 0
        private var nativeAd: NativeAd? = null
    }
}
