/*
 * Binds one news item to a RecyclerView row: the title, an HTML body that can collapse to a few
 * lines, a reformatted date, an image loaded with Picasso, and share and more buttons. The body is
 * first laid out at full length. A posted runnable then reads its line count to decide whether to
 * show the expand toggle and whether to collapse the text. Both button callbacks come from the
 * adapter and receive the bound model.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.view.adapter.NewsAdapter

import com.rey.material.widget.ProgressView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat

class NewsHolder(itemView: View, var onClickShare: NewsAdapter.OnClickItem?, var onClickMore: NewsAdapter.OnClickItem?) :
	RecyclerView.ViewHolder(itemView) {
	var labelTitle: TextView = itemView.findViewById(R.id.labelTitle)
	var labelText: TextView = itemView.findViewById(R.id.labelText)
	var labelMore: TextView = itemView.findViewById(R.id.labelMore)
	var imageView: ImageView = itemView.findViewById(R.id.imageView)
	var labelDate: TextView = itemView.findViewById(R.id.labelDate)
	var btnShare: ImageButton = itemView.findViewById(R.id.btnShare)
	var loadingImage: ProgressView = itemView.findViewById(R.id.loading_progress_xml)
	var btnLoadMoreText: ImageView = itemView.findViewById(R.id.btnLoadMoreText)
	var btnMore: ImageButton = itemView.findViewById(R.id.btnMore)

	/**
	 * Line limit for the collapsed body; the toggle compares lineCount against it to tell whether
	 * the text is currently collapsed or expanded.
	 */
	private var maxLinesText = 3

	public fun bindView(model: NewsModel) {

		// Reset the arrow, because a recycled row may still show the up arrow from an earlier
		// item.
		btnLoadMoreText.setImageResource(R.drawable.ic_keyboard_arrow_down);
		labelTitle.setText(model.title)
		labelText.setText(model.text.fromHtml())

		var labelTextAux = labelText
		// labelTextAux is the same view as labelText; the large limit lets layout report the full
		// line count before any collapsing.
		labelTextAux.setMaxLines(1000)

		// Measure the full text first, then collapse it if it exceeds maxLinesText
		labelText.post {
			// post runs after layout, so lineCount reflects the uncollapsed text; for example, an
			// 8-line body shows the toggle and is cut to 3 lines.
			if (labelTextAux.lineCount > maxLinesText) {
				btnLoadMoreText.visibility = View.VISIBLE
				labelText.setMaxLines(maxLinesText)

				btnLoadMoreText.setOnClickListener(object : View.OnClickListener {
					override fun onClick(view: View?) {
						// Collapsed text reports exactly 3 lines, which is not above the limit, so
						// a click expands it; expanded text with 8 lines is above 3, so a click
						// collapses it.
						if (labelText.lineCount > maxLinesText) {
							btnLoadMoreText.setImageResource(R.drawable.ic_keyboard_arrow_down);
							labelText.setMaxLines(maxLinesText)

						} else {
							btnLoadMoreText.setImageResource(R.drawable.ic_keyboard_arrow_up);
							labelText.setMaxLines(1000)

						}
					}
				})

			} else {
				btnLoadMoreText.visibility = View.GONE
			}
		}

		val simpleDateFormatISO = SimpleDateFormat(DateUtil.Format.ISO_SSS.string)
		val simpleDateFormatBR = SimpleDateFormat(DateUtil.Format.DATE_BR.string)

		try {
			labelDate.visibility = View.VISIBLE

			// Parses the stored ISO timestamp and reformats it as a date; any failure, including a
			// parse error, hides the label.
			labelDate.setText(
				simpleDateFormatBR.format(
					simpleDateFormatISO.parse(
						model.date
					)
				)
			)
		} catch (ex: Exception) {
			labelDate.visibility = View.GONE
		}

		if (model.image.length > 0) {
			Picasso.get().load(model.image).into(imageView, object : Callback {
				override fun onSuccess() {
					loadingImage.visibility = View.GONE
				}

				override fun onError(e: java.lang.Exception?) {
					imageView.setImageBitmap(null)
					loadingImage.visibility = View.GONE
				}
			})
		} else {
			// Cancelling first stops a pending load for a previous item from filling this recycled
			// image view.
			Picasso.get().cancelRequest(imageView)
			imageView.setImageBitmap(null)
		}

		// The more button appears only when the model carries a non-empty more value.
		if (model.more.length > 0) {
			btnMore.visibility = View.VISIBLE
		} else {
			btnMore.visibility = View.GONE
		}

		if (onClickMore != null) {
			btnMore.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View?) {
					onClickMore?.onClick(model)
				}
			})
		}

		if (onClickShare != null) {
			btnShare.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View?) {
					onClickShare?.onClick(model)
				}
			})
		}
	}
}
