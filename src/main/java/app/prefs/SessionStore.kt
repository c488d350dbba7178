/*
 * Keeps the signed-in user's session, profile, course and exercise progress in one
 * PreferenceStore, reading and writing each value under a fixed string key. Objects such as the
 * profile, current course, linked accounts, member sessions and pending exercise results are
 * stored as Gson JSON strings and parsed again on each read, so the stored text is what counts and
 * the token and lesson caches only hold the last value read. Several methods pick their key from
 * the stored subject type, so setCurrentSubjectType must run before category, lesson or
 * next-category calls meant for another subject. Pending exercise results are consumed on read:
 * their getters delete the key, and saveExerciseResult merges the pending word results into the
 * main result and writes it back. clearLoginData and the broader clearSessionData remove stored
 * keys at logout.
 */
package app.prefs

import aa.toHash
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import jp.calsazo.koremana.MainActivity
import jp.calsazo.koremana.model.CheckWatchedCategory
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.CurrentLessonOld
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.calsazo.koremana.model.LargeSubject
import jp.calsazo.koremana.model.LoginProcessData
import jp.calsazo.koremana.model.MemberAuth
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.MemberSession
import jp.calsazo.koremana.model.StoreResultExerciseDTO
import jp.calsazo.koremana.model.StoreResultExerciseWordDTO
import jp.calsazo.koremana.model.UserCourse
import jp.calsazo.koremana.model.UserDTO

class SessionStore {

  /**
   * Reuses the PreferenceStore singleton when one exists, otherwise builds one on
   * MainActivity.mAppContext, which must therefore be set before the first instance is created.
   */
  val store: PreferenceStore = PreferenceStore.instance ?: PreferenceStore(MainActivity.mAppContext)
  /**
   * In-memory copy of token_info, where empty means not loaded: getToken rereads the preference
   * while it is empty, setToken updates it, and both clear methods reset it.
   */
  private var cachedToken: String = ""
  /**
   * Last lessons parsed from CURRENT_MATH, CURRENT_ENGLISH and CURRENT_JAPANESE. When a stored
   * string is empty, its getter returns the cache unchanged, so a cache is null until the first
   * non-empty read; neither clear method resets these three.
   */
  private var mathLessonCache: CurrentLesson? = null
  private var englishLessonCache: CurrentLesson? = null
  private var japaneseLessonCache: CurrentLesson? = null

  /**
   * Holds the single eagerly built instance; every accessor in the companion returns this same
   * object.
   */
  object SessionStoreHolder {
    val instance = SessionStore()
  }
  companion object SessionStoreAccessor {
    /**
     * Defers touching SessionStoreHolder, and so building the store, until the first accessor
     * call; each getter below returns this one instance.
     */
    val instanceLazy: SessionStore by lazy { SessionStoreHolder.instance }
    @JvmStatic fun getInstance() = instanceLazy
    @JvmStatic fun get() = instanceLazy
    @JvmStatic fun getInstanceWithEncryption() = instanceLazy
    fun getSessionStoreAccessor() = instanceLazy
    val instance: SessionStore @JvmName("instanceValue") get() = instanceLazy
  }

  // The preference file under the names callers use
  val prefs: PreferenceStore get() = store
  val preferences: PreferenceStore get() = store
  val prefStore: PreferenceStore get() = store
  val preferenceStore: PreferenceStore get() = store
  val storage: PreferenceStore get() = store

