package app.event

/** A stored member signed in again: its new session (password) and auth id (sessionToken) for userId. */
class SchoolSelectedEvent(val password: String, val sessionToken: String, val userId: String)
