/*
 * Plain holder that pairs a mail uid with its sender as a MailAccess.
 */
package br.com.obnelia.appmail.model.access

import br.com.obnelia.appmail.model.Person

class MailAccessImpl(override val uid: Int, override val sender: Person) : MailAccess
