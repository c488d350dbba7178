/*
 * An open, empty subclass of DialogHelper that adds no members.
 */
package app.sequence

import util.DialogHelper

open class ResultBaseSequence:DialogHelper() {

}
