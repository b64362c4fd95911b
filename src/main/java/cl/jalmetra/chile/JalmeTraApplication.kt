/*
 * Hilt's application entry point, which roots the app's dependency graph.
 */
package cl.jalmetra.chile

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class JalmeTraApplication : Hilt_JalmeTraApplication()
