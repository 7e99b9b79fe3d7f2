/*
 * Only pulls in LoginModule and declares no bindings of its own.
 */
package com.pelvidor

import com.pelvidor.login.LoginModule
import dagger.Module

@Module(includes = [LoginModule::class])
interface ReceiversModule
