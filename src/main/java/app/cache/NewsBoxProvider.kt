/*
 * Builds a news item box from a drawable and four string resources, or returns null, depending on
 * a flag set through setEnabled.
 */
package app.cache

import android.content.Context
import br.com.obnelia.appmail.model.News
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.mail.uolhost.R

class NewsBoxProvider {

    /**
     * Starts true, and buildNewsBox builds the box only while this is false.
     */
    private var enabled = true

    fun buildNewsBox(context: Context) : ItemBox? {
        return if (!enabled) {
            ItemBox(News(R.drawable.vector_news
                ,context.getString(R.string.novidade_titulo)
                    ,context.getString(R.string.novidade_mensagem)
                    ,context.getString(R.string.novidade_botao_negativo)
                    ,context.getString(R.string.novidade_botao_positivo)
            ))
        } else {
            null
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
