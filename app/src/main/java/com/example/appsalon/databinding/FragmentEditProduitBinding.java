/*
 * Connects the views of fragment_edit_produit to typed fields, so the edit screen reaches them
 * without its own lookups. inflate creates the layout and passes its root to bind. bind looks up
 * each view by id below that root, in field order, and then either builds the binding with all of
 * them or throws, naming the first id it could not find. The instance only holds the views and
 * keeps no other state.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;

/**
 * Holds the views of fragment_edit_produit, rooted in a ScrollView. Only bind creates instances, so every
 * field is non-null once bind returns.
 */
public final class FragmentEditProduitBinding implements ViewBinding {
  /**
   * The ScrollView given to bind, reached only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonPickPhoto;

  @NonNull
  public final Button buttonSaveProduit;

  @NonNull
  public final CheckBox checkCoupCoeur;

  /**
   * The same Spinner that loadRemoteReferences finds by R.id.dropdown_devise and fills with the
   * devise choices.
   */
  @NonNull
  public final Spinner dropdownDevise;

  /**
   * Also found by R.id.dropdown_salon in loadRemoteReferences, which binds the salon list to it.
   */
  @NonNull
  public final Spinner dropdownSalon;

  /**
   * Also found by R.id.dropdown_type_produit in loadRemoteReferences, which binds the product-type
   * list to it.
   */
  @NonNull
  public final Spinner dropdownTypeProduit;

  @NonNull
  public final EditText editCouleur;

  @NonNull
  public final EditText editDimension;

  @NonNull
  public final EditText editFournisseurId;

  @NonNull
  public final EditText editMatiere;

  @NonNull
  public final EditText editMoq;

  @NonNull
  public final EditText editNote;

  @NonNull
  public final EditText editNotes;

  @NonNull
  public final EditText editPrixUsd;

  @NonNull
  public final EditText editQpc;

  @NonNull
  public final EditText editReference;

  @NonNull
  public final TextView textFournisseurResolved;

  @NonNull
  public final TextView textPhotoStatus;

  @NonNull
  public final TextView textTypeSalonMultiHint;

  /**
   * Private: bind is the only caller, and only after every lookup has succeeded.
   */
  private FragmentEditProduitBinding(@NonNull ScrollView rootView, @NonNull Button buttonPickPhoto,
      @NonNull Button buttonSaveProduit, @NonNull CheckBox checkCoupCoeur,
      @NonNull Spinner dropdownDevise, @NonNull Spinner dropdownSalon,
      @NonNull Spinner dropdownTypeProduit, @NonNull EditText editCouleur,
      @NonNull EditText editDimension, @NonNull EditText editFournisseurId,
      @NonNull EditText editMatiere, @NonNull EditText editMoq, @NonNull EditText editNote,
      @NonNull EditText editNotes, @NonNull EditText editPrixUsd, @NonNull EditText editQpc,
      @NonNull EditText editReference, @NonNull TextView textFournisseurResolved,
      @NonNull TextView textPhotoStatus, @NonNull TextView textTypeSalonMultiHint) {
    this.rootView = rootView;
    this.buttonPickPhoto = buttonPickPhoto;
    this.buttonSaveProduit = buttonSaveProduit;
    this.checkCoupCoeur = checkCoupCoeur;
    this.dropdownDevise = dropdownDevise;
    this.dropdownSalon = dropdownSalon;
    this.dropdownTypeProduit = dropdownTypeProduit;
    this.editCouleur = editCouleur;
    this.editDimension = editDimension;
    this.editFournisseurId = editFournisseurId;
    this.editMatiere = editMatiere;
    this.editMoq = editMoq;
    this.editNote = editNote;
    this.editNotes = editNotes;
    this.editPrixUsd = editPrixUsd;
    this.editQpc = editQpc;
    this.editReference = editReference;
    this.textFournisseurResolved = textFournisseurResolved;
    this.textPhotoStatus = textPhotoStatus;
    this.textTypeSalonMultiHint = textTypeSalonMultiHint;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the layout's root are not turned into LayoutParams.
   */
  @NonNull
  public static FragmentEditProduitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProduitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching even when attachToParent is true, because inflate would then
    // return the parent, while bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_edit_produit, parent, false);
    // With attachToParent true, a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProduitBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Every failed lookup breaks out of this block, past the return, to the throw below.
    missingId: {
      id = R.id.button_pick_photo;
      // Searches only below rootView, not rootView itself. Because the lookups run in this order,
      // only the first missing view is reported when several are missing.
      Button buttonPickPhoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickPhoto == null) {
        break missingId;
      }

      id = R.id.button_save_produit;
      Button buttonSaveProduit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveProduit == null) {
        break missingId;
      }

