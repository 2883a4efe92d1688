package com.lzy.imagepicker.view;

/**
 * Stand-in for imagepicker's CropImageView (com.lzy.imagepicker.view.CropImageView): only its crop
 * box shapes, which the callers pass to ImagePicker.setStyle.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
