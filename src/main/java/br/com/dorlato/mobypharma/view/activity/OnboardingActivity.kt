/*
 * Onboarding screen that plays a looping background video and pages through items published by
 * OnboardingViewModel. It also starts the register, login or skip flows. When ZoneSettings.enabled
 * is true, each button first opens PickZoneActivity under its own request code. onActivityResult
 * then continues to sign-up, sign-in or skipping once the zone picker returns OK. Skipping records
 * loginSkipped, opens MainActivity and finishes this activity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.VideoView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OnboardingViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OnboardingViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.adapter.OnboardingAdapter
import kotlin.Pair
import me.relex.circleindicator.CircleIndicator

class OnboardingActivity : BaseActivity() {

    /**
     * The request codes are distinct so onActivityResult can tell which launch returned. reqLogin
     * has no branch there, so the result of sign-in is ignored here.
     */
    private val reqRegister = 1
    private val reqLogin = 2
    private val reqPickZoneAndRegister = 3
    private val reqPickZoneAndLogin = 4
    private val reqPickZoneAndSkip = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        showPrivacyTermIfNotAccepted()

        val viewModel = ViewModelProviders.of(this, OnboardingViewModelFactory(application)).get(
            OnboardingViewModel::class.java)

        findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse("android.resource://"+packageName+"/"+R.raw.onboarding_bg_video_rotated))
        findViewById<VideoView>(R.id.videoView).holder.setSizeFromLayout()
        // Looping is set once the player is prepared. Playback itself starts in onResume.
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener { mp -> mp.isLooping = true }

        // Nothing here clears this flag, so the message appears on every onCreate while the flag
        // stays true.
        if (UserPrefs(applicationContext).updatedFrom4) {
            showMessage(resources.getString(R.string.success_update_from_4_to_5))
        }

        // The pager starts with an empty adapter until the view model publishes its items.
        findViewById<ViewPager>(R.id.viewPager).adapter =
            OnboardingAdapter(this, ArrayList())

        viewModel.onboardingItems.observe(this,
            Observer<ArrayList<Pair<String, String>>> {
                // Each emission replaces the adapter with a new one built from the latest list.
                findViewById<ViewPager>(R.id.viewPager).adapter =
                    OnboardingAdapter(
                        this,
                        it
                    )
                // The indicator is rebound after the adapter changes, so its dots follow the new
                // page count.
                findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.viewPager))
            })

        viewModel.currentPage
            .observe(this, Observer<Int> { findViewById<ViewPager>(R.id.viewPager).setCurrentItem(it, true) })

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val viewPager = findViewById<ViewPager>(R.id.viewPager)
                // The current item is only set when it differs from the selected position, which
                // avoids a redundant set on the pager.
                if (position != viewPager.currentItem) viewPager.currentItem = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The register, login and skip handlers share one pattern: go through zone picking when
        // zones are enabled, otherwise go straight to the target.
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            if (ZoneSettings.enabled) {
                startActivityForResult(Intent(this, PickZoneActivity::class.java), reqPickZoneAndRegister)
            } else {
                startActivityForResult(Intent(this, SignUpActivity::class.java), reqRegister)
            }
        }

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            if (ZoneSettings.enabled) {
                startActivityForResult(Intent(this, PickZoneActivity::class.java), reqPickZoneAndLogin)
            } else {
                startActivityForResult(Intent(this, SignInActivity::class.java), reqLogin)
            }
        }

        findViewById<Button>(R.id.btnSkip).setOnClickListener {
            if (ZoneSettings.enabled) {
                startActivityForResult(Intent(this, PickZoneActivity::class.java), reqPickZoneAndSkip)
            } else {
                skipLogin()
            }
        }
    }

    fun skipLogin() {
        // The skip is stored before MainActivity starts. finish() removes onboarding from the back
        // stack.
        UserPrefs(applicationContext).loginSkipped = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            reqRegister -> {
                // Sign-up can end with its login result code, which chains straight into sign-in.
                // Any other result leaves the user on onboarding.
                if (resultCode == SignUpActivity.getResultCodeLogin()) startActivityForResult(Intent(this, SignInActivity::class.java), reqLogin)
            }
            reqPickZoneAndLogin -> {
                // Only result code PickZoneActivity.OK from zone picking continues the flow; any other result
                // leaves the user here.
                if (resultCode == PickZoneActivity.OK) {
                    startActivityForResult(Intent(this, SignInActivity::class.java), reqLogin)
                }
            }
            reqPickZoneAndRegister -> {
                // For example, an OK result for reqPickZoneAndRegister opens SignUpActivity under
                // reqRegister, which then goes through the branch above.
                if (resultCode == PickZoneActivity.OK) {
                    startActivityForResult(Intent(this, SignUpActivity::class.java), reqRegister)
                }
            }
            reqPickZoneAndSkip -> {
                if (resultCode == PickZoneActivity.OK) {
                    // Skipping only happens after a zone is picked. Cancelling the picker keeps
                    // the user here.
                    skipLogin()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The video starts on every resume, so playback begins again after returning from any
        // activity launched above.
        findViewById<VideoView>(R.id.videoView).start()
    }
}
