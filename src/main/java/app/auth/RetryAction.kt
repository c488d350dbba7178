package app.auth

/** The logout presenter under the name the splash uses. */
typealias RetryAction = app.presenter.LogoutPresenter
