package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.model.recyclerview.ItemBox

/**
 * Rascunhos de uma pagina: os remotos que nao existem localmente e os locais ainda validos.
 */
class DraftData(
    val draftRemoteList: Array<MailPreview>,
    val draftLocalList: List<ItemBox>,
    val hasNew: Boolean,
    val hasNext: Boolean,
    val recents: Boolean,
    val isFirst: Boolean
)
