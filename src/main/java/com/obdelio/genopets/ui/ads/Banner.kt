/*
 * Shows an Appodeal banner in Compose only while online: a hidden BannerView gets a generated id,
 * which is registered with Appodeal before the banner is shown there.
 */
package com.obdelio.genopets.ui.ads

import android.app.Activity
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerView
import com.obdelio.genopets.utils.isOnline

@Composable
fun Banner(
    activity: Activity,
    modifier: Modifier
) {
    val context = LocalContext.current
    if (context.isOnline()) {
        // rememberSaveable keeps one id across recompositions and configuration changes, so the
        // registered id matches the view the factory built.
        val viewId = rememberSaveable {
            ViewCompat.generateViewId()
        }
        AndroidView(
            factory = {
                BannerView(it, null).apply {
                    id = viewId
                    visibility = View.GONE
                }
            }, modifier = modifier
        )
        Appodeal.setBannerViewId(viewId)
        Appodeal.show(activity, Appodeal.BANNER_VIEW)
    }
}
