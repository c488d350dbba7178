/*
 * Declares the HTTP calls the app makes as a Retrofit interface, and Retrofit builds the
 * implementation at runtime from the annotations. Most methods call the app's own server through
 * relative, versioned paths and return a Single of ResultResponse, so callers unwrap one shared
 * envelope around a typed payload. The login and SC calls instead take a full URL from the caller
 * and return their own response types. Request data goes as query parameters, as form fields, or
 * as a RequestBody the caller has already built, which Retrofit sends as it is. With the RxJava
 * adapter a request only runs when its Single is subscribed to, and the one suspend function runs
 * when it is awaited in a coroutine.
 */
package app.api

import java.util.ArrayList
import java.util.List

import jp.calsazo.koremana.model.AccountConectScResponse
import jp.calsazo.koremana.model.AddressResponse
import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.CourseDTO
import jp.calsazo.koremana.model.EmailStatusResponse
import jp.calsazo.koremana.model.ExerciseHomeWorkDTO
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.calsazo.koremana.model.ExerciseWordResultDTO
import jp.calsazo.koremana.model.ExerciseWordSkillDTO
import jp.calsazo.koremana.model.HomeWorkDetailDTO
import jp.calsazo.koremana.model.LessonDTO
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.ListAiPackDTO
import jp.calsazo.koremana.model.ListCategoryProgressDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.model.ListScheduleDTO
import jp.calsazo.koremana.model.ListSkillDTO
import jp.calsazo.koremana.model.MainSubjectDTO
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.NewPackDTO
import jp.calsazo.koremana.model.NoticeBadgeDTO
import jp.calsazo.koremana.model.NoticeDTO
import jp.calsazo.koremana.model.NoticeListDTO
import jp.calsazo.koremana.model.PopupReviewDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.model.RefreshSessionResponse
import jp.calsazo.koremana.model.RegisterScResponse
import jp.calsazo.koremana.model.GarraRaDetailDTO
import jp.calsazo.koremana.model.ReviewDTO
import jp.calsazo.koremana.model.ReviewModeDTO
import jp.calsazo.koremana.model.SchedulePackDataDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.model.TrackReviewDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.VersionDTO
import jp.calsazo.koremana.model.benesse.BenesseLoginDTO
import jp.calsazo.koremana.restapi.ResultResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import okhttp3.RequestBody

/**
 * Paths without a leading slash resolve against the base URL given to the Retrofit builder. The
 * version segment (v5, v6 or v7) is fixed per method and never chosen at runtime.
 */
interface ApiService {

    @GET("api/v5/version")
    fun getVersion(): Single<ResultResponse<VersionDTO>>

    // -----------
    // for external login
    // -----------
    @FormUrlEncoded
    @POST
    fun loginBenesseWithSession(
            @Url url: String,
            @Field("sessionid") sessionid: String,
            @Field("app_id") appId: String): Single<BenesseLoginDTO>

    @FormUrlEncoded
    @POST
    fun loginBenesseWithPassword(
            @Url url: String,
            @Field("user_name") user: String,
            @Field("user_password") pw: String,
            @Field("app_id") appId: String,
            @Field("create_session") createSession: String): Single<BenesseLoginDTO>

    /**
     * Sends the same three fields as the suspend refresh call below, but the reply comes back
     * through a Single as a login DTO, so errors arrive in the Single's error path instead of as a
     * thrown exception.
     */
    @FormUrlEncoded
    @POST
    fun loginBenesseWithAuthId(
            @Url url: String,
            @Field("sessionid") sessionId: String,
            @Field("authid") authid: String,
            @Field("app_id") appId: String): Single<BenesseLoginDTO>

    /**
     * Unlike the neighbouring login calls, this returns the reply body as a plain String rather
     * than a DTO, so the caller must read the text itself. The next field is passed through
     * exactly as given.
     */
    @FormUrlEncoded
    @POST
    fun loginBenesseOneTime(
            @Url url: String,
            @Field("onetimeid") onetimeId: String,
            @Field("app_id") appId: String,
            @Field("next") next: String): Single<String>

