package app.ui.listeners

import android.animation.ValueAnimator
import android.view.View
import io.evlenex.sweep.ui.IosSwitch

/**
 * Per-frame update listener shared by several animators. Behaviour per [kind]:
 * - [KIND_SWITCH]: drives an iOS-style switch's progress and invalidates it.
 * - [KIND_INVALIDATE_PARENT]: invalidates the parent of the container view.
 * - any other value: drives the alpha of the icon view.
 */
/** Behaviour selectors for [ViewAnimationListener.kind]. */
private const val KIND_SWITCH = 0
private const val KIND_INVALIDATE_PARENT = 1

class ViewAnimationListener(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The view argument is ignored; this constructor always builds the parent-invalidating
     * listener with the container as target.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(container: View, view: View) : this(KIND_INVALIDATE_PARENT, container)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            KIND_SWITCH -> {
                val switch = target as IosSwitch
                // The animator must produce Float values, or the cast throws on the first frame.
                switch.progress = animation.animatedValue as Float
                switch.invalidate()
            }
            KIND_INVALIDATE_PARENT -> {
                val container = target as View
                (container.parent as View).invalidate()
            }
            else -> {
                val icon = target as View
                icon.alpha = animation.animatedValue as Float
            }
        }
    }
}