      id = R.id.check_coup_coeur;
      CheckBox checkCoupCoeur = ViewBindings.findChildViewById(rootView, id);
      if (checkCoupCoeur == null) {
        break missingId;
      }

      id = R.id.dropdown_devise;
      Spinner dropdownDevise = ViewBindings.findChildViewById(rootView, id);
      if (dropdownDevise == null) {
        break missingId;
      }

      id = R.id.dropdown_salon;
      Spinner dropdownSalon = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSalon == null) {
        break missingId;
      }

      id = R.id.dropdown_type_produit;
      Spinner dropdownTypeProduit = ViewBindings.findChildViewById(rootView, id);
      if (dropdownTypeProduit == null) {
        break missingId;
      }

      id = R.id.edit_couleur;
      EditText editCouleur = ViewBindings.findChildViewById(rootView, id);
      if (editCouleur == null) {
        break missingId;
      }

      id = R.id.edit_dimension;
      EditText editDimension = ViewBindings.findChildViewById(rootView, id);
      if (editDimension == null) {
        break missingId;
      }

      id = R.id.edit_fournisseur_id;
      EditText editFournisseurId = ViewBindings.findChildViewById(rootView, id);
      if (editFournisseurId == null) {
        break missingId;
      }

      id = R.id.edit_matiere;
      EditText editMatiere = ViewBindings.findChildViewById(rootView, id);
      if (editMatiere == null) {
        break missingId;
      }

      id = R.id.edit_moq;
      EditText editMoq = ViewBindings.findChildViewById(rootView, id);
      if (editMoq == null) {
        break missingId;
      }

      id = R.id.edit_note;
      EditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.edit_notes;
      EditText editNotes = ViewBindings.findChildViewById(rootView, id);
      if (editNotes == null) {
        break missingId;
      }

      id = R.id.edit_prix_usd;
      EditText editPrixUsd = ViewBindings.findChildViewById(rootView, id);
      if (editPrixUsd == null) {
        break missingId;
      }

      id = R.id.edit_qpc;
      EditText editQpc = ViewBindings.findChildViewById(rootView, id);
      if (editQpc == null) {
        break missingId;
      }

      id = R.id.edit_reference;
      EditText editReference = ViewBindings.findChildViewById(rootView, id);
      if (editReference == null) {
        break missingId;
      }

      id = R.id.text_fournisseur_resolved;
      TextView textFournisseurResolved = ViewBindings.findChildViewById(rootView, id);
      if (textFournisseurResolved == null) {
        break missingId;
      }

      id = R.id.text_photo_status;
      TextView textPhotoStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoStatus == null) {
        break missingId;
      }

      id = R.id.text_type_salon_multi_hint;
      TextView textTypeSalonMultiHint = ViewBindings.findChildViewById(rootView, id);
      if (textTypeSalonMultiHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ScrollView.
      return new FragmentEditProduitBinding((ScrollView) rootView, buttonPickPhoto,
          buttonSaveProduit, checkCoupCoeur, dropdownDevise, dropdownSalon, dropdownTypeProduit,
          editCouleur, editDimension, editFournisseurId, editMatiere, editMoq, editNote, editNotes,
          editPrixUsd, editQpc, editReference, textFournisseurResolved, textPhotoStatus,
          textTypeSalonMultiHint);
    }
    // getResourceName gives the full name, such as "com.example.appsalon:id/edit_moq".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
