/*
 * Binds the product detail layout, keeping typed references to its photo, its text views and the
 * scroll view at its root. The inflate overloads create the tree from the layout resource and pass
 * its root to bind. bind finds each required child in a fixed order and stops with a
 * NullPointerException naming the first one that is absent. Only bind reaches the private
 * constructor, so callers never get a binding with a missing view. The root and
 * productDetailScroll are the same object.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.example.appsalon.ui.SwipeNestedScrollView;

public final class FragmentProductDetailBinding implements ViewBinding {
  @NonNull
  private final SwipeNestedScrollView rootView;

  @NonNull
  public final ImageView imageProductPhoto;

  @NonNull
  public final SwipeNestedScrollView productDetailScroll;

  @NonNull
  public final TextView textProductMoq;

  @NonNull
  public final TextView textProductMore;

  @NonNull
  public final TextView textProductName;

  @NonNull
  public final TextView textProductNote;

  @NonNull
  public final TextView textProductPrice;

  @NonNull
  public final TextView textProductQpc;

  @NonNull
  public final TextView textProductReference;

  @NonNull
  public final TextView textProductSupplier;

  /**
   * Private, so bind is the only way to build an instance, and only after every lookup succeeded.
   */
  private FragmentProductDetailBinding(@NonNull SwipeNestedScrollView rootView,
      @NonNull ImageView imageProductPhoto, @NonNull SwipeNestedScrollView productDetailScroll,
      @NonNull TextView textProductMoq, @NonNull TextView textProductMore,
      @NonNull TextView textProductName, @NonNull TextView textProductNote,
      @NonNull TextView textProductPrice, @NonNull TextView textProductQpc,
      @NonNull TextView textProductReference, @NonNull TextView textProductSupplier) {
    this.rootView = rootView;
    this.imageProductPhoto = imageProductPhoto;
    this.productDetailScroll = productDetailScroll;
    this.textProductMoq = textProductMoq;
    this.textProductMore = textProductMore;
    this.textProductName = textProductName;
    this.textProductNote = textProductNote;
    this.textProductPrice = textProductPrice;
    this.textProductQpc = textProductQpc;
    this.textProductReference = textProductReference;
    this.textProductSupplier = textProductSupplier;
  }

  @Override
  @NonNull
  public SwipeNestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attachment, so the caller must place getRoot() in a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the root view for bind while
    // parent still supplies its layout parameters; addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // Each step records its id before the lookup, so a break leaves id pointing at the first
      // absent view in this order.
      id = R.id.image_product_photo;
      ImageView imageProductPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageProductPhoto == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup; a root that is not a SwipeNestedScrollView
      // throws ClassCastException here.
      SwipeNestedScrollView productDetailScroll = (SwipeNestedScrollView) rootView;

      id = R.id.text_product_moq;
      TextView textProductMoq = ViewBindings.findChildViewById(rootView, id);
      if (textProductMoq == null) {
        break missingId;
      }

      id = R.id.text_product_more;
      TextView textProductMore = ViewBindings.findChildViewById(rootView, id);
      if (textProductMore == null) {
        break missingId;
      }

      id = R.id.text_product_name;
      TextView textProductName = ViewBindings.findChildViewById(rootView, id);
      if (textProductName == null) {
        break missingId;
      }

      id = R.id.text_product_note;
      TextView textProductNote = ViewBindings.findChildViewById(rootView, id);
      if (textProductNote == null) {
        break missingId;
      }

      id = R.id.text_product_price;
      TextView textProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (textProductPrice == null) {
        break missingId;
      }

      id = R.id.text_product_qpc;
      TextView textProductQpc = ViewBindings.findChildViewById(rootView, id);
      if (textProductQpc == null) {
        break missingId;
      }

      id = R.id.text_product_reference;
      TextView textProductReference = ViewBindings.findChildViewById(rootView, id);
      if (textProductReference == null) {
        break missingId;
      }

      id = R.id.text_product_supplier;
      TextView textProductSupplier = ViewBindings.findChildViewById(rootView, id);
      if (textProductSupplier == null) {
        break missingId;
      }

      return new FragmentProductDetailBinding((SwipeNestedScrollView) rootView, imageProductPhoto,
          productDetailScroll, textProductMoq, textProductMore, textProductName, textProductNote,
          textProductPrice, textProductQpc, textProductReference, textProductSupplier);
    }
    // Worked example: if text_product_price is missing, the loop of checks breaks with id equal to
    // R.id.text_product_price, and the message becomes the fixed prefix followed by a name of the
    // form package:id/text_product_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
