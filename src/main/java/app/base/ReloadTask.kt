/*
 * On confirm, creates the fragment's ContentPresenter if it is missing and loads the content for
 * id. Cancel does nothing.
 */
package app.base

import app.prefs.ConfirmDialogListener
import ge.ContentPresenter

class ReloadTask(val f: BaseExerciseFragment, val id : String) : ConfirmDialogListener {
        override fun onConfirm() {
            if(f.messagePresenter== null){
                f.messagePresenter = ContentPresenter(f, f)
            }
            f.messagePresenter?.loadContent(id)
        }

        override fun onCancel()  {
        }
    }
