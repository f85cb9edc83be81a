/*
 * Stand-in for the Appodeal ads SDK, which no registry here serves. Only the members the app
 * calls: a shown banner is a plain view marked "Ad", and an interstitial is a plain dialog marked
 * "Ad"; no ad is fetched.
 */
package com.appodeal.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

object Appodeal {
    const val INTERSTITIAL = 1
    const val BANNER_VIEW = 2

    private var bannerViewId = View.NO_ID

    fun setBannerViewId(id: Int) {
        bannerViewId = id
    }

    /** Shows the ad once the activity's views are laid out. */
    fun show(activity: Activity, adType: Int) {
        when (adType) {
            BANNER_VIEW -> {
                val id = bannerViewId
                activity.window.decorView.post {
                    activity.findViewById<BannerView>(id)?.visibility = View.VISIBLE
                }
            }
            // Always shown here, though nothing was loaded; the SDK shows an interstitial only
            // once one has loaded.
            INTERSTITIAL -> Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(adLabel(activity, 48f))
                setCanceledOnTouchOutside(true)
            }.show()
        }
    }

    internal fun adLabel(context: Context, textSize: Float) = TextView(context).apply {
        text = "Ad"
        this.textSize = textSize
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.rgb(255, 214, 0))
    }
}

class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        addView(Appodeal.adLabel(context, 16f), LayoutParams(LayoutParams.MATCH_PARENT, (50 * resources.displayMetrics.density).toInt()))
    }
}
