package jp.calsazo.koremana.model

/**
 * 問題取得リクエストDTO
 *
 */
data class ExerciseRequest(
    // 問題集タイプ
    val type: Int,
    // 問題集タイプ文字列
    val problemListType: String,
    // 問題集ID
    val packId: String,
    // 問題集名
    val packTitle: String,
    // 問題回答数
    val numExercise: Int,
    // 次の問題フラグ
    val isNextExercise: Boolean? = null,
    // ノート作成用問題フラグ
    val isVocab: Boolean = false,
    // AIトークン
    val tokenAi: String? = null,
    // 履歴トークン
    val tokenHistory: String? = null,
    // ページ番号
    val page: Int? = null
)
