/*
 * Names four ways of fitting an image into a target area, from stretching to absolute placement.
 */
package com.solvavan.screenshot.media.glutils.GL2DHelper;

public enum ImageFillMode{
    kFillModeStretch,  //拉伸填充
    kFillModePreserveAspectRatio, //保持纵横比缩小或放大，防止剪裁
    kFillModePreserveAspectRatioAndFill,//保持纵横比缩小或放大并剪裁多余部分
    kFillModeAbsolute,  //绝对坐标适配
}