  // Property forms of the getters below
  var token: String
    @JvmName("tokenValue") get() = getToken()
    @JvmName("tokenValue") set(value) = setToken(value)
  var sessionId: String
    @JvmName("sessionIdValue") get() = getSessionId()
    @JvmName("sessionIdValue") set(value) = setSessionId(value)
  val userInfo: UserDTO @JvmName("userInfoValue") get() = getUserInfo()
  val userId: String @JvmName("userIdValue") get() = getUserId()
  val password: String @JvmName("passwordValue") get() = getPassword()
  val jukuSessionFirst: String @JvmName("jukuSessionFirstValue") get() = getJukuSessionFirst()
  val loginProcess: LoginProcessData? @JvmName("loginProcessValue") get() = getLoginProcess()
  val memberSessions: ArrayList<MemberSession> @JvmName("memberSessionsValue") get() = getMemberSessions()
  val linkedAccounts: ArrayList<MemberDTO> @JvmName("linkedAccountsValue") get() = getLinkedAccounts()
  val type2LinkedMember: MemberDTO? @JvmName("type2LinkedMemberValue") get() = getType2LinkedMember()
  val isType1AccountLinked: Boolean @JvmName("isType1AccountLinkedValue") get() = isType1AccountLinked()
  val isConnectAppActive: Boolean @JvmName("isConnectAppActiveValue") get() = isConnectAppActive()
  var currentSubjectType: Int
    @JvmName("currentSubjectTypeValue") get() = getCurrentSubjectType()
    @JvmName("currentSubjectTypeValue") set(value) = setCurrentSubjectType(value)
  val currentSubjectPack: Int @JvmName("currentSubjectPackValue") get() = getCurrentSubjectPack()
  val currentCourse: UserCourse @JvmName("currentCourseValue") get() = getCurrentCourse()
  val currentMathLesson: CurrentLesson? @JvmName("currentMathLessonValue") get() = getCurrentMathLesson()
  val currentEnglishLesson: CurrentLesson? @JvmName("currentEnglishLessonValue") get() = getCurrentEnglishLesson()
  val currentJapaneseLesson: CurrentLesson? @JvmName("currentJapaneseLessonValue") get() = getCurrentJapaneseLesson()
  val nextCategory: Int @JvmName("nextCategoryValue") get() = getNextCategory()
  val largeSubject: LargeSubject @JvmName("largeSubjectValue") get() = getLargeSubject()
  val subject: LargeSubject get() = getLargeSubject()
  /** Subject of the lesson being watched, which a self-study exercise follows. */
  val selfLearningSubject: Int get() = store.getInt(1, "CURRENT_SUBJECT_TYPE_WATCHING")
  val subjectType: Int get() = getCurrentSubjectType()

  fun getCurrentSubject(): Int = store.getInt(1, "CURRENT_SUBJECT_ID")

  fun saveLessonSubject(type: Int) = setWatchingSubjectType(type)

  /**
   * Unlike the other subject getters, the caller supplies the value returned when
   * CURRENT_SUBJECT_REGULAR_PACK is unset.
   */
  fun getCurrentSubjectIdGarraRa(default: Int): Int = store.getInt(default, "CURRENT_SUBJECT_REGULAR_PACK")

  fun setCurrentSubjectIdGarraRa(subjectId: Int) = store.putInt(subjectId, "CURRENT_SUBJECT_REGULAR_PACK")

  fun getLoginId(): String = getUserId()

  fun getLoginPassword(): String = getPassword()

  fun saveLoginState(isLogin: Boolean) = store.putBoolean("is_login", isLogin)

  fun saveUserId(userId: String) = store.putString("user_id", userId)

  fun setUserCode(userCode: String?) = store.putString("user_code", userCode)

  fun setUserInfo(userDTO: UserDTO?) = saveUserInfo(userDTO)

  /**
   * The key is built from the permission string, e.g. PERMISSION_REQUESTED_ followed by the
   * permission name, and the value written is always true.
   */
  fun savePermissionResult(permission: String) = store.putBoolean("PERMISSION_REQUESTED_$permission", true)

  /**
   * Parses LIST_SESSION on each call and returns the sessionID of the first entry whose memberID
   * matches, or null when no entry does.
   */
  fun getSSOMemberSessionId(memberID: String?): String? = getMemberSessions().firstOrNull { it.memberID == memberID }?.sessionID

  @SuppressLint("HardwareIds")
  fun saveDeviceUuid(context: Context?) {
    val uuid = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
    store.putString("UUID", uuid)
  }

  /**
   * Empty when unset; saveJukuSession relies on that emptiness to decide whether a first session
   * may be written.
   */
  fun getJukuSessionFirst(): String = store.getString("SESSION_JUKU_FIRST", "") ?: ""
  
  /**
   * Writes the profile JSON and, from the same DTO, a UserCourse of its math, English and Japanese
   * course ids under CURRENT_COURSE, so getCurrentCourse follows the latest profile; a null DTO
   * writes nothing.
   */
  fun saveUserInfo(userDTO: UserDTO?) {
    userDTO ?: return
    val gson = Gson()
    val userInfoJson = gson.toJson(userDTO)
    store.putString("user_info", userInfoJson)
    val currentCourse = UserCourse(userDTO.currentCourseMathId, userDTO.currentCourseEngId, userDTO.currentCourseJpId)
    val gson2 = Gson()
    val courseJson = gson2.toJson(currentCourse)
    store.putString("CURRENT_COURSE", courseJson)
  }

