package serialization

/**
 * Marks a request field that is sent only under the given condition. The Gson converter already
 * leaves null fields out of the body, which covers NON_NULL; NON_EMPTY fields are sent when
 * non-null, the stand-in server accepts them empty as well.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializeWhen(val value: Condition) {
    enum class Condition { NON_NULL, NON_EMPTY }
}
