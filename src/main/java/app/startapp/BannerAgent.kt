package app.startapp

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerBase
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.Mrec

/**
 * Shows a Start.io banner, or an MREC for sizeId 2. Like [StartAppAdAgent], the id becomes the
 * placementId that createPreferences sends as the ad tag.
 */
class BannerAgent(id: String) : MediationBannerAgent(id), BannerListener {

    override var view: BannerBase? = null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // Each request builds a new view; the one held before is detached and dropped.
        destroyMainThread(view)
        val preferences = createPreferences()
        val banner = if (sizeId == 2) {
            Mrec(context, preferences, this)
        } else {
            Banner(context, preferences, this)
        }
        banner.layoutParams = createLayoutParams()
        view = banner
        banner.loadAd(size.width, size.height)
    }

    override fun onReceiveAd(banner: View) {
        onAdLoaded()
    }

    override fun onFailedToReceiveAd(banner: View?) {
        reportLoadFailure((banner as? BannerBase)?.errorMessage)
    }

    override fun onClick(banner: View) {
        onAdClicked()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }
}
