/*
 * A RequestManager whose builders are GlideRequest. Only as creates a GlideRequest. Glide's
 * RequestManager routes asBitmap, asDrawable and load through as, so each override can narrow its
 * return type with a cast.
 */
package com.zendavel.qfile.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * A {@link RequestManager} whose requests are {@link GlideRequest}s, in the form Glide's
 * annotation processor writes it.
 */
public class GlideRequests extends RequestManager {
  /**
   * Same parameters as RequestManager, so Glide can build it in place of its own request manager.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Every request this manager returns is created here, which is what makes the casts below
    // hold.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    // super.asBitmap builds its request through as, so the object is already a GlideRequest.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable String string) {
    // super.load goes through asDrawable and so through as.
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Integer id) {
    // The Integer is a resource id.
    return (GlideRequest<Drawable>) super.load(id);
  }
}
