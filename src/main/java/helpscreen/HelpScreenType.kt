package helpscreen

import androidx.annotation.StringRes
import br.com.obnelia.mail.uolhost.R

/**
 * The features the help pages present, each with the title the app already uses for it.
 */
enum class HelpScreenType(@StringRes val title: Int) {
    ATTACHMENT(R.string.anexos_baixados),
    CONTACT_SEARCH(R.string.buscar_contatos),
    APP_PROTECTION(R.string.protecao_tela),
    PAYMENT_SCHEDULER(R.string.agenda_pagamentos)
}
