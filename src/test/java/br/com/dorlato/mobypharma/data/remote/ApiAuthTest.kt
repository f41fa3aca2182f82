/*
 * Checks how AccountRepository recovers from an expired access token. Before each test, StubServer
 * is started and a user is signed in. The test then makes the server expire its tokens and calls
 * getDetalhes. StubServer is stopped after every test, so each test begins with a fresh server.
 */
package br.com.dorlato.mobypharma.data.remote

import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.activity.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** An expired access token is refreshed once and the call retried; a failed refresh opens sign-in. */
@RunWith(RobolectricTestRunner::class)
class ApiAuthTest {
    @Before fun signIn() { AppTest.startServer(); AppTest.signIn() }
    @After fun stop() = StubServer.stop()

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        // Kept so the test can show that the retried call used a newly issued token, not the old
        // one.
        val old = AppTest.prefs.accessToken
        StubServer.expireAccessTokens()

        val details = AccountRepository(AppTest.app, AppTest.prefs).getDetalhes().blockingFirst()

        assertEquals("maria@teste.com.br", details.email)
        assertNotEquals(old, AppTest.prefs.accessToken)
    }

    @Test
    fun failedRefreshOpensSignIn() {
        // The server won't accept this refresh token, so the refresh that follows the expiry
        // fails.
        AppTest.prefs.refreshToken = "vencido"
        StubServer.expireAccessTokens()

        // test() with awaitDone waits up to 15 seconds for the call to end. A failing call emits
        // no item, so blockingFirst would have nothing to return.
        val call = AccountRepository(AppTest.app, AppTest.prefs).getDetalhes().test().awaitDone(15, java.util.concurrent.TimeUnit.SECONDS)

        call.assertError(retrofit2.HttpException::class.java)
        // A failed refresh must start SignInActivity with the refresh-error extra set.
        val signIn = shadowOf(AppTest.app).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)
        assertTrue(signIn.getBooleanExtra("EXTRA_REFRESH_TOKEN_ERROR", false))
    }
}
