/*
 * Callbacks a photo-source dialog invokes when the user picks camera or gallery.
 */
package com.zenlara.mentor.lite.util.uiutil;

public interface DialogSelectPhotoSourceClickListener
{
    void onSelectCameraAsSource();

    void onSelectGalleryAsSource();
}
