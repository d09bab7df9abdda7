package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.MailPreview

/**
 * Uma pagina de busca entregue pelo Observable de [UOMailSearchRequest.asObservable].
 */
class SearchResponseRx(val mails: Array<MailPreview>, val fullSize: Int)
