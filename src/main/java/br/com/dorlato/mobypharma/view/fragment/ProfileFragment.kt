/*
 * Builds the profile tab of MainActivity: the user's picture, the user's name and a one-column
 * list of navigation entries that depends on login state, zone settings, the loyalty flag and the
 * stored privacy texts. onCreateView captures the host MainActivity and a UserPrefs instance.
 * onViewCreated attaches a NavItemAdapter to the RecyclerView and then calls loadProfile, and
 * onResume rebuilds the list each time the tab returns. loadNavItens reads the adapter back from
 * the RecyclerView, so it relies on onViewCreated having attached it first.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.NavItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.NavItemModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.activity.AddressActivity
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.ChangePasswordActivity
import br.com.dorlato.mobypharma.view.activity.ContactActivity
import br.com.dorlato.mobypharma.view.activity.LGPDActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.activity.PrivacyTermsActivity
import br.com.dorlato.mobypharma.view.activity.ProfileUpdateActivity
import br.com.dorlato.mobypharma.view.activity.SignInActivity
import br.com.dorlato.mobypharma.view.activity.TipsActivity
import com.facebook.AccessToken
import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragment : Fragment() {
    private lateinit var parentAct: MainActivity
    private lateinit var userPrefs: UserPrefs
    private val navList = ArrayList<NavItemModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // The cast throws if the fragment is not attached or is hosted by any activity other than
        // MainActivity, since every later step calls MainActivity members through parentAct.
        parentAct = activity as MainActivity
        userPrefs = UserPrefs(parentAct.applicationContext)

        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = NavItemAdapter()
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager = GridLayoutManager(context, 1)
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).setHasFixedSize(true)

        adapter.setOnClickItem(object : NavItemAdapter.OnClickItem {
            override fun onClick(model: NavItemModel) {
                // An item with a target activity opens it through the host with its result code,
                // and that wins over an action. An item with neither does nothing on click.
                if (model.targetActivityForResult != null) {
                    parentAct.openActivity(
                        model.targetActivityForResult!!,
                        model.targetActivityResultCode
                    )
                } else if (model.action != null) {
                    model.executeAction()
                }
            }
        })

        // Tapping the name or the picture leads to the same place as openMyData.
        requireView().findViewById<TextView>(R.id.userName).setOnClickListener {
            openMyData()
        }
        requireView().findViewById<CircleImageView>(R.id.imgProfile).setOnClickListener {
            openMyData()
        }

        loadProfile()
    }


    override fun onResume() {
        super.onResume()
        loadNavItens()
    }

    fun loadProfile() {
        loadPicture()
        loadUserName()
        loadNavItens()
    }

    private fun loadPicture() {
        val fileProfile = parentAct.accountViewModel.fileProfile
        // When no file is set, or the file has since been deleted, the anonymous placeholder image
        // is shown instead.
        if (fileProfile != null && fileProfile.exists()) {
            requireView().findViewById<CircleImageView>(R.id.imgProfile).setImageBitmap(null)
            requireView().findViewById<CircleImageView>(R.id.imgProfile).setImageBitmap(
                ImageRotatorUtil.handleBitmapDownsamplingAndRotation(
                    fileProfile
                )
            )
        } else {
            requireView().findViewById<CircleImageView>(R.id.imgProfile)
                .setImageResource(R.drawable.img_anonymous_picture)
        }

    }


    private fun loadUserName() {
        // A logged-out user sees a login prompt in place of a name, and tapping it opens sign-in
        // through openMyData.
        if (userPrefs.logged) {
            requireView().findViewById<TextView>(R.id.userName).text = userPrefs.name
        } else {
            requireView().findViewById<TextView>(R.id.userName).text =
                parentAct.getString(R.string.label_do_login)
        }
    }


    private fun loadNavItens() {
        // The list is rebuilt from scratch on every call. On first display it is built twice, by
        // loadProfile and then by onResume, and clearing it here keeps entries from being
        // duplicated.
        navList.clear()

        // The zone entry comes first when zones are enabled, with the selected zone name shown in
        // parentheses as its subtitle.
        if (ZoneSettings.enabled) {
            navList.add(
                NavItemModel(
                    getString(R.string.label_zone),
                    R.drawable.ic_pin,
                    PickZoneActivity::class.java,
                    subtitle = "(${userPrefs.zoneNameSelected})"
                )
            )
        }
        if (userPrefs.logged) {
            navList.add(
                NavItemModel(
                    getString(R.string.label_my_data),
                    R.drawable.ic_my_data,
                    ProfileUpdateActivity::class.java,
                    ProfileUpdateActivity.resultCodeProfile
                )
            )
        }
        // A null current Facebook access token means there is no active Facebook login, so
        // password change is offered only to logged-in users who did not sign in that way.
        if (userPrefs.logged && AccessToken.getCurrentAccessToken() == null) {
            navList.add(
                NavItemModel(
                    getString(R.string.label_change_password),
                    R.drawable.ic_change_password,
                    ChangePasswordActivity::class.java
                )
            )
        }
        if (userPrefs.logged) {
            navList.add(
                NavItemModel(
                    getString(R.string.label_my_addresses),
                    R.drawable.ic_address,
                    AddressActivity::class.java
                )
            )
        }

        // Tips is the one entry added unconditionally, so even a logged-out user with zones off
        // sees a list that is not empty.
        navList.add(
            NavItemModel(
                getString(R.string.label_tips),
                R.drawable.ic_tip,
                TipsActivity::class.java
            )
        )

        if(userPrefs.loyalty){
            navList.add(
                NavItemModel(
                    getString(R.string.label_contact),
                    R.drawable.ic_phone,
                    ContactActivity::class.java
                )
            )
        }

        // Each privacy entry appears only when its HTML text is stored and non-empty.
        if (!userPrefs.privacyTermHTML.isNullOrEmpty()) {
            navList.add(
                NavItemModel(
                    getString(R.string.title_activity_privacy_term),
                    R.drawable.ic_privacy,
                    PrivacyTermsActivity::class.java
                )
            )
        }

        if (!userPrefs.privacyTermLgpdHTML.isNullOrEmpty()) {
            navList.add(
                NavItemModel(
                    getString(R.string.title_activity_lgpd),
                    R.drawable.ic_secure_document,
                    LGPDActivity::class.java
                )
            )
        }

        // Logout always sits at the end of the list and runs an action instead of opening an
        // activity.
        if (userPrefs.logged) {
            navList.add(NavItemModel(getString(R.string.label_logout), R.drawable.ic_logout, action = {
                (parentAct as BaseActivity).confirm(
                    null,
                    getString(R.string.label_confirm_logout),
                    positiveListener = DialogInterface.OnClickListener { _, _ ->
                        parentAct.accountViewModel.logout()
                        // After logout the tab is refreshed. MainActivity is then started again
                        // and the current instance finished, so the app restarts in a logged-out
                        // state.
                        loadProfile()
                        startActivity(Intent(parentAct, MainActivity::class.java))
                        parentAct.finish()
                    }
                )
            }))
        }

        (requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter as NavItemAdapter).swap(
            navList
        )
    }


    /**
     * Logged-in users go to profile editing with a result code, and everyone else goes to sign-in.
     */
    fun openMyData() {
        if (userPrefs.logged) {
            parentAct.openActivity(
                ProfileUpdateActivity::class.java,
                ProfileUpdateActivity.resultCodeProfile
            )
        } else {
            parentAct.openActivity(SignInActivity::class.java)
        }
    }

    companion object {
        var tag: String = "ProfileFragment"
    }
}
