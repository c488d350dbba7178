package app.home2

/** The notification-permission answer reloads the curriculum like the dialog's buttons. */
typealias NotificationPermissionListener = DialogActionListener
