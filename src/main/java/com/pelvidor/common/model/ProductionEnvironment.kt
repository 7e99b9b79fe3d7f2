/*
 * Supplies the single production TimesEnvironment, with a fixed iapEndpoint and an AcsTokenType
 * parsed once from a fixed string.
 */
package com.pelvidor.common.model

import uk.co.quanoren.acs.session.AcsTokenType

object ProductionEnvironment : TimesEnvironment {

    override val iapEndpoint = "https://api.publisher.example"
    override val acsTokenType: AcsTokenType = AcsTokenType.from("acs1:https://thetimes.co.uk")
}
