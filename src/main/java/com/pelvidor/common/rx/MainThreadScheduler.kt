/*
 * Qualifier annotation, kept at runtime, that tells apart injected bindings of one type.
 */
package com.pelvidor.common.rx

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainThreadScheduler
