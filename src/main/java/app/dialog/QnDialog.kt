/*
 * Builds and shows a modal dialog with an optional title, an optional message and up to two
 * buttons. Builder collects text, colors, listeners and the cancelable flag; build() creates a
 * QnDialog, fills it through the private setters, then applyToDialog picks which views to show
 * from the has-flags. The QnDialog constructor inflates the layout, hides every view and widens
 * the background to 80% of the screen. A color of -1 means keep the layout's color. Button clicks
 * run the caller's listener and then dismiss. build() does not show the dialog; the caller must
 * call show().
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cz.umax.uscale.R

/**
 * The constructor is private, so instances come only from Builder.build(); init runs first, so
 * every lateinit view is set before Builder touches it.
 */
class QnDialog private constructor(private val context: Context) {

  private lateinit var backgroundLayout: LinearLayout
  private lateinit var titleView: TextView
  private lateinit var messageView: TextView
  private lateinit var negativeButton: Button
  private lateinit var positiveButton: Button
  private lateinit var lineView: ImageView
  private val display: Display
  private lateinit var dialog: Dialog

  init {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    this.display = windowManager.defaultDisplay
    // This must follow the display assignment, because initViews reads display.width.
    initViews()
  }

  /**
   * 初始化
   */
  private fun initViews() {
    // Inflating with a null parent drops the root's layout_ width and height attributes, so the
    // background width is set in code below.
    val view = LayoutInflater.from(context).inflate(R.layout.qn_dialog, null)

    backgroundLayout = view.findViewById<View>(R.id.qn_dialog_bg_ll) as LinearLayout
    titleView = view.findViewById<View>(R.id.qn_dialog_title_tv) as TextView
    messageView = view.findViewById<View>(R.id.qn_dialog_msg_tv) as TextView
    negativeButton = view.findViewById<View>(R.id.qn_dialog_neg_btn) as Button
    positiveButton = view.findViewById<View>(R.id.qn_dialog_pos_btn) as Button
    lineView = view.findViewById<View>(R.id.qn_dialog_line_iv) as ImageView

    // 默认隐藏所有控件
    hideViews()

    dialog = Dialog(context, R.style.QNDialogStyle)
    // The width is computed from the display in pixels; for example, a 1080 px display gives (1080
    // * 0.80).toInt() = 864 px, with height wrapping the content.
    dialog.setContentView(view)

    // 调整bg_layout宽度为屏幕宽度的80%
    backgroundLayout.layoutParams = FrameLayout.LayoutParams(
        (display.width * 0.80).toInt(),
        ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  /**
   * 隐藏所有控件
   * @return hidden dialog
   */
  private fun hideViews(): QnDialog {
    // Every view starts hidden so that applyToDialog only has to turn on what has content; without
    // this, unused buttons and the divider would keep the layout's visibility.
    titleView.visibility = View.GONE
    messageView.visibility = View.GONE
    negativeButton.visibility = View.GONE
    positiveButton.visibility = View.GONE
    lineView.visibility = View.GONE
    return this
  }

  /**
   * 设置标题内容
   * @param title      title
   * @param titleColor color of title
   */
  private fun setTitleText(title: String, titleColor: Int) {
    titleView.text = title
    // -1 keeps the layout's color; opaque white is also -1 as an Int, so passing white leaves the
    // layout color in place.
    if (titleColor != -1) {
      titleView.setTextColor(titleColor)
    }
  }

  /**
   * 设置信息内容
   * @param message      message
   * @param messageColor color of message
   */
  private fun setMessageText(message: String, messageColor: Int) {
    // Same -1 rule as the title: text is always set, color only when not -1.
    messageView.text = message
    if (messageColor != -1) {
      messageView.setTextColor(messageColor)
    }
  }

  /**
   * 设置确定按钮内容
   * @param text         text of positive button
   * @param color        color of positive button
   * @param clickListener listen to onClick of positive button
   */
  private fun bindPositiveButton(text: String, color: Int,
                                         clickListener: View.OnClickListener?) {
    if (color != -1) {
      positiveButton.setTextColor(color)
    }
    positiveButton.text = text
    // The wrapper calls the caller's listener first and then dismiss, so a null listener still
    // closes the dialog.
    positiveButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        clickListener?.onClick(v)
        dismiss()
      }
    })
  }

  /**
   * 设置信息内容
   * @param spannableStringBuilder spannableStringBuilder
   */
  private fun applyMessageSpannable(spannableStringBuilder: SpannableStringBuilder?) {
    // A null builder leaves whatever text the message view already holds.
    if (spannableStringBuilder != null) {
      messageView.text = spannableStringBuilder
    }
  }

  /**
   * 设置是否可取消
   * @param cancelable cancelable
   */
  private fun applyCancelable(cancelable: Boolean) {
    // With false, the back key and outside touches do not close the dialog; only a button's
    // dismiss does.
    dialog.setCancelable(cancelable)
  }

  /**
   * 设置取消按钮内容
   * @param text         text of negative button
   * @param color        color of negative button
   * @param clickListener listen to onClick of negative button
   */
  private fun bindNegativeButton(text: String, color: Int,
                                         clickListener: View.OnClickListener?) {
    if (color != -1) {
      negativeButton.setTextColor(color)
    }
    negativeButton.text = text
    // Same order as the positive button: caller's listener first, then dismiss.
    negativeButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        clickListener?.onClick(v)
        dismiss()
      }
    })
  }

  /**
   * 显示对话框
   */
  fun show() {
    // build() never calls this, so a built dialog stays invisible until show() is called.
    dialog.show()
  }

  /**
   * 隐藏对话框
   */
  fun dismiss() {
    dialog.dismiss()
  }

  /**
   * QnDialog的构建器
   */
  class Builder(private val context: Context) {
    /**
     * Empty strings count as absent; build() uses TextUtils.isEmpty on each one to decide whether
     * its view appears.
     */
    private var title: String = ""
    private var message: String = ""
    private var positiveText: String = ""
    private var negativeText: String = ""

    /**
     * These 0 values never survive, because init resets every color to -1.
     */
    private var titleColor: Int = 0
    private var messageColor: Int = 0
    private var positiveColor: Int = 0
    private var negativeColor: Int = 0

    private var cancelable: Boolean = false

    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null

    private var spannableMessage: SpannableStringBuilder? = null

    /**
     * build() recomputes all four flags from the text fields, so the values written by setTitle
     * and setMessage do not decide the result.
     */
    private var hasTitle: Boolean = false
    private var hasMessage: Boolean = false
    private var hasPositive: Boolean = false
    private var hasNegative: Boolean = false

    /**
     * Runs after the property initializers, so cancelable ends up true and every color ends up -1
     * on a fresh builder.
     */
    init {
      title = ""
      message = ""
      positiveText = ""
      negativeText = ""

      titleColor = -1
      messageColor = -1
      positiveColor = -1
      negativeColor = -1


      cancelable = true
      hasTitle = false
      hasMessage = false
      hasPositive = false
      hasNegative = false
    }

    /**
     * 标题内容
     * @param title 内容
     * @return builder
     */
    fun setTitle(title: String, color: Int = -1): Builder {
      // setTitle("") still sets hasTitle here, but build() resets it to false because the title is
      // empty.
      this.hasTitle = true
      this.title = title
      this.titleColor = color
      return this
    }

    /**
     * 信息内容
     * @param message 内容
     * @return builder
     */
    fun setMessage(message: String, color: Int = -1): Builder {
      this.hasMessage = true
      this.message = message
      this.messageColor = color
      return this
    }

    /**
     * 是否可取消
     *
     * @param cancelable cancelabl
     * @return builder
     */
    fun setCancelable(cancelable: Boolean): Builder {
      this.cancelable = cancelable
      return this
    }

    /**
     * 设置取消按钮内容
     * @param text     内容
     * @param listener listener of onclick button
     * @param color    按钮内容颜色
     * @return builder
     */
    fun setNegativeButton(text: String, listener: View.OnClickListener?, color: Int): Builder {
      this.negativeText = text
      this.negativeListener = listener
      // A color of -1 leaves the stored color as it was, so a second call with -1 keeps an earlier
      // color.
      if (color != -1) {
        this.negativeColor = color
      }
      return this
    }

    /**
     * 设置确定按钮内容
     * @param text     内容
     * @param listener listener of onclick button
     * @param color    按钮内容颜色
     * @return builder
     */
    fun setPositiveButton(text: String, listener: View.OnClickListener?, color: Int): Builder {
      this.positiveText = text
      this.positiveListener = listener
      if (color != -1) {
        this.positiveColor = color
      }
      return this
    }

    /**
     * 设置取消按钮内容
     * @param text     内容
     * @param listener listener of onclick button
     * @param color    按钮内容颜色
     * @return builder
     */
    fun setNegativeButtonColor(text: String, color: String, listener: View.OnClickListener?): Builder {
      this.negativeText = text
      this.negativeListener = listener
      // An empty string skips parsing; any other value goes to Color.parseColor, which accepts
      // forms such as "#FF0000" and throws IllegalArgumentException on an unknown color string.
      if (color != "") {
        this.negativeColor = Color.parseColor(color)
      }
      return this
    }

    /**
     * 设置确定按钮内容
     * @param text     内容
     * @param listener listener of onclick button
     * @param color    按钮内容颜色
     * @return builder
     */
    fun setPositiveButtonColor(text: String, color: String, listener: View.OnClickListener?): Builder {
      this.positiveText = text
      this.positiveListener = listener
      if (color != "") {
        this.positiveColor = Color.parseColor(color)
      }
      return this
    }

    /**
     * 构建对话框
     *
     * @return dialog
     */
    fun build(): QnDialog {
      // Each call makes a new QnDialog, so one builder can produce several independent dialogs.
      val dialog = QnDialog(context)
      // title setup
      if (TextUtils.isEmpty(title)) {
        hasTitle = false
      } else {
        hasTitle = true
        dialog.setTitleText(title, titleColor)
      }

      // message setup
      if (TextUtils.isEmpty(message) && spannableMessage == null) {
        hasMessage = false
      } else {
        hasMessage = true
        if (spannableMessage != null) {
          dialog.applyMessageSpannable(spannableMessage)
        } else {
          dialog.setMessageText(message, messageColor)
        }
      }

      // cancelable
      dialog.applyCancelable(cancelable)

      // positive button
      if (TextUtils.isEmpty(positiveText)) {
        hasPositive = false
      } else {
        hasPositive = true
        dialog.bindPositiveButton(positiveText, positiveColor, positiveListener)
      }

      // negative button
      if (TextUtils.isEmpty(negativeText)) {
        hasNegative = false
      } else {
        hasNegative = true
        dialog.bindNegativeButton(negativeText, negativeColor, negativeListener)
      }
      // This must run last, because it reads the has-flags computed just above.
      applyToDialog(dialog)
      return dialog
    }

    /**
     * 将设置应用到对话框
     * @param newDialog dialog
     */
    private fun applyToDialog(newDialog: QnDialog) {

      // case 0
      // no title and no message
      if (!hasTitle && !hasMessage) {
        // 标题和信息都为空时显示空标题
        newDialog.titleView.text = ""
        // With neither title nor message, an empty title row is still shown.
        newDialog.titleView.visibility = View.VISIBLE
      }

      // case 1
      // has title
      if (hasTitle) {
        newDialog.titleView.visibility = View.VISIBLE
      }

      // case 2
      // has message
      if (hasMessage) {
        newDialog.messageView.visibility = View.VISIBLE
      }

      // case 3
      // no button
      if (!hasPositive && !hasNegative) {
        // 没有按钮时显示一个空的确定按钮，点击关闭对话框
        newDialog.positiveButton.text = ""
        // bindPositiveButton was not called in this case, so the button has no listener yet;
        // DismissListener gives the empty button a way to close the dialog.
        newDialog.positiveButton.visibility = View.VISIBLE
        newDialog.positiveButton.setBackgroundResource(R.drawable.qn_dialog_selector)
        newDialog.positiveButton.setOnClickListener(DismissListener(newDialog))
      }

      // case 4
      // has both button
      if (hasPositive && hasNegative) {
        // With two buttons, each gets a side-specific background and the divider line between them
        // is shown.
        newDialog.positiveButton.visibility = View.VISIBLE
        newDialog.positiveButton.setBackgroundResource(
            R.drawable.qn_dialog_right_selector)
        newDialog.negativeButton.visibility = View.VISIBLE
        newDialog.negativeButton.setBackgroundResource(
            R.drawable.qn_dialog_left_selector)
        newDialog.lineView.visibility = View.VISIBLE
      }

      // case 5
      // has positive button only
      if (hasPositive && !hasNegative) {
        // A single button uses the same full-width background as the no-button case.
        newDialog.positiveButton.visibility = View.VISIBLE
        newDialog.positiveButton.setBackgroundResource(R.drawable.qn_dialog_selector)
      }

      // case 6
      // has negative button only
      if (!hasPositive && hasNegative) {
        // The negative button keeps the dismissing listener set by bindNegativeButton.
        newDialog.negativeButton.visibility = View.VISIBLE
        newDialog.negativeButton.setBackgroundResource(R.drawable.qn_dialog_selector)
      }
    }

    /**
     * 点击时关闭对话框
     */
    private class DismissListener(private val dialog: QnDialog) : View.OnClickListener {

      /**
       * Only closes the dialog; no caller listener runs for the empty button.
       */
      override fun onClick(view: View) {
        dialog.dismiss()
      }
    }
  }

  companion object
}
