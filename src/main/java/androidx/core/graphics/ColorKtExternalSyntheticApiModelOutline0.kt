/*
 * Static forwarders that hand a context and a string straight to the platform Notification.Builder
 * or ShortcutInfo.Builder constructor and return the new builder.
 */
package androidx.core.graphics

import android.app.Notification
import android.content.Context
import android.content.pm.ShortcutInfo

object `ColorKt$$ExternalSyntheticApiModelOutline0` {

    @JvmStatic
    fun m(context: Context?, str: String?): Notification.Builder {
        return Notification.Builder(context, str)
    }

    @JvmStatic
    fun m_2(context: Context?, str: String?): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(context, str)
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun `m$1`() {
    }
}
