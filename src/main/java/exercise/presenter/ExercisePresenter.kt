/*
 * Sends exercise-related requests through RequestExecutor.execute and turns each response into
 * calls on the view. Each method builds one REST call and passes execute a RequestCallback that
 * shows loading on subscribe and reports completion in onFinished. The two time-posting methods
 * send a JSON body. The loading methods unwrap ResultResponse data when the code is 200 and
 * otherwise pass its message and code to view.onSuccess. cancelRequests cancels outstanding work
 * through cancelAllRequests.
 */
package exercise.presenter

import app.api.RestClient
import exercise.view.ExerciseView
import exercise.view.RangeCallback
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.calsazo.koremana.model.ExerciseWordResultDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import request.RequestExecutor
import org.json.JSONObject

class ExercisePresenter(
    val view: ExerciseView
) : RangeCallback, RequestExecutor {
    /**
     * Created on first access by ExerciseModelFactory, so each presenter gets its own
     * CompositeDisposable.
     */
    override val model: io.reactivex.disposables.CompositeDisposable by lazy(ExerciseModelFactory())

    override fun onRangeSelected(subjectId: Int, time: Int) {
        // For example, subject 3 and time 120 give {"large_subjects_id":3,"time":120}.
        val jsonBody = JSONObject()
        jsonBody.put("large_subjects_id", subjectId)
        jsonBody.put("time", time)
        // The JSON text and its content type string go to a_2.j, whose result becomes the request
        // body.
        val body = android.support.v4.media.a_2.j(
            zh.s_2.f,
            "application/json; charset=utf-8",
            zh.a0_2.a,
            jsonBody.toString()
        )
        execute(
            RestClient.apiTokenOnly().addMemberExerciseTime(body),
            callback = object : RequestCallback {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    view.onLoading()
                }

                override fun onError(t: Throwable) {}

                // onError and onSuccess leave the view untouched; this callback ends loading and
                // then calls onResultRetry.
                override fun onFinished() {
                    view.onComplete()
                    view.onResultRetry()
                }

                override fun onSuccess(s: Any) {
                    s as ResultResponse<*>
                }
            })
    }

    /**
     * Loads the word result for the given index and passes it to the view.
     */
    override fun onIndexChanged(i: Int) {
        execute(RestClient.apiTokenOnly().getWordExerciseResults(i),
            callback = object : RequestCallback {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    view.onLoading()
                }

                override fun onError(t: Throwable) {
                    view.onError2(t)
                }

                override fun onFinished() {
                    view.onComplete()
                }

                override fun onSuccess(s: Any) {
                    val res = s as ResultResponse<*>
                    // A 200 response with null data shows nothing; any other code passes message
                    // and code to view.onSuccess.
                    if (res.code == 200) {
                        (res.data as ExerciseWordResultDTO?)?.let {
                            view.onAiExercisesLoaded(it.vocabs)
                        }
                    } else {
                        view.onSuccess(res.message, res.code)
                    }
                }
            })
    }

    /**
     * Loads the exercises of the given lesson, or the lesson list when the id is empty.
     */
    override fun onTextEntered(idLesson:String) {
        if (idLesson.length > 0) {
            execute(RestClient.apiTokenOnly().getLessonExerciseResultsById(idLesson),
                callback = object : RequestCallback {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        view.onLoading()
                    }

                    override fun onError(t: Throwable) {
                        view.onError2(t)
                    }

                    override fun onFinished() {
                        view.onComplete()
                    }

                    override fun onSuccess(s: Any) {
                        val res = s as ResultResponse<*>
                        if (res.code == 200) {
                            (res.data as ArrayList<ExerciseResultDTO>?)?.let {
                                view.onResultsLoaded(it)
                            }
                        } else {
                            view.onSuccess(res.message, res.code)
                        }
                    }
                })
        } else {
            execute(RestClient.apiTokenOnly().getLessonExerciseResults(),
                callback = object : RequestCallback {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        view.onLoading()
                    }

                    override fun onError(t: Throwable) {
                        view.onError2(t)
                    }

                    override fun onFinished() {
                        view.onComplete()
                    }

                    override fun onSuccess(s: Any) {
                        val res = s as ResultResponse<*>
                        if (res.code == 200) {
                            (res.data as ArrayList<ExerciseResultDTO>?)?.let {
                                view.onResultsLoaded(it)
                            }
                        } else {
                            view.onSuccess(res.message, res.code)
                        }
                    }
                })
        }
    }

    /**
     * Builds the same JSON body as onRangeSelected but posts it to addScTime; onExerciseFinished
     * runs on error and on success whatever the code.
     */
    override fun onRangeCompleted(subjectId: Int, time: Int) {
        val jsonBody = JSONObject()
        jsonBody.put("large_subjects_id", subjectId)
        jsonBody.put("time", time)
        val body = android.support.v4.media.a_2.j(
            zh.s_2.f,
            "application/json; charset=utf-8",
            zh.a0_2.a,
            jsonBody.toString()
        )
        execute(
            RestClient.apiTokenOnly().addScTime(body),
            callback = object : RequestCallback {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    view.onLoading()
                }

                override fun onError(t: Throwable) {
                    view.onExerciseFinished()
                }

                override fun onFinished() {
                    view.onComplete()
                }

                override fun onSuccess(s: Any) {
                    val res = s as ResultResponse<*>
                    if (res.code == 200) {
                        view.onExerciseFinished()
                    } else {
                        view.onExerciseFinished()
                    }
                }
            })
    }

    fun cancelRequests() {
        cancelAllRequests()
    }

    fun finalize() {
        cancelRequests()
    }
    /**
     * Function-type object handed to lazy; each invoke returns a new CompositeDisposable.
     */
    class ExerciseModelFactory :
        (() -> io.reactivex.disposables.CompositeDisposable) {
        override fun invoke(): io.reactivex.disposables.CompositeDisposable {
            return io.reactivex.disposables.CompositeDisposable()
        }
    }
}
