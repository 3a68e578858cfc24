/*
 * Saves an edited user profile along one of three paths chosen by saveUser: a local database write
 * when no local user exists, a remote edit call, or an avatar upload chained before that remote
 * edit. attachView must run first, since every path reads mView for a context or to show results.
 * Both remote paths show the server's returned user on success and call onLoginRequired on any
 * error.
 */
package app.baby.detail.presenter

import app.base.ui.BaseSubscriber
import app.measure.UserRepository
import app.user.convert.UserConverter
import app.network.service.UserDataRepository
import app.mine.contract.UserView
import app.widget.toast.ToastUtil
import com.torravel.foreign.base.marker.Bindable
import com.torravel.foreign.user.model.UserModel
import com.torravel.health.other.image.ImageUploader
import cz.umax.uscale.R
import java.io.File

class UserInfoPresenter : Bindable<UserView> {

    /**
     * Set only by attachView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mView: UserView
    private val localManager: UserRepository by lazy { UserRepository()  }
    private val remoteService: UserDataRepository by lazy { UserDataRepository() }

    private fun uploadAvatarAndSave(model: UserModel) {
        val file = File(model.avatar)
        // When the file is missing, nothing is uploaded or saved and the view gets no callback.
        if (file.exists()) {
            val uploader = ImageUploader("yolanda-oversea-user-avatar")
            uploader.setFile(file)
            uploader.setPath(model.avatar)
            // Upload the avatar first, then save the user with the uploaded file name
            uploader.upload().flatMap { filename ->
                model.avatar = filename
                remoteService.editBaby(model)
            }.subscribe(object : BaseSubscriber<UserModel>(mView.context) {
                override fun onNext(user: UserModel) {
                    super.onNext(user)
                    mView.showUser(user)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView.onLoginRequired()
                }
            })
        }
    }

    private fun saveUserLocally(model: UserModel) {
        // An id of -1 marks a model not yet stored: it is inserted with syncStatus 1, and the
        // converted entity's serverId is copied back into the model after insertion.
        if (model.id == -1L) {
            val user = UserConverter.toCreateRequest(model)
            user.syncStatus = 1
            localManager.insertUser(user)
            model.serverId = user.serverId
        } else {
            // Otherwise the stored entity is found by serverId and only these profile fields are
            // overwritten; an empty avatar keeps the stored one.
            val user = localManager.findUser(model.serverId)
            if (model.avatar.isNotEmpty()) {
                user.avatar = model.avatar
            }
            user.gender = model.gender
            user.birthday = model.birthday
            user.height = model.height
            user.weight = model.weight
            localManager.updateUserEntity(user)
            ToastUtil.show(mView.context, mView.context.resources.getString(R.string.change_data))
        }
        // Both branches show the model as passed in, not a reloaded entity.
        mView.showUser(model)
    }

    private fun saveUserRemotely(model: UserModel) {
        val apiCall = remoteService.editBaby(model)
        apiCall.subscribe(object : BaseSubscriber<UserModel>(mView.context) {
            override fun onNext(user: UserModel) {
                super.onNext(user)
                mView.showUser(user)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView.onLoginRequired()
            }
        })
    }


    override fun attachView(view: UserView) {
        mView = view
    }

    fun saveUser(userModel: UserModel) {
        // Whether a local user exists decides if edits go to the server or only to the local
        // store.
        if (localManager.hasLocalUser()) {
            // An avatar that names an existing local file is uploaded.
            if (userModel.avatar.isNotEmpty() && File(userModel.avatar).exists()) {
                uploadAvatarAndSave(userModel)
            } else {
                saveUserRemotely(userModel)
            }
        } else {
            saveUserLocally(userModel)
        }
    }
}
