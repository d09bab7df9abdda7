package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Folder

/**
 * One row of the navigation drawer. folder is set on folder rows, email on account rows, title on
 * section rows.
 */
class ItemNavBox(
    val type: Type,
    val folder: Folder? = null,
    val email: String? = null,
    val title: String? = null
) {

    var isSelected = false

    enum class Type(val value: Int) {
        FOLDER_SYSTEM(0),
        FOLDER(1),
        CREATE_FOLDER(2),
        CONFIG(3),
        ACCOUNT(4),
        ADD_ACCOUNT(5),
        BLANK(6),
        HUB(7),
        SECTION(8),
        CONTACT(9),
        ATTACHMENT(10),
        SEE_ALL_FOLDERS(11),
        FEEDBACK(12),
        CALENDAR_SCHEDULE(13),
        HELP(14),
        CALENDAR_DAY_VIEW(15),
        CALENDAR_WEEK_VIEW(16),
        CALENDAR_MONTH_VIEW(17)
    }
}
