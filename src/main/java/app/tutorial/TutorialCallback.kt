/*
 * Implemented by tutorial screens that pass themselves to loadTutorialWebView and react in
 * onTutorialReady.
 */
package app.tutorial

interface TutorialCallback {
    fun onTutorialReady()
}
