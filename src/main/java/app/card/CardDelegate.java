/*
 * Keeps the drawables and layout numbers that a MaterialCardView draws with: a background shape, a
 * foreground shape and, for clickable cards, a layer of ripple, foreground shape and checked icon.
 * All of these shapes share one shape model, which setShapeAppearanceModel applies to every shape
 * that exists. Insets and content padding grow with the card's maximum elevation and the largest
 * corner compensation when compat padding is on. The checked icon fades in or out through a
 * ValueAnimator whose duration scales with how far the progress still has to move. The constructor
 * builds both shapes and must run before any other method.
 */
package app.card;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.license.b0_2;

import com.google.android.material.card.MaterialCardView;

import f0.e_2;

import io.evlenex.sweep.R;

import java.util.WeakHashMap;

import m3.d_2;
import m3.g_2;
import m3.i;
import m3.j_2;
import m3.k_2;

import p0.AnimationUpdateListener;
import p0.m0_2;

public final class CardDelegate {
  /**
   * A round corner of radius r reaches r × (1 − cos 45°) in from the edge along its diagonal; r =
   * 10 gives about 2.93.
   */
  public static final double COS_45 = Math.cos(Math.toRadians(45.0));
  /**
   * Used as the checked icon when null is passed to setCheckedIcon; from API 29 on it is null, so
   * the icon layer then holds null.
   */
  public static final ColorDrawable TRANSPARENT =
      Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? new ColorDrawable() : null;
  public final MaterialCardView cardView;

  /**
   * updateContentPadding adds the corner offset to each of these four values.
   */
  public final Rect contentBounds = new Rect();
  /**
   * Drawn as the card's background, wrapped with the compat-padding insets by setupBackground.
   */
  public final g_2 cardBackground;
  /**
   * Sits in the middle of the checked layer, or alone as the foreground when the card is not
   * clickable.
   */
  public final g_2 foregroundShape;

  /**
   * Only change this through setShapeAppearanceModel, so the background, foreground and ripple
   * shapes keep the same outline.
   */
  public k_2 shapeAppearanceModel;
  public Drawable checkedIcon;

  // Value animated from 0 to 1 based on the card's checked state.
  public float checkedProgress = 0f;

  public ColorStateList rippleColor;
  public ColorStateList checkedIconTint;
  public ColorStateList strokeColor;

  /**
   * Built on first use by createCheckedLayerDrawable; layer index 2 holds the checked icon and is
   * the layer that setCheckedIcon and updateCheckedLayerInsets change.
   */
  public LayerDrawable checkedLayer;

  /**
   * When true, setupBackground leaves the card's current background in place.
   */
  public boolean backgroundSet = false;

  public boolean checkedState;
  public RippleDrawable rippleDrawable;
  public g_2 rippleShape;

  /**
   * Either checkedLayer or foregroundShape; updateForegroundDrawable compares the old and new
   * value by reference.
   */
  public Drawable foregroundDrawable;

  public final TimeInterpolator checkedInterpolator;

  /**
   * Time in ms for a full run from 0 to 1; shorter runs get a proportional share.
   */
  public final int showDuration;

  public final int hideDuration;

  /**
   * At most one runs at a time; setChecked cancels the previous one before it starts another.
   */
  public ValueAnimator checkedAnimator;

  public int checkedIconMargin;

  public int checkedIconInset;

  public int checkedIconGravity;

  public int contentPadding;

  public CardDelegate(MaterialCardView materialCardView, AttributeSet attributeSet) {
    cardView = materialCardView;

    cardBackground = new g_2(
        materialCardView.getContext(), attributeSet, R.attr.materialCardViewStyle,
        R.style.Widget_MaterialComponents_CardView);
    cardBackground.i(materialCardView.getContext());
    cardBackground.m();

    // Starts from the background's current model, so only the corner sizes are overridden below.
    j_2 builder = cardBackground.g.a.e();
    TypedArray a = materialCardView.getContext().obtainStyledAttributes(attributeSet,
        p2.a_2.b,
        R.attr.materialCardViewStyle, R.style.CardView);
    // When the styled attribute at index 3 is set, its dimension becomes the size of all four
    // corners.
    if (a.hasValue(3)) {
      float r = a.getDimension(3, 0f);
      builder.e = new m3.a_2(r);
      builder.f = new m3.a_2(r);
      builder.g = new m3.a_2(r);
      builder.h = new m3.a_2(r);
    }
    // Created before setShapeAppearanceModel runs, so the first model also reaches the foreground
    // shape.
    foregroundShape = new g_2();
    setShapeAppearanceModel(builder.a());

    checkedInterpolator =
        e_2.W(
            materialCardView.getContext(),
            R.attr.motionEasingLinearInterpolator,
            q2.a_2.a);
    showDuration =
        e_2.V(
            materialCardView.getContext(),
            R.attr.motionDurationShort2,
            300);
    hideDuration =
        e_2.V(
            materialCardView.getContext(),
            R.attr.motionDurationShort1,
            300);

    // The array is recycled only after the last read from it.
    a.recycle();
  }

