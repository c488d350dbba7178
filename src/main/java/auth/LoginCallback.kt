package auth

import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO
import request.RequestView

/** Steps of linking a second account (AccountConnectPresenter) as the connect screens see them. */
interface LoginCallback : RequestView {
    /** The signed-in id is a plain member: link it as the main account. */
    fun onNormalLogin()
    /** The signed-in id is a secondary (school) account; policyCode 0 = profile not registered yet. */
    fun onSecureLogin(policyCode: Int)
    fun onPageSelected(position: Int)
    fun confirmContinueLogin(message: UserDTO)
    fun onMemberListLoaded(members: List<MemberDTO>?)
    fun onConnectCancelled()
    /** The account may be linked: go on (policy, then member list). */
    fun onNextClick()
    /** The link is finished (after the logout of a secondary login). */
    fun onFinishConnect()
    /** One stored member was linked; a non-null name is the server's refusal message. */
    fun onMemberSelected(memberId: String, memberName: String?)
    /** The member list after a link; flag 2 = already linked, finish. */
    fun onDataLoaded(memberList: List<MemberDTO>?, flag: Int)
}
