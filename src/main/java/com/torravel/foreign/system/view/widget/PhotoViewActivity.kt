/*
 * Reads a list of addresses and a start index from the intent and pages through them full screen
 * on a black ViewPager, each page an ImagePageFragment. Only the page at the start index gets true
 * for the two flags passed to newInstance. The two animation methods act only on the pager's
 * alpha.
 */
package com.torravel.foreign.system.view.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torravel.foreign.system.view.widget.gallery.ImagePageFragment
import cz.umax.uscale.R

/** The image viewer: the pictures of [EXTRA_URLS] one a page (ImagePageFragment), opened at [EXTRA_CURRENT]. */
class PhotoViewActivity : FragmentActivity() {

    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing list becomes empty, which leaves zero pages.
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val current = intent.getIntExtra(EXTRA_CURRENT, 0)
        // The pager needs a view id so its state adapter's fragments can be restored when the
        // activity is recreated.
        pager = ViewPager(this).apply { id = R.id.gallery_pager; setBackgroundColor(Color.BLACK) }
        setContentView(pager)
        @Suppress("DEPRECATION")
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = urls.size
            // A page's fragment is built only when the pager asks for that position.
            override fun getItem(position: Int): Fragment =
                    ImagePageFragment.newInstance(urls[position], null, position == current, position == current, false)
        }
        // ViewPager clamps an index past the end to the last page.
        pager.currentItem = current
    }

    /** The black background shown at once (no enter animation). */
    fun prepareEnterAnimation() {
        // getEnterAnimator starts from alpha 0, so it is used instead of this, not after it.
        pager.alpha = 1f
    }

    /** The background fading in. */
    fun getEnterAnimator(): ObjectAnimator = ObjectAnimator.ofFloat(pager, "alpha", 0f, 1f)

    companion object {
        private const val EXTRA_URLS = "extra_urls"
        private const val EXTRA_CURRENT = "extra_current"

        @JvmStatic
        fun newIntent(context: Context, urls: ArrayList<String>, current: Int): Intent =
                Intent(context, PhotoViewActivity::class.java).putStringArrayListExtra(EXTRA_URLS, urls).putExtra(EXTRA_CURRENT, current)
    }
}
