package app.callback

import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.VersionDTO

/** What the splash's LoginPresenter reports back: version gate, loaded user and the next step of the sign-in. */
interface SplashLoginListener {
    fun onGoToMain()
    fun onCheckLogin()
    fun onRetryLogin()
    fun onSessionCheck()
    fun onVersionCheck(versionDTO: VersionDTO)
    fun onUserLoaded(userDTO: UserDTO)
    fun onOpenLogin()
    fun onLoginScreen()
    fun onReloginCheck()
    fun onError(e: Throwable)
    fun onApiError(message: String?, code: Int?)
}