    /**
     * This is the only suspend call in the interface, and it returns the body directly rather than
     * Single. Retrofit throws HttpException on a non-2xx reply instead of returning a response
     * object, so callers need try/catch rather than an error branch.
     */
    @FormUrlEncoded
    @POST
    suspend fun refreshBenesseSession(
            @Url url: String,
            @Field("sessionid") sessionid: String,
            @Field("authid") authid: String,
            @Field("app_id") appId: String): RefreshSessionResponse

    /**
     * Sends the same sessionid and app_id fields and returns the same DTO type as the first
     * session login. Only the URL the caller passes tells the two requests apart.
     */
    @FormUrlEncoded
    @POST
    fun loginBenesseSimple(
            @Url url: String,
            @Field("sessionid") sessionid: String,
            @Field("app_id") appId: String): Single<BenesseLoginDTO>

    // -----------
    // for SC
    // -----------
    @POST
    fun checkEmailStatus(
            @Header("X-LOCAL-APP-HTTPS-KEY") key: String,
            @Url prefix: String,
            @Body data: RequestBody): Single<EmailStatusResponse>

    /**
     * The header value and the full URL come from the caller on every SC call. The body's content
     * type is whatever the caller's RequestBody was built with, since Retrofit does not convert
     * it.
     */
    @POST
    fun registerScAccount(
            @Header("X-LOCAL-APP-HTTPS-KEY") key: String,
            @Url prefix: String,
            @Body data: RequestBody): Single<RegisterScResponse>

    /**
     * Has the same parameters and reply type as account registration, so only the supplied URL
     * separates the two requests.
     */
    @POST
    fun registerScLink(
            @Header("X-LOCAL-APP-HTTPS-KEY") key: String,
            @Url prefix: String,
            @Body data: RequestBody): Single<RegisterScResponse>

    /**
     * The reply is typed as Any, so callers get an undeclared value and in practice can only tell
     * success from failure.
     */
    @POST
    fun postScRequest(
            @Header("X-LOCAL-APP-HTTPS-KEY") key: String,
            @Url prefix: String,
            @Body data: RequestBody): Single<Any>

    /**
     * This is the only SC call that uses GET. It sends the same per-call header but no body.
     */
    @GET
    fun getConnectedScAccount(
            @Header("X-LOCAL-APP-HTTPS-KEY") key: String,
            @Url prefix: String): Single<AccountConectScResponse>

    /**
     * Unlike the SC calls above, this one goes to a fixed relative path, returns the usual
     * envelope and adds no extra header.
     */
    @POST("api/v5/sc/add-time")
    fun addScTime(@Body data: RequestBody): Single<ResultResponse<Any>>

    // -----------
    // for app API
    // -----------

    @POST("api/v6/auth/register")
    fun registerUser(@Body user: RequestBody): Single<ResultResponse<UserDTO>>

    /**
     * The Int id is sent as decimal text, so id 15 becomes api/v6/notify/detail?id=15.
     */
    @GET("api/v6/notify/detail")
    fun getNoticeDetail(@Query("id") id: Int): Single<ResultResponse<NoticeDTO>>

