package com.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdConfig
import app.ads.Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import com.vellavik.activity.MyApplication
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.melbevio.dSLRcameraeffect.R

/**
 * Hosts one ad slot whose behaviour comes from remote-config strings named in configure. It can
 * add a padded, coloured frame with placeholder text. It then shows an adaptive AdView for "1" or
 * a native ad for "2", "3" or "4".
 */
class CustomMediumBanner(activity: Context, attrs: AttributeSet?) :
    FrameLayout(activity, attrs) {

    companion object {
        /**
         * Shared by every instance. Each native ad load, including the reload after a click,
         * replaces it, and mode "4" reuses it instead of requesting a new one.
         */
        var loadedAd: NativeAd? = null
        private var adWidth = 0

        /**
         * Stores the ad before inflating because inflateNativeAdInto reads loadedAd rather than
         * taking the ad as a parameter. A null container, as passed after a click, only refreshes
         * the cache.
         */
        private fun onNativeAdLoaded(
            adContainer: FrameLayout?,
            customBanner: CustomMediumBanner,
            ad: NativeAd
        ) {
            loadedAd = ad
            if (adContainer != null) {
                customBanner.inflateNativeAdInto(adContainer)
            }
        }
    }

    private var remoteKey: String? = null
    private var adUnitKey: String? = null
    private var nativeAdUnitKey: String? = null
    /**
     * The constructor context must be an Activity or this cast throws during inflation; configure
     * can later replace it.
     */
    private var activity: Activity = activity as Activity

    private fun getAdSize(): AdSize {
        // adWidth lives in the companion and is recomputed on every call, so a rotation or a
        // window of another width is picked up.
        run {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels
            val dpValue = 2
            // Worked example: 1080 px at density 2.75 gives 392 dp, then 2 dp is subtracted.
            adWidth = (widthPixels / outMetrics.density).toInt()
            adWidth -= dpValue
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    /**
     * Registers the asset views by id from native_medium_layout, then fills them. Any exception,
     * including a null nativeAd hitting !! or a missing view id, is caught and printed, leaving
     * the view partly filled.
     */
    fun populateNativeAdView(adView: NativeAdView, nativeAd: NativeAd?) {
        try {
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)

            (adView.headlineView as TextView).text = nativeAd!!.headline

            // These assets aren't guaranteed to be in every native ad, so it's important to
            // check before trying to display them.
            if (nativeAd.body == null)
                // INVISIBLE keeps the body's space in the layout, unlike the icon below, which
                // uses GONE and collapses.
                adView.bodyView!!.visibility = View.INVISIBLE
            else {
                adView.bodyView!!.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }
            if (nativeAd.callToAction == null)
                adView.callToActionView!!.visibility = View.INVISIBLE
            else {
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
            if (nativeAd.icon == null)
                adView.iconView!!.visibility = View.GONE
            else {
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon!!.drawable
                )
                adView.iconView!!.visibility = View.VISIBLE
            }

            // Attach lifecycle callbacks when the ad has video content.
            val videoController = nativeAd.mediaContent?.videoController
            if (videoController != null && videoController.hasVideoContent()) {
                // EmptyVideoCallback overrides nothing, so attaching it leaves the default no-op
                // behaviour for every video event.
                videoController.setVideoLifecycleCallbacks(EmptyVideoCallback())
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(nativeAd)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Inflated with a null parent, so the root's XML layout params are not applied. Clearing the
     * container first keeps exactly one ad view in it.
     */
    fun inflateNativeAdInto(adContainer: FrameLayout) {
        // Inflate a layout and add it to the parent ViewGroup.
        val adView = activity.layoutInflater
            .inflate(R.layout.native_medium_layout, null) as NativeAdView
        populateNativeAdView(adView, loadedAd)
        adContainer.removeAllViews()
        adContainer.addView(adView)
    }

    /**
     * Non-empty remote values are cached in the "custom_ads" preferences. An empty remote value
     * falls back to the last cached one, or "" if none. Example: remote "" with cached "1" returns
     * "1".
     */
    fun loadConfigValue(key: String): String {
        val application = MyApplication.instance
        var value = "" + application!!.getRemoteValue(key)
        val pref = activity.getSharedPreferences("custom_ads", Context.MODE_PRIVATE)
        if (value.isEmpty()) {
            value = pref.getString(key, "").toString()
        } else
            pref.edit().putString(key, value).apply()
        Logger.d("$key CustomBanner value $value")
        return value
    }

    /**
     * Checks gates in order: the global Logger switch, then AdConfig.ADS_KEY, then this banner's
     * own key, where "0" hides it. A null remoteKey throws here because the !! is outside any try.
     */
    fun setupBanner() {
        if (!Logger.ADS_VISIBLE) return

        if (isBannerDisabled())
            return

        val showAds = "" + loadConfigValue(remoteKey!!)

        val showBorder = "" + loadConfigValue("remote_show_banner_border")

        if (showAds == "0")  return

        // The frame is styled only when the border value is non-empty and not "0".
        if (showBorder.length > 0) {
            if (showBorder != "0") {
                try {
                    var dp = 0
                    val showDpValue = "" + loadConfigValue("remote_show_banner_dp_size")
                    if (showDpValue.length > 0) {
                        // A non-numeric size throws NumberFormatException, caught below. That
                        // skips the rest of the styling, but the ad dispatch after this block
                        // still runs.
                        dp = showDpValue.toInt()
                        val paddingFloat = AdConfig.getDpValue(activity, dp.toFloat())
                        setPadding(paddingFloat, paddingFloat, paddingFloat, paddingFloat)
                    } else {
                        val paddingFloat = AdConfig.getDpValue(activity, 2f)
                        setPadding(paddingFloat, paddingFloat, paddingFloat, paddingFloat)
                    }
                    // Needs existing layout params, so the banner must already sit inside a
                    // parent, as when inflated from XML.
                    val params = getLayoutParams()
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // The border is added on both sides. Example: dp = 3 in mode "2" gives 70 + 6
                    // = 76 dp. When the size value is empty, dp stays 0 here even though 2 dp of
                    // padding was applied.
                    params.height = if (showAds == "2")
                        AdConfig.getDpValue(activity, 70 + dp * 2f)
                    else
                        AdConfig.getDpValue(
                            activity,
                            getAdSize().height + dp * 2f
                        )

                    // The placeholder stays behind an AdView from loadAdView, which only adds
                    // views. showBannerByMode removes it with removeAllViews.
                    val textView = TextView(activity)
                    textView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    textView.text = "" + loadConfigValue("remote_show_banner_load_text")
                    textView.gravity = Gravity.CENTER
                    textView.setTextColor(Color.BLACK)
                    addView(textView)
                    layoutParams = params

                    val showColor = "" + loadConfigValue("remote_show_banner_border_color")
                    if (showColor.length > 0)
                        // parseColor throws IllegalArgumentException for an unrecognised colour
                        // string; the catch leaves the previous background.
                        setBackgroundColor(Color.parseColor(showColor))
                    else
                        setBackgroundColor(Color.WHITE)

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        // Any other value, such as "5", leaves only the frame drawn above and loads no ad.
        when (showAds) {
            "1" -> loadAdView()
            "2", "3", "4" -> showBannerByMode(showAds)
        }
    }

    /**
     * Disabled when the value is blank after trimming, or exactly "0". The "0" test uses the
     * untrimmed value, so " 0" does not disable.
     */
    fun isBannerDisabled(): Boolean {
        val configValue: CharSequence = "" + loadConfigValue(AdConfig.ADS_KEY)
        val length: Int = configValue.length
        var start: Int = 0
        var startFound: Boolean = false
        var end = length - 1

        // Skip leading and trailing whitespace of the configured value.
        while (true) {
            if (start > end)
                break
            val index: Int = if (!startFound) start else end
            // Any character code at or below space counts as whitespace, control characters
            // included.
            val isWhitespace = configValue[index] <= ' '
            if (!startFound) {
                if (!isWhitespace)
                    startFound = true
                else
                    start++
            } else {
                if (isWhitespace) {
                    --end
                } else {
                    break
                }
            }
        }

        // Worked example: for "  1 " the loop ends with start = 2 and end = 2, so subSequence(2,
        // 3) is "1". An empty or all-blank value leaves an empty range and disables the banner.
        if (configValue.subSequence(start, end + 1).isEmpty())
            return true

        if (configValue == "0")
            return true

        return false
    }

    /**
     * Must run before any loading method because each dereferences its key with !!. It starts
     * setup immediately.
     */
    fun configure(
        activity: Activity,
        remoteKey: String?,
        adUnitKey: String?, nativeAdUnitKey: String?
    ) {
        this.activity = activity
        this.remoteKey = remoteKey
        this.adUnitKey = adUnitKey
        this.nativeAdUnitKey = nativeAdUnitKey
        setupBanner()
    }

    fun loadAdView() {
        if (isBannerDisabled())
            return
        try {
            // Reads the ad unit through the same remote-then-cache lookup. When the result is
            // empty, the AdView gets no unit id.
            val adUnitId = loadConfigValue(adUnitKey!!)
            // A new AdView is created on every call and added beside any existing children.
            val adView = AdView(activity)
            adView.setAdSize(getAdSize())
            if (adUnitId.length > 0)
                adView.setAdUnitId(adUnitId)
            removeView(adView)
            addView(adView)
            if (Logger.ADS_VISIBLE)
                adView.loadAd(AdConfig().getRequest())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Mode "4" (or null) reuses the cached native ad when one exists. Modes "2" and "3" always
     * request a fresh one. The banner's children are replaced by a single wrap-content frame that
     * receives the ad.
     */
    fun showBannerByMode(showAds: String?) {
        if (isBannerDisabled())
            return

        val adUnitKey = loadConfigValue(nativeAdUnitKey!!)
        val frameLayout = FrameLayout(activity)
        frameLayout.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        this.removeAllViews()
        this.addView(frameLayout)

        if (loadedAd != null && (showAds == null || showAds == "4")) {
            inflateNativeAdInto(frameLayout)
        } else {
            requestNativeAd(frameLayout, adUnitKey)
        }
    }

    fun requestNativeAd(frameLayout: FrameLayout?, adUnit: String) {
        // Here activity is the banner itself, shadowing the field, and activity.activity is the
        // hosting Activity.
        val activity = this

        val builder: AdLoader.Builder = AdLoader.Builder(activity.activity, adUnit)
        builder.forNativeAd { ad ->
            onNativeAdLoaded(frameLayout, activity, ad)
        }

        val adLoader = builder.withAdListener(object : AdListener() {
            // Falls back to an adaptive banner only when the banner's key currently resolves to
            // "3". A failure in mode "2" or "4" leaves the empty frame.
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                if (activity.remoteKey != null && activity.remoteKey!!.isNotEmpty() && activity.loadConfigValue(
                        activity.remoteKey!!
                    ) == "3"
                ) {
                    activity.loadAdView()
                }
            }

            override fun onAdClicked() {
                super.onAdClicked()
                // Requests another native ad with no container. The result only replaces loadedAd
                // for later mode-"4" displays and leaves the clicked view unchanged.
                activity.requestNativeAd(null, adUnit)
            }
        }).build()

        // Both loaders are built regardless, but a request is sent only while the global ads
        // switch is on.
        if (Logger.ADS_VISIBLE)
            adLoader.loadAd(AdConfig().getRequest())
    }

    //A callback for notifications about changes to the state of a video.
    class EmptyVideoCallback() : VideoController.VideoLifecycleCallbacks() {

    }
}
