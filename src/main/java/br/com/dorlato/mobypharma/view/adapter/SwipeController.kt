/*
 * Drives swipe gestures on a RecyclerView whose holders implement IActionHolder, moving only each
 * holder's mainView and making a left or right action view visible. getMovementFlags picks the
 * allowed directions from the actions the holder has. onChildDraw tracks the drag, shows the
 * matching action, and restyles it with a short vibration whenever the drag crosses the threshold
 * distance. The side chosen while drawing is kept in buttonShowedState, which onSwiped later reads
 * to call the left or right handler of SwipeControllerActions with the adapter position. Dragging
 * to reorder is turned off.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.adapter.holder.IActionHolder
import kotlin.math.absoluteValue

class SwipeController<T : IActionHolder>(private val buttonsActions: SwipeControllerActions, context: Context) : ItemTouchHelper.Callback() {

    var context : Context = context
    /**
     * Side whose action the last onChildDraw showed. It starts as GONE and is what onSwiped uses
     * to pick the handler, so it follows the sign of the last dX drawn before the swipe completed.
     */
    private var buttonShowedState : ButtonsState = ButtonsState.GONE
    private var swipeBack = false
    /**
     * True while the current action is styled as armed, past limitToSwipe. One flag is shared by
     * both sides, so each crossing of the limit restyles and vibrates once rather than on every
     * frame.
     */
    private var styleChanged = false
    /**
     * Set on the first onChildDraw; after that widthElement and limitToSwipe are reused for every
     * later item. For example, a 1000 px wide mainView gives limitToSwipe 1000 * 0.3 = 300 px.
     */
    private var limitCalculated = false
    private var widthElement = 0
    private var limitToSwipe = 0f
    /**
     * Action view made visible by the previous draw. It is hidden at the start of each frame so
     * only one side shows at a time.
     */
    private var currentAction : View? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only a left action allows swiping toward END, and only a right action allows swiping
        // toward START. Both or neither allow either direction.
        val swipeFlags = if((viewHolder as IActionHolder).hasActionLeft && ! viewHolder.hasActionRight) ItemTouchHelper.END
        else if (! viewHolder.hasActionLeft && viewHolder.hasActionRight) ItemTouchHelper.START
        else ItemTouchHelper.START or ItemTouchHelper.END
        // Drag flags are 0, so items can't be reordered; onMove returning false matches that.
        return makeMovementFlags(0, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // this is where the magic happens, by default is 0.5f, so half the viewHolder to swipe
        return 0.3f
    }

    /**
     * Runs once the drag passes the 0.3 threshold. If the state were still GONE, neither handler
     * would be called.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (buttonShowedState == ButtonsState.LEFT_VISIBLE) {
            buttonsActions.onLeftClicked(viewHolder.adapterPosition)
        } else if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
            buttonsActions.onRightClicked(viewHolder.adapterPosition)
        }
    }

    /**
     * Passes mainView to the default UI util instead of the whole item view, so selection effects
     * apply to mainView only.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null) {
            val viewHolderMain = viewHolder as IActionHolder
            getDefaultUIUtil().onSelected(viewHolderMain.mainView);
        }
    }

    /**
     * Same delegation as onChildDraw, applied to mainView for the draw-over pass.
     */
    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val viewHolderMain = viewHolder as IActionHolder
        getDefaultUIUtil().onDrawOver(c, recyclerView, viewHolderMain.mainView, dX, dY, actionState, isCurrentlyActive)
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack) {
            swipeBack = buttonShowedState !== ButtonsState.GONE
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    /**
     * Resets mainView after the swipe ends or is cancelled, since mainView is the view that
     * onChildDraw translates.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val viewHolderMain = viewHolder as IActionHolder
        getDefaultUIUtil().clearView(viewHolderMain.mainView)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val viewHolderMain = viewHolder as IActionHolder

        if(!limitCalculated) {
            widthElement = viewHolderMain.mainView.width
            limitToSwipe = widthElement * getSwipeThreshold(viewHolder)
            limitCalculated = true
        }

        // Example: with limitToSwipe at 300, a dX of -350 is above the limit and a dX of 120 is
        // not, whatever the direction.
        val isAboveLimit = dX.absoluteValue > limitToSwipe

        currentAction?.visibility = View.GONE
        // A dX of exactly 0 falls into the else branch and selects the right action.
        currentAction = if (dX > 0){
            buttonShowedState = ButtonsState.LEFT_VISIBLE
            viewHolderMain.actionLeft
        } else {
            buttonShowedState = ButtonsState.RIGHT_VISIBLE
            viewHolderMain.actionRight
        }

        // Restyles only when the armed state changes. Crossing outward sets the primary colour, a
        // 1.3x icon and a translucent primary background with alpha 30 of 255. Crossing back
        // restores grey and scale 1.
        if (dX > 0){
            if(isAboveLimit && ! styleChanged) {
                vibrateDevice()
                viewHolderMain.labelActionLeft.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                viewHolderMain.iconActionLeft.animate().scaleY(1.3f).scaleX(1.3f)
                viewHolderMain.iconActionLeft.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                viewHolderMain.actionLeft.setBackgroundColor(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(context, R.color.colorPrimary),
                        30
                    )
                )
                styleChanged = true
            }
            else if(! isAboveLimit && styleChanged){
                vibrateDevice()
                viewHolderMain.labelActionLeft.setTextColor(ContextCompat.getColor(context, R.color.colorGrey))
                viewHolderMain.iconActionLeft.animate().scaleY(1f).scaleX(1f)
                viewHolderMain.iconActionLeft.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey))
                viewHolderMain.actionLeft.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorFateSecondaryGrey3
                    )
                )
                styleChanged = false
            }
        }
        else{
            if(isAboveLimit && ! styleChanged){
                vibrateDevice()
                viewHolderMain.labelActionRight.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                viewHolderMain.iconActionRight.animate().scaleY(1.3f).scaleX(1.3f)
                viewHolderMain.iconActionRight.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                viewHolderMain.actionRight.setBackgroundColor(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        ), 30
                    )
                )
                styleChanged = true
            }
            else if(! isAboveLimit && styleChanged){
                vibrateDevice()
                viewHolderMain.labelActionRight.setTextColor(ContextCompat.getColor(context, R.color.colorGrey))
                viewHolderMain.iconActionRight.animate().scaleY(1f).scaleX(1f)
                viewHolderMain.iconActionRight.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey))
                viewHolderMain.actionRight.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorFateSecondaryGrey3
                    )
                )
                styleChanged = false
            }
        }

        // Shown after the styling, so the chosen side is visible when mainView is translated by dX
        // below.
        currentAction!!.visibility = View.VISIBLE
        getDefaultUIUtil().onDraw(c, recyclerView, viewHolderMain.mainView, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Emits a 40 ms pulse. API 26 and later use a VibrationEffect with the default amplitude;
     * older versions use the plain duration overload.
     */
    fun vibrateDevice() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                //deprecated in API 26
                vibrator.vibrate(40)
            }
        }
    }

    /**
     * GONE only until the first onChildDraw; after that the state is always one of the two sides.
     */
    enum class ButtonsState {
        GONE, LEFT_VISIBLE, RIGHT_VISIBLE
    }

}
