/*
 * Binds a BannerViewPager to the adverts from DeviceInfoManager for one display area and wires up
 * advert clicks and a close button. bindBanner filters and orders the adverts, configures and
 * creates the pager, and attaches a click listener. It then shows the container and loads the list
 * only when the area's entry in the type-flag map from getTypeFlags is true. Clicking an advert
 * either opens a product page in Html5Activity or hands its link to an ACTION_VIEW intent. The
 * close button writes false for the area into that same map and hides the container.
 */
package app.measure.compare

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import app.measure.device.DeviceInfoManager
import app.report.item.AdvertBannerAdapter
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.measure.bean.AdvertBean
import com.zhpan.bannerview.BannerViewPager

/**
 * 广告位
 */
object AdvertBannerBinder {

    fun bindBanner(
        viewPager: BannerViewPager<AdvertBean>,
        lifecycle: Lifecycle,
        showBannerType: Int,
        context: Context,
        constraint: RelativeLayout?,
        close: ImageView?
    ) {
        val advertBannerAdapter = AdvertBannerAdapter()
        // Only adverts whose displayArea equals showBannerType are kept, in ascending ranking
        // order; for example, rankings 3, 1, 2 are shown as 1, 2, 3.
        val listAdver = DeviceInfoManager.getAdverts().filter { it.displayArea == showBannerType }
            .sortedBy { it.ranking }
        val advertBannerFlags = DeviceInfoManager.getTypeFlags()

        viewPager.adapter = advertBannerAdapter
        viewPager.setLifecycleRegistry(lifecycle)
        // Autoplay and looping are on only with two or more adverts, cycling every 3000 ms, so a
        // single advert stays still.
        if (listAdver.isNotEmpty() && listAdver.size >= 2) {
            viewPager.setAutoPlay(true)
            viewPager.setCanLoop(true)
            viewPager.setInterval(3000)
        } else {
            viewPager.setAutoPlay(false)
            viewPager.setCanLoop(false)
        }
        viewPager.setIndicatorVisibility(View.GONE)
        // All pager settings are applied before create(), and the data arrives later through
        // refreshData, only when the area is allowed.
        viewPager.create()
        advertBannerAdapter.setOnAdvertClickListener(object : AdvertBannerAdapter.OnAdvertClickListener {
            override fun onAdvertClick(data: AdvertBean) {
                // Category 1 opens an in-app product page, and every other category opens jumpLink
                // through the system.
                when (data.category) {
                    1 -> {
                        // dealCategory 2 and 3 select coupon and gift deals, while 1 or any other
                        // value keeps the general_deal default.
                        var dealType = "general_deal"
                        when (data.dealCategory) {
                            1 -> {
                                dealType = "general_deal"
                            }
                            2 -> {
                                dealType = "coupon_deal"
                            }
                            3 -> {
                                dealType = "gift_deal"
                            }
                        }
                        // For example, dealId 42 with dealCategory 2 gives
                        // ProductDetails.html?deal_id=42&deal_type=coupon_deal.
                        val deal_url = "ProductDetails.html?deal_id=${data.dealId}&deal_type=$dealType"
                        context.startActivity(
                            Html5Activity.getStartIntent(
                                context,
                                deal_url
                            )
                        )
                    }
                    else -> {
                        // An empty jumpLink makes the click do nothing.
                        if (data.jumpLink.length > 0) {
                            var intent = Intent()
                            intent.setAction(Intent.ACTION_VIEW)
                            intent.setData(Uri.parse(data.jumpLink))

                            context.startActivity(intent)
                        }
                    }
                }
            }
        })

        // A missing entry for the area is treated the same as false, so the banner stays hidden.
        val canShowAdvert = advertBannerFlags.get(showBannerType)

        when {
            listAdver.isNotEmpty() && canShowAdvert != null && canShowAdvert == true -> {
                constraint?.visibility = View.VISIBLE
                viewPager.refreshData(listAdver)
            }
            else -> constraint?.visibility = View.GONE
        }

        close?.setOnClickListener {

            // Only the shared flag and the container's visibility change here, and the pager keeps
            // its data.
            advertBannerFlags.put(showBannerType, false)
            constraint?.visibility = View.GONE
        }
    }
}
