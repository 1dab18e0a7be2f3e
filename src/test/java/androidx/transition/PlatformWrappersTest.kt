/*
 * Checks each overload of ViewUtilsApi21$$ExternalSyntheticApiModelOutline0.m, and m_2, against
 * the platform result the assertions expect, under Robolectric's Android runtime. A bare
 * DisplayService instance serves as the Context for the receiver registration and the broadcast,
 * whose delivery waits on the main looper.
 */
package androidx.transition

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.Display
import com.google.android.gms.cast.CastRemoteDisplayLocalService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A cast display service as a caller would hand one in. */
class DisplayService : CastRemoteDisplayLocalService() {
    /**
     * Both presentation callbacks are empty because the test only needs the service as a Context.
     */
    override fun onCreatePresentation(display: Display) {}
    override fun onDismissPresentation() {}
}

@RunWith(RobolectricTestRunner::class)
class PlatformWrappersTest {
    @Test
    fun eachWrapperMakesItsPlatformCall() {
        // get() returns the service instance without driving it through onCreate.
        val service = Robolectric.buildService(DisplayService::class.java).get()
        val received = mutableListOf<String?>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent.action) }
        }
        `ViewUtilsApi21$$ExternalSyntheticApiModelOutline0`.m(service, receiver, IntentFilter("astream.PING"), Context.RECEIVER_NOT_EXPORTED)
        // setPackage keeps the broadcast inside the app, so a receiver registered as not exported
        // can still get it.
        service.sendBroadcast(Intent("astream.PING").setPackage(service.packageName))
        // Delivery is posted to the main looper, so the looper must be idled before received is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("astream.PING"), received)

        assertEquals("astream.IBinder", `ViewUtilsApi21$$ExternalSyntheticApiModelOutline0`.m("astream.IBinder").interfaceDescriptor)
        assertNotNull(`ViewUtilsApi21$$ExternalSyntheticApiModelOutline0`.m().build())
        val parent = javaClass.classLoader
        val path = System.getProperty("java.io.tmpdir")
        val loader = `ViewUtilsApi21$$ExternalSyntheticApiModelOutline0`.m(path, parent)
        assertSame(parent, loader.parent)
        assertTrue(loader.toString().contains("directory \"$path\""))
        // m_2 returns nothing to check, so the test passes as long as it does not throw.
        `ViewUtilsApi21$$ExternalSyntheticApiModelOutline0`.m_2()
    }
}
