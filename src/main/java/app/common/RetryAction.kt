package app.common

/** The logout presenter under the name the school/year dialog uses. */
typealias RetryAction = app.presenter.LogoutPresenter
