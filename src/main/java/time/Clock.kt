package time

/** Marks a time source. */
interface Clock
