package com.fenvolia.common

/**
 * Combines a volume name with a path.
 */
data class VolumeNameAndPath(val volumeName: String, val path: String) {
    /**
     * Produces the <c>volumeName:path</c> representation.
     */
    val fullPath: String get() = volumeName + ":" + path
}
