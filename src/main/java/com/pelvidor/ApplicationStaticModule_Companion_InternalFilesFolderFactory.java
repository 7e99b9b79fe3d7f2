/*
 * Resolves the app's internal files folder as a java.io.File for Dagger. It takes a Context from
 * its provider and asks the companion's internalFilesFolder for the directory.
 */
package com.pelvidor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class ApplicationStaticModule_Companion_InternalFilesFolderFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  public ApplicationStaticModule_Companion_InternalFilesFolderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return internalFilesFolder(contextProvider.get());
  }

  public static ApplicationStaticModule_Companion_InternalFilesFolderFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationStaticModule_Companion_InternalFilesFolderFactory(contextProvider);
  }

  /**
   * Only the returned File reference is checked for null. Whether the directory exists on disk is
   * not checked here.
   */
  public static File internalFilesFolder(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.internalFilesFolder(context));
  }
}
