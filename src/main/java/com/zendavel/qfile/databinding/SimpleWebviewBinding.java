/*
 * Declares the binding for the simple_webview layout, which exposes one WebView and no bindable
 * variables. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.simple_webview; the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class SimpleWebviewBinding extends ViewDataBinding {
  /**
   * The only view reference, fixed at construction; callers reach the WebView solely through this
   * field.
   */
  @NonNull
  public final WebView webView;

  /**
   * Protected, so only subclasses build this, handing the component, root and local field count
   * directly to ViewDataBinding.
   */
  protected SimpleWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static SimpleWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's root and attach flag and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SimpleWebviewBinding>inflateInternal(inflater, R.layout.simple_webview, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns the view unattached because root is null and attach is false.
    return ViewDataBinding.<SimpleWebviewBinding>inflateInternal(inflater, R.layout.simple_webview, null, false, component);
  }

  @NonNull
  public static SimpleWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding match the view to this binding; the result is cast back
    // to this type.
    return (SimpleWebviewBinding)bind(component, view, R.layout.simple_webview);
  }
}
