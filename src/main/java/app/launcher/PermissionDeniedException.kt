package app.launcher

/**
 * Thrown when an operation needs a runtime permission the user has not granted.
 */
class PermissionDeniedException : Exception()
