/*
 * Draws a two-state toggle by hand: a rounded track whose color blends between two colors and a
 * white thumb that slides along it, both placed from progress. setChecked moves progress toward 0
 * or 1, either directly or through a ValueAnimator whose updates go to ViewAnimationListener.
 * onMeasure fixes the view at 51 by 44 dp.
 */
package io.evlenex.sweep.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.ui.listeners.ViewAnimationListener;

import io.evlenex.sweep.R;

import kotlin.jvm.internal.Intrinsics;

public final class IosSwitch extends CompoundButton {
   /**
    * Thumb position from 0, fully off, to 1, fully on; also the blend weight for the track color.
    */
   public float progress;
   /**
    * The running animation, if any; setChecked cancels it before starting another, so two
    * animations from this class never drive progress at once.
    */
   public ValueAnimator animator;
   public final float density;
   public final Paint paint;
   public final int onColor;
   public final int offColor;

   public IosSwitch(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      this.density = this.getResources().getDisplayMetrics().density;
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.onColor = ContextCompat.getColor(context, R.color.sw_switch_on);
      this.offColor = ContextCompat.getColor(context, R.color.az_ground_sunken);
      this.setClickable(true);
      this.setFocusable(true);
      this.setBackground(null);
      this.setMinimumWidth(0);
   }

   @Override
   public CharSequence getAccessibilityClassName() {
      return "android.widget.Switch";
   }

   @Override
   public final void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      float height = (float)this.getHeight();
      float density = this.density;
      // Track is 51x31 dp, centered vertically
      float top = (height - 31.0F * density) / 2.0F;
      float radius = 15.5F * density;
      Paint paint = this.paint;
      // The paint is reused for the thumb, so the thumb's shadow from the previous draw must be
      // removed before drawing the track.
      paint.clearShadowLayer();
      paint.setColor(ColorUtils.blendARGB(this.offColor, this.onColor, this.progress));
      int alpha;
      if (this.isEnabled()) {
         alpha = 255;
      } else {
         // Only the track is dimmed when disabled, because setColor(Color.WHITE) below resets alpha to
         // opaque for the thumb.
         alpha = 110;
      }

      paint.setAlpha(alpha);
      canvas.drawRoundRect(0.0F, top, 51.0F * density, top + 31.0F * density, radius, radius, paint);
      paint.setColor(Color.WHITE);
      paint.setShadowLayer(2.0F * density, 0.0F, 1.0F * density, 855638016);
      // Thumb center in dp runs from 15.5 at progress 0 to 35.5 at 1; with its 13.5 dp radius that
      // leaves 2 dp to each track end (15.5 - 13.5 and 51 - 35.5 - 13.5).
      float thumbCenter = this.progress * 20.0F + 15.5F;
      canvas.drawCircle(thumbCenter * density, top + radius, 13.5F * density, paint);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      float density = this.density;
      // Ignores the parent's measure specs; at density 2.0 the view is always 102 by 88 px, and at
      // that height the 31 dp track sits 6.5 dp below the top.
      this.setMeasuredDimension((int)(51.0F * density), (int)(44.0F * density));
   }

   @Override
   public void setChecked(boolean checked) {
      boolean changed;
      // Compared before super.setChecked, since afterwards isChecked already equals checked.
      if (checked != this.isChecked()) {
         changed = true;
      } else {
         changed = false;
      }

      super.setChecked(checked);
      float target;
      if (checked) {
         target = 1.0F;
      } else {
         target = 0.0F;
      }

      ValueAnimator current = this.animator;
      if (current != null) {
         current.cancel();
      }

      // Animates only for a real change on a laid-out view with system animations enabled;
      // otherwise progress jumps straight to the target and the view is redrawn.
      if (changed && this.isLaidOut() && ValueAnimator.areAnimatorsEnabled()) {
         current = ValueAnimator.ofFloat(new float[]{this.progress, target});
         current.setDuration((long)this.getResources().getInteger(R.integer.az_motion_fast));
         current.addUpdateListener(new ViewAnimationListener(0, this));
         current.start();
         this.animator = current;
      } else {
         this.progress = target;
         this.invalidate();
      }
   }
}
