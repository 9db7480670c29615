/*
 * Both launchers use the same picker setup: image-only gallery, images drawn with the Glide
 * engine, a camera tile, picked images compressed and GIFs excluded. They differ only in selection
 * mode, the cap, the four-column grid and the preselected list. Both return under the same request
 * code, PictureConfig.CHOOSE_REQUEST, so the fragment's onActivityResult cannot tell from the code
 * which launcher opened the picker.
 */
package com.meldara.famouscarassociation.util;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.meldara.lib_common.util.GlideEngine;
import com.meldara.lib_common.util.ImageCompressEngine;

import java.util.List;

/**
 * Opens PictureSelector's image gallery (with camera, compression) for a fragment; the result comes
 * back to the fragment's onActivityResult under PictureConfig.CHOOSE_REQUEST.
 */
public class PictuseSelectorUtil {

    /** One image. */
    public static void showSingle(Fragment fragment) {
        // Camera shots are compressed like gallery picks here, since this builder sets both
        // isCamera and isCompress.
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .compressEngine(ImageCompressEngine.createCompressEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isCompress(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** Up to maxNum images, with the current selection shown as already picked. */
    public static void showMultiple(Fragment fragment, List<LocalMedia> selected, int maxNum) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .compressEngine(ImageCompressEngine.createCompressEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxNum)
                .imageSpanCount(4)
                .isCamera(true)
                .isCompress(true)
                .isGif(false)
                .selectionData(selected)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