    @POST("api/v6/user/register_status")
    fun checkRegisterStatus(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    /**
     * Neither this call nor logout takes any argument, so the request carries nothing from the
     * caller that names the user.
     */
    @POST("api/v5/user/withdrawal")
    fun withdrawUser(): Single<ResultResponse<Any>>

    @POST("api/v6/auth/logout")
    fun logout(): Single<ResultResponse<Any>>

    @PUT("api/v5/user/login/history")
    fun updateLoginHistory(@Body data: RequestBody): Single<ResultResponse<Any>>

    /**
     * Like most PUT calls on user data here, it returns the updated user inside the envelope.
     */
    @PUT("api/v5/user/push_token")
    fun updatePushToken(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    @PUT("api/v5/user/update_active")
    fun updateActiveUser(): Single<ResultResponse<UserDTO>>

    /**
     * post_code is sent exactly as passed, so formatting such as a hyphen is left to the caller
     * and the server.
     */
    @GET("api/v6/bc/get-address")
    fun getAddressByPostCode(@Query("post_code") postCode: String): Single<ResultResponse<AddressResponse>>

    @GET("api/v5/prefectures")
    fun getPrefectures(): Single<ResultResponse<ArrayList<PrefecturesDTO>>>

    /**
     * Retrofit drops a query parameter whose value is null. getUniversities(null, null) therefore
     * requests the bare path, and getUniversities("13", null) sends only pref_id=13.
     */
    @GET("api/v5/universities")
    fun getUniversities(@Query("pref_id") prefId: String?, @Query("name") name: String?): Single<ResultResponse<ArrayList<SchoolDTO>>>

    /**
     * Follows the same null rule as universities: each null argument leaves its parameter out.
     */
    @GET("api/v5/high-schools")
    fun getHighSchools(@Query("pref_id") prefId: String?, @Query("name") name: String?): Single<ResultResponse<ArrayList<SchoolDTO>>>

    /**
     * A null universityId leaves the filter out, so the whole list is requested.
     */
    @GET("api/v5/specialities")
    fun getSpecialities(@Query("university_id") universityId: String?): Single<ResultResponse<ArrayList<SpecialityDTO>>>

    @GET("api/v5/user/new_year_school")
    fun getNewYearSchool(): Single<ResultResponse<Any>>

    /**
     * Passing null leaves large_subjects_id out. getSubjectListByGroup below takes the same key as
     * a non-null Int, so that filter is always sent.
     */
    @GET("api/v5/subject/list")
    fun getSubjects(@Query("large_subjects_id") largeSubjectsId: Int?): Single<ResultResponse<ArrayList<MainSubjectDTO>>>

    @GET("api/v5/subject/list_by_group")
    fun getSubjectListByGroup(@Query("large_subjects_id") largeSubjectsId: Int): Single<ResultResponse<ArrayList<RangeLessonDTO>>>

    @GET("api/v5/courses/list")
    fun getCourses(): Single<ResultResponse<ArrayList<CourseDTO>>>

    /**
     * Both ids are required and sent in declared order, so courseId 1 and subjectId 2 give
     * ?course_id=1&subject_id=2.
     */
    @GET("api/v5/category/list")
    fun getCategories(@Query("course_id") courseId: Int, @Query("subject_id") subjectId: Int): Single<ResultResponse<ArrayList<CategoryDTO>>>

    @GET("api/v5/skill/vocab")
    fun getVocabSkills(): Single<ResultResponse<ExerciseWordSkillDTO>>

    /**
     * All three filters are non-null Ints and always appear in the query.
     */
    @GET("api/v5/lesson/list")
    fun getLessonList(@Query("course_id") courseId: Int,
                      @Query("subject_id") subject_id: Int,
                      @Query("lesson_category_id") lesson_category_id: Int): Single<ResultResponse<ArrayList<LessonListDTO>>>

    /**
     * A null id sends no id parameter at all.
     */
    @GET("api/v5/lesson/detail")
    fun getLessonDetail(@Query("id") id: String?): Single<ResultResponse<LessonDTO>>

    @GET("api/v5/lesson/exercise_results")
    fun getLessonExerciseResults(): Single<ResultResponse<ArrayList<ExerciseResultDTO>>>

    @GET("api/v5/lesson/exercise")
    fun getLessonExercise(@Query("lesson_id") lessonId: String?): Single<ResultResponse<ExerciseLessonDTO>>

    /**
     * Posts a lesson result and gets back an ExerciseLessonDTO. That is the same payload type as
     * the lesson exercise GET and the later pack and exam-pack exercise posts.
     */
    @POST("api/v5/exercise/result")
    fun postExerciseResult(@Body data: RequestBody): Single<ResultResponse<ExerciseLessonDTO>>

    @POST("api/v5/review")
    fun postReview(@Body data: RequestBody): Single<ResultResponse<ReviewDTO>>

    @GET("api/v5/review/status")
    fun getReviewStatus(): Single<ResultResponse<ReviewModeDTO>>

    /**
     * Neither this nor requestReviewPopup has parameters; each POST just triggers a server-side
     * action and reads the returned DTO.
     */
    @POST("api/v5/review/tapped_lesson")
    fun postTappedLessonReview(): Single<ResultResponse<TrackReviewDTO>>

    @POST("api/v5/review/popup")
    fun requestReviewPopup(): Single<ResultResponse<PopupReviewDTO>>

    /**
     * Uses the same path as getLessonExerciseResults and only adds lesson_id, so "abc" gives
     * api/v5/lesson/exercise_results?lesson_id=abc.
     */
    @GET("api/v5/lesson/exercise_results")
    fun getLessonExerciseResultsById(@Query("lesson_id") lesson_id: String): Single<ResultResponse<ArrayList<ExerciseResultDTO>>>

    /**
     * Both this and the watch-time post return the LessonDTO, so callers can refresh the lesson
     * from the reply.
     */
    @POST("api/v5/lesson/rating")
    fun postLessonRating(@Body data: RequestBody): Single<ResultResponse<LessonDTO>>

    @POST("api/v5/lesson/time_watching")
    fun postLessonWatchTime(@Body data: RequestBody): Single<ResultResponse<LessonDTO>>

    /**
     * This and the next three PUTs each send a caller-built body and return the updated UserDTO.
     */
    @PUT("api/v5/user/course")
    fun updateUserCourse(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    @PUT("api/v5/user/year_school")
    fun updateYearSchool(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    @PUT("api/v5/user/rank")
    fun updateUserRank(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    @PUT("api/v5/user/update")
    fun updateUser(@Body user: RequestBody): Single<ResultResponse<UserDTO>>

    //---------- PACK ------------ //

    @GET("api/v6/notify/list")
    fun getNoticeList(@Query("page") page: String): Single<ResultResponse<NoticeListDTO>>

    @GET("api/v6/notify/total")
    fun getNoticeTotal(): Single<ResultResponse<NoticeBadgeDTO>>

    /**
     * Paging is by number: per_page 20 and page 2 ask for the second block of twenty.
     */
    @GET("api/v5/pack/user/list")
    fun getUserPackList(@Query("per_page") per_page: Int,
                        @Query("page") page: Int,
                        @Query("large_subjects_id") largeSubjectsId: Int): Single<ResultResponse<ListMyPackDTO>>

    @POST("api/v5/pack/user")
    fun addPackUser(@Body data: RequestBody): Single<ResultResponse<Any>>

    /**
     * The pack is named by a pack_id query string and the DELETE has no body, unlike
     * deleteHomework below.
     */
    @DELETE("api/v5/pack/user/delete")
    fun deleteUserPack(@Query("pack_id") pack_id: String): Single<ResultResponse<Any>>

    @PUT("api/v5/pack/user/update")
    fun updateUserPack(@Body data: RequestBody): Single<ResultResponse<Any>>

    /**
     * The key here is large_subject_id in the singular, while the user pack list uses
     * large_subjects_id; only the annotation string decides the key. A null highlightPackId is
     * left out of the query.
     */
    @GET("api/v7/pack/shukudai/list")
    fun getShukudaiList(@Query("per_page") per_page: Int,
                        @Query("pack_list_type") packListType: String,
                        @Query("large_subject_id") largeSubjectsId: Int,
                        @Query("page") page: Int,
                        @Query("highlight_pack_id") highlightPackId: String?): Single<ResultResponse<ListMyPackDTO>>

    /**
     * Homework is added by POST to pack/shukudai/add, changed by PUT and removed by DELETE on
     * pack/shukudai.
     */
    @POST("api/v6/pack/shukudai/add")
    fun addHomework(@Body data: RequestBody): Single<ResultResponse<Any>>

    @PUT("api/v6/pack/shukudai")
    fun updateHomework(@Body data: RequestBody): Single<ResultResponse<Any>>

    @HTTP(path = "api/v6/pack/shukudai", method = "DELETE", hasBody = true)
    fun deleteHomework(@Body data: RequestBody): Single<ResultResponse<Any>>

    /**
     * All three filters are required; the reply is one progress entry per category.
     */
    @GET("api/v5/pack/category/list")
    fun getCategoryProgressList(@Query("course_id") courseId: Int,
                                @Query("subject_id") subjectId: Int,
                                @Query("large_subjects_id") largeSubjectsId: Int): Single<ResultResponse<ArrayList<ListCategoryProgressDTO>>>

    @GET("api/v7/pack/schedule/list")
    fun getScheduleList(): Single<ResultResponse<SchedulePackDataDTO>>

    /**
     * Shares its path with getSchedule. A null isLive leaves the parameter out, so
     * getLiveSchedule(null) sends the same request as getSchedule(), while true sends
     * is_live=true.
     */
    @GET("api/v6/schedule")
    fun getLiveSchedule(@Query("is_live") isLive: Boolean?): Single<ResultResponse<ListScheduleDTO>>

    @GET("api/v6/schedule")
    fun getSchedule(): Single<ResultResponse<ListScheduleDTO>>

    /**
     * Pages by a String token instead of a page number, and all three parameters are always sent.
     */
    @GET("api/v5/pack/ai/list")
    fun getAiPackList(@Query("pack_list_type") packListType: String,
                      @Query("page_token") pageToken: String,
                      @Query("large_subjects_id") largeSubjectsId: Int): Single<ResultResponse<ListAiPackDTO>>

    /**
     * isOwned is an Int, so it is sent as decimal text such as is_owned=1.
     */
    @GET("api/v5/exam-pack/list")
    fun getGarraRaList(@Query("per_page") per_page: Int,
                           @Query("page") page: Int,
                           @Query("large_subjects_id") largeSubjectsId: Int,
                           @Query("is_owned") isOwned: Int): Single<ResultResponse<ListGarraRaDTO>>

    /**
     * Together, detail, delete, add and edit cover the exam-pack list. Detail and delete name the
     * pack by a pack_id query, while add and edit send a body.
     */
    @GET("api/v5/exam-pack/detail")
    fun getGarraRaDetail(@Query("pack_id") packId: String): Single<ResultResponse<GarraRaDetailDTO>>

    @DELETE("api/v5/exam-pack/delete")
    fun deleteGarraRa(@Query("pack_id") packId: String): Single<ResultResponse<Any>>

    @POST("api/v5/exam-pack/add")
    fun addGarraRa(@Body data: RequestBody): Single<ResultResponse<Any>>

    @PUT("api/v5/exam-pack/edit")
    fun editExamPack(@Body data: RequestBody): Single<ResultResponse<Any>>

    /**
     * This latest-notice call is on v5, while the notice list, detail and total are on v6.
     */
    @GET("api/v5/notify/latest")
    fun getLatestNotice(): Single<ResultResponse<NoticeDTO>>

    @POST("api/v6/user/register_member")
    fun registerMember(@Body data: RequestBody): Single<ResultResponse<MemberDTO>>

    /**
     * Shares its path with registerMember, with POST adding a member and GET listing them. List
     * here is java.util.List, as imported above, not Kotlin's read-only List.
     */
    @GET("api/v6/user/register_member")
    fun getMemberList(): Single<ResultResponse<List<MemberDTO>>>

    @PUT("api/v5/notify/read")
    fun markNoticeRead(@Body data: RequestBody): Single<ResultResponse<NoticeDTO>>

    @POST("api/v7/pack/first-exercise")
    fun postFirstExercise(@Body data: RequestBody): Single<ResultResponse<ExerciseLessonDTO>>

    @POST("api/v5/exam-pack/measure-exercise/result")
    fun postMeasureExerciseResult(@Body data: RequestBody): Single<ResultResponse<ExerciseLessonDTO>>

    @POST("api/v5/exam-pack/measure-exercise")
    fun postMeasureExercise(@Body data: RequestBody): Single<ResultResponse<ExerciseLessonDTO>>

    @POST("api/v6/pack/exercise/result")
    fun postPackExerciseResult(@Body data: RequestBody): Single<ResultResponse<ExerciseLessonDTO>>

    /**
     * The path value replaces the placeholder, so id 42 posts to api/v5/skill/vocab/42.
     */
    @POST("api/v5/skill/vocab/{vocab_problem_id}")
    fun postVocabSkill(@Body data: RequestBody, @Path("vocab_problem_id") vocabProblemId: Int): Single<ResultResponse<ExerciseLessonDTO>>

    /**
     * The same vocab problem id goes as a query parameter here instead of in the path.
     */
    @GET("api/v5/skill/exercise/results")
    fun getWordExerciseResults(@Query("vocab_problem_id") vocabProblemId: Int): Single<ResultResponse<ExerciseWordResultDTO>>

    @POST("api/v5/connected-app/register")
    fun registerConnectedApp(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    /**
     * Deletion goes through POST with a body rather than DELETE.
     */
    @POST("api/v5/connected-app/delete")
    fun deleteConnectedApp(@Body data: RequestBody): Single<ResultResponse<UserDTO>>

    /**
     * Takes no body or parameters; the POST itself is the request.
     */
    @POST("api/v6/sc/member-linked/registration")
    fun registerMemberLinkedSc(): Single<ResultResponse<Any>>

    @POST("api/v6/member/exercise/add-time")
    fun addMemberExerciseTime(@Body data: RequestBody): Single<ResultResponse<Any>>

    /**
     * packListType may be null here and is then left out, unlike the non-null value
     * getShukudaiList requires.
     */
    @GET("api/v7/pack/curriculum/list")
    fun getCurriculumList(@Query("per_page") per_page: Int,
                          @Query("pack_list_type") packListType: String?,
                          @Query("large_subject_id") largeSubjectsId: Int,
                          @Query("page") page: Int,
                          @Query("highlight_pack_id") highlightPackId: String?): Single<ResultResponse<ListMyPackDTO>>

    /**
     * Curriculum and shukudai details share the HomeWorkDetailDTO payload and are both looked up
     * by pack_id.
     */
    @GET("api/v7/pack/curriculum/detail")
    fun getCurriculumDetail(@Query("pack_id") pack_id: String): Single<ResultResponse<HomeWorkDetailDTO>>

    @GET("api/v7/pack/shukudai/detail")
    fun getHomeworkDetail(@Query("pack_id") pack_id: String): Single<ResultResponse<HomeWorkDetailDTO>>

    /**
     * Returns an ExerciseHomeWorkDTO rather than the ExerciseLessonDTO the other exercise posts
     * use.
     */
    @POST("api/v6/schedule/next-exercise")
    fun postNextExercise(@Body data: RequestBody): Single<ResultResponse<ExerciseHomeWorkDTO>>

    @GET("api/v7/pack/badge")
    fun getNewPackBadge(): Single<ResultResponse<NewPackDTO>>

    @GET("api/v5/free-user/expired")
    fun getFreeUserExpired(): Single<ResultResponse<UserDTO>>

    /**
     * large_subjects_id is required, so there is no unfiltered skill list.
     */
    @GET("api/v5/pack/skill/list")
    fun getSkillList(@Query("large_subjects_id") largeSubjectsId: Int): Single<ResultResponse<ListSkillDTO>>

    //---------- PACK ------------ //
}
