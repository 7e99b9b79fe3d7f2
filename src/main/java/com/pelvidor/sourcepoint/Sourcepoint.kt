package com.pelvidor.sourcepoint

import javax.inject.Qualifier

/**
 * Qualifies implementations related to Sourcepoint
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Sourcepoint
