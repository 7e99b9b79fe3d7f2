/*
 * Read side of the consent cache, giving the stored consent once.
 */
package com.pelvidor.sourcepoint.consent

import com.pelvidor.sourcepoint.model.ConsentData

import io.reactivex.Single

interface ConsentCacheReader {
    fun read(): Single<ConsentData>
}
