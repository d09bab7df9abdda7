/*
 * Room migrations that move the schema step by step from version 1 to version 10. Each one runs
 * raw SQL against the open database. Room applies them in order, so each migration assumes the
 * schema left by the previous one. When a migration adds a NOT NULL column to a table that has
 * rows, it gives the column a default. MIGRATION_3_4 uses the copy, drop and rename pattern to
 * rebuild a table instead.
 */
package br.com.obnelia.appmail.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.login.AccountManager
import java.util.GregorianCalendar

/**
 * Every existing draft and sent row gets the email of the account that is current at migration
 * time, since that email becomes the column default.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Quotes are doubled so the email stays a valid SQL literal
        val email = AccountManager.currentEmail.replace("'", "''")
        database.execSQL("ALTER TABLE MailDraft ADD COLUMN email TEXT DEFAULT '${email}' NOT NULL")
        database.execSQL("ALTER TABLE MailSend ADD COLUMN email TEXT DEFAULT '${email}' NOT NULL")
    }
}

/**
 * The Contact table is recreated, so it holds no rows afterwards. The composite key lets the same
 * contact email exist once per account.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS Contact;")
        database.execSQL("CREATE TABLE Contact(email TEXT NOT NULL, name TEXT NOT NULL, accountEmail TEXT NOT NULL, isFavorite INTEGER NOT NULL, PRIMARY KEY (email, accountEmail))")
    }
}

/**
 * MailRead is rebuilt to add dateTimeMillis as NOT NULL without a default. The SELECT *, time copy
 * only lines up if the old MailRead has exactly the columns email, folder, uid and
 * jsonMailCompress, in that order.
 */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get the migration time as dateTimeMillis
        val migrationTime = GregorianCalendar().timeInMillis
        database.execSQL("CREATE TABLE MailRead2(email TEXT NOT NULL, folder TEXT NOT NULL, uid INTEGER NOT NULL, jsonMailCompress BLOB NOT NULL, dateTimeMillis INTEGER NOT NULL, PRIMARY KEY (email, folder, uid))")
        database.execSQL("INSERT INTO MailRead2 SELECT *, $migrationTime FROM MailRead")
        database.execSQL("DROP TABLE MailRead")
        database.execSQL("ALTER TABLE MailRead2 RENAME TO MailRead;")
    }
}

val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Only attachmentId is required. The barcode fields are nullable.
        database.execSQL("CREATE TABLE AttachmentBarcode(attachmentId TEXT NOT NULL, type INTEGER, value REAL, date INTEGER, barcode TEXT, barcodeDigitable TEXT, isAnswered INTEGER, PRIMARY KEY (attachmentId))")
    }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The new column is nullable, so existing downloads get NULL for requestId.
        database.execSQL("ALTER TABLE AttachmentDownload ADD COLUMN requestId INTEGER")
    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The empty-string default lets existing rows meet the NOT NULL constraint.
        database.execSQL("ALTER TABLE MailRead ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
        database.execSQL("ALTER TABLE MailDraft ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
        database.execSQL("ALTER TABLE MailSend ADD COLUMN pathMail TEXT DEFAULT '' NOT NULL")
    }
}

val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE CalendarEventModel(uid TEXT NOT NULL, email TEXT NOT NULL, name TEXT NOT NULL, description TEXT, dateStart INTEGER NOT NULL, dateEnd INTEGER NOT NULL, allDay INTEGER NOT NULL, ruleEnd INTEGER, ruleFrequencyValue TEXT, ruleFrequency TEXT, ruleExcludedDates TEXT, reminder INTEGER,  PRIMARY KEY (uid, email))")
    }
}

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // remoteUid is nullable, so rows that already exist stay NULL until code sets it.
        database.execSQL("ALTER TABLE MailDraft ADD COLUMN remoteUid INTEGER")
        database.execSQL("ALTER TABLE MailSend ADD COLUMN remoteUid INTEGER")
    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A story row is unique per account, folder, channel and uid.
        database.execSQL("CREATE TABLE MailStory(channelId TEXT NOT NULL, uid INTEGER NOT NULL, folderName TEXT NOT NULL, account TEXT NOT NULL, unseen INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY (account, folderName, channelId, uid))")
    }
}
