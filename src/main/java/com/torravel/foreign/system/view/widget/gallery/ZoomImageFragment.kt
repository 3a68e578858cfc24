/*
 * Shows one picture file in a plain ImageView, decoded from the path argument, and finishes the
 * host activity on a tap. The view is kept so the host can later hand in an ObjectAnimator to run
 * on it. If that happens before onCreateView, the animation is quietly skipped. newInstance packs
 * the path, the rect and two flags into the fragment's arguments.
 */
package com.torravel.foreign.system.view.widget.gallery

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import cz.umax.uscale.R

/** One downloaded picture, shown whole; a tap closes the viewer. */
class ZoomImageFragment : Fragment() {

    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(requireContext()).apply {
                id = R.id.gallery_image
                scaleType = ImageView.ScaleType.FIT_CENTER
                // BitmapFactory.decodeFile returns null for a missing or undecodable file, which
                // leaves the view empty instead of failing.
                setImageBitmap(BitmapFactory.decodeFile(requireArguments().getString("path")))
                // Uses activity?.finish(), so a tap after the fragment is detached does nothing.
                setOnClickListener { activity?.finish() }
                imageView = this
            }

    /** Runs the viewer's zoom animation on the picture. */
    fun startZoomAnimation(objectAnimator: ObjectAnimator) {
        val target = imageView ?: return
        objectAnimator.target = target
        objectAnimator.start()
    }

    companion object {
        @JvmStatic
        fun newInstance(path: String, rect: AnimationRect?, animationIn: Boolean, showFlag: Boolean): ZoomImageFragment =
                ZoomImageFragment().apply {
                    arguments = Bundle().apply {
                        putString("path", path)
                        putParcelable("rect", rect)
                        putBoolean("animationIn", animationIn)
                        putBoolean("showFlag", showFlag)
                    }
                }
    }
}
