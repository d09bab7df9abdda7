/*
 * Implements the app's Room database over nine tables: attachment downloads, mail drafts, sent
 * mail, read mail, references, contacts, attachment barcodes, calendar events and mail stories.
 * createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite open helper factory.
 * Room then calls the delegate to create tables, drop them on destructive migration, run user
 * callbacks and check the on-disk schema against the column maps built in onValidateSchema. Each
 * DAO getter creates its DAO lazily, once, under a lock on this instance. clearAllTables empties
 * every table in one transaction, then checkpoints and compacts the file.
 */
package br.com.obnelia.appmail.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete AppDatabase whose SQL, validation maps and invalidation table list must all name the
 * same nine tables with the same columns. Adding a column or table means changing the CREATE
 * statement, the matching validation block, the tracker list, the drop and delete lists and the
 * schema version together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled on first use by its getter. The fields are volatile
  // so that a thread taking the unlocked fast path sees a fully constructed DAO published by
  // another thread.
  private volatile MailReadDao _mailReadDao;

  private volatile MailSendDao _mailSendDao;

  private volatile MailDraftDao _mailDraftDao;

  private volatile AttachmentDownloadDao _attachmentDownloadDao;

  private volatile ReferenceDao _referenceDao;

  private volatile ContactDao _contactDao;

  private volatile AttachmentBarcodeDao _attachmentBarcodeDao;

  private volatile CalendarEventModelDao _calendarEventModelDao;

  private volatile MailStoryDao _mailStoryDao;

  // Builds the SupportSQLiteOpenHelper that Room opens the file through, with its callback set to
  // a RoomOpenHelper that runs this class's create, validate and migrate steps.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 10 is the schema version handed to Room. After the delegate come two hash strings. The first
    // must equal the identity hash written into room_master_table by createAllTables, or Room
    // treats the stored schema as a different one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Called on a database that has no tables yet. IF NOT EXISTS keeps each statement harmless
      // if a table is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // requestId is the only nullable column here, so a download row can exist before any
        // request value is stored for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AttachmentDownload` (`attachmentId` TEXT NOT NULL, `filename` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `path` TEXT NOT NULL, `requestId` INTEGER, PRIMARY KEY(`attachmentId`))");
        // MailDraft and MailSend share the same six-column layout. id is an AUTOINCREMENT rowid
        // alias declared without NOT NULL, which is why validation lists it as nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MailDraft` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `referenceId` INTEGER, `email` TEXT NOT NULL, `jsonMail` TEXT NOT NULL, `pathMail` TEXT NOT NULL, `remoteUid` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MailSend` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `referenceId` INTEGER, `email` TEXT NOT NULL, `jsonMail` TEXT NOT NULL, `pathMail` TEXT NOT NULL, `remoteUid` INTEGER)");
        // The key is the triple (email, folder, uid), so the same uid can appear once per folder
        // and account. jsonMailCompress is stored as raw bytes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MailRead` (`email` TEXT NOT NULL, `folder` TEXT NOT NULL, `uid` INTEGER NOT NULL, `jsonMailCompress` BLOB NOT NULL, `dateTimeMillis` INTEGER NOT NULL, `pathMail` TEXT NOT NULL, PRIMARY KEY(`email`, `folder`, `uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `email` TEXT NOT NULL, `folder` TEXT NOT NULL, `uid` INTEGER NOT NULL, `sendType` TEXT NOT NULL)");
        // The key pairs a contact's email with accountEmail, so one address can be stored
        // separately under each account. isFavorite is kept as an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`email` TEXT NOT NULL, `name` TEXT NOT NULL, `accountEmail` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`email`, `accountEmail`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AttachmentBarcode` (`attachmentId` TEXT NOT NULL, `type` INTEGER, `value` REAL, `date` INTEGER, `barcode` TEXT, `barcodeDigitable` TEXT, `isAnswered` INTEGER, PRIMARY KEY(`attachmentId`))");
        // Keyed by (uid, email). The four rule* columns, description and reminder may be null, so
        // an event can be stored without any repeat rule.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEventModel` (`uid` TEXT NOT NULL, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `dateStart` INTEGER NOT NULL, `dateEnd` INTEGER NOT NULL, `allDay` INTEGER NOT NULL, `ruleEnd` INTEGER, `ruleFrequency` TEXT, `ruleFrequencyValue` TEXT, `ruleExcludedDates` TEXT, `reminder` INTEGER, PRIMARY KEY(`uid`, `email`))");
        // The key order here (account, folderName, channelId, uid) is what the primary-key
        // positions in validation must reproduce, whatever order the columns are declared in.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MailStory` (`channelId` TEXT NOT NULL, `folderName` TEXT NOT NULL, `uid` INTEGER NOT NULL, `account` TEXT NOT NULL, `date` INTEGER NOT NULL, `unseen` INTEGER NOT NULL, PRIMARY KEY(`account`, `folderName`, `channelId`, `uid`))");
        // Room's own bookkeeping table. Its single row holds the identity hash that Room compares
        // on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE rewrites the row on every creation, so after a destructive recreate
        // the stored hash is brought back in line with the one given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a4861a6afa5f1021272e8b7ee8ca344')");
      }

      // Invoked when Room chooses destructive migration. It drops the nine data tables but leaves
      // room_master_table, whose row createAllTables then overwrites.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AttachmentDownload`");
        _db.execSQL("DROP TABLE IF EXISTS `MailDraft`");
        _db.execSQL("DROP TABLE IF EXISTS `MailSend`");
        _db.execSQL("DROP TABLE IF EXISTS `MailRead`");
        _db.execSQL("DROP TABLE IF EXISTS `Reference`");
        _db.execSQL("DROP TABLE IF EXISTS `Contact`");
        _db.execSQL("DROP TABLE IF EXISTS `AttachmentBarcode`");
        _db.execSQL("DROP TABLE IF EXISTS `CalendarEventModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MailStory`");
        // Listeners hear about the destructive migration only after every drop has been issued. A
        // null mCallbacks, meaning no callbacks were registered, skips the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only the registered callbacks. Table creation has already happened in createAllTables
      // by this point.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on each open after creation or migration and validation have finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised and before user
        // callbacks run, because both work against the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations run, so that migration steps that
      // change tables are not blocked by them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file. The first mismatch returns a failed result naming that table, and later
      // tables are not checked. Only when all nine match does the method report success.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, SQL type affinity, whether it is NOT NULL, its 1-based
        // position in the primary key (0 if it is not part of the key), a default value (none
        // here) and a marker that it came from an entity. The map's initial capacity equals the
        // column count.
        final HashMap<String, TableInfo.Column> _columnsAttachmentDownload = new HashMap<String, TableInfo.Column>(5);
        _columnsAttachmentDownload.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentDownload.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentDownload.put("mediaType", new TableInfo.Column("mediaType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentDownload.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false here matches the DDL, where requestId has no NOT NULL. Marking it true would make
        // every existing database fail validation.
        _columnsAttachmentDownload.put("requestId", new TableInfo.Column("requestId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign key and index sets are empty because the DDL declares none. A database that
        // gained an index outside this code would no longer compare equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachmentDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachmentDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachmentDownload = new TableInfo("AttachmentDownload", _columnsAttachmentDownload, _foreignKeysAttachmentDownload, _indicesAttachmentDownload);
        // Reads the live column, foreign key and index layout of the table from the open database
        // for comparison.
        final TableInfo _existingAttachmentDownload = TableInfo.read(_db, "AttachmentDownload");
        // TableInfo equality compares the name, the columns and the key and index sets. The
        // failure message carries both forms so the differing column can be found from the text
        // alone.
        if (!_infoAttachmentDownload.equals(_existingAttachmentDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "AttachmentDownload(br.com.obnelia.appmail.database.AttachmentDownload).\n"
                  + " Expected:\n" + _infoAttachmentDownload + "\n"
                  + " Found:\n" + _existingAttachmentDownload);
        }
        final HashMap<String, TableInfo.Column> _columnsMailDraft = new HashMap<String, TableInfo.Column>(6);
        // id is nullable at position 1 because an INTEGER PRIMARY KEY declared without NOT NULL is
        // reported that way, and the expected value must mirror that.
        _columnsMailDraft.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailDraft.put("referenceId", new TableInfo.Column("referenceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailDraft.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailDraft.put("jsonMail", new TableInfo.Column("jsonMail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailDraft.put("pathMail", new TableInfo.Column("pathMail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailDraft.put("remoteUid", new TableInfo.Column("remoteUid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailDraft = new TableInfo("MailDraft", _columnsMailDraft, _foreignKeysMailDraft, _indicesMailDraft);
        final TableInfo _existingMailDraft = TableInfo.read(_db, "MailDraft");
        if (!_infoMailDraft.equals(_existingMailDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "MailDraft(br.com.obnelia.appmail.database.MailDraft).\n"
                  + " Expected:\n" + _infoMailDraft + "\n"
                  + " Found:\n" + _existingMailDraft);
        }
        final HashMap<String, TableInfo.Column> _columnsMailSend = new HashMap<String, TableInfo.Column>(6);
        _columnsMailSend.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailSend.put("referenceId", new TableInfo.Column("referenceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailSend.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailSend.put("jsonMail", new TableInfo.Column("jsonMail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailSend.put("pathMail", new TableInfo.Column("pathMail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailSend.put("remoteUid", new TableInfo.Column("remoteUid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailSend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailSend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailSend = new TableInfo("MailSend", _columnsMailSend, _foreignKeysMailSend, _indicesMailSend);
        final TableInfo _existingMailSend = TableInfo.read(_db, "MailSend");
        if (!_infoMailSend.equals(_existingMailSend)) {
          return new RoomOpenHelper.ValidationResult(false, "MailSend(br.com.obnelia.appmail.database.MailSend).\n"
                  + " Expected:\n" + _infoMailSend + "\n"
                  + " Found:\n" + _existingMailSend);
        }
        // Positions 1, 2 and 3 for email, folder and uid follow the order inside PRIMARY
        // KEY(`email`, `folder`, `uid`). Swapping two of them would fail validation even with
        // identical column definitions.
        final HashMap<String, TableInfo.Column> _columnsMailRead = new HashMap<String, TableInfo.Column>(6);
        _columnsMailRead.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailRead.put("folder", new TableInfo.Column("folder", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailRead.put("uid", new TableInfo.Column("uid", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailRead.put("jsonMailCompress", new TableInfo.Column("jsonMailCompress", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailRead.put("dateTimeMillis", new TableInfo.Column("dateTimeMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailRead.put("pathMail", new TableInfo.Column("pathMail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailRead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailRead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailRead = new TableInfo("MailRead", _columnsMailRead, _foreignKeysMailRead, _indicesMailRead);
        final TableInfo _existingMailRead = TableInfo.read(_db, "MailRead");
        if (!_infoMailRead.equals(_existingMailRead)) {
          return new RoomOpenHelper.ValidationResult(false, "MailRead(br.com.obnelia.appmail.database.MailRead).\n"
                  + " Expected:\n" + _infoMailRead + "\n"
                  + " Found:\n" + _existingMailRead);
        }
        // Reference has its own autoincrement id, while its email, folder and uid are plain NOT
        // NULL columns with no key position.
        final HashMap<String, TableInfo.Column> _columnsReference = new HashMap<String, TableInfo.Column>(5);
        _columnsReference.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReference.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReference.put("folder", new TableInfo.Column("folder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReference.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReference.put("sendType", new TableInfo.Column("sendType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReference = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReference = new TableInfo("Reference", _columnsReference, _foreignKeysReference, _indicesReference);
        final TableInfo _existingReference = TableInfo.read(_db, "Reference");
        if (!_infoReference.equals(_existingReference)) {
          return new RoomOpenHelper.ValidationResult(false, "Reference(br.com.obnelia.appmail.database.Reference).\n"
                  + " Expected:\n" + _infoReference + "\n"
                  + " Found:\n" + _existingReference);
        }
        // Positions 1 for email and 2 for accountEmail mirror PRIMARY KEY(`email`,
        // `accountEmail`). name and isFavorite are 0 because they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(4);
        _columnsContact.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "Contact");
        if (!_infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "Contact(br.com.obnelia.appmail.database.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // Only attachmentId is NOT NULL. The other six columns accept null, so a barcode row can
        // be stored with any of its details still unknown.
        final HashMap<String, TableInfo.Column> _columnsAttachmentBarcode = new HashMap<String, TableInfo.Column>(7);
        _columnsAttachmentBarcode.put("attachmentId", new TableInfo.Column("attachmentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentBarcode.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentBarcode.put("value", new TableInfo.Column("value", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentBarcode.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentBarcode.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentBarcode.put("barcodeDigitable", new TableInfo.Column("barcodeDigitable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentBarcode.put("isAnswered", new TableInfo.Column("isAnswered", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachmentBarcode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachmentBarcode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachmentBarcode = new TableInfo("AttachmentBarcode", _columnsAttachmentBarcode, _foreignKeysAttachmentBarcode, _indicesAttachmentBarcode);
        final TableInfo _existingAttachmentBarcode = TableInfo.read(_db, "AttachmentBarcode");
        if (!_infoAttachmentBarcode.equals(_existingAttachmentBarcode)) {
          return new RoomOpenHelper.ValidationResult(false, "AttachmentBarcode(br.com.obnelia.appmail.database.AttachmentBarcode).\n"
                  + " Expected:\n" + _infoAttachmentBarcode + "\n"
                  + " Found:\n" + _existingAttachmentBarcode);
        }
        // Twelve columns, matching the twelve declared in the CalendarEventModel DDL. Only uid and
        // email carry key positions, 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsCalendarEventModel = new HashMap<String, TableInfo.Column>(12);
        _columnsCalendarEventModel.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("email", new TableInfo.Column("email", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("dateStart", new TableInfo.Column("dateStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("dateEnd", new TableInfo.Column("dateEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("allDay", new TableInfo.Column("allDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("ruleEnd", new TableInfo.Column("ruleEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("ruleFrequency", new TableInfo.Column("ruleFrequency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("ruleFrequencyValue", new TableInfo.Column("ruleFrequencyValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("ruleExcludedDates", new TableInfo.Column("ruleExcludedDates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventModel.put("reminder", new TableInfo.Column("reminder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEventModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarEventModel = new TableInfo("CalendarEventModel", _columnsCalendarEventModel, _foreignKeysCalendarEventModel, _indicesCalendarEventModel);
        final TableInfo _existingCalendarEventModel = TableInfo.read(_db, "CalendarEventModel");
        if (!_infoCalendarEventModel.equals(_existingCalendarEventModel)) {
          return new RoomOpenHelper.ValidationResult(false, "CalendarEventModel(br.com.obnelia.appmail.database.CalendarEventModel).\n"
                  + " Expected:\n" + _infoCalendarEventModel + "\n"
                  + " Found:\n" + _existingCalendarEventModel);
        }
        final HashMap<String, TableInfo.Column> _columnsMailStory = new HashMap<String, TableInfo.Column>(6);
        // channelId is inserted first but has key position 3. In the DDL the key is account(1),
        // folderName(2), channelId(3), uid(4), and the map order has no effect on the comparison.
        _columnsMailStory.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailStory.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailStory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailStory.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailStory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailStory.put("unseen", new TableInfo.Column("unseen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailStory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailStory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailStory = new TableInfo("MailStory", _columnsMailStory, _foreignKeysMailStory, _indicesMailStory);
        final TableInfo _existingMailStory = TableInfo.read(_db, "MailStory");
        if (!_infoMailStory.equals(_existingMailStory)) {
          return new RoomOpenHelper.ValidationResult(false, "MailStory(br.com.obnelia.appmail.database.MailStory).\n"
                  + " Expected:\n" + _infoMailStory + "\n"
                  + " Found:\n" + _existingMailStory);
        }
        // Reached only if all nine tables matched. The null message is unused on success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9a4861a6afa5f1021272e8b7ee8ca344", "7f42e7f667c91836a3085dd6194476c8");
    // The file name comes from the configuration. With SupportSQLiteOpenHelper, a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides the concrete SQLite implementation.
    // Nothing is opened until a readable or writable database is requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches the nine tables by name, so observers of a query are told when any of
  // those tables changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no FTS shadow tables or database views are declared here.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would still work for reads and writes, but changes to it would
    // not trigger observed queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AttachmentDownload","MailDraft","MailSend","MailRead","Reference","Contact","AttachmentBarcode","CalendarEventModel","MailStory");
  }

  // Deletes every row in all nine tables without dropping them, so the schema and the stored
  // identity hash stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because nine deletes plus a checkpoint and VACUUM can
    // block for a long time.
    super.assertNotMainThread();
    // The writable handle is taken outside the try so that the finally block can always use it for
    // the checkpoint and VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through the database wrapper so that the invalidation tracker
      // sees it, and the nine deletes commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AttachmentDownload`");
      _db.execSQL("DELETE FROM `MailDraft`");
      _db.execSQL("DELETE FROM `MailSend`");
      _db.execSQL("DELETE FROM `MailRead`");
      _db.execSQL("DELETE FROM `Reference`");
      _db.execSQL("DELETE FROM `Contact`");
      _db.execSQL("DELETE FROM `AttachmentBarcode`");
      _db.execSQL("DELETE FROM `CalendarEventModel`");
      _db.execSQL("DELETE FROM `MailStory`");
      // Marked successful only after all nine deletes. If any DELETE throws, this line is skipped
      // and endTransaction rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure, so the transaction is never left open on this connection.
      super.endTransaction();
      // A full checkpoint moves the write-ahead log into the main file. The returned cursor is
      // closed at once, since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when no outer transaction is still open, to reclaim the space freed by
      // the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No automatic migrations are declared, so an empty list is returned whatever specs map is
  // passed in.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Returns an empty, modifiable set, since no auto-migration needs a spec class.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation reports needing, one entry
  // per DAO for all nine.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MailReadDao.class, MailReadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MailSendDao.class, MailSendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MailDraftDao.class, MailDraftDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentDownloadDao.class, AttachmentDownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReferenceDao.class, ReferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentBarcodeDao.class, AttachmentBarcodeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CalendarEventModelDao.class, CalendarEventModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MailStoryDao.class, MailStoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazy double-checked creation. At most one MailReadDao_Impl is built per database instance,
  // even with concurrent callers.
  @Override
  public MailReadDao mailReadDao() {
    // Fast path without locking once the DAO exists. It depends on the field being volatile.
    if (_mailReadDao != null) {
      return _mailReadDao;
    } else {
      // Every DAO getter locks on this same instance, so creating one DAO briefly blocks
      // first-time creation of the others.
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the first check and taking the lock.
        if(_mailReadDao == null) {
          _mailReadDao = new MailReadDao_Impl(this);
        }
        return _mailReadDao;
      }
    }
  }

  // Same single-creation scheme as mailReadDao, applied to the sent-mail DAO.
  @Override
  public MailSendDao mailSendDao() {
    if (_mailSendDao != null) {
      return _mailSendDao;
    } else {
      synchronized(this) {
        if(_mailSendDao == null) {
          _mailSendDao = new MailSendDao_Impl(this);
        }
        return _mailSendDao;
      }
    }
  }

  // Same single-creation scheme, for the draft DAO whose table shares MailSend's layout.
  @Override
  public MailDraftDao mailDraftDao() {
    if (_mailDraftDao != null) {
      return _mailDraftDao;
    } else {
      synchronized(this) {
        if(_mailDraftDao == null) {
          _mailDraftDao = new MailDraftDao_Impl(this);
        }
        return _mailDraftDao;
      }
    }
  }

  // Same scheme, for the DAO over the AttachmentDownload table.
  @Override
  public AttachmentDownloadDao attachmentDownloadDao() {
    if (_attachmentDownloadDao != null) {
      return _attachmentDownloadDao;
    } else {
      synchronized(this) {
        if(_attachmentDownloadDao == null) {
          _attachmentDownloadDao = new AttachmentDownloadDao_Impl(this);
        }
        return _attachmentDownloadDao;
      }
    }
  }

  // Same scheme, for the DAO over the Reference table.
  @Override
  public ReferenceDao referenceDao() {
    if (_referenceDao != null) {
      return _referenceDao;
    } else {
      synchronized(this) {
        if(_referenceDao == null) {
          _referenceDao = new ReferenceDao_Impl(this);
        }
        return _referenceDao;
      }
    }
  }

  // Same scheme, for the DAO over the Contact table keyed by email and accountEmail.
  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  // Same scheme, for the DAO over the AttachmentBarcode table.
  @Override
  public AttachmentBarcodeDao attachmentBarcodeDao() {
    if (_attachmentBarcodeDao != null) {
      return _attachmentBarcodeDao;
    } else {
      synchronized(this) {
        if(_attachmentBarcodeDao == null) {
          _attachmentBarcodeDao = new AttachmentBarcodeDao_Impl(this);
        }
        return _attachmentBarcodeDao;
      }
    }
  }

  // Same scheme, for the DAO over the CalendarEventModel table.
  @Override
  public CalendarEventModelDao calendarEventModelDao() {
    if (_calendarEventModelDao != null) {
      return _calendarEventModelDao;
    } else {
      synchronized(this) {
        if(_calendarEventModelDao == null) {
          _calendarEventModelDao = new CalendarEventModelDao_Impl(this);
        }
        return _calendarEventModelDao;
      }
    }
  }

  // Last of the nine getters, following the same scheme for the MailStory DAO.
  @Override
  public MailStoryDao mailStoryDao() {
    if (_mailStoryDao != null) {
      return _mailStoryDao;
    } else {
      synchronized(this) {
        if(_mailStoryDao == null) {
          // The new DAO is given this database instance. It is assigned only while the lock is
          // held, and the result is returned from inside the lock.
          _mailStoryDao = new MailStoryDao_Impl(this);
        }
        return _mailStoryDao;
      }
    }
  }
}
