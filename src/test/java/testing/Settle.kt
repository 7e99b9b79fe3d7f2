package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, letting background threads finish their work. */
fun settleUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}
