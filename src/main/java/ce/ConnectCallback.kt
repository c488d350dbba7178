package ce

/** The same sign-in callback as auth.ConnectCallback. */
typealias ConnectCallback = auth.ConnectCallback
