/*
 * Delivers a list of mail channels to whoever shows them, through one callback.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

interface ChannelsListener {
    fun setChannels(mailChannels:List<MailChannelsListView.MailChannel>)
}
