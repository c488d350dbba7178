package mc

typealias a_2 = io.reactivex.disposables.CompositeDisposable
typealias b_2 = io.reactivex.disposables.Disposable
