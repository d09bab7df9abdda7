package serialization

/**
 * Marca um campo do corpo JSON que so deve ir quando a condicao vale.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializeWhen(val value: Condition) {
    enum class Condition {
        NON_NULL,
        NON_EMPTY
    }
}
