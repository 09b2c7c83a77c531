package com.mivorio.dev535138.app795803;

/**
 * The largest bitmap size a hardware canvas takes, recorded by MaxTextureSizeLinearLayout.
 */
final class TextureSize {
    static int maxWidth;
    static int maxHeight;
}
