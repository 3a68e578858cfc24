/*
 * Screen contract that shows fetched device network info or a network error.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean

interface NetworkInfoView :BasePresenter.BaseView{

    fun showNetworkInfo(bean:WspNetWorkInfoBean)

    fun showNetworkError()
}
