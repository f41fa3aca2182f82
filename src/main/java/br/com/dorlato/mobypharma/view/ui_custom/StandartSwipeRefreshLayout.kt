package br.com.dorlato.mobypharma.view.ui_custom

import android.content.Context
import android.util.AttributeSet

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull-to-refresh container the order, news, loyalty and address screens name in their layouts.
 */
class StandartSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs)
