/*
 * Declares a cache-load callback whose default body does nothing.
 */
package br.com.obnelia.appmail.requests.retrofit.listener

interface LoadCacheListener{
    fun onLoadFromCache(){}
}