  // How far a corner of the given treatment and size reaches in from the card's edge.
  public static float getCornerEdgeCompensation(b0_2 cornerTreatment, float cornerSize) {
    // For an i treatment the size is scaled by (1 − cos 45°); size 10 gives about 2.93.
    if (cornerTreatment instanceof i) {
      return (float) (cornerSize * (1f - COS_45));
    } else if (cornerTreatment instanceof d_2) {
      // A d_2 treatment reaches in half its size; size 10 gives 5.
      return cornerSize / 2f;
    }
    // Any other treatment, null included, adds nothing.
    return 0f;
  }

  /**
   * Returns the largest edge compensation of the four corners, each size read from the background
   * shape; the result feeds the insets and the content padding.
   */
  public final float getMaxCornerSize() {
    b0_2 topLeftCornerTreatment = shapeAppearanceModel.a;
    b0_2 topRightCornerTreatment = shapeAppearanceModel.b;
    b0_2 bottomRightCornerTreatment = shapeAppearanceModel.c;
    b0_2 bottomLeftCornerTreatment = shapeAppearanceModel.d;
    g_2 background = cardBackground;
    float cornerSize = background.g();
    float topRightCornerSize = background.g.a.f.a(background.f());
    float bottomRightCornerSize = background.g.a.g.a(background.f());
    float bottomLeftCornerSize = background.g.a.h.a(background.f());

    return Math.max(Math.max(
        getCornerEdgeCompensation(topLeftCornerTreatment, cornerSize),
        getCornerEdgeCompensation(topRightCornerTreatment, topRightCornerSize)),
        Math.max(
            getCornerEdgeCompensation(bottomRightCornerTreatment, bottomRightCornerSize),
            getCornerEdgeCompensation(bottomLeftCornerTreatment, bottomLeftCornerSize)));
  }

  public final LayerDrawable createCheckedLayerDrawable() {
    // The ripple is created once, with its own shape, so later shape changes reach it through
    // rippleShape.
    if (rippleDrawable == null) {
      int[] stateSet = k3.a_2.a;
      rippleShape = new g_2(shapeAppearanceModel);

      // rippleShape is the mask, so the ripple stays inside the card's outline.
      rippleDrawable = new RippleDrawable(rippleColor, null, rippleShape);
    }

    if (checkedLayer == null) {
      // Layers are drawn bottom to top: ripple, foreground shape, checked icon.
      checkedLayer = new LayerDrawable(new Drawable[]{rippleDrawable, foregroundShape, checkedIcon});
      // The id lets setCheckedIcon replace the icon layer in place.
      checkedLayer.setId(2, R.id.mtrl_card_checked_layer_id);
    }

    return checkedLayer;
  }

  /**
   * Insets are zero without compat padding. Horizontal is 1.5 × max elevation and vertical is 1 ×
   * max elevation, each plus the largest corner compensation when isCompatPaddingNeeded holds,
   * rounded up; elevation 4 with no corner term gives 6 and 4.
   */
  public final b_2 createInsetDrawable(Drawable drawable) {
    int vInset = 0;
    int hInset = 0;
    if (cardView.getUseCompatPadding()) {
      float hShadow = 1.5f;
      float vShadow = 1f;
      hInset = (int) Math.ceil(hShadow * cardView.getMaxCardElevation() +
          (isCompatPaddingNeeded() ? getMaxCornerSize() : 0));
      vInset = (int) Math.ceil(vShadow * cardView.getMaxCardElevation() +
          (isCompatPaddingNeeded() ? getMaxCornerSize() : 0));
    }
    // The vertical value is passed first, then the horizontal one, and then both again.
    return new b_2(drawable, vInset, hInset, vInset, hInset);
  }

