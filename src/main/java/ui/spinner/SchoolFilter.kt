/*
 * Filters schools for SchoolSpinnerAdapter by matching a typed query against each school's
 * hira_name, kana_name and name. performFiltering reads the adapter's allItems and returns the
 * matches. publishResults then copies the matches into filteredItems, swaps them into the
 * adapter's shown list and reports the outcome to the adapter's listener.
 */
package ui.spinner

import android.widget.Filter
import jp.calsazo.koremana.model.SchoolDTO

class SchoolFilter constructor(
        val spinnerAdapter: SchoolSpinnerAdapter
) : Filter() {

    override fun convertResultToString(resultValue: Any?): CharSequence {
        return (resultValue as SchoolDTO).name
    }

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filterResults = FilterResults()
        // A null constraint skips matching, so the results keep null values and a count of 0. An
        // empty string matches every school, because contains("") is always true.
        constraint?.toString()?.let {
            var text = it
            with(spinnerAdapter) {

                // Match small kana as their full-size forms
                if (text.contains("っ")) {
                    text = text.replace("っ", "つ")
                }
                if (text.contains("ゃ")) {
                    text = text.replace("ゃ", "や")
                }
                if (text.contains("ゅ")) {
                    text = text.replace("ゅ", "ゆ")
                }
                if (text.contains("ょ")) {
                    text = text.replace("ょ", "よ")
                }
                if (text.contains("ッ")) {
                    text = text.replace("ッ", "ツ")
                }
                if (text.contains("ャ")) {
                    text = text.replace("ャ", "ヤ")
                }
                if (text.contains("ュ")) {
                    text = text.replace("ュ", "ユ")
                }
                if (text.contains("ョ")) {
                    text = text.replace("ョ", "ヨ")
                }

                // Only the query is rewritten, and the three name fields are compared as they are
                // stored. For example, "きょう" becomes "きよう" and must then appear as a substring of
                // one of the names.
                val matches = ArrayList<SchoolDTO>()
                for (school in allItems) {
                    if (school.hira_name.contains(text)
                            || school.kana_name.contains(text)
                            || school.name.contains(text)) {
                        matches.add(school)
                    }
                }
                filterResults.values = matches
                filterResults.count = matches.size
            }
        }
        return filterResults
    }

    override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
        with(spinnerAdapter) {
            (filterResults?.values as? List<*>)?.let {
                // If the results carry no list, filteredItems keeps its earlier contents and the
                // size check below judges those.
                filteredItems.clear()
                filteredItems.addAll(it.filterIsInstance<SchoolDTO>())
            }
            if (filteredItems.size > 0) {
                clear()
                addAll(filteredItems)
                notifyDataSetChanged()
                listener.onFilterResult(true)
            } else {
                listener.onNoResults()
            }
            // This check runs after the branch above, so a blank query that matched schools
            // reports true and then false.
            if (charSequence.isNullOrBlank()) {
                listener.onFilterResult(false)
            }
        }
    }
}
