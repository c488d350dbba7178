package app.sequence

import app.dialog.DialogHelper

/**
 * Adds nothing, so subclasses get DialogHelper's behavior unchanged.
 */
open class ResultBaseSequence:DialogHelper() {

}
