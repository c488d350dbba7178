package app.presenter

/** The prefecture loader of the profile setup form: the school-list presenter, which starts from the prefectures. */
typealias PrefecturePresenter = presenter.SchoolSelectionCallback
