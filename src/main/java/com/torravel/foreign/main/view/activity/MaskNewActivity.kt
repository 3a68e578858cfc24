/*
 * Shows, one by one in a single image view, drawable resources handed over in the launch intent,
 * and closes on the tap after the last one. getCallIntent puts the array under the same key that
 * onCreate reads, so callers should build their intent with it.
 */
package com.torravel.foreign.main.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import cz.umax.uscale.R

/** A guide laid over the screen: its pictures one after another, a tap shows the next; after the last it closes. */
class MaskNewActivity : Activity() {

    /**
     * Position of the picture on screen. It is not saved in the state bundle, so a recreated
     * screen starts again from the first picture.
     */
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mask_new_activity)
        // A missing extra becomes an empty array, so a launch without the array just closes the
        // screen.
        val images = intent.getIntArrayExtra(EXTRA_IMAGES) ?: IntArray(0)
        if (images.isEmpty()) {
            finish()
            // Returning here keeps images[0] from being read on an empty array.
            return
        }
        val imageView = findViewById<ImageView>(R.id.mask_new_image)
        imageView.setImageResource(images[0])
        imageView.setOnClickListener {
            // With 3 pictures, taps move index to 1 and then 2; the third tap makes it 3, equal to
            // the size, so the screen finishes.
            index++
            if (index < images.size) imageView.setImageResource(images[index]) else finish()
        }
    }

    companion object {
        private const val EXTRA_IMAGES = "extra_images"

        /**
         * Lets Java callers write MaskNewActivity.getCallIntent(...) without going through
         * Companion.
         */
        @JvmStatic
        fun getCallIntent(context: Context, images: IntArray): Intent =
            Intent(context, MaskNewActivity::class.java).putExtra(EXTRA_IMAGES, images)
    }
}
