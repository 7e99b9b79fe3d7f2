/*
 * Qualifier that picks which injected File becomes the puzzle storage base folder.
 */
package com.pelvidor.puzzle.data

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class InternalFilesFolder
