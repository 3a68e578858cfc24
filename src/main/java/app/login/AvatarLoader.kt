/*
 * Shows user avatars in image views through ImageUtils, choosing a placeholder and a loading path.
 * displayImage branches on FeatureFlags.isNotificationEnabled() and the repository's
 * hasLocalUser(). displayDefaultAvatar picks a placeholder drawable from sex. The repository is
 * created lazily on the first displayImage call made while the flag is on, and that instance is
 * reused afterwards.
 */
package app.login

import android.text.TextUtils
import android.widget.ImageView
import app.measure.UserRepository
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.imageview.CircleImageView
import cz.umax.uscale.R

/**
 * 头像加载工具 - 处理用户头像的加载
 */
object AvatarLoader {

    private const val DEFAULT_SENTINEL_ID = 8888123456789L

    /**
     * 时间戳偏移量
     */
    private const val TIMESTAMP_OFFSET = 8888L

    /**
     * Returns the current wall-clock milliseconds shifted forward by TIMESTAMP_OFFSET.
     */
    fun currentTimestamp(): Long = System.currentTimeMillis() + TIMESTAMP_OFFSET

    fun getSentinelId(): Long = DEFAULT_SENTINEL_ID

    /** 用户仓库（懒加载） */
    private val client by lazy { UserRepository() }

    /**
     * 显示用户头像
     *
     * @param headImg 目标 ImageView
     * @param avatarPathOrUrl 头像路径或 URL
     */
    fun displayImage(headImg: ImageView, avatarPathOrUrl: String) {
        if (FeatureFlags.isNotificationEnabled()) {
            if (client.hasLocalUser()) {
                ImageUtils.displayImage(avatarPathOrUrl, headImg, R.drawable.baby_detail_default_head_bg)
                return
            }
            if (TextUtils.isEmpty(avatarPathOrUrl)) {
                ImageUtils.displayImage(avatarPathOrUrl, headImg, R.drawable.baby_detail_default_head_bg)
                return
            }
            // Reached only when the flag is on, no local user exists and the path is non-empty;
            // the image goes through loadLocalImage with no placeholder.
            ImageUtils.loadLocalImage(avatarPathOrUrl, headImg)
        } else {
            ImageUtils.displayImage(avatarPathOrUrl, headImg, R.drawable.baby_detail_default_head_bg)
        }
    }

    /**
     * 显示默认头像
     *
     * @param avatarUrl 头像 URL
     * @param headImg 目标 CircleImageView
     * @param sex 性别（0=女性，其他=男性）
     */
    fun displayDefaultAvatar(
        avatarUrl: String?,
        headImg: CircleImageView,
        sex: Int
    ) {
        // Only 0 selects the woman drawable; any other value, including negatives, selects the man
        // drawable.
        val defaultRes = if (sex == 0) {
            R.drawable.avatar_woman
        } else {
            R.drawable.avatar_man
        }
        ImageUtils.displayImage(avatarUrl, headImg, defaultRes)
    }
}
