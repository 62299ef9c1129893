/*
 * Declares the ten view fields and the MemberVM model slot for the profile detail layout,
 * R.layout.fragment_member_profile_detail, plus static creation helpers. The two-argument and
 * three-argument inflate methods forward with DataBindingUtil.getDefaultComponent(). The
 * deprecated overloads call ViewDataBinding.inflateInternal with the layout id; bind does the same
 * for a view that already exists. The concrete class supplies setData, which stores the model and
 * marks the bound button texts for refresh.
 */
package com.dradetor.mobile.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.MemberVM;
import com.dradetor.mobile.member.R;

public abstract class FragmentMemberProfileDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button birthdayBtn;

  @NonNull
  public final Button confirmPwdBtn;

  @NonNull
  public final Button emailBtn;

  @NonNull
  public final Button idNOBtn;

  @NonNull
  public final Button phoneBtn;

  @NonNull
  public final FrameLayout profilePwdArea;

  @NonNull
  public final RelativeLayout profileRL;

  @NonNull
  public final Button pwdBtn;

  @NonNull
  public final ImageButton rememberPwdIB;

  @NonNull
  public final ImageButton sendIB;

  /**
   * The model the bindings read. It remains null until setData runs, and getData returns it
   * without change.
   */
  @Bindable
  protected MemberVM mData;

  /**
   * Receives the found views in this parameter order and keeps each in its final field.
   * _localFieldCount sets how many observed fields the base class tracks.
   */
  protected FragmentMemberProfileDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button birthdayBtn, Button confirmPwdBtn, Button emailBtn,
      Button idNOBtn, Button phoneBtn, FrameLayout profilePwdArea, RelativeLayout profileRL,
      Button pwdBtn, ImageButton rememberPwdIB, ImageButton sendIB) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birthdayBtn = birthdayBtn;
    this.confirmPwdBtn = confirmPwdBtn;
    this.emailBtn = emailBtn;
    this.idNOBtn = idNOBtn;
    this.phoneBtn = phoneBtn;
    this.profilePwdArea = profilePwdArea;
    this.profileRL = profileRL;
    this.pwdBtn = pwdBtn;
    this.rememberPwdIB = rememberPwdIB;
    this.sendIB = sendIB;
  }

  /**
   * Implementations must keep the model and flag the binding so the six bound button texts are
   * recomputed.
   */
  public abstract void setData(@Nullable MemberVM data);

  @Nullable
  public MemberVM getData() {
    return mData;
  }

  /**
   * Uses the default component. attachToRoot false means root only contributes layout params.
   */
  @NonNull
  public static FragmentMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both inflate paths end in inflateInternal with R.layout.fragment_member_profile_detail, either
   * here or in the root-less form.
   */
  @NonNull
  @Deprecated
  public static FragmentMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberProfileDetailBinding>inflateInternal(inflater, R.layout.fragment_member_profile_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent: no parent layout params and no attachment.
   */
  @NonNull
  public static FragmentMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Equivalent to the four-argument form with root null and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static FragmentMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberProfileDetailBinding>inflateInternal(inflater, R.layout.fragment_member_profile_detail, null, false, component);
  }

  /**
   * Binds an already inflated view with the default component. The view must be from this layout.
   */
  public static FragmentMemberProfileDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast throws ClassCastException if the view belongs to a different layout's binding.
   */
  @Deprecated
  public static FragmentMemberProfileDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMemberProfileDetailBinding)bind(component, view, R.layout.fragment_member_profile_detail);
  }
}
