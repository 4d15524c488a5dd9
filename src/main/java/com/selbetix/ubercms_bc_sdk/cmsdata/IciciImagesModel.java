/*
 * Write-only holder pairing a list of image Strings with a status id; the list is stored by
 * reference, not copied.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class IciciImagesModel {

    private List<String> images;
    private int statusId;

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }
}
