/*
 * Pairs a FolderAccess named folderFrom with a MailAccess; both are required and non-null.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess

class FolderMailPair(val folderFrom: FolderAccess, val mail: MailAccess)
