/*
 * Describes one entry in the language list: a numeric id, a language code, an optional country and
 * a display label that, unlike the other three, can be reassigned. Equality and hashing compare
 * all four fields, so reassigning the label changes both.
 */
package app.locale

class Language(val id: Int, val code: String, var value: String, val country: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Language) return false

        if (id != other.id) return false
        if (code != other.code) return false
        if (value != other.value) return false
        if (country != other.country) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + code.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + country.hashCode()
        return result
    }

    override fun toString(): String {
        return "Language(id=$id, code=$code, value=$value, country=$country)"
    }
}
