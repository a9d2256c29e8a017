/*
 * Draws its input unchanged through SimpleProgram on a rectangle. The boolean constructor picks
 * flipped or normal rectangle texture coordinates. The no-argument constructor leaves
 * texCoordArray as the parent class sets it.
 */
package com.linecorp.zeus.gles.node;

import com.linecorp.zeus.gles.GlUtil;
import com.linecorp.zeus.gles.RectNode;
import com.linecorp.zeus.gles.primitives.MeshConstants;
import com.linecorp.zeus.gles.program.SimpleProgram;

/**
 * Raw input w/ no modification.
 */
public class VideoFrameOutputNode extends RectNode {

    public VideoFrameOutputNode() {
        this.glProgram = new SimpleProgram();
    }

    public VideoFrameOutputNode(boolean needFlip) {
        this.glProgram = new SimpleProgram();

        // Pass true when the source texture's rows are in the opposite vertical order from the
        // target.
        if (needFlip) {
            this.texCoordArray = GlUtil.createFloatBuffer(MeshConstants.RECTANGLE_TEX_COORDS_FLIP);
        } else {
            this.texCoordArray = GlUtil.createFloatBuffer(MeshConstants.RECTANGLE_TEX_COORDS);
        }
    }

}
