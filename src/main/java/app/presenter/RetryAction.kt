package app.presenter

/** The logout presenter under the name the settings screen uses. */
typealias RetryAction = LogoutPresenter
