package br.com.dorlato.mobypharma.data.repository

import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.AppTest.app
import br.com.dorlato.mobypharma.AppTest.prefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubserver.StubServer

/** Issue 3: the first commit's repositories against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private val repository get() = AccountRepository(app, prefs)
    private val user = "ana@teste.com.br" + Tenant.master.replace("-", "")

    @Before fun start() = AppTest.startServer()
    @After fun stop() = StubServer.stop()

    @Test fun signUpSignInAndFetchTheClientDetails() {
        val signUp = Request.SignUp("Ana Lima", "ana@teste.com.br", "39053344705", "11987654321", "segredo1", "segredo1", "01/02/1990", 2)
        assertTrue(repository.signUp(signUp).blockingFirst().success)
        repository.signIn(user, "segredo1").blockingFirst()
        assertTrue(prefs.accessToken.isNotEmpty() && prefs.refreshToken.isNotEmpty())
        assertEquals("Ana Lima", repository.getDetalhes().blockingFirst().name)
    }

    @Test fun wrongPasswordIsRefused() {
        val error = runCatching { repository.signIn("maria@teste.com.br" + Tenant.master.replace("-", ""), "errada").blockingFirst() }
        assertEquals(400, (error.exceptionOrNull() as HttpException).code())
        assertEquals("", prefs.accessToken)
    }
}
