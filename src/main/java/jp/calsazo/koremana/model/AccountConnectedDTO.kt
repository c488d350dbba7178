package jp.calsazo.koremana.model

/** The linked accounts handed from the member-info screen to the account login screen. */
class AccountConnectedDTO(val accountConnected: ArrayList<MemberDTO> = ArrayList())
