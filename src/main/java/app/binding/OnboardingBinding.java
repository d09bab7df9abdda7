/*
 * Binds the activity_onboarding layout: a ConstraintLayout root with jump and next buttons, a
 * LinearLayout, a Lottie animation view, a ViewPager and a TabLayout. The no-parent inflate
 * overload forwards to the three-argument one, which inflates detached, attaches only if asked and
 * calls bind. bind resolves the six children in declaration order and either returns a binding
 * holding all of them or throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.mail.uolhost.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

public final class OnboardingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnJump;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The lookup is typed, so the layout must declare a LottieAnimationView, or a subclass of it,
   * under onBoardingAnimationView.
   */
  @NonNull
  public final LottieAnimationView onBoardingAnimationView;

  @NonNull
  public final ViewPager pager;

  /**
   * Kept as a separate reference from pager. The binding does not link the two, so any syncing
   * between tabs and pages is left to the caller.
   */
  @NonNull
  public final TabLayout tabDots;

  private OnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnJump,
      @NonNull Button btnNext, @NonNull LinearLayout linearLayout,
      @NonNull LottieAnimationView onBoardingAnimationView, @NonNull ViewPager pager,
      @NonNull TabLayout tabDots) {
    this.rootView = rootView;
    this.btnJump = btnJump;
    this.btnNext = btnNext;
    this.linearLayout = linearLayout;
    this.onBoardingAnimationView = onBoardingAnimationView;
    this.pager = pager;
    this.tabDots = tabDots;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false still lets the inflater build layout params from
    // it. Attaching, if requested, happens in the next step, which needs a non-null parent.
    @NonNull View view = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnJump;
      Button btnJump = ViewBindings.findChildViewById(rootView, R.id.btnJump);
      if (btnJump == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, R.id.btnNext);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.onBoardingAnimationView;
      LottieAnimationView onBoardingAnimationView = ViewBindings.findChildViewById(rootView, R.id.onBoardingAnimationView);
      if (onBoardingAnimationView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, R.id.pager);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabDots;
      TabLayout tabDots = ViewBindings.findChildViewById(rootView, R.id.tabDots);
      if (tabDots == null) {
        break missingId;
      }

      return new OnboardingBinding((ConstraintLayout) rootView, btnJump, btnNext, linearLayout,
          onBoardingAnimationView, pager, tabDots);
    }
    // For example, a layout with no pager reaches here after five successful lookups, with id
    // still set to R.id.pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
