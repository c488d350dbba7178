package app.presenter

/** The review screen's request runner under the name ReviewFragment creates it by. */
typealias ReviewRequestHelper = ReviewPresenter
