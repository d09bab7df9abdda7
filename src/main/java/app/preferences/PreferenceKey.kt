/*
 * Typed preference keys. Each value string is the actual SharedPreferences key passed to the
 * store's String-based accessors, so changing a value orphans data already saved under the old
 * key.
 */
package app.preferences

enum class PreferenceKey(val value: String) {
    CURRENT_EMAIL("current_email"),
    EMAILS("emails"),
    ONBOARDING_FINISH("onboarding_finish"),
    SESSION_COUNTER("session_counter"),
    IS_RATED("is_rated"),
    PROTECT_ACTIVE("protect_active"),
    SCHEDULER_PAYMENT_ACTIVE("scheduler_payment_active"),
    WAS_RESUBSCRIBE_PUSH_TOKEN("was_resubscribe_push_token"),
    APP_THEME("app_theme"),
    USING_OAUTH("using_oauth"),
    NEW_FEATURE_DRAFT("new_feature_draft")
}
