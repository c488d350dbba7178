package app.garrara

import jp.calsazo.koremana.model.GarraRaDTO

/** Posted by GarraRaDialog's copy button; the create screen fills its form from the pack. */
data class EventCopyGarraRa(val garraRa: GarraRaDTO)
