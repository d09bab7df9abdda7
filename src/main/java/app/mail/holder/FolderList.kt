/*
 * Carries a list of Folder values as one read-only property, and an empty list is accepted.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.Folder

class FolderList(val folders: List<Folder>)
