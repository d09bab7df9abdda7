package br.com.obnelia.appmail.model.access

/**
 * Minimo para enderecar uma pasta no servidor: o nome e a conta dona dela.
 */
interface FolderAccess {
    var folderName: String

    fun userEmail(): String
}
