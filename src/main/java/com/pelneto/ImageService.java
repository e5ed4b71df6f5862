package com.pelneto;

/**
 * The image service that ImageDoneNotifier reports for; nothing in this version starts one.
 */
class ImageService {
}
