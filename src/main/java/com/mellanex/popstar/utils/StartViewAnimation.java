/*
 * Plays an endless pulse on a view: it shrinks to 0.8 scale toward its bottom-centre and grows
 * back, one second each way. The constructor starts the shrink, and the shared listener chains
 * each finished animation to the next, so the cycle never stops on its own.
 */
package com.mellanex.popstar.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class StartViewAnimation
{
	private View view	;
	/**
	 * Chains 1→2, 2→3 and 3→2. Once scaleAnimation2 is running, the view alternates between 2 and
	 * 3 indefinitely.
	 */
	final Animation.AnimationListener animationListener	= new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(final Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(final Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(final Animation animation)
		{
			if (animation == scaleAnimation1)
			{
				view.startAnimation(scaleAnimation2);
			}
			if (animation == scaleAnimation2)
			{
				view.startAnimation(scaleAnimation3);
			}
			if (animation == scaleAnimation3)
			{
				view.startAnimation(scaleAnimation2);
			}
		}
	};
	/**
	 * The pivot is half the width and the full height of the view itself, so scaling anchors on
	 * the bottom edge's centre.
	 */
	private Animation scaleAnimation1	= new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
			0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
	private Animation scaleAnimation2;
	private Animation scaleAnimation3;
	
	{
		// Field initialisers and this block run in textual order before the constructor body, so
		// animationListener already exists when it is attached here.
		scaleAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnimation1.setDuration(1000);
		scaleAnimation1.setFillEnabled(true);
		// Fill-after holds the end scale between chained animations, so the view does not snap
		// back to full size.
		scaleAnimation1.setFillAfter(true);
		scaleAnimation1.setAnimationListener(animationListener);
		
		scaleAnimation2 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnimation2.setDuration(1000);
		scaleAnimation2.setFillEnabled(true);
		scaleAnimation2.setFillAfter(true);
		scaleAnimation2.setAnimationListener(animationListener);
		
		scaleAnimation3 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation3.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnimation3.setDuration(1000);
		scaleAnimation3.setFillEnabled(true);
		scaleAnimation3.setFillAfter(true);
		scaleAnimation3.setAnimationListener(animationListener);
	}
	
	public StartViewAnimation(View view)
	{
		this.view = view;
		// Starting with scaleAnimation2 begins the cycle by shrinking from full size.
		view.startAnimation(scaleAnimation2);
		
	}
	
}
