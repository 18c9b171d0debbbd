/*
 * Stand-in for PanoramaGL's panorama interface (com.panoramagl, not rebuilt here): a panorama
 * holds its image and its camera.
 */
package com.panoramagl;

public interface PLIPanorama {

	PLImage getImage();

	PLCamera getCamera();
}
