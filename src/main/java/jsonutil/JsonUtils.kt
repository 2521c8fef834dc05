package jsonutil

/** A JSON number (epoch millis) as Long; null when the value is absent, JSON null or not a number. */
fun optTimestamp(value: Any?): Long? = (value as? Number)?.toLong()
