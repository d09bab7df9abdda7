/*
 * JSON envelope handling for calls whose listener receives Unit, converted by EmptyAdapter.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.requests.retrofit.adapter.EmptyAdapter

class EmptyCallbackListener(listener: Listener<Unit>?) : SimpleJsonCallbackListener<Unit>(listener,EmptyAdapter())