  /**
   * Places the checked icon in the corner named by checkedIconGravity. For example, width 300,
   * inset 16, margin 24, no compat padding and END gravity give a left offset of 260 and a right
   * offset of 16. Does nothing until the checked layer exists.
   */
  public final void updateCheckedLayerInsets(int width, int height) {
    if (checkedLayer != null) {
      int expandedWidth;
      int expandedHeight;
      if (cardView.getUseCompatPadding()) {
        float hShadow = 1.5f;
        float vShadow = 1.0f;
        // Twice the per-side compat inset, since the card loses that inset on both sides.
        expandedWidth = (int) Math.ceil(2 * (hShadow * cardView.getMaxCardElevation() +
                (isCompatPaddingNeeded() ? getMaxCornerSize() : 0)));
        expandedHeight = (int) Math.ceil(2 * (vShadow * cardView.getMaxCardElevation() +
                (isCompatPaddingNeeded() ? getMaxCornerSize() : 0)));
      } else {
        expandedWidth = 0;
        expandedHeight = 0;
      }
      boolean end = (checkedIconGravity & Gravity.END) == Gravity.END;
      int offsetLeft, offsetRight;
      if (end) {
        offsetLeft = width - checkedIconInset - checkedIconMargin - expandedHeight;
        offsetRight = checkedIconInset;
      } else {
        offsetLeft = checkedIconInset;
        offsetRight = width - checkedIconInset - checkedIconMargin - expandedHeight;
      }
      boolean bottom = (checkedIconGravity & Gravity.BOTTOM) == Gravity.BOTTOM;
      int offsetTop, offsetBottom;
      if (bottom) {
        offsetTop = height - checkedIconInset - checkedIconMargin - expandedWidth;
        offsetBottom = checkedIconInset;
      } else {
        offsetTop = checkedIconInset;
        offsetBottom = height - checkedIconInset - checkedIconMargin - expandedWidth;
      }
      WeakHashMap viewMap = m0_2.a;
      // In right-to-left layouts left and right are swapped, so END and START follow the layout
      // direction.
      if (cardView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
        int temp = offsetLeft;
        offsetLeft = offsetRight;
        offsetRight = temp;
      }
      checkedLayer.setLayerInset(2, offsetLeft, offsetTop, offsetRight, offsetBottom);
    }
  }

  /**
   * Does nothing when there is no icon.
   */
  public final void setChecked(boolean checked, boolean animate) {
    Drawable checkedIcon = this.checkedIcon;
    if (checkedIcon != null) {
      if (animate) {
        float end = checked ? 1f : 0f;
        // The duration follows this distance, so a reversal halfway through takes half the time:
        // checking from progress 0.4 with showDuration 300 runs 0.6 × 300 = 180 ms.
        float startProgressEndProgressDiff = checked ? 1f - checkedProgress : checkedProgress;

        if (checkedAnimator != null) {
          checkedAnimator.cancel();
          checkedAnimator = null;
        }

        // Starts from the current progress, so an interrupted animation carries on from where it
        // stopped.
        checkedAnimator = ValueAnimator.ofFloat(checkedProgress, end);
        checkedAnimator.addUpdateListener(new AnimationUpdateListener(2, this));
        checkedAnimator.setInterpolator(checkedInterpolator);
        checkedAnimator.setDuration((long) (startProgressEndProgressDiff * (checked ? showDuration : hideDuration)));
        checkedAnimator.start();
      } else {
        // Without animation the icon jumps to fully shown (255) or hidden (0), and the progress
        // matches.
        checkedIcon.setAlpha(checked ? 255 : 0);
        checkedProgress = checked ? 1f : 0f;
      }
    }
  }

