/*
 * Runtime-retained injection qualifier that tells apart bindings of one type.
 */
package com.pelvidor.application

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationId
