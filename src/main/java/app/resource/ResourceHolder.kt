package app.resource

import request.RequestExecutor

/** Holds requests that belong to no screen (they run until they finish). */
object ResourceHolder : RequestExecutor
