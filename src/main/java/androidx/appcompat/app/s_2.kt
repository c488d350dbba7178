package androidx.appcompat.app

/** Named marker object ([kind] 12: a job-state symbol such as "SEALED"). */
class s_2(@JvmField val kind: Int, @JvmField val symbol: String) {
    override fun toString() = "<$symbol>"
}
