/*
 * Gathers the local reads and writes the screens need over AppDatabase's DAOs. Lookups try the row
 * id before the Airtable id, so callers may pass either. Reference lists are read as (id, label)
 * pairs sorted by label and replaced one table at a time. Photo-grid pages are mapped to
 * ProduitLite, with a file URI built from the local photo path.
 */
package com.example.appsalon.data

import android.net.Uri
import androidx.room.withTransaction
import java.io.File

/** Un produit de la grille : son id et l'URI de sa photo locale. */
data class ProduitLite(val id: String, val imagePrincipaleUri: String)

/** Lectures et écritures des écrans dans la base locale. */
class LocalDataRepository(private val db: AppDatabase) {

    /** Par id de ligne, sinon par id Airtable. */
    suspend fun getProduitById(id: String): ProduitLocal? =
        db.produitLocalDao().getById(id) ?: db.produitLocalDao().getByAirtableId(id)

    /** Par id de ligne, sinon par id Airtable. */
    suspend fun getFournisseurById(id: String): FournisseurLocal? =
        db.fournisseurLocalDao().getById(id) ?: db.fournisseurLocalDao().getByAirtableId(id)

    /**
     * Pairs are (id, label), in label order from the DAO.
     */
    suspend fun getTypeProduitPickerPairsLocal(): List<Pair<String, String>> =
        getReferencesLocal(AirtableClient.TABLE_TYPES_PRODUIT)

    suspend fun getSalonPickerPairsLocal(): List<Pair<String, String>> =
        getReferencesLocal(AirtableClient.TABLE_SALONS)

    private suspend fun getReferencesLocal(tableName: String) =
        db.referenceLocalDao().getAll(tableName).map { it.id to it.label }

    /** Remplace la liste locale d'une table de référence par celle lue sur Airtable. */
    suspend fun saveReferencesLocal(tableName: String, pairs: List<Pair<String, String>>) = db.withTransaction {
        // The delete and the insert commit together; if the insert fails, the old list stays.
        db.referenceLocalDao().deleteAll(tableName)
        db.referenceLocalDao().insertAll(pairs.map { ReferenceLocal(tableName, it.first, it.second) })
    }

    /** Produits qui ont une photo locale, par pages. */
    suspend fun getProduitsWithPhotoPage(offset: Int, limit: Int): List<ProduitLite> =
        db.produitLocalDao().getWithPhotoPage(offset, limit).map(::toLite)

    /** Idem, pour les produits liés au fournisseur (id de ligne ou id Airtable) par l'un ou l'autre de ses ids. */
    suspend fun getProduitsWithPhotoPageForFournisseur(fournisseurId: String, offset: Int, limit: Int): List<ProduitLite> {
        val f = getFournisseurById(fournisseurId)
        // A supplier "f1" with Airtable id "recF" and local id "L7" gives [f1, recF, L7]. An
        // unknown supplier gives just the id passed in, and blanks are dropped.
        val keys = listOfNotNull(fournisseurId, f?.airtableRecordId, f?.fournisseurLocalId).filter { it.isNotBlank() }
        return db.produitLocalDao().getWithPhotoPageForFournisseur(keys, offset, limit).map(::toLite)
    }

    private fun toLite(p: ProduitLocal) = ProduitLite(p.id, Uri.fromFile(File(p.pendingPhotoLocalPath)).toString())
}
