package app.annotation

/** The JSON name of a model field: Gson's own SerializedName. */
typealias c = com.google.gson.annotations.SerializedName
