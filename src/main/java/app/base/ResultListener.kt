package app.base

/**
 * Callback that receives one result string when an operation ends.
 */
interface ResultListener
{
    /**
     * 結果通知リスナ
     *
     * @param result 結果文字列
     */
    fun onResult(result: String)
}
