// Stand-in for the Lighter library's highlight parameters (me.samlss.lighter.parameter), which no
// registry here serves: what MainActivityTourRunnable sets on each highlighted view.
package me.samlss.lighter.parameter

import me.samlss.lighter.shape.OvalShape

/** Margins moving a tip layout away from its place beside the highlighted view (pixels). */
class MarginOffset(
    internal val leftOffset: Int,
    internal val topOffset: Int,
    internal val rightOffset: Int,
    internal val bottomOffset: Int
)

/** One highlighted view: its id, the tip layout shown beside it, the shape lit around it. */
class LighterParameter private constructor(
    internal val highlightedViewId: Int,
    internal val tipLayoutId: Int,
    internal val lighterShape: OvalShape,
    internal val tipViewRelativeDirection: Int,
    internal val tipViewRelativeOffset: MarginOffset
) {
    class Builder {
        private var highlightedViewId = 0
        private var tipLayoutId = 0
        private var lighterShape = OvalShape()
        private var direction = 3
        private var offset = MarginOffset(0, 0, 0, 0)

        fun setHighlightedViewId(id: Int) = apply { highlightedViewId = id }
        fun setTipLayoutId(id: Int) = apply { tipLayoutId = id }
        /**
         * This stub takes only an OvalShape, while the Lighter library accepts its other highlight
         * shapes as well.
         */
        fun setLighterShape(shape: OvalShape) = apply { lighterShape = shape }

        /** Where the tip goes: 0 left of the view, 1 above, 2 right of it, 3 (default) below. */
        fun setTipViewRelativeDirection(direction: Int) = apply { this.direction = direction }
        fun setTipViewRelativeOffset(offset: MarginOffset) = apply { this.offset = offset }
        fun build() = LighterParameter(highlightedViewId, tipLayoutId, lighterShape, direction, offset)
    }
}