  public final void setCheckedIcon(Drawable drawable) {
    if (drawable != null) {
      // mutate() keeps the tint from changing other users of the same drawable.
      this.checkedIcon = drawable.mutate();
      i0.a_2.h(this.checkedIcon, checkedIconTint);
      // Re-applies the card's checked state without animation, so the new icon's alpha matches it
      // at once.
      setChecked(cardView.p, false);
    } else {
      this.checkedIcon = TRANSPARENT;
    }
    if (checkedLayer != null) {
      // Swaps the icon inside a layer that already exists; a layer built later picks up
      // this.checkedIcon itself.
      checkedLayer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, this.checkedIcon);
    }
  }

  public final void setShapeAppearanceModel(k_2 shapeAppearanceModel) {
    this.shapeAppearanceModel = shapeAppearanceModel;
    g_2 cardBackground = this.cardBackground;
    cardBackground.setShapeAppearanceModel(shapeAppearanceModel);
    cardBackground.B = !cardBackground.g.a.d(cardBackground.f());
    g_2 foregroundShape = this.foregroundShape;
    // The null checks allow this to run while a shape is still missing.
    if (foregroundShape != null) {
      foregroundShape.setShapeAppearanceModel(shapeAppearanceModel);
    }

    if (rippleShape != null) {
      rippleShape.setShapeAppearanceModel(shapeAppearanceModel);
    }
  }

  /**
   * True only when corner overlap is prevented, the background shape's check passes and compat
   * padding is on.
   */
  public final boolean isCompatPaddingNeeded() {
    MaterialCardView cardView = this.cardView;
    return cardView.getPreventCornerOverlap()
        && cardBackground.g.a.d(cardBackground.f())
        && cardView.getUseCompatPadding();
  }

  /**
   * Starting at the card, walks up while each view duplicates its parent's state and the parent is
   * a View, then returns whether the last view reached is clickable.
   */
  public final boolean hasClickableAncestor() {
    View parent = cardView;
    if (parent.isClickable()) {
      return true;
    }
    while (parent.isDuplicateParentStateEnabled() && parent.getParent() instanceof View) {
      parent = (View) parent.getParent();
    }
    return parent.isClickable();
  }

  public final void updateForegroundDrawable() {
    Drawable fgDrawable = foregroundDrawable;
    // Only clickable cards get the ripple and check layer; others just get the plain foreground
    // shape.
    foregroundDrawable = hasClickableAncestor() ? createCheckedLayerDrawable() : foregroundShape;
    if (fgDrawable != foregroundDrawable) {
      // Swapping the drawable inside an existing InsetDrawable keeps its insets; otherwise a new
      // inset wrapper is made.
      if (cardView.getForeground() instanceof InsetDrawable) {
        ((InsetDrawable) cardView.getForeground()).setDrawable(foregroundDrawable);
      } else {
        cardView.setForeground(createInsetDrawable(foregroundDrawable));
      }
    }
  }

  public final void updateContentPadding() {
    MaterialCardView cardView = this.cardView;
    float extraOffset;
    // The offset is zero unless overlap prevention needs it or compat padding with corners
    // applies.
    if ((!cardView.getPreventCornerOverlap() || cardBackground.g.a.d(cardBackground.f()))
        && !isCompatPaddingNeeded()) {
      extraOffset = 0f;
    } else {
      extraOffset = getMaxCornerSize();
    }
    // With both overlap prevention and compat padding on, the offset drops by (1 − cos 45°) ×
    // radius and is truncated; corner term 10 and radius 10 give 10 − 2.93 = 7.07, so 7.
    int realExtraOffset = (int) (extraOffset - (cardView.getPreventCornerOverlap() && cardView.getUseCompatPadding()
        ? (float) ((1.0 - COS_45) * cardView.getCardViewRadius()) : 0f));
    Rect contentBounds = this.contentBounds;
    cardView.i
        .set(contentBounds.left + realExtraOffset, contentBounds.top + realExtraOffset,
            contentBounds.right + realExtraOffset, contentBounds.bottom + realExtraOffset);
    k2.c_2 background = cardView.k;
    s.a_2 card = (s.a_2) background.h;
    // Without compat padding all four paddings are set to 0 and the method returns.
    if (!card.getUseCompatPadding()) {
      background.i(0, 0, 0, 0);
      return;
    }
    s.b_2 backgroundDrawable = (s.b_2) background.g;
    float maxElevation = backgroundDrawable.e;
    float radius = backgroundDrawable.a;
    // Both values are rounded up and applied to left/right and to top/bottom respectively.
    int horizontalPadding = (int) Math.ceil(s.c_2.a(maxElevation, radius, card.getPreventCornerOverlap()));
    int verticalPadding = (int) Math.ceil(s.c_2.b(maxElevation, radius, card.getPreventCornerOverlap()));
    background.i(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
  }

  public final void setupBackground() {
    if (!backgroundSet) {
      // A background set through backgroundSet is left untouched; the foreground is always
      // rewrapped.
      cardView.setBackgroundInternal(createInsetDrawable(cardBackground));
    }
    cardView.setForeground(createInsetDrawable(foregroundDrawable));
  }
}
