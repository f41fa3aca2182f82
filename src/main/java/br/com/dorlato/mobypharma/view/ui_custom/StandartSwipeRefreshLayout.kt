package br.com.dorlato.mobypharma.view.ui_custom

import android.content.Context
import android.util.AttributeSet

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull-to-refresh container the app's layouts use (refresh of news, loyalty, orders).
 */
class StandartSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs)
