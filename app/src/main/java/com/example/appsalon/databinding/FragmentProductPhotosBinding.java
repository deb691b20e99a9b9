/*
 * Binds the product photos layout, a FrameLayout root holding a RecyclerView and a TextView.
 * inflate builds the tree and hands its root to bind, which looks up both children and throws a
 * NullPointerException naming the first one missing.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;

public final class FragmentProductPhotosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerProductPhotos;

  @NonNull
  public final TextView textProductPhotosEmpty;

  private FragmentProductPhotosBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerProductPhotos, @NonNull TextView textProductPhotosEmpty) {
    this.rootView = rootView;
    this.recyclerProductPhotos = recyclerProductPhotos;
    this.textProductPhotosEmpty = textProductPhotosEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, letting parent supply layout parameters, then attaches with addView only
    // when asked; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_product_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductPhotosBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // Order matters: the RecyclerView is checked first, so if both children are absent the
      // message names recycler_product_photos.
      id = R.id.recycler_product_photos;
      RecyclerView recyclerProductPhotos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProductPhotos == null) {
        break missingId;
      }

      id = R.id.text_product_photos_empty;
      TextView textProductPhotosEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textProductPhotosEmpty == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a FrameLayout throws
      // ClassCastException here, after both children were found.
      return new FragmentProductPhotosBinding((FrameLayout) rootView, recyclerProductPhotos,
          textProductPhotosEmpty);
    }
    // For example, a missing text_product_photos_empty leaves id at that view, and the message
    // ends with a name of the form package:id/text_product_photos_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
