/*
 * Declares the Room schema kept on the device and the queries run on it: products, suppliers, and
 * the reference lists of types and salons. A product or supplier is found by its row id or by its
 * Airtable record id, and Upsert inserts or replaces by primary key. The photo grid pages through
 * products that have a local photo path, newest local change first. Ties are broken by id, so the
 * order, and with it each LIMIT/OFFSET page, stays fixed when times are equal. Reference lists are
 * replaced whole, table by table.
 */
package com.example.appsalon.data

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.Upsert

/** Un produit du salon, tel qu'il est gardé sur l'appareil. */
@Entity(tableName = "produits")
data class ProduitLocal(
    @PrimaryKey val id: String,
    val airtableRecordId: String? = null,
    val estLocal: Boolean = false,
    val nom: String = "",
    val fournisseur: String = "",
    val fournisseurRecordId: String = "",
    val fournisseurLocalId: String = "",
    val reference: String = "",
    val prixBrut: String = "",
    val prixUsdValue: String = "",
    val devise: String = "",
    val moq: String = "",
    val matiere: String = "",
    val couleur: String = "",
    val dimension: String = "",
    val qteParCarton: String = "",
    val note: Int = 0,
    val notes: String = "",
    val coupDeCoeur: Boolean = false,
    val typeProduitLinkIds: String = "",
    val salonLinkIds: String = "",
    val photoUrl: String = "",
    val pendingPhotoLocalPath: String = "",
    val pendingSync: Boolean = false,
    val lastModifiedLocal: Long = 0,
)

/** Un fournisseur : son id de ligne, son id Airtable une fois synchronisé, et l'id local que les produits citent. */
@Entity(tableName = "fournisseurs")
data class FournisseurLocal(
    @PrimaryKey val id: String,
    val nom: String = "",
    val airtableRecordId: String? = null,
    val fournisseurLocalId: String = "",
)

/** Une entrée des listes de référence (types de produit, salons), rangée sous le nom de sa table Airtable. */
@Entity(tableName = "reference_locale", primaryKeys = ["tableName", "id"])
data class ReferenceLocal(val tableName: String, val id: String, val label: String)

/**
 * Products are read by row id or Airtable id and written only through upsert.
 */
@Dao
interface ProduitLocalDao {
    @Query("SELECT * FROM produits WHERE id = :id")
    suspend fun getById(id: String): ProduitLocal?

    @Query("SELECT * FROM produits WHERE airtableRecordId = :airtableId")
    suspend fun getByAirtableId(airtableId: String): ProduitLocal?

    @Upsert
    suspend fun upsert(produit: ProduitLocal)

    /**
     * An empty path leaves the product out; offset 20 with limit 20 gives the 21st to 40th rows.
     */
    @Query("SELECT * FROM produits WHERE pendingPhotoLocalPath != '' ORDER BY lastModifiedLocal DESC, id LIMIT :limit OFFSET :offset")
    suspend fun getWithPhotoPage(offset: Int, limit: Int): List<ProduitLocal>

    /**
     * Each key is matched against both supplier columns, so a product linked by either id is
     * found.
     */
    @Query(
        "SELECT * FROM produits WHERE pendingPhotoLocalPath != '' " +
            "AND (fournisseurRecordId IN (:fournisseurKeys) OR fournisseurLocalId IN (:fournisseurKeys)) " +
            "ORDER BY lastModifiedLocal DESC, id LIMIT :limit OFFSET :offset",
    )
    suspend fun getWithPhotoPageForFournisseur(fournisseurKeys: List<String>, offset: Int, limit: Int): List<ProduitLocal>
}

@Dao
interface FournisseurLocalDao {
    @Query("SELECT * FROM fournisseurs WHERE id = :id")
    suspend fun getById(id: String): FournisseurLocal?

    @Query("SELECT * FROM fournisseurs WHERE airtableRecordId = :airtableId")
    suspend fun getByAirtableId(airtableId: String): FournisseurLocal?

    @Query("SELECT * FROM fournisseurs WHERE fournisseurLocalId = :fournisseurLocalId")
    suspend fun getByFournisseurLocalId(fournisseurLocalId: String): FournisseurLocal?

    @Upsert
    suspend fun upsert(fournisseur: FournisseurLocal)
}

@Dao
interface ReferenceLocalDao {
    /**
     * Ordered by label, so local lists reach the dropdowns alphabetically.
     */
    @Query("SELECT * FROM reference_locale WHERE tableName = :tableName ORDER BY label")
    suspend fun getAll(tableName: String): List<ReferenceLocal>

    /**
     * deleteAll and insertAll run together inside saveReferencesLocal's transaction.
     */
    @Query("DELETE FROM reference_locale WHERE tableName = :tableName")
    suspend fun deleteAll(tableName: String)

    /**
     * The default conflict strategy aborts, so a list repeating a (tableName, id) pair fails as a
     * whole.
     */
    @Insert
    suspend fun insertAll(references: List<ReferenceLocal>)
}

/**
 * Changing an entity needs a higher version and a migration, or Room refuses to open the database.
 * With exportSchema false, no schema file is written.
 */
@Database(
    entities = [ProduitLocal::class, FournisseurLocal::class, ReferenceLocal::class],
    version = 1,
    exportSchema = false,
)
/**
 * Room supplies the implementation and the DAO instances.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun produitLocalDao(): ProduitLocalDao
    abstract fun fournisseurLocalDao(): FournisseurLocalDao
    abstract fun referenceLocalDao(): ReferenceLocalDao
}
