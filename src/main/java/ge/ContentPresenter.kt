package ge

/** The content presenter under the name ReloadTask uses. */
typealias ContentPresenter = app.presenter.ContentPresenter
