/*
 * Animates a 3D flip: a view turns about the Y axis from one angle to another while moving along
 * the camera's Z axis. initialize creates the Camera, so it has to run before applyTransformation,
 * which Animation ensures. Each frame interpolates the angle and the Z offset, builds the camera
 * matrix into the Transformation, and then moves the pivot to the given centre.
 */
package com.melredor.pdd.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private Camera     camera;
    private final boolean reverse;

    
    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse  = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, not in the constructor, so that each initialize call starts
        // from a fresh camera with no leftover transforms.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;

        // Linear interpolation of the angle; for example 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();
        
        Log.i("interpolatedTime", interpolatedTime+"");
        
        // save and restore keep one frame's translate and rotate from piling onto the next.
        camera.save();

        // With reverse, the depth grows from 0 to the full value; otherwise it shrinks from the
        // full value to 0 by the end.
        if(reverse) {
            camera.translate(0, 0, depth * interpolatedTime);
        } else {
            camera.translate(0, 0, depth * (1f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin first and back afterwards makes the rotation turn about
        // (centerX, centerY) instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
