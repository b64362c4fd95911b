package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost

/** Un evento con su foto. */
internal data class Slide(val event: CohortPost, val photoUrl: String)
