/*
 * Declares the Room database holding records for read, sent, draft and stored mail, contacts,
 * references, attachment downloads, barcodes and calendar events, and exposes one DAO accessor for
 * each entity. The companion builds it under a fixed file name and registers the step-by-step
 * migrations.
 */
package br.com.obnelia.appmail.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Raising the version needs a matching migration registered in createDatabase, or Room fails to
 * open an existing database; exportSchema is off, so no schema file is written.
 */
@Database(
    entities = [
        MailRead::class,
        Contact::class,
        MailSend::class,
        Reference::class,
        MailDraft::class,
        MailStory::class,
        AttachmentDownload::class,
        AttachmentBarcode::class,
        CalendarEventModel::class
    ], version = 10, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun mailReadDao(): MailReadDao

    abstract fun contactDao(): ContactDao

    abstract fun mailSendDao(): MailSendDao

    abstract fun referenceDao(): ReferenceDao

    abstract fun mailDraftDao(): MailDraftDao

    abstract fun mailStoryDao(): MailStoryDao

    abstract fun attachmentDownloadDao(): AttachmentDownloadDao

    abstract fun attachmentBarcodeDao(): AttachmentBarcodeDao

    abstract fun calendarEventModelDao(): CalendarEventModelDao

    companion object {

        private const val DB_NAME = "database.db"

        /**
         * Each call builds a new instance, so callers keep and reuse the result; migrations chain
         * one step at a time from version 1 to 10, and queries may run on the main thread.
         */
        fun createDatabase(context: Context): AppDatabase {
            return Room
                .databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .allowMainThreadQueries()
                .build()
        }
    }
}
