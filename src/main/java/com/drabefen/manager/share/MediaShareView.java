/*
 * A surface that fills its parent and, as a placeholder, shows one of two drawable resources as
 * its background, chosen by setIsAudio. No placeholder is set until setIsAudio or
 * setDefaultPicture is called; until then isAudio is false, which picks the media picture.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * The surface a shared media file plays in; until frames come it shows the audio or the media
 * picture.
 */
public class MediaShareView extends SurfaceView {
    private final int audioPicture;
    private final int mediaPicture;
    private boolean isAudio;

    public MediaShareView(Context context, int audioPicture, int mediaPicture) {
        this(context, audioPicture, mediaPicture, null);
    }

    public MediaShareView(Context context, int audioPicture, int mediaPicture, VideoRenderNotify renderNotify) {
        super(context);
        this.audioPicture = audioPicture;
        this.mediaPicture = mediaPicture;
        // Fills the parent LinearLayout in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        // Re-applies the background so a change of kind shows at once.
        setDefaultPicture();
    }

    public void setDefaultPicture() {
        setBackgroundResource(isAudio ? audioPicture : mediaPicture);
    }
}
