/*
 * Callback that linked help cells use to report a tapped item.
 */
package br.com.obnelia.appmail

interface HelpItemListener {

    fun onHelpItemClick(helpItem: HelpItem)

}
