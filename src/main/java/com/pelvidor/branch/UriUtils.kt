/*
 * Converts between Android and Java URI types through their string form.
 */
package com.pelvidor.branch

import android.net.Uri
import java.net.URI

fun Uri.toJavaUri(): URI = URI(toString())

fun URI.toAndroidUri(): Uri = Uri.parse(this.toString())
