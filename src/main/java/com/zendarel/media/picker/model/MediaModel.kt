package com.zendarel.media.picker.model

/**
 * One picked media item; [path] is its content Uri as text (Glide and ContentResolver read it).
 */
class MediaModel(val path: String)
