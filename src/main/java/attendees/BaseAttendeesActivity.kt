package attendees

import app.launcher.BaseMailActivity

/** The attendees screen as its presenter sees it. */
abstract class BaseAttendeesActivity : BaseMailActivity()
