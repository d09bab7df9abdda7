/*
 * Carries a list of MailAccess values as one read-only property, and an empty list is accepted.
 */
package app.mail.holder

import br.com.obnelia.appmail.model.access.MailAccess

class MailAccessList(val mails: List<MailAccess>)
