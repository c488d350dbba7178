/*
 * Holds the user's account data as parsed from JSON by Gson, and passes it between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel are a matched pair that
 * must handle the same fields in the same order. Plain strings and ints are written directly, and
 * each nullable object or Int is preceded by a 1 or 0 presence flag. Each member list is preceded
 * by its size. accountType and userCode are declared in the body, so they are outside this pair,
 * and the data-class equals, hashCode, copy and toString also ignore them.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 【DTO】ユーザー情報
 */
data class UserDTO(
        // アクセストークン
        @SerializedName("access_token")
        val accessToken: String,

        // セッションID
        @SerializedName("session_id")
        val sessionId: String?,

        // 最終アクティブ時間
        @SerializedName("last_active")
        val lastActive: String,

        // 学年
        @SerializedName("year_level_id")
        val yearLevelId: String,

        // 有効期限
        @SerializedName("account_expired_date")
        val accountExpiredDate: String?,

        // 期限切れ状態
        @SerializedName("is_expired")
        val isExpired: Int,

        // 都道府県情報
        val prefecture: PrefecturesDTO?,

        // 高校情報
        @SerializedName("high_school")
        val highSchool: SchoolDTO?,

        // 都道府県申請情報
        @SerializedName("prefecture_request")
        val prefectureRequest: PrefecturesDTO?,

        // 大学情報
        val university: SchoolDTO?,

        // 専門分野情報
        val speciality: SpecialityDTO?,

        // ユーザーの種類
        val type: Int?,

        // 数学ランク
        @SerializedName("rank_id")
        val rankMathId: String,

        // 現在のコース
        @SerializedName("current_course_id")
        val currentCourseMathId: Int,

        // 英語ランク
        @SerializedName("rank_en_id")
        val rankEngId: String,

        // 現在のコース
        @SerializedName("current_course_en_id")
        val currentCourseEngId: Int,

        // 国語ランク
        @SerializedName("rank_jp_id")
        val rankJpId: String,

        // 現在のコース
        @SerializedName("current_course_jp_id")
        val currentCourseJpId: Int,

        // 接続アプリ
        @SerializedName("connected_apps")
        val connectApp: ConnectAppDTO?,

        // 会員種別
        @SerializedName("member_type")
        var memberType: Int?,

        // 認証メンバー情報
        @SerializedName("auth_members")
        val authMembers: ArrayList<AuthMemberDTO>,

        // ログイン中メンバー情報
        @SerializedName("logged_in_members")
        val loggedInMembers: ArrayList<AuthMemberDTO>
) : DTO() {
    // Empty instance: strings are "", ranks are "0", and course ids, type and memberType are 1.
    // isExpired is 0, every nested object is null and both member lists are empty.
    constructor() : this("", "", "", "", "", 0, null, null, null, null, null, 1, "0", 1, "0", 1, "0", 1, null, 1, ArrayList<AuthMemberDTO>(), ArrayList<AuthMemberDTO>())

    // 会員区分 (1 = trial); kept by Gson, not parcelled
    @SerializedName("account_type")
    var accountType: Int = 0

    // ユーザーコード; kept by Gson, not parcelled
    @SerializedName("user_code")
    var userCode: String = ""

    // Writes the fields in the primary constructor's order and passes flag unchanged to every
    // nested writeToParcel. Any field added, removed or moved here must change the same way in
    // Creator.createFromParcel. A Parcel carries no field names, so one shifted value misreads
    // every value after it.
    override fun writeToParcel(out: Parcel, flag: Int) {
        // 文字列
        out.writeString(accessToken)

        // 文字列(nullable)
        out.writeString(sessionId)

        // 文字列
        out.writeString(lastActive)

        // 文字列
        out.writeString(yearLevelId)

        // 文字列
        out.writeString(accountExpiredDate)

        // Integer
        out.writeInt(isExpired)

        // 都道府県情報
        out.run {
            // A present prefecture writes 1 and then its own fields. A null one writes only 0, so
            // the reader consumes one int and nothing more. Every nullable object below uses the
            // same pattern.
            prefecture?.let {
                writeInt(1)
                prefecture.writeToParcel(this, flag)
            } ?: writeInt(0)
        }

        // 高校情報
        out.run {
            highSchool?.let {
                writeInt(1)
                highSchool.writeToParcel(this, flag)
            } ?: writeInt(0)
        }

        // 都道府県申請情報
        out.run {
            prefectureRequest?.let {
                writeInt(1)
                prefectureRequest.writeToParcel(this, flag)
            } ?: writeInt(0)
        }

        // 大学情報
        out.run {
            university?.let {
                writeInt(1)
                university.writeToParcel(this, flag)
            } ?: writeInt(0)
        }

        // 専門分野情報
        out.run {
            speciality?.let {
                writeInt(1)
                speciality.writeToParcel(this, flag)
            } ?: writeInt(0)
        }

        //　Integer
        out.run {
            // A nullable Int uses the same flag, so a present value takes two ints. For example,
            // type 3 writes 1 then 3, while null writes just 0.
            type?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }

        // 文字列
        out.writeString(rankMathId)

        // Integer
        out.writeInt(currentCourseMathId)

        // 文字列
        out.writeString(rankEngId)

        // Integer
        out.writeInt(currentCourseEngId)

        // 文字列
        out.writeString(rankJpId)

        // Integer
        out.writeInt(currentCourseJpId)

        // 接続アプリ取得
        out.run {
            connectApp?.let {
                writeInt(1)
                connectApp.writeToParcel(this, flag)
            } ?: writeInt(0)
        }
        // member type
        out.run {
            memberType?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }

        // 認証メンバー情報（件数の後に各要素）
        out.writeInt(authMembers.size)
        // The count goes first so the reader knows how many members follow. For example, two auth
        // members write 2 and then each member's fields, and an empty list writes only 0.
        authMembers.forEach {
            it.writeToParcel(out, flag)
        }
        // ログイン中メンバー情報（件数の後に各要素）
        out.writeInt(loggedInMembers.size)
        loggedInMembers.forEach {
            it.writeToParcel(out, flag)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserDTO> = Creator()
    }

    class Creator : Parcelable.Creator<UserDTO> {
        /**
         * Reads everything back in exactly writeToParcel's order. Any non-zero flag counts as
         * present, although the writer only emits 1.
         */
        override fun createFromParcel(parcel: Parcel): UserDTO {

            // 文字列
            val accessToken = parcel.readString()

            // 文字列(nullable)
            val sessionId = parcel.readString()

            // 文字列
            val lastActive = parcel.readString()

            // 文字列
            val yearLevelId = parcel.readString()

            // 文字列
            val accountExpiredDate = parcel.readString()

            // Integer
            val isExpired = parcel.readInt()

            // 都道府県
            val prefecture = when (parcel.readInt()) {
                // A 0 flag gives null without reading further, which keeps the next read aligned
                // with what was written.
                0 -> null
                else -> PrefecturesDTO.CREATOR.createFromParcel(parcel)
            }

            // 高校情報
            val highSchool = when (parcel.readInt()) {
                0 -> null
                else -> SchoolDTO.CREATOR.createFromParcel(parcel)
            }

            // 都道府県申請情報
            val prefectureRequest = when (parcel.readInt()) {
                0 -> null
                else -> PrefecturesDTO.CREATOR.createFromParcel(parcel)
            }

            // 大学情報
            val university = when (parcel.readInt()) {
                0 -> null
                else -> SchoolDTO.CREATOR.createFromParcel(parcel)
            }

            // 専門分野情報
            val speciality = when (parcel.readInt()) {
                0 -> null
                else -> SpecialityDTO.CREATOR.createFromParcel(parcel)
            }

            // Integer
            val type = when (parcel.readInt()) {
                // The second int is read only after a non-zero flag, so a null type comes back as
                // null rather than 0. memberType below works the same way.
                0 -> null
                else -> parcel.readInt()
            }

            // 文字列
            val rankMathId = parcel.readString()

            // Integer
            val currentCoursMathId = parcel.readInt()

            // 文字列
            val rankEngId = parcel.readString()

            // Integer
            val currentCoursEngId = parcel.readInt()

            // 文字列
            val rankJpId = parcel.readString()

            // Integer
            val currentCoursJpId = parcel.readInt()

            // 接続アプリ
            val connectApp = when (parcel.readInt()) {
                0 -> null
                else -> ConnectAppDTO.CREATOR.createFromParcel(parcel)
            }
            // member type
            val memberType = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            }

            // 認証メンバー情報
            val authMemberSize = parcel.readInt()
            // Capacity is set to the written count, then exactly that many members are read in
            // sequence. The logged-in member list below follows the same scheme.
            val authMembers = ArrayList<AuthMemberDTO>(authMemberSize).also { list ->
                repeat(authMemberSize) {
                    list.add(AuthMemberDTO.CREATOR.createFromParcel(parcel))
                }
            }

            // ログイン中メンバー情報
            val loggedInMemberSize = parcel.readInt()
            val loggedInMembers = ArrayList<AuthMemberDTO>(loggedInMemberSize).also { list ->
                repeat(loggedInMemberSize) {
                    list.add(AuthMemberDTO.CREATOR.createFromParcel(parcel))
                }
            }


            // Arguments follow the primary constructor's order. accountType and userCode come back
            // at their defaults, 0 and "", because they were never written.
            return UserDTO(accessToken, sessionId, lastActive, yearLevelId, accountExpiredDate, isExpired, prefecture, highSchool, prefectureRequest, university, speciality, type, rankMathId, currentCoursMathId, rankEngId, currentCoursEngId, rankJpId, currentCoursJpId, connectApp, memberType, authMembers, loggedInMembers)
        }

        override fun newArray(size: Int): Array<UserDTO?> {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return arrayOfNulls(size)
        }
    }
}
