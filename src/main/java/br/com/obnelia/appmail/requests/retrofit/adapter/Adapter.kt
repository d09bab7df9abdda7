/*
 * Contract for converting one response form T into a result R.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

interface Adapter<T, R> {
    fun from(result: T): R
}
