/*
 * Declares the view fields and the MemberVM model slot for the R.layout.fragment_login layout,
 * plus the static ways to create them. Each inflate and bind overload delegates to
 * ViewDataBinding.inflateInternal or bind with that layout id. The result is an instance whose
 * eight public fields hold the screen's views. Storing the model and scheduling a refresh is left
 * to the abstract setData.
 */
package com.dradetor.mobile.member.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.MemberVM;
import com.dradetor.mobile.member.R;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button birthdayBtn;

  @NonNull
  public final ImageButton forgotPwdIB;

  @NonNull
  public final Button idNoBtn;

  @NonNull
  public final ImageButton loginIB;

  @NonNull
  public final RelativeLayout profileRL;

  @NonNull
  public final Button pwdBtn;

  @NonNull
  public final ImageButton rememberPwdIB;

  @NonNull
  public final ImageButton signUpIB;

  /**
   * The model the bindings read. It is null until setData runs, and getData returns it unchanged.
   */
  @Bindable
  protected MemberVM mData;

  /**
   * The caller passes views already found in the inflated tree, in this parameter order.
   * _localFieldCount sizes the base class's table of observed fields.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button birthdayBtn, ImageButton forgotPwdIB, Button idNoBtn, ImageButton loginIB,
      RelativeLayout profileRL, Button pwdBtn, ImageButton rememberPwdIB, ImageButton signUpIB) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birthdayBtn = birthdayBtn;
    this.forgotPwdIB = forgotPwdIB;
    this.idNoBtn = idNoBtn;
    this.loginIB = loginIB;
    this.profileRL = profileRL;
    this.pwdBtn = pwdBtn;
    this.rememberPwdIB = rememberPwdIB;
    this.signUpIB = signUpIB;
  }

  /**
   * An implementation must keep the model and mark the binding dirty, so the button texts are
   * refilled on the next binding pass.
   */
  public abstract void setData(@Nullable MemberVM data);

  @Nullable
  public MemberVM getData() {
    return mData;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout params
   * and the caller adds the view itself.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  /**
   * Wraps a view that is already inflated. The cast holds only if the view came from
   * R.layout.fragment_login.
   */
  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
