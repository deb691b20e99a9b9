/*
 * Binds the loading footer cell of the product photo grid, which is only a FrameLayout root with
 * no child lookups. Both inflate overloads return through bind(), so the result is always the
 * inflated root itself and never the parent it was added to.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.appsalon.R;

/**
 * Holds the loading footer of the product photo grid; it has no view with an id.
 */
public final class ItemProductPhotoGridLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemProductPhotoGridLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPhotoGridLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductPhotoGridLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand, so bind() receives the footer itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_product_photo_grid_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductPhotoGridLoadingBinding bind(@NonNull View rootView) {
    // With no child lookup to touch rootView, this check is the only thing that rejects null,
    // because casting null to FrameLayout would succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout's root must be a FrameLayout, or the cast throws.
    return new ItemProductPhotoGridLoadingBinding((FrameLayout) rootView);
  }
}
