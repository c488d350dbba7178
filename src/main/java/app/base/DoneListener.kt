/*
 * Callback interface with one hook for signalling that work is done.
 */
package app.base

/**
 * 処理完了リスナ
 */
interface DoneListener
{
    fun onDone()
}
