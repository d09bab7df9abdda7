package br.com.obnelia.appmail.manager.html

import android.net.Uri
import app.attachment.AttachmentUtils
import wj.e_2
import wj.f_2
import wj.h_2

/**
 * The delegate is held once at top level, so every receiver shares one ImageProxyHttp instance.
 */
private val f_2.imageProxyHttp: ImageProxyHttp by lazy{ ImageProxyHttp() }

fun f_2.addTagViewport(){
  this.s1().e0("meta")
    .h0("name", "viewport")
    .h0("content", "width=device-width, minimum-scale=1.0, maximum-scale=1.3, user-scalable=yes")
}

fun f_2.darkFeature(){
  this.s1().e0("meta").h0("color-scheme","dark light")
  val css = AttachmentUtils().readAssetText("html/css/dark-mode.css")
  this.s1().e0("style").d0(e_2(css))
}

fun f_2.tagImgWithProxy() {
  this.A0("img")?.forEach { it: h_2 ->
    it.h0("loading","lazy")
    // A src that fails to parse gives null and leaves that image untouched.
    val uri: Uri? = try {Uri.parse(it.d("src"))} catch (e: Exception){null}
    // Only http sources are routed through the proxy.
    if(uri != null && imageProxyHttp.isHttp(uri)){
      it.h0("src",imageProxyHttp.createUriWithProxy(uri).toString())
    }
  }
}

fun f_2.tagImgWithoutProxy() {
  this.A0("img")?.forEach { it: h_2 ->
    it.X0("loading")
    val uri: Uri? = try {Uri.parse(it.d("src"))} catch (e: Exception){null}
    if(uri != null && imageProxyHttp.isProxyUri(uri)){
      it.h0("src",imageProxyHttp.removeUriWithProxy(uri).toString())
    }
  }
}
