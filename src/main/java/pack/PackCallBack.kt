package pack

/** Receiver of a pack list's row actions (the click listeners cast it to the screen they act on). */
interface PackCallBack
