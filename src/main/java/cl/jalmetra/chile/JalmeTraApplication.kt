package cl.jalmetra.chile

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt root component; required for the injection into MainActivity.
 */
@HiltAndroidApp
class JalmeTraApplication : Application()
