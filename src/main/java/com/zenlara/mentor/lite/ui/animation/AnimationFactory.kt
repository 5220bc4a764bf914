package com.zenlara.mentor.lite.ui.animation

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimationFactory {

    /**
     * This object is used to create different animations defined in the project.
     * To perform an animation call the matching function of this object.
     */

    /**
     * This function creates the animation set
     * @param duration: animation longevity
     */
    private fun createScaleAnimation(duration: Long): Animation {
        // With true, every child uses the set's interpolator, which is set below.
        val animationSet = AnimationSet(true)

        // Scales both axes from 0.8 to 1.0 around the view's centre.
        val fadeIn = ScaleAnimation(
            0.8f, 1.0f, 0.8f, // Animation to scale view from 0.8 to 1.0 times its size on x-axis
            1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, // Specify the pivotX to be at the middle of the view on x-axis
            Animation.RELATIVE_TO_SELF, 0.5f // Specify the pivotY to be at the middle of the view on y-axis
        )

        // Pulses opacity between 0.9 and 1.0 alongside the scale.
        val transparent = AlphaAnimation(
            0.9f, 1.0f
        )

        // Six repeats with REVERSE give seven passes of alternating direction; the last runs
        // forward, so the view ends at full size and opacity.
        fadeIn.repeatCount = 6
        fadeIn.repeatMode = Animation.REVERSE

        transparent.repeatCount = 6
        transparent.repeatMode = Animation.REVERSE

        animationSet.addAnimation(fadeIn)
        animationSet.addAnimation(transparent)

        // The set's duration is applied to both children, so each pass lasts this long.
        animationSet.duration = duration
        // Keeps the final frame after the animation ends instead of snapping back.
        animationSet.fillAfter = true

        // use of accelerate interpolator
        animationSet.interpolator = AccelerateInterpolator()
        return animationSet
    }

    /**
     * This function performs the heartbeat animation. Call it with your view and you are done.
     * @param view: The view. For which you are giving the animation.
     */
    fun doHeartBeatAnimation(view: View) {
        view.startAnimation(createScaleAnimation(500))
    }

    /**
     * This function to perform move animation from right to left or pulling animation
     */
    fun moveFromRightToLeft(view: View) {
        // Starts 70% of the view's own width to the right and slides back into place.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.7f,  //fromXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //toXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromYValue
            Animation.RELATIVE_TO_SELF,
            0.0f //toYValue
        )

        translateAnimation.duration = 400
        view.startAnimation(translateAnimation)
    }

    /**
     * This function to perform move animation from left to right or pushing animation
     * @param listener: AnimationListener while animation starts or end
     */
    fun moveFromLeftToRight(view: View, listener: Animation.AnimationListener?) {
        // Slides 70% of the view's width to the right; without fillAfter the view returns to its
        // layout position when done.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromXValue
            Animation.RELATIVE_TO_SELF,
            0.7f,  //toXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromYValue
            Animation.RELATIVE_TO_SELF,
            0.0f //toYValue
        )

        translateAnimation.duration = 400
        // The listener may be null, in which case no start or end events are reported.
        translateAnimation.setAnimationListener(listener)
        view.startAnimation(translateAnimation)
    }

    /**
     * This animation appears from bottom
     * @param listener: AnimationListener while animation starts or end
     */
    fun moveFromBottom(view: View, listener: Animation.AnimationListener) {
        // Starts two view heights below its position and slides up into place.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //toXValue
            Animation.RELATIVE_TO_SELF,
            2.0f,  //fromYValue
            Animation.RELATIVE_TO_SELF,
            0.0f //toYValue
        )

        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(listener)
        view.startAnimation(translateAnimation)
    }

    /**
     * This animation disappear animation to bottom
     * @param listener: AnimationListener while animation starts or end
     */
    fun moveToBottom(view: View, listener: Animation.AnimationListener) {
        // Slides down by two view heights; without fillAfter the view is drawn back in place at
        // the end unless the listener hides it.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //toXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromYValue
            Animation.RELATIVE_TO_SELF,
            2.0f //toYValue
        )

        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(listener)
        view.startAnimation(translateAnimation)
    }

    /**
     * This animation slides the view in horizontally from the left
     * @param listener: AnimationListener while animation starts or end
     */
    fun moveFromTop(view: View, listener: Animation.AnimationListener) {
        // Despite the name, this moves only along x: it starts two view widths to the left.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -2.0f,  //fromXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //toXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromYValue
            Animation.RELATIVE_TO_SELF,
            0.0f //toYValue
        )

        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(listener)
        view.startAnimation(translateAnimation)
    }

    /**
     * This animation slides the view out horizontally to the left
     * @param listener: AnimationListener while animation starts or end
     */
    fun moveToTop(view: View, listener: Animation.AnimationListener) {
        // Despite the name, this moves only along x: it ends two view widths to the left.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromXValue
            Animation.RELATIVE_TO_SELF,
            -2.0f,  //toXValue
            Animation.RELATIVE_TO_SELF,
            0.0f,  //fromYValue
            Animation.RELATIVE_TO_SELF,
            0.0f //toYValue
        )

        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(listener)
        view.startAnimation(translateAnimation)
    }

    /**
     * This animation to disappear the view
     */
    fun disappear(view: View) {
        // Fades from 0.8 rather than full opacity, and with no fillAfter the view is fully visible
        // again after 400 ms.
        val alphaAnimation = AlphaAnimation(0.8f, 0.0f)

        alphaAnimation.duration = 400
        view.startAnimation(alphaAnimation)
    }

    /**
     * This animation to appear the view
     */
    fun appear(view: View) {
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)

        alphaAnimation.duration = 400
        view.startAnimation(alphaAnimation)
    }

}
