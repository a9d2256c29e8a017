/*
 * Draws an external OES texture through OESInputProgram on a rectangle. setFrameTexture takes the
 * texture id and its transform matrix and stores both in the node's inherited texture fields.
 */
package com.linecorp.zeus.gles.node;

import com.linecorp.zeus.gles.BaseTextureCropper;
import com.linecorp.zeus.gles.RectNode;
import com.linecorp.zeus.gles.program.OESInputProgram;

public class OESInputRectNode extends RectNode {

    @SuppressWarnings("unused")
    private static final String TAG = "OESInputRectNode";

    public OESInputRectNode(BaseTextureCropper texCrop) {
        super(new OESInputProgram(), texCrop);
    }

    public void setFrameTexture(int textureId, float[] textureMatrix) {
        this.textureId = textureId;
        this.texMatrix = textureMatrix;
    }
}
