/*
 * Edits one product, found by the "produitId" argument: load fills the form from the local
 * repository or the session cache, and save writes the edited fields back. The view binding and
 * the three dropdown helpers exist only between onViewCreated and onDestroyView, and both
 * coroutines use them after suspending. Save always writes the local row through the product DAO.
 * With a token and an Airtable record id it also sends a ProduitUpdate and, if that succeeds,
 * uploads the picked photo. A picked image is kept as a Uri, copied into internal storage on save,
 * then read again from the Uri for the upload.
 */
package com.example.appsalon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.ProduitUpdate
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.parseAirtableRecordIds
import com.example.appsalon.databinding.FragmentEditProduitBinding
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class EditProduitFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; code that can run after the view is
     * gone tests this field instead of the getter.
     */
    private var _binding: FragmentEditProduitBinding? = null
    /**
     * Throws if read while _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Set from the arguments in onViewCreated; save looks it up first as a local id and then as an
     * Airtable id.
     */
    private var produitId: String = ""

    /**
     * Last Uri returned by the picker. A cancelled pick sets it back to null, which drops an
     * earlier choice. It is a fragment field, so it outlives the view, and save reads it twice.
     */
    private var pendingPhotoUri: Uri? = null
    private var typeProduitDropdown: FournisseurLinkedRecordDropdown? = null
    private var salonDropdown: FournisseurLinkedRecordDropdown? = null
    private var deviseDropdown: FournisseurOptionDropdown? = null

    /**
     * Registered while the fragment is being constructed, as registerForActivityResult requires.
     * The callback reaches the status text through the nullable binding because a result can
     * arrive while no view exists.
     */
    private val pickPhoto: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            pendingPhotoUri = uri
            _binding?.textPhotoStatus?.text =
                if (uri != null) getString(R.string.photo_selected) else getString(R.string.no_photo_selected)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditProduitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank id closes the screen before any listener or dropdown is created, so
        // load and save never run with an empty id.
        produitId = arguments?.getString("produitId").orEmpty()
        if (produitId.isBlank()) {
            Toast.makeText(requireContext(), "Produit introuvable", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }

        binding.buttonPickPhoto.setOnClickListener {
            pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        // The dropdown helpers are built from this view's widgets before load runs, so load can
        // bind and preselect them. onDestroyView clears them.
        typeProduitDropdown = FournisseurLinkedRecordDropdown(
            requireContext(),
            binding.dropdownTypeProduit,
        )
        salonDropdown = FournisseurLinkedRecordDropdown(
            requireContext(),
            binding.dropdownSalon,
        )
        deviseDropdown = FournisseurOptionDropdown(
            requireContext(),
            binding.dropdownDevise,
        )

        // load only launches a coroutine and returns, so the save listener is attached before the
        // form is filled.
        load()
        binding.buttonSaveProduit.setOnClickListener { save() }
    }

    private fun load() {
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val token = session.getTokenForApi()
            val local = app.localDataRepository
            // Only the type and salon maps are kept, and they serve only the multi-link hint. Any
            // failure yields empty maps, and the hint then has no names to resolve.
            val (typeMap, salonMap) =
                runCatching { FournisseurReferenceResolver.loadMergedReferenceData(token, local) }
                    .getOrElse { Triple(emptyMap(), emptyMap(), emptyList()) }
            // The local repository is tried first, then the session cache, so a product known only
            // from the cache can still be edited.
            val p = local.getProduitById(produitId) ?: session.findProduitByIdInCache(produitId)
            if (p == null) {
                Toast.makeText(requireContext(), "Produit introuvable", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            // Everything above suspends, so the view may have been destroyed in the meantime. The
            // binding getter would throw after onDestroyView, which is why this check sits before
            // any view access, and again after each later suspension.
            if (_binding == null) return@launch

            val fournisseurDao = app.database.fournisseurLocalDao()

            // Nom du fournisseur lié : par son id Airtable, sinon par son id local.
            val fournisseurIntitule = when {
                // When both ids are set, the Airtable record id wins.
                p.fournisseurRecordId.isNotBlank() ->
                    local.getFournisseurById(p.fournisseurRecordId)?.nom
                p.fournisseurLocalId.isNotBlank() ->
                    fournisseurDao.getByFournisseurLocalId(p.fournisseurLocalId)?.nom
                else -> null
            }
            // Example: no supplier row is found and p.fournisseur is "X", so the label reads
            // "Fournisseur lié : X". If p.fournisseur is also blank, it shows "—".
            val fournisseurNomTexte =
                fournisseurIntitule?.takeIf { it.isNotBlank() }
                    ?: p.fournisseur.ifBlank { "—" }

            if (_binding == null) return@launch
            binding.textFournisseurResolved.text =
                "Fournisseur lié : $fournisseurNomTexte"

            // Devise options come from the session cache through ProduitFieldDefaults. They are
            // bound here only in the two local fallback branches below.
            val deviseOptions = ProduitFieldDefaults.deviseOptionsForUi(
                session.getProduitDeviseOptionsCache(),
            )
            // With a token, loadRemoteReferences runs inside coroutineScope, so an exception from
            // it or from any child it launches is rethrown here and the local lists are used
            // instead. Without a token the local lists are used directly.
            if (token.isNotBlank()) {
                try {
                    coroutineScope {
                        loadRemoteReferences(token, this@EditProduitFragment, session)
                    }
                } catch (e: Exception) {
                    // Repli sur les listes locales si le chargement distant échoue.
                    typeProduitDropdown?.bindRecords(local.getTypeProduitPickerPairsLocal())
                    salonDropdown?.bindRecords(local.getSalonPickerPairsLocal())
                    deviseDropdown?.bindOptions(deviseOptions)
                }
            } else {
                typeProduitDropdown?.bindRecords(local.getTypeProduitPickerPairsLocal())
                salonDropdown?.bindRecords(local.getSalonPickerPairsLocal())
                deviseDropdown?.bindOptions(deviseOptions)
            }

            if (_binding == null) return@launch
            // Preselection follows the binding step in every branch above.
            typeProduitDropdown?.applyFromLinkIds(p.typeProduitLinkIds)
            salonDropdown?.applyFromLinkIds(p.salonLinkIds)

            // The hint shows only when either link field parses to more than one id. Example: two
            // type ids and one salon id give sizes 2 and 1, so the formatted type/salon line is
            // shown.
            val typeIdsInLine = parseAirtableRecordIds(p.typeProduitLinkIds)
            val salonIdsInLine = parseAirtableRecordIds(p.salonLinkIds)
            if (typeIdsInLine.size <= 1 && salonIdsInLine.size <= 1) {
                binding.textTypeSalonMultiHint.visibility = View.GONE
            } else {
                binding.textTypeSalonMultiHint.visibility = View.VISIBLE
                binding.textTypeSalonMultiHint.text =
                    ProductLinkLabels.formatTypeSalonLine(p, typeMap, salonMap)
            }

            // Shows the Airtable supplier id when present. Otherwise it shows the id of the local
            // supplier row found by fournisseurLocalId, or "" when neither resolves. save accepts
            // either kind of key.
            binding.editFournisseurId.setText(
                when {
                    p.fournisseurRecordId.isNotBlank() -> p.fournisseurRecordId
                    p.fournisseurLocalId.isBlank() -> ""
                    else -> fournisseurDao.getByFournisseurLocalId(p.fournisseurLocalId)?.id ?: ""
                },
            )
            if (_binding == null) return@launch

            binding.editReference.setText(p.reference)
            binding.editMatiere.setText(p.matiere)
            binding.editCouleur.setText(p.couleur)
            binding.editDimension.setText(p.dimension)
            binding.editPrixUsd.setText(p.prixUsdValue)
            deviseDropdown?.applyValue(p.devise)
            binding.editQpc.setText(p.qteParCarton)
            binding.editMoq.setText(p.moq)
            // A note of 0 or below shows as an empty field, and save turns an empty field back
            // into 0.
            binding.editNote.setText(if (p.note > 0) p.note.toString() else "")
            binding.editNotes.setText(p.notes)
            binding.checkCoupCoeur.isChecked = p.coupDeCoeur
        }
    }

    private fun save() {
        // Checked synchronously before launching, so a blank supplier key never reaches the
        // database.
        val fournisseurKey = binding.editFournisseurId.text?.toString()?.trim().orEmpty()
        if (fournisseurKey.isBlank()) {
            Toast.makeText(requireContext(), "Fournisseur ID requis", Toast.LENGTH_SHORT).show()
            return
        }
        // Parsed before the coroutine starts: "4" gives 4, while "" or "abc" gives 0.
        val note = binding.editNote.text?.toString()?.trim()?.toIntOrNull() ?: 0
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val local = app.localDataRepository
            // previous supplies the stored link lists that mergeCsvFirstId combines with the
            // dropdown choice.
            val previous = local.getProduitById(produitId) ?: session.findProduitByIdInCache(produitId)
            // An empty selection stores "" and clears the type links instead of keeping the old
            // ones; salon links below work the same way.
            val typeProduitLinkIds = typeProduitDropdown?.getSelectedLinkId().orEmpty().let { sel ->
                if (sel.isNotBlank()) {
                    FournisseurLinkLabels.mergeCsvFirstId(previous?.typeProduitLinkIds.orEmpty(), sel)
                } else {
                    ""
                }
            }
            val salonLinkIds = salonDropdown?.getSelectedLinkId().orEmpty().let { sel ->
                if (sel.isNotBlank()) {
                    FournisseurLinkLabels.mergeCsvFirstId(previous?.salonLinkIds.orEmpty(), sel)
                } else {
                    ""
                }
            }
            val dao = app.database.produitLocalDao()
            // The row is matched by local id and then by Airtable id, mirroring how produitId may
            // hold either. With no row, nothing is written.
            val existing = dao.getById(produitId) ?: dao.getByAirtableId(produitId)
            if (existing == null) {
                Toast.makeText(requireContext(), "Produit introuvable en base locale", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // La photo choisie est copiée dans le stockage interne en attendant l'envoi.
            var pendingPath = existing.pendingPhotoLocalPath
            val pickedUri = pendingPhotoUri
            if (pickedUri != null) {
                val picked = readPickedImage(requireContext(), pickedUri)
                if (picked != null) {
                    // The previous pending file is deleted before the new one is written; a failed
                    // delete is ignored.
                    if (pendingPath.isNotBlank()) {
                        runCatching { File(pendingPath).delete() }
                    }
                    val dir = File(requireContext().filesDir, "pending_produit_photos")
                    dir.mkdirs()
                    // Example: "IMG_1.png" gives "png". A name with no dot gives the default
                    // "jpg", and "photo." gives "", which ifBlank also turns into "jpg".
                    val ext = picked.filename.substringAfterLast('.', "jpg").ifBlank { "jpg" }
                    // Named after the row id, so re-saving with the same extension overwrites the
                    // earlier copy.
                    val out = File(dir, "${existing.id}.$ext")
                    out.writeBytes(picked.bytes)
                    pendingPath = out.absolutePath
                }
            }

            val reference = binding.editReference.text?.toString().orEmpty()
            val matiere = binding.editMatiere.text?.toString().orEmpty()
            val couleur = binding.editCouleur.text?.toString().orEmpty()
            val dimension = binding.editDimension.text?.toString().orEmpty()
            val prixUsd = binding.editPrixUsd.text?.toString().orEmpty()
            val devise = deviseDropdown?.getValue().orEmpty()
            val qteParCarton = binding.editQpc.text?.toString()?.trim().orEmpty()
            val moq = binding.editMoq.text?.toString().orEmpty()
            val notes = binding.editNotes.text?.toString().orEmpty()
            // Local-only rows always get the fixed name "Produit (local)"; other rows keep their
            // stored name.
            val nom = if (existing.estLocal) "Produit (local)" else existing.nom

            val fournisseurDao = app.database.fournisseurLocalDao()
            // The key may be a local id or an Airtable id. An unknown key stops save with nothing
            // written, even though the product row exists.
            val fournisseurRow =
                fournisseurDao.getById(fournisseurKey) ?: fournisseurDao.getByAirtableId(fournisseurKey)
            if (fournisseurRow == null) {
                Toast.makeText(requireContext(), "Fournisseur introuvable", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // A blank supplier name falls back to the product's previous supplier text. A supplier
            // with no Airtable id gives an empty record id.
            val fournisseurNom = fournisseurRow.nom.ifBlank { existing.fournisseur }
            val fournisseurRecordId = fournisseurRow.airtableRecordId.orEmpty()
            val fournisseurLocalId = fournisseurRow.fournisseurLocalId
            val now = System.currentTimeMillis()

            // Marked pendingSync with the current time. This is the row stored in every path,
            // except a successful update, where pendingSync is recomputed from the photo result.
            val assembled = existing.copy(
                nom = nom,
                fournisseur = fournisseurNom,
                fournisseurRecordId = fournisseurRecordId,
                fournisseurLocalId = fournisseurLocalId,
                reference = reference,
                prixUsdValue = prixUsd,
                devise = devise,
                moq = moq,
                matiere = matiere,
                couleur = couleur,
                dimension = dimension,
                qteParCarton = qteParCarton,
                note = note,
                notes = notes,
                coupDeCoeur = binding.checkCoupCoeur.isChecked,
                typeProduitLinkIds = typeProduitLinkIds,
                salonLinkIds = salonLinkIds,
                pendingPhotoLocalPath = pendingPath,
                pendingSync = true,
                lastModifiedLocal = now,
            )

            val token = session.getTokenForApi()
            val rid = existing.airtableRecordId
            // Without a token or an Airtable record id, the edit is saved locally only and stays
            // pendingSync for a later sync.
            if (token.isBlank() || rid == null) {
                dao.upsert(assembled)
                Toast.makeText(requireContext(), "Produit enregistré localement.", Toast.LENGTH_SHORT).show()
                if (isAdded) findNavController().popBackStack()
                return@launch
            }

            val api = AirtableClient(token)
            // The existing photo URL is sent only when non-blank, otherwise null.
            val knownPhotoUrl = existing.photoUrl.takeIf { it.isNotBlank() }
            // Any exception while building or sending becomes (false, message), so a thrown
            // network error follows the same path as a failure reported by updateProduit.
            val (updateOk, updateErr) = runCatching {
                val toSubmit = ProduitUpdate(
                    fournisseurRecordId,
                    reference,
                    prixUsd,
                    devise,
                    moq,
                    matiere,
                    couleur,
                    dimension,
                    qteParCarton,
                    notes,
                    note,
                    typeProduitLinkIds,
                    salonLinkIds,
                    binding.checkCoupCoeur.isChecked,
                    knownPhotoUrl,
                    fournisseurLocalId,
                )
                api.updateProduit(rid, toSubmit)
            }.getOrElse { false to it.message }

            // The photo is read again from the picked Uri and uploaded only after the field update
            // succeeds. A failed upload shows a toast and leaves the row pendingSync: the update
            // stays done and the screen still closes.
            if (updateOk) {
                val uri = pendingPhotoUri
                // photoSent starts true when nothing was picked, so a successful update alone
                // clears pendingSync. An unreadable pick leaves it false and the row stays
                // pending.
                var photoSent = uri == null
                if (uri != null) {
                    // The upload reads the Uri again; the copy written under
                    // pending_produit_photos is not used here.
                    val pick = readPickedImage(requireContext(), uri)
                    if (pick != null) {
                        val (photoOk, photoErr) = runCatching {
                            api.uploadProductPhotoBinary(rid, pick.bytes, pick.filename, pick.contentType)
                        }.getOrElse { false to it.message }
                        photoSent = photoOk
                        if (!photoOk) {
                            Toast.makeText(
                                requireContext(),
                                photoErr ?: getString(R.string.photo_upload_failed),
                                Toast.LENGTH_LONG,
                            ).show()
                        }
                    } else {
                        Toast.makeText(requireContext(), "Lecture photo impossible", Toast.LENGTH_SHORT).show()
                    }
                }
                // The local row takes the edit too.
                dao.upsert(assembled.copy(pendingSync = !photoSent))
            } else {
                // A failed update stores the assembled row with pendingSync true. The toast
                // appends the error message when one exists.
                dao.upsert(assembled)
                Toast.makeText(
                    requireContext(),
                    buildString {
                        append("Hors ligne ou erreur — enregistré localement.")
                        if (!updateErr.isNullOrBlank()) append("\n").append(updateErr)
                    },
                    Toast.LENGTH_LONG,
                ).show()
                if (isAdded) findNavController().popBackStack()
                return@launch
            }

            // Reached only after a successful field update, whatever the photo outcome.
            Toast.makeText(requireContext(), "Produit mis a jour", Toast.LENGTH_SHORT).show()
            // isAdded guards navigation in case the fragment was detached while the coroutine was
            // suspended.
            if (isAdded) findNavController().popBackStack()
        }
    }

    /**
     * The dropdowns are released together with the binding because they were built from this
     * view's widgets. pendingPhotoUri stays set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        typeProduitDropdown = null
        salonDropdown = null
        deviseDropdown = null
        _binding = null
    }
}
