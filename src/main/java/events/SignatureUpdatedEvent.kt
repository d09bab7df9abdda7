package events

/**
 * Posted on the EventBus when the signature of an account was saved, so screens that show it
 * refresh.
 */
class SignatureUpdatedEvent
