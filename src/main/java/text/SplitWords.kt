package text

/** The word ids of a vocabulary drill, given as one comma-separated string. */
fun splitWords(text: String?): List<String> = text.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
