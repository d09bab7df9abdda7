package br.com.obnelia.appmail.model.access

import br.com.obnelia.appmail.model.Person

/**
 * Minimo para enderecar um email no servidor: o uid na pasta e o remetente.
 */
interface MailAccess {
    val uid: Int
    val sender: Person
}
