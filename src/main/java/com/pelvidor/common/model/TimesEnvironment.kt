/*
 * Contract for environment settings: an iapEndpoint string and an AcsTokenType.
 */
package com.pelvidor.common.model

import uk.co.quanoren.acs.session.AcsTokenType

interface TimesEnvironment {

    val iapEndpoint: String
    val acsTokenType: AcsTokenType
}
