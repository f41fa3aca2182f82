package br.com.dorlato.mobypharma

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * Test support (robolectric.properties): Android creates the manifest's content providers
 * (FirebaseInitProvider, PicassoProvider, ...) before Application.onCreate; Robolectric does not.
 * This shadow creates them when App.onCreate calls super.onCreate(), so App starts as on a device.
 */
@Implements(Application::class)
class ShadowManifestProviders : ShadowApplication() {
    @RealObject private lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }
}
