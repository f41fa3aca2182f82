/*
 * Shows a paged news list with pull to refresh and endless scrolling, and lets the user share an
 * item or open its link. Every load goes through the loadNews lambda: it is guarded by
 * loadingInProgress, waits 1150 ms, observes the view model's list for one page, and then either
 * replaces the list (page 1) or appends to it before advancing page. The scroll listener, the
 * refresh listener and the tab-enter observer all call loadNews, and the last two first reset
 * page, loadAllPagesComplete and loadingInProgress. Sharing loads the item image with Picasso,
 * writes it to a temp file and sends it through a FileProvider URI, with a text-only share as the
 * fallback.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.WebViewUtil
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.adapter.NewsAdapter
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File

class NewsFragment : Fragment() {

    /**
     * The mask and progress views are toggled together by showLoading.
     */
    private lateinit var loadingMask: View
    private lateinit var loadingProgress: View
    /**
     * This is set by a cast in onCreateView, so hosting the fragment in any other activity throws
     * there.
     */
    private lateinit var parentAct: MainActivity

    /**
     * This blocks overlapping loads. It is set true before the delayed request and set false only
     * when a response is accepted or paging is reset.
     */
    private var loadingInProgress = false
    /**
     * This is set once a response's first element is an EmptyModel. It stops scroll-triggered
     * loads until a refresh or a tab entry resets it.
     */
    private var loadAllPagesComplete = false
    /**
     * This stays false until the first response arrives, so scrolling cannot start loads before
     * the initial page. Once set, it is never cleared.
     */
    private var scrollChangedListener = false
    /**
     * This holds the next 1-based page to request. For example, after page 1 is accepted it holds
     * 2.
     */
    private var page = 1
    // Picasso holds a Target only weakly; this keeps the share image's Target until it loads.
    private var shareTarget: Target? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentAct = activity as MainActivity
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.loadingMask = requireView().findViewById<View>(R.id.viewLoadingNews).findViewById(R.id.viewLoading_mask)
        this.loadingProgress = requireView().findViewById<View>(R.id.viewLoadingNews).findViewById(R.id.viewLoading_progress)

        // News list
        val adapter = NewsAdapter()
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager =
            LinearLayoutManager(activity)

        adapter.setOnClickShare(object : NewsAdapter.OnClickItem {
            override fun onClick(model: NewsModel) {

                // A visible spinner means a share is already preparing, so repeated taps are
                // ignored.
                if (loadingProgress.visibility == View.VISIBLE) {
                    return
                }

                this@NewsFragment.showLoading(true)

                val target : Target = object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        try {
                            this@NewsFragment.showLoading(false)

                            // The URI is built from the file path before the bitmap is written.
                            // Every share reuses share.jpg, so each share overwrites the previous
                            // image.
                            val dir = BaseActivity.DIR_TEMP_FILES(parentAct.applicationContext)
                            val imageFolder = File(dir, "share.jpg")
                            val contentUri = FileProvider.getUriForFile(
                                parentAct.applicationContext,
                                parentAct.packageName + ".provider", imageFolder
                            )
                            parentAct.saveBitmap(bitmap, imageFolder)

                            val shareIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_STREAM, contentUri)
                                putExtra(Intent.EXTRA_TITLE, model.title)
                                putExtra(Intent.EXTRA_TEXT, model.title + "\n\n" + model.text.fromHtml() + "\n\n" + model.more)
                                // This lets the receiving app read the content URI without broader
                                // storage access.
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                type = "image/*"
                            }

                            this@NewsFragment.startActivity(Intent.createChooser(shareIntent, null))
                        } catch (e: Exception) {
                            // Any failure while saving the bitmap or launching the chooser ends
                            // with the error message, which also hides the spinner.
                            this@NewsFragment.errorShare()
                        }
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        // A failed download reports the error and does not fall back to a
                        // text-only share.
                        this@NewsFragment.errorShare()
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                    }
                }

                // Try first with image
                try {
                    shareTarget = target
                    Picasso.get().load(model.image)
                        .into(target)
                } catch (e: Exception) {

                    // Only exceptions thrown synchronously while starting the load reach here,
                    // such as an invalid image path. Download failures go to onBitmapFailed
                    // instead.
                    this@NewsFragment.showLoading(false)

                    // Text Only
                    val shareIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TITLE, model.title)
                        putExtra(Intent.EXTRA_TEXT, model.title + "\n\n" + model.text.fromHtml() + "\n\n" + model.more)
                        // This share carries no stream, so the text is sent as plain text.
                        type = "text/plain"
                    }

                    this@NewsFragment.startActivity(Intent.createChooser(shareIntent, null))
                }
            }
        })

        adapter.setOnClickMore(object : NewsAdapter.OnClickItem {
            override fun onClick(model: NewsModel) {
                // This opens the item's more link in the app's web view helper.
                WebViewUtil().openWebView(model.more, parentAct)
            }
        })


        // Load a page of news
        val loadNews = { page: Int, addLoading: Boolean ->

            if (!this.loadingInProgress) {
                // The flag is set before the delay so that scroll events during the 1150 ms wait
                // cannot start a second load.
                this.loadingInProgress = true
                if (addLoading) {
                    // The footer loading row is skipped on pull to refresh, where the swipe
                    // indicator already shows progress.
                    adapter.addLoading()
                }

                // A Handler created without a looper posts to the current thread, here the main
                // thread, after the delay.
                val handler = Handler()
                handler.postDelayed({
                    // The fragment is the observer's owner. The lambda's page parameter ties each
                    // observer to the page it requested, which the staleness check below relies
                    // on.
                    parentAct.newsViewModel.getList(page).observe(this@NewsFragment, object:
                        Observer<List<IModel>> {
                        override fun onChanged(list: List<IModel>?) {

                            // A response for a page other than the one the field now expects is
                            // stale, as paging was reset since it was requested, and is dropped.
                            if (page != this@NewsFragment.page) {
                                return
                            }
                            if (this@NewsFragment.page == 1) {

                                // On page 1, an EmptyModel first element marks the end of the
                                // data. The list is still swapped in, so the adapter shows
                                // whatever that list holds.
                                if (list!![0] is EmptyModel) {
                                    this@NewsFragment.loadAllPagesComplete = true
                                    adapter.removeLoading()
                                }

                                adapter.swap(list)
                                // The news tab badge is cleared once the first page is shown.
                                parentAct.tabNewsBadge.setValue(0)
                            } else {

                                // On later pages, an EmptyModel response appends nothing and only
                                // removes the footer loading row.
                                if (list!![0] is EmptyModel) {
                                    adapter.removeLoading()
                                    this@NewsFragment.loadAllPagesComplete = true
                                } else {
                                    adapter.add(list)
                                }
                            }

                            requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).isRefreshing =
                                false
                            // The page advances even after an EmptyModel response. For example, an
                            // empty page 3 leaves page at 4 with loadAllPagesComplete true, so no
                            // further request is made.
                            this@NewsFragment.page++
                            this@NewsFragment.scrollChangedListener = true
                            this@NewsFragment.loadingInProgress = false
                        }
                    })
                }, 1150)
            }
        }

        // Configure Active Pagination
        requireView().findViewById<NestedScrollView>(R.id.scrollView).viewTreeObserver.addOnScrollChangedListener(object :
            ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                if (this@NewsFragment.scrollChangedListener) {

                    // The content counts as scrolled to the end when its bottom fits within the
                    // visible height plus the scroll offset. For example, a bottom of 2400 with a
                    // height of 1800 and scrollY of 600 gives 2400 ≤ 2400, so the next page loads.
                    val childs = requireView().findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0)
                    val childsBottom = childs.bottom
                    val scroll =
                        requireView().findViewById<NestedScrollView>(R.id.scrollView).height + requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY

                    // if scrolled to the bottom of the content
                    if (childsBottom <= scroll) {
                        if (!this@NewsFragment.loadAllPagesComplete) {
                            // Repeated scroll events at the bottom are absorbed by the
                            // loadingInProgress check inside loadNews.
                            loadNews(this@NewsFragment.page, true)
                        }
                    }
                }
            }
        })


        // Configure Pull To Refresh
        requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resets paging so the next response replaces the list; a load already running is
                // superseded and its response dropped.
                this@NewsFragment.page = 1
                this@NewsFragment.loadAllPagesComplete = false
                this@NewsFragment.loadingInProgress = false

                loadNews(this@NewsFragment.page, false)
            }
        })

        // Configure Load Data For Enter In Tab
        parentAct.tabNewsEnterObserver.observe(viewLifecycleOwner, object: Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                // Entering the tab resets paging like a refresh does, but it shows the footer
                // loading row and always requests page 1.
                if (b == true) {
                    this@NewsFragment.page = 1
                    this@NewsFragment.loadAllPagesComplete = false
                    this@NewsFragment.loadingInProgress = false
                    loadNews(1, true)
                }
            }
        })
    }

    /**
     * The share guard reads loadingProgress visibility, so this also marks whether a share is in
     * progress.
     */
    fun showLoading(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        loadingProgress.visibility = visibility
        loadingMask.visibility = visibility
    }

    fun errorShare() {
        // The spinner is hidden first so that a later share tap is not ignored.
        showLoading(false)
        val error: String = parentAct.getString(R.string.error_share)
        parentAct.showMessage(error)
    }
}