  /**
   * Reads the raw SharedPreferences and returns UserCourse(0, 0, 0) both when CURRENT_COURSE is
   * missing or empty and when parsing throws, so callers never receive null.
   */
  fun getCurrentCourse(): UserCourse {
    val courseJson = store.prefs.getString("CURRENT_COURSE", "")
    if (!courseJson.isNullOrEmpty()) {
      return try {
          DialogUtils.fromJson(UserCourse::class.java, courseJson)
        } catch (e: Exception) {
          UserCourse(0, 0, 0)
        }
    }
    return UserCourse(0, 0, 0)
  }

  /**
   * Removes the login-scoped keys (token, user info, login process, linked accounts, member
   * sessions, saved auths, first session and auth IDs), then cancels every notification the app
   * has shown. user_id, password, session_id and the course and lesson keys stay; only
   * clearSessionData removes them.
   */
  fun clearLoginData() {
    cachedToken = ""
    store.remove("user_info")
    store.remove("token_info")
    store.remove("TIME_SKIP_MAIL")
    store.remove("LOGIN_PROCESS")
    store.remove("ACCOUNT_LINKED")
    store.remove("LIST_SESSION")
    store.remove("SAVE_SEMI_MEMBER_ID")
    store.remove("SAVE_ACC_AUTH")
    store.remove("SESSION_JUKU_FIRST")
    store.remove("AUTHID_JUKU_FIRST")
    val notificationManager = MainActivity.mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancelAll()
  }

