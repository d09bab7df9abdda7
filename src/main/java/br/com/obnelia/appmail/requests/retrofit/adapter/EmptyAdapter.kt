package br.com.obnelia.appmail.requests.retrofit.adapter

import pf.m_2

/**
 * For responses whose body is ignored. Any content yields Unit.
 */
class EmptyAdapter : Adapter<m_2, Unit> {
    override fun from(result: m_2) {
        //Do nothing
    }

}
