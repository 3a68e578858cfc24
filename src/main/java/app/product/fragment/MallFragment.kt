/*
 * Embeds an HTML5 mall page as a child fragment and shows or hides it as this fragment's presenter
 * starts and pauses. createView calls addMallFragment, which creates an Html5TabFragment and
 * records it in curFragment. startPresenter reveals that fragment and restyles the system bars.
 * pausePresenter hides it again. Both depend on createView having run first, because that is the
 * only place curFragment gets set.
 */
package app.product.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.h5.tab.Html5TabFragment
import app.producttypes.ProductTypePresenter
import app.producttypes.ProductTypeView
import app.systemconfig.SystemConfigHelper
import com.gyf.immersionbar.ImmersionBar
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.h5.bean.H5TabItem
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

class MallFragment : MvpFragment<ProductTypePresenter, ProductTypeView>(), ProductTypeView {

    /**
     * Assigned only in addMallFragment (from createView); startPresenter and pausePresenter throw
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var curFragment: Fragment

    override fun startPresenter() {
        super.startPresenter()

        // Show only a hidden fragment, so repeated starts don't commit redundant show
        // transactions.
        if (curFragment.isHidden) {
            val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
            fragmentTransaction.show(curFragment)
            fragmentTransaction.commit()
        }

        // System bar styling
        val cache = ImmersionBar.with(this)
        with(cache) {
            // reset() drops bar settings left by other screens before these are applied, and
            // init() must come last because it applies the chain.
            reset()
            statusBarColor(R.color.white)
            statusBarDarkFont(true, 0.2f)
            navigationBarEnable(true)
            fitsSystemWindows(true)
            init()
        }
    }

    override fun pausePresenter() {
        super.pausePresenter()
        val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
        // Hide only a visible fragment, mirroring the check in startPresenter.
        if (!curFragment.isHidden) {
            fragmentTransaction.hide(curFragment)
            fragmentTransaction.commit()
        }
    }

    override fun getPresenter(): ProductTypePresenter {
      // A new presenter is built on every call.
      return  ProductTypePresenter(this)
    }

    /**
     * This screen never lists product types, so both presenter callbacks do nothing.
     */
    override fun showProductTypes(list: List<ProductTypeModel>) {}

    override fun showTypeError() {
    }


    override fun createView(context: Context, inflater: LayoutInflater): View {
        val v = inflater.inflate(R.layout.new_product_fragment, null)
        val titleBar: TitleBar = v.findViewById(R.id.titleBar)
        val fragmentContainer: FrameLayout = v.findViewById(R.id.fragmentContainer)

        initViews()

        addMallFragment()


        return v
    }

    private fun addMallFragment() {
        val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
        // Removing any fragment left under this tag, in the same transaction as the add, keeps a
        // single mall fragment when the view is recreated.
        val existing = activity!!.supportFragmentManager.findFragmentByTag("mall_h5_fragment")
        if (existing != null) {
            fragmentTransaction.remove(existing)
        }
        // h5页面
        val h5TabItem= H5TabItem()


        // With default tab index 4, a brand query is appended, read from system config for the
        // master user's brandId. For example, a config value "b1" yields "MallHome.html?brand=b1".
        // The !! throws if there is no master user.
        if (FeatureFlags.getDefaultTabIndex() == 4) {
            val masterUser = UserManager.getMasterUser()!!
            val brandId = masterUser.brandId
            h5TabItem.url =
                "MallHome.html?brand=" + SystemConfigHelper.getString("key_show_brand_mall", "", brandId)
        } else {
            h5TabItem.url = "MallHome.html"
        }

        h5TabItem.title = "商城"

        val curFragment = Html5TabFragment.newInstance(h5TabItem)
        fragmentTransaction.add(R.id.fragmentContainer, curFragment, "mall_h5_fragment")

        // commit() runs asynchronously, so curFragment is set before the child is actually
        // attached.
        this.curFragment = curFragment

        fragmentTransaction.commit()
    }


    private fun initViews() {

    }
}