  /**
   * A parse exception is printed and, like a missing key, yields a new empty UserDTO, so callers
   * always receive an object.
   */
  fun getUserInfo(): UserDTO {
    try {
      val userInfoJson = store.prefs.getString("user_info", "")
      if (!userInfoJson.isNullOrEmpty()) {
        return DialogUtils.fromJson(UserDTO::class.java, userInfoJson) as UserDTO
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return UserDTO()
  }

  /**
   * 1 writes the _MATH key, 2 the _ENG key and 3 the _JP key; any other value stores nothing,
   * unlike the category and lesson setters, whose else branch falls to the Japanese key.
   */
  fun saveCheckedDateEnd(wah: Int, date: String) {
    when (wah) {
      1 -> {
        store.putString("CHECKED_DATE_END_MATH", date)
      }
      2 -> {
        store.putString("CHECKED_DATE_END_ENG", date)
      }
      3 -> {
        store.putString("CHECKED_DATE_END_JP", date)
      }
    }
  }

  /**
   * The key comes from the stored subject type rather than a parameter: 1 selects
   * current_category_math, 2 current_category_eng, and every other value, 3 or 0 alike,
   * current_category_jp.
   */
  fun setCurrentCategory(category: Int) {
    when (getCurrentSubjectType()) {
      1 -> {
        store.putInt(category, "current_category_math")
      }
      2 -> {
        store.putInt(category, "current_category_eng")
      }
      else -> {
        store.putInt(category, "current_category_jp")
      }
    }
  }

  /**
   * Routed like setCurrentCategory, by the stored subject type, with every value other than 1 and
   * 2 going to current_lesson_jp.
   */
  fun setCurrentLesson(idLesson: String) {
    when (getCurrentSubjectType()) {
      1 -> {
        store.putString("current_lesson_math", idLesson)
      }
      2 -> {
        store.putString("current_lesson_eng", idLesson)
      }
      else -> {
        store.putString("current_lesson_jp", idLesson)
      }
    }
  }

  /**
   * Unlike the setter, this takes the subject type as a parameter; -1 means no category was saved.
   * Example: getCurrentCategory(2) reads current_category_eng, and getCurrentCategory(5) reads
   * current_category_jp.
   */
  fun getCurrentCategory(lessonType: Int): Int {
    return when (lessonType) {
      1 -> {
        store.getInt(-1, "current_category_math")
      }
      2 -> {
        store.getInt(-1, "current_category_eng")
      }
      else -> {
        store.getInt(-1, "current_category_jp")
      }
    }
  }

  /**
   * Defaults to 1, so once clearSessionData removes the key the type-routed methods fall back to
   * the math keys.
   */
  fun getCurrentSubjectType(): Int = store.getInt(1, "CURRENT_SUBJECT_TYPE")

  fun setCurrentSubjectType(type: Int) {
    store.putInt(type, "CURRENT_SUBJECT_TYPE")
  }

  fun getCurrentSubjectPack(): Int {
    return store.getInt(1, "CURRENT_SUBJECT_PACK")
  }

  /**
   * A parse whose nameLesson is null or empty is treated as the CurrentLessonOld layout and
   * converted through updateFrom; an exception is printed and leaves an empty CurrentLesson in the
   * cache.
   */
  fun getCurrentMathLesson(): CurrentLesson? {
    val currentExercise = store.prefs.getString("CURRENT_MATH", "")
    if (!currentExercise.isNullOrEmpty()) {
      try {
        mathLessonCache = DialogUtils.fromJson(CurrentLesson::class.java, currentExercise)
        if (mathLessonCache?.nameLesson.isNullOrEmpty()) {
          // Stored data is in the old format
          val currentOld = DialogUtils.fromJson(CurrentLessonOld::class.java, currentExercise) as CurrentLessonOld
          // A fresh CurrentLesson takes the old fields, so the cache always holds the current
          // type.
          mathLessonCache = CurrentLesson().apply { updateFrom(currentOld) }
        }
      } catch (exp: Exception) {
        exp.printStackTrace()
        mathLessonCache = CurrentLesson()
      }
    }
    return mathLessonCache
  }

  /**
   * Same parse, old-layout fallback and cache rules as getCurrentMathLesson, applied to
   * CURRENT_JAPANESE and japaneseLessonCache.
   */
  fun getCurrentJapaneseLesson(): CurrentLesson? {
    val currentExercise = store.prefs.getString("CURRENT_JAPANESE", "")
    if (!currentExercise.isNullOrEmpty()) {
      try {
        japaneseLessonCache = DialogUtils.fromJson(CurrentLesson::class.java, currentExercise)
        if (japaneseLessonCache?.nameLesson.isNullOrEmpty()) {
          val currentOld = DialogUtils.fromJson(CurrentLessonOld::class.java, currentExercise) as CurrentLessonOld
          japaneseLessonCache = CurrentLesson().apply { updateFrom(currentOld) }
        }
      } catch (exp: Exception) {
        exp.printStackTrace()
        japaneseLessonCache = CurrentLesson()
      }
    }
    return japaneseLessonCache
  }

  /**
   * Same parse, old-layout fallback and cache rules as getCurrentMathLesson, applied to
   * CURRENT_ENGLISH and englishLessonCache.
   */
  fun getCurrentEnglishLesson(): CurrentLesson? {
    val currentExercise = store.prefs.getString("CURRENT_ENGLISH", "")
    if (!currentExercise.isNullOrEmpty()) {
      try {
        englishLessonCache = DialogUtils.fromJson(CurrentLesson::class.java, currentExercise)
        if (englishLessonCache?.nameLesson.isNullOrEmpty()) {
          val currentOld = DialogUtils.fromJson(CurrentLessonOld::class.java, currentExercise) as CurrentLessonOld
          englishLessonCache = CurrentLesson().apply { updateFrom(currentOld) }
        }
      } catch (exp: Exception) {
        exp.printStackTrace()
        englishLessonCache = CurrentLesson()
      }
    }
    return englishLessonCache
  }

  fun getUserId(): String {
    return store.getString("user_id", "") ?: ""
  }

  /**
   * Stored apart from CURRENT_SUBJECT_TYPE: selfLearningSubject reads this key, while the category
   * and lesson methods route by the other one.
   */
  fun setWatchingSubjectType(type: Int) {
    store.putInt(type, "CURRENT_SUBJECT_TYPE_WATCHING")
  }

  fun getSessionId(): String = store.getString("session_id", "") ?: ""

  /**
   * Writing the preference and the cache together keeps getToken from returning a stale cached
   * value.
   */
  fun setToken(token: String) {
    store.putString("token_info", token)
    this.cachedToken = token
  }

  fun setFcmToken(token: String) {
    store.putString("fcm_token", token)
  }

  fun getFcmToken(): String = store.getString("fcm_token", "") ?: ""

  /**
   * Gson serializes a null argument as the text null, which is stored instead of removing
   * LOGIN_PROCESS.
   */
  fun saveLoginProcess(data: LoginProcessData?) {
    val gson = Gson()
    val json = gson.toJson(data)
    store.putString("LOGIN_PROCESS", json)
  }

  /**
   * A null id is written as an empty string; clearSessionData calls this with null to blank the
   * key rather than remove it.
   */
  fun saveSemiMemberId(id: String?) {
    store.putString("SAVE_SEMI_MEMBER_ID", id ?: "")
  }

  /**
   * getResultExerciseWord deletes the key as it reads, so the list parsed there, or a new one when
   * none could be read, gets this word appended and is written back whole.
   */
  fun saveExerciseWordResult(word: ExerciseAIDTO?) {
    word ?: return
    var storeResultExercise = getResultExerciseWord()
    if (storeResultExercise == null) {
      storeResultExercise = StoreResultExerciseWordDTO()
      storeResultExercise.addExercise(word ?: return)
    } else {
      storeResultExercise.addExercise(word ?: return)
    }
    val gson2 = Gson()
    val json2 = gson2.toJson(storeResultExercise)
    store.putString("RESULT_EXERCISE_WORD", json2)
  }

  /**
   * Folds the pending word results into the main result list and writes it back. Both result
   * getters delete their keys on read, so RESULT_EXERCISE must be rewritten at the end, and the
   * word key is removed because its entries now sit on the last result.
   */
  fun saveExerciseResult(result: ExerciseResultDTO? = null, aiResult: ExerciseAIDTO? = null) {
    var storeResultExercise = getResultExercise()
    val storeResultExerciseWord = getResultExerciseWord()

    // With no readable stored result, a new list starts from result exactly as passed, and the
    // pending words go to its last entry.
    if (storeResultExercise == null) {
      storeResultExercise = StoreResultExerciseDTO()
      storeResultExercise.addExercise(result)
      if (storeResultExerciseWord != null && !storeResultExerciseWord.listExercise.isNullOrEmpty()) {
        val temp = storeResultExerciseWord.listExercise
        if (temp != null) {
          storeResultExercise.listExercise
            ?.lastOrNull()
            ?.addAllWords(temp)
        }
      }
    } else {
      // A new result is appended first, so the pending words attach to it as the last entry.
      if (result != null) {
        storeResultExercise.listExercise?.add(result)
        if (storeResultExerciseWord != null && !storeResultExerciseWord.listExercise.isNullOrEmpty()) {
          val temp = storeResultExerciseWord.listExercise
          if (temp != null) {
            storeResultExercise.listExercise
              ?.lastOrNull()
              ?.addAllWords(temp)
          }
        }
      } else if (aiResult != null) {
        if (storeResultExerciseWord != null && !storeResultExerciseWord.listExercise.isNullOrEmpty()) {
          val temp = storeResultExerciseWord.listExercise
          if (temp != null) {
            storeResultExercise.listExercise?.lastOrNull()?.addAllAiExercise(temp)
          }
        }
        if (!storeResultExercise.listExercise.isNullOrEmpty())
          storeResultExercise.listExercise
          ?.lastOrNull()
          ?.addAiExercise(aiResult)
      }
    }

    // Runs on every path, including a call with neither argument, which still drops the pending
    // word results and rewrites the main list.
    store.remove("RESULT_EXERCISE_WORD")
    store.putString("RESULT_EXERCISE", Gson().toJson(storeResultExercise))

  }
  fun setSessionId(sessionId: String) {
    store.putString("session_id", sessionId)
  }

  /**
   * Writes only when no auth ID is saved or resetToNull is true, so the first ID stays unless the
   * caller forces a change. Example: with "A" saved, saveAuthId("B", false) keeps "A", while
   * saveAuthId("B", true) stores "B".
   */
  fun saveAuthId(authID: String, resetToNull: Boolean) {
    if (getAuthId().isEmpty() || resetToNull) {
      store.putString("AUTHID_JUKU_FIRST", authID)
    }
  }

  /**
   * Same first-one-wins rule as saveAuthId, applied to SESSION_JUKU_FIRST.
   */
  fun saveJukuSession(session: String, resetToNull: Boolean) {
    if (getJukuSessionFirst().isEmpty() || resetToNull) {
      store.putString("SESSION_JUKU_FIRST", session)
    }
  }

  /**
   * Every LIST_SESSION entry with this memberID gets the new session and auth IDs; when the loop
   * finds none, one entry is appended. The whole list is then rewritten.
   */
  fun addMemberSession(memberID: String, sessionID: String, authID: String?) {
    val jsMembers = getMemberSessions()
    var tonTai = false
    for (i in 0 until jsMembers.size) {
      if (jsMembers[i].memberID == memberID) {
        jsMembers[i].sessionID = sessionID
        jsMembers[i].authID = authID
        tonTai = true
      }
    }

    if (!tonTai) {
      val item = MemberSession(memberID, sessionID, authID)
      jsMembers.add(item)
    }
    val jsSS = Gson().toJson(jsMembers)
    store.putString("LIST_SESSION", jsSS)
  }


  /**
   * Writes the current wall-clock milliseconds through the underlying SharedPreferences editor;
   * apply() saves to disk asynchronously.
   */
  fun saveExerciseTime() {
    val timeMillis = System.currentTimeMillis()
    val editor = store.prefs.edit()
    editor.putLong("TIME_DO_EXERCISE", timeMillis)
    editor.apply()
  }

  /**
   * Type 2 matches an existing entry on memberID, type 1 on memberIDSHA256; any other type never
   * matches and so always appends. A new entry stores the UTF-8 password Base64-encoded and, for
   * type 1 only, memberID.toHash() as its hash. An existing match is left unchanged, whatever the
   * password.
   */
  fun addMemberAuth(memberID: String, type: Int, password: String) {
    val jsMembers = getMemberAuths()
    var tonTai = false
    for (i in 0 until jsMembers.size) {
      if ((jsMembers[i].memberID == memberID && type == 2) ||
          (jsMembers[i].memberIDSHA256 == memberID && type == 1)) {
        tonTai = true
      }
    }

    if (!tonTai) {
      val passbase64 =
          Base64.encodeToString(password.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
      var id_hash = ""
      if (type == 1) {
        id_hash = memberID.toHash()
      }
      val item = MemberAuth(type, memberID, id_hash, passbase64)
      jsMembers.add(item)
    }
    val jsSS = Gson().toJson(jsMembers)
    store.putString("SAVE_ACC_AUTH", jsSS)
  }

  /**
   * The break removes only the first match, so the loop never keeps indexing after the list
   * shrinks; ACCOUNT_LINKED is rewritten even when nothing matched.
   */
  fun removeLinkedAccount(memberID: String?) {
    val jsMembers = getLinkedAccounts()
    for (i in 0 until jsMembers.size) {
      if (jsMembers[i].memberID == memberID) {
        jsMembers.removeAt(i)
        break
      }
    }
    val json = Gson().toJson(jsMembers)
    store.putString("ACCOUNT_LINKED", json)
  }

  /**
   * True when any linked account has type 2 and status 1, the same test getType2LinkedMember uses.
   */
  fun isType2AccountLinked(): Boolean {
    val list = getLinkedAccounts()
    for (i in 0 until list.size) {
      if (list[i].type == 2 && list[i].status == 1) {
        return true
      }
    }
    return false
  }

  /**
   * Same test as isType2AccountLinked, with type 1.
   */
  fun isType1AccountLinked(): Boolean {
    val list = getLinkedAccounts()
    for (i in 0 until list.size) {
      if (list[i].type == 1 && list[i].status == 1) {
        return true
      }
    }
    return false
  }

  /**
   * Returns the first linked account with type 2 and status 1 when several qualify, or null.
   */
  fun getType2LinkedMember(): MemberDTO? {
    val list = getLinkedAccounts()
    for (i in 0 until list.size) {
      if (list[i].type == 2 && list[i].status == 1) {
        return list[i]
      }
    }
    return null
  }

  /**
   * Loads token_info into the cache whenever the cache is empty, so a stored empty token is reread
   * on every call.
   */
  fun getToken(): String {
    if (cachedToken.isEmpty()) {
      cachedToken = store.getString("token_info", "")!!
    }
    return cachedToken
  }

  /**
   * Defaults to an empty JSON array, so Gson yields an empty list when nothing is linked; for a
   * List type Gson builds an ArrayList, which matches the return type.
   */
  fun getLinkedAccounts(): ArrayList<MemberDTO> {
    val jsonLinkedAccount = store.getString("ACCOUNT_LINKED", "[]")
    return Gson().fromJson(jsonLinkedAccount, MemberDtoListType().type)
  }
  fun getAuthId(): String = store.getString("AUTHID_JUKU_FIRST", "") ?: ""
  /**
   * Reads the Base64 text under password and decodes its bytes as UTF-8; Base64.DEFAULT here must
   * match the flags used when the value was encoded.
   */
  fun getPassword(): String {
    val encodePassword =
        store.getString("password", "") ?: ""
    val decode = Base64.decode(encodePassword, Base64.DEFAULT)
    return String(decode, Charset.forName("UTF-8"))
  }
  /**
   * Full logout reset: removes the course, category, lesson, login, token, profile and account
   * keys, plus the pending exercise results. IS_TRIAL_USER is removed and then written as false,
   * and SAVE_SEMI_MEMBER_ID is blanked, so both keys exist afterwards.
   */
  fun clearSessionData() {
    cachedToken = ""
    store.remove("CURRENT_SUBJECT_PACK")
    store.remove("CURRENT_SUBJECT_MY_DATA")
    store.remove("CURRENT_COURSE_MATH")
    store.remove("CURRENT_COURSE_EN")
    store.remove("CURRENT_COURSE_JP")
    store.remove("current_category_math")
    store.remove("current_category_eng")
    store.remove("current_category_jp")
    store.remove("CURRENT_SUBJECT_TYPE")
    store.remove("CURRENT_SUBJECT_TYPE_WATCHING")
    store.remove("CURRENT_SUBJECT_ID")
    store.remove("CURRENT_SUBJECT_REGULAR_PACK")
    store.remove("LIST_SCHEDULE")
    store.remove("next_category_math")
    store.remove("current_lesson_math")
    store.remove("CURRENT_COURSE")
    store.remove("next_category_eng")
    store.remove("current_lesson_eng")
    store.remove("next_category_jp")
    store.remove("current_lesson_jp")
    store.remove("current_lesson_background")
    store.remove("watching_lesson")
    store.remove("watching_time")
    store.remove("next_lesson")
    store.remove("finish_lesson")
    store.remove("LIST_LESSON")
    store.remove("is_login")
    store.remove("user_id")
    store.remove("password")
    store.remove("session_id")
    store.remove("token_info")
    store.remove("user_info")
    store.remove("fcm_token")
    store.remove("IS_TRIAL_USER")
    store.remove("VISIT_STORE")
    store.remove("IS_WATCHING_LESSON_CURRICULUM")
    store.remove("TIME_DO_EXERCISE")
    store.remove("DO_NOT_SHOW")
    clearExerciseResults()
    store.putBoolean("IS_TRIAL_USER", false)
    saveSemiMemberId(null)
    store.remove("ACCOUNT_LINKED")
    store.remove("SESSION_JUKU_FIRST")
    store.remove("AUTHID_JUKU_FIRST")
    store.remove("LIST_SESSION")
    store.remove("SAVE_ACC_AUTH")
  }
  /**
   * Drops both pending result lists without reading them.
   */
  fun clearExerciseResults() {
    store.remove("RESULT_EXERCISE")
    store.remove("RESULT_EXERCISE_WORD")
  }

  /**
   * Returns false when the list stored under IS_FIRST_TIME_DO_EXERCISE_ENGLISH holds the current
   * category for the subject type passed as categoryId, and true otherwise. Example: categoryId 2
   * compares against current_category_eng. Null entries are skipped, and the category is reread
   * for each entry.
   */
  fun isFirstTimeEnglishExercise(categoryId: Int): Boolean {
    val categoryWatchedJSON = store.prefs.getString("IS_FIRST_TIME_DO_EXERCISE_ENGLISH", "") ?: ""
    val category = DialogUtils.fromJson(CheckWatchedCategory::class.java, categoryWatchedJSON) as CheckWatchedCategory?
    category?.let {
      it.lisCategoryWatched.forEach { id ->
        if (id?.let { it == getCurrentCategory(categoryId) } == true) {
          return false
        }
      }
    }
    return true
  }

  /**
   * Same check as isFirstTimeEnglishExercise, against IS_FIRST_TIME_DO_EXERCISE_JP.
   */
  fun isFirstTimeJapaneseExercise(categoryId: Int): Boolean {
    val categoryWatchedJSON = store.prefs.getString("IS_FIRST_TIME_DO_EXERCISE_JP", "") ?: ""
    val category = DialogUtils.fromJson(CheckWatchedCategory::class.java, categoryWatchedJSON) as CheckWatchedCategory?
    category?.let {
      it.lisCategoryWatched.forEach { id ->
        if (id?.let { it == getCurrentCategory(categoryId) } == true) {
          return false
        }
      }
    }
    return true
  }

  /**
   * Routed by the stored subject type like setCurrentCategory. It reads SharedPreferences directly
   * and turns any exception, such as a value of another type under the key, into -1.
   */
  fun getNextCategory(): Int {
    return when (getCurrentSubjectType()) {
      1 -> try { store.prefs.getInt("next_category_math", -1) } catch (e: Exception) { -1 }
      2 -> try { store.prefs.getInt("next_category_eng", -1) } catch (e: Exception) { -1 }
      else -> try { store.prefs.getInt("next_category_jp", -1) } catch (e: Exception) { -1 }
    }
  }

  /**
   * Uses the same type-based match as addMemberAuth but scans the whole list, so the last matching
   * entry is returned; null when none match.
   */
  fun findMemberAuth(type: Int, memberID: String): MemberAuth? {
    val jsMembers = getMemberAuths()
    var ma: MemberAuth? = null
    for (i in 0 until jsMembers.size) {
      if ((jsMembers[i].memberID == memberID && type == 2) ||
          (jsMembers[i].memberIDSHA256 == memberID && type == 1)) {
        ma = jsMembers[i]
      }
    }
    return ma
  }
    /**
     * Defaults to an empty JSON array, so an unset key parses to an empty list.
     */
    fun getMemberAuths(): ArrayList<MemberAuth> {
    val jsonMembers = store.getString("SAVE_ACC_AUTH", "[]")
    return Gson().fromJson(jsonMembers, MemberAuthListType().type)
  }

  /**
   * Defaults to an empty JSON array, so an unset key parses to an empty list that addMemberSession
   * can append to.
   */
  fun getMemberSessions(): ArrayList<MemberSession> {
    val jsMS = store.getString("LIST_SESSION", "[]")
    return Gson().fromJson(jsMS, MemberSessionListType().type)
  }

  /**
   * Reparses user_info on each call; false when the profile has no connectApp, otherwise true only
   * when its sc equals 1.
   */
  fun isConnectAppActive(): Boolean {
    val connectAppDTO = getUserInfo().connectApp ?: return false
    return connectAppDTO.sc == 1
  }
  /**
   * LIST_LESSON holds entries joined by "/", and text without a "/" yields an empty list. Example:
   * "a-1/b-2" gives ["a-1", "b-2"].
   */
  fun getLessonList(): ArrayList<String> {
    val str = store.prefs.getString("LIST_LESSON", "") ?: ""
    val list = ArrayList<String>()
    if (str.contains("/")) {
      val arr =
        str.split("/").toTypedArray()
      list.addAll(listOf(*arr))
    }
    return list
  }
  /**
   * Null when LOGIN_PROCESS is missing or empty, or when parsing throws.
   */
  fun getLoginProcess(): LoginProcessData? {
    try {
      val jsonLogin = store.prefs.getString("LOGIN_PROCESS", "")
      if (!jsonLogin.isNullOrEmpty()) {
        return DialogUtils.fromJson(LoginProcessData::class.java, jsonLogin)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }
  /**
   * Returns the part after the first "-" of the first entry whose part before it equals id, or 0
   * when none match; the list is reparsed on each access. Example: with ["a-1", "b-2"], id "b"
   * returns 2, and a non-numeric second part throws NumberFormatException.
   */
  fun getLessonNumber(id: String): Int {
    if (getLessonList().size > 0) {
      for (i in 0 until getLessonList().size) {
        if (getLessonList()[i].contains("-") &&
            getLessonList()[i].split("-").toTypedArray()[0] == id
        ) {
          return getLessonList()[i].split("-").toTypedArray()[1].toInt()
        }
      }
    }
    return 0
  }

  // Reading the stored result also removes it from preferences
  fun getResultExercise(): StoreResultExerciseDTO? {
    // The key is deleted before parsing, so unparsable JSON is discarded and null is returned;
    // callers that keep the data must write it back, as saveExerciseResult does.
    val json = store.prefs.getString("RESULT_EXERCISE", "")
    if (json.isNullOrBlank()) {
      return null
    }
    var jsExercise: StoreResultExerciseDTO? = null
    try {
      store.remove("RESULT_EXERCISE")
      jsExercise = DialogUtils.fromJson(StoreResultExerciseDTO::class.java, json)
    } catch (exception: Exception) {

    }
    return jsExercise
  }

  // Reading the stored result also removes it from preferences
  fun getResultExerciseWord(): StoreResultExerciseWordDTO? {
    // Same delete-before-parse rule as getResultExercise; saveExerciseWordResult writes the list
    // back, and saveExerciseResult moves it into the main result.
    val json = store.prefs.getString("RESULT_EXERCISE_WORD", "")
    if (json.isNullOrBlank()) {
      return null
    }
    var jsExercise: StoreResultExerciseWordDTO? = null
    try {
      store.remove("RESULT_EXERCISE_WORD")
      jsExercise = DialogUtils.fromJson(StoreResultExerciseWordDTO::class.java, json)
    } catch (exception: Exception) {

    }
    return jsExercise
  }
  /**
   * Never null: an empty key or a parse exception gives a new LargeSubject.
   */
  fun getLargeSubject(): LargeSubject {
    val largeSubjectJson = store.prefs.getString("LARGE_SUBJECT", "")
    if (largeSubjectJson.isNullOrEmpty()) return LargeSubject()
    return try {
      DialogUtils.fromJson(LargeSubject::class.java, largeSubjectJson)
    } catch (exp: Exception) {
      LargeSubject()
    }
  }

  /**
   * These TypeToken subclasses carry the generic List element types that Gson needs to build the
   * lists read above.
   */
  class MemberDtoListType : TypeToken<List<MemberDTO>>()
  class MemberAuthListType : TypeToken<List<MemberAuth>>()
  class MemberSessionListType : TypeToken<List<MemberSession>>()
}
