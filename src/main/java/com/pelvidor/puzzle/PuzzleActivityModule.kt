/*
 * Registers PuzzleActivity with Dagger so that AndroidInjection can fill its fields.
 */
package com.pelvidor.puzzle

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface PuzzleActivityModule {
    @ContributesAndroidInjector
    fun puzzleActivity(): PuzzleActivity
}
