package di

import app.mail.send.SendMailManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The mail outbox. Created with Koin at start: building it re-sends the rows left in the outbox,
 * before any screen stores a new send that waits for its undo snackbar.
 */
val mailModule = module {
    single(createdAtStart = true) { SendMailManager(androidContext()) }
}
