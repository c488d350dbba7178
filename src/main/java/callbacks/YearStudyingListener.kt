/*
 * Callback that receives the chosen year of study as a non-null YearStudying.
 */
package callbacks

import jp.calsazo.koremana.model.YearStudying

interface YearStudyingListener {
    fun onYearSelected(year: YearStudying)
}
