/*
 * Exposes typed references to the views of the main_content_not_login layout: two login cards with
 * their icons, titles and subtitles, an illustration inside scroll views, a description and two
 * guidelines. It declares no bound variables, so after creation through inflate or bind, callers
 * only use the public view fields.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.zendavel.qfile.R;

/**
 * Abstract because ViewDataBinding's own abstract methods are left to a subclass. The factories
 * pick that subclass by layout id.
 */
public abstract class MainContentNotLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView btnLogin;

  @NonNull
  public final MaterialCardView btnLoginToMyqnapStorage;

  @NonNull
  public final ConstraintLayout clButton;

  @NonNull
  public final ScrollView clGraph;

  @NonNull
  public final AppCompatImageView ivGraph;

  @NonNull
  public final AppCompatImageView ivIconBtnLogin;

  @NonNull
  public final AppCompatImageView ivIconBtnLoginToMyqnapStorage;

  /**
   * Guidelines are invisible ConstraintLayout helpers. Moving one shifts every view constrained to
   * it.
   */
  @NonNull
  public final Guideline loginPillGuideEnd;

  @NonNull
  public final Guideline loginPillGuideStart;

  @NonNull
  public final ScrollView svInnerGraph;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSubtitleBtnLogin;

  @NonNull
  public final TextView tvSubtitleBtnLoginToMyqnapStorage;

  @NonNull
  public final TextView tvTitleBtnLogin;

  @NonNull
  public final TextView tvTitleBtnLoginToMyqnapStorage;

  /**
   * Stores the views the subclass found. The final fields fix them for the binding's lifetime.
   */
  protected MainContentNotLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView btnLogin, MaterialCardView btnLoginToMyqnapStorage,
      ConstraintLayout clButton, ScrollView clGraph, AppCompatImageView ivGraph,
      AppCompatImageView ivIconBtnLogin, AppCompatImageView ivIconBtnLoginToMyqnapStorage,
      Guideline loginPillGuideEnd, Guideline loginPillGuideStart, ScrollView svInnerGraph,
      TextView tvDescription, TextView tvSubtitleBtnLogin, TextView tvSubtitleBtnLoginToMyqnapStorage,
      TextView tvTitleBtnLogin, TextView tvTitleBtnLoginToMyqnapStorage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnLoginToMyqnapStorage = btnLoginToMyqnapStorage;
    this.clButton = clButton;
    this.clGraph = clGraph;
    this.ivGraph = ivGraph;
    this.ivIconBtnLogin = ivIconBtnLogin;
    this.ivIconBtnLoginToMyqnapStorage = ivIconBtnLoginToMyqnapStorage;
    this.loginPillGuideEnd = loginPillGuideEnd;
    this.loginPillGuideStart = loginPillGuideStart;
    this.svInnerGraph = svInnerGraph;
    this.tvDescription = tvDescription;
    this.tvSubtitleBtnLogin = tvSubtitleBtnLogin;
    this.tvSubtitleBtnLoginToMyqnapStorage = tvSubtitleBtnLoginToMyqnapStorage;
    this.tvTitleBtnLogin = tvTitleBtnLogin;
    this.tvTitleBtnLoginToMyqnapStorage = tvTitleBtnLoginToMyqnapStorage;
  }

  /**
   * Uses DataBindingUtil's default component. root supplies layout params, and attachToRoot
   * decides whether the view is added to it.
   */
  @NonNull
  public static MainContentNotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainContentNotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.main_content_not_login through ViewDataBinding.inflateInternal, which
    // creates the binding registered for that layout id.
    return ViewDataBinding.<MainContentNotLoginBinding>inflateInternal(inflater, R.layout.main_content_not_login, root, attachToRoot, component);
  }

  @NonNull
  public static MainContentNotLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainContentNotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach, so the caller must place getRoot() in a container and no parent
    // layout params are applied.
    return ViewDataBinding.<MainContentNotLoginBinding>inflateInternal(inflater, R.layout.main_content_not_login, null, false, component);
  }

  /**
   * For a hierarchy that is already inflated; nothing is inflated again.
   */
  public static MainContentNotLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainContentNotLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from main_content_not_login, since the binding is
    // resolved by that layout id.
    return (MainContentNotLoginBinding)bind(component, view, R.layout.main_content_not_login);
  }
}
