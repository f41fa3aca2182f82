/*
 * Shows an institutional HTML text from a SocialModel passed in the launching Intent, with a
 * loading overlay until images start to resolve. onCreate registers observers on two LiveData
 * fields and sets loading to true. It then, on a background thread, rewrites valor and turns it
 * into a Spanned with Html.fromHtml and an ImageGetter that downloads and scales each image,
 * posting the result. The observers run on the main thread: they put the Spanned into
 * institutionalLabel and show or hide the mask and progress views. The options menu has an up
 * action that finishes and an about item that opens AboutActivity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.SocialModel

import java.io.InputStream
import java.net.URL

import kotlinx.android.synthetic.main.activity_institutional.*
import org.jetbrains.anko.doAsync

class InstitutionalActivity : BaseActivity() {
    companion object {
        const val EXTRA_INSTITUTIONAL = "EXTRA_INSTITUTIONAL"
    }

    /**
     * Holds the model from the Intent; its valor text is rewritten in place by the background
     * work.
     */
    lateinit var socialModel:SocialModel
    var html = MutableLiveData<Spanned>()
    /**
     * Drives the overlay; set directly on the main thread, but only posted from the background
     * thread.
     */
    var loading = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_institutional)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The extra must hold a SocialModel; a missing extra gives null and the cast throws.
        socialModel = intent.getSerializableExtra(EXTRA_INSTITUTIONAL) as SocialModel
        html.observe(this, Observer {
            institutionalLabel.text = it
        })

        loading.observe(this, Observer {
            // Comparing with true makes a null value count as hidden.
            viewLoading.findViewById<View>(R.id.viewLoading_mask).visibility = if (it==true) View.VISIBLE else View.GONE
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility = if (it==true) View.VISIBLE else View.GONE
        })

        // Set before the background work starts, so the overlay is visible from the first frame.
        loading.value = true

        doAsync {

            // An escaped placeholder image makes the image getter run at least once, which hides the loading view
            socialModel.valor += "&lt;img src=&quot;./&quot; /&gt;"

            // The ampersand is not escaped, so the appended placeholder keeps its entities. After
            // these replacements every angle bracket and quote in valor is an entity.
            socialModel.valor = socialModel.valor?.replace("<", "&lt;")
            socialModel.valor = socialModel.valor?.replace(">", "&gt;")
            socialModel.valor = socialModel.valor?.replace("\"", "&quot;")

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                // This first pass decodes those entities, and any already in the text, back into
                // characters, giving a plain markup string for the second pass to parse.
                val newHtmlString: String = Html.fromHtml(socialModel.valor, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString()
                // The ImageGetter runs during this parse, on this background thread, once per img
                // tag, so both LiveData values must be posted.
                html.postValue(Html.fromHtml(newHtmlString, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV, object : Html.ImageGetter {
                    override fun getDrawable(source: String): Drawable? {
                        // The overlay is hidden on the first image request, before its download
                        // finishes.
                        loading.postValue(false)

                        var d: Drawable? = null
                        try {
                            // A response whose content is not an InputStream makes the cast throw,
                            // which the catch handles.
                            val `is` = URL(source).getContent() as InputStream
                            d = Drawable.createFromStream(`is`, "")
                            val imageWidth = d.intrinsicWidth
                            // For example, a 1080 px screen at 420 dpi gives 1080 minus 84, which
                            // is 996 px, and the cap leaves 996.
                            val width = Resources.getSystem().displayMetrics.widthPixels - convertDpToPixel(32f, applicationContext).toInt()
                            val newWidth = Math.min(width, 1024)
                            // Keeps the aspect ratio: a 500×250 image gives ratio 1.992 and height
                            // 498.
                            val ratio = newWidth.toDouble() / imageWidth
                            val scaleHeight = ratio * d.intrinsicHeight
                            val height = scaleHeight.toInt()
                            d.setBounds(0, 0, newWidth, height)
                        } catch (e: Exception) {
                            // Any failure yields a transparent zero-size drawable so nothing is
                            // drawn. This includes the "./" placeholder, which has no protocol and
                            // makes URL throw.
                            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                            colorDrawable.setBounds(0, 0, 0, 0)
                            return colorDrawable
                        }
                        return d
                    }
                }, null))

            } else {

                // Same two-pass parse and image scaling as above, with the legacy single-argument
                // fromHtml for versions below N.
                val newHtmlString: String = Html.fromHtml(socialModel.valor).toString()
                html.postValue(Html.fromHtml(newHtmlString,  object : Html.ImageGetter {
                    override fun getDrawable(source: String): Drawable? {
                        loading.postValue(false)

                        var d: Drawable? = null
                        try {
                            val `is` = URL(source).getContent() as InputStream
                            d = Drawable.createFromStream(`is`, "")
                            val imageWidth = d!!.intrinsicWidth
                            val width = Resources.getSystem().displayMetrics.widthPixels - convertDpToPixel(32f, applicationContext).toInt()
                            val newWidth = Math.min(width, 1024)
                            val ratio = newWidth.toDouble() / imageWidth
                            val scaleHeight = ratio * d!!.intrinsicHeight
                            val height = scaleHeight.toInt()
                            d!!.setBounds(0, 0, newWidth, height)
                        } catch (e: Exception) {
                            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                            colorDrawable.setBounds(0, 0, 0, 0)
                            return colorDrawable
                        }
                        return d
                    }
                }, null))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home){
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_about, menu)

        menu.findItem(R.id.action_about).setOnMenuItemClickListener {
            val intent = Intent(applicationContext, AboutActivity::class.java)
            startActivity(intent)

            true
        }

        return true
    }

    /**
     * Scales by densityDpi over 160: 32 dp at 480 dpi gives 96 px. A null context falls back to
     * the system resources.
     */
    fun convertDpToPixel (dp:Float, context: Context?):Float {
        val resources: Resources
        if (context!=null) {
            resources = context.resources
        } else{
            resources = Resources.getSystem()
        }

        val metrics = resources.displayMetrics
        val px = dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        return px
    }
}
