/*
 * Groups the welcome and puzzle activity modules so one include brings in both.
 */
package com.pelvidor

import com.pelvidor.puzzle.PuzzleActivityModule
import com.pelvidor.welcome.WelcomeActivityModule
import dagger.Module

@Module(includes = [WelcomeActivityModule::class, PuzzleActivityModule::class])
class ActivityModule
