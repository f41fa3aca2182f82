/*
 * Shadows Application.onCreate and creates each content provider listed in the manifest with its
 * provider info. Loading the companion first fixes Retrofit's platform detection under a Dalvik VM
 * name, so Retrofit callbacks land on the main thread.
 */
package br.com.dorlato.mobypharma

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import retrofit2.Retrofit

/**
 * Test support (robolectric.properties): Android creates the manifest's content providers
 * (FirebaseInitProvider, PicassoProvider, ...) before Application.onCreate; Robolectric does not.
 * This shadow creates them when App.onCreate calls super.onCreate(), so App starts as on a device.
 * Retrofit answers on the main thread, as on Android, only when the VM name says Dalvik; its platform
 * is fixed at its first use, so it is fixed here, before any test's first call.
 */
@Implements(Application::class)
class ShadowManifestProviders : ShadowApplication() {
    /**
     * The application being shadowed, used to read its own package's provider list.
     */
    @RealObject private lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        // Reading the field forces the companion's initializer to run before any provider or App
        // code touches Retrofit.
        retrofitOnMainThread
        // A manifest with no providers gives null, and the loop then does nothing.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    companion object {
        /**
         * Saves the real VM name, sets it to Dalvik while a Retrofit Builder is created, and then
         * restores it. The stored value is only what the block returns.
         */
        private val retrofitOnMainThread = System.getProperty("java.vm.name").let { vm ->
            System.setProperty("java.vm.name", "Dalvik")
            Retrofit.Builder()
            System.setProperty("java.vm.name", vm)
        }
    }
}
