/*
 * Turns a Spinner into a picker of (id, label) entries and reads the chosen id back. bindRecords
 * installs the adapter that select and getSelectedLinkId both read, so it must run first. Before
 * that, select returns at once and getSelectedLinkId gives a blank id. FournisseurOptionDropdown
 * pairs each option with itself, so its plain values act as both id and label.
 */
package com.example.appsalon

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.example.appsalon.data.parseAirtableRecordIds

/**
 * A Spinner of linked records (id, label), the first entry blank for "no link". The entries live in the
 * Spinner's adapter, so every instance made over the same view sees the same list.
 */
class FournisseurLinkedRecordDropdown(private val context: Context, private val view: Spinner) {

    /**
     * The ArrayAdapter shows toString, so the user sees the label while the id stays hidden.
     */
    private class Entry(val id: String, val label: String) {
        override fun toString() = label
    }

    fun bindRecords(records: List<Pair<String, String>>) {
        // The blank entry has an empty id, which getSelectedLinkId returns when that entry is
        // chosen.
        val entries = mutableListOf(Entry("", "—"))
        // A blank label falls back to the id: ("recA", " ") shows as "recA".
        records.mapTo(entries) { (id, label) -> Entry(id, label.ifBlank { id }) }
        view.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, entries)
    }

    /** Selects the first id of the link field. */
    fun applyFromLinkIds(linkIds: String) = select(parseAirtableRecordIds(linkIds).firstOrNull().orEmpty())

    /** Blank when nothing is chosen. */
    fun getSelectedLinkId(): String = (view.selectedItem as? Entry)?.id.orEmpty()

    /** An id that the list lacks is added under its own name, so that saving keeps it. */
    internal fun select(id: String) {
        @Suppress("UNCHECKED_CAST")
        val adapter = view.adapter as? ArrayAdapter<Entry> ?: return
        // Linear search by id; an empty id matches the blank entry at position 0.
        var position = (0 until adapter.count).firstOrNull { adapter.getItem(it)?.id == id } ?: -1
        if (position < 0) {
            // Appended after the bound records: with the blank entry and two records, the new
            // entry lands at position 3.
            adapter.add(Entry(id, id))
            position = adapter.count - 1
        }
        view.setSelection(position)
    }
}

/** A Spinner of plain values, such as the devise choices; the first entry is blank. */
class FournisseurOptionDropdown(context: Context, view: Spinner) {
    private val records = FournisseurLinkedRecordDropdown(context, view)

    fun bindOptions(options: List<String>) = records.bindRecords(options.map { it to it })

    /**
     * Trimmed first, so " EUR " selects the entry "EUR".
     */
    fun applyValue(value: String) = records.select(value.trim())

    fun getValue(): String = records.getSelectedLinkId()
}
