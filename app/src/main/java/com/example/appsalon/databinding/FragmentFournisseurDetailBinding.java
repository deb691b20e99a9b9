/*
 * Holds direct references to the views of the fournisseur detail layout, so callers use fields
 * instead of looking views up by id. The inflate overloads build the view tree from the layout
 * resource and hand its root to bind. bind resolves each required child in a fixed order and
 * throws as soon as one is absent. Only bind calls the private constructor, so a returned binding
 * has every field set. The root is itself the scroll container, so rootView and
 * fournisseurDetailScroll refer to the same object.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.example.appsalon.ui.SwipeNestedScrollView;
import com.google.android.material.button.MaterialButton;

public final class FragmentFournisseurDetailBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind passes the same root view here and as
   * fournisseurDetailScroll.
   */
  @NonNull
  private final SwipeNestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonAddProduct;

  @NonNull
  public final MaterialButton buttonLinkedPhotos;

  @NonNull
  public final SwipeNestedScrollView fournisseurDetailScroll;

  @NonNull
  public final ImageView imageCarteVisite;

  @NonNull
  public final TextView labelCarteVisite;

  @NonNull
  public final RecyclerView recyclerLinkedProducts;

  @NonNull
  public final TextView textContact;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textFournisseurMore;

  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textNom;

  @NonNull
  public final TextView textProductsEmpty;

  @NonNull
  public final TextView textProduitsLiesTitle;

  @NonNull
  public final TextView textTel;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded; it just stores
   * the references it is given.
   */
  private FragmentFournisseurDetailBinding(@NonNull SwipeNestedScrollView rootView,
      @NonNull MaterialButton buttonAddProduct, @NonNull MaterialButton buttonLinkedPhotos,
      @NonNull SwipeNestedScrollView fournisseurDetailScroll, @NonNull ImageView imageCarteVisite,
      @NonNull TextView labelCarteVisite, @NonNull RecyclerView recyclerLinkedProducts,
      @NonNull TextView textContact, @NonNull TextView textEmail,
      @NonNull TextView textFournisseurMore, @NonNull TextView textMeta, @NonNull TextView textNom,
      @NonNull TextView textProductsEmpty, @NonNull TextView textProduitsLiesTitle,
      @NonNull TextView textTel) {
    this.rootView = rootView;
    this.buttonAddProduct = buttonAddProduct;
    this.buttonLinkedPhotos = buttonLinkedPhotos;
    this.fournisseurDetailScroll = fournisseurDetailScroll;
    this.imageCarteVisite = imageCarteVisite;
    this.labelCarteVisite = labelCarteVisite;
    this.recyclerLinkedProducts = recyclerLinkedProducts;
    this.textContact = textContact;
    this.textEmail = textEmail;
    this.textFournisseurMore = textFournisseurMore;
    this.textMeta = textMeta;
    this.textNom = textNom;
    this.textProductsEmpty = textProductsEmpty;
    this.textProduitsLiesTitle = textProduitsLiesTitle;
    this.textTel = textTel;
  }

  @Override
  @NonNull
  public SwipeNestedScrollView getRoot() {
    // Returns the top of the bound tree, which is the view that must be placed in a parent for the
    // bound children to appear.
    return rootView;
  }

  @NonNull
  public static FragmentFournisseurDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFournisseurDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches separately below, so the parent still
    // supplies layout parameters for the root while the inflater returns the root itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_fournisseur_detail, parent, false);
    // When attachToParent is true, parent must be non-null for addView to succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFournisseurDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // id always holds the id of the lookup in progress, so after a break it names the view that
      // was missing; lookups run in this order, so with two views absent only the earlier one is
      // reported.
      id = R.id.button_add_product;
      MaterialButton buttonAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddProduct == null) {
        break missingId;
      }

      id = R.id.button_linked_photos;
      MaterialButton buttonLinkedPhotos = ViewBindings.findChildViewById(rootView, id);
      if (buttonLinkedPhotos == null) {
        break missingId;
      }

      // The root is the scroll view, so it is cast rather than looked up; a root of any other type
      // fails here with a ClassCastException, not with the missing-view message.
      SwipeNestedScrollView fournisseurDetailScroll = (SwipeNestedScrollView) rootView;

      id = R.id.image_carte_visite;
      ImageView imageCarteVisite = ViewBindings.findChildViewById(rootView, id);
      if (imageCarteVisite == null) {
        break missingId;
      }

      id = R.id.label_carte_visite;
      TextView labelCarteVisite = ViewBindings.findChildViewById(rootView, id);
      if (labelCarteVisite == null) {
        break missingId;
      }

      id = R.id.recycler_linked_products;
      RecyclerView recyclerLinkedProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLinkedProducts == null) {
        break missingId;
      }

      id = R.id.text_contact;
      TextView textContact = ViewBindings.findChildViewById(rootView, id);
      if (textContact == null) {
        break missingId;
      }

      id = R.id.text_email;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_fournisseur_more;
      TextView textFournisseurMore = ViewBindings.findChildViewById(rootView, id);
      if (textFournisseurMore == null) {
        break missingId;
      }

      id = R.id.text_meta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      id = R.id.text_nom;
      TextView textNom = ViewBindings.findChildViewById(rootView, id);
      if (textNom == null) {
        break missingId;
      }

      id = R.id.text_products_empty;
      TextView textProductsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textProductsEmpty == null) {
        break missingId;
      }

      id = R.id.text_produits_lies_title;
      TextView textProduitsLiesTitle = ViewBindings.findChildViewById(rootView, id);
      if (textProduitsLiesTitle == null) {
        break missingId;
      }

      id = R.id.text_tel;
      TextView textTel = ViewBindings.findChildViewById(rootView, id);
      if (textTel == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found their view.
      return new FragmentFournisseurDetailBinding((SwipeNestedScrollView) rootView, buttonAddProduct,
          buttonLinkedPhotos, fournisseurDetailScroll, imageCarteVisite, labelCarteVisite,
          recyclerLinkedProducts, textContact, textEmail, textFournisseurMore, textMeta, textNom,
          textProductsEmpty, textProduitsLiesTitle, textTel);
    }
    // Worked example: if text_contact is absent, id still equals R.id.text_contact,
    // getResourceName yields a name of the form package:id/text_contact, and the exception message
    // ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
