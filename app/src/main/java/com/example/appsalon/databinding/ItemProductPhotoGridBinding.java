/*
 * Binds one cell of the product photo grid, a FrameLayout root holding the ImageView with id
 * image_photo, and hands that image view to the caller. Both inflate overloads end in bind(), so a
 * layout without image_photo always fails at inflation rather than later when the image is set. A
 * binding cannot be built any other way, because the constructor is private.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;

/**
 * Holds the photo of one cell of the product photo grid.
 */
public final class ItemProductPhotoGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imagePhoto;

  private ItemProductPhotoGridBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imagePhoto) {
    this.rootView = rootView;
    this.imagePhoto = imagePhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPhotoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductPhotoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it and added by hand afterwards, so that the value
    // returned is the cell's own root and not the parent, which is what bind() needs to find the
    // child.
    View root = inflater.inflate(R.layout.item_product_photo_grid, parent, false);
    if (attachToParent) {
      // The caller must pass a parent whenever attachToParent is true; the no-parent overload
      // always passes false, so it never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductPhotoGridBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives a failed lookup a single exit, which carries the id that was not
    // found down to the error below.
    missingId: {
      id = R.id.image_photo;
      ImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemProductPhotoGridBinding((FrameLayout) rootView, imagePhoto);
    }
    // The message uses the full resource name, for example "com.example.appsalon:id/edit_couleur"
    // as BindingsTest expects, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
