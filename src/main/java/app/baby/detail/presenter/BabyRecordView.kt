/*
 * Declares BabyRecordView, which adds no members to BaseView.
 */
package app.baby.detail.presenter

import com.torravel.foreign.base.mvp.view.BaseView

interface BabyRecordView:BaseView{
}
