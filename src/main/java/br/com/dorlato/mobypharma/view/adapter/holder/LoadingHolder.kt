/*
 * Plain view holder with no fields or binding; it only wraps the item view.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
