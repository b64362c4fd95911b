/*
 * Catalogue filter options, each holding a Spanish label string.
 */
package cl.jalmetra.chile.ui.catalogue

/** Filtros del catálogo. */
enum class CatalogueFilter(val label: String) {
    ALL("Todas"),
    OPEN("Inscripciones abiertas"),
    SOON("Próximamente")
}
