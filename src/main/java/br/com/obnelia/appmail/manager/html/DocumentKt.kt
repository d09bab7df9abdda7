/*
 * Extension functions that rewrite a parsed jsoup HTML document before display: they add a
 * viewport meta tag, inject dark-mode CSS, and swap image sources to or from a proxy.
 * tagImgWithProxy and tagImgWithoutProxy undo each other's attribute changes.
 */
package br.com.obnelia.appmail.manager.html

import android.net.Uri
import app.attachment.AttachmentUtils
import org.jsoup.nodes.DataNode
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * The lazy holder is top-level, so one ImageProxyHttp is created on first use and shared by every
 * Document.
 */
private val Document.imageProxyHttp: ImageProxyHttp by lazy{ ImageProxyHttp() }

fun Document.addTagViewport(){
  this.head().appendElement("meta")
    .attr("name", "viewport")
    .attr("content", "width=device-width, minimum-scale=1.0, maximum-scale=1.3, user-scalable=yes")
}

fun Document.darkFeature(){
  this.head().appendElement("meta").attr("name", "color-scheme").attr("content", "dark light")
  // The CSS is read from the app assets on every call.
  val css = AttachmentUtils().readAssetText("html/css/dark-mode.css")
  // A DataNode puts the CSS text inside the style element without HTML escaping.
  this.head().appendElement("style").appendChild(DataNode(css))
}

fun Document.tagImgWithProxy() {
  this.getElementsByTag("img")?.forEach { it: Element ->
    it.attr("loading","lazy")
    // If the src cannot be parsed, the image is left unchanged.
    val uri: Uri? = try {Uri.parse(it.attr("src"))} catch (e: Exception){null}
    if(uri != null && imageProxyHttp.isHttp(uri)){
      it.attr("src",imageProxyHttp.createUriWithProxy(uri).toString())
    }
  }
}

fun Document.tagImgWithoutProxy() {
  this.getElementsByTag("img")?.forEach { it: Element ->
    it.removeAttr("loading")
    val uri: Uri? = try {Uri.parse(it.attr("src"))} catch (e: Exception){null}
    // Only sources already pointing at the proxy are restored.
    if(uri != null && imageProxyHttp.isProxyUri(uri)){
      it.attr("src",imageProxyHttp.removeUriWithProxy(uri).toString())
    }
  }
}
