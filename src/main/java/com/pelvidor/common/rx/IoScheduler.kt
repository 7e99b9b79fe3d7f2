/*
 * Qualifier, kept at runtime, that PreferencesSimpleLocalStorage uses to pick its injected
 * Scheduler.
 */
package com.pelvidor.common.rx

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoScheduler
