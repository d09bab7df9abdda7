/*
 * Holds a FolderAccess named folderFrom together with a MailAccess, both in read-only properties.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess

class FolderMailSelection(val folderFrom: FolderAccess, val mail: MailAccess)
