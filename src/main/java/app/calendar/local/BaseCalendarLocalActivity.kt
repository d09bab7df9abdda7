package app.calendar.local

import app.launcher.BaseMailActivity

/** The location screen as its presenter sees it. */
abstract class BaseCalendarLocalActivity : BaseMailActivity()
