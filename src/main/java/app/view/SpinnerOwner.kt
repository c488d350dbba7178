package app.view

import jp.calsazo.koremana.model.AddressDTO
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO

/** The member-info registration screen as UpdateInfoPresenter reports to it. */
interface SpinnerOwner {
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
    /** The server refused a request with [code] and [message]. */
    fun onError(code: Int, message: String?)
    fun onUserLoaded(user: UserDTO)
    /** The stored link was handed over; a non-null message is the refusal. */
    fun onSsoResult(message: String?)
    fun showSsoFailure()
    fun showErrorMessage(message: String)
    fun onAccountsChanged()
    fun connectMember()
    fun openAddMemberScreen()
    fun onMembersReceived(memberList: List<MemberDTO>?)
    fun onSaveClick()
    fun onAddressesLoaded(postCode: String, addressDataList: ArrayList<AddressDTO>)
}
