package kc

typealias e_2<T> = io.reactivex.Single<T>
