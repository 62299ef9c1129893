/*
 * Declares the ten view fields and the MemberVM model slot for the member profile layout,
 * R.layout.fragment_member_profile, with static factories to obtain them. inflate overloads with
 * no component argument pass DataBindingUtil.getDefaultComponent() to the deprecated forms. Those
 * forms call ViewDataBinding.inflateInternal, or bind for an existing view, with this layout id.
 * setData is abstract; the concrete class stores the model and marks the binding for a refresh.
 */
package com.dradetor.mobile.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.MemberVM;
import com.dradetor.mobile.member.R;

public abstract class FragmentMemberProfileBinding extends ViewDataBinding {
  @NonNull
  public final ListView base;

  @NonNull
  public final ImageButton changePwdIB;

  @NonNull
  public final LinearLayout functionIBArea;

  @NonNull
  public final ImageButton logOutIB;

  @NonNull
  public final ImageView profileBgIV;

  @NonNull
  public final ImageButton updateProfileIB;

  @NonNull
  public final ImageView userIconIV;

  @NonNull
  public final LinearLayout userInfoLL;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userStatusTV;

  /**
   * The model read when bindings run. It is null until setData is called, and getData hands it
   * back as is.
   */
  @Bindable
  protected MemberVM mData;

  /**
   * Takes the views in this fixed parameter order and stores them in the final fields.
   * _localFieldCount tells the base class how many observed fields to track.
   */
  protected FragmentMemberProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView base, ImageButton changePwdIB, LinearLayout functionIBArea, ImageButton logOutIB,
      ImageView profileBgIV, ImageButton updateProfileIB, ImageView userIconIV,
      LinearLayout userInfoLL, TextView userName, TextView userStatusTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    this.changePwdIB = changePwdIB;
    this.functionIBArea = functionIBArea;
    this.logOutIB = logOutIB;
    this.profileBgIV = profileBgIV;
    this.updateProfileIB = updateProfileIB;
    this.userIconIV = userIconIV;
    this.userInfoLL = userInfoLL;
    this.userName = userName;
    this.userStatusTV = userStatusTV;
  }

  /**
   * Implementations store the model and flag the binding so the user name text is recomputed on
   * the next pass.
   */
  public abstract void setData(@Nullable MemberVM data);

  @Nullable
  public MemberVM getData() {
    return mData;
  }

  /**
   * Delegates with the default component. When attachToRoot is false, root only provides layout
   * params and the caller adds the view.
   */
  @NonNull
  public static FragmentMemberProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate paths end here or in the root-less variant below, both naming
   * R.layout.fragment_member_profile.
   */
  @NonNull
  @Deprecated
  public static FragmentMemberProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberProfileBinding>inflateInternal(inflater, R.layout.fragment_member_profile, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the view is neither attached nor given parent layout params.
   */
  @NonNull
  public static FragmentMemberProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument form with a null root and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static FragmentMemberProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberProfileBinding>inflateInternal(inflater, R.layout.fragment_member_profile, null, false, component);
  }

  /**
   * Wraps an existing view using the default component. The view must come from this layout for
   * the cast to hold.
   */
  public static FragmentMemberProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast fails with ClassCastException if bind returns a binding for another layout.
   */
  @Deprecated
  public static FragmentMemberProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMemberProfileBinding)bind(component, view, R.layout.fragment_member_profile);
  }
}
