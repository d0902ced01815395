package com.huantansheng.easyphotos.engine;

/**
 * Stand-in for EasyPhotos' ImageEngine, the image loader handed to createAlbum. This stand-in
 * picks through the system's image picker, which draws its own thumbnails, so it calls no
 * loading methods on the engine.
 */
public interface ImageEngine {
}
