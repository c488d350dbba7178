/*
 * Bundles app-wide event flags and payloads in one mutable value; every field defaults to null or
 * false, so a sender sets only the fields it needs.
 */
package jp.calsazo.koremana.model.eventbus

/**
 * As a data class, its equality and copy() cover all seventeen fields.
 */
data class CustomEventApp(
    var noticeType : String? = null,
    var url : String? = null,
    var idNotification: Int? = null,
    var actionClose : Boolean = false,
    var actionHome : Boolean = false,
    var reloadBadge : Boolean = false,
    var isFromJuku : Boolean = false,
    var reloadDataHome : Boolean = false,
    var isConnectedAppChange : Boolean = false,
    var eventConnectApp : CustomEventConnectApp? = null,
    var permissionChecked : Boolean = false,
    var isRefresh : Boolean = false,
    var isShowLoading : Boolean = false,
    var scrollToBottom : Boolean = false,
    var isHideHeader : Boolean = false,
    var showHeader : Boolean = false,
    var reloadSubject : Boolean = false
)
