/*
 * Builds and fills one list row that compares two measurements: a themed header with the user's
 * avatar and three name/value/unit columns, and a rounded date bar below it. createView builds the
 * view tree in code with Anko and stores each label in a lateinit field. bindData later writes one
 * CompareHeadModel into those fields, so createView must run first on a holder. The avatar comes
 * from the cached user, not from the model.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import app.util.format
import app.ui.adapter.RowHolder
import app.util.generateViewId
import base.widget.circleImageView
import base.widget.horizontalLayout
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.jetbrains.anko.*

class CompareHeadItem(context: Context) : RowHolder<CompareHeadModel>() {

    // Built once, on first use in createView, and kept by this holder. The fill is the
    // application's theme color, the same as the header background, with 15dp rounded corners.
    val backgroundDrawable by lazy {
        GradientDrawable().apply {
            setColor((context.applicationContext as BaseApplication).getThemeColor())
            cornerRadius = context.dip(15).toFloat()
        }
    }

    // These fields are set only inside createView. Reading them in bindData before the view exists
    // throws UninitializedPropertyAccessException.
    lateinit var txTimeName: TextView
    lateinit var txTimeValue: TextView
    lateinit var txTimeUnit: TextView
    lateinit var txLossWeightName: TextView
    lateinit var txLossWeightValue: TextView
    lateinit var txLossWeightUnit: TextView
    lateinit var txLossFatName: TextView
    lateinit var txLossFatValue: TextView
    lateinit var txLossFatUnit: TextView
    lateinit var iconImage: CircleImageView
    lateinit var txDateStart: TextView
    lateinit var txDateEnd: TextView

    // Copies the model's nine strings straight into the matching labels, then loads the avatar and
    // formats both dates.
    override fun bindData(data: CompareHeadModel, position: Int) {
        txTimeName.text = data.timeName
        txTimeValue.text = data.timeValue
        txTimeUnit.text = data.timeUnit

        txLossWeightName.text = data.weightName
        txLossWeightValue.text = data.weightValue
        txLossWeightUnit.text = data.weightUnit

        txLossFatName.text = data.fatName
        txLossFatValue.text = data.fatValue
        txLossFatUnit.text = data.fatUnit

        // Needs a cached user: the !! throws NullPointerException when none is cached. The
        // launcher icon set in createView shows until the avatar replaces it.
        UserManager.getCachedUser()!!.loadAvatar(iconImage)

        // Both dates use the same day pattern from resources. The left label gets vsMeasureDate
        // and the right label gets mMeasureDate.
        txDateStart.text = data.vsMeasureDate.format(context.resources.getString(R.string.date_format_day))
        txDateEnd.text = data.mMeasureDate.format(context.resources.getString(R.string.date_format_day))
    }

    // The root relative layout has two children: a header 180dp tall and the date bar. The date
    // bar is placed by a top margin, not by a relative rule.
    override fun createView(context: Context) = with(context) {
        relativeLayout {

            relativeLayout {
                id = generateViewId()
                backgroundColor = (context.applicationContext as BaseApplication).getThemeColor()

                imageView {
                    // This background picture is stretched to fill the whole header, behind the
                    // avatar and the columns.
                    backgroundResource = R.mipmap.compare_share_back
                }.lparams(matchParent, matchParent)

                iconImage = circleImageView {
                    // The id lets the column block below refer to the avatar with
                    // below(iconImage). A RelativeLayout rule needs its anchor to have an id.
                    id = generateViewId()
                    imageResource = R.mipmap.ic_launcher
                }.lparams(dip(65), dip(65)) {
                    centerHorizontally()
                    topMargin = dip(20)
                }

                // Two rows are stacked here: names on top, values with their units underneath.
                // Both rows split their width the same way, so each name lines up over its value.
                verticalLayout {
                    horizontalLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        txTimeName = textView {
                            id = generateViewId()
                            textSize = 13f
                            textColor = 0xff999999.toInt()
                            gravity = Gravity.CENTER
                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }

                        txLossWeightName = textView {
                            id = generateViewId()
                            textSize = 13f
                            textColor = 0xff999999.toInt()
                            gravity = Gravity.CENTER
                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }

                        txLossFatName = textView {
                            id = generateViewId()
                            textSize = 13f
                            textColor = 0xff999999.toInt()
                            gravity = Gravity.CENTER
                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }
                    }
                    .lparams(matchParent, wrapContent)

                    horizontalLayout {
                        gravity = Gravity.CENTER

                        // The value and its unit sit side by side inside a weighted column and are
                        // centered, so the pair stays under its name whatever the text length.
                        horizontalLayout {
                            gravity = Gravity.CENTER

                            txTimeValue = textView {
                                id = generateViewId()
                                textSize = 25f
                                textColor = 0xff4d4d4d.toInt()
                            }

                            txTimeUnit = textView {
                                id = generateViewId()
                                textSize = 14f
                                textColor = 0xff4d4d4d.toInt()
                            }

                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }

                        horizontalLayout {
                            gravity = Gravity.CENTER

                            txLossWeightValue = textView {
                                id = generateViewId()
                                textSize = 25f
                                textColor = 0xff4d4d4d.toInt()
                            }

                            txLossWeightUnit = textView {
                                id = generateViewId()
                                textSize = 14f
                                textColor = 0xff4d4d4d.toInt()
                            }

                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }

                        horizontalLayout {
                            gravity = Gravity.CENTER

                            txLossFatValue = textView {
                                id = generateViewId()
                                textSize = 25f
                                textColor = 0xff4d4d4d.toInt()
                            }

                            txLossFatUnit = textView {
                                id = generateViewId()
                                textSize = 14f
                                textColor = 0xff4d4d4d.toInt()
                            }

                        }.lparams(dip(0), wrapContent) {
                            weight = 1f
                        }

                    }
                    .lparams(matchParent, wrapContent) {
                        // The small top margin keeps the values close to their names. The 10dp
                        // bottom margin leaves room above the bottom edge of the header.
                        topMargin = dip(3)
                        bottomMargin = dip(10)
                    }

                }.lparams(matchParent, wrapContent) {
                    // Sits 15dp under the avatar. The avatar's 20dp top margin, plus its 65dp
                    // height, plus these 15dp, puts the names 100dp below the top of the header.
                    below(iconImage)
                    topMargin = dip(15)
                }
            }.lparams(matchParent, dip(180))

            linearLayout {
                background = backgroundDrawable
                gravity = Gravity.CENTER
                padding = dip(5)

                // Four spacers with equal weight take all the spare width. This spreads the start
                // date, the arrow and the end date with equal gaps between them and at both ends.
                view().lparams(dip(0), matchParent){
                    weight = 1f
                }

                txDateStart = textView {
                    id = generateViewId()
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = Color.WHITE
                    textSize = 12f
                }

                view().lparams(dip(0), matchParent){
                    weight = 1f
                }

                // Sets the row's gravity (ImageView has no gravity of its own)
                imageView(R.mipmap.compare_share_white) {
                    // This replaces the CENTER set above with CENTER_VERTICAL. The weighted
                    // spacers already use all the leftover width, so the horizontal placement
                    // stays the same.
                    gravity = Gravity.CENTER_VERTICAL
                }

                view().lparams(dip(0), matchParent){
                    weight = 1f
                }

                txDateEnd = textView {
                    id = generateViewId()
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = Color.WHITE
                    textSize = 12f
                }

                view().lparams(dip(0), matchParent){
                    weight = 1f
                }

            }.lparams(matchParent, wrapContent){
                // The 170dp top margin, inside a header 180dp tall, makes the bar overlap the
                // header's last 10dp. The bar is added after the header, so it is drawn on top of
                // it. The 50dp side margins keep it narrower than the header.
                marginStart = dip(50)
                marginEnd = dip(50)
                centerHorizontally()
                topMargin = dip(170)
            }

        }
    }

}
